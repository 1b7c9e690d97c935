/*
 * Tests the engine's script runtime under Robolectric. Each test builds a Host from a script
 * string and calls named script functions. Java events (sensor, input dialog, back key, game load)
 * are routed to script callbacks, and each callback pushes onto the script's log array, so the log
 * shows which callbacks ran and in what order. Other tests cover reloading the main script on
 * restart, using the runtime after dispose, and how each kind of caller reports a missing
 * function. Tests share no state because each builds its own Host.
 */
package js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.EditText;

import engine.GameEngine;
import script.ScriptedCondition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScriptTest {
	@Test
	public void mainScriptCallsHsMainAndRestartReloadsIt() throws Exception {
		Host h = new Host("var size = hs_main.getVirtualWidth() + 'x' + hs_main.getVirtualHeight();\n"
				+ "function get(k) { return size + k; }");
		ScriptRuntime rt = h.engine.getScriptRuntime();
		// The top-level statement ran once when the script loaded and stored the virtual size. get
		// appends its argument to that stored size, so "!" gives "480x320!".
		assertEquals("480x320!", rt.invoke("get", new Object[] { "!" }));
		// Replacing the script text changes nothing until restart reloads it. The same rt then
		// reaches the new get, so the runtime object outlives a restart.
		h.script("var size = hs_main.getVersion();\nfunction get() { return 'v2:' + size; }");
		h.engine.restart();
		assertEquals("v2:" + h.engine.getVersion(), rt.invoke("get", null));
		// Once disposed, the runtime throws IllegalStateException on invoke instead of returning a
		// value.
		rt.dispose();
		try {
			rt.invoke("get", null);
			fail();
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void callbacksCallTheNamedFunctionWithTheJavaValues() throws Exception {
		Host h = new Host("function sensor(m, v) { log.push('s' + m + ':' + v[1]); }\n"
				+ "function input(t) { log.push('i' + t); }\n"
				+ "function before(m, p) { log.push('b' + m + ':' + p); }\n"
				+ "function fail(m) { log.push('f' + m); }\n"
				+ "function exit() { log.push('x'); }\n");
		GameEngine e = h.engine;
		SensorManager sensors = (SensorManager) h.app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		// The script reads v[1] of the values array, so the event below with values 0, 2.5, 0 is
		// logged as s1:2.5.
		e.setSensorEventListener(1, "sensor");
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 2.5f, 0 }).build());
		e.showInputDialog("title", "hint", "input");
		// Frames run first so the dialog exists before it is looked up.
		h.frames(10);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("abc");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog's callback does not run inline, so await waits until the log contains the
		// text.
		h.await("iabc");
		e.setExitGameCallback("exit");
		// The log below shows x, so back still calls exit after this second registration, and the
		// callback is cleared afterwards.
		e.setExitGameCallback("other");
		h.app.onBack();
		e.setJsGameLoadEventHandler("before", "action", "fail");
		// Progress reaches before as 34, 67 and 100, then fail gets the index 0, as the expected
		// log shows.
		e.newGameLoad(0, 99);
		assertEquals("s1:2.5,iabc,x,b0:34,b0:67,b0:100,f0", h.await("f0"));
		assertNull(h.app.getExitGameCallback());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 9, 0 }).build());
		assertFalse(h.log().contains("s1:9"));
		e.setSensorEventListener(1, "sensor");
		// A null name unregisters the listener from the SensorManager, which is checked through
		// the app's motionSensor field.
		e.setSensorEventListener(1, null);
		assertFalse(shadowOf(sensors).hasListener(ReflectionHelpers.getField(h.app, "motionSensor")));
	}

	@Test
	public void missingFunctionsAreReportedTheWayTheirCallersExpect() throws Exception {
		Host h = new Host("function yes(c, n) { return n; }\n");
		ScriptRuntime rt = h.engine.getScriptRuntime();
		try {
			rt.invoke("nothing", null);
			fail();
		} catch (NoSuchMethodException expected) {
		}
		// The function's result is taken as true or false: n of 2 passes and 0 fails. A function
		// that does not exist gives false instead of throwing.
		assertTrue(new ScriptedCondition(rt, "yes").check("c", 2));
		assertFalse(new ScriptedCondition(rt, "yes").check("c", 0));
		assertFalse(new ScriptedCondition(rt, "nothing").check("c", 2));
		// The guide listener and the bridge callback both ignore a missing function: the guide
		// listener throws nothing, and the bridge callback returns null.
		h.engine.getGuideAddin().getListener("nothing").onSequenceDone(3);
		assertNull(h.engine.getJsBridge().createCallback("nothing").invoke(1));
	}
}
