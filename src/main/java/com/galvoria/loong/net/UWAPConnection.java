package com.galvoria.loong.net;

import java.io.IOException;

public abstract class UWAPConnection {

	public abstract void start();

	public abstract void writeSegment(UWAPSegment seg) throws IOException;

	public abstract void close();
}
