/*
 * Starts a purchase from ActionScript. It reads the product ID, name, description and integer
 * amount from the four arguments, echoes them as ON_EVENT log lines and launches WebViewActivity.
 * It then copies the values into that activity's static product fields, along with the AIR
 * context. WebViewActivity's onStart and onConnected read those statics to build the Getjar
 * purchase.
 */
package com.adobe.sampleasextension;

import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

public class getJarBuy implements FREFunction
{
	
	@Override
	public FREObject call(FREContext ctx, FREObject[] passedArgs)
	{
		String productID = "";
		String productDescription = "";
		String productName = "";
		int amount = 0;
		
		try
		{
			productID = passedArgs[0].getAsString();
			productName = passedArgs[1].getAsString();
			productDescription = passedArgs[2].getAsString();
			amount = passedArgs[3].getAsInt();
			
			// Relies on ANESample.context, which createContext sets.
			ANESample.context.dispatchStatusEventAsync("ON_EVENT", "[BUY] -----------------------------------------");
			ANESample.context.dispatchStatusEventAsync("ON_EVENT", "[BUY] Product ID" + productID);
			ANESample.context.dispatchStatusEventAsync("ON_EVENT", "[BUY] Product name" + productName);
			ANESample.context.dispatchStatusEventAsync("ON_EVENT", "[BUY] Product description");
			ANESample.context.dispatchStatusEventAsync("ON_EVENT", "[BUY] Product AMOUNT" + amount);
			ANESample.context.dispatchStatusEventAsync("ON_EVENT", "[BUY] -----------------------------------------");
		}
		catch (IllegalStateException e1) 
		{
			// An IllegalStateException resets every value to its empty default; the other FRE
			// exceptions keep whatever was read before the failure.
			e1.printStackTrace();
			
			productID = "";
			productDescription = "";
			productName = "";
			amount = 0;
		}
		catch (FRETypeMismatchException e1) 
		{
			e1.printStackTrace();
		}
		catch (FREInvalidObjectException e1) 
		{
			e1.printStackTrace();
		}
		catch (FREWrongThreadException e1) 
		{
			e1.printStackTrace();
		}
		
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
		
		
		// These statics feed WebViewActivity.buy; aneContext also turns on its printLog and
		// fireEvent output.
		WebViewActivity.productID = productID;
		WebViewActivity.productName = productName;
		WebViewActivity.productDescription = productDescription;
		WebViewActivity.productPrice = amount;
		WebViewActivity.aneContext = ANESample.context;
		
		ANESample.context.dispatchStatusEventAsync("ON_EVENT", "start activity exit");
		// Nothing is returned to ActionScript; results come later as status events.
		return null;
	}

}
