/*
 * Stand-in for the NativeBass binding of the BASS library (see README): the formats a plugin
 * reads. The stand-in loads no plugin, so nothing reaches it yet.
 */
package jouvieje.bass.structures;

public class BASS_PLUGININFO {
	private final BASS_PLUGINFORM formats[];

	public BASS_PLUGININFO(BASS_PLUGINFORM formats[]) {
		this.formats = formats;
	}

	public BASS_PLUGINFORM[] getFormats() {
		return formats;
	}
}
