/*
 * Round-trips bytes through a BYTEA column with BlobFieldManager, which is addressed by
 * connection, column, table and a WHERE condition. loadFromFile or loadFromStream fills a manager,
 * and saveToDataBase writes it to the selected row. A new manager's loadFromDataBase then reads
 * the bytes back, and saveToFile or saveToStream writes them out. Rows 1 and 2 exist with NULL
 * before any save.
 */
package br.framework.classes.DataBase;

import static org.junit.jupiter.api.Assertions.*;

import br.framework.TestDataBases;
import br.framework.classes.DataBase.PostgreSQL.PostgresConnection;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PostgresBlobFieldManagerTest {

    @Test
    void movesAFileAndAStreamThroughAByteaColumn(@TempDir Path dir) throws Exception {
        PostgresConnection con = new PostgresConnection(TestDataBases.postgres("teste_framework"));
        con.connect();
        con.executeDDLCommand("DROP TABLE IF EXISTS pgt_blob");
        con.executeDDLCommand("CREATE TABLE pgt_blob (id NUMERIC(5), dado BYTEA)");
        con.executeDDLCommand("INSERT INTO pgt_blob VALUES (1, NULL), (2, NULL)");
        byte[] data = new byte[5000];
        // Seed 3 gives the same 5000 bytes on every run.
        new Random(3).nextBytes(data);
        Files.write(dir.resolve("in.bin"), data);

        BlobFieldManager blob = new BlobFieldManager(con, "dado", "pgt_blob", "id=1");
        blob.loadFromFile(dir.resolve("in.bin").toString());
        blob.saveToDataBase();
        // A new manager makes sure the bytes come from the database, not from the previous
        // manager's memory.
        blob = new BlobFieldManager(con, "dado", "pgt_blob", "id=1");
        blob.loadFromDataBase();
        blob.saveToFile(dir.resolve("out.bin").toString());
        assertArrayEquals(data, Files.readAllBytes(dir.resolve("out.bin")));

        blob = new BlobFieldManager(con, "dado", "pgt_blob", "id=2");
        // The bytes include zero and a negative value.
        blob.loadFromStream(new ByteArrayInputStream(new byte[] {9, 0, -9}));
        blob.saveToDataBase();
        blob = new BlobFieldManager(con, "dado", "pgt_blob", "id=2");
        blob.loadFromDataBase();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        blob.saveToStream(out);
        assertArrayEquals(new byte[] {9, 0, -9}, out.toByteArray());

        con.executeDDLCommand("DROP TABLE pgt_blob");
        con.close();
    }
}
