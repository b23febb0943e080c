/*
 * Declares what the player asks of an input plugin: which files it accepts and how it describes
 * them, tag reading and writing through Info, dialogs by type number, and playback through play,
 * read, seek and stop.
 */
package z.player.pub;

/**
 * Input plugin: decodes the files it accepts to PCM buffers and reads and writes their tags.
 */
public interface DspInput {

  public static class ExtendedInfo {
    public int type;
    public String name;
    public String value;
  }

  public static class Info {
    public String display;
    public String artist;
    public String title;
    public String album;
    public String genre;
    public String composer;
    public String date;
    public String trackNumber;
    public String albumArtist;
    public int bitrate;
    public long lengthTime;
    public AudioFormat audioFormat;
    public ExtendedInfo extendedInfo[];
  }

  /**
   * Objects are passed untyped; the tests pass a File, or null for the track that is playing.
   */
  Info getInfo(Object obj);

  boolean canWriteInfo(Object obj);

  void writeInfo(Object obj, Info newInfo) throws Exception;

  boolean haveDialog(int type);

  void openDialog(int type, Object obj);

  boolean isStreaming();

  String openDescription();

  boolean accept(Object obj);

  long getCurrentTime();

  int getCurrentBitrate();

  boolean canSeek();

  void play(Object obj) throws Exception;

  void stop();

  void seek(long seek) throws Exception;

  ByteBuffer read() throws Exception;
}
