/*
 * Lets an Android Intent serve as a key in hash sets and maps, judging it only by its Getjar
 * intent-type and voucher-token string extras.
 */
package com.adobe.sampleasextension;

import android.content.Intent;

import java.util.Objects;

// Two wrappers are equal when their intents carry the same Getjar intent, however often it is delivered.
public class GetjarIntentWrapper
{
	private final Intent intent;

	public GetjarIntentWrapper(Intent intent)
	{
		this.intent = intent;
	}

	public Intent getIntent()
	{
		return intent;
	}

	@Override
	public boolean equals(Object other)
	{
		if (!(other instanceof GetjarIntentWrapper))
			return false;
		Intent that = ((GetjarIntentWrapper) other).intent;
		// Objects.equals makes a missing extra match a missing one, so two intents that lack both
		// extras are equal.
		return Objects.equals(intent.getStringExtra("getjar.intent.type"), that.getStringExtra("getjar.intent.type"))
			&& Objects.equals(intent.getStringExtra("getjar.voucher_token"), that.getStringExtra("getjar.voucher_token"));
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(intent.getStringExtra("getjar.intent.type"), intent.getStringExtra("getjar.voucher_token"));
	}
}
