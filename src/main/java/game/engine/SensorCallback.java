/*
 * Receives accelerometer values together with the mode MotionSensor was configured with.
 */
package game.engine;

public interface SensorCallback {
    void onSensorValues(int mode, float[] values);
}
