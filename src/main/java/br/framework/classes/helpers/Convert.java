/*
 * Static helpers that turn text into numbers and dates, and turn strings, byte arrays and
 * MemoryStream contents into Base64 text. Hex-string inputs go through ImageLoader.getImageFromHex
 * to become a MemoryStream first. The GZIP variants compress the stream with GZIP.gzipCompress
 * before encoding or returning it.
 */
package br.framework.classes.helpers;

import com.google.common.base.Strings;
import com.google.common.primitives.Doubles;
import com.google.common.primitives.Ints;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

public class Convert {
    
    public static Double toDouble(String value) {
        if (!Strings.isNullOrEmpty(value)) {
            // A comma decimal separator is accepted: " 3,5 " becomes "3.5", which Doubles.tryParse
            // reads as 3.5. Text it cannot parse gives null rather than an exception.
            value = value.replace(',', '.').trim();
        }
        return Doubles.tryParse(value);
    }
    public static Integer toInteger(String value) {
        return Ints.tryParse(value);
    }
    
    public static Date toDate(String value) {
        // The default pattern is day, month and four-digit year separated by slashes.
        return toDate(value,"dd/MM/yyyy");
    }
    
    public static String toString(Integer value) {
        return value.toString();
    }
    
    public static Date toDate(String value, String fromFormat) {
        SimpleDateFormat format = new SimpleDateFormat(fromFormat);
        Date result = null;
        try {
          // A ParseException is caught and printed, so text that does not match the pattern
          // returns null instead of throwing.
          result = format.parse(value);
        } catch (ParseException e) {
          e.printStackTrace();
        }
        
        return result;
    } 
    public static String toBase64(String value) {
      // The bytes come from the platform default charset.
      return toBase64(value.getBytes());
    }
    
    public static String toBase64(byte [] value) {
      return Base64.getEncoder().encodeToString(value);
    }
    
    public static String toBase64(MemoryStream stream) {
      return toBase64(stream.getBytes());
    }
    
    public static String toGZipBase64(MemoryStream stream) throws IOException {
      // The input stream is read through its InputStream view, compressed into a new MemoryStream,
      // and that result is Base64-encoded.
      MemoryStream compressed = GZIP.gzipCompress(stream.toInputStream());
      return toBase64(compressed);
    }
    
    public static String toGZipBase64(String hexValue) throws IOException {
      MemoryStream imageFromHex = ImageLoader.getImageFromHex(hexValue);
      return toGZipBase64(imageFromHex);
    }
    
    public static MemoryStream toStream(String hexValue) {
        return ImageLoader.getImageFromHex(hexValue);
    }
    
    public static MemoryStream toBinary(String hexValue) {
      return ImageLoader.getImageFromHex(hexValue);
    }
    
    public static MemoryStream toGZipStream(MemoryStream stream) throws IOException {
      return GZIP.gzipCompress(stream.toInputStream());
    }
    
    private Integer frac(long Value) {
      BigDecimal bd = new BigDecimal(Value);
      BigDecimal fracBd = (bd.subtract(new BigDecimal(bd.toBigInteger())));
      return fracBd.intValue();
    }
}
