/*
 * Static Android helpers that answer device questions: whether a given package, such as the Play
 * Store, is installed, and whether external storage is mounted for use.
 */
package platform.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

public final class DeviceUtils {

    public static boolean isPlayStoreInstalled(Context context) {
        String packageID = "com.android.vending";
        return isPackageInstalled(context, packageID);
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Uses getApplicationInfo as a presence probe: a NameNotFoundException means no such package,
     * so false is returned instead of the exception escaping.
     */
    public static boolean isPackageInstalled(Context context, String packageID) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getApplicationInfo(packageID, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
