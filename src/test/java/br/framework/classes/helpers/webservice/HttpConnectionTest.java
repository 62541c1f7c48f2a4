/*
 * Runs a local HttpServer that echoes each request's method, Content-Type and body, and sends
 * requests to it through HttpConnection. The test checks status codes, response bodies and error
 * messages for each method type, a missing path, an empty 204 reply, a new connection after
 * close(), and a refused connection reported as SOCKET_ERROR.
 */
package br.framework.classes.helpers.webservice;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import org.junit.jupiter.api.Test;

class HttpConnectionTest {

	@Test
	void sendsEachMethodWithBodyAndContentType() throws Exception {
		// Port 0 lets the system pick a free port, which is read back when the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The "/" context catches every path the "/nada" context does not; only "/api" gets 200,
		// so "/apix" gets 404.
		server.createContext("/", exchange -> {
			byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " "
					+ new String(exchange.getRequestBody().readAllBytes())).getBytes();
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/api") ? 200 : 404, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		// A length of -1 sends the 204 with no body.
		server.createContext("/nada", exchange -> {
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
			HttpConnection connection = new HttpConnection(url, 5000);
			connection.setContentType(HttpConnection.ContentType.application_Json);
			// GET is expected to send neither the body nor a Content-Type header, so the server
			// echoes "null" and an empty body.
			String[][] cases = {{"Post", "POST application/json {\"a\":1}"}, {"Put", "PUT application/json {\"a\":1}"},
					{"Delete", "DELETE application/json {\"a\":1}"}, {"Get", "GET null "}};
			for (String[] c : cases) {
				// The body is set again before each call, so every method is given the same
				// payload.
				connection.getDocument().setBytes("{\"a\":1}".getBytes());
				HttpResponse response = connection.connect(url, HttpConnection.MethodType.valueOf(c[0]));
				assertEquals(200, response.getStatusCode(), c[0]);
				assertEquals(c[1], new String(response.getDocument().getBytes()));
				// On success the error message is the empty string, not null.
				assertEquals("", response.getErrorMessage());
			}
			assertEquals(404, connection.connect(url + "x", HttpConnection.MethodType.Get).getStatusCode());
			HttpResponse empty = connection.connect(url.replace("api", "nada"), HttpConnection.MethodType.Delete);
			assertEquals(204, empty.getStatusCode());
			assertEquals(0, empty.getDocument().size());
			// After close, a fresh HttpConnection still reaches the same server.
			connection.close();
			assertEquals(200, new HttpConnection(url, 5000).connect(url, HttpConnection.MethodType.Get).getStatusCode());
		} finally {
			server.stop(0);
		}

		// Binding to port 0 and then closing the socket leaves a free port with nothing listening,
		// so the connection is refused.
		int port;
		try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			port = socket.getLocalPort();
		}
		// The base URL is empty; connect uses the URL passed to it. The refusal is reported
		// through the status code and error message instead of an exception.
		HttpResponse refused = new HttpConnection("", 2000).connect("http://127.0.0.1:" + port + "/", HttpConnection.MethodType.Get);
		assertEquals(HttpConnection.SOCKET_ERROR, refused.getStatusCode());
		assertFalse(refused.getErrorMessage().isEmpty());
		assertEquals(0, refused.getDocument().size());
	}
}
