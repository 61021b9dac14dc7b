import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/* WPKJavaApi
   what the libraries ask of the browser: console, store, network, request parameters */
public class WPKJavaApi {
  // standard input, shared by the console and yesNo
  static BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
  // the pim store: name -> marshalled value
  static HashMap<String,String> store = new HashMap<String,String>();
  static String dropped;
  // asynchronous records not sent yet: {url, post}
  static ArrayList<Object[]> asyncRecords = new ArrayList<Object[]>();

  static boolean yesNo(String question, String title) throws IOException {
    System.out.println(title + ": " + question + " (y/n)");
    String answer = in.readLine();
    return answer != null && (answer.startsWith("y") || answer.startsWith("Y"));
  }

  static void verbose(String text) {
    if (Prefs.get(8).equals(Boolean.TRUE))
      System.err.println(text);
  }

  static String getSourceUrl() {
    return Page.url;
  }

  static String computeUrl(String base, String url) throws IOException {
    return (base == null ? new URL(url) : new URL(new URL(base), url)).toString();
  }

  static String setStoreValue(String name, String marshalled) {
    return store.put(name, marshalled);
  }

  static String getStoreValue(String name) {
    return store.get(name);
  }

  static void delStoreValue(String name) {
    store.remove(name);
  }

  static void drop(String id) {
    dropped = id;
  }

  static String getDroppedElement() {
    return dropped;
  }

  static void deleteDoc(String url) throws IOException {
    Cache.entries.remove(computeUrl(getSourceUrl(), url));
  }

  static String[] httpGet(String url) throws IOException {
    return send(url, null);
  }

  // queued instead (returning null) when async, offline, or while records are pending
  static String[] httpRequest(String url, byte[] post, String headers, boolean async) throws IOException {
    if (async || !Application.isOnline(false) || mustUseAsync()) {
      asyncRecords.add(new Object[] {url, post});
      return null;
    }
    return send(url, post);
  }

  static boolean mustUseAsync() {
    return !asyncRecords.isEmpty();
  }

  // sends the pending records in order; whether there were any
  static boolean dumpAsyncRecords() throws IOException {
    boolean any = mustUseAsync();
    while (mustUseAsync()) {
      Object[] r = asyncRecords.remove(0);
      send((String) r[0], (byte[]) r[1]);
    }
    return any;
  }

  // {status line, header lines, body} of a GET, or a POST when post is set
  static String[] send(String url, byte[] post) throws IOException {
    URLConnection c = new URL(url).openConnection();
    if (post != null) {
      c.setDoOutput(true);
      c.getOutputStream().write(post);
    }
    InputStream body;
    try {
      body = c.getInputStream();
    } catch (IOException e) {
      if (!(c instanceof HttpURLConnection))
        throw e;
      body = ((HttpURLConnection) c).getErrorStream();
    }
    String status = "";
    StringBuffer head = new StringBuffer();
    for (Map.Entry<String,List<String>> h : c.getHeaderFields().entrySet())
      if (h.getKey() == null)
        status = h.getValue().get(0);
      else
        head.append(h.getKey() + ": " + String.join(", ", h.getValue()) + "\r\n");
    return new String[] {status, head.toString(), body == null ? "" : new String(body.readAllBytes(), "UTF-8")};
  }

  // a POST of message to hostPort over a socket; request is the path, then optionally CRLF and
  // header lines each ending in CRLF
  static String[] httpRequestMsg(String hostPort, byte[] message, String request) throws IOException {
    int colon = hostPort.lastIndexOf(':');
    Socket s = colon < 0 ? new Socket(hostPort, 80) : new Socket(hostPort.substring(0, colon), Integer.parseInt(hostPort.substring(colon + 1)));
    int eol = request.indexOf("\r\n");
    String path = eol < 0 ? request : request.substring(0, eol);
    String headers = eol < 0 ? "" : request.substring(eol + 2);
    try {
      OutputStream out = s.getOutputStream();
      out.write(("POST " + path + " HTTP/1.0\r\nHost: " + hostPort + "\r\n" + headers + "Content-Length: " + message.length + "\r\n\r\n").getBytes("UTF-8"));
      out.write(message);
      out.flush();
      String reply = new String(s.getInputStream().readAllBytes(), "UTF-8");
      int headEnd = reply.indexOf("\r\n\r\n");
      int statusEnd = reply.indexOf("\r\n");
      return new String[] {reply.substring(0, statusEnd), reply.substring(statusEnd + 2, headEnd + 2), reply.substring(headEnd + 4)};
    } finally {
      s.close();
    }
  }

  static byte[] base64encode(byte[] data) {
    return Base64.getEncoder().encode(data);
  }

  // the raw value of name in s (?a=1&b=2), null when absent; s itself for an empty name
  static String getArgInString(String s, String name) {
    if (name.length() == 0)
      return s;
    for (String pair : s.substring(s.startsWith("?") ? 1 : 0).split("&"))
      if (pair.startsWith(name + "="))
        return pair.substring(name.length() + 1);
    return null;
  }

  static String urlDecode(String s) throws IOException {
    return s == null ? null : URLDecoder.decode(s, "UTF-8");
  }

  // the body the active document was requested with; documents are opened with GET
  static String getPost() {
    return "";
  }

  // the decoded value of name in the active document's query, else in its post body
  static String requestParameter(String name) throws IOException {
    String url = getSourceUrl();
    String v = url == null || url.indexOf('?') < 0 ? null : getArgInString(url.substring(url.indexOf('?')), name);
    return urlDecode(v == null ? getArgInString(getPost(), name) : v);
  }
}
