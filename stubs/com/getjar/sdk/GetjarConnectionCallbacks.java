// Stand-in for the Getjar billing SDK: the billing service itself is not rebuilt.
package com.getjar.sdk;

public interface GetjarConnectionCallbacks
{
	void onConnected();

	void onConnectionFailed(GetjarConnectionResult result);
}
