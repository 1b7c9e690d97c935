/*
 * Connects the Android lifecycle to the game. onCreate builds the plug-ins, installs a Screen
 * whose render and resume pass to every EngineAddin in listeners, and starts the app with the
 * GameListener. The engine is created by the first setupScreen call, and later calls only resize
 * it. renderContext then runs one engine frame per call and counts frames per second. Input
 * callbacks do nothing until the engine exists. Dialogs run on the Android UI thread and hand
 * their results back with postRunnable.
 */
package com.engine.platform.host;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import app.billing.PurchaseManager;
import app.facebook.FacebookLogin;
import app.main.GameListener;
import app.main.WebViewOverlay;

import callback.AppInfo;
import callback.JsCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.resources.StringIds;
import com.revenue.RevenueTracker;
import com.shell.runtime.analytics.tracking.AdAnalytics;

import engine.GameEngine;
import engine.RenderContext;

import game.engine.InputCallback;
import game.engine.MotionSensor;
import game.engine.SensorCallback;
import game.engine.StringTable;
import game.engine.Vibration;

import gameservices.GamesService;

import pay.ChargeCallback;

import screens.Screen;

import plugins.EngineAddin;

import strings.StringPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The Activity Android starts: it hosts the game loop, the engine and the platform plug-ins.
 */
public class Application extends AndroidApplication {
	/**
	 * getDeviceType returns only PHONE or TABLET; PC is never produced here.
	 */
	public enum DeviceType {
		PC, PHONE, TABLET
	}

