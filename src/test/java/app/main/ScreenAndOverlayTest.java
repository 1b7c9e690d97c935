/*
 * Robolectric tests of two parts of the host activity. The first checks that a screen broadcast
 * receiver is registered for the activity's life and that screen off keeps the native side paused
 * until the user is present again, even through an activity resume or screen on while locked. The
 * second checks that the web view overlay turns design-space bounds into window layout params,
 * moves on setTop, loads URLs, and that only close, not dispose, destroys the view.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;
import android.webkit.WebView;

import com.engine.platform.host.Application;
import com.engine.platform.host.ScreenReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import engine.NativeBridge;
import start.Content;

@RunWith(RobolectricTestRunner.class)
public class ScreenAndOverlayTest {
	/**
	 * Counts the ScreenReceiver instances registered with the application, ignoring any other
	 * receiver.
	 */
	private static int screenReceivers() {
		int n = 0;
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.getBroadcastReceiver() instanceof ScreenReceiver) n++;
		}
		return n;
	}

	/**
	 * sendBroadcast only queues delivery in Robolectric; idling the main looper delivers it before
	 * the caller makes its assertions.
	 */
	private static void broadcast(String action) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void screenOffHoldsTheResumeUntilTheUserIsBack() throws Exception {
		ActivityController<Application> controller = Content.launch();
		// A launch registers exactly one receiver, and destroy at the end must drop it to zero.
		assertEquals(1, screenReceivers());
		broadcast(Intent.ACTION_SCREEN_OFF);
		// After screen off, an activity resume alone leaves the native side paused.
		controller.pause().resume();
		assertTrue(NativeBridge.isPaused());
		KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
		// With the keyguard locked, screen on does not end the pause; only user present does.
		shadowOf(keyguard).setKeyguardLocked(true);
		broadcast(Intent.ACTION_SCREEN_ON);
		assertTrue(NativeBridge.isPaused());
		broadcast(Intent.ACTION_USER_PRESENT);
		assertFalse(NativeBridge.isPaused());
		controller.pause().stop().destroy();
		assertEquals(0, screenReceivers());
	}

	@Test
	public void webViewOverlayIsPlacedScaledShownLoadedAndClosed() throws Exception {
		Application app = Content.launch().get();
		WebViewOverlay overlay = app.getWebViewOverlay();
		// Private fields are read by reflection; topOffset is subtracted from every y.
		WebView view = ReflectionHelpers.getField(overlay, "webView");
		int top = ReflectionHelpers.getField(overlay, "topOffset");
		// Design-to-window scale, the inverse of InputTest's; for example, a 960 by 640 window
		// gives 2, so bounds 10,20,100,50 become x 20, y −top + 40, width 200 and height 100.
		float sx = app.getWindowWidth() / 480f, sy = app.getWindowHeight() / 320f;
		overlay.setBounds(10, 20, 100, 50);
		overlay.show();
		ShadowLooper.idleMainLooper();
		assertTrue(view.isAttachedToWindow());
		WindowManager.LayoutParams p = (WindowManager.LayoutParams) view.getLayoutParams();
		assertEquals((int) (10 * sx), p.x);
		assertEquals(-top + (int) (20 * sy), p.y);
		assertEquals((int) (100 * sx), p.width);
		assertEquals((int) (50 * sy), p.height);
		// setTop changes only y, and show() must run again to apply the new layout params.
		overlay.setTop(40);
		overlay.show();
		ShadowLooper.idleMainLooper();
		assertEquals(-top + (int) (40 * sy), ((WindowManager.LayoutParams) view.getLayoutParams()).y);
		overlay.loadUrl("http://127.0.0.1/a");
		ShadowLooper.idleMainLooper();
		assertEquals("http://127.0.0.1/a", shadowOf(view).getLastLoadedUrl());
		// dispose detaches the view from the window but does not destroy it; only close destroys
		// it.
		overlay.dispose();
		ShadowLooper.idleMainLooper();
		assertFalse(view.isAttachedToWindow());
		assertFalse(shadowOf(view).wasDestroyCalled());
		overlay.close();
		assertTrue(shadowOf(view).wasDestroyCalled());
	}
}
