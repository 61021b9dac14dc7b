import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/* FileServer
   stand-in for the document and file server, on 127.0.0.1: serves the files of a folder, answers
   servlet/httprequest?handler=WPKFileServerHandler&classname=C, and echoes the body of a POST.
   Start: java stubs/FileServer.java PORT DIR */
public class FileServer {
  // the last request seen
  static String last;

  public static void main(String[] args) throws IOException {
    start(Integer.parseInt(args[0]), args[1]);
  }

  // serves dir on port (0 for a free one)
  public static HttpServer start(int port, String dir) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", exchange -> answer(exchange, dir));
    server.start();
    System.out.println("FileServer on 127.0.0.1:" + server.getAddress().getPort() + " serving " + dir);
    return server;
  }

  static void answer(HttpExchange exchange, String dir) throws IOException {
    String auth = exchange.getRequestHeaders().getFirst("Authorization");
    last = exchange.getRequestMethod() + " " + exchange.getRequestURI() + (auth == null ? "" : " Authorization: " + auth);
    System.out.println(last);
    String query = exchange.getRequestURI().getQuery();
    File file = new File(dir, exchange.getRequestURI().getPath());
    int status = 200;
    byte[] body;
    if (exchange.getRequestMethod().equals("POST")) {
      body = exchange.getRequestBody().readAllBytes();
    } else if (exchange.getRequestURI().getPath().endsWith("/servlet/httprequest") && query != null && query.contains("classname=")) {
      String classname = query.substring(query.indexOf("classname=") + 10).split("&")[0];
      status = new File(dir, classname).isFile() ? 200 : 404;
      body = (status == 200 ? "loaded " + classname : "no " + classname).getBytes();
    } else if (file.isFile()) {
      body = Files.readAllBytes(file.toPath());
    } else {
      status = 404;
      body = ("no " + exchange.getRequestURI().getPath()).getBytes();
    }
    exchange.sendResponseHeaders(status, body.length);
    exchange.getResponseBody().write(body);
    exchange.close();
  }
}
