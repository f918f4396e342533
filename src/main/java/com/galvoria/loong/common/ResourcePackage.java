/*
 * Reads an index of named entries from a bundled asset, then serves each entry's bytes. The
 * constructor parses a 5-byte title and the entry count, then each entry's name, start offset and
 * length, into resourceMap. getResourceData first returns a same-named file under resourcePath
 * when one exists. Otherwise it reads the entry from the asset, which may continue in numbered
 * parts such as "/x.1" and "/x.2".
 */
package com.galvoria.loong.common;

import android.os.Environment;

import com.galvoria.loong.LoongActivity;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class ResourcePackage{
	private String title = "";
	private String resName;

	/**
	 * Maps each entry name to int[]{start offset, length}; stays empty when the asset is absent.
	 */
	private Hashtable resourceMap = new Hashtable();
	
	public static String LOCALIZE_PATH = "zhCN";
	
	public static String resourcePath = Environment.getExternalStorageDirectory().getPath()+"/xiaojiang/update";
	
	public ResourcePackage(String resName) throws IOException{
		this.resName = resName;

		InputStream is = null;
		try{
			// Asset lookup uses a leading slash, so "a.pak" becomes "/a.pak".
			String rn = resName.startsWith("/")?resName:"/" + resName; 
			is = LoongActivity.instance.getAssetStream(rn);

			if(is != null)
				init(is);
		}finally{
			if(is != null)
				is.close();
		}
	}

	private void init(InputStream is) throws IOException{
		DataInputStream dis = new DataInputStream(is);
		byte b[] = new byte[5];
		dis.read(b);
		title = new String(b);
		// The entry count is followed by that many records: a UTF name and two big-endian ints.
		int itemCount = dis.readInt();

		for(int i = 0; i < itemCount; i++){
			String name = dis.readUTF();
			int startBytes = dis.readInt();
			int length = dis.readInt();
			resourceMap.put(name, new int[]{startBytes,length});
		}
	}

	public byte[] getResourceData(String name) throws IOException{
		InputStream is = null;

		try{
			
			// An external file at this path replaces the packaged entry.
			File res = new File(resourcePath + (name.startsWith("/") ?name : "/"+name));
			if(res.exists()){
				is = new FileInputStream(res);
				
				int len = is.available();
				byte b[] = new byte[len];
				is.read(b);
				
				return b;
			}
			
			String rn = resName.startsWith("/")?resName:"/" + resName; 

			// Unknown names yield an empty array instead of an exception.
			int info[] = (int[])resourceMap.get(name);
			if(info == null)
				return new byte[0];

			int startBytes = info[0];
			is = LoongActivity.instance.getAssetStream(rn);
			int index = 0;
			
			if(is == null)
				return new byte[0];

			while(true){
				int len = is.available();
				// When the offset lies past this part, its size is subtracted before the next part
				// opens; with start 1500 and 1000 bytes available, reading resumes at 500 in
				// "/x.1".
				if(len > startBytes){
					while(startBytes > 0){
						long n = is.skip(startBytes);
						if(n <= 0){
							if(is.read() < 0)
								break;
							n = 1;
						}
						startBytes -= n;
					}
					byte b[] = new byte[info[1]];
					int off = 0;
					// When a part ends before the entry is full, reading continues in the next
					// numbered part.
					while(off < b.length){
						int r = is.read(b, off, b.length - off);
						if(r < 0){
							is.close();
							index += 1;
							rn = resName.startsWith("/")?resName:"/" + resName;
							rn += "." + index;
							is = LoongActivity.instance.getAssetStream(rn);
							if(is == null)
								return new byte[0];
							continue;
						}
						off += r;
					}

					return b;
				}
				index += 1;
				rn = resName.startsWith("/")?resName:"/" + resName;
				rn += "." + index;
				is = LoongActivity.instance.getAssetStream(rn);
				startBytes -= len;
				if(is == null)
					return new byte[0];
			}
		}finally{
			if(is != null){
				try {
					// Close errors are ignored so they do not replace the returned array.
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}

}
