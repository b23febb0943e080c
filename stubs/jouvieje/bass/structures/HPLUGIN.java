/*
 * Stand-in for the NativeBass binding of the BASS library (see README): a handle of a plugin.
 */
package jouvieje.bass.structures;

public class HPLUGIN extends Handle {
	public HPLUGIN(int handle) {
		super(handle);
	}
}
