// Stand-in for the Getjar billing SDK: the billing service itself is not rebuilt.
package com.getjar.sdk;

public class GetjarVoucherRedeemedResult
{
	private final String signedTransactionData;

	public GetjarVoucherRedeemedResult(String signedTransactionData)
	{
		this.signedTransactionData = signedTransactionData;
	}

	public String getSignedTransactionData()
	{
		return signedTransactionData;
	}
}
