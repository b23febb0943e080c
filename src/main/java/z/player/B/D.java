package z.player.B;

public class D {

  /**
   * The themes folder, relative to the working folder. Each sub-folder is one theme.
   */
  public static final String THEMES_FOLDER = "themes";
}
