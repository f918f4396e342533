/* Stand-in for the game's server (not rebuilt): answers the requests of one main type. */
package server;

import com.galvoria.loong.net.UWAPSegment;

import java.io.IOException;

public interface Dispatcher {

	boolean handle(UWAPSegment request, ClientSession client) throws IOException;
}
