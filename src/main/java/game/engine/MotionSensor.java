/*
 * Forwards accelerometer readings to a SensorCallback, either every reading or only strong ones,
 * depending on the configured mode. The constructor looks up the default accelerometer; start
 * registers this listener, and stop or dispose unregisters it. configure may run before or after
 * start, and events that arrive while no callback is set are dropped.
 */
package game.engine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.engine.platform.host.Application;

import contract.Disposable;

public class MotionSensor implements SensorEventListener, Disposable {
    private SensorManager sensorManager;
    private Sensor sensor;
    private SensorCallback callback;
    private int mode;

    public MotionSensor(Application application) {
        sensorManager = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public void start() {
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        // Unregisters this listener from every sensor, so start can register it again later.
        sensorManager.unregisterListener(this);
    }

    /**
     * Mode 0 reports only readings with an axis above 19 in magnitude, mode 1 reports all
     * readings, and any other mode reports none.
     */
    public void configure(int mode, SensorCallback callback) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (this.callback == null) return;
        float[] values = event.values;
        int mode = this.mode;
        if (mode == 0) {
            // режим 0: сообщаем только о резких движениях
            float x = values[0], y = values[1], z = values[2];
            // Strict comparison per axis in m/s²: a reading of 19.5 on y passes, while exactly 19
            // does not.
            if (Math.abs(x) > 19 || Math.abs(y) > 19 || Math.abs(z) > 19) {
                this.callback.onSensorValues(this.mode, values);
            }
            return;
        }
        if (mode == 1) {
            this.callback.onSensorValues(mode, values);
        }
    }

    @Override
    public void dispose() {
        stop();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
