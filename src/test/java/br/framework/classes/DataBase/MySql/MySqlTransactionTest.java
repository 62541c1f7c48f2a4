/*
 * Checks Transaction and EntityManager over MySQL, with myt_item and myt_grupo rebuilt from the
 * MytItem entities before each test. Entities are queued with addEntity, and commit writes the
 * queued inserts, updates or deletes. EntityManager.query reads rows back into new entity objects,
 * using a template's condition, grouping, order and joins. The second test also checks that a blob
 * written after a commit can be seen from a new connection.
 */
package br.framework.classes.DataBase.MySql;

import static org.junit.jupiter.api.Assertions.*;

import br.framework.TestDataBases;
import br.framework.classes.DataBase.BlobFieldManager;
import br.framework.classes.DataBase.EntityManager;
import br.framework.classes.DataBase.TableProperties;
import br.framework.classes.DataBase.Transaction;
import br.framework.classes.helpers.StringList;
import br.framework.classes.helpers.Types;
import br.framework.interfaces.IEntityClass;
import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MySqlTransactionTest {

    private MySqlConnection con;

    @BeforeEach
    void open() throws Exception {
        con = new MySqlConnection(TestDataBases.mysql("teste_framework"));
        assertTrue(con.connect());
        // Both tables are dropped first, so run(true) recreates them from the current entity
        // definition.
        con.executeDDLCommand("DROP TABLE IF EXISTS myt_item, myt_grupo");
        MySqlCommandDDLExecuter ddl = new MySqlCommandDDLExecuter(con, "myt.none");
        ddl.addTable(new TableProperties(new MytItem()));
        ddl.addTable(new TableProperties(new MytItem.Grupo()));
        ddl.run(true);
    }

    @AfterEach
    void close() {
        con.close();
    }

    /**
     * Sets only name, quantity and group; every other field keeps the value a new entity starts
     * with.
     */
    private static MytItem item(String nome, int qtd, int grupo) {
        MytItem item = new MytItem();
        item.getNome().setValue(nome);
        item.getQtd().setValue(qtd);
        item.getGrupo().setValue(grupo);
        return item;
    }

    /**
     * Returns the first row that matches the condition, or null when none does; any further rows
     * are ignored.
     */
    private MytItem load(String condition) throws Exception {
        MytItem template = new MytItem();
        template.setCondition(condition);
        List<IEntityClass> list = new EntityManager(con).query(template);
        return list.isEmpty() ? null : (MytItem) list.get(0);
    }

    /** Insert, update of the modified fields only, and delete; prepared and with escape processing. */
    @Test
    void savesEntities() throws Exception {
        // The same insert, update and delete run twice: once with values passed as parameters and
        // once with values written into the SQL text. Both passes must give the same rows.
        for (boolean escape : new boolean[] {false, true}) {
            Transaction t = new Transaction(con, escape);
            MytItem a = item("a", 1, 7);
            a.getPreco().setValue(2.5);
            a.getFoto().setEnabled(false);
            t.addEntity(a);
            assertTrue(t.commit());
            // b sets only the quantity, so the update is expected to change myti_Qtd alone. The
            // read below still finds the price 2.5 from the insert.
            MytItem b = new MytItem();
            b.getQtd().setValue(3);
            b.setOperation(Types.Operations.Update);
            b.setCondition("myti_Nome = 'a'");
            t.addEntity(b);
            assertTrue(t.commit());
            MytItem read = load("myti_Nome = 'a'");
            assertEquals(3, read.getQtd().getValue());
            assertEquals(2.5, read.getPreco().getValue());
            MytItem c = new MytItem();
            c.setOperation(Types.Operations.Delete);
            c.setCondition("myti_Nome = 'a'");
            t.addEntity(c);
            assertTrue(t.commit());
            // The message names the escape mode, so a failure shows which of the two passes went
            // wrong.
            assertNull(load("myti_Nome = 'a'"), "escape " + escape);
        }
    }

    /** Query with condition, group, order and a join; each typed field is read back. */
    @Test
    void loadsEntities() throws Exception {
        // The group and three items are inserted in one commit.
        Transaction t = new Transaction(con);
        MytItem.Grupo g = new MytItem.Grupo();
        g.getCodigo().setValue(7);
        g.getTitulo().setValue("sete");
        t.addEntity(g);
        MytItem a = item("a", 1, 7);
        Date when = new Date(Timestamp.valueOf("2024-05-06 07:08:09").getTime());
        a.getPreco().setValue(2.5);
        a.getValor().setValue(new BigDecimal("10.25"));
        a.getData().setValue(new Date(when.getTime()));
        a.getMomento().setValue(when);
        a.getFoto().setValue(new byte[] {1, 2, 3});
        t.addEntity(a);
        t.addEntity(item("b", 2, 7));
        t.addEntity(item("c", 3, 9));
        assertTrue(t.commit());

        MytItem template = new MytItem();
        StringList join = new StringList();
        join.add("myti_Grupo = mytg_Codigo");
        // Inner-joins myt_grupo on the item's group column. Item c has group 9, which has no group
        // row, so both the join and the condition myti_Qtd < 3 exclude it.
        template.getGrupo().addRelationEntity(new MytItem.Grupo(), join, Types.JoinType.InnerJoin);
        template.setCondition("myti_Qtd < 3");
        // Grouping by name and ordering descending leaves b first and a second.
        template.setGroupByCondition("myti_Nome");
        template.setOrderByCondition("myti_Nome DESC");
        List<IEntityClass> list = new EntityManager(con).query(template);
        assertEquals(2, list.size());
        assertEquals("b", ((MytItem) list.get(0)).getNome().getValue());
        MytItem read = (MytItem) list.get(1);
        assertEquals("a", read.getNome().getValue());
        assertEquals(1, read.getQtd().getValue());
        assertEquals(2.5, read.getPreco().getValue());
        // compareTo ignores scale, so 10.25 read back with a different number of decimals still
        // matches.
        assertEquals(0, new BigDecimal("10.25").compareTo(read.getValor().getValue()));
        // Only the day of the DateField is compared; its time part is not checked.
        assertEquals("2024-05-06", new java.sql.Date(read.getData().getValue().getTime()).toString());
        // The DateTime round trip must give back the same millisecond value.
        assertEquals(when.getTime(), read.getMomento().getValue().getTime());
        assertArrayEquals(new byte[] {1, 2, 3}, read.getFoto().getValue());

        // After the commit the session is back in auto-commit: a blob saved next reaches another connection.
        BlobFieldManager blob = new BlobFieldManager(con, "myti_Foto", "myt_item", "myti_Nome = 'b'");
        blob.loadFromStream(new ByteArrayInputStream(new byte[] {7, 8}));
        blob.saveToDataBase();
        // con is closed and replaced so the blob is read by a new session; the AfterEach then
        // closes the new one.
        con.close();
        con = new MySqlConnection(TestDataBases.mysql("teste_framework"));
        con.connect();
        blob = new BlobFieldManager(con, "myti_Foto", "myt_item", "myti_Nome = 'b'");
        blob.loadFromDataBase();
        assertArrayEquals(new byte[] {7, 8}, blob.getValue().getBytes());
    }
}
