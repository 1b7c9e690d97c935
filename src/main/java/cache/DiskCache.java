/*
 * Holds disk cache limits (a maximum count, a maximum size, a flag for each, and a directory) and
 * keeps one process-wide configuration in a static field. init stores a given configuration or
 * builds a default under an "image" folder in the app cache directory; getInstance returns it and
 * stays null until init runs.
 */
package cache;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import config.CacheConfig;

import java.io.File;

public class DiskCache implements CacheConfig, Cloneable {
	
	private static volatile CacheConfig instance;

	private int maxCount;
	private long maxSize;
	private boolean countEnabled;
	private boolean sizeEnabled;
	private File directory;

	public DiskCache(int maxCount, long maxSize, File directory) {
		// A zero limit turns that limit off, so maxCount 0 gives countEnabled false.
		this(maxCount, maxSize, maxCount != 0, maxSize != 0, directory);
	}

	public DiskCache(int maxCount, long maxSize, boolean countEnabled, boolean sizeEnabled, File directory) {
		this.maxSize = maxSize;
		this.maxCount = maxCount;
		this.countEnabled = countEnabled;
		this.sizeEnabled = sizeEnabled;
		this.directory = directory;
	}

	private static long availableDiskSpace() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // The long cast makes the product long, so large block counts don't overflow int.
        return stat.getAvailableBlocks() * (long) stat.getBlockSize();
    }
	
	public static void init(Context appContext, CacheConfig cache) {
		if (cache != null) {
			instance = cache;
		} else {
			instance = createDefault(new File(appContext.getCacheDir(), "image"));
		}
	}
	
	public static CacheConfig getInstance() {
		return instance;
	}
	
	public static CacheConfig createDefault(File diskCacheDir) {
		diskCacheDir.mkdirs();
		int maxCount;
		long maxSize;
		// With no configuration yet, limits come from heap and free disk; otherwise they are half
		// of the current ones.
		if (instance == null) {
			// With a 256 MiB heap, 268435456 / 16 = 16777216, which is below the 30 MiB cap and is
			// then raised to the 25 MiB floor below.
			maxCount = (int) Math.min(Long.valueOf(Runtime.getRuntime().maxMemory()).intValue() / 16, 30 * 1024 * 1024);
			maxSize = Math.min(availableDiskSpace() / 16, 40 * 1024 * 1024); 
		} else {
			maxCount = Math.min(instance.getMaxCount() / 2, 30 * 1024 * 1024);
			maxSize = Math.min(instance.getMaxSize() / 2, 40 * 1024 * 1024); 
		}
		maxSize = Math.max(maxSize, 20 * 1024 * 1024);
		maxCount = Math.max(maxCount, 25 * 1024 * 1024);
		return new DiskCache(maxCount, maxSize, diskCacheDir);
	}

	@Override
	public long getMaxSize() {
		return maxSize;
	}

	@Override
	public int getMaxCount() {
		return maxCount;
	}

	@Override
	public boolean isCountEnabled() {
		return countEnabled;
	}

	@Override
	public boolean isSizeEnabled() {
		return sizeEnabled;
	}

	@Override
	public File getDirectory() {
		return directory;
	}

}
