/*
 * Checks that a device set for 16-bit, stereo and 44100 Hz accepts only formats matching those
 * flags, so any other depth, channel count or rate is refused.
 */
package z.player.pub;

import static org.junit.Assert.*;

import org.junit.Test;

public class DeviceTest {

  @Test
  public void supportAudioFormat() {
    DspOutput.Device device = new DspOutput.Device();
    device.support16bits = true;
    device.supportStereo = true;
    device.support44100Hz = true;
    assertTrue(device.supportAudioFormat(new AudioFormat(16, 2, 44100)));
    // Channels and rate of -1 still pass when the bits match.
    assertTrue(device.supportAudioFormat(new AudioFormat(16, -1, -1)));
    assertFalse(device.supportAudioFormat(new AudioFormat(24, 2, 44100)));
    assertFalse(device.supportAudioFormat(new AudioFormat(12, -1, -1)));
    // Mono is refused because only supportStereo was set.
    assertFalse(device.supportAudioFormat(new AudioFormat(16, 1, 44100)));
    assertFalse(device.supportAudioFormat(new AudioFormat(16, 2, 48000)));
    assertFalse(device.supportAudioFormat(new AudioFormat(16, 3, -1)));
  }
}
