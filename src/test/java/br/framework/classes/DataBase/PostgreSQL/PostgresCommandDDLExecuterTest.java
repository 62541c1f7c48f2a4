/*
 * Drives PostgresCommandDDLExecuter against database pgt_db. Tables, fields, indexes, views,
 * sequences and custom commands are queued on an executer and applied by run, while the user
 * methods act at once. pgtDb connects to the server, copies template1's collation into the
 * properties and runs an empty executer so that pgt_db and its tableDictionary exist. Each test
 * then starts with the test table, sequence, user and dictionary rows removed. Results are checked
 * through the connection's catalog methods and through count, which uses a separate session.
 * run(true) applies changes, and run(false) is shown dropping every index and recreating the
 * declared ones and the view.
 */
package br.framework.classes.DataBase.PostgreSQL;

import static org.junit.jupiter.api.Assertions.*;

import br.framework.TestDataBases;
import br.framework.annotations.TableAnnotation;
import br.framework.classes.DataBase.DataBaseProperties;
import br.framework.classes.DataBase.EntityClass;
import br.framework.classes.DataBase.SequenceProperties;
import br.framework.classes.DataBase.TableProperties;
import br.framework.classes.DataBase.ViewProperties;
import br.framework.classes.DataBase.fields.DateField;
import br.framework.classes.DataBase.fields.Description;
import br.framework.classes.DataBase.fields.Numeric;
import java.sql.ResultSet;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PostgresCommandDDLExecuterTest {

    /**
     * The prefix pexe_ plus the property names gives the columns pexe_codigo and pexe_nome, which
     * the SQL in these tests uses.
     */
    @TableAnnotation(tableName = "pgt_exec", prefix = "pexe_")
    public static class PgtExec extends EntityClass {
        private Numeric codigo;
        private Description nome;
        public Numeric getCodigo() { return codigo; }
        public void setCodigo(Numeric codigo) { this.codigo = codigo; }
        public Description getNome() { return nome; }
        public void setNome(Description nome) { this.nome = nome; }
    }

    private PostgresConnection con;

    /** A connection in pgt_db, which the executer creates when missing; run(false) drops every index there. */
    static PostgresConnection pgtDb() throws Exception {
        DataBaseProperties prop = TestDataBases.postgres("pgt_db");
        PostgresConnection db = new PostgresConnection(prop);
        db.connectToServer();
        // The same collation is written to LC_Collate and LC_CType, so the database the executer
        // creates uses template1's locale.
        ResultSet res = db.queryFactory("SELECT datcollate FROM pg_database WHERE datname='template1'");
        res.next();
        prop.setLC_Collate(res.getString(1));
        prop.setLC_CType(res.getString(1));
        prop.setTableSpace("DEFAULT");
        // Nothing is queued here, yet run(true) leaves db connected inside pgt_db with
        // tableDictionary present, as the connection test checks.
        new PostgresCommandDDLExecuter(db, "pgt.none").run(true);
        return db;
    }

    /**
     * Each call opens and closes its own connection and returns the first column of the first row
     * as a long. This shows whether run committed its work.
     */
    private long count(String sql) throws Exception {
        // A second session sees only what was committed.
        PostgresConnection other = new PostgresConnection(TestDataBases.postgres("pgt_db"));
        other.connect();
        ResultSet res = other.queryFactory(sql);
        res.next();
        long value = res.getLong(1);
        other.close();
        return value;
    }

    @BeforeEach
    void open() throws Exception {
        con = pgtDb();
        // CASCADE also removes pgt_exec_view, which depends on this table.
        con.executeDDLCommand("DROP TABLE IF EXISTS pgt_exec CASCADE");
        con.executeDDLCommand("DROP SEQUENCE IF EXISTS pgt_exec_seq");
        con.executeDDLCommand("DROP USER IF EXISTS pgt_user");
        // Clearing the dictionary rows for pgt_exec lets the counts below start from zero for this
        // table.
        con.delete("tableDictionary", "tdic_TableName='pgt_exec'");
    }

    @AfterEach
    void close() {
        con.close();
    }

    /**
     * When indexes is true, the code and name fields are indexed with the flag true and false
     * respectively. The view is always declared.
     */
    private PostgresCommandDDLExecuter executer(Boolean indexes) {
        PostgresCommandDDLExecuter exec = new PostgresCommandDDLExecuter(con, "pgt.none");
        PgtExec entity = new PgtExec();
        exec.addTable(new TableProperties(entity));
        if (indexes) {
            exec.createIndex(entity.getCodigo(), "pgt_exec_cod", true);
            exec.createIndex(entity.getNome(), "pgt_exec_nome", false);
        }
        ViewProperties view = new ViewProperties("pgt_exec_view");
        view.AppendToSQLCreation("SELECT pexe_codigo FROM pgt_exec");
        exec.addView(view);
        return exec;
    }

    @Test
    void runCreatesAltersAndRebuildsTablesViewsIndexesSequencesAndCommands() throws Exception {
        PostgresCommandDDLExecuter exec = executer(true);
        exec.addSequence(new SequenceProperties("pgt_exec_seq", 5, 1));
        exec.addCustomCommand("INSERT INTO pgt_exec (pexe_codigo, pexe_nome) VALUES (7, 'sete')");
        // One run applies the table, both indexes, the view, the sequence starting at 5 and the
        // custom insert. The dictionary then holds 2 rows, one per column.
        exec.run(true);
        assertEquals(2, count("SELECT count(*) FROM tableDictionary WHERE tdic_TableName='pgt_exec'"));
        assertTrue(con.hasIndex("pgt_exec_cod") && con.hasIndex("pgt_exec_nome"));
        assertTrue(con.hasView("pgt_exec_view"));
        assertEquals(5L, con.getNextSequenceValue(new SequenceProperties("pgt_exec_seq", 5, 1)));
        // Another session sees row 7 through the view, so the insert ran after the view and was
        // committed.
        assertEquals(1, count("SELECT count(*) FROM pgt_exec_view WHERE pexe_codigo=7"));

        // The same table is declared again with an added pexe_extra field, and dropping the
        // sequence and the view is queued.
        exec = executer(true);
        Description extra = new Description();
        extra.setTableName("pgt_exec");
        extra.setFieldName("pexe_extra");
        exec.addField(extra);
        exec.dropSequence("pgt_exec_seq");
        exec.dropView("pgt_exec_view");
        exec.run(true);
        // dropView wins even though this executer also declares the view.
        assertFalse(con.hasView("pgt_exec_view"));
        assertTrue(con.hasField("pgt_exec", "pexe_extra"));
        // The dictionary grows to 3 rows: codigo, nome and extra. The row 'sete' survives the
        // alter.
        assertEquals(3, count("SELECT count(*) FROM tableDictionary WHERE tdic_TableName='pgt_exec'"));
        assertEquals(0, count("SELECT count(*) FROM pg_class WHERE relname='pgt_exec_seq'"));
        assertEquals(1, count("SELECT count(*) FROM pgt_exec WHERE pexe_nome='sete'"));

        // Nothing changes in the table, yet every declared index comes back after the drop.
        exec.createIndex("pgt_exec_two", "pgt_exec", "pexe_codigo, pexe_nome");
        // This overload takes index name, table and column list and takes effect immediately, with
        // no run needed.
        assertTrue(con.hasIndex("pgt_exec_two"));
        // After run(false), pgt_exec_two is gone, only the two declared indexes exist, and the
        // view dropped earlier is back.
        executer(true).run(false);
        assertTrue(con.hasIndex("pgt_exec_cod") && con.hasIndex("pgt_exec_nome"));
        assertFalse(con.hasIndex("pgt_exec_two"));
        assertEquals(2, count("SELECT count(*) FROM pg_indexes WHERE tablename='pgt_exec'"));
        assertTrue(con.hasView("pgt_exec_view"));
    }

    @Test
    void alterKeepsAWiderColumnAndChangesTheNullabilityOfADateColumn() throws Exception {
        PostgresCommandDDLExecuter exec = new PostgresCommandDDLExecuter(con, "pgt.none");
        // The entity table gets an extra DateField column pexe_data added before the first run.
        exec.addTable(new TableProperties(new PgtExec()));
        DateField data = new DateField();
        data.setTableName("pgt_exec");
        data.setFieldName("pexe_data");
        exec.addField(data);
        exec.run(true);
        // Both columns turn NOT NULL, the code wider than the entity's NUMERIC(12); the run undoes only the first.
        con.executeDDLCommand("ALTER TABLE pgt_exec ALTER pexe_codigo TYPE NUMERIC(15), ALTER pexe_codigo SET NOT NULL, ALTER pexe_data SET NOT NULL");
        // The dictionary is made to record the altered state (nullable 0, precision 15) for both
        // columns before the second run.
        con.executeDDLCommand("UPDATE tableDictionary SET tdic_Nullable=0, tdic_Precision=15 WHERE tdic_FieldName IN ('pexe_codigo', 'pexe_data')");
        exec.run(true);
        // coalesce turns the date column's null precision into 15, so one query checks both
        // columns. A count of 2 means both are nullable again and the code column still has
        // precision 15.
        assertEquals(2, count("SELECT count(*) FROM information_schema.columns WHERE table_name='pgt_exec' AND is_nullable='YES'"
                + " AND coalesce(numeric_precision, 15)=15 AND column_name IN ('pexe_codigo', 'pexe_data')"));
    }

    @Test
    void createsAUserThatLogsInThenChangesItsPasswordAndDropsIt() throws Exception {
        // No indexes are queued and run is never called; createUser, alterPassword and dropUser
        // take effect directly.
        PostgresCommandDDLExecuter exec = executer(false);
        // A mixed-case name and a password containing a quote are accepted. The user is then found
        // under the lower-case name.
        assertTrue(exec.createUser("PGT_User", "sen'ha"));
        assertTrue(con.hasUser("pgt_user"));
        // The created role has both CREATEROLE and CREATEDB.
        assertEquals(1, count("SELECT count(*) FROM pg_roles WHERE rolname='pgt_user' AND rolcreaterole AND rolcreatedb"));
        assertTrue(exec.alterPassword("pgt_user", "nova"));
        // Logging in to teste_framework with the new password proves alterPassword took effect.
        DataBaseProperties prop = TestDataBases.postgres("teste_framework");
        prop.setUserName("pgt_user");
        prop.setPassword("nova");
        PostgresConnection login = new PostgresConnection(prop);
        assertTrue(login.connect());
        login.close();
        assertTrue(exec.dropUser("pgt_user"));
        assertFalse(con.hasUser("pgt_user"));
    }
}
