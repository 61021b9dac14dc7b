/*
 * Drives the console with a string reader as its input and captures standard output to compare
 * what it printed. A line of several forms shows only the last value, and after an error line
 * starting with # Error the console reads on. NetworkTest reuses console, passing a page URL as an
 * argument.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import org.junit.Test;

// the console, the reader, prefs, datasets, the store and the console functions of WPKUtil
public class ScriptTest {
  // runs the console on the lines; what it printed
  static String console(String lines, String... args) throws Exception {
    // The console reads its lines from this reader, so it must be set before main runs; each call
    // replaces it.
    WPKJavaApi.in = new BufferedReader(new StringReader(lines));
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Autoflush puts each println into the buffer at once, including those of server threads
    // printing meanwhile.
    System.setOut(new PrintStream(printed, true));
    try {
      WPKScript.main(args);
    } finally {
      // Restored even when main throws, so later tests do not print into this buffer.
      System.setOut(out);
    }
    return printed.toString();
  }

  @Test
  public void consolePrintsEachLineAndGoesOnAfterAnError() throws Exception {
    // The blank line prints nothing, and prefs-get finds the value stored under language when
    // asked for Language.
    assertEquals("\"fr\"\n# Error 137 : Undefined function in lib WPKDataset : nosuch\n\"fr\"\n",
        console("(prefs-set \"language\" \"fr\") (app-getlanguage)\n(dataset-nosuch)\n\n(prefs-get \"Language\")\n"));
  }

  @Test
  public void consoleDropAndYesNo() throws Exception {
    // Each yes/no answer is taken from the next input line and not echoed; Yes prints the call
    // itself, no prints nil.
    assertEquals("\"e1\"\nQ: go? (y/n)\n(util-yesno \"go?\" \"Q\")\nQ: again? (y/n)\nnil\n",
        console("drop e1\n(app-getdropped)\n(util-yesno \"go?\" \"Q\")\nYes\n(util-yesno \"again?\" \"Q\")\nno\n"));
  }

  @Test
  public void readerAndErrors() throws Exception {
    Page.url = null; // no document: an unknown library is not looked for
    assertEquals("(\"a \\\"b\\\" \\\\\" 12 -3 sym nil)",
        new Interpretor().parse(" (\"a \\\"b\\\" \\\\\" 12 -3 sym ()) (more)").marshall());
    assertEquals("# Error 137 : Undefined function : nosuch\n"
        + "# Error 137 : Undefined function : nosuch-fn\n"
        + "# Error : argument 1 of getstorevalue is missing\n"
        + "# Error : argument 2 of getkey is not a number\n"
        + "# Error : unexpected end of (app-getlanguage\n"
        + "# Error : unexpected end of (prefs-get \"x)\n"
        + "# Error : unexpected ) in )\n",
        console("(nosuch)\n(nosuch-fn)\n(app-getstorevalue)\n(dataset-getkey \"d\" \"x\")\n(app-getlanguage\n(prefs-get \"x)\n)\n"));
  }

  @Test
  public void prefsAndAppShareTheSlots() throws Exception {
    // app-setbrowserid writes the slot that prefs-get browserid reads, and app-getlanguage reads
    // the language pref. An unknown key reads nil, and setting it prints nil.
    assertEquals("nil\n\"b7\"\n\"true\"\n\"false\"\n\"de\"\nnil\nnil\n",
        console("(app-setbrowserid \"b7\")\n(prefs-get \"browserid\")\n(prefs-set \"useproxy\" \"yes\")\n(prefs-get \"useproxy\")\n"
            + "(prefs-set \"language\" \"de\") (app-getlanguage)\n(prefs-get \"nosuch\")\n(prefs-set \"nosuch\" \"1\")\n"));
  }

  @Test
  public void consoleOutputAndVerbose() throws Exception {
    PrintStream err = System.err;
    ByteArrayOutputStream errors = new ByteArrayOutputStream();
    System.setErr(new PrintStream(errors, true));
    try {
      // util-consoleoutput prints each argument on its own line to standard output. util-verbose
      // writes to standard error, one line per argument, only while the verbose pref is true.
      assertEquals("a\n1\nnil\nnil\nnil\n", console("(util-consoleoutput \"a\" 1)\n(util-verbose \"hidden\")\n"
          + "(prefs-set \"verbose\" \"true\") (util-verbose \"shown\" 2) (prefs-set \"verbose\" \"false\") (util-verbose \"no\")\n"));
    } finally {
      System.setErr(err);
    }
    assertEquals("shown\n2\n", errors.toString());
  }

  @Test
  public void datasets() throws Exception {
    // Keys given as nil become 1, then 2. getindex finds the first row containing the text, and
    // getfirst starts at the given index, so it skips Ann for Cy. Deleting key 1 makes bob row 0.
    // cap, created with 2, holds two rows after three adds, with b first.
    assertEquals("nil\n\"1\"\n\"bob\"\n\"2\"\n3\n0\n1\nnil\n"
        + "\"bob\"\nnil\nnil\n\"Cy 555\"\n\"Bob 777\"\n\"Bob 777\"\nnil\n\"Bob 888\"\n2\n\"bob\"\n2\n\"b\"\n",
        console("(dataset-create \"ds\")\n(dataset-add \"ds\" nil \"Ann 555\")\n(dataset-add \"ds\" \"bob\" \"Bob 777\")\n"
            + "(dataset-add \"ds\" nil \"Cy 555\")\n(dataset-size \"ds\")\n(dataset-getindex \"ds\" \"555\")\n"
            + "(dataset-getindex \"ds\" \"777\")\n(dataset-getindex \"ds\" \"zz\")\n"
            + "(dataset-getkey \"ds\" 1)\n(dataset-getkey \"ds\" 5)\n(dataset-getkey \"ds\")\n(dataset-getfirst \"ds\" 1 \"555\")\n"
            + "(dataset-getval \"ds\" \"bob\" 0)\n(dataset-getval \"ds\" \"bob\")\n(dataset-getval \"ds\" \"bob\" 2)\n"
            + "(dataset-setval \"ds\" \"bob\" 0 \"Bob 888\") (dataset-getval \"ds\" \"bob\" \"0\")\n"
            + "(dataset-del \"ds\" \"1\") (dataset-size \"ds\")\n(dataset-getkey \"ds\" 0)\n"
            + "(dataset-create \"cap\" \"c\" 2) (dataset-add \"cap\" \"a\" \"1\") (dataset-add \"cap\" \"b\" \"2\") "
            + "(dataset-add \"cap\" \"c\" \"3\") (dataset-size \"cap\")\n(dataset-getkey \"cap\" 0)\n"));
    // The renamed set shows under its new name only.
    String names = console("(dataset-rename \"ds\" \"ds2\") (dataset-getnames)\n");
    assertTrue(names, names.contains(" \"ds2\"") && !names.contains("\"ds\""));
    assertFalse(console("(dataset-delete \"ds2\") (dataset-getnames)\n").contains("ds2"));
  }

  @Test
  public void storeKeepsValuesOfAnyKind() throws Exception {
    // Store and pim functions share keys, and app-setpimvalue prints the old value written out as
    // a quoted string. A stored call comes back as written, and getstorevalue falls back to its
    // second argument once the key is deleted.
    assertEquals("nil\n\"say \\\"hi\\\"\"\n\"\\\"say \\\\\\\"hi\\\\\\\"\\\"\"\n42\n(app-setonline t t)\n\"dflt\"\nnil\n",
        console("(app-setstorevalue \"k\" \"say \\\"hi\\\"\")\n(app-getpimvalue \"k\")\n(app-setpimvalue \"k\" 42)\n"
            + "(app-getstorevalue \"k\")\n(app-setstorevalue \"k\" (app-setonline t t)) (app-getstorevalue \"k\")\n"
            + "(app-delstorevalue \"k\") (app-getstorevalue \"k\" \"dflt\")\n(app-setstorevalue \"k\" 1) (app-delpimvalue \"k\") (app-getpimvalue \"k\")\n"));
  }
}
