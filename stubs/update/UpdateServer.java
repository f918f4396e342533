/* Stand-in for the hot-update CDN (not rebuilt): an HTTP server on 127.0.0.1 that serves LogoFunction's
 * update check, GET /<UpdatePath>/list.index, as a gzip'd index ("name=length" lines) with nothing to update.
 * Port 18091 (CheckUpdateActivity.CDN) unless given; start() and stop() from tests, or run main. */
package update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.zip.GZIPOutputStream;

public class UpdateServer implements HttpHandler {

	public static final int DEFAULT_PORT = 18091;

	private int port;

	private HttpServer server;

	public UpdateServer() {
		this(DEFAULT_PORT);
	}

	public UpdateServer(int port) {
		this.port = port;
	}

	public static void main(String[] args) throws IOException {
		new UpdateServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT).start();
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		byte[] body = null;
		if (exchange.getRequestURI().getPath().endsWith("/list.index")) {
			// 空索引：没有要更新的文件
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPOutputStream gz = new GZIPOutputStream(bos);
			gz.close();
			body = bos.toByteArray();
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}
}
