package standin.jira;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for a Jira server (an outside program) that the Jira adapter (056) exports
 * requirements to. It serves only what the adapter's REST client (com.velrevia.lib.rest.jira)
 * sends, under /rest/api/2/: issue searches (GET search?jql=...&maxResults=..., with the JQL
 * forms project = "P" [AND component = "C"] [AND cf[N] ~ "V"]) and issue creation (POST issue).
 * Issues are kept in memory. Every request must carry the user and password given at the start
 * (HTTP basic authentication), else it is answered 401.
 * <p>
 * {@code java standin.jira.JiraServerStandIn [port [user password]]} listens on localhost, port
 * 8098 and user "jira", password "jira" by default.
 */
public class JiraServerStandIn {

	private static final ObjectMapper JSON = new ObjectMapper();
	private static final Pattern CLAUSE = Pattern.compile("(project|component)\\s*=\\s*\"((?:[^\"\\\\]|\\\\.)*)\"|cf\\[(\\d+)\\]\\s*~\\s*\"((?:[^\"\\\\]|\\\\.)*)\""); //$NON-NLS-1$

	private final HttpServer server;
	private final String authorization;
	private final List<ObjectNode> issues = new ArrayList<ObjectNode>();

	public JiraServerStandIn(int port, String user, String password) throws IOException {
		authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/rest/api/2/search", this::search); //$NON-NLS-1$
		server.createContext("/rest/api/2/issue", this::createIssue); //$NON-NLS-1$
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The issues made so far, in their JSON form. */
	public synchronized List<ObjectNode> getIssues() {
		return new ArrayList<ObjectNode>(issues);
	}

	public void stop() {
		server.stop(0);
	}

	private void search(HttpExchange exchange) throws IOException {
		if (!check(exchange, "GET")) { //$NON-NLS-1$
			return;
		}
		final Map<String, String> query = new HashMap<String, String>();
		final String rawQuery = exchange.getRequestURI().getRawQuery();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) { //$NON-NLS-1$
				final int equals = pair.indexOf('=');
				if (equals > 0) {
					query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
				}
			}
		}
		final String jql = query.get("jql"); //$NON-NLS-1$
		if (jql == null) {
			answer(exchange, 400, error("The JQL query is missing")); //$NON-NLS-1$
			return;
		}
		final int maxResults = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 50; //$NON-NLS-1$ //$NON-NLS-2$
		final List<ObjectNode> found = new ArrayList<ObjectNode>();
		synchronized (this) {
			for (ObjectNode issue : issues) {
				if (matches(issue, jql)) {
					found.add(issue);
				}
			}
		}
		final ObjectNode result = JSON.createObjectNode();
		result.put("startAt", 0).put("maxResults", maxResults).put("total", found.size()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		final ArrayNode list = result.putArray("issues"); //$NON-NLS-1$
		for (int i = 0; i < found.size() && i < maxResults; i++) {
			list.add(found.get(i));
		}
		answer(exchange, 200, result);
	}

	private static boolean matches(ObjectNode issue, String jql) {
		final ObjectNode fields = (ObjectNode) issue.get("fields"); //$NON-NLS-1$
		for (String clause : jql.split("\\s+AND\\s+")) { //$NON-NLS-1$
			final Matcher m = CLAUSE.matcher(clause.trim());
			if (!m.matches()) {
				return false;
			}
			if ("project".equals(m.group(1))) { //$NON-NLS-1$
				if (!unquote(m.group(2)).equals(fields.path("project").path("key").asText())) { //$NON-NLS-1$ //$NON-NLS-2$
					return false;
				}
			} else if ("component".equals(m.group(1))) { //$NON-NLS-1$
				boolean hasComponent = false;
				for (com.fasterxml.jackson.databind.JsonNode component : fields.path("components")) { //$NON-NLS-1$
					hasComponent |= unquote(m.group(2)).equals(component.path("name").asText()); //$NON-NLS-1$
				}
				if (!hasComponent) {
					return false;
				}
			} else if (!fields.path("customfield_" + m.group(3)).asText().contains(unquote(m.group(4)))) { //$NON-NLS-1$
				return false;
			}
		}
		return true;
	}

	private static String unquote(String value) {
		return value.replace("\\\"", "\"").replace("\\\\", "\\"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	private void createIssue(HttpExchange exchange) throws IOException {
		if (!check(exchange, "POST")) { //$NON-NLS-1$
			return;
		}
		final ObjectNode issue;
		try {
			issue = (ObjectNode) JSON.readTree(exchange.getRequestBody());
		} catch (IOException | ClassCastException e) {
			answer(exchange, 400, error("The issue is no JSON object")); //$NON-NLS-1$
			return;
		}
		final ObjectNode fields = issue.with("fields"); //$NON-NLS-1$
		if (fields.path("project").path("key").asText().isEmpty() || fields.path("summary").asText().isEmpty() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				|| fields.path("issuetype").path("name").asText().isEmpty()) { //$NON-NLS-1$ //$NON-NLS-2$
			answer(exchange, 400, error("Project, summary and issue type are required")); //$NON-NLS-1$
			return;
		}
		final ObjectNode created = JSON.createObjectNode();
		synchronized (this) {
			final String id = Integer.toString(10000 + issues.size() + 1);
			final String key = fields.path("project").path("key").asText() + "-" + (issues.size() + 1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			final String self = "http://localhost:" + getPort() + "/rest/api/2/issue/" + id; //$NON-NLS-1$ //$NON-NLS-2$
			created.put("id", id).put("key", key).put("self", self); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			issue.put("id", id).put("key", key).put("self", self); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			issues.add(issue);
		}
		answer(exchange, 201, created);
	}

	private boolean check(HttpExchange exchange, String method) throws IOException {
		if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) { //$NON-NLS-1$
			answer(exchange, 401, error("Login failed")); //$NON-NLS-1$
			return false;
		}
		if (!method.equals(exchange.getRequestMethod())) {
			answer(exchange, 405, error("Method not allowed")); //$NON-NLS-1$
			return false;
		}
		return true;
	}

	private static ObjectNode error(String message) {
		final ObjectNode error = JSON.createObjectNode();
		error.putArray("errorMessages").add(message); //$NON-NLS-1$
		return error;
	}

	private static void answer(HttpExchange exchange, int status, ObjectNode body) throws IOException {
		final byte[] bytes = JSON.writeValueAsBytes(body);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		final int port = args.length > 0 ? Integer.parseInt(args[0]) : 8098;
		final JiraServerStandIn standIn = new JiraServerStandIn(port, args.length > 2 ? args[1] : "jira", args.length > 2 ? args[2] : "jira"); //$NON-NLS-1$ //$NON-NLS-2$
		System.out.println("Jira stand-in listening on localhost:" + standIn.getPort()); //$NON-NLS-1$
	}
}
