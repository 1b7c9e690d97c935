/*
 * Client-side proxy for a remote binder service identified by a fixed interface descriptor. A
 * subclass builds a request with obtainRequestParcel, writes its arguments, then passes it to
 * transactRemote. That method sends transaction code 1 and returns the reply parcel, which the
 * caller then owns and must recycle.
 */
package app.referrer;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ReferrerProxy implements IInterface {
	
	private final IBinder remote;
	private final String descriptor;
	
	protected final Parcel obtainRequestParcel() {
		android.os.Parcel parcel = Parcel.obtain();
		parcel.writeInterfaceToken(descriptor);
		return parcel;
	}

	protected final Parcel transactRemote(Parcel payload)
			throws RemoteException {
		
		Parcel parcel = Parcel.obtain();
		
		try {
			remote.transact(1, payload, parcel, 0x00000000);
			// readException rethrows any exception the remote side wrote into the reply, so remote
			// errors surface here.
			parcel.readException();
		} catch (RuntimeException | RemoteException e) {
			// On failure the caller never receives the reply, so it is recycled here; the finally
			// block recycles the payload in every case.
			parcel.recycle();
			throw e;
		} finally {
			payload.recycle();
		}
		return parcel;
	}

	protected ReferrerProxy(IBinder remote) {
		this.remote = remote;
		this.descriptor = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";
	}

	@Override
	public final IBinder asBinder() {
		return remote;
	}
}
