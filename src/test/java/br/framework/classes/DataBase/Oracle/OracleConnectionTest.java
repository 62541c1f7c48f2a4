/*
 * Exercises OracleConnection end to end: DDL, batched commands, tag-rewritten queries, catalog
 * lookups, server clock reads and sequences, each checked against a database picked by service
 * name. The public static properties helper builds the settings, and connect wraps construction
 * plus an asserted connect(). A connection can be built from those settings or from a JDBC URL
 * with driver and credentials set afterwards. Each test uses its own service name (ora_conn,
 * ora_seq), so their tables and sequences stay apart. Sequences are created through
 * OracleCommandDDLExecuter before being read, because reading one that does not exist throws
 * ReadSequenceValueException.
 */
package br.framework.classes.DataBase.Oracle;

import static org.junit.jupiter.api.Assertions.*;

import br.framework.classes.DataBase.DataBaseProperties;
import br.framework.classes.DataBase.ResultSet;
import br.framework.classes.DataBase.SequenceProperties;
import br.framework.classes.helpers.StringList;
import br.framework.exceptions.ReadSequenceValueException;
import org.junit.jupiter.api.Test;

/** OracleConnection over the stand-in standin.OracleStandIn (H2 in Oracle mode). */
public class OracleConnectionTest {

    /** Settings of a stand-in database named after its service; user tester. */
    public static DataBaseProperties properties(String service) {
        DataBaseProperties properties = new DataBaseProperties(service, "UTF8", "en_US.UTF-8", "en_US.UTF-8", "UTF8");
        properties.setDriverName("standin.OracleStandIn");
        properties.setHostAdress("localhost");
        properties.setPort(1521);
        // The service name is used both as the constructor's first argument and as the service
        // name. The URL-built connection below reaches the same tables through it.
        properties.setServiceName(service);
        properties.setUserName("tester");
        properties.setPassword("secret");
        return properties;
    }

    static OracleConnection connect(String service) throws Exception {
        OracleConnection connection = new OracleConnection(properties(service));
        // The boolean is asserted so that a failed connection stops the test here, not at a later
        // query.
        assertTrue(connection.connect());
        return connection;
    }

