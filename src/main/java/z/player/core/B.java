/*
 * Keeps the registry of output drivers and the Java Sound driver that fills it when the class
 * loads. Each entry pairs a display name with a DspOutput. Config stores the chosen driver by that
 * name and finds it again by matching toString. The Java Sound driver builds one Device per mixer
 * that can play, and probes a fixed set of PCM formats to fill that device's flags.
 */
package z.player.core;

import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

import z.player.pub.DspOutput;

/**
 * The output drivers.
 */
public class B {

  /**
   * A driver entry of the driver box: its output and its name.
   */
  public static class B_2 {
    /**
     * Shown as the entry's text and saved by Config as the driver's key; Config returns the first
     * entry whose name matches.
     */
    private final String name;
    private final DspOutput output;

    B_2(String name, DspOutput output) {
      this.name = name;
      this.output = output;
    }

    public DspOutput getOutput() {
      return output;
    }

    public String toString() {
      return name;
    }
  }

  /**
   * getDrivers returns this list itself, not a copy, so an entry added or removed through it, as
   * CTest does, is seen by every later caller.
   */
  private static final List drivers = new ArrayList();

  static {
    drivers.add(new B_2("Java Sound", new JavaSoundOutput()));
  }

  public static List getDrivers() {
    return drivers;
  }

  /**
   * Output through Java Sound: each mixer that offers a SourceDataLine is a device.
   */
  private static class JavaSoundOutput implements DspOutput {

    public Device[] getDevices() {
      List devices = new ArrayList();
      Mixer.Info infos[] = AudioSystem.getMixerInfo();
      for (int index = 0; index < infos.length; index++) {
        Mixer mixer = AudioSystem.getMixer(infos[index]);
        // A mixer that can't give any SourceDataLine is left out, so device indexes count only the
        // mixers that can play.
        if (!mixer.isLineSupported(new DataLine.Info(SourceDataLine.class, null)))
          continue;
        Device device = new Device();
        device.name = infos[index].getName();
        device.support8bits = supports(mixer, 8, -1, -1);
        device.support16bits = supports(mixer, 16, -1, -1);
        device.support24bits = supports(mixer, 24, -1, -1);
        device.support32bits = supports(mixer, 32, -1, -1);
        device.supportMono = supports(mixer, 16, 1, -1);
        device.supportStereo = supports(mixer, 16, 2, -1);
        device.supportQuad = supports(mixer, 16, 4, -1);
        device.support5Point1 = supports(mixer, 16, 6, -1);
        device.support7Point1 = supports(mixer, 16, 8, -1);
        device.support8000Hz = supports(mixer, 16, -1, 8000);
        device.support11025Hz = supports(mixer, 16, -1, 11025);
        device.support12000Hz = supports(mixer, 16, -1, 12000);
        device.support16000Hz = supports(mixer, 16, -1, 16000);
        device.support22050Hz = supports(mixer, 16, -1, 22050);
        device.support24000Hz = supports(mixer, 16, -1, 24000);
        device.support32000Hz = supports(mixer, 16, -1, 32000);
        device.support36000Hz = supports(mixer, 16, -1, 36000);
        device.support44100Hz = supports(mixer, 16, -1, 44100);
        device.support48000Hz = supports(mixer, 16, -1, 48000);
        device.support64000Hz = supports(mixer, 16, -1, 64000);
        device.support72000Hz = supports(mixer, 16, -1, 72000);
        device.support88200Hz = supports(mixer, 16, -1, 88200);
        device.support96000Hz = supports(mixer, 16, -1, 96000);
        device.support192000Hz = supports(mixer, 16, -1, 192000);
        devices.add(device);
      }
      // Gives an empty array, not null, when no mixer qualifies.
      return (Device[])devices.toArray(new Device[devices.size()]);
    }

    // -1 leaves that part of the format open (AudioSystem.NOT_SPECIFIED). PCM signed, little-endian;
    // channels and rates are asked with 16 bits, since a line lists no format of open bits.
    private static boolean supports(Mixer mixer, int bits, int channels, int sampleRate) {
      // The frame size is bits / 8 * channels when both are known, so 16 bits and 2 channels give
      // 4 bytes; when either is open it is -1 as well. The frame rate is the sample rate, as for
      // any PCM format.
      javax.sound.sampled.AudioFormat format = new javax.sound.sampled.AudioFormat(
          javax.sound.sampled.AudioFormat.Encoding.PCM_SIGNED, sampleRate, bits, channels,
          bits > 0 && channels > 0 ? bits / 8 * channels : -1, sampleRate, false);
      return mixer.isLineSupported(new DataLine.Info(SourceDataLine.class, format));
    }
  }
}
