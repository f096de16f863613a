// Replacement for the news server behind http://www.newsfeed.example/rss.php.
// Serves the files of a folder (the request path maps to a file under it) and
// honours If-Modified-Since against each file's modification time.
package newsfeed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NewsServer {

	private final HttpServer server;
	private final ExecutorService executor;
	private final File root;

	private NewsServer(HttpServer server, ExecutorService executor, File root) {
		this.server = server;
		this.executor = executor;
		this.root = root;
	}

	/** Starts serving folder on 127.0.0.1 at a free port. */
	public static NewsServer start(File folder) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		ExecutorService executor = Executors.newFixedThreadPool(2, r -> {
			Thread t = new Thread(r, "news-server");
			t.setDaemon(true);
			return t;
		});
		NewsServer news = new NewsServer(server, executor, folder);
		server.createContext("/", news::handle);
		server.setExecutor(executor);
		server.start();
		return news;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			File file = new File(root, exchange.getRequestURI().getPath());
			if (!file.isFile()) {
				send(exchange, 404, -1, null);
				return;
			}
			long modifiedSeconds = file.lastModified() / 1000;
			exchange.getResponseHeaders().set("Last-Modified",
					DateTimeFormatter.RFC_1123_DATE_TIME.format(
							ZonedDateTime.ofInstant(Instant.ofEpochSecond(modifiedSeconds), ZoneOffset.UTC)));
			Long since = parseDate(exchange.getRequestHeaders().getFirst("If-Modified-Since"));
			if (since != null && since >= modifiedSeconds) {
				send(exchange, 304, -1, null);
				return;
			}
			byte[] body = Files.readAllBytes(file.toPath());
			exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
			send(exchange, 200, body.length, body);
		} finally {
			exchange.close();
		}
	}

	/** Epoch seconds of an RFC 1123 date, or null when missing, empty or unparseable. */
	private static Long parseDate(String value) {
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		try {
			return ZonedDateTime.parse(value.trim(), DateTimeFormatter.RFC_1123_DATE_TIME).toEpochSecond();
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	private static String contentType(String name) {
		String lower = name.toLowerCase();
		if (lower.endsWith(".php")) {
			return "application/rss+xml; charset=UTF-8";
		} else if (lower.endsWith(".png")) {
			return "image/png";
		}
		return "application/octet-stream";
	}

	private static void send(HttpExchange exchange, int status, long length, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, length);
		if (body != null) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}
}
