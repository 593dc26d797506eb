package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game's server (push messages and data uploads), on 127.0.0.1 at the port
 * that src/main/assets/sdk.txt names. /push answers with the JSON array in the given file, read
 * anew for each poll; /data takes the uploads. It prints and keeps each request.
 * Run: java stubs/server/gameserver/GameServer.java push.json
 */
public class GameServer {
	public static final int PORT = 18765;
	/** Each request received, push polls and data uploads, as path?query (decoded). */
	public static final List<String> requests = new CopyOnWriteArrayList<>();

	public static HttpServer start(Path pushFile) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/push", exchange -> answer(exchange, Files.readAllBytes(pushFile)));
		server.createContext("/data", exchange -> answer(exchange, "ok".getBytes()));
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, byte[] body) throws IOException {
		URI uri = exchange.getRequestURI();
		String request = uri.getPath() + "?" + uri.getQuery();
		System.out.println("game server: " + request + " -> " + new String(body, StandardCharsets.UTF_8));
		requests.add(request);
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
