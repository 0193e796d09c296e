/*
 * Stand-in for the channel's web server (stubs/, see README). It serves, from the data file
 * stubs/server/channels.tsv, what the app downloads: the list of local TV channels at
 * /teleslocales (R.string.original_url), each channel's news at /news/<id> with the parameters
 * lim_un (offset), idcat (emission) and search, and a placeholder picture at any other address.
 * Run it alone with: java stubs/server/stubserver/ChannelServer.java
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ChannelServer {

	/** The port of R.string.original_url. */
	public static final int PORT = 8089;
	public static final String BASE = "http://localhost:" + PORT + "/";
	/** News in one answer, as the app pages them. */
	private static final int PAGE = 12;
	private static final Path DATA = Path.of("stubs", "server", "channels.tsv");
	private static final Path PICTURE = Path.of("stubs", "server", "picture.png");

	private final List<String[]> teles = new ArrayList<>();
	private final List<String[]> emissions = new ArrayList<>();
	private final List<String[]> news = new ArrayList<>();

	private ChannelServer() throws IOException {
		for (String line : Files.readAllLines(DATA, StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) continue;
			String[] fields = line.split("\t");
			switch (fields[0]) {
			case "tele": teles.add(fields); break;
			case "emission": emissions.add(fields); break;
			case "news": news.add(fields); break;
			default: throw new IOException("Unknown record: " + line);
			}
		}
	}

	/** Starts the server on localhost:PORT; stop it with stop(0). */
	public static HttpServer start() throws IOException {
		ChannelServer data = new ChannelServer();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		server.createContext("/", data::answer);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Channel server on " + BASE + "teleslocales");
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=utf-8";
		if (path.equals("/teleslocales")) {
			body = teles().getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/news/")) {
			body = news(path.substring("/news/".length()), parameters(exchange.getRequestURI().getRawQuery()))
					.getBytes(StandardCharsets.UTF_8);
		} else {
			body = Files.readAllBytes(PICTURE);
			type = "image/png";
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String teles() {
		StringBuilder json = new StringBuilder("{\"teleslocales\":[");
		for (String[] t : teles) {
			if (json.charAt(json.length() - 1) == '}') json.append(',');
			json.append('{').append(pair("id", t[1])).append(',').append(pair("chaine", t[2])).append(',')
					.append(pair("url", t[3])).append(',').append(pair("picto", BASE + t[4])).append(',')
					.append(pair("urlflux", BASE + "news/" + t[1])).append(',')
					.append(pair("urllive", BASE + "live/" + t[1] + ".m3u8")).append(',')
					.append(pair("valide", t[5])).append(",\"emission\":[");
			String separator = "";
			for (String[] e : emissions) {
				if (!e[1].equals(t[1])) continue;
				json.append(separator).append('{').append(pair("cle", e[2])).append(',')
						.append(pair("title", e[3])).append(',').append(pair("photo", BASE + e[4])).append('}');
				separator = ",";
			}
			json.append("],").append(pair("adresse", t[6])).append(',').append(pair("cp", t[7])).append(',')
					.append(pair("commune", t[8])).append(',').append(pair("tel", t[9])).append(',')
					.append(pair("lat", t[10])).append(',').append(pair("lon", t[11])).append('}');
		}
		return json.append("]}").toString();
	}

	/** The news of one channel, filtered by idcat and search, twelve from the offset lim_un. */
	private String news(String tele, Map<String, String> parameters) {
		List<String> categories = new ArrayList<>();
		for (String[] e : emissions) {
			if (e[1].equals(tele)) categories.add(e[2]);
		}
		String idcat = parameters.get("idcat");
		String search = parameters.get("search");
		int offset = Integer.parseInt(parameters.getOrDefault("lim_un", "0"));
		List<String[]> found = new ArrayList<>();
		for (String[] n : news) {
			if (categories.contains(n[2]) && (idcat == null || idcat.equals(n[2]))
					&& (search == null || n[3].contains(search) || n[4].contains(search))) {
				found.add(n);
			}
		}
		StringBuilder json = new StringBuilder("{\"newslist\":[");
		for (int i = offset; i < Math.min(found.size(), offset + PAGE); i++) {
			String[] n = found.get(i);
			if (i > offset) json.append(',');
			json.append('{').append(pair("idnews", n[1])).append(',').append(pair("idcat", n[2])).append(',')
					.append(pair("titre", n[3])).append(',').append(pair("description", n[4])).append(',')
					.append(pair("pictourl", BASE + n[5])).append(',').append(pair("videourl", BASE + n[6]))
					.append(',').append(pair("url", BASE + n[7])).append('}');
		}
		return json.append("]}").toString();
	}

	private static Map<String, String> parameters(String query) {
		Map<String, String> parameters = new HashMap<>();
		if (query == null) return parameters;
		for (String parameter : query.split("&")) {
			int equals = parameter.indexOf('=');
			if (equals > 0) {
				parameters.put(parameter.substring(0, equals),
						URLDecoder.decode(parameter.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
		return parameters;
	}

	private static String pair(String key, String value) {
		return "\"" + key + "\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
