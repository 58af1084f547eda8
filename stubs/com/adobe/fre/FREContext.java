// Stand-in for the AIR runtime's Java API: AIR is the host program that loads this extension.
// The host attaches its activity, and reads the status events that it would hand on to ActionScript.
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class FREContext
{
	private Activity activity;
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity()
	{
		return activity;
	}

	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}

	// Each event as "code: level", in the order dispatched.
	public void dispatchStatusEventAsync(String code, String level)
	{
		// Only recorded here, synchronously; the AIR runtime instead delivers it to ActionScript
		// as an asynchronous StatusEvent.
		events.add(code + ": " + level);
	}

	public List<String> getEvents()
	{
		return events;
	}
}
