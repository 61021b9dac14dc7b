import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/* WPKScript
   the console start: opens the document given, then evaluates standard input a line at a time;
   the console is the browser's screen, and a line "drop ID" stands for a drop on element ID */
public class WPKScript {
  public static void main(String[] args) throws Exception {
    Interpretor ai = new Interpretor();
    if (args.length > 0) {
      String url = args[0];
      try {
        new URL(url);
      } catch (MalformedURLException e) {
        url = new File(url).toURI().toString();
      }
      try {
        Application.launchUrl(ai, url);
      } catch (Throwable e) {
        System.out.println(e.getMessage());
      }
    }
    String line;
    while ((line = WPKJavaApi.in.readLine()) != null) {
      if (line.startsWith("drop "))
        WPKJavaApi.drop(line.substring(5).trim());
      else if (line.trim().length() > 0)
        run(ai, line);
    }
  }

  // evaluates a line and prints its value, or the error's message
  static void run(Interpretor ai, String line) {
    try {
      Desc value = ai.eval(line);
      System.out.println(value.marshall());
    } catch (ILExcpAbort e) {
    } catch (Throwable e) {
      System.out.println(e.getMessage());
    }
  }
}
