/*
 * Robolectric test of the login path reached through invokeThirdpartyInterface. A login with no
 * callback ends in a cancel toast; with a callback, the failure or success armed on the stub
 * LoginManager shows its toast and reports -1 or 1. A status query gives different results before
 * and after success. The @After step clears the static access token so that a logged-in state does
 * not reach later tests.
 */
package app.facebook;

import static app.billing.PurchaseTest.idle;
import static org.junit.Assert.assertEquals;

import callback.LoginCallback;

import com.engine.platform.host.Application;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.billing.PurchaseTest;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {
	@After
	public void logOut() {
		// The current access token is static, so it must be cleared after each test.
		AccessToken.setCurrentAccessToken(null);
	}

	@Test
	public void loginReportsCancelErrorAndSuccessWithTheProfileName() throws Exception {
		Application app = PurchaseTest.launch();
		List<Integer> results = new ArrayList<>();
		LoginCallback cb = results::add;
		app.invokeThirdpartyInterface("s56");
		idle(50);
		// With no callback and nothing armed, a login shows the cancel toast.
		assertEquals("Login Cancel", ShadowToast.getTextOfLatestToast());
		// Before any successful login the status query returns "s18".
		assertEquals("s18", app.invokeThirdpartyInterface("s57"));
		LoginManager.getInstance().failNext("no network");
		app.invokeThirdpartyInterface("s56", cb);
		idle(50);
		assertEquals("no network", ShadowToast.getTextOfLatestToast());
		LoginManager.getInstance().succeedNext("Ann");
		app.invokeThirdpartyInterface("s56", cb);
		idle(50);
		assertEquals("Ann Login Success!", ShadowToast.getTextOfLatestToast());
		// After the success the same query returns "s17".
		assertEquals("s17", app.invokeThirdpartyInterface("s57"));
		// Once a user is logged in, another login only shows a toast and reports nothing to the
		// callback.
		app.invokeThirdpartyInterface("s56", cb);
		idle(50);
		assertEquals("Has LoggedIn!", ShadowToast.getTextOfLatestToast());
		// Only the armed failure (-1) and the success (1) reach the callback; the first login had
		// no callback and the logged-in case adds nothing.
		assertEquals(Arrays.asList(-1, 1), results);
		// a log-out changes the profile to none
		Profile.setCurrentProfile(null);
		// Clearing the profile shows no new toast, so the latest toast is still the logged-in one.
		assertEquals("Has LoggedIn!", ShadowToast.getTextOfLatestToast());
	}
}
