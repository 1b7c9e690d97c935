/*
 * Robolectric tests that drive the host activity's charge and rewarded-ad calls against the stub
 * BillingStore and MaxRewardedAd classes. Every ChargeCallback report is recorded as
 * "status:kind:data" in one list. Each test writes content and builds the activity through
 * launch(), arms a stub, makes the call, and then advances the main looper with idle() so that
 * posted work and delayed timers run before the assertions. FacebookLoginTest reuses launch() and
 * idle().
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import addins.AbstractAddin;

import android.app.AlertDialog;

import com.android.billingclient.api.BillingStore;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.engine.platform.host.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import pay.ChargeCallback;
import start.Content;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	/**
	 * Filled by cb in call order, and tests compare it with the whole expected sequence, so an
	 * extra or reordered report fails them.
	 */
	private final List<String> events = new ArrayList<>();
	/**
	 * Joins the three callback arguments with colons; through string concatenation a null data
	 * argument shows as the text "null".
	 */
	private final ChargeCallback cb = (status, kind, data) -> events.add(status + ":" + kind + ":" + data);

	/** Standard content, index table "s"+i, product list gem -> com.x.gem (ad unit key s61); launches the host. */
	public static Application launch() throws Exception {
		// The content is written before the activity is built; other test classes call this same
		// method, so a change here affects them too.
		Content.data().tables().config(480, 320).index(128).gameData(1).raw("zUBnicKt3sY.I6k", "gem=com.x.gem\ns61=unit\n".getBytes());
		Application app = Robolectric.buildActivity(Application.class).setup().get();
		// Lets startup work posted to the main looper run for 100 ms of shadow time before the
		// activity is returned.
		idle(100);
		return app;
	}

	public static void idle(long ms) {
		// Advances Robolectric's paused main looper by ms and runs every task that falls due, so
		// two- and four-second timers are tested without real waiting.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	@Test
	public void aPaidChargeIsConsumedAfterTwoSecondsOrAtTheNextStart() throws Exception {
		// BillingStore holds static state, so it is reset here to drop products and ownership left
		// behind by earlier tests.
		BillingStore.reset();
		BillingStore.addProduct("com.x.gem", 990000);
		Application app = launch();
		// Arms the stub so that it approves the next purchase of this product.
		BillingStore.payNext("com.x.gem");
		app.charge("gem", "t", "m", cb, 7, "d", false);
		idle(100);
		// After 100 ms the purchase is owned but not yet consumed.
		assertTrue(BillingStore.owned("com.x.gem"));
		// Another 2000 ms passes the two-second delay, after which ownership is gone.
		idle(2000);
		assertFalse(BillingStore.owned("com.x.gem"));
		BillingStore.payNext("com.x.gem");
		// The second charge passes null data; launch() runs again well before two seconds pass, so
		// only the consume at the next start can clear ownership.
		app.charge("gem", "t", "m", cb, 8, null, false);
		idle(100);
		assertTrue(BillingStore.owned("com.x.gem"));
		launch();
		assertFalse(BillingStore.owned("com.x.gem"));
		// Each charge reports exactly once, with status 0 and its own kind and data; consuming
		// adds no report.
		assertEquals(Arrays.asList("0:7:d", "0:8:null"), events);
	}

	@Test
	public void bypassAndPaymentsOffShowTheDialogAndReportThePick() throws Exception {
		Application app = launch();
		// With true as the last argument a dialog shows instead of billing, and clicking its
		// positive button reports status 0 for kind 1.
		app.charge("gem", "title", "msg", cb, 1, null, true);
		idle(50);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("msg", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(50);
		// paymentEnabled is static, and the finally block restores it even if the assertion fails,
		// so later tests still see payments on.
		AbstractAddin.paymentEnabled = false;
		try {
			// With payments off the call still returns true; the dialog it shows has a negative
			// button, and clicking that reports status 1 with the kind and data passed in.
			assertTrue(app.watchIncentivizedAds("p", 2, "x", cb));
		} finally {
			AbstractAddin.paymentEnabled = true;
		}
		idle(50);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("s42", shadowOf(dialog).getMessage());
		assertEquals("s44", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(50);
		assertEquals(Arrays.asList("0:1:null", "1:2:x"), events);
	}

	@Test
	public void failedAdLoadsRetryAfterTwoThenFourSeconds() throws Exception {
		// The stub fails the first two loads. Counting the 100 ms idled in launch, the checks fall
		// near 2000, 5900 and 6100 ms: the retry after the second failure comes four seconds after
		// the first retry, near 6000 ms, so only the last check sees a ready ad.
		MaxRewardedAd.failLoads(2);
		Application app = launch();
		idle(1900);
		assertFalse(app.isIncentivizedAdReady());
		idle(3900);
		assertFalse(app.isIncentivizedAdReady());
		idle(200);
		assertTrue(app.isIncentivizedAdReady());
	}

	@Test
	public void anAdThatFailsToDisplayReportsAFailure() throws Exception {
		Application app = launch();
		// Arms a display failure; watchIncentivizedAds still returns true, and the failure then
		// arrives as one status 1 report.
		MaxRewardedAd.failNextShow();
		assertTrue(app.watchIncentivizedAds("p", 2, "x", cb));
		idle(50);
		assertEquals(Arrays.asList("1:2:x"), events);
	}
}
