package com.galvoria.loong.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 文件包：int 文件数，然后每个文件 UTF 文件名、int 长度、数据
 */
public class PackageFile {

	private Hashtable<String, byte[]> files = new Hashtable<String, byte[]>();

	public PackageFile() {
	}

	public PackageFile(byte[] data) {
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
		try {
			int count = dis.readInt();
			for (int i = 0; i < count; i++) {
				String name = dis.readUTF();
				byte[] file = new byte[dis.readInt()];
				dis.readFully(file);
				files.put(name, file);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public byte[] getFile(String name) {
		return files.get(name);
	}

	public byte[] makePackage() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			synchronized (files) {
				dos.writeInt(files.size());
				for (Enumeration<String> e = files.keys(); e.hasMoreElements();) {
					String name = e.nextElement();
					byte[] file = files.get(name);
					dos.writeUTF(name);
					dos.writeInt(file.length);
					dos.write(file);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}
}
