package game.engine;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;

import com.engine.platform.host.Application;

/**
 * Static vibration helper that can be switched off at runtime.
 */
public final class Vibration {

    private static Vibrator vibrator;
    private static boolean enabled = true;

    public static void vibrate(int duration) {
        if (isSupported())
            vibrator.vibrate(duration);
    }

    /**
     * The vibrator is looked up whatever the setting, so vibrate finds it once vibration is
     * switched on again.
     */
    public static void init(Application app) {
        vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    private static boolean isSupported() {
        int sdk = Build.VERSION.SDK_INT;
        // These SDK levels never vibrate, whatever the setting.
        if(sdk == 19 || sdk == 20 || sdk == 27) return false;
        return enabled;
    }

}
