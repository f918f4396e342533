/* Stand-in for the quavidex payment service (not rebuilt): the HTTP JSON service that com.quavidex.sdk's
 * HTTPtools posts to at Url.URL (http://127.0.0.1:18092/). It answers every login, registration, SMS and
 * card charge as the real service answers a refusal / an unpaid order. start() and stop() from tests. */
package pay;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayServer implements HttpHandler {

	public static final int DEFAULT_PORT = 18092;

	public static final String LOGIN_REFUSED = "用户名或密码错误";

	public static final String UNPAID = "支付未成功，订单未付款";

	private static final Pattern MSGNAME = Pattern.compile("\"msgname\"\\s*:\\s*\"(\\w*)\"");

	private int port;

	private HttpServer server;

	public PayServer() {
		this(DEFAULT_PORT);
	}

	public PayServer(int port) {
		this.port = port;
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
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		Matcher m = MSGNAME.matcher(new String(bos.toByteArray(), "utf-8"));
		String answer = answer(m.find() ? m.group(1) : "");
		byte[] data = answer.getBytes("utf-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	private String answer(String msgname) {
		if (msgname.equals("userLogin")) {
			return "{\"msgname\":\"userLogin\",\"result\":{\"rspcode\":1,\"rspdesc\":\"" + LOGIN_REFUSED + "\"},\"svccont\":{}}";
		} else if (msgname.equals("userRegister")) {
			return "{\"msgname\":\"userRegister\",\"result\":{\"rspcode\":\"1\",\"rspdesc\":\"注册失败\"},\"svccont\":{}}";
		} else if (msgname.equals("getUserInfo")) {
			return "{\"msgname\":\"getUserInfo\",\"result\":{\"rspcode\":0,\"rspdesc\":\"\"},\"svccont\":{\"userinfo\":{\"diamondcount\":\"0\"}}}";
		}
		// cardCharge、ecuCharge、smsCharge：订单未付款
		return "{\"msgname\":\"" + msgname + "\",\"result\":{\"rspcode\":1,\"rspdesc\":\"" + UNPAID + "\"},\"svccont\":{\"flag\":1,\"desc\":\"" + UNPAID + "\",\"orderno\":\"\"}}";
	}
}
