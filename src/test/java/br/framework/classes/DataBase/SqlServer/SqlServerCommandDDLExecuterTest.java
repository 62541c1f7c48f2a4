/*
 * Exercises SqlServerCommandDDLExecuter, Transaction, EntityManager and BlobFieldManager over
 * connections opened by SqlServerConnectionTest.connect, with a separate database name for each
 * test. The declared helper builds an executer for the br.framework.entity package plus the Stamp
 * table and one index. Tests run it once or twice to check that a second run adds a column,
 * rebuilds declared indexes and keeps views. The transaction test saves, updates and deletes rows,
 * and reads them back with EntityManager. It then shows that a blob written after the commit is
 * visible from a new connection. Mes checks that monthly tables are created from the entity's own
 * month.
 */
package br.framework.classes.DataBase.SqlServer;

import static org.junit.jupiter.api.Assertions.*;

import br.framework.annotations.TableAnnotation;
import br.framework.classes.DataBase.BlobFieldManager;
import br.framework.classes.DataBase.EntityClass;
import br.framework.classes.DataBase.EntityManager;
import br.framework.classes.DataBase.SequenceProperties;
import br.framework.classes.DataBase.TableProperties;
import br.framework.classes.DataBase.Nota;
import br.framework.classes.DataBase.Transaction;
import br.framework.classes.DataBase.ViewProperties;
import br.framework.classes.DataBase.fields.Binary;
import br.framework.classes.DataBase.fields.DateTime;
import br.framework.classes.DataBase.fields.Description;
import br.framework.classes.helpers.Types;
import br.framework.entity.CartaCorrecao;
import br.framework.interfaces.IEntityClass;
import java.io.ByteArrayInputStream;
import java.sql.ResultSetMetaData;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import org.junit.jupiter.api.Test;

/** SqlServerCommandDDLExecuter, Transaction and EntityManager over the stand-in standin.SqlServerStandIn. */
class SqlServerCommandDDLExecuterTest {

    /** Only columns that alterTable leaves unaltered. */
    @TableAnnotation(tableName = "ss_stamp", prefix = "stmp_")
    public static class Stamp extends EntityClass {
        private DateTime momento;
        private Binary foto;
        public DateTime getMomento() { return momento; }
        public void setMomento(DateTime momento) { this.momento = momento; }
        public Binary getFoto() { return foto; }
        public void setFoto(Binary foto) { this.foto = foto; }
    }

    /** Found by the package scan: a monthly table whose month is January 2020. */
    @TableAnnotation(tableName = "ss_mes", prefix = "mes_", tableType = Types.TableType.Monthly, forwardMonths = "3")
    public static class Mes extends EntityClass {
        private Description nome;
        /**
         * The month is set in the constructor, so every Mes instance carries January 2020. With
         * forwardMonths "3" the run must produce ss_mes0120, ss_mes0220 and ss_mes0320, one table
         * per month with the month and two-digit year appended.
         */
        public Mes() { setMonth(new GregorianCalendar(2020, 0, 31).getTime()); }
        public Description getNome() { return nome; }
        public void setNome(Description nome) { this.nome = nome; }
    }

    @Test
    void runMakesTheMonthlyTablesFromTheEntitysMonth() throws Exception {
        SqlServerConnection connection = SqlServerConnectionTest.connect("ss_mes");
        // The executer is given this test's own package, so its scan reaches Mes.
        new SqlServerCommandDDLExecuter(connection, "br.framework.classes.DataBase.SqlServer").run(true);
        // containsAll is used, so any other tables the run creates do not affect the check.
        assertTrue(connection.getTableNames().containsAll(List.of("ss_mes0120", "ss_mes0220", "ss_mes0320")));
        connection.close();
    }

