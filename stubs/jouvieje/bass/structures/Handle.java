/*
 * Stand-in for the NativeBass binding of the BASS library (see README): a handle, a non-zero
 * number that Bass gives out.
 */
package jouvieje.bass.structures;

public class Handle {
	private final int handle;

	public Handle(int handle) {
		this.handle = handle;
	}

	public int asInt() {
		return handle;
	}
}
