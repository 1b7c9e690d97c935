/*
 * Checks the device-facing helpers under Robolectric: accelerometer events sent to a
 * SensorCallback according to a mode, the vibration switch and its SDK-level gate, and reading the
 * CPU's maximum frequency. The sensor and vibrator services come from Robolectric shadows, so each
 * test registers or resets their state before the host launches.
 */
package game.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Vibrator;

import com.engine.platform.host.Application;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import start.Content;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	/**
	 * Builds an accelerometer event with the three axis values. The timestamp is fixed because
	 * only the values are asserted.
	 */
	private static SensorEvent event(float x, float y, float z) {
		return SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] {x, y, z}).setTimestamp(1).build();
	}

	@Test
	public void motionSensorForwardsByModeAndStops() throws Exception {
		SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadow = shadowOf(manager);
		shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// The accelerometer is added to the shadow manager before launch so the host finds it when
		// it registers.
		Application app = Content.launch().get();
		final List<String> seen = new ArrayList<String>();
		SensorCallback callback = (mode, values) -> seen.add(mode + ":" + values[1]);
		app.setSensorEventListener(0, callback);
		// Of the five events sent in this test, only the second, third and fourth reach the
		// callback, as the expected log records; the first event and the mode 2 event are dropped.
		shadow.sendSensorEventToListeners(event(18, 18, 18));
		shadow.sendSensorEventToListeners(event(2, 20.5f, 9.8f));
		shadow.sendSensorEventToListeners(event(-19.5f, 0, 0));
		app.setSensorEventListener(1, callback);
		shadow.sendSensorEventToListeners(event(0, 1, 0));
		app.setSensorEventListener(2, callback);
		shadow.sendSensorEventToListeners(event(30, 30, 30));
		// Passing a null callback unregisters the listener held in the host's motionSensor field.
		app.setSensorEventListener(1, null);
		assertFalse(shadow.hasListener(ReflectionHelpers.getField(app, "motionSensor")));
		assertEquals("[0:20.5, 0:0.0, 1:1.0]", seen.toString());
	}

	@Test
	public void vibrationHonoursTheSwitchAndTheSdkLevel() throws Exception {
		// switched off before the host starts and on again after: the vibrator is still found
		ReflectionHelpers.setStaticField(Vibration.class, "vibrator", null);
		Vibration.setEnabled(false);
		Content.launch();
		Vibration.setEnabled(true);
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		Vibration.vibrate(30);
		assertEquals(30, shadowOf(vibrator).getMilliseconds());
		Vibration.setEnabled(false);
		// With the switch off, the 40 ms request is ignored, so the shadow still reports 30.
		Vibration.vibrate(40);
		Vibration.setEnabled(true);
		assertEquals(30, shadowOf(vibrator).getMilliseconds());
		int sdk = Build.VERSION.SDK_INT;
		// At SDK level 27, vibrate does nothing, as the unchanged 30 shows; the finally block
		// restores the real level for later tests.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
		try {
			Vibration.vibrate(50);
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		assertEquals(30, shadowOf(vibrator).getMilliseconds());
		Vibration.vibrate(60);
		assertEquals(60, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void cpuFrequencyReadsTheKernelFileOrZero() throws Exception {
		// The expected value is the kernel file's integer, or 0 when the file cannot be read, so
		// the test holds on hosts with or without it.
		File file = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
		int expected = 0;
		if (file.canRead()) {
			try (BufferedReader in = new BufferedReader(new FileReader(file))) {
				expected = Integer.parseInt(in.readLine().trim());
			}
		}
		assertEquals(expected, CpuFrequency.readMaxCpuFreq());
	}
}
