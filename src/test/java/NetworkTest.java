/*
 * Runs console scripts against one local file server shared by the class and checks the captured
 * output, where request lines interleave with results. Given the page URL, the console first GETs
 * that page and prints its body.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.nio.file.Files;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// HTTP functions, library loading and the online state, against the file-server stand-in; the
// stand-in prints each request it gets, before it answers, into what the console prints
public class NetworkTest {
  @ClassRule
  public static TemporaryFolder dir = new TemporaryFolder();
  static HttpServer server;
  static String host;

  @BeforeClass
  public static void start() throws Exception {
    // The body is 19 bytes (6 + 6 + 7), which is the Content-length the first test expects.
    Files.writeString(new File(dir.getRoot(), "page.xml").toPath(), "<xwml>Served</xwml>");
    // Port 0 picks a free port, so host reads the real one back from the server's address.
    server = FileServer.start(0, dir.getRoot().getPath());
    host = "127.0.0.1:" + server.getAddress().getPort();
  }

  @AfterClass
  public static void stop() {
    server.stop(0);
  }

  static final String LOADLIB = "GET /servlet/httprequest?handler=WPKFileServerHandler&classname=";

  @Test
  public void launchAndFetchOverHttp() throws Exception {
    String out = ScriptTest.console("(util-httpget \"http://" + host + "/page.xml\")\n(app-getresultfromurl \"page.xml\")\n",
        "http://" + host + "/page.xml");
    assertTrue(out, out.startsWith("GET /page.xml\n<xwml>Served</xwml>\nGET /page.xml\n(\"HTTP/1.1 200 OK\" \"")
        && out.contains("Content-length: 19\r\n")
        && out.endsWith("\" \"<xwml>Served</xwml>\")\nGET /page.xml\n\"<xwml>Served</xwml>\"\n"));
  }

  @Test
  public void httpRequestPostsWithAndWithoutAuthorization() throws Exception {
    String out = ScriptTest.console("(util-httprequest \"" + host + "\" \"/echo\" \"hello\" \"user:pw\")\n"
        + "(util-httprequest \"" + host + "\" \"/plain\" \"bye\")\n");
    // Only the call with a fourth argument sends a Basic Authorization header.
    assertTrue(out, out.startsWith("POST /echo Authorization: Basic dXNlcjpwdw==\n(\"HTTP/1.1 200 OK\" \"")
        && out.contains("\" \"hello\")\nPOST /plain\n(\"HTTP/1.1 200 OK\" \"") && out.endsWith("\" \"bye\")\n"));
  }

  @Test
  public void librariesAreLoadedThroughTheServer() throws Exception {
    // X.class is not in the folder, yet the load prints nil. An unknown Nosuch-fn makes the
    // console ask the loader for Nosuch.class and then GET it before it reports error 137.
    assertEquals("GET /page.xml\n<xwml>Served</xwml>\n" + LOADLIB + "X.class\nnil\n" + LOADLIB + "WPKDoc.class\n"
        + "\"http://" + host + "/page.xml\"\n" + LOADLIB + "Nosuch.class\nGET /Nosuch.class\n# Error 137 : Undefined function : Nosuch-fn\n",
        ScriptTest.console("(fileserver-loadlib \"X\")\n(WPKDoc-getsourceurl)\n(Nosuch-fn)\n", "http://" + host + "/page.xml"));
  }

  @Test
  public void requestsWaitWhileOffline() throws Exception {
    // While offline, the load of A sends nothing and app-getpastatus prints its call.
    // (app-setonline t) then sends A, but (app-setonline t t) holds B and C until
    // app-postasynchronize.
    assertEquals("GET /page.xml\n<xwml>Served</xwml>\n"
        + "nil\nnil\nGET /page.xml\n(app-isonline t)\nnil\n(app-getpastatus)\n" + LOADLIB + "A.class\n(app-setonline t)\nnil\n"
        + "nil\n(app-setonline t t)\n(app-getpastatus)\n" + LOADLIB + "B.class\n" + LOADLIB + "C.class\n(app-postasynchronize)\nnil\n",
        ScriptTest.console("(app-setonline)\n(app-isonline)\n(app-isonline t)\n(fileserver-loadlib \"A\")\n(app-getpastatus)\n"
            + "(app-setonline t)\n(app-getpastatus)\n(app-setonline) (fileserver-loadlib \"B\")\n(app-setonline t t)\n"
            + "(fileserver-loadlib \"C\") (app-getpastatus)\n(app-postasynchronize)\n(app-postasynchronize)\n", "http://" + host + "/page.xml"));
    // After a run is given this stopped server's URL, the run with no URL expects the
    // (app-isonline t) probe to print nil.
    HttpServer gone = FileServer.start(0, dir.getRoot().getPath());
    String url = "http://127.0.0.1:" + gone.getAddress().getPort() + "/page.xml";
    ScriptTest.console("", url);
    gone.stop(0);
    assertEquals("nil\n(app-isonline)\n", ScriptTest.console("(app-isonline t)\n(app-isonline)\n"));
  }
}
