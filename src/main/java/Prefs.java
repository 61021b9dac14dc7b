/* Prefs
   the browser's preferences, in memory, in the slots WPKPrefs names */
public class Prefs {
  // browserid, language, useproxy, proxy, proxyport, currentcache, readcache, writecache,
  // verbose, verbosehost, networkhook
  static Object[] slots = {"", "en", Boolean.FALSE, "", "", "", Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, "", ""};

  static Object get(int i) {
    return slots[i];
  }

  // stores v when slot i exists and v has its type
  static boolean set(int i, Object v) {
    if (i < 0 || i >= slots.length || v == null || v.getClass() != slots[i].getClass())
      return false;
    slots[i] = v;
    return true;
  }
}
