/*
 * Checks MySqlConnection on a live MySQL server: connecting and closing, running SQL in batches
 * and as single statements, and the tag rewriting of query. It also covers catalog lookups, the
 * server clock and sequences. Before each test the connection to teste_framework drops the view,
 * table and sequence the tests create. It then recreates table myt_sql with two columns, so every
 * test starts from an empty myt_sql.
 */
package br.framework.classes.DataBase.MySql;

import static org.junit.jupiter.api.Assertions.*;

import br.framework.TestDataBases;
import br.framework.classes.DataBase.SequenceProperties;
import br.framework.classes.helpers.StringList;
import br.framework.exceptions.ReadSequenceValueException;
import java.sql.ResultSet;
import java.util.Date;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MySqlConnectionTest {

    private MySqlConnection con;

    @BeforeEach
    void open() throws Exception {
        con = new MySqlConnection(TestDataBases.mysql("teste_framework"));
        assertTrue(con.connect());
        // The view is dropped before the table it selects from.
        con.executeDDLCommand("DROP VIEW IF EXISTS myt_vw");
        con.executeDDLCommand("DROP TABLE IF EXISTS myt_sql");
        con.executeDDLCommand("DROP SEQUENCE IF EXISTS myt_seq");
        assertTrue(con.executeDDLCommand("CREATE TABLE myt_sql (cod NUMERIC(5), nome VARCHAR(20))"));
    }

    @AfterEach
    void close() {
        con.close();
    }

    /** connect, close and isConnected; connectToServer opens no database. */
    @Test
    void connectsClosesAndReachesTheServer() throws Exception {
        assertTrue(con.isConnected());
        assertTrue(con.close());
        assertFalse(con.isConnected());
        // The database name does not exist, yet connectToServer succeeds because it selects no
        // database, so SELECT database() yields NULL.
        MySqlConnection server = new MySqlConnection(TestDataBases.mysql("myt_none"));
        assertTrue(server.connectToServer());
        ResultSet res = server.queryFactory("SELECT database() AS db");
        assertTrue(res.next());
        assertNull(res.getString("db"));
        server.close();
        // Builds a second connection from the URL of the first. User name and password are copied
        // in before connect.
        MySqlConnection url = new MySqlConnection(con.getConnectionString());
        url.setUserName(server.getUserName());
        url.setPassword(server.getPassword());
        assertTrue(url.connect());
        assertTrue(url.close());
        // Reopens con, closed above, so the AfterEach close acts on an open connection.
        con.connect();
    }

    /** executeCommands, queryFactory, query by index and label, delete, SqlProcessor tags. */
    @Test
    void runsSqlAndRewritesTags() throws Exception {
        StringList sql = new StringList();
        sql.add("INSERT INTO myt_sql VALUES (1, 'um')");
        sql.add("INSERT INTO myt_sql VALUES (2, 'dois')");
        // Both inserts succeed, so the batch returns true. The delete then leaves only the row
        // with cod 1.
        assertTrue(con.executeCommands(sql));
        con.delete("myt_sql", "cod = 2");
        br.framework.classes.DataBase.ResultSet res = con.query(
                "SELECT cod, nome @||@ '!' AS txt, '@MYSQL:my@@POSTGRES:pg@' AS db FROM myt_sql ORDER BY cod");
        assertTrue(res.next());
        assertEquals(1, res.getInt(1));
        assertEquals("um!", res.getString("txt"));
        assertEquals("my", res.getString("db"));
        assertFalse(res.next());
        // Creating a table that already exists makes executeDDLCommand return false rather than
        // throw.
        assertFalse(con.executeDDLCommand("CREATE TABLE myt_sql (cod INT)"));
        sql.clear();
        sql.add("INSERT INTO myt_sql VALUES (3, 'tres')");
        sql.add("INSERT INTO myt_nada VALUES (4)");
        // The second insert names a missing table, so the batch returns false. The count below is
        // still 1, which shows the first insert of the batch was undone too. Auto-commit is on
        // again afterwards.
        assertFalse(con.executeCommands(sql));
        assertTrue(con.getConnection().getAutoCommit());
        ResultSet rows = con.queryFactory("SELECT count(*) FROM myt_sql");
        assertTrue(rows.next());
        assertEquals(1, rows.getInt(1));
        // The statement is taken before the close, to check that closing the ResultSet also closes
        // the statement queryFactory made for it.
        java.sql.Statement query = rows.getStatement();
        rows.close();
        assertTrue(query.isClosed());
    }

    /** Catalog checks and lists, and the server clock. */
    @Test
    void readsTheCatalogAndTheClock() throws Exception {
        assertTrue(con.executeDDLCommand("CREATE INDEX myt_ix_nome ON myt_sql (nome)"));
        assertTrue(con.executeDDLCommand("CREATE VIEW myt_vw AS SELECT cod FROM myt_sql"));
        assertTrue(con.executeDDLCommand("CREATE SEQUENCE myt_seq"));
        // Catalog lookups accept names in any case: MYT_SQL and NOME match the lower-case objects.
        assertTrue(con.hasTable("MYT_SQL"));
        assertTrue(con.getTableNames().contains("myt_sql"));
        // getTableNames is expected to list base tables only, not the view or the sequence.
        assertFalse(con.getTableNames().contains("myt_vw"));
        assertFalse(con.getTableNames().contains("myt_seq"));
        assertEquals(java.util.Arrays.asList("cod", "nome"), con.getFieldNames("myt_sql"));
        assertTrue(con.hasField("myt_sql", "NOME"));
        assertFalse(con.hasField("myt_sql", "outro"));
        assertTrue(con.hasIndex("myt_ix_nome"));
        assertTrue(con.getIndexes().stream().anyMatch(i -> i.getIndexName().equals("myt_ix_nome")
                && i.getTableName().equals("myt_sql")));
        assertTrue(con.hasView("myt_vw"));
        assertFalse(con.hasView("myt_sql"));
        assertTrue(con.hasSequence("myt_seq"));
        assertFalse(con.hasSequence("myt_sql"));
        // An existing account and an invented one check both answers of hasUser and hasDataBase.
        assertTrue(con.hasUser("backend"));
        assertFalse(con.hasUser("myt_nobody"));
        assertTrue(con.hasDataBase("teste_framework"));
        assertFalse(con.hasDataBase("myt_none"));
        long now = System.currentTimeMillis();
        // The server clock must be within a minute of the local clock, and the server date must
        // print the same day as the local date.
        assertTrue(Math.abs(con.getCurrentDateTime().getTime() - now) < 60000);
        assertEquals(new java.sql.Date(now).toString(), new java.sql.Date(con.getCurrentDate().getTime()).toString());
        assertNotNull(con.getCurrentTime());
    }

    /** Next, next, current is the second on any connection; a set moves current and next, also below. */
    @Test
    void readsAndSetsSequences() throws Exception {
        // Start 10 and step 3: the first next gives 10, the second 13, and current then reads 13.
        SequenceProperties seq = new SequenceProperties("myt_seq", 10, 3);
        MySqlCommandDDLExecuter ddl = new MySqlCommandDDLExecuter(con, "myt.none");
        ddl.addSequence(seq);
        ddl.run(true);
        assertEquals(10L, con.getNextSequenceValue(seq));
        assertEquals(13L, con.getNextSequenceValue(seq));
        assertEquals(13L, con.getCurrentSequenceValue(seq));
        // After current is set to 41, another session reads 41 and the next value is 44. Setting
        // 19 from the other session also moves the value down, giving current 19 and next 22.
        con.setCurrentSequenceValue(seq, 41L);
        MySqlConnection other = new MySqlConnection(TestDataBases.mysql("teste_framework"));
        assertTrue(other.connect());
        assertEquals(41L, other.getCurrentSequenceValue(seq));
        assertEquals(44L, con.getNextSequenceValue(seq));
        other.setCurrentSequenceValue(seq, 19L);
        assertEquals(19L, con.getCurrentSequenceValue(seq));
        assertEquals(22L, other.getNextSequenceValue(seq));
        other.close();
        SequenceProperties missing = new SequenceProperties("myt_nada", 1, 1);
        // For a sequence that does not exist, both reading and setting must throw
        // ReadSequenceValueException.
        assertThrows(ReadSequenceValueException.class, () -> con.getNextSequenceValue(missing));
        assertThrows(ReadSequenceValueException.class, () -> con.setCurrentSequenceValue(missing, 1L));
    }
}
