// Stand-in for the Getjar billing SDK: the billing service itself is not rebuilt.
// It takes no payment: every voucher is answered unpaid.
package com.getjar.sdk;

import android.app.Activity;
import android.content.Intent;

import java.util.UUID;

public class GetjarClient
{
	private static final int STATUS_UNPAID = 1;

	private final Activity activity;
	private final GetjarConnectionCallbacks connectionCallbacks;
	private boolean connected = false;

	private GetjarClient(Activity activity, GetjarConnectionCallbacks connectionCallbacks)
	{
		this.activity = activity;
		this.connectionCallbacks = connectionCallbacks;
	}

	public void connect()
	{
		connected = true;
		connectionCallbacks.onConnected();
	}

	public boolean isConnected()
	{
		return connected;
	}

	// The purchase screen, with the voucher that it hands back as its result for this purchase.
	public Intent getPurchaseIntent(String productId, String productName, String productDescription, int price)
	{
		Intent intent = new Intent(activity, GetjarPurchaseActivity.class);
		intent.putExtra("getjar.product_id", productId);
		intent.putExtra("getjar.product_name", productName);
		intent.putExtra("getjar.product_description", productDescription);
		intent.putExtra("getjar.price", price);
		intent.putExtra("getjar", true);
		intent.putExtra("getjar.intent.type", "redeem_voucher");
		intent.putExtra("getjar.voucher_token", UUID.randomUUID().toString());
		return intent;
	}

	public void redeemVoucher(String voucherToken, String devPayload, OnGetjarVoucherRedeemedListener listener)
	{
		listener.onVoucherRedeemed(STATUS_UNPAID, new GetjarVoucherRedeemedResult(null));
	}

	public static class Builder
	{
		private final Activity activity;
		private final GetjarConnectionCallbacks connectionCallbacks;

		public Builder(String appToken, Activity activity, Intent intent, OnGetjarWorkFinishedListener workFinishedListener, GetjarConnectionCallbacks connectionCallbacks)
		{
			this.activity = activity;
			this.connectionCallbacks = connectionCallbacks;
		}

		public Builder setAccountPickerTitle(String title)
		{
			return this;
		}

		public GetjarClient create()
		{
			return new GetjarClient(activity, connectionCallbacks);
		}
	}
}
