/*
 * Tests SqliteCommandDDLExecuter over a SqliteConnection in a temporary directory opened by
 * SqliteConnectionTest.connect. One test stores a sequence as a row of the Sequences table and
 * takes it through current, next, set, reconnect and drop. The other builds SqliteItem and
 * SqliteGrupo with a unique index and a view, then reruns the executer with an extra field and
 * index. It checks the tableDictionary rows, the indexes and existing data after each run. It ends
 * by recreating a table that was dropped by hand. count reads single-number query results for both
 * tests.
 */
package br.framework.classes.DataBase.Sqlite;

import static org.junit.jupiter.api.Assertions.*;

import br.framework.classes.DataBase.SequenceProperties;
import br.framework.classes.DataBase.TableProperties;
import br.framework.classes.DataBase.ViewProperties;
import br.framework.classes.DataBase.fields.Description;
import br.framework.exceptions.ReadSequenceValueException;

import java.nio.file.Path;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SqliteCommandDDLExecuterTest {

    @TempDir
    Path dir;

    /**
     * Reads column 1 of the first row as a long and closes the result set. Queries passed here,
     * such as count(*), return exactly one row.
     */
    private static long count(SqliteConnection con, String sql) throws Exception {
        ResultSet res = con.queryFactory(sql);
        res.next();
        long value = res.getLong(1);
        res.close();
        return value;
    }

    /** An executer for SqliteItem and SqliteGrupo, with a unique index on item_Nome and a view. */
    private static SqliteCommandDDLExecuter executer(SqliteConnection con, SqliteItem item) {
        SqliteCommandDDLExecuter executer = new SqliteCommandDDLExecuter(con);
        executer.addTable(new TableProperties(item));
        executer.addTable(new TableProperties(new SqliteGrupo()));
        // The index uses the field object of the same item passed to addTable above, so callers
        // hand in the instance whose fields they want indexed.
        executer.createIndex(item.getNome(), "sqlt_idx_nome", true);
        ViewProperties view = new ViewProperties("sqlt_vw_item");
        view.AppendToSQLCreation("select item_Nome from sqlt_Item");
        executer.addView(view);
        return executer;
    }

    @Test
    void countsSequencesInTheSequencesTable() throws Exception {
        SqliteConnection con = SqliteConnectionTest.connect(dir, true);
        SequenceProperties seq = new SequenceProperties("sqlt_seq", 5, 2);
        // Two runs leave a single Sequences row. Starting from 5 with the step given as 2, next
        // yields 7 and then 9, and current repeats the last value.
        for (int run = 0; run < 2; run++) {
            SqliteCommandDDLExecuter executer = new SqliteCommandDDLExecuter(con);
            executer.addSequence(seq);
            executer.run(true);
        }
        // The upper-case name still matches, so sequence lookup ignores case.
        assertTrue(con.hasSequence("SQLT_SEQ"));
        assertEquals(1, count(con, "select count(*) from Sequences where seq_Nome = 'sqlt_seq'"));
        assertEquals(5L, con.getCurrentSequenceValue(seq));
        assertEquals(7L, con.getNextSequenceValue(seq));
        assertEquals(9L, con.getNextSequenceValue(seq));
        assertEquals(9L, con.getCurrentSequenceValue(seq));
        con.setCurrentSequenceValue(seq, 20L);
        con.close();
        // The value set to 20 survives a close and reconnect, so it is stored in the database, and
        // the next value is 22.
        con.connect();
        assertEquals(20L, con.getCurrentSequenceValue(seq));
        assertEquals(22L, con.getNextSequenceValue(seq));

        new SqliteCommandDDLExecuter(con).dropSequence("sqlt_seq");
        assertFalse(con.hasSequence("sqlt_seq"));
        // After the drop, both next and current reads throw instead of returning a value.
        assertThrows(ReadSequenceValueException.class, () -> con.getNextSequenceValue(seq));
        assertThrows(ReadSequenceValueException.class, () -> con.getCurrentSequenceValue(seq));
        con.close();
    }

    @Test
    void runCreatesThenAddsANewFieldAndRebuildsIndexes() throws Exception {
        SqliteConnection con = SqliteConnectionTest.connect(dir, true);
        executer(con, new SqliteItem()).run(true);
        assertTrue(con.hasTable("sqlt_Item") && con.hasTable("sqlt_Grupo") && con.hasTable("tableDictionary"));
        assertEquals(7, count(con, "select count(*) from tableDictionary where tdic_TableName = 'sqlt_Item'"));
        assertTrue(con.hasIndex("sqlt_idx_nome"));
        assertTrue(con.hasView("sqlt_vw_item"));
        // The inserted row must survive the rerun. The edited scale of 6 on item_Preco is expected
        // to be still there after the rerun, alongside precision 15.
        assertTrue(con.executeCommands(SqliteConnectionTest.list("insert into sqlt_Item (item_Nome, item_Preco) values ('mantido', 1)",
                "update tableDictionary set tdic_Scale = 6 where tdic_FieldName = 'item_Preco'")));

        SqliteItem item = new SqliteItem();
        SqliteCommandDDLExecuter executer = executer(con, item);
        Description extra = new Description();
        extra.setTableName("sqlt_item");
        extra.setFieldName("item_Extra");
        executer.addField(extra);
        executer.createIndex(item.getGrupo(), "sqlt_idx_grupo", false);
        executer.run(true);
        assertTrue(con.hasField("sqlt_Item", "item_Extra"));
        // Adding item_Extra raises the dictionary rows for sqlt_Item from 7 to 8.
        assertEquals(8, count(con, "select count(*) from tableDictionary where tdic_TableName = 'sqlt_Item'"));
        assertEquals(1, count(con, "select count(*) from tableDictionary where tdic_FieldName = 'item_Preco'"
                + " and tdic_Precision = 15 and tdic_Scale = 6"));
        assertEquals(1, count(con, "select count(*) from sqlt_vw_item where item_Nome = 'mantido'"));
        assertTrue(con.hasIndex("sqlt_idx_nome") && con.hasIndex("sqlt_idx_grupo"));

        SqliteItem again = new SqliteItem();
        executer = executer(con, again);
        executer.addField(extra);
        executer.createIndex(again.getGrupo(), "sqlt_idx_grupo", false);
        // The same declarations run with false leave exactly the two declared indexes.
        executer.run(false);
        assertEquals(2, con.getIndexes().size());
        assertTrue(con.hasIndex("sqlt_idx_nome") && con.hasIndex("sqlt_idx_grupo"));
        // After processIndex the nome index is still present, and the dictionary row count stays
        // at 8.
        executer.processIndex(again.getNome(), false);
        assertTrue(con.hasIndex("sqlt_idx_nome"));
        assertEquals(8, count(con, "select count(*) from tableDictionary where tdic_TableName = 'sqlt_Item'"));
        // This overload creates an index directly from an index name, a table name and a column
        // name.
        executer.createIndex("sqlt_idx_extra", "sqlt_Item", "item_Extra");
        assertTrue(con.hasIndex("sqlt_idx_extra"));

        // The table is dropped outside the executer. A run that declares only SqliteGrupo
        // recreates it with its 2 dictionary rows, and sqlt_Item keeps its one row.
        assertTrue(con.executeDDLCommand("drop table sqlt_Grupo"));
        executer = new SqliteCommandDDLExecuter(con);
        executer.addTable(new TableProperties(new SqliteGrupo()));
        executer.dropView("sqlt_vw_item");
        executer.run(true);
        assertFalse(con.hasView("sqlt_vw_item"));
        assertTrue(con.hasTable("sqlt_Grupo"));
        assertEquals(2, count(con, "select count(*) from tableDictionary where tdic_TableName = 'sqlt_Grupo'"));
        assertEquals(1, count(con, "select count(*) from sqlt_Item"));
        con.close();
    }
}
