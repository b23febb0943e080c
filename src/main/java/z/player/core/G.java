package z.player.core;

import java.util.Locale;
import java.util.ResourceBundle;

import z.player.pub.Config;

/**
 * Texts of the user interface in the language stored in Config.
 */
public class G {

  /**
   * Looks the key up at each call: "" is the machine's default locale, "en_US" and "pt_BR" pick
   * those bundles. No fallback to the default locale, so "en_US" always gives the English texts.
   */
  static String getString(String key) {
    String language = Config.getLanguage();
    Locale locale = language.length() == 0 ? Locale.getDefault() : Locale.forLanguageTag(language.replace('_', '-'));
    return ResourceBundle.getBundle("z.player.core.G", locale,
        ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES)).getString(key);
  }
}
