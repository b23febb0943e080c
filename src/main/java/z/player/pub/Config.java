/*
 * Getters read the loaded properties at each call and fall back to a fixed default when a key is
 * absent. Numbers are parsed as they are read, so a stored value that isn't a number makes that
 * getter throw NumberFormatException. The output driver is stored by name and looked up in B's
 * list, and the output format is stored as one comma-joined string.
 */
package z.player.pub;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

import z.player.core.B;

/**
 * The player's settings. They are kept in a properties file in the user's home folder, read once
 * and saved again on every set.
 */
public class Config {

  /**
   * 16 bits, with channels and sample rate as the input.
   */
  public static AudioFormat DefaultAudioFormat = new AudioFormat(16, -1, -1);

  private static final File file = new File(System.getProperty("user.home"), ".player.properties");
  private static final Properties properties = new Properties();

  static {
    // A missing file is no error, since every getter has a default; a failed load is only
    // reported, so the class still initializes.
    if (file.exists()) {
      try (InputStream in = new FileInputStream(file)) {
        properties.load(in);
      }
      catch (Exception e) {
        Util.catchException(e);
      }
    }
  }

  /**
   * Synchronized so that two setters can't write the file at the same time; each write stores
   * every key, not just the changed one.
   */
  private static synchronized void set(String key, String value) {
    properties.setProperty(key, value);
    file.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(file)) {
      properties.store(out, "Player settings");
    }
    catch (Exception e) {
      Util.catchException(e);
    }
  }

  /**
   * Custom keys share the one file with the player's own keys, so a plugin key must not reuse
   * names such as theme or fps.
   */
  public static String getCustom(String key, String defaultValue) {
    return properties.getProperty(key, defaultValue);
  }

  public static void setCustom(String key, String value) {
    set(key, value);
  }

  public static String getTheme() {
    return properties.getProperty("theme", "Default");
  }

  public static void setTheme(String theme) {
    set("theme", theme);
  }

  public static String getLanguage() {
    return properties.getProperty("language", "");
  }

  public static void setLanguage(String language) {
    set("language", language);
  }

  public static int getFps() {
    return Integer.parseInt(properties.getProperty("fps", "30"));
  }

  public static void setFps(int fps) {
    set("fps", Integer.toString(fps));
  }

  public static long getBufferTime() {
    return Long.parseLong(properties.getProperty("bufferTime", "1000"));
  }

  public static void setBufferTime(long bufferTime) {
    set("bufferTime", Long.toString(bufferTime));
  }

  public static boolean isDSHardwareBuffer() {
    return Boolean.parseBoolean(properties.getProperty("dsHardwareBuffer", "true"));
  }

  public static void setDSHardwareBuffer(boolean hardware) {
    set("dsHardwareBuffer", Boolean.toString(hardware));
  }

  /**
   * The driver stored by name, or the first driver while none is stored.
   */
  public static B.B_2 getOutputDriver() {
    List drivers = B.getDrivers();
    String name = properties.getProperty("outputDriver");
    for (int i = 0; i < drivers.size(); ++i)
      if (drivers.get(i).toString().equals(name))
        return (B.B_2)drivers.get(i);
    // A stored name with no matching driver gives null rather than the first driver; only a
    // missing name falls back to the first, and an empty list gives null either way.
    return name == null && drivers.size() > 0 ? (B.B_2)drivers.get(0) : null;
  }

  public static void setOutputDriver(B.B_2 driver) {
    set("outputDriver", driver.toString());
  }

  public static int getOutputDevice() {
    return Integer.parseInt(properties.getProperty("outputDevice", "0"));
  }

  public static void setOutputDevice(int device) {
    set("outputDevice", Integer.toString(device));
  }

  public static AudioFormat getOutputAudioFormat() {
    String format = properties.getProperty("outputAudioFormat");
    // Returns the shared DefaultAudioFormat object itself, so changing its fields changes the
    // default for every caller.
    if (format == null)
      return DefaultAudioFormat;
    String values[] = format.split(",");
    // For example, "24,2,48000" gives 24 bits, 2 channels and 48000 Hz.
    return new AudioFormat(Integer.parseInt(values[0]), Integer.parseInt(values[1]), Integer.parseInt(values[2]));
  }

  public static void setOutputAudioFormat(AudioFormat format) {
    set("outputAudioFormat", format.bits + "," + format.channels + "," + format.sampleRate);
  }
}
