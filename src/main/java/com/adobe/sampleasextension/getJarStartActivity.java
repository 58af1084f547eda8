/*
 * Launches WebViewActivity after attaching the AIR context but sets no product fields, so its
 * onStart buys with whatever the statics hold: the defaults or the values from the last getJarBuy
 * call.
 */
package com.adobe.sampleasextension;

import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class getJarStartActivity implements FREFunction 
{

 
  @Override
  public FREObject call(FREContext ctx, FREObject[] passedArgs) 
  {
	  WebViewActivity.aneContext = ANESample.context;
	  
	  Intent i = new Intent(ctx.getActivity(), WebViewActivity.class);
		
		i.putExtra("layoutID", "" );
		
		try
		{
			ctx.getActivity().startActivity(i);
		}
		catch (Exception e)
		{
			ANESample.context.dispatchStatusEventAsync("ON_EVENT", e.toString());
		}

	ANESample.context.dispatchStatusEventAsync("ON_EVENT", "start activity exit");
	
    return null;
    
  }

}
