/*
 * Stand-in for the NativeBass binding of the BASS library (see README): one format of a plugin,
 * with its file extensions such as "*.flac".
 */
package jouvieje.bass.structures;

public class BASS_PLUGINFORM {
	private final String exts;

	public BASS_PLUGINFORM(String exts) {
		this.exts = exts;
	}

	public String getExts() {
		return exts;
	}
}
