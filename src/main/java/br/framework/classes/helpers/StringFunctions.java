/*
 * Collects string helpers: static utilities for padding, truncating, case changes, masking, number
 * and date formatting, accent stripping and Latin-1 conversion, plus an instance wrapper around
 * one held string value. The instance methods split, join, search, pad and extract from that held
 * value, and the static padLeft/padRight build a temporary instance to reuse the instance
 * versions. Key lookups (hasValue, getStrToLatin1) build a StringList, sort it with quickSort and
 * then use its binary-search get, so sorting must come before lookup. Case and date-name handling
 * use the pt-BR locale; formatFloat and parseToDate use the default locale.
 */
package br.framework.classes.helpers;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import javax.swing.text.MaskFormatter;

public class StringFunctions implements Serializable{
	/**
	 * Result of extractString: the extracted text plus a start position one before it and a final
	 * position one past the closing character, so [start, final) spans the text with its
	 * delimiters.
	 */
	public class StringIntervalInfo{
		private String value;
		private Integer startPosition;
		private Integer finalPosition;
		public StringIntervalInfo(String value,Integer startPosition,Integer finalPosition) {
			this.finalPosition = finalPosition;
			this.startPosition = startPosition;
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public Integer getStart() {
			return startPosition;
		}

		public void setStart(Integer startPosition) {
			this.startPosition = startPosition;
		}

		public Integer getFinal() {
			return finalPosition;
		}

		public void setFinal(Integer finalPosition) {
			this.finalPosition = finalPosition;
		}		
		
	}
	
	private static final long serialVersionUID = 448897654133234457L;
	/**
	 * Resolved once when the class loads; "LATIN1" is an alias that Charset.forName accepts for
	 * ISO-8859-1.
	 */
	private static final Charset latin1Charset = Charset.forName("LATIN1");
	/**
	 * The wrapped string read by every instance method and overwritten by stringJoin; it must be
	 * non-null before split, hasValue, padding or extractString run.
	 */
	private String value;
    public StringFunctions(String value) {
		this.value = value;
	}
    
    /**
     * The separator reaches String.split inside StringList, so it is a regular expression: "." or
     * "|" must be escaped to split on the literal character.
     */
    public StringList split(String charSep){
    	return new StringList(this.value,charSep);
    }
    
    /**
     * Replaces the held value with the joined text, so later instance calls work on the joined
     * result.
     */
    public String stringJoin(String charSep,StringList strList){
    	this.value = strList.join(charSep);
    	return this.value;
    }
    
    /**
     * Plain case-sensitive substring test on the held value.
     */
    public Boolean hasValue(String value){
    	return this.value.indexOf(value) != -1;
    }

	/**
	 * Splits strings by hand on any of ; , . - | and reports whether value equals one of the
	 * pieces exactly, e.g. hasValue("b", "a;b,,c") builds [a, b, c] and returns true.
	 */
	public static Boolean hasValue(String value,String strings){
		StringList values = new StringList();
		Integer i = 0;
		String strSplit = null;
		for (i = 0; i < strings.length(); i++) {
			char chr = strings.charAt(i);
			// A separator at the start or end, or two in a row, adds no empty piece because
			// strSplit stays null until a non-separator character arrives.
			if(chr==';' || chr ==',' || chr == '.' || chr == '-' || chr == '|'  ){
				if(strSplit != null)
					values.add(strSplit);
				strSplit = null;
			}
			else{
				if(strSplit==null)
					strSplit = "";
				strSplit += chr;
			}
		}
		if(strSplit != null)
			values.add(strSplit);
		// Sorting is required because get(String) binary-searches; the match is case-sensitive
		// since the ordering uses String.compareTo, not the list's caseSensitive flag.
		values.quickSort();
		StringList.ObjStringItem obj = values.get(value);
		return obj != null;		
	}	
	
