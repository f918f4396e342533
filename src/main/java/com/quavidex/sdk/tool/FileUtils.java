package com.quavidex.sdk.tool;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileUtils {

	public static void writeToFile(String path, String content, String charset) throws IOException {
		Writer writer = new OutputStreamWriter(new FileOutputStream(path), charset);
		try {
			writer.write(content);
		} finally {
			writer.close();
		}
	}
}
