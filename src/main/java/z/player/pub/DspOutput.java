/*
 * Device keeps one yes/no flag per bit depth, channel count and sample rate, and
 * supportAudioFormat maps each part of an AudioFormat to its flag through three switches. A value
 * with no flag, such as 12 bits or 3 channels, takes the default branch and counts as unsupported.
 */
package z.player.pub;

/**
 * Output plugin: lists the devices it can play on and what each of them supports.
 */
public interface DspOutput {

  /**
   * A new Device has every flag false, so it supports no format until a driver sets them.
   */
  public static class Device {
    public String name;

    public boolean support8bits;
    public boolean support16bits;
    public boolean support24bits;
    public boolean support32bits;

    public boolean supportMono;
    public boolean supportStereo;
    public boolean supportQuad;
    public boolean support5Point1;
    public boolean support7Point1;

    public boolean support8000Hz;
    public boolean support11025Hz;
    public boolean support12000Hz;
    public boolean support16000Hz;
    public boolean support22050Hz;
    public boolean support24000Hz;
    public boolean support32000Hz;
    public boolean support36000Hz;
    public boolean support44100Hz;
    public boolean support48000Hz;
    public boolean support64000Hz;
    public boolean support72000Hz;
    public boolean support88200Hz;
    public boolean support96000Hz;
    public boolean support192000Hz;

    /**
     * True when the bits are supported, and the channels and sample rate are each -1 (as the
     * input) or supported.
     */
    public boolean supportAudioFormat(AudioFormat f) {
      // Bits have no -1 escape, so -1 bits gives false. (24, -1, 48000) is true on a device with
      // 24 bits and 48000 Hz set; on a device with only 16 bits and 44100 Hz, supportBits(24)
      // already gives false.
      return supportBits(f.bits) && (f.channels == -1 || supportChannels(f.channels))
          && (f.sampleRate == -1 || supportSampleRate(f.sampleRate));
    }

    private boolean supportBits(int bits) {
      switch (bits) {
        case 8: return support8bits;
        case 16: return support16bits;
        case 24: return support24bits;
        case 32: return support32bits;
        default: return false;
      }
    }

    private boolean supportChannels(int channels) {
      switch (channels) {
        case 1: return supportMono;
        case 2: return supportStereo;
        case 4: return supportQuad;
        case 6: return support5Point1;
        case 8: return support7Point1;
        default: return false;
      }
    }

    private boolean supportSampleRate(int sampleRate) {
      // Only these exact rates match, so 44000 is refused even though it is close to 44100.
      switch (sampleRate) {
        case 8000: return support8000Hz;
        case 11025: return support11025Hz;
        case 12000: return support12000Hz;
        case 16000: return support16000Hz;
        case 22050: return support22050Hz;
        case 24000: return support24000Hz;
        case 32000: return support32000Hz;
        case 36000: return support36000Hz;
        case 44100: return support44100Hz;
        case 48000: return support48000Hz;
        case 64000: return support64000Hz;
        case 72000: return support72000Hz;
        case 88200: return support88200Hz;
        case 96000: return support96000Hz;
        case 192000: return support192000Hz;
        default: return false;
      }
    }
  }

  Device[] getDevices();
}
