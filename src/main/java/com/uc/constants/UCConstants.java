/*
 * Fixed integer identifiers and a false isDebug flag, exposed as compile-time constants.
 */
package com.uc.constants;

public final class UCConstants {	
	public final static int CP_ID = 21590;
	public final static int SERVER_ID = 1430;
	public final static int GAME_ID = 500818;
	public final static boolean isDebug = false;
}
