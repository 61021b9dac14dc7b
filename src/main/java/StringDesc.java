/* StringDesc
   a string; the string of null is nil */
public class StringDesc extends Desc {
  String text;

  public StringDesc(String text) {
    this.text = text;
  }

  public boolean isNil() {
    return text == null;
  }

  public String toString() {
    return text == null ? "nil" : text;
  }

  // quoted, with \ and " escaped
  public String marshall() {
    return text == null ? "nil" : "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
  }
}
