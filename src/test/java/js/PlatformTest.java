/*
 * Calls the engine's platform features from a script host and checks the answers Robolectric's
 * Android gives: locale, display size, package info, toasts, share intents and dialog callbacks.
 * It then checks charges and rewarded ads, whose outcomes are set through BillingStore and
 * MaxRewardedAd. Callbacks reach the script on a later frame, so each check waits through
 * Host.await.
 */
package js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.android.billingclient.api.BillingStore;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.resources.R;

import engine.GameEngine;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
	@Test
	public void platformCallsAreAnsweredFromAndroid() throws Exception {
		Host h = new Host("function info() { return [hs_main.getCountry(), hs_main.getLanguage(), hs_main.getPlatform(),"
				+ " hs_main.getAppPackageName(), hs_main.getDeviceWidth(), hs_main.getDeviceHeight(), hs_main.isNetworkAvailable(),"
				+ " hs_main.soundEnableOnEntry(), hs_main.getRemoteString('k', 'd'), hs_main.getRemoteLong('k', 5), hs_main.push(),"
				+ " hs_main.getCustomProperties('none', 'dv'), hs_main.getAppInfo().getPackageName()].join(); }\n"
				+ "function ok() { log.push('ok'); }\n");
		GameEngine e = h.engine;
		DisplayMetrics m = h.app.getResources().getDisplayMetrics();
		Locale l = Locale.getDefault();
		// Values appear in the order info joins them. Remote lookups fall back to their defaults
		// 'd' and 5, and the missing custom property falls back to 'dv'.
		assertEquals(String.join(",", l.getCountry(), l.getLanguage(), "android", "com.resources", "" + m.widthPixels,
				"" + m.heightPixels, "true", "true", "d", "5", "false", "dv", "com.resources"), e.getScriptRuntime().invoke("info", null));
		e.show("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		e.share("look");
		Intent chooser = shadowOf(h.app).getNextStartedActivity();
		assertEquals("look", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		// Clicking the positive button calls the script function named here, ok, whose push
		// appears in the log after frames run.
		e.showMessageBox("message", "OK", "ok");
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("ok", h.await("ok"));
		e.exitGameMessageBox();
		AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(h.app.getString(R.string.exit_game), shadowOf(exit).getMessage());
		// Confirming the exit dialog finishes the activity once frames run.
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		h.frames(10);
		assertTrue(h.app.isFinishing());
	}

	@Test
	public void chargesAndAdsAnswerThroughTheirStandIns() throws Exception {
		BillingStore.reset();
		Host h = new Host("function pay(s, k, d) { log.push(s + ':' + k + ':' + d); }\n");
		GameEngine e = h.engine;
		// With no product in the store, pay gets 1 followed by the 3 and a passed in; after the
		// product is added and payNext is set, the next charge gives 0.
		e.doCharge("s61", "title", "order", 3, "a", "pay");
		assertEquals("1:3:a", h.await("1:3:a"));
		BillingStore.addProduct("unit", 990000);
		BillingStore.payNext("unit");
		e.doCharge("s61", "title", "order", 3, "b", "pay");
		assertTrue(h.await("0:3:b").endsWith("0:3:b"));
		assertTrue(e.incentivizedAdIsReady());
		// A rewarded ad reports twice: first 2, then 1 when no reward was set, or 0 after
		// rewardNext.
		assertTrue(e.watchIncentivizedAds("place", 4, "c", "pay"));
		assertTrue(h.await("1:4:c").endsWith("2:4:c,1:4:c"));
		MaxRewardedAd.rewardNext();
		h.frames(50);
		assertTrue(e.watchIncentivizedAds("place", 4, "d", "pay"));
		assertTrue(h.await("0:4:d").endsWith("2:4:d,0:4:d"));
		// showAds passes no key or data, so both arrive as undefined.
		e.showAds("pay");
		assertTrue(h.await("1:undefined").endsWith("2:undefined:undefined,1:undefined:undefined"));
		// s57 is answered directly with s18, while s50 without a signed-in games client shows the
		// unavailable toast.
		assertEquals("s18", e.invokeThirdpartyInterface("s57"));
		e.invokeThirdpartyInterface("s50", "k");
		assertEquals(h.app.getString(R.string.games_unavailable), ShadowToast.getTextOfLatestToast());
		// BillingStore holds static state, so it is reset at both ends of the test.
		BillingStore.reset();
	}
}
