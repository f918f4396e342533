/* Stand-in for the game's server (not rebuilt): the account centre, main type 16 (notice, account login). */
package server;

import com.galvoria.loong.net.UWAPSegment;

import java.io.IOException;

public class AccountDispatcher implements Dispatcher {

	public boolean handle(UWAPSegment request, ClientSession client) throws IOException {
		switch (request.subType) {
		case -127:
			UWAPSegment notice = client.reply(request, -126);
			notice.writeString(GameServer.NOTICE);
			client.send(notice);
			return true;
		case 1:
			login(request, client);
			return true;
		}
		return false;
	}

	private void login(UWAPSegment request, ClientSession client) throws IOException {
		String name = request.readString();
		String password = request.readString();
		// 断线重连(ReloginFunction)的登录不带渠道号，角色沿用原来的
		try {
			client.channel = request.readString();
		} catch (RuntimeException e) {
		}
		GameServer server = client.getServer();
		String message = null;
		synchronized (server.passwords) {
			String known = server.passwords.get(name);
			if (name.equals("") || password.equals("")) {
				message = "账号和密码不能为空";
			} else if (known == null) {
				server.passwords.put(name, password);
			} else if (!known.equals(password)) {
				message = "密码错误";
			}
		}
		if (message != null) {
			UWAPSegment answer = client.reply(request, 49);
			answer.writeByte((byte) -1);
			answer.writeString(message);
			answer.writeShorts(new short[0]);
			client.send(answer);
			return;
		}
		client.account = name;
		client.talritiaId = server.talritiaIdOf(name);
		client.sessionId = server.newSessionId();
		String key = "K" + client.talritiaId + "-" + client.sessionId;
		server.loginKeys.put(key, name);
		Short last = server.lastServers.get(name);
		UWAPSegment answer = client.reply(request, 49);
		answer.writeByte((byte) 0);
		answer.writeString(key);
		answer.writeShorts(last == null ? new short[0] : new short[] { last.shortValue() });
		client.send(answer);
	}
}
