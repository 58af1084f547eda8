/*
 * Gives AIR the table that maps each ActionScript function name to the native function it runs;
 * every getFunctions call builds a new map holding new function objects.
 */
package com.adobe.sampleasextension;

import java.util.HashMap;
import java.util.Map;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

public class ANESampleContext extends FREContext {

	@Override
	public Map<String, FREFunction> getFunctions() {
		
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("getJarBuy", new getJarBuy());
		functions.put("getJarStartActivity", new getJarStartActivity());
		functions.put("sendCommand", new sendCommand());
		
		return functions;
	}

	@Override
	public void dispose() {
	
	}

}
