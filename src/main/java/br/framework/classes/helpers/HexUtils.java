/*
 * Decodes hexadecimal text into bytes in two ways: getBytesFromStr through a lookup table indexed
 * by character code, and getBytesFromHexString through bit arithmetic on each character.
 */
package br.framework.classes.helpers;

public class HexUtils {
    /**
     * Shared by all instances but filled only by the constructor; only '0'-'9' and 'A'-'F' get
     * values, and every other entry stays 0.
     */
    private static byte [] arrayMapHex = new byte[148]; 

    public HexUtils(){
      setArrayMap();
    }
	
	/**
	 * An instance must exist first so the table is filled. Each pair of characters becomes one
	 * byte, and an odd length throws StringIndexOutOfBoundsException on the last pair.
	 */
	public byte[] getBytesFromStr(String hexText) {
		byte [] biteResult = new byte[hexText.length() / 2];
		String valueChar;
		
		for (int i = 0; i < hexText.length(); i = i + 2) {
			valueChar = hexText.substring(i, i + 2);
			biteResult[i / 2] = getByte(valueChar);
		}

		return biteResult;
	}
	
	public  byte[] getBytesFromHexString(String hexString) {
	  int strLength = hexString.length();
	  byte[] result = new byte[strLength / 2];
	  byte first, second;

	  for (int i = 0; i < strLength; i += 2) {
		  first = (byte) hexString.charAt(i);
		  second = (byte) hexString.charAt(i + 1);	    
	      result[i / 2] = hexToByte(first, second);
	  }
	  return result;
	}
	
	private byte hexToByte(byte first,byte second) {
	  return (byte) ((getByteEscovado(first) << 4) | getByteEscovado(second));
	}

	/**
	 * The low four bits give the digit, and letters, which have bit 0x40 set, get 9 added: '7'
	 * (0x37) gives 7, while 'B' (0x42) and 'b' (0x62) both give 2 + 9 = 11.
	 */
	private byte getByteEscovado(byte value) {
	  byte ignoreMask 	= 0x0F; //define uma mascara(00001111) para manter so os 4 bits baixos
	  byte DecMask 		= 0x40; //define uma mascara(01000000) para detectar letras A-F
			
	  return (byte) ((value & ignoreMask) + (((value & DecMask) >> 6) * 9));
	}
        
    private byte getByte(String pair){
        return (byte) ((arrayMapHex[pair.charAt(0)] << 4) | arrayMapHex[pair.charAt(1)]);
    }
    
    private void setArrayMap(){
        arrayMapHex['0'] = 0;
        arrayMapHex['1'] = 1;
        arrayMapHex['2'] = 2;
        arrayMapHex['3'] = 3;
        arrayMapHex['4'] = 4;
        arrayMapHex['5'] = 5;
        arrayMapHex['6'] = 6;
        arrayMapHex['7'] = 7;
        arrayMapHex['8'] = 8;
        arrayMapHex['9'] = 9;
        arrayMapHex['A'] = 10;
        arrayMapHex['B'] = 11;
        arrayMapHex['C'] = 12;
        arrayMapHex['D'] = 13;
        arrayMapHex['E'] = 14;
        arrayMapHex['F'] = 15;        
    }
}
