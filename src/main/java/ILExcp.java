/* ILExcp
   an error of a script */
public class ILExcp extends Exception {
  public ILExcp(String message) {
    super(message);
  }
}
