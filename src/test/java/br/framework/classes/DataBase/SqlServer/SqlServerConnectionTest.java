/*
 * Tests SqlServerConnection in two ways. The first test opens connections from DataBaseProperties
 * and from a JDBC URL, runs single statements and batches, and reads the catalog for databases,
 * tables, fields, indexes, views, sequences and users. It also checks the server clock. The second
 * test checks that sequences declared to the DDL executer start from counters already saved in the
 * sequences table, then follow next and set calls. connect is also used by the executer tests, and
 * each caller passes its own database name so tests do not share state.
 */
package br.framework.classes.DataBase.SqlServer;

import static org.junit.jupiter.api.Assertions.*;

import br.framework.classes.DataBase.DataBaseProperties;
import br.framework.classes.DataBase.ResultSet;
import br.framework.classes.DataBase.SequenceProperties;
import br.framework.classes.DataBase.Sequences.Fields.Sequence;
import br.framework.classes.DataBase.Transaction;
import br.framework.classes.helpers.StringList;
import br.framework.exceptions.ReadSequenceValueException;
import java.util.List;
import org.junit.jupiter.api.Test;

/** SqlServerConnection over the stand-in standin.SqlServerStandIn (H2 in MSSQLServer mode). */
class SqlServerConnectionTest {

    /**
     * Fills in the database name, driver and credentials, and asserts that connect succeeded, so
     * callers always get an open connection or a failed test.
     */
    static SqlServerConnection connect(String dataBaseName) throws Exception {
        DataBaseProperties properties = new DataBaseProperties(dataBaseName, "UTF8", "en_US.UTF-8", "en_US.UTF-8", "UTF8");
        properties.setDriverName("standin.SqlServerStandIn");
        properties.setHostAdress("localhost");
        properties.setUserName("tester");
        properties.setPassword("secret");
        SqlServerConnection connection = new SqlServerConnection(properties);
        assertTrue(connection.connect());
        return connection;
    }

    @Test
    void connectsRunsSqlReadsTheCatalogAndCloses() throws Exception {
        SqlServerConnection connection = connect("ss_conn");
        assertTrue(connection.isConnected());
        assertTrue(connection.hasDataBase("ss_conn"));
        assertTrue(connection.close());
        assertFalse(connection.isConnected());
        // From the server-level connection, master is visible and ss_conn is not.
        assertTrue(connection.connectToServer());
        assertTrue(connection.hasDataBase("master"));
        assertFalse(connection.hasDataBase("ss_conn"));
        connection.close();
        // The URL carries the database name, and the driver name is set after construction and
        // before connect.
        connection = new SqlServerConnection("jdbc:sqlserver://localhost;databaseName=ss_url;");
        connection.setDriverName("standin.SqlServerStandIn");
        assertTrue(connection.connect());
        connection.close();
        connection = connect("ss_conn");

        assertTrue(connection.executeDDLCommand("CREATE TABLE ss_t (id NUMERIC(5), name VARCHAR(20))"));
        StringList sql = new StringList();
        sql.add("INSERT INTO ss_t VALUES (1, 'one')");
        sql.add("INSERT INTO ss_t VALUES (2, 'two')");
        sql.add("INSERT INTO ss_t VALUES (3, 'three')");
        assertTrue(connection.executeCommands(sql));
        connection.delete("ss_t", "id = 3");
        sql.add("INSERT INTO nowhere VALUES (4)");
        // The batch fails on the missing table and returns false. The count of 2 read later shows
        // the batch was rolled back: ids 1 and 2 remain after the delete, and a partial batch
        // would have left 5 rows. Auto-commit is back on afterwards.
        assertFalse(connection.executeCommands(sql));
        assertTrue(connection.getConnection().getAutoCommit());
        assertTrue(connection.executeDDLCommand("CREATE INDEX ss_t_name ON ss_t(name)"));
        assertTrue(connection.executeDDLCommand("CREATE VIEW ss_v AS SELECT id FROM ss_t"));
        assertTrue(connection.executeDDLCommand("CREATE SEQUENCE ss_s"));

        // query rewrites the @...@ markers. @||@ becomes concatenation, the SQLSERVER part keeps
        // "AS shout", and the ORACLE part is dropped, so column 2 reads "one!" under the alias
        // shout.
        ResultSet res = connection.query("SELECT id, name @||@ '!' @SQLSERVER:AS shout@ @ORACLE:junk@ FROM ss_t ORDER BY id");
        assertTrue(res.next());
        assertEquals(1, res.getInt(1));
        assertEquals("one!", res.getString("shout"));
        assertTrue(res.next());
        assertEquals("two!", res.getString(2));
        assertFalse(res.next());
        java.sql.ResultSet count = connection.queryFactory("SELECT count(*) FROM ss_t");
        assertTrue(count.next());
        assertEquals(2, count.getInt(1));
        java.sql.Statement statement = count.getStatement();
        count.close();
        // Closing the result set from queryFactory also closes the statement behind it.
        assertTrue(statement.isClosed());
        // castAsDate(null) yields an expression whose value is a null date.
        count = connection.queryFactory("SELECT " + connection.castAsDate(null));
        assertTrue(count.next());
        assertNull(count.getDate(1));

        // Table and field lookups ignore case, and a view does not count as a table. hasView and
        // hasSequence both reject the table name.
        assertTrue(connection.hasTable("SS_T"));
        assertFalse(connection.hasTable("ss_v"));
        assertTrue(connection.getTableNames().contains("ss_t"));
        assertEquals(List.of("id", "name"), connection.getFieldNames("ss_t"));
        assertTrue(connection.hasField("ss_t", "Name"));
        assertFalse(connection.hasField("ss_t", "other"));
        assertTrue(connection.hasIndex("ss_t_name"));
        // ss_t_name is the only index here, and getIndexes reports the column it covers.
        assertEquals("name", connection.getIndexes().get(0).getFieldName());
        assertTrue(connection.hasView("ss_v"));
        assertFalse(connection.hasView("ss_t"));
        assertTrue(connection.hasSequence("ss_s"));
        assertFalse(connection.hasSequence("ss_t"));
        assertTrue(connection.hasUser("tester"));
        assertFalse(connection.hasUser("nobody"));

        long now = System.currentTimeMillis();
        // A 60-second tolerance allows for clock differences between the server and this JVM.
        assertTrue(Math.abs(connection.getCurrentDateTime().getTime() - now) < 60000);
        assertTrue(Math.abs(connection.getCurrentDate().getTime() - now) < 60000);
        assertTrue(Math.abs(connection.getCurrentTime().getTime() - now) < 60000);
        connection.close();
    }

