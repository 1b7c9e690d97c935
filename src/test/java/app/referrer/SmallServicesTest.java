/*
 * Robolectric tests of three small services. The install referrer proxy must send its request
 * through a binder, return the reply, and rethrow an exception the binder writes. The image disk
 * cache must respect bounds on its default limits and derive new defaults from the installed
 * instance. The clock factories must share one factory while building new clocks on wall time and
 * on elapsed realtime.
 */
package app.referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Parcel;
import android.os.SystemClock;

import cache.DiskCache;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import util.clock.Clock;
import util.clock.ElapsedRealtimeClockFactory;
import util.clock.SystemClockFactory;

@RunWith(RobolectricTestRunner.class)
public class SmallServicesTest {
	@Test
	public void theReferrerProxySendsTheTokenAndRethrowsTheRemoteError() throws Exception {
		// In-process binder: it enforces the interface token, then writes an exception for an
		// empty string or replies with the transaction code followed by the string.
		ReferrerBinder remote = new ReferrerBinder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
				data.enforceInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
				String s = data.readString();
				if (s.isEmpty()) {
					reply.writeException(new IllegalStateException("none"));
				} else {
					reply.writeNoException();
					reply.writeString(code + s);
				}
				return true;
			}
		};
		// An empty anonymous subclass is enough to build the proxy around the local binder.
		ReferrerProxy proxy = new ReferrerProxy(remote) {
		};
		assertSame(remote, proxy.asBinder());
		// The request parcel must already carry the interface token, as the binder enforces it and
		// the test writes only the string.
		Parcel request = proxy.obtainRequestParcel();
		request.writeString("x");
		// The reply "1x" shows the proxy sends transaction code 1.
		assertEquals("1x", proxy.transactRemote(request).readString());
		request = proxy.obtainRequestParcel();
		request.writeString("");
		try {
			// The exception written into the reply is rethrown with its message by transactRemote.
			proxy.transactRemote(request);
			fail();
		} catch (IllegalStateException e) {
			assertEquals("none", e.getMessage());
		}
	}

	@Test
	public void diskCacheDefaultsKeepTheirBoundsAndHalveTheCurrentLimits() {
		Context context = RuntimeEnvironment.getApplication();
		// With null in place of an instance, init builds the default cache in the "image" folder
		// under the cache dir.
		DiskCache.init(context, null);
		File dir = DiskCache.getInstance().getDirectory();
		assertEquals(new File(context.getCacheDir(), "image"), dir);
		long count = DiskCache.getInstance().getMaxCount(), size = DiskCache.getInstance().getMaxSize();
		// Shifting left by 20 multiplies by 1,048,576, so the default count must lie between 25
		// and 30 MiB and the size between 20 and 40 MiB.
		assertEquals(true, dir.isDirectory() && count >= 25 << 20 && count <= 30 << 20 && size >= 20 << 20 && size <= 40 << 20);
		// With an instance of count 0 and size 60 MiB installed, createDefault gives size 30 MiB,
		// half of 60, and count 25 MiB, the lower bound, since half of 0 falls below it.
		DiskCache.init(context, new DiskCache(0, 60 << 20, dir));
		DiskCache half = (DiskCache) DiskCache.createDefault(dir);
		assertEquals(25 << 20, half.getMaxCount());
		assertEquals(30 << 20, half.getMaxSize());
		// The installed instance with count 0 has counting off, while the new default has it on.
		assertEquals(false, DiskCache.getInstance().isCountEnabled() || !half.isCountEnabled());
	}

	@Test
	public void clockFactoriesShareOneFactoryAndBuildNewClocksOnTheirTimeSources() {
		// create() always returns one shared factory, and get() builds a clock on wall time.
		assertSame(SystemClockFactory.create(), SystemClockFactory.create());
		Clock wall = SystemClockFactory.create().get();
		// provideClock gives a different clock object from the one built through the factory.
		assertNotSame(wall, SystemClockFactory.provideClock());
		assertEquals(System.currentTimeMillis(), wall.now(), 1000);
		Clock elapsed = ElapsedRealtimeClockFactory.create().get();
		assertNotSame(elapsed, ElapsedRealtimeClockFactory.create().get());
		long t = elapsed.now();
		// Idling five seconds moves Robolectric's SystemClock, so the elapsed clock advances
		// exactly 5000 ms with it.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(t + 5000, elapsed.now());
		assertEquals(SystemClock.elapsedRealtime(), elapsed.now());
	}
}
