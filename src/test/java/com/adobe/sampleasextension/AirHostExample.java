/*
 * Each entry of -Dcalls is parsed into a function name and FREObject arguments and called on one
 * context, then playAndroid settles every started screen, purchase request and background redeem
 * before the new events and each screen's state are printed.
 */
package com.adobe.sampleasextension;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

// The start: this example stands in for AIR, which is not on this machine, and Robolectric for Android.
// It loads the extension, makes the calls given in -Dcalls and prints what the extension answers. It asserts nothing.
//   mvn -q test -Dtest=AirHostExample -Dcalls='getJarBuy sku-1,Sword,A sharp sword,5; sendCommand close_getjar,x'
// -Dpurchase=cancel cancels on the Getjar purchase screen instead of confirming.
@RunWith(RobolectricTestRunner.class)
public class AirHostExample
{
	/**
	 * Every WebViewActivity started during the run, in start order; its index plus one numbers it
	 * in the output.
	 */
	private final List<ActivityController<WebViewActivity>> screens = new ArrayList<ActivityController<WebViewActivity>>();
	private Activity air;

	@Test
	public void run() throws Exception
	{
		ANESample extension = new ANESample();
		extension.initialize();
		FREContext context = extension.createContext("com.adobe.sampleasextension");
		air = Robolectric.buildActivity(Activity.class).setup().get();
		context.setActivity(air);

		// Counts events already printed, so each call shows only the events it added.
		int printed = 0;
		for (String call : System.getProperty("calls", "").split(";"))
		{
			// Splitting at the first space only keeps spaces inside arguments: "getJarBuy
			// sku-1,Sword,A sharp sword,5" gives four arguments, the last the int 5; commas cannot
			// appear inside one.
			String[] parts = call.trim().split(" ", 2);
			String[] args = parts.length > 1 ? parts[1].split(",") : new String[0];
			FREObject[] objects = new FREObject[args.length];
			for (int i = 0; i < args.length; i++)
				objects[i] = args[i].matches("-?\\d+") ? new FREObject(Integer.parseInt(args[i])) : new FREObject(args[i]);

			System.out.println("> " + call.trim());
			context.getFunctions().get(parts[0]).call(context, objects);
			playAndroid();

			List<String> events = context.getEvents();
			for (; printed < events.size(); printed++)
				System.out.println("  " + events.get(printed));
			for (int i = 0; i < screens.size(); i++)
				System.out.println("  purchase screen " + (i + 1) + ": " + (screens.get(i).get().isFinishing() ? "finished" : "open"));
		}
	}

	private void playAndroid() throws Exception
	{
		Intent started;
		// Drains the host's started activities: WebViewActivity intents become live screens,
		// intents for com.getjar classes are dropped, and anything else, such as an
		// app_close_windows restart, is only printed with its flags.
		while ((started = shadowOf(air).getNextStartedActivity()) != null)
		{
			String name = started.getComponent().getClassName();
			if (name.equals(WebViewActivity.class.getName()))
				screens.add(Robolectric.buildActivity(WebViewActivity.class, started).setup());
			else if (!name.startsWith("com.getjar."))
				System.out.println("  started " + name + ", flags 0x" + Integer.toHexString(started.getFlags()));
		}

		// the Getjar purchase screen answers the screen that runs the purchase
		boolean cancel = "cancel".equals(System.getProperty("purchase"));
		IntentForResult purchase;
		// Each purchase request is answered on the screen getInstance names; confirming returns
		// the request intent itself as data, carrying its voucher token.
		while ((purchase = shadowOf(air).getNextStartedActivityForResult()) != null)
			shadowOf(WebViewActivity.getInstance()).receiveResult(purchase.intent,
				cancel ? Activity.RESULT_CANCELED : Activity.RESULT_OK, cancel ? null : purchase.intent);

		// the voucher is redeemed on the screen's own thread, which posts its answer to the UI thread
		Field executor = WebViewActivity.class.getDeclaredField("_ExecutorService");
		executor.setAccessible(true);
		for (ActivityController<WebViewActivity> screen : screens)
		{
			((ExecutorService) executor.get(screen.get())).submit(() -> { }).get();
			shadowOf(Looper.getMainLooper()).idle();
			// Finished screens are taken down to destroy once; the isDestroyed check keeps later
			// calls from destroying them again.
			if (screen.get().isFinishing() && !screen.get().isDestroyed())
				screen.pause().stop().destroy();
		}
	}
}
