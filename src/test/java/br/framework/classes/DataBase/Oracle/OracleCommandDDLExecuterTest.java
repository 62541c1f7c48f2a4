/*
 * Checks OracleCommandDDLExecuter, Transaction, EntityManager and BlobFieldManager on Oracle
 * connections from OracleConnectionTest.connect, each test on its own named database. The tests
 * cover building and widening the schema with its tableDictionary rows, and monthly tables from a
 * scanned entity. They also cover rebuilding indexes alongside views and sequences, user
 * management, and a save and read-back round trip. Scanning the package br.framework.entity adds
 * the cartcorrec2 table on each run, and the table lists and dictionary checks account for it.
 */
package br.framework.classes.DataBase.Oracle;

import static org.junit.jupiter.api.Assertions.*;

import br.framework.annotations.TableAnnotation;
import br.framework.classes.DataBase.BlobFieldManager;
import br.framework.classes.DataBase.EntityClass;
import br.framework.classes.DataBase.EntityField;
import br.framework.classes.DataBase.EntityManager;
import br.framework.classes.DataBase.SequenceProperties;
import br.framework.classes.DataBase.TableProperties;
import br.framework.classes.DataBase.Nota;
import br.framework.classes.DataBase.Transaction;
import br.framework.classes.DataBase.ViewProperties;
import br.framework.classes.DataBase.fields.Binary;
import br.framework.classes.DataBase.fields.DateTime;
import br.framework.classes.DataBase.fields.Description;
import br.framework.classes.DataBase.fields.Monetary;
import br.framework.classes.DataBase.fields.Numeric;
import br.framework.classes.helpers.Types;
import br.framework.interfaces.IEntityClass;
import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import org.junit.jupiter.api.Test;

/** OracleCommandDDLExecuter, Transaction and EntityManager over the stand-in standin.OracleStandIn. */
class OracleCommandDDLExecuterTest {

    /**
     * Defines the entity for ora_item; its columns are the item_ prefix joined to the field name,
     * such as item_Codigo.
     */
    @TableAnnotation(tableName = "ora_item", prefix = "item_")
    public static class Item extends EntityClass {
        private Numeric codigo;
        private Description nome;
        private Monetary preco;
        private Binary foto;
        private DateTime momento;
        public Numeric getCodigo() { return codigo; }
        public void setCodigo(Numeric codigo) { this.codigo = codigo; }
        public Description getNome() { return nome; }
        public void setNome(Description nome) { this.nome = nome; }
        public Monetary getPreco() { return preco; }
        public void setPreco(Monetary preco) { this.preco = preco; }
        public Binary getFoto() { return foto; }
        public void setFoto(Binary foto) { this.foto = foto; }
        public DateTime getMomento() { return momento; }
        public void setMomento(DateTime momento) { this.momento = momento; }
    }

    /** Found by the package scan: a monthly table whose month is January 2020. */
    @TableAnnotation(tableName = "ora_mes", prefix = "mes_", tableType = Types.TableType.Monthly, forwardMonths = "3")
    public static class Mes extends EntityClass {
        private Numeric codigo;
        /**
         * Sets the entity's month in the constructor, so the scan finds it already set.
         * forwardMonths then asks for tables from this month onward.
         */
        public Mes() { setMonth(new GregorianCalendar(2020, 0, 31).getTime()); }
        public Numeric getCodigo() { return codigo; }
        public void setCodigo(Numeric codigo) { this.codigo = codigo; }
    }

    /**
     * Matches the field name exactly, so callers must use the declared case, as item_Nome. get()
     * throws NoSuchElementException when no field matches.
     */
    private static EntityField field(TableProperties table, String name) {
        return table.getFields().stream().filter(f -> f.getFieldName().equals(name)).findFirst().get();
    }

    /**
     * Renders one table's dictionary rows as name, type and precision followed by a semicolon,
     * sorted by field name, so a single string comparison checks every row. The table name is
     * written into the SQL as given.
     */
    private static String dictionary(OracleConnection connection, String table) throws Exception {
        ResultSet res = connection.queryFactory("SELECT tdic_FieldName, tdic_DataType, tdic_Precision FROM tableDictionary"
                + " WHERE tdic_TableName = '" + table + "' ORDER BY tdic_FieldName");
        StringBuilder rows = new StringBuilder();
        while (res.next()) {
            // getInt turns a NULL precision into 0.
            rows.append(res.getString(1)).append(' ').append(res.getString(2)).append(' ').append(res.getInt(3)).append(';');
        }
        return rows.toString();
    }

