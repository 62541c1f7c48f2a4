/*
 * Runs Transaction against a PostgreSQL connection whose pgt_grupo and pgt_item tables come from
 * PostgresEntityManagerTest.openWithTables, and drops both tables after each test. A shared helper
 * drives inserts, then an update and a delete, through one Transaction object that commits twice.
 * It runs once with prepared statements and once through the escape-processing constructor. Other
 * tests check that a failed commit throws SQLException, leaves auto-commit on and leaves no rows
 * behind. The last test checks that a null value reaches the column when null-to-default
 * processing is off.
 */
package br.framework.classes.DataBase;

import static org.junit.jupiter.api.Assertions.*;

import br.framework.annotations.TableAnnotation;
import br.framework.classes.DataBase.PostgreSQL.PostgresConnection;
import br.framework.classes.DataBase.PostgresEntityManagerTest.PgtGrupo;
import br.framework.classes.DataBase.fields.Description;
import br.framework.classes.helpers.Types;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PostgresTransactionTest {

    private PostgresConnection con;

    @BeforeEach
    void open() throws Exception {
        // Each test gets a fresh connection, and close drops both tables, so no test sees rows or
        // schema changes left by another.
        con = PostgresEntityManagerTest.openWithTables();
    }

    @AfterEach
    void close() {
        con.executeDDLCommand("DROP TABLE IF EXISTS pgt_grupo, pgt_item");
        con.close();
    }

    /**
     * The value goes through new BigDecimal(String), so "12.34" keeps its exact digits instead of
     * a double approximation.
     */
    private static PgtGrupo grupo(Integer codigo, String nome, String valor) {
        PgtGrupo grupo = new PgtGrupo();
        grupo.getCodigo().setValue(codigo);
        grupo.getNome().setValue(nome);
        grupo.getValor().setValue(new BigDecimal(valor));
        return grupo;
    }

    private void insertUpdateAndDelete(Transaction transaction) throws Exception {
        // Clearing the table first means the final read sees only rows written by this helper.
        con.executeDDLCommand("DELETE FROM pgt_grupo");
        // The apostrophe in "it's" checks that quoting survives both the prepared-statement path
        // and the escaped path.
        transaction.addEntity(grupo(1, "it's", "12.34"));
        transaction.addEntity(grupo(2, "dois", "2"));
        assertTrue(transaction.commit());

        // The same transaction is reused after its first commit, and the second commit carries
        // only this update and the delete below.
        PgtGrupo update = new PgtGrupo();
        update.setOperation(Types.Operations.Update);
        update.setCondition("pgrp_codigo=1");
        update.getValor().setValue(new BigDecimal("99.5"));
        transaction.addEntity(update);
        PgtGrupo delete = new PgtGrupo();
        delete.setOperation(Types.Operations.Delete);
        delete.setCondition("pgrp_codigo=2");
        transaction.addEntity(delete);
        assertTrue(transaction.commit());

        ResultSet res = con.queryFactory("SELECT pgrp_codigo, pgrp_nome, pgrp_valor FROM pgt_grupo");
        assertTrue(res.next());
        assertEquals(1, res.getInt(1));
        // Only the modified field is written by the update.
        assertEquals("it's", res.getString(2));
        // compareTo ignores scale, so 99.5 matches a column that returns 99.50, where equals would
        // fail.
        assertEquals(0, new BigDecimal("99.5").compareTo(res.getBigDecimal(3)));
        // Row 2 was deleted, so exactly one row remains.
        assertFalse(res.next());
    }

    @Test
    void insertsUpdatesOnlyModifiedFieldsAndDeletesWithPreparedStatements() throws Exception {
        insertUpdateAndDelete(new Transaction(con));
    }

    @Test
    void insertsUpdatesOnlyModifiedFieldsAndDeletesWithEscapeProcessing() throws Exception {
        insertUpdateAndDelete(new Transaction(con, true));
    }

    /**
     * Maps to the same table and prefix as PgtGrupo, but reading nome throws, so the commit fails
     * while it gathers the entity's values.
     */
    @TableAnnotation(tableName = "pgt_grupo", prefix = "pgrp_")
    public static class Unreadable extends PgtGrupo {
        @Override
        public Description getNome() { throw new IllegalStateException(); }
    }

    /** An entity whose values can't be read, or a statement the server refuses, fails the commit and rolls it back. */
    @Test
    void failureRollsBackAndRestoresAutoCommit() throws Exception {
        // Three failing cases follow: an insert of Unreadable, an Unreadable update with only
        // valor set, and an update whose condition names a column the server rejects.
        Unreadable update = new Unreadable();
        update.setOperation(Types.Operations.Update);
        update.getValor().setValue(BigDecimal.ONE);
        PgtGrupo refused = grupo(2, "dois", "2");
        refused.setOperation(Types.Operations.Update);
        refused.setCondition("no_column=1");
        for (PgtGrupo failing : new PgtGrupo[] {new Unreadable(), update, refused}) {
            Transaction transaction = new Transaction(con);
            // The valid insert of row 1 comes first, so an empty table after the failure shows it
            // was rolled back and not partly committed.
            transaction.addEntity(grupo(1, "um", "1"));
            transaction.addEntity(failing);
            assertThrows(SQLException.class, transaction::commit);
            assertTrue(con.getAutoCommit());
            assertFalse(con.queryFactory("SELECT * FROM pgt_grupo").next());
        }
    }

    @Test
    void writesANullValueUnderEscapeProcessingWithoutDefaults() throws Exception {
        Transaction transaction = new Transaction(con, true);
        // With null-to-default processing off, the null nome is written as SQL NULL, and the
        // read-back expects getString to return null.
        transaction.setProcessNullToDefaultValues(false);
        transaction.addEntity(grupo(3, null, "1"));
        assertTrue(transaction.commit());
        ResultSet res = con.queryFactory("SELECT pgrp_nome FROM pgt_grupo");
        assertTrue(res.next());
        assertNull(res.getString(1));
    }
}
