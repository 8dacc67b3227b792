/*
 * Acts as a local OAuth 1.0a and status endpoint for twitter4j. Request tokens, verifiers and
 * access tokens live in maps shared by synchronized handlers, so the calls must run request token,
 * authenticate, access token, then update.
 */
package twitterserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Twitter's API server, which can't be reached here: a small OAuth 1.0a and status
 * server on 127.0.0.1. It issues request tokens, answers the authentication page with a redirect
 * to the given callback carrying oauth_token and oauth_verifier, trades them for an access token,
 * and posts a status only for an access token it issued (401 otherwise). Signatures are not
 * checked. twitter4j is pointed at it through its own twitter4j.* system properties.
 */
public class TwitterServer {

	private final HttpServer server;
	private final Map<String, String> callbacks = new HashMap<String, String>();
	private final Map<String, String> verifiers = new HashMap<String, String>();
	private final Map<String, List<String>> statuses = new HashMap<String, List<String>>();
	private long nextId = 1;

	public TwitterServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/oauth/request_token", exchange -> requestToken(exchange));
		server.createContext("/oauth/authenticate", exchange -> authenticate(exchange));
		server.createContext("/oauth/access_token", exchange -> accessToken(exchange));
		// Every context here accepts any HTTP method, unlike Twitter, where these endpoints take
		// only the documented method.
		server.createContext("/1.1/statuses/update.json", exchange -> updateStatus(exchange));
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The statuses posted with this access token. */
	public synchronized List<String> statusesOf(String accessToken) {
		List<String> posted = statuses.get(accessToken);
		return posted == null ? new ArrayList<String>() : new ArrayList<String>(posted);
	}

	private synchronized void requestToken(HttpExchange exchange) throws IOException {
		Map<String, String> oauth = parameters(exchange);
		String token = newToken();
		callbacks.put(token, oauth.get("oauth_callback"));
		answer(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + newToken()
				+ "&oauth_callback_confirmed=true");
	}

	private synchronized void authenticate(HttpExchange exchange) throws IOException {
		String token = form(exchange.getRequestURI().getRawQuery()).get("oauth_token");
		String callback = callbacks.get(token);
		if (callback == null) {
			answer(exchange, 401, "unknown request token");
			return;
		}
		String verifier = newToken();
		verifiers.put(token, verifier);
		exchange.getResponseHeaders().set("Location",
				callback + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
		// The redirect is sent at once with no sign-in page, unlike Twitter, which asks the user
		// to approve first.
		answer(exchange, 302, "");
	}

	private synchronized void accessToken(HttpExchange exchange) throws IOException {
		Map<String, String> oauth = parameters(exchange);
		String token = oauth.get("oauth_token");
		String verifier = verifiers.remove(token);
		if (verifier == null || !verifier.equals(oauth.get("oauth_verifier"))) {
			answer(exchange, 401, "invalid verifier");
			return;
		}
		callbacks.remove(token);
		String accessToken = newToken();
		statuses.put(accessToken, new ArrayList<String>());
		// The user id and screen name are fixed, unlike Twitter, which returns the approving
		// account's.
		answer(exchange, 200, "oauth_token=" + accessToken + "&oauth_token_secret=" + newToken()
				+ "&user_id=1&screen_name=learner");
	}

	private synchronized void updateStatus(HttpExchange exchange) throws IOException {
		Map<String, String> request = parameters(exchange);
		List<String> posted = statuses.get(request.get("oauth_token"));
		if (posted == null) {
			answer(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
			return;
		}
		String text = request.get("status");
		posted.add(text);
		// created_at is a fixed string, unlike Twitter, which reports the time the status was
		// posted.
		answer(exchange, 200, "{\"id\":" + nextId + ",\"id_str\":\"" + nextId++
				+ "\",\"created_at\":\"Thu Dec 17 12:00:00 +0000 2026\",\"text\":\""
				+ text.replace("\\", "\\\\").replace("\"", "\\\"")
				+ "\",\"user\":{\"id\":1,\"screen_name\":\"learner\"}}");
	}

	private static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** The request's form fields and the parameters of its "Authorization: OAuth k="v", ..." header. */
	private static Map<String, String> parameters(HttpExchange exchange) throws IOException {
		Map<String, String> parameters = form(readBody(exchange.getRequestBody()));
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header == null || !header.startsWith("OAuth ")) {
			return parameters;
		}
		for (String pair : header.substring(6).split(",")) {
			String[] kv = pair.trim().split("=", 2);
			if (kv.length == 2) {
				parameters.put(kv[0], decode(kv[1].replace("\"", "")));
			}
		}
		return parameters;
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> parameters = new HashMap<String, String>();
		if (encoded != null && encoded.length() > 0) {
			for (String pair : encoded.split("&")) {
				String[] kv = pair.split("=", 2);
				parameters.put(decode(kv[0]), kv.length == 2 ? decode(kv[1]) : "");
			}
		}
		return parameters;
	}

	private static String decode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}

	private static void answer(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
