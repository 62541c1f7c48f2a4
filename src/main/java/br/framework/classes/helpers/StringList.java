/*
 * Maintains an ordered list of string items, each able to carry an attached object, filled from
 * delimited text, lines, files or streams. Items keep insertion order until quickSort reorders
 * them by String.compareTo; get(String), getIndex and exist binary-search that order, so they are
 * only meaningful after quickSort and always match case-sensitively. find and removeAll scan
 * linearly instead and honour the caseSensitive flag, which starts false. Text output uses CR LF
 * line breaks and the platform default charset.
 */
package br.framework.classes.helpers;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StringList implements Serializable{

	private static final long serialVersionUID = 443534373133234457L;
	private List<ObjStringItem> stringListObject;
	/**
	 * Read only by find, and through it by removeAll; sorting and binary search ignore it.
	 */
	private Boolean caseSensitive;
	public Boolean getCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(Boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	/**
	 * Pairs a string key with an optional object; equals is not overridden, so list removal
	 * matches by identity.
	 */
	public class ObjStringItem implements Serializable{
		private static final long serialVersionUID = 44345346844434457L;
		private String stringValue;
		private Object obj = null;
		
		public ObjStringItem(){
			stringValue = "";
		}
		
		public String getStringValue() {
			return stringValue;
		}

		public void setStringValue(String stringValue) {
			this.stringValue = stringValue;
		}

		public Object getObj() {
			return obj;
		}

		public void setObj(Object obj) {
			this.obj = obj;
		}		

	}
	
	public StringList() {
		this.stringListObject = new ArrayList<ObjStringItem>();
		this.caseSensitive = false;
	}
	
	public StringList(String str,String separator){
		this.caseSensitive = false;
		this.stringListObject = new ArrayList<ObjStringItem>();
		this.split(str, separator);
	}
	
	/**
	 * The separator is a regular expression, and String.split drops trailing empty pieces: "a,b,,"
	 * with "," adds only "a" and "b", while an empty str adds one empty item.
	 */
	private void split(String str,String separator){
		String[] text = str.split(separator);
		for (String line : text) {
			this.add(line);
		}
	}

	public void add(String value){
		this.addObject(value, null);
	}	
	
	public String getString(Integer index){
		return stringListObject.get(index).getStringValue();
	}
	
	/**
	 * List.remove relies on equals, which ObjStringItem inherits from Object, so only the same
	 * item instance returned by find or get is removed; anything else returns false.
	 */
	public Boolean delete(Object obj){
		return this.stringListObject.remove(obj);
	}
	
	public void trimAll(){
		for (Integer i = 0; i < this.size(); i++) {
			String str = this.getString(i);
			str = str.trim();			
			this.stringListObject.get(i).setStringValue(str);
		}
	}
	
	/**
	 * Searches again from the start after each deletion until find returns null, so every item
	 * matching str under the caseSensitive rule is removed; each round rescans the list.
	 */
	public void removeAll(String str){
		ObjStringItem obj = new ObjStringItem();
		obj.setStringValue(str);
		Object objDelete = find(obj);
		while (objDelete != null) {			
			this.delete(objDelete);
			objDelete = find(obj);
		}
	}
	
	public Boolean isEmpty(){
		Integer size = this.size();
		return size == 0;
	}
	
	/**
	 * Linear scan that stops at the first match and returns the stored item, not the probe passed
	 * in; null when nothing matches.
	 */
	public ObjStringItem find(ObjStringItem obj){
		Integer i = 0;
		Boolean inLoop = true;
		ObjStringItem result = null;
		while (i<this.size() && inLoop ) {
			String tmp =this.stringListObject.get(i).stringValue;
			if(StringFunctions.compare(tmp, obj.getStringValue(),this.caseSensitive)){
				inLoop = false;
				obj = this.stringListObject.get(i);
				result = obj;
			}
			i++;
		}
		return result;
	}
	
	/**
	 * Relies on the binary search in get(String), so it needs a sorted list and matches
	 * case-sensitively.
	 */
	public Boolean exist(String key){
		ObjStringItem obj = this.get(key); 
		return obj != null;		
	}
	
	public void addObject(String value,Object obj){
		ObjStringItem item = new ObjStringItem();
		item.setStringValue(value);
		item.setObj(obj);
		this.stringListObject.add(item);
	}
	
	public Object getObject(Integer index){
		return stringListObject.get(index).getObj();
	}
	
	public Integer size(){
		return this.stringListObject.size();
	}
	
	public void clear(){
		this.stringListObject.clear();
	}
	
    private Boolean isGreater(String str, String strCompare){
        Integer value = str.compareTo(strCompare);
        return value > 0;
    }	
    
    private Boolean isLower(String str, String strCompare){
        Integer value = str.compareTo(strCompare);
        return value < 0;
    }    
    
	private void swap(Integer index1, Integer index2)
    {
        List<ObjStringItem> lista = this.stringListObject;
        ObjStringItem obj1 = lista.get(index1);
        ObjStringItem obj2 = lista.get(index2);
        lista.set(index1, obj2);
        lista.set(index2, obj1);
    }
    
    /**
     * Hoare partition around the middle value: i skips smaller values, j skips larger ones, then
     * they swap and step; values equal to the pivot stop both scans, keeping i and j inside the
     * range. Example ["c","a","b"]: pivot "a", swap 0 and 1 gives ["a","c","b"], then the range
     * 1..2 sorts to ["a","b","c"].
     */
    private void quickSort(Integer low, Integer high){
        int i = low;
        int j = high;
        List<ObjStringItem> lista = this.stringListObject;
        ObjStringItem pivot =  lista.get(low + (high-low)/2);
        String value = pivot.stringValue;
        while (i<=j)
        {
            String valueI = lista.get(i).stringValue;            
            while (isLower(valueI,value))
            {
                i++;
                valueI =  lista.get(i).stringValue;
            }
            
            String valueJ = lista.get(j).stringValue;
            while (isGreater(valueJ, value))
            {
                j--;
                valueJ =  lista.get(j).stringValue;
            }
             if (i<=j){
                 swap(i, j);
                 i++;
                 j--;
             }
        }
        if (low < j)
             quickSort(low, j);
        if (i < high)
            quickSort(i,high);
    }    
    
    public void quickSort(){
    	// An empty list is skipped because picking the pivot on it would fail.
    	if (size() > 0){
            Integer low = 0;
            Integer high = size()-1;
            quickSort(low,high);
    	}    
    }
    
    
	/**
	 * Always CR LF, whatever the platform.
	 */
	private String getLineSeparator(){
    	Character c =(char) 13;//\r
    	String separator = c.toString();
    	c = (char) 10;//\n
    	separator += c.toString();

        
        return separator;
    }    
    
    /**
     * Every item, including the last, is followed by CR LF, unlike saveToFile.
     */
    public String getText(){
    	String text = "";
    	for (ObjStringItem obj : this.stringListObject) {
			text += obj.getStringValue() + this.getLineSeparator();
		}
    	return text;
    }
    
    /**
     * Appends without clearing; splits on CR LF when present, otherwise on LF. Trailing breaks add
     * no empty item, but empty text adds one empty item.
     */
    public void setText(String text){
    	String[] textLines = text.split("\r\n");
    	if(!text.contains("\r\n"))
    		textLines = text.split("\n");    		
    	for (String line : textLines) {
			this.add(line);
		}
    }
    
    /**
     * Concatenates the items with no separator.
     */
    @Override
    public String toString(){
    	String str = "";
    	for (ObjStringItem obj : this.stringListObject) {
			str += obj.getStringValue();
		}
    	return str;
    }
    
    /**
     * A separator is added only once the text is non-empty, so leading empty items vanish: ["",
     * "b"] gives "b", while ["a", "", "c"] with "," gives "a,,c".
     */
    public String join(String separator){
    	String str = "";
    	for (ObjStringItem obj : stringListObject) {
    		if(str.isEmpty() == false)
    			str += separator;
			str += obj.getStringValue();
		}
    	return str;
    }
    
    /**
     * Quoted mode wraps each item in single quotes and doubles inner quotes: ["O'Neil", "x"] gives
     * "'O''Neil','x'".
     */
    public String join(String separator, Boolean quotedCharacters){
    	String result = "";
    	if(quotedCharacters == false){
    		result = this.join(separator);
    	}
    	else{
    		for (ObjStringItem obj : stringListObject) {
    			if(result.isEmpty() == false)
    				result += separator;
    			result += "'"+obj.getStringValue().replace("'", "''")+"'";
    		}
    	}
    	return result;
    }
    
    public ObjStringItem get(Integer index){
    	return stringListObject.get(index);
    }
    
    public void setString(String value, Integer index){
    	ObjStringItem obj = get(index);
    	obj.stringValue = value;
    }
    
    /**
     * Returns null when the key is absent; needs a sorted list.
     */
    public ObjStringItem get(String key){
    	Integer index = getIndex(key);
    	ObjStringItem obj = null;
    	if (index != -1)
    		obj = stringListObject.get(index);
    	return obj;
    }
    
    /**
     * Binary search by compareTo; with duplicate keys it returns whichever equal index the halving
     * reaches first, and -1 when the key is absent or the list is empty (dir starts at -1).
     */
    public Integer getIndex(String key){
        int esq = 0, dir =this.size()-1, valorMeio;
        Integer index = -1;
        while(esq <= dir) {
            valorMeio = esq + (dir - esq)/2;
            String objMeio =  this.stringListObject.get(valorMeio).stringValue;
            if(isLower(objMeio, key))
            	esq = valorMeio + 1;
            else if(isGreater(objMeio, key)) 
            	dir = valorMeio-1;
            else{
            	index = valorMeio;
            	break;
            }
        }
        return index;            
   }	
    
	/**
	 * Writes CR LF between items but not after the last, encoding with the platform default
	 * charset; closing the buffered stream also closes the file stream.
	 */
	public void saveToFile(String fileName) throws FileNotFoundException, IOException{
		File file = new File(fileName);
		OutputStream fileout = new FileOutputStream(file);
		try (OutputStream out = new BufferedOutputStream(fileout)) {
			Integer size = this.stringListObject.size();
			String text;
			for (Integer i = 0; i < size; i++) {
				ObjStringItem item = this.stringListObject.get(i);
				text = item.stringValue;
				if(i != size - 1)
					text += this.getLineSeparator();
				out.write (text.getBytes());
			}
			out.flush();
		}
	}
	
	/**
	 * Clears first; FileReader decodes with the default charset, and each line is then re-encoded
	 * with the default and decoded again using the reader's reported encoding name.
	 */
	public void loadFromFile(String filename) throws FileNotFoundException, IOException{
		this.clear();
		FileReader fr = new FileReader(filename);
		try (BufferedReader reader = new BufferedReader(fr)) {
			String line;
			while ((line = reader.readLine()) != null) {
				String lineProcessed = new String(line.getBytes(), fr.getEncoding());
				this.add(lineProcessed);
			}
		}
	}
	
	/**
	 * Clears first, collects the stream's bytes through MemoryStream, decodes them with the
	 * platform default charset and lets setText split the lines.
	 */
	public void loadFromStream(InputStream in) throws FileNotFoundException, IOException{
		this.clear();		
		MemoryStream stream = new MemoryStream();
		stream.loadFromStream(in);
		byte bytes[] = stream.getBytes();
		String valueStr = new String(bytes);
		setText(valueStr);
	}
}
