// Stand-in for the Getjar billing SDK: the billing service itself is not rebuilt.
package com.getjar.sdk;

public interface OnGetjarVoucherRedeemedListener
{
	void onVoucherRedeemed(int statusCode, GetjarVoucherRedeemedResult voucherRedeemedResult);
}
