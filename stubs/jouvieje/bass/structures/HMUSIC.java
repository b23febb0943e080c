/*
 * Stand-in for the NativeBass binding of the BASS library (see README): a handle of a music module.
 */
package jouvieje.bass.structures;

public class HMUSIC extends Handle {
	public HMUSIC(int handle) {
		super(handle);
	}
}
