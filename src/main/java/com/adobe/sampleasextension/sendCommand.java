/*
 * Runs a control command named by the first string argument. close_getjar finishes the registered
 * WebViewActivity, and any command ending in close_windows starts the calling AIR activity again
 * with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.adobe.sampleasextension;

import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

public class sendCommand implements FREFunction 
{

 
  @Override
  public FREObject call(FREContext ctx, FREObject[] passedArgs) 
  {
	  String command = "";
	  
	  try
		{
			command = passedArgs[0].getAsString();
			passedArgs[1].getAsString();
		}
		catch (IllegalStateException e1) 
		{
			e1.printStackTrace();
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

	
	
	// Needs aneContext, which either launch function sets; getInstance logs and returns null when
	// no activity has registered.
	if ( "close_getjar".equals(command) && WebViewActivity.aneContext != null )
	  {
		  WebViewActivity activity = WebViewActivity.getInstance();
		  if (activity != null)
			  activity.finish();
	  }
  // The two checks are independent, and a failed read leaves command empty, which matches neither.
  if (command.endsWith("close_windows"))
  {
	  // bring the calling activity back to the top, closing the ones above it
	  Intent intent = new Intent(ctx.getActivity(), ctx.getActivity().getClass());
	  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	  ctx.getActivity().startActivity(intent);
  }
	
    

    return null;
    
  }

}
