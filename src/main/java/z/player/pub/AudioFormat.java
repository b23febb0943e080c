package z.player.pub;

/**
 * Sample format of a PCM stream. A channel count or sample rate of -1 means "as the input".
 */
public class AudioFormat {

  public int bits;
  public int channels;
  public int sampleRate;

  public AudioFormat(int bits, int channels, int sampleRate) {
    this.bits = bits;
    this.channels = channels;
    this.sampleRate = sampleRate;
  }
}
