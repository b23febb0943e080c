/*
 * Checks the MPEG tag reader on a fixture. It then checks that the ID3v2 writer grows the file for
 * a 5000-character title, drops the artist frame, moves the audio bytes unchanged and leaves the
 * ID3v1 album readable.
 */
package z.player.input.A.A;

import static org.junit.Assert.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import z.player.input.A.B_2Test;

public class TagRulesTest {

	@Test
	public void id3Rules() throws Exception {
		File mp3 = B_2Test.fixture("tone.mp3");
		Mp3TagReader tags = new Mp3TagReader(mp3);
		// The album stands in the ID3v1 tag only, with genre number 17.
		assertNull(tags.getAlbum(2));
		assertEquals("v1 Album", tags.getAlbum(1));
		assertEquals("Rock", tags.getGenre(1));
		assertEquals("The Artist", tags.getArtist(2));

		byte before[] = Files.readAllBytes(mp3.toPath());
		RandomAccessFile file = new RandomAccessFile(mp3, "rw");
		Id3v2TagWriter writer = new Id3v2TagWriter(file);
		char title[] = new char[5000];
		Arrays.fill(title, 'x');
		writer.setTextFrame("TIT2", new String(title));
		writer.setTextFrame("TPE1", null);
		writer.write(file);
		file.close();

		byte after[] = Files.readAllBytes(mp3.toPath());
		assertTrue(after.length > before.length + 4000);
		int grown = after.length - before.length;
		// Reads the tag size the same way the writer does: four 7-bit bytes plus the 10-byte
		// header. Size bytes 0, 0, 2, 1 give 2 << 7 | 1 = 257, so the audio starts at 267.
		int audioStart = 10 + ((before[6] & 0x7f) << 21 | (before[7] & 0x7f) << 14 | (before[8] & 0x7f) << 7 | (before[9] & 0x7f));
		assertArrayEquals(Arrays.copyOfRange(before, audioStart, before.length), Arrays.copyOfRange(after, audioStart + grown, after.length));
		Mp3TagReader written = new Mp3TagReader(mp3);
		assertEquals(new String(title), written.getTitle(2));
		assertNull(written.getArtist(2));
		assertEquals("v1 Album", written.getAlbum(1));
	}
}
