// Stand-in for two servers that can't be had here: Twitter's REST API, for the one call the
// dialogs make through twitter4j (POST statuses/update.json), and the app's web site, whose
// files it serves from stubs/site. It listens on 127.0.0.1 at the port given, 8765 by default,
// the port of the siteUrl string and of twitter4j.restBaseURL=http://127.0.0.1:8765/1.1/.
// Start it from the project's root: mvn -q compile exec:java -Dexec.mainClass=server.StandInServer
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import twitter4j.JSONException;
import twitter4j.JSONObject;

public class StandInServer {
	/** The statuses posted, oldest first. */
	public static final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());
	private static final File SITE = new File("stubs/site");

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/1.1/statuses/update.json", new HttpHandler() {
			// No OAuth check, unlike Twitter, which rejects unsigned requests.
			public void handle(HttpExchange exchange) throws IOException {
				String status = null;
				String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
				for (String pair : body.split("&")) {
					if (pair.startsWith("status=")) {
						status = URLDecoder.decode(pair.substring(7), "UTF-8");
					}
				}
				if (status == null) {
					send(exchange, 400, "application/json", "{\"errors\":[{\"code\":44,\"message\":\"status missing\"}]}".getBytes("UTF-8"));
					return;
				}
				statuses.add(status);
				try {
					// The id counts from 1, unlike Twitter's large ids.
					JSONObject tweet = new JSONObject()
							.put("id", statuses.size())
							.put("text", status)
							.put("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()));
					send(exchange, 200, "application/json", tweet.toString().getBytes("UTF-8"));
				} catch (JSONException e) {
					throw new IOException(e);
				}
			}
		});
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(SITE, exchange.getRequestURI().getPath());
				if (file.isFile()) {
					send(exchange, 200, "image/jpeg", Files.readAllBytes(file.toPath()));
				} else {
					send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
				}
			}
		});
		server.start();
		return server;
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		start(port);
		System.out.println("Stand-in server on http://127.0.0.1:" + port + "/");
	}
}
