/*
 * Copies a resource from the classpath folder /resources/ into a temporary file that is deleted
 * when the JVM exits, and returns that file. extractFileToTmp prints the file's path and returns
 * null on any failure. getFile does the copying in 1 KB chunks, and streamClose closes each stream
 * while ignoring nulls.
 */
package resources;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import main.InitApp;

public class ExtractResources {

	public static File extractFileToTmp(String filename) {
		File fileout = null;
		try {
			URI jfile = getFile(filename);
	    	// When the resource is missing, getFile returns null, so new File(URI) throws
	    	// NullPointerException and the catch below turns it into a null return.
	    	fileout = new File(jfile);
	    	System.out.println(fileout.getAbsolutePath());
	    	return fileout;
		} catch (Exception e) {
	    	e.printStackTrace();
	    }
		return null;
    }
	
	private static URI getFile(String filename) throws IOException {
		InputStream in = null;
		OutputStream out = null;

		// The filename is used as the suffix, so its extension is kept. The temp file is created
		// before the resource is looked up, so an empty temp file exists even when the resource is
		// absent.
		File fileout = File.createTempFile("sct",filename);
		fileout.deleteOnExit();
		
		try {
			// read this file into InputStream
			in = InitApp.class.getResourceAsStream("/resources/" + filename);

			// write the inputStream to a FileOutputStream
			out = new FileOutputStream(fileout);

			int read = 0;
			byte[] bytes = new byte[1024];

			if (in != null) {
				while ((read = in.read(bytes)) != -1) {
					out.write(bytes, 0, read);
				}
			}
		} finally {
			streamClose(in);
			streamClose(out);
		}
		// `in` still holds the closed stream here, so null means the resource was never found.
		if (in != null) {
			return fileout.toURI();
		} else {
			return null;
		}
	}

	
    private static void streamClose(Closeable o) {
		if (o != null) {
			try {
				o.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
