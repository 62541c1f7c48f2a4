/*
 * Tests PostgresConnection on teste_framework, with the open and close hooks recreating and then
 * dropping table pgt_conn (id, nome) around every test. It covers connecting to the server and
 * creating a missing database (through PostgresCommandDDLExecuterTest.pgtDb), connecting from a
 * connection string, and batched commands with rollback. It also covers tag-rewritten queries read
 * through the framework's ResultSet, catalog lookups, the server clock, and sequences that are
 * created on first set.
 */
package br.framework.classes.DataBase.PostgreSQL;

import static org.junit.jupiter.api.Assertions.*;

import br.framework.TestDataBases;
import br.framework.classes.DataBase.ResultSet;
import br.framework.classes.DataBase.SequenceProperties;
import br.framework.classes.helpers.StringList;
import br.framework.exceptions.ReadSequenceValueException;
import java.sql.Time;
import java.time.Duration;
import java.time.LocalTime;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PostgresConnectionTest {

    private PostgresConnection con;

    @BeforeEach
    void open() throws Exception {
        con = new PostgresConnection(TestDataBases.postgres("teste_framework"));
        assertTrue(con.connect());
        con.executeDDLCommand("DROP TABLE IF EXISTS pgt_conn CASCADE");
        // The DROP result is ignored because the table may be absent. The CREATE must succeed so
        // each test starts with an empty table.
        assertTrue(con.executeDDLCommand("CREATE TABLE pgt_conn (id NUMERIC(5), nome VARCHAR(20))"));
    }

    @AfterEach
    void close() {
        con.executeDDLCommand("DROP TABLE IF EXISTS pgt_conn CASCADE");
        con.close();
    }

    @Test
    void connectToServerThenRunCreatesTheMissingDataBaseAndWorksInIt() throws Exception {
        PostgresConnection server = new PostgresConnection(TestDataBases.postgres("teste_framework"));
        assertTrue(server.connectToServer());
        // pgt_db is dropped first so that pgtDb takes the path that creates it.
        assertTrue(server.executeDDLCommand("DROP DATABASE IF EXISTS pgt_db"));
        assertFalse(server.hasDataBase("pgt_db"));
        server.close();

        // connectToServer, then the executer's run creates the database and reconnects in it.
        PostgresConnection db = PostgresCommandDDLExecuterTest.pgtDb();
        assertTrue(db.isConnected());
        assertTrue(db.hasDataBase("pgt_db"));
        // current_database() confirms that the reconnect landed in pgt_db.
        ResultSet current = db.query("SELECT current_database() AS name");
        assertTrue(current.next());
        assertEquals("pgt_db", current.getString("name"));
        assertTrue(db.hasTable("tableDictionary"));
        assertTrue(db.close());
        assertFalse(db.isConnected());

        // The connection string of con plus its user and password is enough for a second working
        // connection.
        PostgresConnection url = new PostgresConnection(con.getConnectionString());
        url.setUserName(con.getUserName());
        url.setPassword(con.getPassword());
        assertTrue(url.connect());
        assertTrue(url.close());
    }

    @Test
    void runsSqlAndReadsRowsForwardByIndexAndLabel() throws Exception {
        StringList sql = new StringList();
        sql.add("INSERT INTO pgt_conn VALUES (1, 'um')");
        sql.add("INSERT INTO pgt_conn VALUES (2, 'dois')");
        sql.add("INSERT INTO pgt_conn VALUES (3, 'tres')");
        assertTrue(con.executeCommands(sql));
        // A failing batch is rolled back whole and leaves auto-commit as it was.
        sql.add("INSERT INTO pgt_nada VALUES (4)");
        // Had the batch been kept, rows 1 to 3 would be inserted again (6 rows), and the delete of
        // id 3 would leave 4. The count of 2 shows none were kept.
        assertFalse(con.executeCommands(sql));
        assertTrue(con.getConnection().getAutoCommit());
        con.delete("pgt_conn", "id=3");
        java.sql.ResultSet jdbc = con.queryFactory("SELECT count(*) FROM pgt_conn");
        assertTrue(jdbc.next());
        assertEquals(2, jdbc.getInt(1));

        // The portable tags are rewritten for PostgreSQL before the query runs.
        ResultSet res = con.query("SELECT id, nome @||@ '-x' AS nome@POSTGRES:, 'pg' AS srv@"
                + "@MYSQL:, 'my' AS srv@ FROM pgt_conn ORDER BY id");
        // The rewritten query has three columns: id, nome with '-x' appended, and srv = 'pg' from
        // the POSTGRES tag. The MYSQL text is dropped.
        assertTrue(res.next());
        assertEquals(1, res.getInt(1));
        assertEquals("um-x", res.getString("nome"));
        assertEquals("pg", res.getString(3));
        assertTrue(res.next());
        assertEquals("dois-x", res.getString(2));
        assertFalse(res.next());
        // Creating an existing table makes executeDDLCommand return false.
        assertFalse(con.executeDDLCommand("CREATE TABLE pgt_conn (id NUMERIC(5))"));
    }

    @Test
    void catalogChecksListsAndClock() throws Exception {
        assertTrue(con.executeDDLCommand("CREATE INDEX pgt_conn_idx ON pgt_conn (nome)"));
        assertTrue(con.executeDDLCommand("CREATE VIEW pgt_conn_view AS SELECT id FROM pgt_conn"));
        // hasTable and hasField match names regardless of case.
        assertTrue(con.hasTable("PGT_CONN"));
        assertFalse(con.hasTable("pgt_nada"));
        assertTrue(con.hasField("pgt_conn", "NOME"));
        assertFalse(con.hasField("pgt_conn", "outro"));
        assertTrue(con.hasIndex("pgt_conn_idx"));
        assertTrue(con.getIndexes().stream().anyMatch(i -> i.getIndexName().equals("pgt_conn_idx")
                && i.getTableName().equals("pgt_conn")));
        assertTrue(con.hasView("pgt_conn_view"));
        assertFalse(con.hasView("pgt_conn"));
        assertTrue(con.hasDataBase("teste_framework"));
        // This relies on a role named backend existing on the test server.
        assertTrue(con.hasUser("backend"));
        assertFalse(con.hasUser("pgt_ninguem"));
        assertTrue(con.getTableNames().contains("pgt_conn"));
        assertEquals(List.of("id", "nome"), con.getFieldNames("pgt_conn"));

        long now = System.currentTimeMillis();
        assertTrue(Math.abs(con.getCurrentDateTime().getTime() - now) < 60000);
        // Dates are compared as yyyy-mm-dd strings, so only the calendar day must match.
        assertEquals(new java.sql.Date(now).toString(), new java.sql.Date(con.getCurrentDate().getTime()).toString());
        long gap = Math.abs(Duration.between(LocalTime.now(), new Time(con.getCurrentTime().getTime()).toLocalTime()).toSeconds());
        // Only the time of day is compared. A gap above 86340 s (one day minus a minute) covers
        // the wrap at midnight; for example, 23:59:50 against 00:00:05 gives 86385 s.
        assertTrue(gap < 60 || gap > 86340);
    }

    @Test
    void sequencesNextCurrentAndSet() throws Exception {
        SequenceProperties seq = new SequenceProperties("pgt_conn_seq", 1, 1);
        con.executeDDLCommand("DROP SEQUENCE IF EXISTS pgt_conn_seq");
        assertThrows(ReadSequenceValueException.class, () -> con.getNextSequenceValue(seq));
        // Setting the value of a missing sequence creates it, and the next value is then 41 + 1 =
        // 42.
        con.setCurrentSequenceValue(seq, 41L);
        assertTrue(con.hasSequence("pgt_conn_seq"));
        assertEquals(42L, con.getNextSequenceValue(seq));
        assertEquals(43L, con.getNextSequenceValue(seq));
        assertEquals(43L, con.getCurrentSequenceValue(seq));
        con.setCurrentSequenceValue(seq, 100L);
        assertEquals(100L, con.getCurrentSequenceValue(seq));
        assertEquals(101L, con.getNextSequenceValue(seq));
        // After setting 0, the next value is 1.
        con.setCurrentSequenceValue(seq, 0L);
        assertEquals(1L, con.getNextSequenceValue(seq));
        assertTrue(con.executeDDLCommand("DROP SEQUENCE pgt_conn_seq"));
    }
}
