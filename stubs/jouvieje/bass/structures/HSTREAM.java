/*
 * Stand-in for the NativeBass binding of the BASS library (see README): a handle of a stream.
 */
package jouvieje.bass.structures;

public class HSTREAM extends Handle {
	public HSTREAM(int handle) {
		super(handle);
	}
}
