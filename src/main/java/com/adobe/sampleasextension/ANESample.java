/*
 * Entry point of the AIR native extension: createContext builds an ANESampleContext and keeps it
 * in the static context, which the functions use to send status events.
 */
package com.adobe.sampleasextension;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.getjar.sdk.GetjarClient;

public class ANESample implements FREExtension {

	public static FREContext context;
	
	public static GetjarClient _getjar;
	
	@Override
	public FREContext createContext(String extId) {
		
		context = new ANESampleContext();
		
		return context;
	}

	@Override
	public void dispose() {
	
	}

	@Override
	public void initialize() {
	
	}

	

}