    /**
     * Each call builds a new executer with the same declarations, so a second run sees the same
     * schema plus whatever the test adds.
     */
    private static SqlServerCommandDDLExecuter declared(SqlServerConnection connection) {
        SqlServerCommandDDLExecuter script = new SqlServerCommandDDLExecuter(connection, "br.framework.entity");
        TableProperties stamp = new TableProperties(new Stamp());
        // The index is declared before addTable, and the run still creates it, as the index test
        // later confirms with hasIndex.
        script.createIndex(stamp.getFields().get(0), "ss_stamp_momento", false);
        script.addTable(stamp);
        return script;
    }

    @Test
    void runBuildsTheSchemaAndASecondRunAddsAColumn() throws Exception {
        SqlServerConnection connection = SqlServerConnectionTest.connect("ss_ddl");
        declared(connection).run(true);
        // Table names come back lower-cased. cartcorrec2 comes from the package scan, and
        // sequences and tabledictionary are not declared here.
        assertEquals(List.of("cartcorrec2", "sequences", "ss_stamp", "tabledictionary"), connection.getTableNames());
        assertEquals(12, connection.getFieldNames("CartCorrec2").size());
        ResultSetMetaData columns = connection.queryFactory("SELECT stmp_Foto FROM ss_stamp").getMetaData();
        // The Binary field is created as a VARBINARY column.
        assertEquals(java.sql.Types.VARBINARY, columns.getColumnType(1));

        SqlServerCommandDDLExecuter script = declared(connection);
        Description note = new Description();
        note.setTableName("ss_stamp");
        note.setFieldName("stmp_Nota");
        // A field needs only its table name and field name set to be added. The new column follows
        // the existing ones, and the check at the end expects it as stmp_nota.
        script.addField(note);
        script.run(true);
        assertEquals(List.of("stmp_momento", "stmp_foto", "stmp_nota"), connection.getFieldNames("ss_stamp"));
        // CartCorrec2 still has 12 columns after the second run, so adding a field to ss_stamp
        // leaves other tables unchanged.
        assertEquals(12, connection.getFieldNames("CartCorrec2").size());
        connection.close();
    }

    @Test
    void runRebuildsDeclaredIndexesAndKeepsViewsAndSequences() throws Exception {
        SqlServerConnection connection = SqlServerConnectionTest.connect("ss_idx");
        SqlServerCommandDDLExecuter script = declared(connection);
        ViewProperties view = new ViewProperties("ss_stamp_v");
        view.AppendToSQLCreation("SELECT stmp_Momento FROM ss_stamp");
        script.addView(view);
        script.addSequence(new SequenceProperties("ss_stamp_seq", 0, 1));
        script.run(true);
        assertTrue(connection.hasIndex("ss_stamp_momento"));
        // This index is made by hand and is not declared to the executer. The second run, with
        // run(false), removes it, while the declared ss_stamp_momento and the re-added view
        // remain.
        assertTrue(connection.executeDDLCommand("CREATE INDEX ss_stamp_foto ON ss_stamp(stmp_Foto)"));

        script = declared(connection);
        script.addView(view);
        script.run(false);
        assertTrue(connection.hasIndex("ss_stamp_momento"));
        assertFalse(connection.hasIndex("ss_stamp_foto"));
        assertTrue(connection.hasView("ss_stamp_v"));

        // This executer declares no tables. It only drops the view and the sequence and runs the
        // custom command, which recreates ss_stamp_foto.
        script = new SqlServerCommandDDLExecuter(connection, "br.framework.entity");
        script.dropView("ss_stamp_v");
        script.dropSequence("ss_stamp_seq");
        script.addCustomCommand("CREATE INDEX ss_stamp_foto ON ss_stamp(stmp_Foto)");
        script.run(true);
        assertFalse(connection.hasView("ss_stamp_v"));
        assertFalse(connection.hasSequence("ss_stamp_seq"));
        assertTrue(connection.hasIndex("ss_stamp_foto"));
        connection.close();
    }

