/*
 * Stand-in for the app's TV server, which commands a TV receiver and transcodes its streams and can't be had
 * here. JDK only; from the project root: java stubs/tvserver/TvServer.java PORT PASSWORD
 * It answers the requests as the app makes them on its web port: CMD.php?FNC=GETCHANNELS (the channel list in
 * channels.xml beside this file), CMD.php?FNC=SETTV (TV=1 makes the stream files that the app polls for under
 * /stream/, OS=TVOFF removes them), and /picons/{PiconID}.png from picons/. A wrong password gets 403.
 */
package tvserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class TvServer
{
	static final Path FOLDER = Paths.get("stubs", "tvserver");

	final HttpServer http;
	final String password;
	/** The channel list it serves, read from channels.xml. */
	public volatile String channels;
	/** The parameters of every CMD.php request, in the order they came. */
	public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	final Set<String> streamFiles = ConcurrentHashMap.newKeySet();

	public TvServer(int port, String password) throws IOException
	{
		this.password = password;
		channels = new String(Files.readAllBytes(FOLDER.resolve("channels.xml")), StandardCharsets.UTF_8);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	public int port()
	{
		return http.getAddress().getPort();
	}

	public void stop()
	{
		http.stop(0);
	}

	void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		int status = 404;
		byte[] body = new byte[0];
		if (path.equals("/CMD.php"))
		{
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			requests.add(query);
			status = 200;
			if (!password.equals(query.get("PASSWORD")))
				status = 403;
			else if ("GETCHANNELS".equals(query.get("FNC")))
				body = channels.getBytes(StandardCharsets.UTF_8);
			else if ("TVOFF".equals(query.get("OS")))
				streamFiles.clear();
			else if ("SETTV".equals(query.get("FNC")) && "1".equals(query.get("TV")) && query.get("SID") != null)
			{
				String sid = query.get("SID");
				if ("1".equals(query.get("VTYPE")))
					streamFiles.add(sid + "_FLV_stream_flag.txt");
				else
				{
					streamFiles.add(sid + "_stream.m3u8");
					streamFiles.add(sid + "_stream_local.m3u8");
				}
			}
			else
				status = 400;
		}
		else if (path.startsWith("/stream/") && streamFiles.contains(path.substring(8)))
		{
			status = 200;
			body = path.endsWith(".m3u8") ? "#EXTM3U\n".getBytes(StandardCharsets.UTF_8) : "1".getBytes(StandardCharsets.UTF_8);
		}
		else if (path.startsWith("/picons/"))
		{
			Path picon = FOLDER.resolve("picons").resolve(Paths.get(path.substring(8)).getFileName().toString());
			if (Files.isRegularFile(picon))
			{
				status = 200;
				body = Files.readAllBytes(picon);
			}
		}
		boolean head = exchange.getRequestMethod().equals("HEAD");
		exchange.sendResponseHeaders(status, head ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			if (!head)
				out.write(body);
		}
	}

	static Map<String, String> query(String raw)
	{
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&"))
			{
				int eq = pair.indexOf('=');
				if (eq > 0)
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return query;
	}

	public static void main(String[] args) throws IOException
	{
		TvServer server = new TvServer(Integer.parseInt(args[0]), args[1]);
		System.out.println("TV server stand-in on 127.0.0.1:" + server.port());
	}
}
