/* Stand-in for the hot-update CDN (not rebuilt): an HTTP server on 127.0.0.1 that serves LogoFunction's
 * update check, GET /<UpdatePath>/list.index, as a gzip'd index ("name=length" lines) naming one file newer than
 * the installed one (the home city's background, redrawn opaque), and that file at a slow mobile pace, so that
 * the logo screen shows its progress. Port 18091 (CheckUpdateActivity.CDN) unless given; start() and stop() from
 * tests, or run main. */
package update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

public class UpdateServer implements HttpHandler {

	public static final int DEFAULT_PORT = 18091;

	/** 比安装包里新的文件 */
	public static final String NEW_FILE = "home_bg.png";

	/** 每次发送的字节数和间隔（毫秒） */
	private static final int PIECE = 128;

	private static final int PIECE_TIME = 50;

	private int port;

	private HttpServer server;

	private byte[] newFile;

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
		// 新版的主城背景：800x480，不透明，一色
		BufferedImage bg = new BufferedImage(800, 480, BufferedImage.TYPE_INT_RGB);
		Graphics g = bg.getGraphics();
		g.setColor(new Color(0x23415a));
		g.fillRect(0, 0, 800, 480);
		g.dispose();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(bg, "png", bos);
		newFile = bos.toByteArray();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		int piece = 0;
		if (path.endsWith("/list.index")) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPOutputStream gz = new GZIPOutputStream(bos);
			gz.write((NEW_FILE + "=" + newFile.length + "\n").getBytes("UTF-8"));
			gz.close();
			body = bos.toByteArray();
			piece = body.length;
		} else if (path.endsWith("/" + NEW_FILE)) {
			body = newFile;
			piece = PIECE;
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			try {
				for (int i = 0; i < body.length; i += piece) {
					out.write(body, i, Math.min(piece, body.length - i));
					out.flush();
					if (i + piece < body.length) {
						Thread.sleep(PIECE_TIME);
					}
				}
			} catch (InterruptedException e) {
			}
			out.close();
		}
		exchange.close();
	}
}
