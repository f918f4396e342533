/* Stand-in for the game's server (not rebuilt): a TCP server on 127.0.0.1 that speaks the client's
 * UWAPSegment framing and answers the login path (account centre 16, server list 17, player 48)
 * with plain sample data. Port 18090 unless given; start() and stop() from tests, or run main. */
package server;

import com.galvoria.loong.net.UWAPSegment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

public class GameServer implements Runnable {

	public static final int DEFAULT_PORT = 18090;

	public static final int[] SERVER_IDS = { 0x2001, 0x2002 };

	public static final String[] SERVER_NAMES = { "测试一区", "测试二区" };

	public static final String NOTICE = "欢迎来到天朝小将测试服！";

	private int port;

	private ServerSocket serverSocket;

	/** 接受连接的线程：它结束时端口才真正释放 */
	private Thread acceptor;

	private Vector<ClientSession> clients = new Vector<ClientSession>();

	private Hashtable<Byte, Vector<Dispatcher>> dispatchers = new Hashtable<Byte, Vector<Dispatcher>>();

	Hashtable<String, String> passwords = new Hashtable<String, String>();

	Hashtable<String, Long> talritiaIds = new Hashtable<String, Long>();

	Hashtable<String, String> loginKeys = new Hashtable<String, String>();

	Hashtable<String, Short> lastServers = new Hashtable<String, Short>();

	/** 账号 -> 角色 */
	Hashtable<String, Role> roles = new Hashtable<String, Role>();

	private int nextSessionId = 1;

	/** 服务器的设置，登录时随48/67下发：0为VIP界面(FrmVIPUI)，1为新充值界面(RechargeUI) */
	public byte openNewChargeUI = 1;

	/** 服务器的客户端版本：比登录(48/1)的客户端版本新时，48/2带升级地址；null为与客户端相同，不提示升级 */
	public String version;

	/** 新版本安装包的地址（更新CDN） */
	public static final String APK_URL = "http://127.0.0.1:18091/loong.apk";

	public GameServer() {
		this(DEFAULT_PORT);
	}

	public GameServer(int port) {
		this.port = port;
		register(new AccountDispatcher(), 16);
		register(new ServerListDispatcher(), 17);
		register(new PlayerDispatcher(), 48);
		register(new BattleDispatcher(), 49, 54);
		register(new CompanionDispatcher(), 48, 51, 123);
		register(new AdventureDispatcher(), 50, 62, 81, 88, 90);
		register(new LotteryDispatcher(), 56, 63);
		register(new ItemDispatcher(), 48, 53, 56, 63, 88, 91, 92, 122, 124);
		register(new ForgeDispatcher(), 48, 88, 91);
		register(new GuildDispatcher(), 80, 82, 122);
		register(new SocialDispatcher(), 48, 52, 54, 55, 85);
		register(new ShopDispatcher(), 16, 58);
		register(new VipDispatcher(), 48);
		register(new ActivityDispatcher(), 48, 49, 96, 124);
		register(new PlatformDispatcher(), 48, 84, 127);
	}

	/** Several dispatchers may answer one main type: each is asked in turn until one answers. */
	private void register(Dispatcher d, int... mainTypes) {
		for (int i = 0; i < mainTypes.length; i++) {
			Vector<Dispatcher> list = dispatchers.get((byte) mainTypes[i]);
			if (list == null) {
				list = new Vector<Dispatcher>();
				dispatchers.put((byte) mainTypes[i], list);
			}
			list.addElement(d);
		}
	}

	public static void main(String[] args) throws IOException {
		new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT).start();
	}

	public void start() throws IOException {
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		acceptor = new Thread(this, "GameServer");
		acceptor.start();
	}

	public void stop() {
		try {
			serverSocket.close();
			acceptor.join();
		} catch (IOException e) {
		} catch (InterruptedException e) {
		}
		ClientSession[] all = clients.toArray(new ClientSession[0]);
		for (int i = 0; i < all.length; i++) {
			all[i].close();
		}
	}

	public void run() {
		try {
			while (true) {
				Socket socket = serverSocket.accept();
				ClientSession client = new ClientSession(this, socket);
				clients.addElement(client);
				new Thread(client, "GameServerClient").start();
			}
		} catch (IOException e) {
		}
	}

	void removeClient(ClientSession client) {
		clients.removeElement(client);
	}

	void dispatch(UWAPSegment request, ClientSession client) throws IOException {
		Vector<Dispatcher> list = dispatchers.get(request.mainType);
		for (int i = 0; list != null && i < list.size(); i++) {
			request.reset();
			if (list.elementAt(i).handle(request, client)) {
				return;
			}
		}
		System.out.println("GameServer: no answer for " + request.mainType + "/" + request.subType);
	}

	/** 预先注册一个账号 */
	public void addAccount(String name, String password) {
		passwords.put(name, password);
	}

	public synchronized int newSessionId() {
		return nextSessionId++;
	}

	public synchronized long talritiaIdOf(String account) {
		Long id = talritiaIds.get(account);
		if (id == null) {
			id = Long.valueOf(10000 + talritiaIds.size() + 1);
			talritiaIds.put(account, id);
		}
		return id;
	}

	public int countPlayers(int serverId) {
		int n = 0;
		synchronized (clients) {
			for (ClientSession c : clients) {
				if (c.gameServerId == serverId) {
					n++;
				}
			}
		}
		return n;
	}
}