    @Test
    void transactionSavesEntitiesThatEntityManagerReadsBack() throws Exception {
        SqlServerConnection connection = SqlServerConnectionTest.connect("ss_tx");
        declared(connection).run(true);
        // The timestamp has a millisecond part of 123, so the equality after read-back shows that
        // milliseconds survive the DateTime column.
        Date moment = new Date(1700000000123L);
        Transaction transaction = connection.getTransaction();
        for (int i = 1; i <= 3; i++) {
            CartaCorrecao carta = new CartaCorrecao();
            carta.getSequencial().setValue(i);
            carta.getMensagem().setValue("carta " + i);
            carta.getStatus().setValue("new");
            carta.getDataHora().setValue(moment);
            transaction.addEntity(carta);
        }
        Stamp stamp = new Stamp();
        stamp.getMomento().setValue(moment);
        // The (byte) 255 is stored as -1 and the 0 is an embedded zero, so both signed bytes and
        // zero bytes must round-trip.
        stamp.getFoto().setValue(new byte[] {1, 0, (byte) 255});
        transaction.addEntity(stamp);
        assertTrue(transaction.commit());
        // The update sets only mensagem on row 2, and the delete removes row 3. The query for
        // status 'new' in descending order must therefore return rows 2 and 1. Row 2 keeping
        // status "new" shows the update left its other columns alone.
        CartaCorrecao update = new CartaCorrecao();
        update.setOperation(Types.Operations.Update);
        update.setCondition("carc_Sequencial = 2");
        update.getMensagem().setValue("changed");
        transaction.addEntity(update);
        CartaCorrecao delete = new CartaCorrecao();
        delete.setOperation(Types.Operations.Delete);
        delete.setCondition("carc_Sequencial = 3");
        transaction.addEntity(delete);
        assertTrue(transaction.commit());

        CartaCorrecao template = new CartaCorrecao();
        template.setCondition("carc_Status = 'new'");
        template.setOrderByCondition("carc_Sequencial DESC");
        List<IEntityClass> cartas = new EntityManager(connection).query(template);
        assertEquals(2, cartas.size());
        CartaCorrecao second = (CartaCorrecao) cartas.get(0);
        assertEquals(2, second.getSequencial().getValue());
        assertEquals("changed", second.getMensagem().getValue());
        assertEquals("new", second.getStatus().getValue());
        assertEquals(moment, second.getDataHora().getValue());
        assertEquals("carta 1", ((CartaCorrecao) cartas.get(1)).getMensagem().getValue());
        // A bare Stamp template has no condition, so the query returns the single Stamp row saved
        // above.
        Stamp read = (Stamp) new EntityManager(connection).query(new Stamp()).get(0);
        assertArrayEquals(new byte[] {1, 0, (byte) 255}, read.getFoto().getValue());
        assertEquals(moment, read.getMomento().getValue());

        // After the commit the session is back in auto-commit: a blob saved next reaches another connection.
        BlobFieldManager blob = new BlobFieldManager(connection, "stmp_Foto", "ss_stamp", "1 = 1");
        // The condition "1 = 1" matches every ss_stamp row, which here is only the one. Closing
        // and reconnecting under the same name shows the write was committed.
        blob.loadFromStream(new ByteArrayInputStream(new byte[] {7, 8}));
        blob.saveToDataBase();
        connection.close();
        connection = SqlServerConnectionTest.connect("ss_tx");
        blob = new BlobFieldManager(connection, "stmp_Foto", "ss_stamp", "1 = 1");
        blob.loadFromDataBase();
        assertArrayEquals(new byte[] {7, 8}, blob.getValue().getBytes());
        connection.close();
    }

    @Test
    void transactionWritesTheValuesIntoTheSql() throws Exception {
        SqlServerConnection connection = SqlServerConnectionTest.connect("ss_esc");
        // The connection and an executer for br.framework.entity are passed to
        // Nota.saveWithValuesInTheSql, which holds this test's checks.
        Nota.saveWithValuesInTheSql(connection, new SqlServerCommandDDLExecuter(connection, "br.framework.entity"));
        connection.close();
    }
}
