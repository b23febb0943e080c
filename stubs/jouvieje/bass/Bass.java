/*
 * Stand-in for the NativeBass binding and the BASS library (see README). It decodes for real by
 * handing on to served packages: streams (WAV, AIFF, MP3, Ogg Vorbis) through Java Sound with
 * mp3spi and vorbisspi, music modules (MOD, XM, S3M, IT) through JavaMod. Every channel is a
 * decoding channel that is decoded whole when it is opened, as with the prescan flag, so its
 * length is exact. Samples are 16-bit signed, or 32-bit float with BASS_SAMPLE_FLOAT (0x100),
 * little-endian with the channels interleaved. A module is rendered in stereo at the given rate,
 * and a jump that would loop it forever is passed over, so that it ends.
 * Of the module flags, no interpolation (0x10000) and sinc interpolation (0x800000) choose
 * JavaMod's none and windowed FIR interpolation (linear otherwise), and either surround mode
 * (0x800, 0x1000) JavaMod's wide stereo mix; the ramping flags are left aside. Native plugins
 * can't be loaded, and the config values are only kept.
 */
package jouvieje.bass;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import de.quippy.javamod.io.SoundOutputStream;
import de.quippy.javamod.io.wav.WaveFile;
import de.quippy.javamod.mixer.dsp.AudioProcessor;
import de.quippy.javamod.multimedia.mod.ModMixer;
import de.quippy.javamod.multimedia.mod.loader.ModuleFactory;

import jouvieje.bass.structures.BASS_CHANNELINFO;
import jouvieje.bass.structures.BASS_PLUGININFO;
import jouvieje.bass.structures.BASS_PLUGINFORM;
import jouvieje.bass.structures.HMUSIC;
import jouvieje.bass.structures.HPLUGIN;
import jouvieje.bass.structures.HSTREAM;

public class Bass {
	private static final int BASS_OK = 0;
	private static final int BASS_ERROR_FILEOPEN = 2;
	private static final int BASS_ERROR_HANDLE = 5;
	private static final int BASS_ERROR_POSITION = 7;
	private static final int BASS_ERROR_FILEFORM = 41;
	private static final int BASS_ERROR_ENDED = 45;
	private static final int BASS_SAMPLE_FLOAT = 0x100;

	private static class Channel {
		byte data[];
		int position;
		int freq;
		int chans;
		int frameBytes;
		int flags;
	}

	private static final Map<Integer, Object> config = new HashMap<Integer, Object>();
	private static final Map<Integer, Channel> channels = new HashMap<Integer, Channel>();
	private static int nextHandle = 1;
	private static int error = BASS_OK;

