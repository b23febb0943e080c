/*
 * Writes debug and info messages to standard output behind a level tag.
 */
package z.player.pub;

public class Logger {

  public static void debug(String message) {
    System.out.println("DEBUG " + message);
  }

  public static void info(String message) {
    System.out.println("INFO  " + message);
  }
}