    @Test
    void runBuildsTheSchemaAndASecondRunAddsAndWidensColumns() throws Exception {
        OracleConnection connection = OracleConnectionTest.connect("ora_ddl");
        OracleCommandDDLExecuter script = new OracleCommandDDLExecuter(connection, "br.framework.entity");
        script.addTable(new TableProperties(new Item()));
        script.run(true);
        // Table names come back in lower case and in this order. cartcorrec2 comes from the
        // package scan, and tableDictionary from run itself.
        assertEquals(List.of("cartcorrec2", "ora_item", "tabledictionary"), connection.getTableNames());
        String cartCorrec = dictionary(connection, "cartcorrec2");
        // The 12 rows of cartcorrec2 are kept as a string to prove that the second run leaves them
        // unchanged.
        assertEquals(12, cartCorrec.split(";").length);
        assertTrue(cartCorrec.contains("carc_datahora DateTime 12;"));
        // Field names are stored in lower case, each with its precision: 100 for text, 15 for
        // monetary and 12 for the other types.
        assertEquals("item_codigo Integer 12;item_foto Blob 12;item_momento DateTime 12;item_nome String 100;item_preco BigDecimal 15;",
                dictionary(connection, "ora_item"));

        script = new OracleCommandDDLExecuter(connection, "br.framework.entity");
        TableProperties item = new TableProperties(new Item());
        // Raising item_Nome from 100 to 150 must make the second run widen the column. Both the
        // dictionary row and the result set metadata below show 150, while item_Extra is added as
        // a new column.
        field(item, "item_Nome").setPrecision(150);
        script.addTable(item);
        Description extra = new Description();
        extra.setTableName("ora_item");
        extra.setFieldName("item_Extra");
        script.addField(extra);
        script.run(true);
        assertEquals(cartCorrec, dictionary(connection, "cartcorrec2"));
        assertEquals("item_codigo Integer 12;item_extra String 100;item_foto Blob 12;item_momento DateTime 12;"
                + "item_nome String 150;item_preco BigDecimal 15;", dictionary(connection, "ora_item"));
        ResultSet res = connection.queryFactory("SELECT item_Nome, item_Extra FROM ora_item");
        assertEquals(150, res.getMetaData().getPrecision(1));
        connection.close();
    }

    @Test
    void runMakesTheMonthlyTablesFromTheEntitysMonth() throws Exception {
        OracleConnection connection = OracleConnectionTest.connect("ora_mes");
        // No table is added by hand: run finds Mes by scanning this test class's own package. The
        // expected names end in 0120, 0220 and 0320, that is, month then two-digit year, starting
        // from the entity's month.
        new OracleCommandDDLExecuter(connection, "br.framework.classes.DataBase.Oracle").run(true);
        assertTrue(connection.getTableNames().containsAll(List.of("ora_mes0120", "ora_mes0220", "ora_mes0320")));
        connection.close();
    }

    /**
     * Declares ora_item with a unique index on item_Nome, the view ora_item_v, and the sequence
     * ora_item_seq starting at 0 with step 1. The index is declared on a field of the same
     * TableProperties that is added next.
     */
    private static OracleCommandDDLExecuter declared(OracleConnection connection) throws Exception {
        OracleCommandDDLExecuter script = new OracleCommandDDLExecuter(connection, "br.framework.entity");
        TableProperties item = new TableProperties(new Item());
        script.createIndex(field(item, "item_Nome"), "ora_item_nome", true);
        script.addTable(item);
        ViewProperties view = new ViewProperties("ora_item_v");
        view.AppendToSQLCreation("SELECT item_Nome FROM ora_item");
        script.addView(view);
        script.addSequence(new SequenceProperties("ora_item_seq", 0, 1));
        return script;
    }

    @Test
    void runRebuildsDeclaredIndexesAndKeepsViewsAndSequences() throws Exception {
        OracleConnection connection = OracleConnectionTest.connect("ora_idx");
        OracleCommandDDLExecuter script = declared(connection);
        // Creates an index outside the declarations, to see what each kind of run does with it.
        script.addCustomCommand("CREATE INDEX ora_item_cod ON ora_item(item_Codigo)");
        script.run(true);
        assertTrue(connection.hasIndex("ora_item_nome"));
        assertTrue(connection.hasIndex("ora_item_cod"));
        // getIndexes reports the name in upper case, so this lookup uses ORA_ITEM_NOME, while
        // hasIndex above accepts lower case.
        assertTrue(connection.getIndexes().stream().filter(i -> i.getIndexName().equals("ORA_ITEM_NOME")).findFirst().get().isUnique());
        assertTrue(connection.hasView("ora_item_v"));
        assertTrue(connection.hasSequence("ora_item_seq"));

        // run(false) with the same declarations keeps the declared index, view and sequence, but
        // the custom index ora_item_cod is gone afterwards.
        declared(connection).run(false);
        assertTrue(connection.hasIndex("ora_item_nome"));
        assertFalse(connection.hasIndex("ora_item_cod"));
        assertTrue(connection.hasView("ora_item_v"));
        assertTrue(connection.hasSequence("ora_item_seq"));

        script = new OracleCommandDDLExecuter(connection, "br.framework.entity");
        // Both drops are only queued and take effect when run is called.
        script.dropView("ora_item_v");
        script.dropSequence("ora_item_seq");
        script.run(true);
        assertFalse(connection.hasView("ora_item_v"));
        assertFalse(connection.hasSequence("ora_item_seq"));
        connection.close();
    }

