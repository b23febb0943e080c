/*
 * Stand-in for the NativeBass binding of the BASS library (see README): a channel's sample rate,
 * channel count and flags, as BASS_ChannelGetInfo fills them.
 */
package jouvieje.bass.structures;

public class BASS_CHANNELINFO {
	private int freq;
	private int chans;
	private int flags;

	public static BASS_CHANNELINFO allocate() {
		return new BASS_CHANNELINFO();
	}

	public void release() {
	}

	public void set(int freq, int chans, int flags) {
		this.freq = freq;
		this.chans = chans;
		this.flags = flags;
	}

	public int getFreq() {
		return freq;
	}

	public int getChannels() {
		return chans;
	}

	public int getFlags() {
		return flags;
	}
}
