/*
 * Starts a JDK HttpServer on a free local port that echoes the request method, content type and
 * body, one per line, so the test sees exactly what HTTP_Connect sent; the /form path answers 200
 * and any other path 404.
 */
package br.framework.classes.helpers;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import org.junit.jupiter.api.Test;

class HTTP_ConnectTest {

	@Test
	void postsFormParametersAndReturnsBody() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] answer = (exchange.getRequestMethod() + "\n" + exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
					+ new String(exchange.getRequestBody().readAllBytes())).getBytes();
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/form") ? 200 : 404, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort();
			StringList parameters = new StringList();
			parameters.add("nome=Ana");
			parameters.add("uf=PE");
			// The parameters go out as a URL-encoded form POST joined with &, and the reply comes
			// back one line per list entry.
			StringList body = new HTTP_Connect(url + "/form").getResourceStrFromHTTP(parameters);
			assertEquals("POST|application/x-www-form-urlencoded|nome=Ana&uf=PE", body.join("|"));
			// A 404 reaches the caller as an IOException.
			assertThrows(IOException.class, () -> new HTTP_Connect(url + "/outro").getResourceStreamFromHTTP(null));
		} finally {
			server.stop(0);
		}
	}
}
