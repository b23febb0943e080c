package z.player.pub;

import java.io.File;

import javax.swing.JFrame;

public class Util {

  /**
   * Folder of the native libraries and plugins.
   */
  public static String libraryPath = new File("lib").getAbsolutePath();

  private static JFrame mainFrame;

  public static String buildLibraryPath(String name) {
    return new File(libraryPath, System.mapLibraryName(name)).getPath();
  }

  public static void catchException(Exception e) {
    System.err.println("ERROR " + e);
    e.printStackTrace();
  }

  public static String getFileExtension(File f) {
    String name = f.getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? "" : name.substring(dot + 1);
  }

  /**
   * The player's main window. It is made on the first call, so a plugin window opened before the
   * player shows still finds it.
   */
  public static synchronized JFrame getMainFrame() {
    if (mainFrame == null)
      mainFrame = new JFrame("Player");
    return mainFrame;
  }
}
