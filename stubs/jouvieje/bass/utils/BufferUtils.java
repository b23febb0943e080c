/*
 * Stand-in for the NativeBass binding of the BASS library (see README): native buffers, here
 * direct NIO buffers; a buffer serves as its own pointer.
 */
package jouvieje.bass.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BufferUtils {

	public static ByteBuffer newByteBuffer(int capacity) {
		return ByteBuffer.allocateDirect(capacity).order(ByteOrder.nativeOrder());
	}

	// The string's bytes and a terminating 0, as C reads a string.
	public static ByteBuffer fromString(String s) {
		byte bytes[] = s.getBytes();
		ByteBuffer buffer = newByteBuffer(bytes.length + 1);
		buffer.put(bytes).put((byte)0).rewind();
		return buffer;
	}

	public static ByteBuffer asPointer(ByteBuffer buffer) {
		return buffer;
	}
}
