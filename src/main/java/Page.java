/*
 * Holds the browser's one active document as static state: setDocument parses the XML and records
 * its url, which WPKJavaApi.getSourceUrl reports and against which image and link urls resolve.
 * Variables sit in a map that a change of document leaves alone, and setVar checks every
 * subscription on that name: it either runs the subscription's trigger script in the interpreter
 * that subscribed, or marks it missed while it is locked, so that unlock can fire it later.
 * Element edits find their target by id across the whole tree.
 */
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/* Page
   the browser's one active document: its url and XML tree; its variables, links and
   subscriptions outlive a change of document */
public class Page {
  static String url;
  static Document doc;
  static HashMap<String,String> vars = new HashMap<String,String>();
  // link name -> {url, source url it was registered from}
  static HashMap<String,String[]> links = new HashMap<String,String[]>();
  static ArrayList<Subscription> subscriptions = new ArrayList<Subscription>();

  // a script's subscription to a variable
  static class Subscription {
    Interpretor ctx;
    String variableName, id, switchvalues, triggers, onstop;
    // set while locked; missed when the variable was set meanwhile
    boolean locked, missed;
  }

  static void setDocument(String url, String xml) throws Exception {
    // The document is parsed before the url is stored, so malformed XML throws and leaves both url
    // and doc as they were.
    doc = parse(xml);
    Page.url = url;
  }

  static Document parse(String xml) throws Exception {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
  }

  // the previous value; the variable's subscriptions fire
  static String setVar(Interpretor ctx, String name, String value) throws Throwable {
    String old = vars.put(name, value);
    // vars.put gives null for a new name. The loop walks a copy because a trigger may subscribe or
    // unsubscribe, which would change the live list during iteration.
    for (Subscription s : new ArrayList<Subscription>(subscriptions))
      if (s.variableName.equals(name)) {
        if (s.locked)
          s.missed = true;
        else
          fire(s, value);
      }
    return old;
  }

  // runs the triggers when the value is one of the switch values (or there are none)
  static void fire(Subscription s, String value) throws Throwable {
    // Switch values are split on single spaces: "on off" fires for "on" and "off" but not for
    // "other".
    if (s.switchvalues.length() == 0 || Arrays.asList(s.switchvalues.split(" ")).contains(value)) {
      // Makes value the newest Action, which the trigger reads as its event argument (the test's
      // app-eventstringarg prints it).
      new Action(value);
      try {
        // An abort from doc-stopaction ends only this trigger run, and setVar goes on with the
        // other subscriptions. Any other error leaves setVar.
        s.ctx.eval(s.triggers);
      } catch (ILExcpAbort e) {
      }
    }
  }

  static String getVar(Interpretor ctx, String name) {
    return vars.get(name);
  }

  static void delete(Interpretor ctx, String name) {
    vars.remove(name);
  }

  static void setParValue(Interpretor ctx, String id, String innerXML) throws Exception {
    Element e = element(id);
    while (e.getFirstChild() != null)
      e.removeChild(e.getFirstChild());
    // The wrapper element lets innerXML hold text and several sibling elements, as in "x<i>y</i>".
    NodeList nodes = parse("<x>" + innerXML + "</x>").getDocumentElement().getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++)
      e.appendChild(doc.importNode(nodes.item(i), true));
  }

  static void setDivValue(Interpretor ctx, String id, String innerXML) throws Exception {
    setParValue(ctx, id, innerXML);
  }

  static void setImageContent(Interpretor ctx, String id, String imgUrl) throws Exception {
    // Resolved against the page url: "b.png" on .../page.xml becomes .../b.png.
    element(id).setAttribute("src", WPKJavaApi.computeUrl(url, imgUrl));
  }

  // the element of the active document whose id attribute is id
  static Element element(String id) throws ILExcp {
    if (doc != null) {
      // All elements in document order, so the first of duplicate ids wins. getAttribute gives ""
      // when the attribute is absent, so an empty id matches the first element that has none.
      NodeList all = doc.getElementsByTagName("*");
      for (int i = 0; i < all.getLength(); i++)
        if (((Element) all.item(i)).getAttribute("id").equals(id))
          return (Element) all.item(i);
    }
    throw new ILExcp("# Error : no element with id " + id);
  }

  static Subscription find(String variableName, String id) {
    for (Subscription s : subscriptions)
      if (s.variableName.equals(variableName) && s.id.equals(id))
        return s;
    return null;
  }

  static void subscribe(Interpretor ctx, String variableName, String id, String switchvalues, String triggers, String onstop) {
    // Replaces any subscription with the same variable and id; remove(null) does nothing when
    // there is none. The new one starts unlocked, so an earlier lock is dropped.
    subscriptions.remove(find(variableName, id));
    Subscription s = new Subscription();
    s.ctx = ctx;
    s.variableName = variableName;
    s.id = id;
    s.switchvalues = switchvalues;
    s.triggers = triggers;
    s.onstop = onstop;
    subscriptions.add(s);
  }

  static void unsubscribe(Interpretor ctx, String variableName, String id) throws Throwable {
    Subscription s = find(variableName, id);
    if (s == null)
      return;
    subscriptions.remove(s);
    // onstop runs after removal, in the subscriber's interpreter; an empty string means nothing
    // runs.
    if (s.onstop.length() > 0)
      s.ctx.eval(s.onstop);
  }

  static void lock(Interpretor ctx, String variableName, String id) {
    Subscription s = find(variableName, id);
    if (s != null)
      s.locked = true;
  }

  // resumes; fires once with the current value when the variable was set while locked
  static void unlock(Interpretor ctx, String variableName, String id) throws Throwable {
    Subscription s = find(variableName, id);
    if (s != null && s.locked) {
      s.locked = false;
      if (s.missed) {
        s.missed = false;
        // Fires once with the current value, not once per missed set: setting "a" then "b" while
        // locked fires only with "b".
        fire(s, vars.get(variableName));
      }
    }
  }

  static void stopAction(Interpretor ctx) throws ILExcp {
    // Travels up through eval to fire or WPKScript.run, which both swallow it.
    throw new ILExcpAbort();
  }

  static void setUrl(Interpretor ctx, String name, String link) throws Exception {
    // Stores the destination resolved against the page, plus the page url as its origin. An
    // unknown protocol throws, and links is left unchanged.
    links.put(name, new String[] {WPKJavaApi.computeUrl(url, link), url});
  }

  static String getUrl(Interpretor ctx, String name) {
    return links.containsKey(name) ? links.get(name)[0] : null;
  }

  static void resetLink(Interpretor ctx, String name) {
    links.remove(name);
  }

  static String getOriginService(Interpretor ctx, String name) throws Exception {
    return links.containsKey(name) ? service(links.get(name)[1]) : null;
  }

  static String getDestinationService(Interpretor ctx, String name) throws Exception {
    return links.containsKey(name) ? service(links.get(name)[0]) : null;
  }

  // protocol://host[:port] of u
  static String service(String u) throws Exception {
    if (u == null)
      return null;
    URL x = new URL(u);
    return x.getProtocol() + "://" + x.getHost() + (x.getPort() == -1 ? "" : ":" + x.getPort());
  }
}
