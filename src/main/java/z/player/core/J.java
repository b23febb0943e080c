package z.player.core;

import javax.swing.JFrame;

import z.player.pub.Util;

/**
 * The player's start: the main window with the general settings panel.
 */
public class J {

  public static void main(String[] args) throws Exception {
    JFrame frame = Util.getMainFrame();
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.getContentPane().add(C.INSTANCE);
    C.INSTANCE.initialize();
    frame.pack();
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
  }

  /**
   * Called once a device change has rebuilt the format boxes, so that their new entries fit.
   */
  static void packMainFrame() {
    Util.getMainFrame().pack();
  }
}
