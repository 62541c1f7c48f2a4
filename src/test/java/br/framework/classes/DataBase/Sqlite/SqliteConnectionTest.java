/*
 * Exercises SqliteConnection against a file database in a JUnit temporary directory. The static
 * helpers build connection properties, open a connection and bundle SQL strings into a StringList.
 * Each test opens its own connection and closes it at the end. The tests cover connecting and
 * reconnecting, running DDL and batches of commands, reading rows through both the raw JDBC result
 * set and the framework ResultSet, catalog lookups and the database clock.
 */
package br.framework.classes.DataBase.Sqlite;

import static org.junit.jupiter.api.Assertions.*;

import br.framework.classes.DataBase.DataBaseProperties;
import br.framework.classes.DataBase.ResultSet;
import br.framework.classes.DataBase.IndexProperties;
import br.framework.classes.helpers.StringList;

import java.nio.file.Path;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SqliteConnectionTest {

    /**
     * JUnit injects a new empty directory before each test, so every database file starts empty.
     */
    @TempDir
    Path dir;

    /**
     * The database name is the path of teste.db inside dir, and the driver class is set so the
     * JDBC SQLite driver is used.
     */
    static DataBaseProperties props(Path dir) {
        DataBaseProperties props = new DataBaseProperties(dir.resolve("teste.db").toString(), "UTF8", "", "", "UTF8");
        props.setDriverName("org.sqlite.JDBC");
        return props;
    }

    /**
     * Fails the calling test right away if connect returns false; prepared is passed straight to
     * the constructor.
     */
    static SqliteConnection connect(Path dir, boolean prepared) throws Exception {
        SqliteConnection con = new SqliteConnection(props(dir), prepared);
        assertTrue(con.connect());
        return con;
    }

    /**
     * Copies the commands into a StringList in argument order, the form executeCommands takes.
     */
    static StringList list(String... commands) {
        StringList sql = new StringList();
        for (String command : commands) {
            sql.add(command);
        }
        return sql;
    }

    @Test
    void connectsClosesAndReconnects() throws Exception {
        SqliteConnection con = new SqliteConnection(props(dir), true);
        // Before connect the database file does not exist yet, so hasDataBase is false; after
        // connect it is true.
        assertFalse(con.isConnected());
        assertFalse(con.hasDataBase(con.getDataBaseName()));
        assertTrue(con.connect());
        assertTrue(con.isConnected());
        assertNotNull(con.getTransaction());
        assertTrue(con.hasDataBase(con.getDataBaseName()));
        assertTrue(con.close());
        assertFalse(con.isConnected());
        // connectToServer reopens the same properties after close.
        assertTrue(con.connectToServer());
        assertTrue(con.isConnected());
        con.close();
        // This constructor takes a full JDBC URL instead of properties.
        SqliteConnection url = new SqliteConnection("jdbc:sqlite:" + dir.resolve("url.db"), true);
        assertTrue(url.connect());
        assertTrue(url.close());
    }

    @Test
    void runsSqlAndReadsRowsForward() throws Exception {
        SqliteConnection con = connect(dir, true);
        assertTrue(con.executeDDLCommand("create table sqlt_t (id integer, nome varchar(20))"));
        // Creating the same table again fails, and executeDDLCommand reports that by returning
        // false rather than throwing.
        assertFalse(con.executeDDLCommand("create table sqlt_t (id integer)"));
        assertTrue(con.executeCommands(list("insert into sqlt_t values (1, 'um')", "insert into sqlt_t values (2, 'dois')")));
        // The second command names a missing table, so the batch returns false; the count below
        // still sees two rows, so the first insert of this batch is not kept either.
        assertFalse(con.executeCommands(list("insert into sqlt_t values (3, 'tres')", "insert into sqlt_none values (1)")));
        assertTrue(con.getConnection().getAutoCommit());
        // queryFactory returns the raw java.sql.ResultSet, which the caller must close.
        java.sql.ResultSet jdbc = con.queryFactory("select count(*) from sqlt_t");
        assertTrue(jdbc.next());
        assertEquals(2, jdbc.getInt(1));
        jdbc.close();

        // Text between at-signs is rewritten per database: the bare part becomes the concatenation
        // operator, the SQLITE part is kept and the POSTGRES part is dropped, so 'um' reads back
        // as 'um!?'.
        ResultSet res = con.query("select id, nome @||@ '!' @SQLITE:@||@ '?'@ @POSTGRES:|| 'pg'@ as texto from sqlt_t order by id");
        assertTrue(res.next());
        assertEquals(1, res.getInt(1));
        assertEquals("um!?", res.getString("texto"));
        assertTrue(res.next());
        assertEquals(2, res.getInt("id"));
        assertEquals("dois!?", res.getString(2));
        assertFalse(res.next());
        res.close();

        con.delete("sqlt_t", "id = 1");
        jdbc = con.queryFactory("select id from sqlt_t");
        assertTrue(jdbc.next());
        assertEquals(2, jdbc.getInt(1));
        assertFalse(jdbc.next());
        jdbc.close();
        // Unlike executeDDLCommand, queryFactory lets the SQLException for a missing table reach
        // the caller.
        assertThrows(SQLException.class, () -> con.queryFactory("select * from sqlt_none"));
        con.close();
    }

    @Test
    void answersCatalogChecksAndTellsTheClock() throws Exception {
        SqliteConnection con = connect(dir, true);
        assertTrue(con.executeCommands(list("create table sqlt_Cat (cat_Codigo integer, cat_Nome varchar(10))",
                "create unique index sqlt_idx_cat on sqlt_Cat(cat_Codigo)",
                "create view sqlt_vw_cat as select cat_Nome from sqlt_Cat")));
        // Lookups ignore case: sqlt_Cat is found as SQLT_CAT and listed in lower case.
        assertTrue(con.hasTable("SQLT_CAT"));
        assertFalse(con.hasTable("sqlt_none"));
        assertTrue(con.getTableNames().contains("sqlt_cat"));
        // Field names come back in lower case and column order; an unknown table yields an empty
        // list, not an error.
        assertEquals(List.of("cat_codigo", "cat_nome"), con.getFieldNames("sqlt_Cat"));
        assertTrue(con.getFieldNames("sqlt_none").isEmpty());
        assertTrue(con.hasField("sqlt_Cat", "CAT_NOME"));
        assertFalse(con.hasField("sqlt_Cat", "cat_Outro"));
        assertTrue(con.hasIndex("SQLT_IDX_CAT"));
        assertFalse(con.hasIndex("sqlt_idx_none"));
        // getIndexes keeps the table name as written in the create statement.
        List<IndexProperties> indexes = con.getIndexes();
        assertEquals(1, indexes.size());
        assertEquals("sqlt_Cat", indexes.get(0).getTableName());
        assertTrue(indexes.get(0).isUnique());
        assertTrue(con.hasView("sqlt_vw_cat"));
        // hasView is true only for views, not for the table of the same name.
        assertFalse(con.hasView("sqlt_Cat"));
        assertFalse(con.hasSequence("sqlt_seq"));

        // The window starts one second back, to allow for clock rounding, and ends at each check.
        long before = System.currentTimeMillis() - 1000;
        for (Date now : new Date[] {con.getCurrentDate(), con.getCurrentTime(), con.getCurrentDateTime()}) {
            assertTrue(now.getTime() >= before && now.getTime() <= System.currentTimeMillis(), now.toString());
        }
        con.close();
    }
}
