/*
 * Checks the games-service commands reached through invokeThirdpartyInterface. Before sign-in
 * completes they only show an unavailable toast; after an OK sign-in result they reach
 * achievements and leaderboards; and after a cancelled sign-in a command runs without the toast.
 * launchWithStore installs the Play Store package and writes the id file before launch, so sign-in
 * starts during launch.
 */
package gameservices;

import static app.billing.PurchaseTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.engine.platform.host.Application;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.resources.StringIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.billing.PurchaseTest;
import start.Content;

@RunWith(RobolectricTestRunner.class)
public class GamesServiceTest {
	/** The Play Store installed, the id file "ad" (ach, lb), and the host launched. */
	private static Application launchWithStore() throws Exception {
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
		// Scripts use the names ach and lb; this file maps them to ids A1 and L1.
		Content.data().raw("ad", "ach=A1\nlb=L1\n".getBytes());
		return PurchaseTest.launch();
	}

	@Test
	public void aSignInResolutionUnblocksTheCommandsThatReachTheGames() throws Exception {
		Application app = launchWithStore();
		// Launch starts sign-in with request code 9001, and the test keeps that intent so it can
		// answer it later.
		IntentForResult signIn = shadowOf(app).getNextStartedActivityForResult();
		assertEquals(9001, signIn.requestCode);
		// Before the result arrives, the command is refused with a toast and no steps are
		// recorded.
		app.invokeThirdpartyInterface("s50", "ach");
		idle(50);
		assertEquals(app.getString(StringIds.gamesUnavailable), ShadowToast.getTextOfLatestToast());
		assertFalse(Games.Achievements.steps.containsKey("A1"));
		GoogleApiClient.signInNext();
		shadowOf(app).receiveResult(signIn.intent, Activity.RESULT_OK, null);
		idle(50);
		// The 2.9 step count arrives as 2, and the 120.0 score is stored as 120.
		app.invokeThirdpartyInterface("s51", "ach", 2.9);
		app.invokeThirdpartyInterface("s53", "lb", 120.0);
		assertEquals(2, (int) Games.Achievements.steps.get("A1"));
		assertEquals(120L, (long) Games.Leaderboards.scores.get("L1"));
		app.invokeThirdpartyInterface("s52");
		// s52 starts an activity with request code 1000; s54 starts one with 1001 and carries the
		// leaderboard id L1.
		assertEquals(1000, shadowOf(app).getNextStartedActivityForResult().requestCode);
		app.invokeThirdpartyInterface("s54", "lb");
		IntentForResult board = shadowOf(app).getNextStartedActivityForResult();
		assertEquals(1001, board.requestCode);
		assertEquals("L1", board.intent.getStringExtra("leaderboardId"));
		app.invokeThirdpartyInterface("s50", "ach");
		// A second s50 on the same achievement sets its steps to Integer.MAX_VALUE.
		assertEquals(Integer.MAX_VALUE, (int) Games.Achievements.steps.get("A1"));
	}

	@Test
	public void aCancelledSignInNoLongerHoldsTheCommands() throws Exception {
		Application app = launchWithStore();
		IntentForResult signIn = shadowOf(app).getNextStartedActivityForResult();
		// After the cancel, s52 runs without showing the unavailable toast.
		shadowOf(app).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
		idle(50);
		app.invokeThirdpartyInterface("s52");
		idle(50);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void anUnresolvableErrorShowsTheMessage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// With this ConnectionResult no resolution is started, so the helper returns false and
		// shows the given message in a dialog.
		assertFalse(PlayServicesHelper.resolveConnectionError(activity, null, new ConnectionResult(7), 9001, "msg"));
		assertEquals("msg", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
