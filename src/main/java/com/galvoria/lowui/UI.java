package com.galvoria.lowui;

public class UI
{
	protected boolean closed = false;

	// 关闭界面
	public void close()
	{
		closed = true;
	}
}
