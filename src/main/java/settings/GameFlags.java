/*
 * Static settings shared across the program; version holds the save format version that
 * SaveManager reads and checks.
 */
package settings;

/**
 * game flags
 */
public class GameFlags {
	
	public static boolean debugMode = false;
	public static boolean verbose = false;
	public static int defaultSize = 30;
	public static boolean soundOn = false;
	public static int defaultScale = 30;
	public static boolean recordingEnabled = false;
	public static int version;
	public static String serverUrl;
}
