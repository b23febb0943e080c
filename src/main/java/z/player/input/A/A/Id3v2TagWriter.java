package z.player.input.A.A;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;

import org.jaudiotagger.tag.id3.AbstractID3v2Tag;
import org.jaudiotagger.tag.id3.ID3v22Tag;
import org.jaudiotagger.tag.id3.ID3v23Tag;
import org.jaudiotagger.tag.id3.ID3v24Tag;
import org.jaudiotagger.tag.id3.AbstractID3v2Frame;
import org.jaudiotagger.tag.id3.framebody.AbstractFrameBodyNumberTotal;
import org.jaudiotagger.tag.id3.framebody.AbstractFrameBodyTextInfo;

/**
 * Writes the ID3v2 tag at the start of an open MPEG file. The tag is kept as ID3v2.3, whose frame
 * ids the callers use.
 */
public class Id3v2TagWriter {

	private ID3v23Tag tag;
	// Bytes of the tag that the file holds now, header included; 0 when it has none.
	private int size;

	/**
	 * Reads the ID3v2 tag at the start of the file, or starts an empty one when there is none.
	 */
	public Id3v2TagWriter(RandomAccessFile file) throws Exception {
		byte header[] = new byte[10];
		file.seek(0);
		if (file.read(header) == 10 && header[0] == 'I' && header[1] == 'D' && header[2] == '3') {
			size = 10 + ((header[6] & 0x7f) << 21 | (header[7] & 0x7f) << 14 | (header[8] & 0x7f) << 7 | (header[9] & 0x7f));
			if (header[3] == 4 && (header[5] & 0x10) != 0) {
				size += 10;
			}
			byte bytes[] = new byte[size];
			file.seek(0);
			file.readFully(bytes);
			ByteBuffer buffer = ByteBuffer.wrap(bytes);
			if (header[3] == 3) {
				tag = new ID3v23Tag(buffer, "");
			} else {
				tag = new ID3v23Tag(header[3] == 2 ? (AbstractID3v2Tag) new ID3v22Tag(buffer, "") : new ID3v24Tag(buffer, ""));
			}
		} else {
			tag = new ID3v23Tag();
		}
	}

	/**
	 * Sets the text frame frameId to value. Null or "" removes the frame.
	 */
	public void setTextFrame(String frameId, String value) {
		if (value == null || value.length() == 0) {
			tag.removeFrame(frameId);
			return;
		}
		AbstractID3v2Frame frame = tag.createFrame(frameId);
		// The track number (TRCK) has a body of its own, number and total.
		if (frame.getBody() instanceof AbstractFrameBodyNumberTotal) {
			((AbstractFrameBodyNumberTotal) frame.getBody()).setText(value);
		} else {
			((AbstractFrameBodyTextInfo) frame.getBody()).setText(value);
		}
		tag.setFrame(frame);
	}

	/**
	 * Writes the tag back in place of the old one. The audio after it is written again unchanged
	 * behind the new tag, so the file grows when the tag needs more room.
	 */
	public void write(RandomAccessFile file) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		tag.write(Channels.newChannel(out), size);
		byte audio[] = new byte[(int) (file.length() - size)];
		file.seek(size);
		file.readFully(audio);
		file.seek(0);
		file.write(out.toByteArray());
		file.write(audio);
		file.setLength(file.getFilePointer());
		size = out.size();
	}
}
