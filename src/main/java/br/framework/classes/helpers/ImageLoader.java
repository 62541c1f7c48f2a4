/*
 * Loads image bytes into a MemoryStream, either from a file or from a database blob, and decodes
 * hex text for blobs stored as hex. Each constructor sets only one field: the path constructor
 * leaves imageDataType null, which the database method treats as binary.
 */
package br.framework.classes.helpers;

import br.framework.classes.DataBase.BlobFieldManager;
import br.framework.interfaces.IConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

public class ImageLoader {

	public enum ImageDataType {
		binary, hex
	};

	/**
	 * Only stored and returned by the accessors; getImage uses the path it is given.
	 */
	private String defaultPath;
	private ImageDataType imageDataType;

	public ImageLoader(String defaultPath) {
		this.defaultPath = defaultPath;
	}

	public ImageLoader(ImageDataType imageDataType) {
		this.imageDataType = imageDataType;
	}

	public MemoryStream getImage(String filePath) throws IOException {
		MemoryStream stream = new MemoryStream();

		// Every '|' becomes a backslash, so C:|img|a.png turns into a Windows path. A missing file
		// gives an empty stream, not an error.
		filePath = filePath.replace('|', '\\');

		File file = new File(filePath);

		Boolean exist = file.exists();
		if (exist) {
			stream.loadFromFile(filePath);
		}

		return stream;
	}

	/**
	 * The blob is read through BlobFieldManager into memory first; in hex mode its bytes are read
	 * as default-charset text and decoded two characters per byte, otherwise they are copied
	 * unchanged.
	 */
	public MemoryStream getImage(IConnection connection, String tableName, String fieldName, String condition)
			throws SQLException, IOException {
		MemoryStream stream = new MemoryStream();
		BlobFieldManager blob = new BlobFieldManager(connection, fieldName, tableName, condition);
		blob.loadFromDataBase();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		blob.saveToStream(out);
		byte[] imgValue;

		if (imageDataType == ImageDataType.hex) {
			String valueHex = new String(out.toByteArray());
			imgValue = getBytesFromHexString(valueHex);
			stream.setBytes(imgValue);
		} else {
			ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
			stream.loadFromStream(in);
		}
		return stream;
	}

	/**
	 * Uses the same arithmetic as HexUtils.getBytesFromHexString: upper- and lowercase digits are
	 * accepted, and an odd-length string throws StringIndexOutOfBoundsException at the last pair.
	 */
	public static byte[] getBytesFromHexString(String hexString) {
		int strLength = hexString.length();
		byte[] result = new byte[strLength / 2];
		byte first, second;

		int i = 0;
		for (int j = 0; j < strLength; j += 2) {
			first = (byte) hexString.charAt(j);
			second = (byte) hexString.charAt(j + 1);
			result[i] = hexToByte(first, second);
			i++;
		}
		return result;
	}

	private static byte hexToByte(byte a, byte b) {
		return (byte) ((hexToByte(a) << 4) | hexToByte(b));
	}

	private static byte hexToByte(byte b) {
		byte ignoreMask = 0x0F; // define uma mascara(00001111) para manter
								// so os 4 bits baixos
		byte DecMask = 0x40; // define uma mascara(01000000) para detectar
								// letras A-F

		return (byte) ((b & ignoreMask) + (((b & DecMask) >> 6) * 9));
	}

	public static MemoryStream getImageFromHex(String hexContent) {
		MemoryStream stream = new MemoryStream();
		byte[] value = getBytesFromHexString(hexContent);
		stream.setBytes(value);
		return stream;
	}

	public String getDefaultPath() {
		return defaultPath;
	}

	public void setDefaultPath(String defaultPath) {
		this.defaultPath = defaultPath;
	}
}
