/*
 * Stand-in for the ad server (VAST over HTTP): a JDK HttpServer on 127.0.0.1 at a free port. It answers each path
 * with the file it is given ("${server}" in .xml and .html files becomes its own address), a redirect where one is
 * given, 404 for the rest, and prints every request line it gets (the ad call and the tracking hits).
 * With a key and an iv, it reads the ad call's body and writes its answer in AES+Base64, as the SDK does.
 * Compiled with the tests and the launcher only.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.cyberagent.adtechstudio.libs.common.StreamUtil;
import jp.co.cyberagent.adtechstudio.libs.crypt.Aes;

public class AdServer implements HttpHandler {

	/** "GET /track/start?d=00:00:00.000" の形で届いた順に */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** POSTされた本文 (復号済み) */
	public final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());

	private final HttpServer _server;
	private final Map<String, byte[]> _files = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, String> _redirects = new ConcurrentHashMap<String, String>();
	private String _key, _iv;

	public AdServer() throws IOException {
		_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		_server.createContext("/", this);
		_server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + _server.getAddress().getPort() + path;
	}

	public void serve(String path, File file) throws IOException {
		byte[] content = Files.readAllBytes(file.toPath());
		if (file.getName().endsWith(".xml") || file.getName().endsWith(".html"))
			content = new String(content, "UTF-8").replace("${server}", url("")).getBytes("UTF-8");
		_files.put(path, content);
	}

	public void redirect(String path, String location) {
		_redirects.put(path, location);
	}

	public void aes(String key, String iv) {
		_key = key;
		_iv = iv;
	}

	public void stop() {
		_server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String line = exchange.getRequestMethod() + " " + exchange.getRequestURI();
		System.out.println("adserver: " + line);
		requests.add(line);
		String body = new String(StreamUtil.inputStream2ByteArray(exchange.getRequestBody()), "UTF-8");
		boolean crypted = _key != null && "POST".equals(exchange.getRequestMethod());
		if (body.length() > 0)
			bodies.add(crypted ? Aes.decryptBase64(body, _key, _iv) : body);

		String path = exchange.getRequestURI().getPath();
		byte[] content = _files.get(path);
		if (_redirects.containsKey(path)) {
			exchange.getResponseHeaders().set("Location", _redirects.get(path));
			exchange.sendResponseHeaders(302, -1);
		} else if (content == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			if (crypted)
				content = Aes.encryptBase64(new String(content, "UTF-8"), _key, _iv).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, content.length);
			OutputStream out = exchange.getResponseBody();
			out.write(content);
		}
		exchange.close();
	}
}
