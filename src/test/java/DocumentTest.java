/*
 * Each test writes files into a temporary folder, runs script lines through ScriptTest.console and
 * compares the whole output. The expected text shows that, when a start url is given, the opened
 * document is printed first, followed by each line's marshalled value or an error message. Page,
 * Cache and history are static, so a console call given no url goes on with the state left by the
 * previous call in the same test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// the active document, its variables, subscriptions and links, navigation, messages and the cache
public class DocumentTest {
  @Rule
  public TemporaryFolder dir = new TemporaryFolder();
  String page;

  static final String PAGE = "<xwml><p id=\"p1\">Hello</p><div id=\"d1\"/><img id=\"i1\" src=\"a.png\"/></xwml>";

  @Before
  public void pages() throws Exception {
    page = write("page.xml", PAGE);
    write("other.xml", "<xwml>Other</xwml>");
  }

  // writes a file of the folder; its url
  String write(String name, String text) throws Exception {
    File f = new File(dir.getRoot(), name);
    Files.writeString(f.toPath(), text);
    return f.toURI().toString();
  }

  @Test
  public void launchRefreshAndHistory() throws Exception {
    // After the url line, the second line pushes page.xml and launches other.xml, printing that
    // document and then nil. Calling write again only yields other.xml's url.
    assertEquals(PAGE + "\n\"" + page + "\"\n<xwml>Other</xwml>\nnil\n\"" + write("other.xml", "<xwml>Other</xwml>") + "\"\n",
        ScriptTest.console("(doc-getsourceurl)\n(app-historypush \"page.xml\") (app-launchurl \"other.xml\")\n(doc-getsourceurl)\n", page));
    write("other.xml", "<xwml>New</xwml>");
    // Refresh reads other.xml again and shows New. historypop launches the pushed page.xml, and
    // with the history empty it falls back to home. No copy is cached because writecache starts
    // off.
    assertEquals("<xwml>New</xwml>\nnil\n" + PAGE + "\nnil\n<xwml>New</xwml>\nnil\n<xwml>New</xwml>\nnil\n",
        ScriptTest.console("(app-refresh)\n(app-historypop)\n(app-sethome \"other.xml\") (app-historypop)\n(app-paint) (app-sethome nil)\n"));
  }

  @Test
  public void elementsAreSetInThePage() throws Exception {
    String out = ScriptTest.console("(doc-setparvalue \"p1\" \"<b>Bye</b>\") (doc-setdivvalue \"d1\" \"x<i>y</i>\") "
        + "(doc-setimagecontent \"i1\" \"b.png\") (app-paint)\n(doc-setparvalue \"nosuch\" \"x\")\n", page);
    // p1's old text is replaced and the src is resolved beside the page. A missing id prints only
    // the error, and the earlier edits stay.
    assertEquals(PAGE + "\n<xwml><p id=\"p1\"><b>Bye</b></p><div id=\"d1\">x<i>y</i></div><img id=\"i1\" src=\""
        + page.replace("page.xml", "b.png") + "\"/></xwml>\nnil\n# Error : no element with id nosuch\n", out);
  }

  @Test
  public void variablesAndSubscriptions() throws Exception {
    // setvar prints the previous value. The first "on" prints on, and stopaction keeps 1 from
    // printing. "other" misses the switch values. "off" set while locked fires only at unlock.
    // Unsubscribe prints stopped. An empty switch list fires for "any".
    assertEquals("nil\n\"1\"\n\"2\"\nnil\n"
        + "nil\non\nnil\n\"on\"\n\"other\"\noff\nnil\nstopped\nnil\n\"off\"\nany\nnil\n",
        ScriptTest.console("(doc-setvar \"v\" \"1\")\n(doc-setvar \"v\" \"2\")\n(doc-getvar \"v\")\n(doc-delete \"v\") (doc-getvar \"v\")\n"
            + "(doc-subscribe \"x\" \"s1\" \"on off\" \"(util-consoleoutput (app-eventstringarg)) (doc-stopaction) (util-consoleoutput 1)\""
            + " \"(util-consoleoutput \\\"stopped\\\")\")\n(doc-setvar \"x\" \"on\")\n(doc-setvar \"x\" \"other\")\n"
            + "(doc-lock \"x\" \"s1\") (doc-setvar \"x\" \"off\")\n(doc-unlock \"x\" \"s1\")\n(doc-unsubscribe \"x\" \"s1\")\n(doc-setvar \"x\" \"on\")\n"
            + "(doc-subscribe \"y\" \"s2\" \"\" \"(util-consoleoutput (app-eventstringarg))\" \"\") (doc-setvar \"y\" \"any\")\n"));
  }

  @Test
  public void links() throws Exception {
    assertEquals(PAGE + "\nnil\n\"http://h.example:81/x\"\n\"http://h.example:81\"\n\"file://\"\n\""
        + page.replace("page.xml", "q.xml") + "\"\nnil\nnil\nunknown protocol: nosuch\n",
        ScriptTest.console("(doc-seturl \"l\" \"http://h.example:81/x\")\n(doc-geturl \"l\")\n(doc-destinationservice \"l\")\n"
            + "(doc-originservice \"l\")\n(doc-seturl \"r\" \"q.xml\") (doc-geturl \"r\")\n(doc-resetlink \"l\") (doc-geturl \"l\")\n"
            + "(doc-originservice \"l\")\n(doc-seturl \"m\" \"nosuch://x\")\n", page));
  }

  @Test
  public void messagesAndExternalBrowser() throws Exception {
    // substring(5) drops "file:" to get a path; the script writes its first argument to
    // browser.sh.out.
    File browser = new File(write("browser.sh", "#!/bin/sh\necho \"$1\" > \"$0.out\"\n").substring(5));
    browser.setExecutable(true);
    assertEquals(PAGE + "\nhi\nnil\nDialog: hey\nnil\nnil\n", ScriptTest.console("(app-launchmessageonscreen \"hi\")\n"
        + "(app-launchmessageindialogbox \"hey\")\n(app-launchurlinbrowser \"x.html\" \"" + browser + "\") (doc-setvar \"after\" \"1\")\n"
        + "(doc-getvar \"after\")\n", page));
    // The browser command received the url resolved beside the page, and waitFor let the setvar
    // after it run.
    assertEquals(page.replace("page.xml", "x.html") + "\n", Files.readString(new File(browser + ".out").toPath()));
  }

  @Test
  public void fetchesAndTheCache() throws Exception {
    write("c.xml", "c1");
    String out = ScriptTest.console("(util-httpget \"" + page + "\")\n(app-getresultfromurl \"other.xml\")\n"
        + "(util-writecache \"T\" \"I\" \"other.xml\") (util-preloadincache \"c.xml\" \"page.xml\") (util-setcurrentcacheicon \"ic\")\n", page);
    // httpget gives a list of status, headers and body; a file url has an empty status.
    assertTrue(out, out.startsWith(PAGE + "\n(\"\" \"") && out.endsWith(PAGE.replace("\"", "\\\"") + "\")\n\"<xwml>Other</xwml>\"\nnil\n"));
    assertEquals("ic", Cache.entries.get(page)[1]);
    write("other.xml", "o2");
    write("c.xml", "c2");
    // The cached other.xml keeps its old text until deletedoc drops it, and refreshincache fetches
    // c.xml again.
    assertEquals("\"<xwml>Other</xwml>\"\n\"o2\"\n\"c1\"\n\"c2\"\n",
        ScriptTest.console("(app-getresultfromurl \"other.xml\")\n(app-deletedoc \"other.xml\") (app-getresultfromurl \"other.xml\")\n"
            + "(app-getresultfromurl \"c.xml\")\n(util-refreshincache \"c.xml\") (app-getresultfromurl \"c.xml\")\n"));
  }

  @Test
  public void requestParameters() throws Exception {
    // %20 is decoded to a space. An absent name falls back to the empty post and gives nil, and an
    // empty name returns the raw query with its "?".
    assertEquals(PAGE + "\n\"a b\"\n\"a b\"\nnil\n\"?q=a%20b&e=\"\n",
        ScriptTest.console("(util-requestgetparameter \"q\")\n(util-requestparameter \"q\")\n(util-requestparameter \"z\")\n"
            + "(util-requestgetparameter \"\")\n", page + "?q=a%20b&e="));
  }
}
