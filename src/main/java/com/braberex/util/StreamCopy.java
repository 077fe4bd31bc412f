/*
 * Copies bytes from one stream to another through a 1024-byte buffer and returns the byte count,
 * or -1 after printing the stack trace of an IOException. copy leaves both streams open for the
 * caller, while fileCopy opens the two files, copies and closes them.
 */
package com.braberex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamCopy {
	
	InputStream in;
	OutputStream out;
	
	private static final int SIZE_BUFFER = 1024;
		
	byte [] buffer = new byte [SIZE_BUFFER];
	
	private StreamCopy (InputStream in, OutputStream out) {
		if (in== null || out==null) throw new NullPointerException("parameter");
		this.in = in;
		this.out = out;
	}
	
	/**
	 * Bytes written before an IOException are not reported, since the result is then -1.
	 */
	private int doCopy() {
		try {
			int count = in.read(buffer);
			int bytes = 0;
			while (count>=0) {
				bytes += count;
				out.write (buffer, 0, count);
				count = in.read(buffer);
			}
			
			return bytes;
		} catch (IOException ioex) {
			ioex.printStackTrace();
			return -1;
		}
		
	}

	
	
	public static int copy (InputStream in, OutputStream out) {
		return new StreamCopy(in, out).doCopy();
	}
	
	public static int fileCopy (File file1, File file2) {
		try {
			FileInputStream fis = new FileInputStream(file1);
			FileOutputStream fos = null;
			// The input file is closed when the output one cannot be opened.
			try { fos = new FileOutputStream(file2); } finally { if (fos == null) fis.close(); }
			int bytes = new StreamCopy(fis, fos).doCopy();
			// Close errors are only printed, so the copied byte count is still returned.
			try {
				fis.close();
				fos.close();
			} catch (IOException ex) {ex.printStackTrace();}
			return bytes;
		}
		catch (IOException ex) {
			ex.printStackTrace();
			return -1;
		}
	}
}