	/**
	 * Only strings longer than one character change: "nome" becomes "Nome" while "a" and "" come
	 * back as given.
	 */
	public static String upperCamelCase(String value){
		if(value.length() > 1){
			value = (value.charAt(0) + "").toUpperCase() + value.substring(1); 
		}
		return value;
	}
	
	/**
	 * The value holds no literal characters and the formatter inserts them, e.g. "12345678" with
	 * mask "#####-###" gives "12345-678"; a value that does not fit the mask throws
	 * ParseException.
	 */
	public static String formatString(String string, String mask) throws ParseException
	{
	    MaskFormatter mf = new MaskFormatter(mask);
	    mf.setValueContainsLiteralCharacters(false);
	    return mf.valueToString(string);
	}	
	
	/**
	 * Mirror of upperCamelCase: "Nome" becomes "nome", and single-character strings are returned
	 * unchanged.
	 */
	public static String lowerCamelCase(String value){
		if(value.length() > 1){
			value = value.substring(0, 1).toLowerCase() + value.substring(1); 
		}
		return value;		
	}
		
	
	public static Boolean compare(String a,String b){
		return compare(a, b, true);
	}
	
	/**
	 * In case-insensitive mode both strings are lower-cased with pt-BR rules before equals; a must
	 * never be null, and neither may b when caseSensitive is false.
	 */
	public static Boolean compare(String a,String b,Boolean caseSensitive){
		Locale locale = new Locale("pt","BR");
		if(caseSensitive == false){
			a = a.toLowerCase(locale);
			b = b.toLowerCase(locale);
		}
		return a.equals(b);
	}
	
	/**
	 * The static pad helpers wrap the value in a throwaway instance so the padding loop exists
	 * only once.
	 */
	public static String padLeft(String value,String charReplicate,Integer size){
		StringFunctions functions = new StringFunctions(value);
		return functions.padLeft(charReplicate,size);
	}
	
	public static String padRight(String value,String charReplicate,Integer size){
		StringFunctions functions = new StringFunctions(value);
		return functions.padRight(charReplicate,size);
	}	

	/**
	 * Appends the whole filler each pass until the length reaches size, so a multi-character
	 * filler can overshoot: "x" with "ab" and size 4 gives "xabab". A value already at or above
	 * size is returned unchanged.
	 */
	public String padRight(String charReplicate,Integer size){
		StringBuilder str = new StringBuilder(this.value);
		Integer localSize = str.length();
		while(localSize < size){
			str.append(charReplicate);
			localSize = str.length();
		}
		return str.toString();
	}	
	
	/**
	 * Null, empty, or strings no longer than size are returned as given; leftStr("abcdef", 3)
	 * gives "abc".
	 */
	public static String leftStr(String value,Integer size){
		if( value != null && "".equals(value) == false && value.length() > size){
			return value.substring(0,size);
		}
		else 
			return value;
	}
	
	/**
	 * Keeps the last size characters: rightStr("12345", 2) takes substring(3), giving "45".
	 */
	public static String rightStr(String value,Integer size){
		if( value != null && "".equals(value) == false && value.length() > size){
			return value.substring(value.length()-size);
		}
		else 
			return value;
	}	
	
	
	/**
	 * Finds the start sequence, skips it and one more character, then reads up to the first
	 * endChar. For "key=[abc]" with "key=" and ']': 0+4 = 4, skipped to 5, ']' found at 8, giving
	 * "abc" with start 4 and final 9.
	 */
	public StringIntervalInfo extractString(String startCharSequence,char endChar){
		String str = "";
		Integer startPosition = (this.value.indexOf(startCharSequence) + startCharSequence.length());
		Integer finalPosition = null;
		// skip the character right after the start sequence
		startPosition++;
		// The finalPosition == null test ends the scan at the first endChar, so later occurrences
		// are ignored.
		for (Integer i = startPosition; i < this.value.length() && finalPosition == null; i++) {
			char charValue = this.value.charAt(i);
			if(charValue == endChar)
				finalPosition = i;
		}
		if(finalPosition != null )
			str = this.value.substring(startPosition, finalPosition);
		else{
			// With no endChar after the start, both positions reset to 0, so the result is "" with
			// start -1 and final 1 after the adjustment below.
			finalPosition = 0;
			startPosition = 0;
		}
		StringIntervalInfo intervalInfo = new StringIntervalInfo(str, startPosition-1,finalPosition+1);
		return intervalInfo;
	}
	