    @Test
    void dropUserRemovesAUserAndNoBadNameReachesTheServer() throws Exception {
        OracleConnection connection = OracleConnectionTest.connect("ora_usr");
        OracleCommandDDLExecuter script = new OracleCommandDDLExecuter(connection, "br.framework.entity");
        // A connection with no tablespace. The stand-in has no role CONNECT to grant, so createUser gives false.
        connection.setTableSpace(null);
        // The return value is not checked here; only the user's existence is checked next.
        script.createUser("ora_guest", "x");
        assertTrue(connection.hasUser("ora_guest"));
        assertTrue(script.alterPassword("ora_guest", "y"));
        assertTrue(script.dropUser("ora_guest"));
        assertFalse(connection.hasUser("ora_guest"));
        // A user name holding a semicolon and a second statement must be refused with false, and
        // so must a password containing a double quote. The tester account must still exist
        // afterwards.
        assertFalse(script.createUser("ora_guest; DROP USER tester", "x"));
        assertFalse(script.alterPassword("tester", "a\"b"));
        assertTrue(connection.hasUser("tester"));
        connection.close();
    }

    @Test
    void transactionSavesItemsThatEntityManagerReadsBack() throws Exception {
        OracleConnection connection = OracleConnectionTest.connect("ora_tx");
        OracleCommandDDLExecuter script = new OracleCommandDDLExecuter(connection, "br.framework.entity");
        script.addTable(new TableProperties(new Item()));
        script.run(true);

        // The fixed millisecond value lets the DateTime round trip be compared exactly,
        // milliseconds included.
        Date moment = new Date(1700000000123L);
        // The transaction comes from the connection and is reused for both commits.
        Transaction transaction = connection.getTransaction();
        for (int i = 1; i <= 3; i++) {
            Item item = new Item();
            item.getCodigo().setValue(i);
            item.getNome().setValue("item " + i);
            // Prices are 12.5, 25 and 37.5. Each photo starts with its item number, so the rows
            // can be told apart when read back.
            item.getPreco().setValue(new BigDecimal("12.5").multiply(BigDecimal.valueOf(i)));
            item.getFoto().setValue(new byte[] {(byte) i, 0, (byte) 255});
            item.getMomento().setValue(moment);
            transaction.addEntity(item);
        }
        assertTrue(transaction.commit());
        Item update = new Item();
        update.setOperation(Types.Operations.Update);
        update.setCondition("item_Codigo = 2");
        update.getNome().setValue("changed");
        transaction.addEntity(update);
        Item delete = new Item();
        delete.setOperation(Types.Operations.Delete);
        delete.setCondition("item_Codigo = 3");
        transaction.addEntity(delete);
        // The second commit carries the update of item 2 and the delete of item 3 together.
        assertTrue(transaction.commit());

        Item template = new Item();
        template.setCondition("item_Codigo >= 1");
        template.setOrderByCondition("item_Codigo DESC");
        List<IEntityClass> items = new EntityManager(connection).query(template);
        // Item 3 is gone, and the descending order puts item 2 first.
        assertEquals(2, items.size());
        Item second = (Item) items.get(0);
        assertEquals(2, second.getCodigo().getValue());
        assertEquals("changed", second.getNome().getValue());
        // 25 is 12.5 times 2, which the name-only update left untouched.
        assertEquals(0, new BigDecimal("25").compareTo(second.getPreco().getValue()));
        assertArrayEquals(new byte[] {2, 0, (byte) 255}, second.getFoto().getValue());
        assertEquals(moment, second.getMomento().getValue());
        assertEquals("item 1", ((Item) items.get(1)).getNome().getValue());

        // After the commit the session is back in auto-commit: a blob saved next reaches another connection.
        BlobFieldManager blob = new BlobFieldManager(connection, "item_Foto", "ora_item", "item_Codigo = 1");
        blob.loadFromStream(new ByteArrayInputStream(new byte[] {7, 8}));
        blob.saveToDataBase();
        // Closing and reconnecting to the same database shows that the blob was stored, not merely
        // held in the session.
        connection.close();
        connection = OracleConnectionTest.connect("ora_tx");
        blob = new BlobFieldManager(connection, "item_Foto", "ora_item", "item_Codigo = 1");
        blob.loadFromDataBase();
        assertArrayEquals(new byte[] {7, 8}, blob.getValue().getBytes());
        connection.close();
    }

    @Test
    void transactionWritesTheValuesIntoTheSql() throws Exception {
        OracleConnection connection = OracleConnectionTest.connect("ora_esc");
        // Runs the shared round trip with values written into the SQL, on a database of its own.
        Nota.saveWithValuesInTheSql(connection, new OracleCommandDDLExecuter(connection, "br.framework.entity"));
        connection.close();
    }
}
