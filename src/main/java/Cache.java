import java.util.HashMap;

/* Cache
   pages kept in memory: url -> {title, icon, text} */
public class Cache {
  static HashMap<String,String[]> entries = new HashMap<String,String[]>();

  // the text of url: cached when readcache is on and read is set, else fetched and, when
  // writecache is on, cached
  static String getText(String url, boolean read) throws Exception {
    if (read && Prefs.get(6).equals(Boolean.TRUE) && entries.containsKey(url))
      return entries.get(url)[2];
    String text = WPKJavaApi.httpGet(url)[2];
    if (Prefs.get(7).equals(Boolean.TRUE))
      entries.put(url, new String[] {url, "", text});
    return text;
  }

  static void writeCache(String title, String icon, String page) throws Exception {
    String url = WPKJavaApi.computeUrl(WPKJavaApi.getSourceUrl(), page);
    entries.put(url, new String[] {title, icon, WPKJavaApi.httpGet(url)[2]});
  }

  static void preloadInCache(String url) throws Exception {
    writeCache(url, "", url);
  }

  static void refreshInCache(String url) throws Exception {
    String[] entry = entries.get(WPKJavaApi.computeUrl(WPKJavaApi.getSourceUrl(), url));
    if (entry != null)
      writeCache(entry[0], entry[1], url);
  }

  static void setCurrentCacheIcon(String icon) {
    String[] entry = entries.get(WPKJavaApi.getSourceUrl());
    if (entry != null)
      entry[1] = icon;
  }
}
