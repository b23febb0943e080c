/*
 * Exercises the input plugin B_2 through DspInput: the files it accepts, tag reading and writing
 * on MPEG and Ogg fixtures, decoding with the sample format and rate taken from Config custom
 * keys, refusal of bad input, and its settings window. Fixtures are copied to temporary folders,
 * so writes leave the test resources unchanged. Settings go to the real properties file in the
 * home folder and carry over between tests.
 */
package z.player.input.A;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.junit.Test;

import jouvieje.bass.Bass;

import z.player.pub.ByteBuffer;
import z.player.pub.Config;
import z.player.pub.DspInput;

public class B_2Test {

	/**
	 * JUnit makes a new instance for each test method, so each test gets a fresh input.
	 */
	private final B_2 input = new B_2();

	// A fresh copy of a fixture, so that a test may write it.
	public static File fixture(String name) throws Exception {
		// Makes a new folder on each call, so two copies of one fixture name never clash.
		File copy = new File(Files.createTempDirectory("zbass").toFile(), name);
		Files.copy(B_2Test.class.getResourceAsStream("/audio/" + name), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return copy;
	}

	// Plays the file to its end and gives the bytes read.
	private long decode(File f) throws Exception {
		input.play(f);
		long bytes = 0;
		// Sums end - begin of each buffer until read returns null, so only the bytes after the
		// current position count.
		for (ByteBuffer buffer = input.read(); buffer != null; buffer = input.read()) {
			bytes += buffer.end - buffer.begin;
		}
		return bytes;
	}

	@Test
	public void supportedFiles() {
		assertTrue(input.openDescription().contains("*.mp3;*.ogg;*.oga;*.aif;*.mod"));
		// "A.MP3" checks that the extension matches regardless of case.
		for (String name : new String[] { "a.mp3", "a.wav", "a.ogg", "a.mod", "A.MP3" }) {
			assertTrue(name, input.accept(new File(name)));
		}
		assertFalse(input.accept(new File("a.txt")));
		// A String naming an MP3 is refused; only a File is accepted.
		assertFalse(input.accept("a.mp3"));
	}

	@Test
	public void trackInfo() throws Exception {
		DspInput.Info info = input.getInfo(fixture("tone.mp3"));
		assertEquals("The Artist - The Title", info.display);
		assertEquals("v1 Album", info.album);
		assertEquals("Rock", info.genre);
		assertEquals(128000, info.bitrate);
		assertEquals(1000, info.lengthTime, 100);

		info = input.getInfo(fixture("tone.ogg"));
		assertEquals("Ogg Artist - Ogg Title", info.display);
		assertEquals("Ogg Album", info.album);
		assertEquals("Ogg Composer", info.composer);
		assertEquals("3", info.trackNumber);
		assertEquals(1, info.extendedInfo.length);
		assertEquals("Comment", info.extendedInfo[0].name);
		assertEquals("Hello comment", info.extendedInfo[0].value);

		// A file that isn't audio still gets an Info, with its name as the display text and a
		// length of 0.
		info = input.getInfo(fixture("notes.txt"));
		assertEquals("notes.txt", info.display);
		assertEquals(0, info.lengthTime);
		assertNull(info.artist);
	}

	@Test
	public void tagWriting() throws Exception {
		File mp3 = fixture("tone.mp3");
		// Kept to check that rewriting the tag doesn't change the audio length.
		long length = input.getInfo(mp3).lengthTime;
		DspInput.Info newInfo = new DspInput.Info();
		newInfo.artist = "New Artist";
		newInfo.title = "A much longer title than the one the file had before";
		newInfo.album = "New Album";
		newInfo.genre = "Jazz";
		newInfo.trackNumber = "7";
		newInfo.composer = "New Composer";
		newInfo.date = "2024";
		assertTrue(input.canWriteInfo(mp3));
		input.writeInfo(mp3, newInfo);

		DspInput.Info info = input.getInfo(mp3);
		assertEquals("New Artist - A much longer title than the one the file had before", info.display);
		assertEquals("New Album", info.album);
		assertEquals("Jazz", info.genre);
		assertEquals("7", info.trackNumber);
		assertEquals("New Composer", info.composer);
		assertEquals("2024", info.date);
		assertEquals(length, info.lengthTime);

		File ogg = fixture("tone.ogg");
		byte before[] = Files.readAllBytes(ogg.toPath());
		// Ogg tags can't be written, so writeInfo must return without error and leave every byte
		// as it was, also for the same file renamed without an extension.
		assertFalse(input.canWriteInfo(ogg));
		input.writeInfo(ogg, newInfo);
		assertArrayEquals(before, Files.readAllBytes(ogg.toPath()));
		File bare = new File(ogg.getParent(), "tone");
		assertTrue(ogg.renameTo(bare));
		input.writeInfo(bare, newInfo);
		assertArrayEquals(before, Files.readAllBytes(bare.toPath()));
	}

	@Test
	public void decoding() throws Exception {
		Config.setCustom(ZBassConfigFrame.SAMPLE_FORMAT_KEY, "32");
		File wav = fixture("tone.wav");
		input.play(wav);
		DspInput.Info info = input.getInfo(null);
		assertEquals(32, info.audioFormat.bits);
		assertEquals(1000, info.lengthTime);
		// The channel handle is read by reflection. The same flags query must give the same result
		// before and after getCurrentBitrate, so asking for the bitrate must leave the channel's
		// flags as they were.
		int handle = (Integer) field(input, "channel");
		int flags = Bass.BASS_ChannelFlags(handle, 0, 0);
		input.getCurrentBitrate();
		assertEquals(flags, Bass.BASS_ChannelFlags(handle, 0, 0));
		// The position must read back exactly as it was sought.
		input.seek(500);
		assertEquals(500, input.getCurrentTime());
		assertEquals(22050 * 8, decode(wav));
		// At the end of decoding, the position equals the track length.
		assertEquals(input.getInfo(null).lengthTime, input.getCurrentTime());
		input.stop();
		// After stop no track is playing, so both the Info for null and read give null.
		assertNull(input.getInfo(null));
		assertNull(input.read());

		Config.setCustom(ZBassConfigFrame.SAMPLE_FORMAT_KEY, "16");
		Config.setCustom(ZBassConfigFrame.SAMPLE_RATE_KEY, "22050");
		assertEquals(22050 * 4, decode(wav));
		assertEquals(16, input.getInfo(null).audioFormat.bits);
		long bytes = decode(fixture("test.mod"));
		info = input.getInfo(null);
		assertEquals(22050, info.audioFormat.sampleRate);
		assertEquals(2, info.audioFormat.channels);
		// Length comes from the byte count at 4 bytes a frame (16 bits, 2 channels): 441000 bytes
		// give 441000000 / 4 / 22050 = 5000 ms.
		assertEquals(bytes * 1000 / 4 / 22050, info.lengthTime);
		assertTrue(info.lengthTime > 5000);
		input.stop();
	}

	@Test
	public void refusedFiles() throws Exception {
		// A String is refused with IllegalArgumentException and a text file with
		// UnsupportedAudioFileException. Afterwards the time is 0 and read gives null, so a failed
		// play leaves no playback behind.
		try {
			input.play("tone.wav");
			fail();
		} catch (IllegalArgumentException e) {}
		try {
			input.play(fixture("notes.txt"));
			fail();
		} catch (UnsupportedAudioFileException e) {}
		assertEquals(0, input.getCurrentTime());
		assertNull(input.read());
	}

	/**
	 * Looks only at fields declared by the object's own class, not inherited ones.
	 */
	private static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void settingsWindow() throws Exception {
		// Starts compression at "0", so the single click below must give 1.
		Config.setCustom(ZBassConfigFrame.AC3_DYNAMIC_COMPRESSION_KEY, "0");
		assertTrue(input.haveDialog(1) && input.haveDialog(2));
		assertFalse(input.haveDialog(0));
		input.openDialog(2, null);
		ZBassConfigFrame frame = null;
		for (Frame f : Frame.getFrames()) {
			if (f instanceof ZBassConfigFrame && f.isVisible()) {
				frame = (ZBassConfigFrame) f;
			}
		}
		((JComboBox) field(frame, "surroundBox")).setSelectedItem("Mode 2");
		((JComboBox) field(frame, "rampingBox")).setSelectedItem("Normal");
		((JComboBox) field(frame, "interpolationBox")).setSelectedItem("Sinc");
		((JCheckBox) field(frame, "compressionCheckBox")).doClick();
		frame.dispose();

		assertEquals(4096, ZBassConfigFrame.getModSurround());
		assertEquals(512, ZBassConfigFrame.getModRamping());
		assertEquals(8388608, ZBassConfigFrame.getModInterpolation());
		assertEquals(1, ZBassConfigFrame.getAc3DynamicCompression());
		Properties saved = new Properties();
		saved.load(new FileInputStream(new File(System.getProperty("user.home"), ".player.properties")));
		assertEquals("Mode 2", saved.getProperty(ZBassConfigFrame.MOD_SURROUND_KEY));
		assertEquals("Normal", saved.getProperty(ZBassConfigFrame.MOD_RAMPING_KEY));
		assertEquals("Sinc", saved.getProperty(ZBassConfigFrame.MOD_INTERPOLATION_KEY));
		assertEquals("1", saved.getProperty(ZBassConfigFrame.AC3_DYNAMIC_COMPRESSION_KEY));
		// The MIDI voices value is expected to be saved as "128", though this test never sets it.
		assertEquals("128", saved.getProperty(ZBassConfigFrame.MIDI_MAX_VOICES_KEY));
	}
}