    /**
     * Builds a row for the sequences table holding a name and a stored counter.
     */
    private static Sequence counter(String name, int value) {
        Sequence counter = new Sequence();
        counter.getNome().setValue(name);
        counter.getContador().setValue(value);
        return counter;
    }

    @Test
    void sequencesStartAtTheirOwnCounterAndFollowNextAndSet() throws Exception {
        SqlServerConnection connection = connect("ss_seq");
        // A first run with nothing declared comes before the counters are saved, so the tables
        // they go into already exist.
        new SqlServerCommandDDLExecuter(connection, "br.framework.entity").run(true);
        Transaction transaction = connection.getTransaction();
        transaction.addEntity(counter("ss_seq_a", 5));
        transaction.addEntity(counter("ss_seq_b", 40));
        assertTrue(transaction.commit());
        SequenceProperties a = new SequenceProperties("ss_seq_a", 0, 1);
        SequenceProperties b = new SequenceProperties("ss_seq_b", 0, 1);
        SequenceProperties c = new SequenceProperties("ss_seq_c", 0, 1);
        // Sequence a has a stored counter but has not been declared to an executer yet, so reading
        // it throws.
        assertThrows(ReadSequenceValueException.class, () -> connection.getNextSequenceValue(a));
        // Running twice shows that a second declaration does not reset the values saved by the
        // first.
        for (int run = 0; run < 2; run++) {
            SqlServerCommandDDLExecuter script = new SqlServerCommandDDLExecuter(connection, "br.framework.entity");
            script.addSequence(a);
            script.addSequence(b);
            script.addSequence(c);
            script.run(true);
        }

        // Sequence a starts at its stored 5, then gives 6. Sequence b starts at 40, and c, which
        // has no stored counter, starts at 1. Current values repeat the last next value, and after
        // b is set to 41 its next value is 42.
        assertEquals(5L, connection.getNextSequenceValue(a));
        assertEquals(6L, connection.getNextSequenceValue(a));
        assertEquals(40L, connection.getNextSequenceValue(b));
        assertEquals(1L, connection.getNextSequenceValue(c));
        assertEquals(6L, connection.getCurrentSequenceValue(a));
        assertEquals(1L, connection.getCurrentSequenceValue(c));
        connection.setCurrentSequenceValue(b, 41L);
        assertEquals(41L, connection.getCurrentSequenceValue(b));
        assertEquals(42L, connection.getNextSequenceValue(b));
        connection.close();
    }
}
