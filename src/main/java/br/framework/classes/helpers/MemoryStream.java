/*
 * Keeps a byte array in memory together with a read position, and moves the bytes to and from
 * files and streams. Every load goes through setBytes, which replaces the array and rewinds the
 * position to zero. toInputStream reads from the position to the end, while saving always writes
 * the whole array.
 */
package br.framework.classes.helpers;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Bytes held in memory, read from a position and loaded from or saved to files and streams.
 */
public class MemoryStream implements Serializable {

	private static final long serialVersionUID = 443458793133234458L;

	private byte[] bytes;

	private Integer position;

	public MemoryStream() {
		clear();
	}

	public void clear() {
		setBytes(new byte[0]);
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
		this.position = 0;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	public Integer size() {
		return bytes.length;
	}

	public InputStream toInputStream() {
		// Starts at position and runs to the end of the array; for example 10 bytes with position
		// 4 give a stream over the last 6 bytes.
		return new ByteArrayInputStream(bytes, position, bytes.length - position);
	}

	public void loadFromStream(InputStream in) throws IOException {
		setBytes(in.readAllBytes());
	}

	public void loadFromFile(String fileName) throws IOException {
		try (InputStream in = new FileInputStream(fileName)) {
			loadFromStream(in);
		}
	}

	public void saveToStream(OutputStream out) throws IOException {
		out.write(bytes);
	}

	public void saveToFile(String fileName) throws IOException {
		try (OutputStream out = new FileOutputStream(fileName)) {
			saveToStream(out);
		}
	}
}
