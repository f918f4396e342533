/* Stand-in for the game's server (not rebuilt): the server list (IPD), main type 17. */
package server;

import com.galvoria.loong.net.UWAPSegment;

import java.io.IOException;

public class ServerListDispatcher implements Dispatcher {

	public boolean handle(UWAPSegment request, ClientSession client) throws IOException {
		switch (request.subType) {
		case 3:
			int n = GameServer.SERVER_IDS.length;
			int[] load = new int[n];
			for (int i = 0; i < n; i++) {
				load[i] = client.getServer().countPlayers(GameServer.SERVER_IDS[i]);
			}
			UWAPSegment answer = client.reply(request, 4);
			answer.writeStrings(GameServer.SERVER_NAMES);
			answer.writeInts(load);
			answer.writeInts(GameServer.SERVER_IDS);
			answer.writeBooleans(new boolean[n]);
			answer.writeString("");
			client.send(answer);
			return true;
		}
		return false;
	}
}
