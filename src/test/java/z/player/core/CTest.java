/*
 * Drives the general settings panel C.INSTANCE through its combo boxes, taken by reflection, and
 * checks both what Config returns and what the properties file in the home folder holds. The tests
 * share that single panel and the real settings file, so each panel test sets Config first and
 * then calls initialize.
 */
package z.player.core;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JComboBox;

import org.junit.Test;

import z.player.pub.AudioFormat;
import z.player.pub.Config;
import z.player.pub.DspOutput;

public class CTest {

  /**
   * Reads the private box field of that name; a renamed field fails here with
   * NoSuchFieldException.
   */
  private static JComboBox box(String name) throws Exception {
    java.lang.reflect.Field field = C.class.getDeclaredField(name);
    field.setAccessible(true);
    return (JComboBox)field.get(C.INSTANCE);
  }

  /**
   * Loads the file again, so the asserts check what was written to disk and not only what Config
   * holds in memory.
   */
  private static Properties saved() throws Exception {
    Properties saved = new Properties();
    saved.load(new FileInputStream(new File(System.getProperty("user.home"), ".player.properties")));
    return saved;
  }

  @Test
  public void settings() throws Exception {
    C.INSTANCE.initialize();
    assertEquals("Default", box("themeBox").getSelectedItem());
    assertEquals("Java Sound", box("driverBox").getSelectedItem().toString());
    assertTrue(box("deviceBox").getItemCount() > 0);

    // Index 2 of the language box must store "pt_BR", as asserted below.
    box("languageBox").setSelectedIndex(2);
    box("fpsBox").setSelectedItem("60");
    box("bufferTimeBox").setSelectedItem("5000 ms");
    box("dsBufferBox").setSelectedItem("Software");
    box("resolutionBox").setSelectedItem("24 Bits");
    box("channelsBox").setSelectedItem("2 (Stereo)");
    box("sampleRateBox").setSelectedItem("48000 Hz");
    box("themeBox").setSelectedItem("Default");

    assertEquals("pt_BR", Config.getLanguage());
    assertEquals(60, Config.getFps());
    assertEquals(5000, Config.getBufferTime());
    assertFalse(Config.isDSHardwareBuffer());
    AudioFormat format = Config.getOutputAudioFormat();
    assertEquals(24, format.bits);
    assertEquals(2, format.channels);
    assertEquals(48000, format.sampleRate);
    Properties saved = saved();
    assertEquals("Default", saved.getProperty("theme"));
    assertEquals("pt_BR", saved.getProperty("language"));
    assertEquals("60", saved.getProperty("fps"));
    assertEquals("5000", saved.getProperty("bufferTime"));
    assertEquals("false", saved.getProperty("dsHardwareBuffer"));
    assertEquals("24,2,48000", saved.getProperty("outputAudioFormat"));

    // As after a restart, the boxes show the stored choices again.
    C.INSTANCE.initialize();
    assertEquals(2, box("languageBox").getSelectedIndex());
    assertEquals("60", box("fpsBox").getSelectedItem());
    assertEquals("5000 ms", box("bufferTimeBox").getSelectedItem());
    assertEquals("Software", box("dsBufferBox").getSelectedItem());
    assertEquals("24 Bits", box("resolutionBox").getSelectedItem());
    assertEquals("2 (Stereo)", box("channelsBox").getSelectedItem());
    assertEquals("48000 Hz", box("sampleRateBox").getSelectedItem());
  }

  @Test
  public void outputRules() throws Exception {
    // Stores a device index of 99 and 12 bits, a depth that no Device flag covers; after
    // initialize the asserts expect device 0 and the default of 16 bits with channels and rate
    // left open.
    Config.setOutputDevice(99);
    Config.setOutputAudioFormat(new AudioFormat(12, 2, 44100));
    C.INSTANCE.initialize();
    assertEquals(0, Config.getOutputDevice());
    AudioFormat format = Config.getOutputAudioFormat();
    assertEquals(Config.DefaultAudioFormat.bits, format.bits);
    assertEquals(-1, format.channels);
    assertEquals(-1, format.sampleRate);
    assertEquals("16,-1,-1", saved().getProperty("outputAudioFormat"));
  }

  @Test
  public void deviceSwitch() throws Exception {
    // Full takes 24 bits and 48000 Hz, Plain only 16 bits and 44100 Hz; a lambda serves as the
    // DspOutput because getDevices is its only method.
    final DspOutput.Device full = new DspOutput.Device(), plain = new DspOutput.Device();
    full.name = "Full";
    full.support16bits = full.support24bits = full.support48000Hz = true;
    plain.name = "Plain";
    plain.support16bits = plain.support44100Hz = true;
    B.B_2 driver = new B.B_2("Two devices", () -> new DspOutput.Device[] { full, plain });
    B.getDrivers().add(driver);
    try {
      Config.setOutputDriver(driver);
      Config.setOutputDevice(0);
      Config.setOutputAudioFormat(Config.DefaultAudioFormat);
      C.INSTANCE.initialize();
      box("resolutionBox").setSelectedItem("24 Bits");
      box("sampleRateBox").setSelectedItem("48000 Hz");
      // Channels stay -1 from the default format, since only bits and rate were chosen.
      assertEquals("24,-1,48000", saved().getProperty("outputAudioFormat"));
      // Plain can take neither 24 bits nor 48000 Hz, so switching to it must store the default
      // format again.
      box("deviceBox").setSelectedIndex(1);
      assertEquals("16,-1,-1", saved().getProperty("outputAudioFormat"));
      assertEquals("16 Bits", box("resolutionBox").getSelectedItem());
    }
    finally {
      // The driver list is shared by every test, so the extra driver is removed and the stored
      // driver set back even when an assert fails.
      B.getDrivers().remove(driver);
      Config.setOutputDriver((B.B_2)B.getDrivers().get(0));
    }
  }

  @Test
  public void language() {
    Config.setLanguage("pt_BR");
    assertEquals("Tema", G.getString("settings.ThemeLabel"));
    Config.setLanguage("en_US");
    assertEquals("Theme", G.getString("settings.ThemeLabel"));
  }
}
