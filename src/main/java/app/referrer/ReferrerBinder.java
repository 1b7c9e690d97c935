/*
 * Binder that serves as its own IInterface by returning itself from asBinder, so it can be passed
 * wherever an interface object is expected.
 */
package app.referrer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class ReferrerBinder extends Binder implements IInterface {

	@Override
	public IBinder asBinder() {
		return this;
	}

}
