/*
 * Holds one mutable static string setting, token, in a class that cannot be instantiated.
 */
package util;

public final class AppConfig {

	public static String token = "appconf:stringtable.data";

	private AppConfig() {
	}
}
