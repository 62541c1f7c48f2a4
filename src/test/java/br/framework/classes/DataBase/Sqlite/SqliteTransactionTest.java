/*
 * Saves SqliteItem and SqliteGrupo entities through a connection's Transaction and reads them back
 * with EntityManager, with and without prepared statements. Each test first creates the tables
 * with SqliteCommandDDLExecuter, queues inserts, updates or deletes on the transaction and commits
 * them. It then checks the stored values, the joined group, grouping and the blob column. The item
 * helper fills every field with fixed values, and the query helper sorts by item_Nome so results
 * can be checked by position.
 */
package br.framework.classes.DataBase.Sqlite;

import static org.junit.jupiter.api.Assertions.*;

import br.framework.classes.DataBase.BlobFieldManager;
import br.framework.classes.DataBase.EntityManager;
import br.framework.classes.DataBase.TableProperties;
import br.framework.classes.DataBase.Transaction;
import br.framework.classes.helpers.Types;
import br.framework.interfaces.IEntityClass;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class SqliteTransactionTest {

    @TempDir
    Path dir;

    /**
     * Every item gets the same values except name and group; the photo is set in both modes but is
     * written only when the field is enabled.
     */
    private static SqliteItem item(String nome, int grupo, boolean prepared) {
        SqliteItem item = new SqliteItem();
        // StatementObj writes no byte[] value into SQL text, so escape processing leaves the blob out.
        item.getFoto().setEnabled(prepared);
        item.getNome().setValue(nome);
        item.getGrupo().setValue(grupo);
        item.getPeso().setValue(1.25);
        item.getPreco().setValue(new BigDecimal("10.50"));
        item.getData().setValue(new Date(1700000000000L));
        item.getDataHora().setValue(new Date(1700000000000L));
        item.getFoto().setValue(new byte[] {1, 2, 3});
        return item;
    }

    /**
     * A fresh item serves as a query template: its condition becomes the filter, and ordering by
     * item_Nome puts martelo before serrote.
     */
    private static List<IEntityClass> query(SqliteConnection con, String condition) throws Exception {
        SqliteItem template = new SqliteItem();
        template.setCondition(condition);
        template.setOrderByCondition("item_Nome");
        return new EntityManager(con).query(template);
    }

    /** A DateField keeps its day only, also from a Timestamp: 15:30 is stored at the start of the day, not at noon. */
    @Test
    void savesADateFieldAtTheStartOfItsDay() throws Exception {
        SqliteConnection con = SqliteConnectionTest.connect(dir, true);
        SqliteCommandDDLExecuter executer = new SqliteCommandDDLExecuter(con);
        executer.addTable(new TableProperties(new SqliteItem()));
        executer.run(true);
        SqliteItem item = item("martelo", 7, true);
        item.getData().setValue(Timestamp.valueOf("2024-02-29 15:30:00"));
        Transaction transaction = con.getTransaction();
        transaction.addEntity(item);
        assertTrue(transaction.commit());
        // The value is read through plain JDBC rather than an entity, so the check sees what was
        // stored and not what a loaded field might trim.
        java.sql.ResultSet res = con.queryFactory("SELECT item_Data FROM sqlt_Item");
        assertTrue(res.next());
        assertEquals(Timestamp.valueOf("2024-02-29 00:00:00"), res.getTimestamp(1));
        con.close();
    }

    /**
     * Runs once with prepared statements and once without; the photo column, empty in the second
     * run, is the only expected difference.
     */
    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void savesAndLoadsEntities(boolean prepared) throws Exception {
        SqliteConnection con = SqliteConnectionTest.connect(dir, prepared);
        SqliteCommandDDLExecuter executer = new SqliteCommandDDLExecuter(con);
        executer.addTable(new TableProperties(new SqliteItem()));
        executer.addTable(new TableProperties(new SqliteGrupo()));
        // run executes the queued table definitions, so both tables exist before any entity is
        // saved.
        executer.run(true);
        Transaction transaction = con.getTransaction();
        SqliteGrupo grupo = new SqliteGrupo();
        grupo.getCodigo().setValue(7);
        grupo.getNome().setValue("ferramentas");
        // Entities are only queued here and are written at commit; prego has group 0, which no
        // group row matches.
        transaction.addEntity(grupo);
        transaction.addEntity(item("martelo", 7, prepared));
        transaction.addEntity(item("serrote", 7, prepared));
        transaction.addEntity(item("prego", 0, prepared));
        assertTrue(transaction.commit());

        // An Update entity writes only the fields given a value, here peso, to the rows its
        // condition selects; serrote keeps its name and price, as the checks below show.
        SqliteItem update = new SqliteItem();
        update.setOperation(Types.Operations.Update);
        update.setCondition("item_Nome = 'serrote'");
        update.getPeso().setValue(2.5);
        transaction.addEntity(update);
        // A Delete entity needs only a condition; the same transaction is reused after its first
        // commit.
        SqliteItem delete = new SqliteItem();
        delete.setOperation(Types.Operations.Delete);
        delete.setCondition("item_Nome = 'prego'");
        transaction.addEntity(delete);
        assertTrue(transaction.commit());

        // Only martelo and serrote have group 7, and the name order puts martelo first.
        List<IEntityClass> items = query(con, "item_Grupo = 7");
        assertEquals(2, items.size());
        SqliteItem martelo = (SqliteItem) items.get(0);
        SqliteItem serrote = (SqliteItem) items.get(1);
        assertEquals("martelo", martelo.getNome().getValue());
        assertEquals(7, martelo.getGrupo().getValue());
        assertEquals(1.25, martelo.getPeso().getValue());
        // compareTo is used because 10.50 may come back with another scale, which
        // BigDecimal.equals would treat as unequal.
        assertEquals(0, new BigDecimal("10.5").compareTo(martelo.getPreco().getValue()));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // The DateField is compared by day only, since it keeps no time of day, while the DateTime
        // field must keep the exact milliseconds.
        assertEquals(day.format(new Date(1700000000000L)), day.format(martelo.getData().getValue()));
        assertEquals(1700000000000L, martelo.getDataHora().getValue().getTime());
        assertArrayEquals(prepared ? new byte[] {1, 2, 3} : new byte[0], martelo.getFoto().getValue());
        // The left join set in SqliteItem loaded the group row into the grupo field's relation
        // entity.
        SqliteGrupo joined = (SqliteGrupo) martelo.getGrupo().getRelationEntities().get(0).getRelationEntity();
        assertEquals("ferramentas", joined.getNome().getValue());
        assertEquals(2.5, serrote.getPeso().getValue());
        assertEquals("serrote", serrote.getNome().getValue());
        assertEquals(0, new BigDecimal("10.5").compareTo(serrote.getPreco().getValue()));
        assertTrue(query(con, "item_Nome = 'prego'").isEmpty());

        // Grouping by item_Grupo leaves one row, since after the delete both remaining items have
        // group 7.
        SqliteItem template = new SqliteItem();
        template.setGroupByCondition("item_Grupo");
        template.setOrderByCondition("item_Grupo desc");
        assertEquals(1, new EntityManager(con).query(template).size());

        // After the commit the session is back in auto-commit: a blob saved next reaches another connection.
        BlobFieldManager blob = new BlobFieldManager(con, "item_Foto", "sqlt_Item", "item_Nome = 'martelo'");
        // The new bytes replace the blob of the row selected by the condition given to
        // BlobFieldManager.
        blob.loadFromStream(new ByteArrayInputStream(new byte[] {7, 8}));
        blob.saveToDataBase();
        con.close();
        con = SqliteConnectionTest.connect(dir, prepared);
        blob = new BlobFieldManager(con, "item_Foto", "sqlt_Item", "item_Nome = 'martelo'");
        // This works in both modes because the blob is written by BlobFieldManager, not through
        // the entity.
        blob.loadFromDataBase();
        assertArrayEquals(new byte[] {7, 8}, blob.getValue().getBytes());
        con.close();
    }
}
