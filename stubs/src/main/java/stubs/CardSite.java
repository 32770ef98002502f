package stubs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for the card site's backend, which is not available: a small HTTP server on 127.0.0.1
 * written from the applet's calls. Under /app/ it serves the JNLP that starts the applet, its
 * jars, designer.properties and the canvas sizes, and keeps designs and images in memory:
 * template (POST action=new, action=update; GET action=aplist, action=get), files (id,name lines
 * of the images), image?id= (an image's bytes) and upload (a multipart POST, each file stored as
 * an image, the new ids answered one a line).
 *
 * Start: java -cp stubs/target/classes stubs.CardSite PORT UI MAIN_JAR [JAR...]
 */
public class CardSite {
  private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
  private static final String[] SAMPLES = { "red.png", "green.png", "blue.png" };

  /** designer.properties as served; a test may change a value before the applet reads it. */
  public final Properties settings = new Properties();
  private final HttpServer server;
  private final List<File> jars = new ArrayList<File>();
  private final Map<Integer, String[]> designs = new TreeMap<Integer, String[]>();
  private final Map<Integer, String> imageNames = new TreeMap<Integer, String>();
  private final Map<Integer, byte[]> images = new HashMap<Integer, byte[]>();
  private int nextId = 1;

  public CardSite(int port, String ui, List<File> jars) throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/app/", this::handle);
    this.jars.addAll(jars);
    String base = getCodeBase();
    settings.setProperty("UI", ui);
    settings.setProperty("canvas", "400,250");
    settings.setProperty("templateUrl", base + "template");
    settings.setProperty("fileList", base + "files");
    settings.setProperty("imageUrl", base + "image");
    settings.setProperty("uploadUrl", base + "upload");
    settings.setProperty("canvasSizes", base + "canvas-sizes.xml");
    for (String name : SAMPLES)
      addImage(name, getClass().getResourceAsStream(name).readAllBytes());
  }

  public static void main(String[] args) throws IOException {
    List<File> jars = new ArrayList<File>();
    for (int i = 2; i < args.length; i++)
      jars.add(new File(args[i]));
    CardSite site = new CardSite(Integer.parseInt(args[0]), args[1], jars);
    site.start();
    System.out.println("Card site stand-in: " + site.getCodeBase() + "designer.jnlp");
  }

  public void start() {
    server.start();
  }

  public void stop() {
    server.stop(0);
  }

  /** The applet's code base, ending in a slash. */
  public String getCodeBase() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/app/";
  }

  public synchronized int addImage(String name, byte[] bytes) {
    imageNames.put(nextId, name);
    images.put(nextId, bytes);
    return nextId++;
  }

  private void handle(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath();
    String name = path.substring(path.lastIndexOf('/') + 1);
    Map<String, String> query = form(ex.getRequestURI().getRawQuery());
    try {
      if (name.equals("designer.jnlp")) {
        answer(ex, "application/x-java-jnlp-file", jnlp());
      } else if (name.endsWith(".jar")) {
        for (File jar : jars)
          if (jar.getName().equals(name))
            answer(ex, "application/java-archive", Files.readAllBytes(jar.toPath()));
      } else if (name.equals("designer.properties")) {
        StringWriter out = new StringWriter();
        settings.store(out, null);
        answer(ex, "text/plain", out.toString());
      } else if (name.equals("canvas-sizes.xml")) {
        answer(ex, "text/xml", getClass().getResourceAsStream(name).readAllBytes());
      } else if (name.equals("template")) {
        template(ex, ex.getRequestMethod().equals("POST")
          ? form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim())
          : query);
      } else if (name.equals("files")) {
        answer(ex, "text/plain", lines(imageNames));
      } else if (name.equals("image")) {
        byte[] bytes = images.get(Integer.valueOf(query.get("id")));
        if (bytes != null)
          answer(ex, URLConnection.guessContentTypeFromName(imageNames.get(Integer.valueOf(query.get("id")))), bytes);
      } else if (name.equals("upload")) {
        upload(ex);
      }
      if (ex.getResponseCode() == -1)
        ex.sendResponseHeaders(404, -1);
    } catch (IOException | RuntimeException e) {
      e.printStackTrace();
      if (ex.getResponseCode() == -1)
        ex.sendResponseHeaders(500, -1);
    } finally {
      ex.close();
    }
  }

  private synchronized void template(HttpExchange ex, Map<String, String> form) throws IOException {
    String action = String.valueOf(form.get("action"));
    if (action.equals("new")) {
      designs.put(nextId, new String[] { form.get("name"), form.get("data") });
      answer(ex, "text/plain", String.valueOf(nextId++));
    } else if (action.equals("update")) {
      String[] design = designs.get(Integer.valueOf(form.get("id")));
      if (design != null)
        design[1] = form.get("data");
      answer(ex, "text/plain", design != null ? "ok" : "no such design");
    } else if (action.equals("aplist")) {
      Map<Integer, String> names = new TreeMap<Integer, String>();
      for (Map.Entry<Integer, String[]> e : designs.entrySet())
        names.put(e.getKey(), e.getValue()[0]);
      answer(ex, "text/plain", lines(names));
    } else if (action.equals("get") && designs.containsKey(Integer.valueOf(form.get("id")))) {
      answer(ex, "text/xml", designs.get(Integer.valueOf(form.get("id")))[1]);
    }
  }

  /** Stores each file part of a multipart/form-data body as an image. */
  private void upload(HttpExchange ex) throws IOException {
    String type = ex.getRequestHeaders().getFirst("Content-Type");
    String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
    String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
    StringBuilder ids = new StringBuilder();
    for (String part : body.split(Pattern.quote(boundary))) {
      int head = part.indexOf("\r\n\r\n");
      Matcher m = FILENAME.matcher(part.substring(0, Math.max(head, 0)));
      if (head < 0 || !m.find())
        continue;
      // the part's content ends with the line break before the next boundary
      byte[] bytes = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
      ids.append(addImage(m.group(1), bytes)).append('\n');
    }
    answer(ex, "text/plain", ids.toString());
  }

  private String jnlp() {
    StringBuilder res = new StringBuilder();
    for (File jar : jars)
      res.append("<jar href='lib/").append(jar.getName()).append(res.length() == 0 ? "' main='true'/>" : "'/>");
    return "<?xml version='1.0' encoding='UTF-8'?>\n"
      + "<jnlp spec='1.0+' codebase='" + getCodeBase() + "' href='designer.jnlp'>\n"
      + "<information><title>Card Designer</title><vendor>card site stand-in</vendor></information>\n"
      + "<resources><j2se version='1.6+'/>" + res + "</resources>\n"
      + "<applet-desc name='Card Designer' main-class='com.sylaza.designer.DesignerAppletLite'"
      + " width='780' height='560'>\n"
      + "<param name='session_id' value='" + Long.toHexString(System.nanoTime()) + "'/>\n"
      + "</applet-desc>\n</jnlp>\n";
  }

  private static String lines(Map<Integer, String> names) {
    StringBuilder out = new StringBuilder();
    for (Map.Entry<Integer, String> e : names.entrySet())
      out.append(e.getKey()).append(',').append(e.getValue()).append('\n');
    return out.toString();
  }

  private static Map<String, String> form(String encoded) throws IOException {
    Map<String, String> values = new HashMap<String, String>();
    if (encoded != null)
      for (String pair : encoded.split("&")) {
        int eq = pair.indexOf('=');
        if (eq > 0)
          values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
      }
    return values;
  }

  private static void answer(HttpExchange ex, String type, String text) throws IOException {
    answer(ex, type, text.getBytes(StandardCharsets.UTF_8));
  }

  /** Answers chunked, so the project's HttpClient keeps the answer's line breaks. */
  private static void answer(HttpExchange ex, String type, byte[] bytes) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    if (ex.getRequestMethod().equals("HEAD")) {
      ex.sendResponseHeaders(200, -1);
      return;
    }
    ex.sendResponseHeaders(200, 0);
    OutputStream out = ex.getResponseBody();
    out.write(bytes);
    out.close();
  }
}
