/*
 * Cache directory plus size and count limits, each switchable on or off.
 */
package config;

import java.io.File;

public interface CacheConfig {
	long getMaxSize();

	int getMaxCount();

	boolean isCountEnabled();

	boolean isSizeEnabled();

	File getDirectory();
}
