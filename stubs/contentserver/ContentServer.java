/*
 * Stand-in for the passenger-rights content server, which can't be reached here. It serves the
 * server's layout (update.xml, <lang>/<file>.xml, <sec>_contacts.xml) over HTTP on loopback from a
 * content folder: the one the system property content names at each request, a folder of that
 * layout, else the app's bundled assets, whose languages/ and contacts/ folders hold the same
 * files. The app is pointed at it with the system property content.server (see
 * config/OnlineLinks).
 */
package contentserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ContentServer {

	private final HttpServer server;

	/**
	 * Serves on a free loopback port.
	 */
	public ContentServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			File folder = new File(System.getProperty("content", "src/main/assets"));
			File file = find(folder, exchange.getRequestURI().getPath());
			byte[] body = file == null ? new byte[0] : Files.readAllBytes(file.toPath());
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	/**
	 * The file at path in folder, else where the bundled assets keep it; null when neither exists.
	 */
	static File find(File folder, String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		String[] candidates = { path, "languages" + path, name.endsWith("_contacts.xml") ? "contacts/" + name : path };
		for (String candidate : candidates) {
			File file = new File(folder, candidate);
			if (file.isFile()) {
				return file;
			}
		}
		return null;
	}

	/**
	 * The address to give content.server.
	 */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

}