	// JavaMod's module loaders register themselves when their classes load.
	static {
		try {
			for (String loader : new String[] { "ProTrackerMod", "XMMod", "ScreamTrackerOldMod", "ScreamTrackerMod", "ImpulseTrackerMod" }) {
				Class.forName("de.quippy.javamod.multimedia.mod.loader.tracker." + loader);
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static synchronized boolean BASS_SetConfig(int option, int value) {
		config.put(option, value);
		return ok();
	}

	public static synchronized boolean BASS_SetConfigPtr(int option, ByteBuffer value) {
		config.put(option, value);
		return ok();
	}

	public static synchronized boolean BASS_Init(int device, int freq, int flags, ByteBuffer win, ByteBuffer clsid) {
		return ok();
	}

	public static synchronized HPLUGIN BASS_PluginLoad(String file, int flags) {
		error = BASS_ERROR_FILEOPEN;
		return null;
	}

	public static synchronized BASS_PLUGININFO BASS_PluginGetInfo(HPLUGIN plugin) {
		error = BASS_ERROR_HANDLE;
		return new BASS_PLUGININFO(new BASS_PLUGINFORM[0]);
	}

	public static synchronized int BASS_ErrorGetCode() {
		return error;
	}

	public static synchronized HSTREAM BASS_StreamCreateFile(boolean mem, String file, long offset, long length, int flags) {
		try {
			int handle = open(AudioSystem.getAudioInputStream(new File(file)), flags);
			return handle == 0 ? null : new HSTREAM(handle);
		} catch (Exception e) {
			return failed(e);
		}
	}

	public static synchronized HMUSIC BASS_MusicLoad(boolean mem, String file, long offset, int length, int flags, int freq) {
		try {
			final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
			final AudioFormat format[] = new AudioFormat[1];
			int interpolation = (flags & 0x10000) != 0 ? 0 : (flags & 0x800000) != 0 ? 3 : 1;
			ModMixer mixer = new ModMixer(ModuleFactory.getInstance(new File(file)), 16, 2, freq, interpolation,
					(flags & 0x1800) != 0, false, false, 2, 250);
			mixer.setSoundOutputStream(new SoundOutputStream() {
				public void writeSampleData(byte[] b, int off, int len) { pcm.write(b, off, len); }
				public void changeAudioFormatTo(AudioFormat f) { format[0] = f; }
				public AudioFormat getAudioFormat() { return format[0]; }
				public boolean isInitialized() { return true; }
				public boolean matches(SoundOutputStream s) { return s == this; }
				public void open() {}
				public void close() {}
				public void closeAllDevices() {}
				public void startLine() {}
				public void stopLine() {}
				public void setInternalFramePosition(long position) {}
				public long getFramePosition() { return pcm.size() / format[0].getFrameSize(); }
				public void setVolume(float volume) {}
				public void setBalance(float balance) {}
				public void setAudioProcessor(AudioProcessor processor) {}
				public void setExportFile(File f) {}
				public void setWaveExportFile(WaveFile f) {}
				public void setPlayDuringExport(boolean play) {}
				public void setKeepSilent(boolean silent) {}
			});
			mixer.startPlayback();
			byte data[] = pcm.toByteArray();
			int handle = open(new AudioInputStream(new ByteArrayInputStream(data), format[0], data.length / format[0].getFrameSize()), flags);
			return handle == 0 ? null : new HMUSIC(handle);
		} catch (Exception e) {
			return failed(e);
		}
	}

	/**
	 * Decodes the whole stream to 16-bit signed or, with the float flag, 32-bit float samples and
	 * keeps it under a new handle. 0 when there is nothing to decode.
	 */
	private static int open(AudioInputStream in, int flags) throws Exception {
		AudioFormat source = in.getFormat();
		float rate = source.getSampleRate();
		int chans = source.getChannels();
		in = AudioSystem.getAudioInputStream(new AudioFormat(rate, 16, chans, true, false), in);
		if ((flags & BASS_SAMPLE_FLOAT) != 0)
			in = AudioSystem.getAudioInputStream(new AudioFormat(AudioFormat.Encoding.PCM_FLOAT, rate, 32, chans, chans * 4, rate, false), in);
		Channel channel = new Channel();
		channel.data = in.readAllBytes();
		in.close();
		if (channel.data.length == 0) {
			error = BASS_ERROR_FILEFORM;
			return 0;
		}
		channel.freq = (int)rate;
		channel.chans = chans;
		channel.frameBytes = in.getFormat().getFrameSize();
		channel.flags = flags;
		channels.put(nextHandle, channel);
		ok();
		return nextHandle++;
	}

	// A file that can't be opened, or one that can't be read as that kind of channel.
	private static <T> T failed(Exception e) {
		error = e instanceof java.io.FileNotFoundException ? BASS_ERROR_FILEOPEN : BASS_ERROR_FILEFORM;
		return null;
	}

	private static boolean ok() {
		error = BASS_OK;
		return true;
	}

	private static Channel channel(int handle) {
		Channel channel = channels.get(handle);
		error = channel == null ? BASS_ERROR_HANDLE : BASS_OK;
		return channel;
	}

	public static synchronized boolean BASS_StreamFree(HSTREAM stream) {
		return free(stream.asInt());
	}

	public static synchronized boolean BASS_MusicFree(HMUSIC music) {
		return free(music.asInt());
	}

	private static boolean free(int handle) {
		return channel(handle) != null && channels.remove(handle) != null;
	}

	public static synchronized long BASS_ChannelGetLength(int handle, int mode) {
		Channel channel = channel(handle);
		return channel == null ? -1 : channel.data.length;
	}

	public static synchronized double BASS_ChannelBytes2Seconds(int handle, long bytes) {
		Channel channel = channel(handle);
		if (channel == null)
			return -1;
		return (double)bytes / channel.frameBytes / channel.freq;
	}

	public static synchronized long BASS_ChannelGetPosition(int handle, int mode) {
		Channel channel = channel(handle);
		return channel == null ? -1 : channel.position;
	}

	public static synchronized boolean BASS_ChannelSetPosition(int handle, long position, int mode) {
		Channel channel = channel(handle);
		if (channel == null)
			return false;
		if (position < 0 || position > channel.data.length) {
			error = BASS_ERROR_POSITION;
			return false;
		}
		channel.position = (int)position;
		return true;
	}

	public static synchronized boolean BASS_ChannelGetInfo(int handle, BASS_CHANNELINFO info) {
		Channel channel = channel(handle);
		if (channel == null)
			return false;
		info.set(channel.freq, channel.chans, channel.flags);
		return true;
	}

	/**
	 * Copies up to length bytes from the position into the buffer, from its start and without
	 * moving its position, as the library writes into native memory.
	 */
	public static synchronized int BASS_ChannelGetData(int handle, ByteBuffer buffer, int length) {
		Channel channel = channel(handle);
		if (channel == null)
			return -1;
		int count = Math.min(length, channel.data.length - channel.position);
		if (count <= 0) {
			error = BASS_ERROR_ENDED;
			return -1;
		}
		buffer.duplicate().put(channel.data, channel.position, count);
		channel.position += count;
		return count;
	}

	// 1 (playing) while data remains, 0 (stopped) after the end.
	public static synchronized int BASS_ChannelIsActive(int handle) {
		Channel channel = channel(handle);
		return channel != null && channel.position < channel.data.length ? 1 : 0;
	}

	public static synchronized int BASS_ChannelFlags(int handle, int flags, int mask) {
		Channel channel = channel(handle);
		if (channel == null)
			return -1;
		channel.flags = (channel.flags & ~mask) | (flags & mask);
		return channel.flags;
	}
}
