/*
 * Runs a Getjar purchase inside its own activity and reports the outcome to the AIR side as
 * ON_EVENT status events. onStart registers the instance and calls buy, which builds and connects
 * the shared static client if needed; onConnected then calls buy again to launch the purchase
 * intent with request code 2. Returned and newly delivered Getjar intents are queued, then drained
 * on a single background thread once connected, and redeem_voucher intents are redeemed.
 * onVoucherRedeemed runs on the UI thread, skips tokens already seen, fires ON_BUY_OK or
 * ON_BUY_FAILED, and finishes the activity.
 */
package com.adobe.sampleasextension;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.adobe.fre.FREContext;
import com.getjar.sdk.GetjarClient;
import com.getjar.sdk.GetjarConnectionCallbacks;
import com.getjar.sdk.GetjarConnectionResult;
import com.getjar.sdk.GetjarVoucherRedeemedResult;
import com.getjar.sdk.OnGetjarVoucherRedeemedListener;
import com.getjar.sdk.OnGetjarWorkFinishedListener;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class WebViewActivity extends Activity implements OnGetjarWorkFinishedListener, GetjarConnectionCallbacks, OnGetjarVoucherRedeemedListener
{
	/**
	 * getJarBuy sets these statics; onStart and onConnected pass them to buy.
	 */
	public static String productID = "";
    public static String productName = "";
    public static String productDescription = "";
    public static int productPrice = 1;
    public static String app_token = "";
	/**
	 * Instance registered in onStart; onConnected and the voucher redemption reach the activity
	 * through getInstance.
	 */
	private static WebViewActivity inst = null;
	/**
	 * One client shared by all instances, built once in init.
	 */
	private static GetjarClient _getjar = null;
	public static FREContext aneContext = null;
	/**
	 * Event levels sent with fireEvent, so the AIR side can tell purchase results apart from
	 * {GETJAR} log lines, which use the same ON_EVENT code.
	 */
	private static String ON_BUY_OK = "ON_BUY_OK";
	private static String ON_BUY_FAILED = "ON_BUY_FAILED";
	Intent gj_intent = null;
	private Intent _pendingResolutionIntent = null;
    private final short MAX_RETRIES = 3;
    /**
     * A single thread, so queued intents are redeemed one at a time and off the UI thread.
     */
    private final ExecutorService _ExecutorService = Executors.newSingleThreadExecutor();
    private short retryCount = 0;    
    /**
     * Getjar intents waiting for a connection; enqueueGetjarIntent fills it and
     * processReceivedIntents drains it.
     */
    private ConcurrentLinkedQueue<GetjarIntentWrapper> _receivedIntents = new ConcurrentLinkedQueue<GetjarIntentWrapper>();
    /**
     * Static, so a voucher token already handled by any instance in this process is not reported
     * twice.
     */
    private static ConcurrentLinkedQueue<String> _redeemedVouchers = new ConcurrentLinkedQueue<String>();
    public Activity currentActivity = null;
    /**
     * True from the start of buy until onStop or a successful redemption; onStart skips buy while
     * it is set.
     */
    private Boolean buying = false;
 
    @Override
    protected void onNewIntent(Intent intent) {
        // Intents delivered while the activity is running go through the same queue as purchase
        // results.
        enqueueGetjarIntent(intent);
        super.onNewIntent(intent);
    }
    
    private void fireEvent(String evt)
    {
    	// Events are dropped while no AIR context is attached.
    	if ( aneContext != null )
    		aneContext.dispatchStatusEventAsync("ON_EVENT", evt);
    }
    
    private void printData(String additional)
    {
    	printLog("________DATA____________");
    	printLog("instance: " + inst);
    	printLog("this: " + this);
    	printLog("_getjar: " + _getjar);
    	printLog(additional);
    	printLog("________________________");
    }
    
   
       
    /**
     * A three-way step: with no client it builds and connects one, when disconnected it
     * reconnects, and only when connected does it request the purchase intent; in the first two
     * cases onConnected calls buy again to finish the job.
     */
    public void buy(String productId, String productname, String description, int price)
    {
    	buying = true;
 
    	if ( _getjar == null )
    	{
    		init(WebViewActivity.app_token, "");
    	}
    	else if (!_getjar.isConnected())
		{
			_getjar.connect();
		}
    	else
    	{
    		printLog("buy start");
    		printLog("instance: " + this);
    		printLog("buy 0");
    		printData(productId + ", " + productname + ", " + description + ", " + price);
    		gj_intent = null;
    		try
    		{
    			// If this throws, the message is logged and gj_intent stays null.
    			gj_intent = _getjar.getPurchaseIntent(productId, productname, description, price);
    		}
    		catch (Exception e)
    		{
    			printLog(e.getMessage());
    		}
    		printLog("buy 1");
    		// Request code 2 marks the purchase; onActivityResult handles its result.
    		startActivityForResult(gj_intent, 2);
    		
    		
    		printLog("buy finish");
    	}
    	
    }
    
    public static void printLog(String mess)
    {
    	if (aneContext != null)
    	{
    		// The prefix marks log lines on the shared ON_EVENT channel.
    		String log = "{GETJAR} :: " + mess;
    		aneContext.dispatchStatusEventAsync("ON_EVENT", log);
    	}
    }
    
    public static void setInstance(WebViewActivity value)
    {
    	// Null is ignored, so a registered instance can be replaced but never cleared.
    	if (value != null)
    		inst = value;
    }
    
    public static WebViewActivity getInstance()
    {
    	WebViewActivity returnValue;
    	if ( inst == null)
    	{
    		printLog("NULL INSTANCE!!!!!!!");
    		returnValue = null;
    	}
    	else
    	{
    		returnValue = inst;
    	}
    	
    	return returnValue;
    }
    
    public void enqueueGetjarIntent(Intent intent) 
    {
    	printLog("enqueueGetjarIntent 0");
    	
    	// Only intents carrying a true getjar extra are queued, and a wrapper equal to one already
    	// queued is not added again; processing runs even when nothing new was queued, so earlier
    	// entries get another chance.
    	if(intent.getBooleanExtra("getjar", false)) {
            GetjarIntentWrapper wrappedIntent = new GetjarIntentWrapper(intent);
            // if it's not been queued yet...
            if(!_receivedIntents.contains(wrappedIntent)) {
                _receivedIntents.add(wrappedIntent);
            }
        }
    	printLog("enqueueGetjarIntent 1");
        processReceivedIntents();
    }
    
    private void processReceivedIntents() 
    {
    	// While disconnected nothing is drained; the queue is kept until onConnected calls this
    	// again.
    	if(_getjar.isConnected()) 
    	{    
    	    _ExecutorService.execute(new Runnable() 
    	    {
	            @Override
	            public void run() 
	            {
		            // Drains every queued intent, including ones added while the loop runs.
		            while(!_receivedIntents.isEmpty()) 
		            {
		                Intent intent = _receivedIntents.remove().getIntent();
		                
		                String intentType = intent.getStringExtra("getjar.intent.type");
		    
		                // Intents with no type, or a type other than redeem_voucher, are removed
		                // and ignored.
		                if(!TextUtils.isEmpty(intentType)) 
		                {
			                if("redeem_voucher".equals(intentType)) 
			                {
				                String voucherToken = intent.getStringExtra("getjar.voucher_token");                
					            String devPayload = "A custom string typically used to identify your user and/or transaction";                
					            // The result arrives in onVoucherRedeemed on the registered
					            // instance.
					            _getjar.redeemVoucher(voucherToken, devPayload, getInstance());
			                }
		                }
		            }
	            }
 	       }); 
    	}
	}
    
    public void init(String appToken, String encKey) 
    {
    	printLog("[init] instance: " + this);
    	printData("");
    	try
    	{
	    	// The client is static, so later instances reuse the one built first.
	    	if (_getjar == null)
	    	{	// create one.  Only need to do this the first time.
				_getjar = new GetjarClient.Builder(appToken, this, getIntent(), this, this)
				.setAccountPickerTitle("Please pick an account to use with Getjar")
				.create();
	    	}
	    	
			printData("");
			printLog("init _getjar created");
    	}
    	catch (Exception e)
    	{
    		printLog(e.getMessage());
    	}
    	
    	printLog("init 2");
		// The outcome arrives through onConnected or onConnectionFailed.
		_getjar.connect();
    	printLog("init finish");
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        // Request code 2 is the purchase started in buy; 1 is a connection resolution started in
        // onConnectionFailed.
        switch(requestCode) 
        {
	        case 2:
	            // A cancelled purchase finishes the activity; other result codes do nothing here.
	            if(resultCode == Activity.RESULT_OK) 
	            {
	                if (data != null) 
	                { // process the result intent, in case it was received here instead of by the BroadcastReceiver.
	                    enqueueGetjarIntent(data);
	                }
	            } 
	            else if(resultCode == Activity.RESULT_CANCELED) 
	            {
	                // Handle the canceled purchase here
	            	this.finish();
	            }
	            break;
	        // Reconnects whatever result code the resolution returned.
	        case 1:
	            _getjar.connect(); // our resolution was received, try reconnecting.
	            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	printLog("[onCreate] instance: " + this);
        
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onStart()
    {
    	printLog("[onStart] + instance: " + this);
   	
    	// Registering here makes this the instance that getInstance, onConnected and the
    	// redemption path use.
    	if (inst != this)
    	{
    		setInstance(this);
    	}
    	
    	printLog("onStart 2222");
    	
    	super.onStart();
    	
    	// The buying guard stops a second purchase flow while one is already running.
    	if ( !buying )
    		buy(WebViewActivity.productID, WebViewActivity.productName, WebViewActivity.productDescription, WebViewActivity.productPrice);
    }
    
    @Override
    protected void onRestart()
    {
    	super.onRestart();
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    }
    
    @Override
    protected void onStop()
    {
    	// Any stop ends this activity; the next launch creates a new instance, which starts the
    	// flow again from onStart.
    	buying = false;
    	
    	super.onStop();
    	
    	this.finish();
    }
    

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("WebViewActivity.onDestroy");
    }
    

    // Hands every intent delivered by Getjar to the queue.
    @Override
    public void onWorkFinished(Intent getjarIntent) {
        enqueueGetjarIntent(getjarIntent);
    }
    
    @Override
    public void onConnected() {
        // Now that the client is connected, buy takes its purchase branch and launches the
        // purchase intent; intents held while disconnected are drained next.
        WebViewActivity.printLog("CONNECTED");

        // getInstance() stands in for this activity
        getInstance().buy(WebViewActivity.productID, WebViewActivity.productName, WebViewActivity.productDescription, WebViewActivity.productPrice);
        processReceivedIntents();
        
        
        retryCount = 0; // reset our retry count
        
        if(_pendingResolutionIntent != null) {
            _pendingResolutionIntent = null; // our connection was successful, there is no longer a pending intent.
        }
    }
    
    @Override
    public void onConnectionFailed(GetjarConnectionResult result) {
        // Codes 2, 3, 4 and 6 set unrecoverableError; only code 4 also reports ON_BUY_FAILED to
        // the AIR side.
        Boolean unrecoverableError = false;
        
        if (result.getErrorCode() == 2)
        	unrecoverableError = true;
        
        if (result.getErrorCode() == 4)
        {
        	fireEvent(ON_BUY_FAILED);
        	unrecoverableError = true;
        }
        
        if (result.getErrorCode() == 6)
        	unrecoverableError = true;
        
        if (result.getErrorCode() == 3)
        	unrecoverableError = true;
        
        WebViewActivity.printLog("CONNECTION FAILED");
        
        // retryCount is compared before it is incremented, and only when a resolution exists:
        // failures with counts 0, 1 and 2 launch the resolution with request code 1, and the
        // fourth failure in a row does not; onConnected resets the count.
        if(result.hasResolution() && retryCount++ < MAX_RETRIES) {
            _pendingResolutionIntent = result.getResolutionIntent();
            startActivityForResult(_pendingResolutionIntent, 1);
        }
    }

	@Override
	public void onVoucherRedeemed(final int statusCode, final GetjarVoucherRedeemedResult voucherRedeemedResult) 
	{
		// Work moves to the UI thread before events are fired and finish is called.
		runOnUiThread(new Runnable() {
	            @Override
	            public void run() 
	            {
	                try {
	                	// Status 0 is success; the voucher token is read from the signed
	                	// transaction JSON.
	                	if(statusCode == 0) 
	                	{
                            JSONObject txData = new JSONObject(voucherRedeemedResult.getSignedTransactionData());
                            String voucherToken = txData.getString("voucher_token");

                            // verify it was not already processed.
                            if(!_redeemedVouchers.contains(voucherToken)) 
                            {
	                            // A repeated token fires no event and leaves the activity open.
	                            _redeemedVouchers.add(voucherToken);
	                            buying = false;
	                            
	                            fireEvent(ON_BUY_OK);
	                            finish();
                            }
	                	}
	                	else
	                	{
	                		// Any nonzero status reports failure but keeps the activity open.
	                		fireEvent(ON_BUY_FAILED);
	                	}
	                } catch (Exception e) {
	                	// JSON errors are only printed; no event reaches the AIR side.
	                	e.printStackTrace();
	                }
	            }
	        });

		
		
	}
}
