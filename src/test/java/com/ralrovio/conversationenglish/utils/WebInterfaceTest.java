/*
 * Runs the WebInterface HTTP helpers against a JDK HttpServer on the loopback address. Each test
 * starts a fresh server on a free port. The login endpoints set a session cookie, and echo returns
 * the method, the Cookie header and the body. The tests check that the cookie is saved once and
 * sent on later GET, POST and form-encoded JSON calls. They also check non-200 answers and the
 * offline check.
 */
package com.ralrovio.conversationenglish.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ralrovio.conversationenglish.bean.ApiResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** J12: the HTTP helpers against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class WebInterfaceTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private String url;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, so `url` must be read after start.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/login", exchange -> {
			// The cookie value holds a space, which lets the test see how it is stored: "ab cd" is
			// expected back as "ab+cd".
			exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=ab cd; Path=/");
			answer(exchange, 200, body(exchange));
		});
		server.createContext("/login-empty", exchange -> {
			// The cookie differs from the saved one, so an unchanged session after an empty body
			// shows that this response's cookie was not kept.
			exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=other; Path=/");
			answer(exchange, 200, "");
		});
		// Each echo answer has three lines (method, Cookie header, body), so a GET with no body
		// ends in "\n".
		server.createContext("/echo", exchange -> answer(exchange, 200, exchange.getRequestMethod() + "\n"
				+ exchange.getRequestHeaders().getFirst("Cookie") + "\n" + body(exchange)));
		server.createContext("/missing", exchange -> answer(exchange, 404, "not here"));
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static String body(HttpExchange exchange) throws IOException {
		return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static void answer(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		// For HttpServer, -1 means no body and 0 would mean a chunked body of unknown length. An
		// empty answer therefore sends no body.
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	@Test
	public void helpersSendTheSavedSession() throws Exception {
		assertTrue(WebInterface.isOnline(context));
		ApiResponse login = WebInterface.doAuthentication(context, url + "/login", "{\"user\":\"ann\"}");
		assertEquals(200, login.code);
		assertEquals("{\"user\":\"ann\"}", login.response);
		// The saved session holds "ab+cd", and the later calls send it back as `JSESSIONID=ab+cd`.
		assertEquals("ab+cd", Pref.getValue(context, Const.JSESSIONID, null));

		ApiResponse get = WebInterface.doGet(context, url + "/echo");
		assertEquals(200, get.code);
		assertEquals("GET\nJSESSIONID=ab+cd\n", get.response);

		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("name", "Ann Lee"));
		// The form body is URL-encoded, so "Ann Lee" arrives as "Ann+Lee". No trailing newline is
		// expected from doPost.
		assertEquals("POST\nJSESSIONID=ab+cd\nname=Ann+Lee", WebInterface.doPost(context, url + "/echo", params).response);

		// doWS sends the JSON as a form field named json, so {"q":1} arrives encoded. It returns
		// the text itself, and the test expects a newline after it.
		assertEquals("POST\nJSESSIONID=ab+cd\njson=%7B%22q%22%3A1%7D\n", WebInterface.doWS(context, url + "/echo", "{\"q\":1}"));
		// The byte 0xe9 alone is not valid UTF-8, but the test expects "é", as ISO-8859-1 would
		// decode it.
		assertEquals("r\u00e9", WebInterface.readStream(new ByteArrayInputStream(new byte[] { 'r', (byte) 0xe9 })));
	}

	@Test
	public void emptyLoginKeepsSessionAndOtherCodesCarryNoBody() throws Exception {
		Pref.setValue(context, Const.JSESSIONID, "ab+cd");
		// An empty login body gives an empty response, not null, and the session saved before
		// stays.
		assertEquals("", WebInterface.doAuthentication(context, url + "/login-empty", "{}").response);
		assertEquals("ab+cd", Pref.getValue(context, Const.JSESSIONID, null));

		ApiResponse get = WebInterface.doGet(context, url + "/missing");
		assertEquals(404, get.code);
		// Answers other than 200 carry the code but a null response, even though the server sent
		// "not here".
		assertNull(get.response);
		// doPost accepts null parameters.
		ApiResponse post = WebInterface.doPost(context, url + "/missing", null);
		assertEquals(404, post.code);
		assertNull(post.response);

		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(WebInterface.isOnline(context));
	}
}
