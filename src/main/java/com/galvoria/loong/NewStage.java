package com.galvoria.loong;

public class NewStage {
	public static int screenY;

	public static boolean scriptMoveMap;
}
