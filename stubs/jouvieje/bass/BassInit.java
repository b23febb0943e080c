/*
 * Stand-in for the NativeBass binding of the BASS library (see README): there is no native
 * library to load, so the versions always agree and the libraries count as loaded.
 */
package jouvieje.bass;

public class BassInit {
	private static final int VERSION = 0x02040000;

	public static void loadLibraries() {
	}

	public static int NATIVEBASS_LIBRARY_VERSION() {
		return VERSION;
	}

	public static int NATIVEBASS_JAR_VERSION() {
		return VERSION;
	}

	public static boolean isLibrariesLoaded() {
		return true;
	}
}
