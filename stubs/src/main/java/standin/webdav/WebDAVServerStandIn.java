/*
 * Keeps resources under data/ and each versioned resource's copies as numbered files 1, 2, ...
 * under versions/ at the same path. Unlike a DeltaV server it has no CHECKOUT or CHECKIN, so a
 * resource is always checked in and its latest copy is the checked-in version.
 */
package standin.webdav;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stands in for a versioning WebDAV server (WebDAV with the DeltaV version-control, version-tree
 * report and auto-versioning of RFC 3253), which the server's WebDAV archive keeps its files in:
 * resources live in a folder, and each PUT to a resource under version control adds a version,
 * readable at /$versions/path/n. It answers only what a WebDAV client needs for that: OPTIONS,
 * PROPFIND, MKCOL, PUT, GET, HEAD, DELETE, VERSION-CONTROL and REPORT version-tree (the only
 * report, also when the request names none).
 * <p>
 * {@code java standin.webdav.WebDAVServerStandIn folder [port]} serves the folder on localhost,
 * port 8098 by default.
 */
public class WebDAVServerStandIn {

	private static final String VERSIONS = "/$versions";

	private final File data;
	private final File versions;
	private final HttpServer server;

	public WebDAVServerStandIn(File folder, int port) throws IOException {
		data = new File(folder, "data");
		versions = new File(folder, "versions");
		data.mkdirs();
		versions.mkdirs();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			}
			catch (RuntimeException e) {
				reply(exchange, 500, null);
			}
			finally {
				exchange.close();
			}
		});
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = URI.create(exchange.getRequestURI().getRawPath()).getPath();
		String method = exchange.getRequestMethod();
		byte[] body = exchange.getRequestBody().readAllBytes();
		File file = new File(data, path);
		File history = new File(versions, path);
		if (path.startsWith(VERSIONS + "/") && (method.equals("GET") || method.equals("HEAD"))) {
			sendFile(exchange, new File(versions, path.substring(VERSIONS.length())), method);
			return;
		}
		switch (method) {
			case "OPTIONS":
				exchange.getResponseHeaders().add("DAV", "1, version-control, version-history");
				exchange.getResponseHeaders().add("Allow", "OPTIONS, PROPFIND, MKCOL, PUT, GET, HEAD, DELETE, VERSION-CONTROL, REPORT");
				reply(exchange, 200, null);
				break;
			case "PROPFIND":
				if (!file.exists()) {
					reply(exchange, 404, null);
					break;
				}
				StringBuilder multistatus = new StringBuilder();
				// The same fixed properties come back whatever the PROPFIND body asks for, unlike
				// RFC 4918, which answers with the properties the request names.
				appendProperties(multistatus, path, file);
				File[] children = file.listFiles();
				// A Depth of 1, infinity or none at all lists only the direct children, while RFC
				// 4918 takes a missing Depth as infinity and lists every descendant.
				if (children != null && !"0".equals(exchange.getRequestHeaders().getFirst("Depth"))) {
					for (File child : children) {
						appendProperties(multistatus, (path.endsWith("/") ? path : path + "/") + child.getName(), child);
					}
				}
				replyMultistatus(exchange, multistatus);
				break;
			case "MKCOL":
				reply(exchange, file.exists() ? 405 : file.getParentFile().isDirectory() && file.mkdir() ? 201 : 409, null);
				break;
			case "PUT":
				if (!file.getParentFile().isDirectory() || file.isDirectory()) {
					reply(exchange, 409, null);
					break;
				}
				boolean created = !file.exists();
				Files.write(file.toPath(), body);
				// Each PUT to a resource with a history adds a version without any
				// DAV:auto-version check, whereas RFC 3253 refuses to change the content of a
				// checked-in resource unless auto-versioning is on.
				if (history.isDirectory()) {
					addVersion(file, history);
				}
				reply(exchange, created ? 201 : 204, null);
				break;
			case "GET":
			case "HEAD":
				sendFile(exchange, file, method);
				break;
			case "DELETE":
				if (!file.exists()) {
					reply(exchange, 404, null);
					break;
				}
				delete(file);
				delete(history);
				reply(exchange, 204, null);
				break;
			case "VERSION-CONTROL":
				if (!file.isFile()) {
					reply(exchange, file.exists() ? 405 : 404, null);
					break;
				}
				if (!history.isDirectory()) {
					history.mkdirs();
					addVersion(file, history);
				}
				reply(exchange, 200, null);
				break;
			case "REPORT":
				if (!history.isDirectory() || body.length > 0 && !new String(body, StandardCharsets.UTF_8).contains("version-tree")) {
					reply(exchange, history.isDirectory() ? 403 : 404, null);
					break;
				}
				StringBuilder report = new StringBuilder();
				int count = countVersions(history);
				for (int n = 1; n <= count; n++) {
					report.append("<D:response><D:href>").append(versionHref(path, n)).append("</D:href><D:propstat><D:prop><D:successor-set>");
					if (n < count) {
						report.append("<D:href>").append(versionHref(path, n + 1)).append("</D:href>");
					}
					report.append("</D:successor-set></D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>");
				}
				replyMultistatus(exchange, report);
				break;
			default:
				reply(exchange, 405, null);
		}
	}

	private static String versionHref(String path, int n) {
		return VERSIONS + path + "/" + n;
	}

	private static int countVersions(File history) {
		String[] names = history.list();
		return names == null ? 0 : names.length;
	}

	private static void addVersion(File file, File history) throws IOException {
		Files.copy(file.toPath(), new File(history, Integer.toString(countVersions(history) + 1)).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	private void appendProperties(StringBuilder multistatus, String path, File file) {
		SimpleDateFormat httpDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		httpDate.setTimeZone(TimeZone.getTimeZone("GMT"));
		File history = new File(versions, path);
		multistatus.append("<D:response><D:href>").append(URI.create("http://h").resolve(path.replace(" ", "%20")).getRawPath()).append("</D:href><D:propstat><D:prop>");
		multistatus.append("<D:displayname>").append(file.getName()).append("</D:displayname>");
		multistatus.append(file.isDirectory() ? "<D:resourcetype><D:collection/></D:resourcetype>" : "<D:resourcetype/>");
		if (file.isFile()) {
			multistatus.append("<D:getcontentlength>").append(file.length()).append("</D:getcontentlength>");
			multistatus.append("<D:getcontenttype>application/octet-stream</D:getcontenttype>");
		}
		multistatus.append("<D:getlastmodified>").append(httpDate.format(new Date(file.lastModified()))).append("</D:getlastmodified>");
		if (history.isDirectory()) {
			multistatus.append("<D:checked-in><D:href>").append(versionHref(path, countVersions(history))).append("</D:href></D:checked-in>");
		}
		multistatus.append("</D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>");
	}

	private static void sendFile(HttpExchange exchange, File file, String method) throws IOException {
		if (!file.exists()) {
			reply(exchange, 404, null);
		}
		else if (file.isDirectory()) {
			reply(exchange, 200, new byte[0]);
		}
		else {
			byte[] content = Files.readAllBytes(file.toPath());
			reply(exchange, 200, method.equals("HEAD") ? null : content);
		}
	}

	private static void replyMultistatus(HttpExchange exchange, CharSequence responses) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=UTF-8");
		reply(exchange, 207, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><D:multistatus xmlns:D=\"DAV:\">" + responses + "</D:multistatus>").getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
		if (body != null && body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private static void delete(File file) throws IOException {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		Files.deleteIfExists(file.toPath());
	}

	public static void main(String[] args) throws IOException {
		WebDAVServerStandIn server = new WebDAVServerStandIn(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8098);
		server.start();
		System.out.println("WebDAV server stand-in serves " + args[0] + " on localhost:" + server.getPort());
	}
}
