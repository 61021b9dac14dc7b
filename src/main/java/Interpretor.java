import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;

/* Interpretor
   reads and evaluates scripts; every interpreter has the six libraries */
public class Interpretor {
  static Desc nildesc = new GlobalSymbol("nil");

  // libraries by lower-cased name
  HashMap<String,LibDesc> libs = new HashMap<String,LibDesc>();
  // asks the document's server for a library not registered
  LibLoaderIF loader;

  public Interpretor() {
    libs.put("app", new WPKApp());
    libs.put("dataset", new WPKDataset());
    libs.put("doc", new WPKDoc());
    libs.put("prefs", new WPKPrefs());
    libs.put("util", new WPKUtil());
    WPKFileServerLibDesc fileserver = new WPKFileServerLibDesc();
    libs.put("fileserver", fileserver);
    loader = fileserver;
  }

  static ListDesc list(Desc... items) {
    ListDesc l = null;
    for (int i = items.length - 1; i >= 0; i--)
      l = new ListDesc(items[i], l == null ? nildesc : l, null);
    return l;
  }

  // the library of a prefix; one not registered is loaded from the active document's folder
  LibDesc getLib(String prefix) throws Throwable {
    LibDesc lib = libs.get(prefix.toLowerCase());
    String source = WPKJavaApi.getSourceUrl();
    if (lib == null && source != null) {
      loader.loadLib(prefix);
      URL folder = new URL(WPKJavaApi.computeUrl(source, "."));
      try {
        Class<?> c = new URLClassLoader(new URL[] {folder}, Interpretor.class.getClassLoader()).loadClass(prefix);
        lib = (LibDesc) c.getDeclaredConstructor().newInstance();
        libs.put(prefix.toLowerCase(), lib);
      } catch (ClassNotFoundException e) {
        return null;
      }
    }
    return lib;
  }

  // the first form of text, unevaluated
  public Desc parse(String text) throws ILExcp {
    return form(text, new int[1]);
  }

  // evaluates every form of text in turn; the last value, nil for none
  public Desc eval(String text) throws Throwable {
    Desc value = nildesc;
    int[] at = {0};
    while (more(text, at))
      value = form(text, at).eval();
    return value;
  }

  // skips white space; whether a form follows
  private boolean more(String s, int[] at) {
    while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0])))
      at[0]++;
    return at[0] < s.length();
  }

  private Desc form(String s, int[] at) throws ILExcp {
    Desc d = read(s, at);
    if (d == null)
      throw new ILExcp("# Error : unexpected ) in " + s);
    return d;
  }

  // the form at at[0], null for a closing parenthesis; at[0] moves past it
  private Desc read(String s, int[] at) throws ILExcp {
    if (!more(s, at))
      throw new ILExcp("# Error : unexpected end of " + s);
    int i = at[0]++;
    char c = s.charAt(i);
    if (c == ')')
      return null;
    if (c == '(')
      return readTail(s, at);
    if (c == '"') {
      StringBuffer b = new StringBuffer();
      for (i++; i < s.length() && s.charAt(i) != '"'; i++) {
        if (s.charAt(i) == '\\' && i + 1 < s.length())
          i++;
        b.append(s.charAt(i));
      }
      if (i == s.length())
        throw new ILExcp("# Error : unexpected end of " + s);
      at[0] = i + 1;
      return new StringDesc(b.toString());
    }
    int end = i;
    while (end < s.length() && !Character.isWhitespace(c = s.charAt(end)) && "()\"".indexOf(c) < 0)
      end++;
    at[0] = end;
    String word = s.substring(i, end);
    if (word.equals("nil"))
      return nildesc;
    return word.matches("-?[0-9]+") ? new NumDesc(Integer.parseInt(word)) : new GlobalSymbol(word);
  }

  // the rest of a list, up to its closing parenthesis; () is nil
  private Desc readTail(String s, int[] at) throws ILExcp {
    Desc car = read(s, at);
    return car == null ? nildesc : new ListDesc(car, readTail(s, at), this);
  }
}