	/**
	 * Prepends the filler each pass until the length reaches size: "7" with "0" and size 3 gives
	 * "007"; multi-character fillers can overshoot as in padRight.
	 */
	public String padLeft(String charReplicate,Integer size){
		StringBuilder str = new StringBuilder(this.value);
		
		Integer localSize = str.length();
		
		while(localSize < size){
			str.insert(0, charReplicate);
			localSize = str.length();
		}
		return str.toString();
	}	

	
	/**
	 * DecimalFormat takes grouping and decimal symbols from the default locale, e.g. "#,##0.00"
	 * with 1234.5 gives "1,234.50" under an English default.
	 */
	public static String formatFloat(String mask,Double value){
		DecimalFormat myFormatter = new DecimalFormat (mask);
		return myFormatter.format(value);
	}

	/**
	 * The pt-BR locale decides month and weekday names for pattern letters such as MMMM or EEEE.
	 */
	public static String formatDateTime(String format,Date Value){
		Locale brasil = new Locale("pt","BR");
		SimpleDateFormat sdf = new SimpleDateFormat (format, brasil);
		return sdf.format(Value);
	}
		
	/**
	 * Any exception from parse, including a null value, yields null; an invalid pattern throws
	 * from the constructor before the try. The formatter is lenient, so "32/01/2020" with
	 * "dd/MM/yyyy" rolls over to 1 February.
	 */
	public static Date parseToDate(String value,String format){
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Date date = null;
		try {
			date = formatter.parse(value);
		} catch (Exception e) {			
			date = null;
		}
		return date;
	}	
	
	  /**
	   * Encodes to ISO-8859-1 bytes, where Charset.encode substitutes unmappable characters with
	   * the charset's replacement byte, then decodes those bytes with the platform default
	   * charset, so the result depends on the JVM's default encoding.
	   */
	  public static String encodeLATIN1(String str) {
	        ByteBuffer buf = latin1Charset.encode(CharBuffer.wrap(str));
	        byte bytes[] = new byte[ buf.limit() ];
	        buf.get ( bytes , 0 , buf.limit() ) ;	        
	        return new String(bytes);
	    }
	  
	  /**
	   * Each character whose low byte has its high bit set becomes "\x" plus two hex digits, e.g.
	   * 'é' becomes "\xE9"; other characters are written as their low byte. The buffer holds four
	   * bytes per character because an escape is the longest output, and only the first position
	   * bytes are decoded with the default charset.
	   */
	  public static String processSpecialCharacter(String value){
		  Integer position = 0;
		  byte strResult[] = new byte[(value.length()*4)];
		  char chars[] = value.toCharArray();
		  for (Integer i = 0; i < chars.length; i++) {
			char chr = chars[i];
			// The cast keeps only the low 8 bits, so characters above U+00FF are judged and
			// written by their low byte alone.
			byte byteValue = (byte)chr;
			if(byteValue < 0){
				String strHex = convertToHex(chr);
				strResult[position++] = '\\';
				strResult[position++] = 'x';
				for (int j = 0; j < strHex.length(); j++) {
					strResult[position++] = (byte)strHex.charAt(j);
				}
			}
			else{
				strResult[position++] = (byte)chr;
			}
				
		}
		  return new String(strResult, 0, position);
	  }

