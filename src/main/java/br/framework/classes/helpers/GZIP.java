/*
 * Gzip-compresses a stream or a string in memory and returns the result either as a MemoryStream
 * set to position 0 or as Base64 text.
 */
package br.framework.classes.helpers;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

public class GZIP {
	
	public static MemoryStream gzipCompress(InputStream is) throws IOException {

		byte[] data = new byte[2048];
	    
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    GZIPOutputStream zos = new GZIPOutputStream(bos);
	    int count;
	    
	    // Input is copied in 2048-byte chunks, and closing the buffered wrapper also closes the
	    // stream passed in.
	    BufferedInputStream entryStream = new BufferedInputStream(is, 2048);
	    
	    while ((count = entryStream.read(data, 0, 2048)) != -1) {
	        zos.write(data, 0, count);
	    }
		
	    entryStream.close();
	    // Closing the gzip stream writes its trailer, so it must happen before bos is read.
	    zos.close();
	    
		MemoryStream ms = new MemoryStream();
	    ms.setBytes(bos.toByteArray());
	    ms.setPosition(0);		
		
		return ms;
	}
	   
	public static String compressStringToBase64(String value) throws IOException{		
		MemoryStream ms = new MemoryStream();
		// String.getBytes uses the platform default charset, so the compressed bytes depend on it.
		ms.setBytes(value.getBytes());		
		MemoryStream stream = gzipCompress(ms.toInputStream());
		return Base64.getEncoder().encodeToString(stream.getBytes());
	}	
}
