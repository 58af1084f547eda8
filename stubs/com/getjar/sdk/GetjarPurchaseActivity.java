// Stand-in for the Getjar billing SDK: the billing service itself is not rebuilt.
// The purchase screen that GetjarClient's purchase intent opens; the app's manifest declares it.
package com.getjar.sdk;

import android.app.Activity;

public class GetjarPurchaseActivity extends Activity
{
}
