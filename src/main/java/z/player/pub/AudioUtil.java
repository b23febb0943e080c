package z.player.pub;

/**
 * Conversions between byte counts and times of a PCM stream. The sample size is the byte count of
 * one frame, all channels together.
 */
public class AudioUtil {

  public static AudioFormat buildAudioFormat(int bits, int channels, int sampleRate) {
    return new AudioFormat(bits, channels, sampleRate);
  }

  public static long sizeToMilis(long size, int sampleSize, int sampleRate) {
    return size / sampleSize * 1000 / sampleRate;
  }

  // Always a whole number of frames, so a seek never lands inside a frame.
  public static long milisToSize(long milis, int sampleSize, int sampleRate) {
    return milis * sampleRate / 1000 * sampleSize;
  }
}