    @Test
    void connectsRunsSqlReadsTheCatalogAndCloses() throws Exception {
        OracleConnection connection = new OracleConnection(properties("ora_conn"));
        // A new connection is not connected until connectToServer or connect is called.
        assertFalse(connection.isConnected());
        assertTrue(connection.connectToServer());
        assertTrue(connection.isConnected());

        assertTrue(connection.executeDDLCommand("CREATE TABLE ora_t (id NUMERIC(5), name VARCHAR2(20))"));
        StringList sql = new StringList();
        sql.add("INSERT INTO ora_t VALUES (1, 'one')");
        sql.add("INSERT INTO ora_t VALUES (2, 'two')");
        sql.add("INSERT INTO ora_t VALUES (3, 'three')");
        assertTrue(connection.executeCommands(sql));
        // Deleting id 3 leaves rows 1 and 2. The count(*) below expects exactly 2.
        connection.delete("ora_t", "id = 3");
        // The list still holds the three inserts, and this fourth one targets a missing table, so
        // the batch fails. The re-inserts of 1, 2 and 3 would raise the count to 5, yet it stays
        // 2, so nothing from the failed batch is kept.
        sql.add("INSERT INTO nowhere VALUES (4)");
        assertFalse(connection.executeCommands(sql));
        // Auto-commit is back on after the failed batch.
        assertTrue(connection.getConnection().getAutoCommit());
        assertTrue(connection.executeDDLCommand("CREATE INDEX ora_t_name ON ora_t(name)"));
        assertTrue(connection.executeDDLCommand("CREATE VIEW ora_v AS SELECT id FROM ora_t"));
        assertTrue(connection.executeDDLCommand("CREATE SEQUENCE ora_s"));

        // @||@ becomes concatenation and the @ORACLE:...@ text is kept, while the @POSTGRES:...@
        // text is dropped. Column 2 is therefore labelled shout, and row 1 gives 'one' + '!' =
        // "one!".
        ResultSet res = connection.query("SELECT id, name @||@ '!' @ORACLE:AS shout@ @POSTGRES:junk@ FROM ora_t ORDER BY id");
        assertTrue(res.next());
        assertEquals(1, res.getInt(1));
        assertEquals("one!", res.getString("shout"));
        assertTrue(res.next());
        assertEquals("two!", res.getString(2));
        assertFalse(res.next());
        java.sql.ResultSet count = connection.queryFactory("SELECT count(*) FROM ora_t");
        assertTrue(count.next());
        assertEquals(2, count.getInt(1));
        // The statement is taken before closing the result set, to prove that closing a
        // queryFactory result also closes its statement.
        java.sql.Statement statement = count.getStatement();
        count.close();
        assertTrue(statement.isClosed());

        // hasTable matches regardless of case and does not count views. getTableNames and
        // getFieldNames report lower-case names, with fields in column order.
        assertTrue(connection.hasTable("ORA_T"));
        assertFalse(connection.hasTable("ora_v"));
        assertTrue(connection.getTableNames().contains("ora_t"));
        assertEquals(java.util.List.of("id", "name"), connection.getFieldNames("ora_t"));
        assertTrue(connection.hasField("ora_t", "Name"));
        assertFalse(connection.hasField("ora_t", "other"));
        assertTrue(connection.hasIndex("ora_t_name"));
        // The field name of an index comes back upper-case. get(0) is expected to be ora_t_name,
        // the only index created here.
        assertEquals("NAME", connection.getIndexes().get(0).getFieldName());
        assertTrue(connection.hasView("ora_v"));
        assertFalse(connection.hasView("ora_t"));
        assertTrue(connection.hasSequence("ora_s"));
        assertTrue(connection.hasUser("tester"));
        assertFalse(connection.hasUser("nobody"));
        // hasDataBase is checked with the user name, not the service name.
        assertTrue(connection.hasDataBase("tester"));

        long now = System.currentTimeMillis();
        // Date-time and time must be within a minute of the local clock. The date may be off by up
        // to a day, since only its day part is meaningful.
        assertTrue(Math.abs(connection.getCurrentDateTime().getTime() - now) < 60000);
        assertTrue(Math.abs(connection.getCurrentDate().getTime() - now) < 86400000);
        assertTrue(Math.abs(connection.getCurrentTime().getTime() - now) < 60000);

        assertTrue(connection.close());
        assertFalse(connection.isConnected());

        // The URL names service ora_conn again, and finding ora_t shows it reaches the database
        // the first connection wrote to.
        connection = new OracleConnection("jdbc:oracle:thin:@//localhost:1521/ora_conn");
        connection.setDriverName("standin.OracleStandIn");
        connection.setUserName("tester");
        connection.setPassword("secret");
        assertTrue(connection.connect());
        assertTrue(connection.hasTable("ora_t"));
        connection.close();
    }

    @Test
    void sequenceValuesFollowNextAndSet() throws Exception {
        OracleConnection connection = connect("ora_seq");
        SequenceProperties sequence = new SequenceProperties("ora_seq_a", 0, 2);
        // Reading the next value before the sequence exists throws.
        assertThrows(ReadSequenceValueException.class, () -> connection.getNextSequenceValue(sequence));
        OracleCommandDDLExecuter script = new OracleCommandDDLExecuter(connection, "br.framework.entity");
        script.addSequence(sequence);
        script.run(true);

        // Before any next call, the current value is -2, which is the start of 0 minus one step of
        // 2. The first next then returns the start, and the second adds 2.
        assertEquals(-2L, connection.getCurrentSequenceValue(sequence));
        assertEquals(0L, connection.getNextSequenceValue(sequence));
        assertEquals(2L, connection.getNextSequenceValue(sequence));
        assertEquals(2L, connection.getCurrentSequenceValue(sequence));
        // Setting the current value to 10 makes the next call return 10 + 2 = 12.
        connection.setCurrentSequenceValue(sequence, 10L);
        assertEquals(10L, connection.getCurrentSequenceValue(sequence));
        assertEquals(12L, connection.getNextSequenceValue(sequence));
        assertEquals(12L, connection.getCurrentSequenceValue(sequence));
        connection.close();
    }
}
