/*
 * Checks that ImageLoader returns the same bytes from a file, from a hex string, and from a
 * PostgreSQL table holding them once as bytea and once as hex text. The table is created for the
 * test and dropped, with the connection closed, in a finally block.
 */
package br.framework.classes.helpers;

import static org.junit.jupiter.api.Assertions.*;

import br.framework.TestDataBases;
import br.framework.classes.DataBase.PostgreSQL.PostgresConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageLoaderTest {

	/**
	 * Includes a zero byte and bytes above 0x7F, so signed and zero values are covered.
	 */
	private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A, 0, (byte) 0xFF};
	/**
	 * The same bytes as PNG in hex, written in mixed case, so decoding must accept both letter
	 * cases.
	 */
	private static final String HEX = "89504e470D0A1A0A00FF";

	@Test
	void readsFromFileBlobAndHex(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("imagem.png");
		Files.write(file, PNG);
		ImageLoader fromFile = new ImageLoader(dir.toString());
		assertArrayEquals(PNG, fromFile.getImage(file.toString()).getBytes());
		// A missing file gives an empty stream rather than an error.
		assertEquals(0, fromFile.getImage(dir.resolve("nada.png").toString()).size());
		assertArrayEquals(PNG, ImageLoader.getImageFromHex(HEX).getBytes());

		PostgresConnection connection = new PostgresConnection(TestDataBases.postgres("teste_framework"));
		connection.connect();
		try {
			connection.executeDDLCommand("drop table if exists hlp_imagem");
			connection.executeDDLCommand("create table hlp_imagem (id integer, foto bytea, fotohex text)");
			PreparedStatement insert = connection.prepareStatement("insert into hlp_imagem values (1, ?, ?)");
			insert.setBytes(1, PNG);
			insert.setString(2, HEX);
			insert.executeUpdate();
			insert.close();
			// The data type sets how the column is read: binary takes the bytes as stored, hex
			// decodes the text.
			ImageLoader binary = new ImageLoader(ImageLoader.ImageDataType.binary);
			assertArrayEquals(PNG, binary.getImage(connection, "hlp_imagem", "foto", "id = 1").getBytes());
			ImageLoader hex = new ImageLoader(ImageLoader.ImageDataType.hex);
			assertArrayEquals(PNG, hex.getImage(connection, "hlp_imagem", "fotohex", "id = 1").getBytes());
		} finally {
			connection.executeDDLCommand("drop table hlp_imagem");
			connection.close();
		}
	}
}
