/* Stand-in for the game's server (not rebuilt): one client connection, its frames and its login state. */
package server;

import com.galvoria.loong.net.UWAPSegment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class ClientSession implements Runnable {

	private GameServer server;

	private Socket socket;

	private DataOutputStream out;

	String account;

	/** 进入游戏后当前账号的角色 */
	Role role;

	long talritiaId;

	int sessionId;

	int gameServerId;

	/** 客户端登录(16/1)时的渠道号 */
	String channel;

	public ClientSession(GameServer server, Socket socket) throws IOException {
		this.server = server;
		this.socket = socket;
		out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
	}

	public GameServer getServer() {
		return server;
	}

	public void run() {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			while (true) {
				UWAPSegment request = UWAPSegment.readFrame(in);
				request.reset();
				server.dispatch(request, this);
			}
		} catch (IOException e) {
		} finally {
			close();
		}
	}

	public UWAPSegment reply(UWAPSegment request, int subType) {
		UWAPSegment seg = new UWAPSegment(request.mainType, (byte) subType);
		seg.serial = request.serial;
		seg.srcId = request.dstId;
		seg.dstId = request.srcId;
		seg.talritiaId = talritiaId;
		seg.sessionId = sessionId;
		return seg;
	}

	public UWAPSegment error(UWAPSegment request, String message) throws IOException {
		UWAPSegment seg = UWAPSegment.createErrorPacket(request.mainType, request.subType, message);
		seg.serial = request.serial;
		seg.srcId = request.dstId;
		seg.dstId = request.srcId;
		seg.talritiaId = talritiaId;
		seg.sessionId = sessionId;
		return seg;
	}

	public synchronized void send(UWAPSegment seg) throws IOException {
		seg.writeFrame(out);
		out.flush();
	}

	public void close() {
		server.removeClient(this);
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