	  /**
	   * Takes the string's ISO-8859-1 bytes and decodes them as UTF-8, which turns UTF-8 bytes
	   * that were read as Latin-1 back into their characters, e.g. "Ã©" becomes "é"; null comes
	   * back only if a charset name is unsupported.
	   */
	  public static String convertUTF8toISO(String str){
			try {
				return new String (str.getBytes( "ISO-8859-1" ), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return null;
			}
	  }
	  
	  /**
	   * The cast keeps the low byte, and Formatter prints a negative Byte under %X as its unsigned
	   * value, so the output is always two uppercase digits, e.g. 'é' gives "E9".
	   */
	  public static String convertToHex(char value){
		  return String.format("%02X", (byte)value);
	  }	  
	  
	  /**
	   * Maps the listed Portuguese accented vowels and ç/Ç to plain letters on a copied char
	   * array; any other character, including è or ñ, is kept as is.
	   */
	  public static String removeEspecialChars(String value){
		  char[] chars = value.toCharArray();
		  char chr;
		  for (Integer i = 0; i < chars.length; i++) {
				if(chars[i] > 90){ //acima da letra "Z"
					chr = chars[i];
					switch (chr) {
					case 'Á':
						chars[i] = 'A';
						break;
					case 'É':
						chars[i] = 'E';
						break;
					case 'Ê':
						chars[i] = 'E';
						break;						
					case 'Ç':
						chars[i] = 'C';
						break;
					case 'Í':
						chars[i] = 'I';
						break;						
					case 'Ó':
						chars[i] = 'O';
						break;
					case 'Ô':
						chars[i] = 'O';
						break;
					case 'Õ':
						chars[i] = 'O';
						break;
					case 'Ã':
						chars[i] = 'A';
						break;						
					case 'Ú':
						chars[i] = 'U';
						break;						
					
					case 'Â':
						chars[i] = 'A';
						break;
					case 'À':
						chars[i] = 'A';
						break;
						
					case 'á':
						chars[i] = 'a';
						break;
					case 'é':
						chars[i] = 'e';
						break;
					case 'ê':
						chars[i] = 'e';
						break;						
					case 'ç':
						chars[i] = 'c';
						break;
					case 'í':
						chars[i] = 'i';
						break;						
					case 'ó':
						chars[i] = 'o';
						break;
					case 'ô':
						chars[i] = 'o';
						break;
					case 'õ':
						chars[i] = 'o';
						break;
					case 'ã':
						chars[i] = 'a';
						break;						
					case 'ú':
						chars[i] = 'u';
						break;						
					
					case 'â':
						chars[i] = 'a';
						break;
					case 'à':
						chars[i] = 'a';
						break;						
					default:
						break;
					}
				}
			}
		  return String.copyValueOf(chars);
	  }
	  
	  /**
	   * Builds a fresh list of single-character keys, each carrying an Integer in its object slot,
	   * and sorts it so get(String) can binary-search; it is rebuilt on every call.
	   */
	  public static StringList getListLatin1(){
		  StringList list = new StringList();
		  
		  list.addObject("a", 97);
		    list.addObject("b", 98);
		    list.addObject("c", 99);
		    list.addObject("d", 100);
		    list.addObject("e",  101);
		    list.addObject("f", 102);
		    list.addObject("g", 103);
		    list.addObject("h", 104);
		    list.addObject("i", 105);
		    list.addObject("j", 106);
		    list.addObject("k", 107);
		    list.addObject("l", 108);
		    list.addObject("m", 109);
		    list.addObject("n", 110);
		    list.addObject("o", 111);
		    list.addObject("p", 112);
		    list.addObject("q", 113);
		    list.addObject("r", 114);
		    list.addObject("s", 115);
		    list.addObject("t", 116);
		    list.addObject("u", 117);
		    list.addObject("v", 118);
		    list.addObject("w", 119);
		    list.addObject("x", 120);
		    list.addObject("y", 121);
		    list.addObject("z", 122);
		    list.addObject("0", 48);
		    list.addObject("1", 49);
		    list.addObject("2", 50);
		    list.addObject("3", 51);
		    list.addObject("4", 52);
		    list.addObject("5", 53);
		    list.addObject("6", 54);
		    list.addObject("7", 55);
		    list.addObject("8", 56);
		    list.addObject("9", 57);
		    list.addObject("A", 65);
		    list.addObject("B", 66);
		    list.addObject("C", 67);
		    list.addObject("D", 68);
		    list.addObject("E", 69);
		    list.addObject("F", 70);
		    list.addObject("G", 71);
		    list.addObject("H", 72);
		    list.addObject("I", 73);
		    list.addObject("J", 74);
		    list.addObject("K", 75);
		    list.addObject("L", 76);
		    list.addObject("M", 77);
		    list.addObject("N", 78);
		    list.addObject("O", 79);
		    list.addObject("P", 80);
		    list.addObject("Q", 81);
		    list.addObject("R", 82);
		    list.addObject("S", 83);
		    list.addObject("T", 84);
		    list.addObject("U", 85);
		    list.addObject("V", 86);
		    list.addObject("W", 87); 
		    list.addObject("X", 88);
		    list.addObject("Y", 89);
		    list.addObject("Z", 90);
		    list.addObject("ç", 231);
		    list.addObject("Ç", 199);
		    list.addObject("ã", 227);
		    list.addObject("Ã", 195);
		    list.addObject("á", 225);
		    list.addObject("Á", 193);
		    list.addObject("é", 233);
		    list.addObject("É", 201);
		    list.addObject("à", 224);
		    list.addObject("À", 192);
		    list.addObject("è", 232);
		    list.addObject("È", 200);
		    list.addObject("ú", 250);
		    list.addObject("Ú", 218);
		    list.addObject("ù", 249);
		    list.addObject("Ù", 217);
		    list.addObject("%", 37); 
		    list.addObject("\"", 34);
		    list.addObject("'", 39); 
		    list.addObject("!", 33);
		    list.addObject("@", 64); 
		    list.addObject("#", 35);
		    list.addObject("$", 36);
		    list.addObject("%", 37);
		    list.addObject("¨", 168);
		    list.addObject("&", 38);
		    list.addObject("-", 45);
		    list.addObject("=", 61);
		    list.addObject(":", 58);
		    list.addObject(".", 46);
		    
		    list.addObject("<", 60);
		    list.addObject(">", 62);
		    list.addObject(",", 44);
		    list.addObject(";", 59); 
		    list.addObject("/", 47);
		    list.addObject("?", 63); 
		    list.addObject("|", 124);
		    list.addObject("\\", 92);
		    list.addObject("~", 126);
		    list.addObject("^", 94);
		    list.addObject("{", 123);
		    list.addObject("}", 125);
		    list.addObject("[", 91);
		    list.addObject("]", 93);
		    list.addObject("´", 180);
		    list.addObject("`", 96); 
		    list.addObject("*", 42);
		    list.addObject("(", 40);
		    list.addObject(")", 41); 
		    list.addObject("_", 95);
		    list.addObject("+", 43);
		  
		  list.quickSort();
		  return list;
	  }

	  /**
	   * Looks up each character's Integer in the table; characters with no entry, such as a space
	   * or ê, give 0, so "a b" yields the code for a, then 0, then the code for b.
	   */
	  public static Integer[] getStrToLatin1(String str){
		  StringList list = getListLatin1();
		  Integer[] result = new Integer[str.length()];
		  for (Integer i = 0; i < str.length(); i++) {
			  char chr = str.charAt(i);
			  String chrStr = ""+chr;
			  StringList.ObjStringItem objStrItem = list.get(chrStr);
			  Integer value = 0;
			  if(objStrItem != null){
				  value = (Integer)objStrItem.getObj();
			  }
			  result[i] = value;
			  
		}
		  return result;
	  }	  
}
