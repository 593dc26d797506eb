import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game's server (push messages and data uploads), on 127.0.0.1 at the port
 * that src/main/assets/sdk.txt names. /push answers with the JSON array in the given file, read
 * anew for each poll; /data prints and keeps each upload.
 * Run: java stubs/server/GameServer.java push.json
 */
public class GameServer {
	public static final int PORT = 18765;
	/** Each data upload received, as path?query (decoded). */
	public static final List<String> uploads = new CopyOnWriteArrayList<>();

	public static HttpServer start(Path pushFile) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/push", exchange -> answer(exchange, Files.readAllBytes(pushFile)));
		server.createContext("/data", exchange -> {
			URI uri = exchange.getRequestURI();
			String upload = uri.getPath() + "?" + uri.getQuery();
			uploads.add(upload);
			System.out.println("game server: upload " + upload);
			answer(exchange, "ok".getBytes());
		});
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		start(Paths.get(args[0]));
		System.out.println("game server on 127.0.0.1:" + PORT + ", push messages from " + args[0]);
	}
}
