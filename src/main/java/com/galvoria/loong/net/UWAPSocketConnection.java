package com.galvoria.loong.net;

import com.galvoria.loong.common.Utilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;

public class UWAPSocketConnection extends UWAPConnection implements Runnable {

	private Socket socket;

	private DataInputStream in;

	private DataOutputStream out;

	private LinkedBlockingQueue<UWAPSegment> sendQueue = new LinkedBlockingQueue<UWAPSegment>();

	private Thread readThread;

	private Thread writeThread;

	private int serial;

	private volatile boolean closed;

	public UWAPSocketConnection(String url) throws IOException {
		String address = url.substring(url.indexOf("://") + 3);
		int colon = address.lastIndexOf(':');
		socket = new Socket(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
		socket.setTcpNoDelay(true);
		in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
	}

	public void start() {
		readThread = new Thread(this, "UWAPReadThread");
		writeThread = new Thread(new Runnable() {
			public void run() {
				try {
					while (!closed) {
						UWAPSegment seg = sendQueue.take();
						seg.writeFrame(out);
						out.flush();
					}
				} catch (InterruptedException e) {
				} catch (IOException e) {
					lost();
				}
			}
		}, "UWAPWriteThread");
		readThread.start();
		writeThread.start();
	}

	public void run() {
		try {
			while (!closed) {
				Utilities.segments.addElement(UWAPSegment.readFrame(in));
			}
		} catch (IOException e) {
			lost();
		}
	}

	public synchronized void writeSegment(UWAPSegment seg) throws IOException {
		if (closed) {
			throw new IOException("connection closed");
		}
		seg.serial = ++serial;
		sendQueue.add(seg);
	}

	private synchronized void lost() {
		if (closed) {
			return;
		}
		close();
		if (Utilities.connection == this) {
			Utilities.connection = null;
			Utilities.segments.addElement(new UWAPSegment((byte) -1, (byte) -2));
		}
	}

	public void close() {
		closed = true;
		try {
			socket.close();
		} catch (IOException e) {
		}
		if (writeThread != null) {
			writeThread.interrupt();
		}
	}
}
