// Stand-in for the Getjar billing SDK: the billing service itself is not rebuilt.
package com.getjar.sdk;

import android.content.Intent;

public interface OnGetjarWorkFinishedListener
{
	void onWorkFinished(Intent getjarIntent);
}
