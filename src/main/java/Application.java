import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/* Application
   the browser: navigation, history, messages and the online state; the console is its screen */
public class Application {
  static boolean online = true;
  static String home;
  static ArrayList<String> history = new ArrayList<String>();

  static void launchUrl(Interpretor ctx, String url) throws Exception {
    open(ctx, WPKJavaApi.computeUrl(WPKJavaApi.getSourceUrl(), url), true);
  }

  static void refresh(Interpretor ctx) throws Exception {
    open(ctx, WPKJavaApi.getSourceUrl(), false);
  }

  static void open(Interpretor ctx, String url, boolean read) throws Exception {
    Page.setDocument(url, Cache.getText(url, read));
    paint(ctx);
  }

  // prints the active document
  static void paint(Interpretor ctx) throws Exception {
    if (Page.doc == null)
      return;
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
    StringWriter w = new StringWriter();
    t.transform(new DOMSource(Page.doc), new StreamResult(w));
    System.out.println(w);
  }

  static void launchMessage(Interpretor ctx, String text, boolean onscreen) {
    System.out.println(onscreen ? text : "Dialog: " + text);
  }

  static void pushHistory(Interpretor ctx, String url) {
    history.add(url);
  }

  // launches the last pushed url, or the home url when there is none
  static void popHistory(Interpretor ctx) throws Exception {
    if (!history.isEmpty())
      launchUrl(ctx, history.remove(history.size() - 1));
    else if (home != null)
      launchUrl(ctx, home);
  }

  static void setHome(String url) {
    home = url;
  }

  // runs the external browser command on the url and waits for it
  static void launchUrlInBrowser(Interpretor ctx, String url, String cmd) throws Exception {
    String u = WPKJavaApi.computeUrl(WPKJavaApi.getSourceUrl(), url);
    ProcessBuilder pb = new ProcessBuilder(cmd.length() == 0 ? "xdg-open" : cmd, u);
    pb.redirectOutput(ProcessBuilder.Redirect.INHERIT).redirectError(ProcessBuilder.Redirect.INHERIT);
    pb.start().waitFor();
  }

  static String getResultFromUrl(Interpretor ctx, String url) throws Exception {
    return Cache.getText(WPKJavaApi.computeUrl(WPKJavaApi.getSourceUrl(), url), true);
  }

  // going online with update posts the pending asynchronous records
  static void setOnline(boolean flag, boolean update) throws Exception {
    online = flag;
    if (flag && update)
      WPKJavaApi.dumpAsyncRecords();
  }

  // the flag; with real, whether the active document's url can be reached now
  static boolean isOnline(boolean real) {
    if (!real || WPKJavaApi.getSourceUrl() == null)
      return online;
    try {
      new URL(WPKJavaApi.getSourceUrl()).openConnection().getInputStream().close();
      return true;
    } catch (Exception e) {
      return false;
    }
  }
}
