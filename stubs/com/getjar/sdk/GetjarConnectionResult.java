// Stand-in for the Getjar billing SDK: the billing service itself is not rebuilt.
package com.getjar.sdk;

import android.content.Intent;

public class GetjarConnectionResult
{
	private final int errorCode;
	private final Intent resolutionIntent;

	public GetjarConnectionResult(int errorCode, Intent resolutionIntent)
	{
		this.errorCode = errorCode;
		this.resolutionIntent = resolutionIntent;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public boolean hasResolution()
	{
		return resolutionIntent != null;
	}

	public Intent getResolutionIntent()
	{
		return resolutionIntent;
	}
}
