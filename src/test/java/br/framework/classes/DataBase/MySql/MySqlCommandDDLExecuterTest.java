/*
 * Checks MySqlCommandDDLExecuter against a live MySQL server. The tests cover creating a missing
 * database; building tables, dictionary rows, indexes, views and sequences; altering a table on a
 * second run; dropping objects; and managing users. Each test opens a connection to
 * teste_framework first and closes it afterwards. The tests drop their own myt_ objects before
 * building them, so a rerun starts from the same state. declared() builds the schema description
 * that several runs repeat.
 */
package br.framework.classes.DataBase.MySql;

import static org.junit.jupiter.api.Assertions.*;

import br.framework.TestDataBases;
import br.framework.classes.DataBase.SequenceProperties;
import br.framework.classes.DataBase.TableDictionary;
import br.framework.classes.DataBase.TableProperties;
import br.framework.classes.DataBase.ViewProperties;
import br.framework.classes.DataBase.fields.Description;
import java.sql.ResultSet;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MySqlCommandDDLExecuterTest {

    private MySqlConnection con;

    @BeforeEach
    void open() throws Exception {
        con = new MySqlConnection(TestDataBases.mysql("teste_framework"));
        assertTrue(con.connect());
    }

    @AfterEach
    void close() {
        con.close();
    }

    private MySqlCommandDDLExecuter executer() {
        // The package name given here is scanned for entity classes and is expected to hold none,
        // so a run handles only what the test adds by hand.
        return new MySqlCommandDDLExecuter(con, "myt.none");
    }

    /** Declares myt_item and myt_log, each with a field index, and the view myt_vw. */
    private MySqlCommandDDLExecuter declared() {
        MySqlCommandDDLExecuter ddl = executer();
        MytItem item = new MytItem();
        MytItem.Log log = new MytItem.Log();
        ddl.addTable(new TableProperties(item));
        ddl.addTable(new TableProperties(log));
        // The index is declared on the entity's field object, which carries the table and column.
        // The flag makes myt_ix_nome unique on myt_item and leaves myt_ix_quando non-unique on
        // myt_log.
        ddl.createIndex(item.getNome(), "myt_ix_nome", true);
        ddl.createIndex(log.getQuando(), "myt_ix_quando", false);
        ViewProperties view = new ViewProperties("myt_vw");
        view.AppendToSQLCreation("SELECT myti_Nome FROM myt_item");
        ddl.addView(view);
        return ddl;
    }

    /**
     * Returns the first column of the first row as a long. The SQL must yield a row, or getLong
     * fails after next() has returned false.
     */
    private long count(String sql) throws Exception {
        ResultSet res = con.queryFactory(sql);
        res.next();
        return res.getLong(1);
    }

    /** connectToServer, then run creates the missing database and connects to it. */
    @Test
    void runCreatesMissingDataBase() throws Exception {
        // Dropping first means the run must create myt_db from nothing.
        con.executeDDLCommand("DROP DATABASE IF EXISTS myt_db");
        MySqlConnection server = new MySqlConnection(TestDataBases.mysql("myt_db"));
        // connectToServer opens a session without selecting a database, which is needed here
        // because myt_db does not exist yet.
        assertTrue(server.connectToServer());
        new MySqlCommandDDLExecuter(server, "myt.none").run(true);
        assertTrue(server.isConnected());
        ResultSet res = server.queryFactory("SELECT database() AS db");
        assertTrue(res.next());
        assertEquals("myt_db", res.getString("db"));
        assertTrue(server.executeDDLCommand("DROP DATABASE myt_db"));
        server.close();
    }

    /** Tables, dictionary, indexes, views and sequences; a second run adds a field and run(false) keeps every index. */
    @Test
    void runBuildsAndAltersTheSchema() throws Exception {
        // Leftovers are removed before building: the view first, then the tables it reads and the
        // sequence.
        con.executeDDLCommand("DROP VIEW IF EXISTS myt_vw");
        con.executeDDLCommand("DROP TABLE IF EXISTS myt_item, myt_log");
        con.executeDDLCommand("DROP SEQUENCE IF EXISTS myt_seq2");
        MySqlCommandDDLExecuter ddl = executer();
        // The first run creates only tableDictionary. The MYT_ITEM row inserted next is expected
        // to be gone once the following run builds myt_item.
        ddl.addTable(new TableProperties(new TableDictionary()));
        ddl.run(true);
        assertTrue(con.executeDDLCommand("INSERT INTO tableDictionary (tdic_TableName) VALUES ('MYT_ITEM')"));

        ddl = declared();
        ddl.addSequence(new SequenceProperties("myt_seq2", 1, 1));
        ddl.run(true);
        assertTrue(con.hasTable("myt_item") && con.hasTable("myt_log"));
        assertEquals(0, count("SELECT count(*) FROM tableDictionary WHERE tdic_TableName = 'MYT_ITEM'"));
        assertTrue(con.hasIndex("myt_ix_nome") && con.hasIndex("myt_ix_quando"));
        assertTrue(con.hasView("myt_vw"));
        assertTrue(con.hasSequence("myt_seq2"));
        // A new sequence starting at 1 returns 1 on its first NEXTVAL, and adding 9 gives 10.
        assertEquals(10L, count("SELECT NEXTVAL(myt_seq2) + 9"));

        ddl = declared();
        Description extra = new Description();
        extra.setTableName("myt_item");
        extra.setFieldName("myti_Extra");
        ddl.addField(extra);
        // run(false) on the same declarations plus myti_Extra adds the missing column. The checks
        // after it expect both indexes and the view to survive.
        ddl.run(false);
        // The column was declared as myti_Extra but is looked up in lower case, so hasField is
        // expected to ignore case.
        assertTrue(con.hasField("myt_item", "myti_extra"));
        assertTrue(con.hasIndex("myt_ix_nome") && con.hasIndex("myt_ix_quando"));
        assertTrue(con.hasView("myt_vw"));
        // The declared Description length of myti_Nome must still be 100 after the second run.
        assertEquals(100, count("SELECT character_maximum_length FROM information_schema.columns"
                + " WHERE table_schema = database() AND column_name = 'myti_Nome'"));

        ddl = executer();
        ddl.dropView("myt_vw");
        ddl.dropSequence("myt_seq2");
        ddl.run(true);
        assertFalse(con.hasView("myt_vw"));
        assertFalse(con.hasSequence("myt_seq2"));
        // This createIndex overload takes index, table and column names and acts at once, without
        // a run.
        ddl.createIndex("myt_ix_extra", "myt_item", "myti_Extra");
        assertTrue(con.hasIndex("myt_ix_extra"));
    }

    /** createUser, alterPassword (the new password logs in) and dropUser. */
    @Test
    void managesUsers() throws Exception {
        MySqlCommandDDLExecuter ddl = executer();
        // Removes a user left over by an earlier interrupted run, so createUser does not meet an
        // existing account.
        if (con.hasUser("myt_user")) {
            ddl.dropUser("myt_user");
        }
        assertTrue(ddl.createUser("myt_user", "um"));
        assertTrue(con.hasUser("myt_user"));
        assertTrue(ddl.alterPassword("myt_user", "dois"));
        br.framework.classes.DataBase.DataBaseProperties props = TestDataBases.mysql("teste_framework");
        props.setUserName("myt_user");
        props.setPassword("dois");
        MySqlConnection user = new MySqlConnection(props);
        // Logging in with the new password shows that alterPassword changed it on the server.
        assertTrue(user.connectToServer());
        user.close();
        assertTrue(ddl.dropUser("myt_user"));
        assertFalse(con.hasUser("myt_user"));
        // Dropping a user that no longer exists must return false.
        assertFalse(ddl.dropUser("myt_user"));
    }
}