	private GameListener listener;
	private WebViewOverlay webViewOverlay;
	private GameEngine engine;
	private PurchaseManager purchaseManager;
	private FacebookLogin facebookLogin;
	private GamesService gamesService;
	private MotionSensor motionSensor;
	private JsCallback exitGameCallback;
	/**
	 * Keyed by class. Only AdAnalytics is put in, in onCreate, so getComponent returns null for
	 * any other class.
	 */
	private final Map<Class<?>, Object> components = new HashMap<Class<?>, Object>();
	/**
	 * addListener must not be called from inside an addin's update or restore, since the for-each
	 * loops in the Screen would then throw ConcurrentModificationException.
	 */
	private final List<EngineAddin> listeners = new ArrayList<EngineAddin>();
	private RevenueTracker revenueTracker;
	private int windowWidth;
	private int windowHeight;
	private int fps;
	/**
	 * frames counts the frames since fpsTime, and fps holds the count from the last full window of
	 * one second or more.
	 */
	private int frames;
	private long fpsTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringTable.init(this);
		Vibration.init(this);
		revenueTracker = new RevenueTracker();
		components.put(AdAnalytics.class, new AdAnalytics());
		purchaseManager = new PurchaseManager();
		purchaseManager.onCreate(this);
		facebookLogin = new FacebookLogin();
		facebookLogin.onInit(this);
		facebookLogin.onCreate();
		gamesService = new GamesService();
		gamesService.handleEntry(this);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The status bar height is looked up by resource name. If the resource is not found the
		// identifier is 0, and the overlay gets no top offset.
		int statusBar = getResources().getIdentifier("status_bar_height", "dimen", "android");
		webViewOverlay = new WebViewOverlay(this, statusBar > 0 ? getResources().getDimensionPixelSize(statusBar) : 0);
		// The listener is sized from the display's pixel size at creation time.
		listener = new GameListener(this, metrics.widthPixels, metrics.heightPixels);
		listener.enableSplash();
		listener.setScreen(new Screen() {
			@Override
			public void render(float delta) {
				for (EngineAddin l : listeners) {
					l.update(delta);
				}
			}

			@Override
			public void resume() {
				for (EngineAddin l : listeners) {
					l.restore();
				}
			}
		});
		// purchaseManager.init and gamesService.onCreateHook run only after initialize has set up
		// the app with the listener.
		initialize(listener);
		purchaseManager.init();
		gamesService.onCreateHook();
	}

	@Override
	protected void onStart() {
		super.onStart();
		purchaseManager.start();
		facebookLogin.onStart();
		// The connect call goes through postRunnable, so it runs on the libGDX thread once Gdx.app
		// exists, and on the UI thread otherwise.
		postRunnable(new Runnable() {
			@Override
			public void run() {
				gamesService.connect();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		purchaseManager.resume();
		facebookLogin.onResume();
		gamesService.onResumeHook();
	}

	@Override
	protected void onPause() {
		// Plug-ins are paused before super.onPause here, and in onStop the games service is
		// stopped and then disconnected before super.onStop.
		purchaseManager.pause();
		facebookLogin.onPause();
		gamesService.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		purchaseManager.stop();
		facebookLogin.onStop();
		gamesService.onStop();
		gamesService.disconnect();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		purchaseManager.onDestroy(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		facebookLogin.onActivityResult(requestCode, resultCode, data);
		gamesService.onActivityResult(requestCode, resultCode, data);
	}

	public void dispose() {
		// The engine is set to null, so input callbacks become no-ops and a later setupScreen
		// builds a new engine. The plug-ins are disposed after the addins are dropped.
		if (motionSensor != null) {
			motionSensor.stop();
			motionSensor = null;
		}
		if (engine != null) {
			engine.dispose();
			engine = null;
		}
		listeners.clear();
		webViewOverlay.dispose();
		purchaseManager.dispose();
		facebookLogin.dispose();
		gamesService.dispose();
	}

	public GameEngine getEngine() {
		return engine;
	}

	public WebViewOverlay getWebViewOverlay() {
		return webViewOverlay;
	}

	public void postRunnable(Runnable task) {
		if (Gdx.app != null) {
			Gdx.app.postRunnable(task);
		} else {
			runOnUiThread(task);
		}
	}

	// screen and frame

	public void resize(int width, int height) {
		// Only the size is recorded; the engine is not told about it.
		windowWidth = width;
		windowHeight = height;
	}

	public int getWindowWidth() {
		return windowWidth;
	}

	public int getWindowHeight() {
		return windowHeight;
	}

	public void setupScreen(int screenWidth, int screenHeight, int virtualWidth, int virtualHeight) {
		// The overlay scale is the screen size over the virtual size, so 1920 over 1280 gives 1.5.
		// The virtual size matters only on the first call, which creates the engine; later calls
		// pass just the screen size.
		webViewOverlay.setScale(screenWidth / (float) virtualWidth, screenHeight / (float) virtualHeight);
		if (engine == null) {
			engine = new GameEngine();
			engine.setApplication(this);
			engine.initialize(screenWidth, screenHeight, virtualWidth, virtualHeight);
		} else {
			engine.setScreenSize(screenWidth, screenHeight);
		}
	}

	public void renderContext(RenderContext context) {
		// The first call finds fpsTime at 0 and publishes 1. After that, fps is updated about once
		// a second, for example to 58 if 58 frames fell in the window.
		long now = System.currentTimeMillis();
		frames++;
		if (now - fpsTime >= 1000L) {
			fps = frames;
			frames = 0;
			fpsTime = now;
		}
		if (engine != null) {
			engine.runFrame(context.getGraphics());
		}
	}

	public int getFps() {
		return fps;
	}

	public void addListener(EngineAddin l) {
		listeners.add(l);
	}

	public DeviceType getDeviceType() {
		// A smallest width of 600 dp or more counts as a tablet. For example, 360 dp gives PHONE.
		return getResources().getConfiguration().smallestScreenWidthDp >= 600 ? DeviceType.TABLET : DeviceType.PHONE;
	}

	public Object getPlatform() {
		return "android";
	}

	public int getDeviceWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getDeviceHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	public String getCountry() {
		return Locale.getDefault().getCountry();
	}

	public String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	// input: gestures go to the engine's gesture hooks, raw pointers and keys to its touch and key input

	public void onTouchDown(float x, float y, int id) {
		// Gesture input goes to the engine's gesture hooks. onPan and onScrolled both send only
		// the position, and their deltas are dropped. onTransform sends only its third and fourth
		// points.
		if (engine != null) engine.onTouchClick(x, y, id);
	}

	public void onPan(float x, float y, float deltaX, float deltaY) {
		if (engine != null) engine.onTouchMoved(x, y);
	}

	public void onTouchUp(float x, float y, int id, int length) {
		if (engine != null) engine.onTouchGesture(x, y, id, length);
	}

	public void onTransform(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
		if (engine != null) engine.onMultiTouch(x3, y3, x4, y4);
	}

	public void onMouseMoved(float x, float y) {
		if (engine != null) engine.onTouchHover(x, y);
	}

	public void onScrolled(float x, float y) {
		if (engine != null) engine.onTouchMoved(x, y);
	}

	/**
	 * Raw pointer and key events go to the engine's own touch and key input.
	 */
	public void onPointerDown(int x, int y, int pointer) {
		if (engine != null) engine.onTouchDown(x, y, pointer);
	}

	public void onPointerUp(int x, int y, int pointer) {
		if (engine != null) engine.onTouchUp(x, y, pointer);
	}

	public void onTouchDragged(int x, int y, int pointer) {
		if (engine != null) engine.onTouchMove(x, y, pointer);
	}

	public void onKeyTyped(int keyCode) {
		if (engine != null) engine.keyPressed(keyCode);
	}

	public void onKeyUp(int keyCode) {
		if (engine != null) engine.keyReleased(keyCode);
	}

	public void onBack() {
		// A script exit callback, when set, replaces the default exit confirmation dialog.
		final JsCallback cb = exitGameCallback;
		if (cb != null) {
			cb.invoke();
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					exitGameMessageBox();
				}
			});
		}
	}

	// files

	public String getDataPath() {
		// The data path and the storage path are both the app's internal files directory, with a
		// trailing slash so that names can be appended.
		return getFilesDir().getAbsolutePath() + "/";
	}

	public String getStoragePath() {
		return getFilesDir().getAbsolutePath() + "/";
	}

	public String getAssetPath() {
		// Screen density picks the asset folder. For example, 320 dpi gives xhdpi and 400 dpi
		// gives xxhdpi.
		int dpi = getResources().getDisplayMetrics().densityDpi;
		return dpi <= DisplayMetrics.DENSITY_LOW ? "ldpi" : dpi <= DisplayMetrics.DENSITY_MEDIUM ? "mdpi" : dpi <= DisplayMetrics.DENSITY_HIGH ? "hdpi" : dpi <= DisplayMetrics.DENSITY_XHIGH ? "xhdpi" : dpi <= DisplayMetrics.DENSITY_XXHIGH ? "xxhdpi" : "xxxhdpi";
	}

	public byte[] readFile(String dir, String name) {
		// The file is dir under the storage path, then name. The method returns null when the file
		// is missing or reading fails.
		File file = new File(getStoragePath() + dir, name);
		if (!file.exists()) {
			return null;
		}
		byte[] bytes = new byte[(int) file.length()];
		try (FileInputStream in = new FileInputStream(file)) {
			int n = 0;
			// A single read may return fewer bytes than asked for, so the loop keeps reading until
			// the array is full or the stream ends.
			while (n < bytes.length) {
				int r = in.read(bytes, n, bytes.length - n);
				if (r < 0) break;
				n += r;
			}
			return bytes;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void writeFile(String dir, String name, byte[] bytes) {
		File file = new File(getStoragePath() + dir, name);
		// Missing directories are created first. A failed write is only printed, so the caller
		// gets no sign of it.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// purchases and ads (PurchaseManager)

	public void charge(String payCode, String gid, String gOrderID, ChargeCallback callback, int amount, Object userData, boolean windowPayment) {
		// The arguments are handed to loadText in a different order: gid, gOrderID, then payCode.
		purchaseManager.loadText(gid, gOrderID, payCode, callback, amount, userData, windowPayment);
	}

	public boolean watchIncentivizedAds(String placement, int rewardType, Object userData, ChargeCallback callback) {
		return purchaseManager.dispatchAdRequest(placement, rewardType, userData, callback);
	}

	public boolean watchIncentivizedAdsWithParams(String placement, int rewardType, Object userData, ChargeCallback callback, Object[] params) {
		return purchaseManager.dispatchRequest(placement, rewardType, userData, callback, params);
	}

	public boolean isIncentivizedAdReady() {
		return purchaseManager.isReady();
	}

	public void showAds(String callback) {
		// The callback string both names the script function to call back and serves as the ad
		// placement. engine is used without a null check, so setupScreen must have run first.
		final JsCallback cb = engine.getJsBridge().createCallback(callback);
		purchaseManager.dispatchAdRequest(callback, 0, null, (status, kind, data) -> {
			if (cb != null) cb.invoke(status);
		});
	}

	// plug-ins and host services

	public String resolveString(String value) {
		// Returns the value unchanged.
		return value;
	}

	public Object getComponent(Class<?> type) {
		return components.get(type);
	}

	public Object getRevenueTracker() {
		return revenueTracker;
	}

	public void logEvent(String name, String value) {
		// Events are written to the Android log under the tag "analytics" as name=value, and
		// reportingData formats its parameters with Arrays.toString.
		Log.i("analytics", name + "=" + value);
	}

	public void reportingData(String from, Object... params) {
		logEvent(from, Arrays.toString(params));
	}

	public Object invokeThirdpartyInterface(Object method, Object... args) {
		// A method equal to any StringPool entry from 50 through 54 goes to the games service, and
		// the upper bound is cut to the array length. Every other method goes to facebookLogin.
		for (int i = 50; i < Math.min(55, StringPool.values.length); i++) {
			if (StringPool.values[i].equals(method)) {
				return gamesService.handleCommand(method, args);
			}
		}
		return facebookLogin.invoke(method, args);
	}

	public Object getThirdpartyData(Object key, Object value) {
		return getMetaData(key, value);
	}

	public Object getCustomProperties(Object key, Object value) {
		return getMetaData(key, value);
	}

	/**
	 * Reads the application meta-data from the manifest under key.toString(). The given default is
	 * returned when the key is null or absent, or when the package lookup fails.
	 */
	private Object getMetaData(Object key, Object value) {
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && key != null && info.metaData.containsKey(key.toString())) {
				return info.metaData.get(key.toString());
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * The remote settings always return the caller's default.
	 */
	public boolean getRemoteBoolean(String key, boolean defaultValue) {
		return defaultValue;
	}

	public double getRemoteDouble(String key, double defaultValue) {
		return defaultValue;
	}

	public long getRemoteLong(String key, long defaultValue) {
		return defaultValue;
	}

	public String getRemoteString(String key, String defaultValue) {
		return defaultValue;
	}

	public boolean push() {
		return false;
	}

	public AppInfo getAppInfo() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			// If the package lookup fails, the version name is null and the version code is 0.
			return new AppInfo(getPackageName(), info.versionName, info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return new AppInfo(getPackageName(), null, 0);
		}
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns false when there is no connectivity service or no active network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean soundEnableOnEntry() {
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Sound starts enabled when the audio service is missing or the ringer mode is normal;
		// silent or vibrate gives false.
		return audio == null || audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
	}

	public void setSensorEventListener(int sensor, SensorCallback callback) {
		// The sensor is always stopped before it is set up again, and restarted only for a
		// non-null callback, so passing null leaves it stopped.
		if (motionSensor == null) {
			motionSensor = new MotionSensor(this);
		}
		motionSensor.stop();
		motionSensor.configure(sensor, callback);
		if (callback != null) {
			motionSensor.start();
		}
	}

	public void clearState() {
		// Drops the script exit callback, so Back falls back to the exit dialog, and stops the
		// sensor without discarding it.
		exitGameCallback = null;
		if (motionSensor != null) {
			motionSensor.stop();
		}
	}

	public void notifyDestroyed() {
		finish();
	}

	public JsCallback getExitGameCallback() {
		return exitGameCallback;
	}

	public void setExitGameCallback(JsCallback callback) {
		exitGameCallback = callback;
	}

	// dialogs and sharing

	public void share() {
		// Shares the app's store page address, built from the package name.
		share("https://play.google.com/store/apps/details?id=" + getPackageName());
	}

	public void share(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The share chooser opens with a null title.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, text);
				startActivity(Intent.createChooser(intent, null));
			}
		});
	}

	public void show(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(Application.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void showMessageBox(final String okTitle, final String message, final JsCallback callback) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog cannot be cancelled and has only an OK button. The callback is posted
				// back through postRunnable, and it is skipped when null.
				new AlertDialog.Builder(Application.this)
					.setMessage(message)
					.setCancelable(false)
					.setPositiveButton(okTitle, (dialog, which) -> {
						if (callback != null) {
							postRunnable(() -> callback.invoke());
						}
					})
					.show();
			}
		});
	}

	public void showInputDialog(final String title, final String hint, final InputCallback callback) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// OK sends the typed text and Cancel sends null, both through postRunnable. The
				// callback must be non-null.
				final EditText input = new EditText(Application.this);
				input.setHint(hint);
				new AlertDialog.Builder(Application.this)
					.setTitle(title)
					.setView(input)
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok, (dialog, which) -> {
						final String text = input.getText().toString();
						postRunnable(() -> callback.onInput(text));
					})
					.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
						postRunnable(() -> callback.onInput(null));
					})
					.show();
			}
		});
	}

	public void exitGameMessageBox() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// OK finishes the activity and Cancel only closes the dialog.
				new AlertDialog.Builder(Application.this)
					.setMessage(StringIds.exitGame)
					.setPositiveButton(android.R.string.ok, (dialog, which) -> finish())
					.setNegativeButton(android.R.string.cancel, null)
					.show();
			}
		});
	}
}
