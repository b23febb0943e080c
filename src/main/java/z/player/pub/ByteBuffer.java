package z.player.pub;

/**
 * PCM data handed from an input plugin to the player: the valid bytes of data run from begin to
 * end.
 */
public class ByteBuffer {

  public byte data[];
  public int begin;
  public int end;

  private int bits;
  private int channels;

  public ByteBuffer(int bits, int channels) {
    this.bits = bits;
    this.channels = channels;
  }

  public int getSampleSize() {
    return bits / 8 * channels;
  }
}
