/*
 * Robolectric tests that drive the extension only through its function table and check the events
 * it records and the activities it starts. setUp gives each test a new context and host activity,
 * call wraps arguments as FREObjects, buy runs getJarBuy and keeps the Getjar purchase request the
 * started screen makes, and redeemed waits for that screen's background work and its UI-thread
 * posts.
 */
package com.adobe.sampleasextension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.getjar.sdk.GetjarConnectionResult;
import com.getjar.sdk.GetjarVoucherRedeemedResult;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

// The extension as AIR loads and calls it. WebViewActivity keeps its state in statics, so each test holds in any order.
@RunWith(RobolectricTestRunner.class)
public class ANESampleTest
{
	private FREContext context;
	private Activity air;
	private IntentForResult purchase;

	@Before
	public void setUp()
	{
		// Makes starting an activity the manifest does not declare throw, so a wrong intent fails
		// the test instead of being silently recorded.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		context = new ANESample().createContext("");
		air = Robolectric.buildActivity(Activity.class).setup().get();
		// The tests read the activities that the functions start from this host activity's shadow.
		context.setActivity(air);
	}

	private void call(String name, Object... args)
	{
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++)
			objects[i] = args[i] instanceof Integer ? new FREObject((Integer) args[i]) : new FREObject((String) args[i]);
		context.getFunctions().get(name).call(context, objects);
	}

	private String lastEvent()
	{
		return context.getEvents().get(context.getEvents().size() - 1);
	}

	// Android starts the screen that the last call started.
	private ActivityController<WebViewActivity> startScreen()
	{
		// Takes the next intent from the host's queue of started activities, so each call consumes
		// one.
		Intent started = shadowOf(air).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(WebViewActivity.class, started).setup();
	}

	// getJarBuy, and its screen started: that starts the Getjar purchase screen.
	private WebViewActivity buy(String productId)
	{
		call("getJarBuy", productId, "Sword", "Sharp", 5);
		WebViewActivity screen = startScreen().get();
		purchase = shadowOf(screen).getNextStartedActivityForResult();
		// Empties the host's queue so later checks, such as the null in the sendCommand test, see
		// only activities started after this purchase.
		shadowOf(air).clearNextStartedActivities();
		return screen;
	}

	// Waits for the screen's background redeem, then runs what it posted to the UI thread.
	private void redeemed(WebViewActivity screen) throws Exception
	{
		// Reads the private executor by its field name, so renaming it breaks this with
		// NoSuchFieldException; waiting on an empty task covers the redeem queued before it only
		// when the executor runs tasks one at a time in order.
		Field executor = WebViewActivity.class.getDeclaredField("_ExecutorService");
		executor.setAccessible(true);
		((ExecutorService) executor.get(screen)).submit(() -> { }).get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void getJarBuyStartsThePurchaseOfTheProduct()
	{
		buy("sku-1");

		assertTrue(context.getEvents().containsAll(List.of("ON_EVENT: [BUY] Product IDsku-1", "ON_EVENT: [BUY] Product nameSword",
			"ON_EVENT: [BUY] Product AMOUNT5", "ON_EVENT: start activity exit")));
		// The purchase screen is expected under request code 2, with every product field copied
		// into its extras.
		assertEquals(2, purchase.requestCode);
		assertEquals("sku-1", purchase.intent.getStringExtra("getjar.product_id"));
		assertEquals("Sword", purchase.intent.getStringExtra("getjar.product_name"));
		assertEquals("Sharp", purchase.intent.getStringExtra("getjar.product_description"));
		assertEquals(5, purchase.intent.getIntExtra("getjar.price", -1));
	}

	@Test
	public void purchaseResultRedeemsTheVoucherOnce() throws Exception
	{
		WebViewActivity screen = buy("sku-2");
		shadowOf(screen).receiveResult(purchase.intent, Activity.RESULT_OK, purchase.intent);
		redeemed(screen);
		// The stub answers every redeem unpaid, so the confirmed purchase ends in ON_BUY_FAILED
		// and the screen stays open.
		assertEquals("ON_EVENT: ON_BUY_FAILED", lastEvent());
		assertFalse(screen.isFinishing());

		// A paid answer whose signed data carries this purchase's voucher token; delivering it
		// twice must dispatch ON_BUY_OK only once.
		String paid = "{\"voucher_token\": \"" + purchase.intent.getStringExtra("getjar.voucher_token") + "\"}";
		screen.onVoucherRedeemed(0, new GetjarVoucherRedeemedResult(paid));
		screen.onVoucherRedeemed(0, new GetjarVoucherRedeemedResult(paid));
		assertEquals(1, Collections.frequency(context.getEvents(), "ON_EVENT: ON_BUY_OK"));
		assertTrue(screen.isFinishing());

		screen = buy("sku-3");
		// Cancelling the purchase screen returns no data and must finish the screen at once.
		shadowOf(screen).receiveResult(purchase.intent, Activity.RESULT_CANCELED, null);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void getJarStartActivityStartsTheScreen()
	{
		call("getJarStartActivity");

		assertEquals(WebViewActivity.class.getName(), shadowOf(air).getNextStartedActivity().getComponent().getClassName());
		assertEquals("ON_EVENT: start activity exit", lastEvent());
	}

	@Test
	public void sendCommandClosesTheOpenScreenOrTheWindows()
	{
		WebViewActivity screen = buy("sku-4");
		// An unknown command neither finishes the screen nor starts anything from the host.
		call("sendCommand", "other", "x");
		assertFalse(screen.isFinishing());
		assertNull(shadowOf(air).getNextStartedActivity());
		call("sendCommand", "close_getjar", "x");
		assertTrue(screen.isFinishing());

		// the next screen is the open one
		screen = buy("sku-5");
		call("sendCommand", "close_getjar", "x");
		assertTrue(screen.isFinishing());

		call("sendCommand", "app_close_windows", "x");
		Intent started = shadowOf(air).getNextStartedActivity();
		assertEquals(Activity.class.getName(), started.getComponent().getClassName());
		// Masking keeps only the CLEAR_TOP bit, so the check holds whatever other flags the
		// restart of the host activity carries.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void connectionFailureRetriesItsResolutionThreeTimes()
	{
		WebViewActivity screen = buy("sku-6");
		// Error 4 without a resolution intent must fail the purchase and start nothing.
		screen.onConnectionFailed(new GetjarConnectionResult(4, null));
		assertTrue(context.getEvents().contains("ON_EVENT: ON_BUY_FAILED"));
		assertNull(shadowOf(screen).getNextStartedActivityForResult());

		Intent resolution = new Intent(screen, com.getjar.sdk.GetjarPurchaseActivity.class);
		// Four failures with a resolution start it only three times, each under request code 1;
		// once it returns OK the purchase restarts under code 2.
		for (int i = 0; i < 4; i++)
			screen.onConnectionFailed(new GetjarConnectionResult(3, resolution));
		for (int i = 0; i < 3; i++)
			assertEquals(1, shadowOf(screen).getNextStartedActivityForResult().requestCode);
		assertNull(shadowOf(screen).getNextStartedActivityForResult());

		shadowOf(screen).receiveResult(resolution, Activity.RESULT_OK, null);
		assertEquals(2, shadowOf(screen).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void getjarIntentsDeliveredAnywhereAreRedeemed() throws Exception
	{
		call("getJarBuy", "sku-7", "Sword", "Sharp", 5);
		ActivityController<WebViewActivity> controller = startScreen();
		WebViewActivity screen = controller.get();
		Intent purchase = shadowOf(screen).getNextStartedActivityForResult().intent;

		// An intent of the right type but with no voucher token is expected to redeem nothing.
		screen.onWorkFinished(new Intent().putExtra("getjar.intent.type", "redeem_voucher"));
		redeemed(screen);
		assertFalse(context.getEvents().contains("ON_EVENT: ON_BUY_FAILED"));
		screen.onWorkFinished(purchase);
		redeemed(screen);
		assertEquals("ON_EVENT: ON_BUY_FAILED", lastEvent());
		// Clearing the events lets lastEvent prove that the copy delivered through onNewIntent was
		// redeemed again.
		context.getEvents().clear();
		controller.newIntent(new Intent(purchase));
		redeemed(screen);
		assertEquals("ON_EVENT: ON_BUY_FAILED", lastEvent());

		// A copy carries the same extras, so its wrapper is equal with the same hash, while
		// another token makes it unequal.
		assertEquals(new GetjarIntentWrapper(purchase), new GetjarIntentWrapper(new Intent(purchase)));
		assertEquals(new GetjarIntentWrapper(purchase).hashCode(), new GetjarIntentWrapper(new Intent(purchase)).hashCode());
		assertNotEquals(new GetjarIntentWrapper(purchase), new GetjarIntentWrapper(new Intent(purchase).putExtra("getjar.voucher_token", "other")));
	}

	@Test
	public void priceThatIsNoNumberStillStartsTheScreenAtPriceZero()
	{
		// "five" arrives as a string, so reading the price as an int fails; the test expects no
		// [BUY] events yet a screen started with price 0.
		call("getJarBuy", "sku-8", "Sword", "Sharp", "five");
		assertFalse(context.getEvents().stream().anyMatch(event -> event.contains("[BUY]")));

		WebViewActivity screen = startScreen().get();
		assertEquals(0, shadowOf(screen).getNextStartedActivityForResult().intent.getIntExtra("getjar.price", -1));
	}
}
