/*
 * Tests saving entities with Transaction and reading them with EntityManager over tables pgt_grupo
 * and pgt_item, which openWithTables recreates before each test. Column names are the annotation
 * prefix plus the property name. PgtItem's setupFields joins its grupo field to PgtGrupo, and a
 * query fills that related entity. A template entity passed to query carries the condition, GROUP
 * BY and ORDER BY text. The tests check that typed values round-trip, that NULLs behave with
 * null-to-default processing off, and that conditions with tags, quotes and SqlProcessor lists
 * work.
 */
package br.framework.classes.DataBase;

import static org.junit.jupiter.api.Assertions.*;

import br.framework.TestDataBases;
import br.framework.annotations.TableAnnotation;
import br.framework.classes.DataBase.PostgreSQL.PostgresConnection;
import br.framework.classes.DataBase.fields.Binary;
import br.framework.classes.DataBase.fields.DateField;
import br.framework.classes.DataBase.fields.DateTime;
import br.framework.classes.DataBase.fields.Description;
import br.framework.classes.DataBase.fields.FloatField;
import br.framework.classes.DataBase.fields.Monetary;
import br.framework.classes.DataBase.fields.Numeric;
import br.framework.classes.helpers.StringList;
import br.framework.classes.helpers.Types;
import br.framework.interfaces.IEntityClass;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PostgresEntityManagerTest {

    @TableAnnotation(tableName = "pgt_grupo", prefix = "pgrp_")
    public static class PgtGrupo extends EntityClass {
        private Numeric codigo;
        private Description nome;
        private Monetary valor;
        public Numeric getCodigo() { return codigo; }
        public void setCodigo(Numeric codigo) { this.codigo = codigo; }
        public Description getNome() { return nome; }
        public void setNome(Description nome) { this.nome = nome; }
        public Monetary getValor() { return valor; }
        public void setValor(Monetary valor) { this.valor = valor; }
    }

    @TableAnnotation(tableName = "pgt_item", prefix = "pitm_")
    public static class PgtItem extends EntityClass {
        private Numeric codigo;
        private Numeric grupo;
        private Description nome;
        private FloatField peso;
        private Monetary preco;
        private DateField data;
        private DateTime momento;
        private Binary foto;
        @Override
        public void setupFields() {
            // The StringList split on ";" gives the single join condition pitm_grupo=pgrp_codigo,
            // used with an inner join.
            grupo.addRelationEntity(new PgtGrupo(), new StringList("pitm_grupo=pgrp_codigo", ";"), Types.JoinType.InnerJoin);
        }
        public Numeric getCodigo() { return codigo; }
        public void setCodigo(Numeric codigo) { this.codigo = codigo; }
        public Numeric getGrupo() { return grupo; }
        public void setGrupo(Numeric grupo) { this.grupo = grupo; }
        public Description getNome() { return nome; }
        public void setNome(Description nome) { this.nome = nome; }
        public FloatField getPeso() { return peso; }
        public void setPeso(FloatField peso) { this.peso = peso; }
        public Monetary getPreco() { return preco; }
        public void setPreco(Monetary preco) { this.preco = preco; }
        public DateField getData() { return data; }
        public void setData(DateField data) { this.data = data; }
        public DateTime getMomento() { return momento; }
        public void setMomento(DateTime momento) { this.momento = momento; }
        public Binary getFoto() { return foto; }
        public void setFoto(Binary foto) { this.foto = foto; }
    }

    static PostgresConnection openWithTables() throws Exception {
        PostgresConnection con = new PostgresConnection(TestDataBases.postgres("teste_framework"));
        con.connect();
        StringList sql = new StringList();
        sql.add("DROP TABLE IF EXISTS pgt_grupo, pgt_item");
        // The column types mirror the entity fields, for example NUMERIC(15,5) for Monetary values
        // and BYTEA for the Binary photo.
        sql.add("CREATE TABLE pgt_grupo (pgrp_codigo NUMERIC(12), pgrp_nome VARCHAR(100), pgrp_valor NUMERIC(15,5))");
        sql.add("CREATE TABLE pgt_item (pitm_codigo NUMERIC(12), pitm_grupo NUMERIC(12), pitm_nome VARCHAR(100),"
                + " pitm_peso NUMERIC(10,5), pitm_preco NUMERIC(15,5), pitm_data DATE, pitm_momento TIMESTAMP, pitm_foto BYTEA)");
        assertTrue(con.executeCommands(sql));
        return con;
    }

    private PostgresConnection con;

    @BeforeEach
    void open() throws Exception {
        con = openWithTables();
    }

    @AfterEach
    void close() {
        con.executeDDLCommand("DROP TABLE IF EXISTS pgt_grupo, pgt_item");
        con.close();
    }

    @Test
    void queryLoadsEveryTypedFieldTheJoinedEntityAndHonoursConditionGroupAndOrder() throws Exception {
        StringList sql = new StringList();
        // Group 2 is inserted twice. The GROUP BY over all three columns below merges the copies.
        sql.add("INSERT INTO pgt_grupo VALUES (1, 'um', 1.5), (2, 'dois', 2.5), (2, 'dois', 2.5), (3, 'tres', 3)");
        con.executeCommands(sql);
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        PgtItem item = new PgtItem();
        item.getCodigo().setValue(10);
        item.getGrupo().setValue(1);
        item.getNome().setValue("caneta");
        item.getPeso().setValue(12.5);
        item.getPreco().setValue(new BigDecimal("3.25"));
        // For the date only the first ten characters are compared later, while the timestamp must
        // match to the millisecond.
        item.getData().setValue(fmt.parse("2024-02-29 00:00:00.000"));
        item.getMomento().setValue(fmt.parse("2024-02-29 13:45:10.123"));
        item.getFoto().setValue(new byte[] {1, 2, 0, -1});
        Transaction transaction = new Transaction(con);
        transaction.addEntity(item);
        assertTrue(transaction.commit());

        PgtItem template = new PgtItem();
        // The condition is raw SQL using the column name.
        template.setCondition("pitm_codigo=10");
        List<IEntityClass> items = new EntityManager(con).query(template);
        assertEquals(1, items.size());
        PgtItem read = (PgtItem) items.get(0);
        assertEquals(10, read.getCodigo().getValue());
        assertEquals("caneta", read.getNome().getValue());
        assertEquals(12.5, read.getPeso().getValue());
        assertEquals(0, new BigDecimal("3.25").compareTo(read.getPreco().getValue()));
        assertEquals("2024-02-29", fmt.format(read.getData().getValue()).substring(0, 10));
        assertEquals("2024-02-29 13:45:10.123", fmt.format(read.getMomento().getValue()));
        assertArrayEquals(new byte[] {1, 2, 0, -1}, read.getFoto().getValue());
        // An entity just loaded reports no modifications.
        assertFalse(read.hasModify());
        // The related group comes from the first relation on the grupo field and holds group 1's
        // name and value.
        PgtGrupo grupo = (PgtGrupo) read.getGrupo().getRelationEntities().get(0).getRelationEntity();
        assertEquals("um", grupo.getNome().getValue());
        assertEquals(0, new BigDecimal("1.5").compareTo(grupo.getValor().getValue()));

        PgtGrupo groups = new PgtGrupo();
        groups.setCondition("pgrp_codigo < 3");
        groups.setGroupByCondition("pgrp_codigo, pgrp_nome, pgrp_valor");
        groups.setOrderByCondition("pgrp_codigo DESC");
        List<IEntityClass> list = new EntityManager(con).query(groups);
        // pgrp_codigo < 3 matches rows 1, 2 and 2. Grouping gives 1 and 2, and DESC puts 'dois'
        // first.
        assertEquals(2, list.size());
        assertEquals("dois", ((PgtGrupo) list.get(0)).getNome().getValue());
        assertEquals(1, ((PgtGrupo) list.get(1)).getCodigo().getValue());
    }

    /** Without null-to-default processing a blob is still written, and NULL columns load as the fields' defaults. */
    @Test
    void savesAndLoadsWithoutNullToDefaultProcessing() throws Exception {
        // This group has code 0, so the inner join has a row to match for the saved item, whose
        // grupo is never set.
        con.executeDDLCommand("INSERT INTO pgt_grupo VALUES (0, NULL, NULL)");
        PgtItem item = new PgtItem();
        // The casts pick the overload for each boxed type.
        item.getCodigo().setValue((Integer) null);
        item.getPreco().setValue((BigDecimal) null);
        item.getData().setValue((Date) null);
        item.getMomento().setValue((Date) null);
        item.getFoto().setValue(new byte[] {5});
        Transaction transaction = new Transaction(con);
        // Processing is turned off on both the writer and the reader.
        transaction.setProcessNullToDefaultValues(false);
        transaction.addEntity(item);
        assertTrue(transaction.commit());
        EntityManager manager = new EntityManager(con);
        manager.setProcessNullToDefaultValues(false);
        PgtItem read = (PgtItem) manager.query(new PgtItem()).get(0);
        assertArrayEquals(new byte[] {5}, read.getFoto().getValue());
        assertEquals(0, read.getCodigo().getValue());
        assertEquals(0, BigDecimal.ZERO.compareTo(read.getPreco().getValue()));
        assertNotNull(read.getData().getValue());
        assertNotNull(read.getMomento().getValue());
    }

    /** A condition in a lower-case server tag, with a quoted value and IN / empty NOT IN lists. */
    @Test
    void queryTakesATaggedConditionWithQuotedValuesAndLists() throws Exception {
        // In SQL, the first name contains an apostrophe written as a doubled quote.
        con.executeDDLCommand("INSERT INTO pgt_grupo VALUES (1, 'O''Brien', 1), (2, 'dois', 2)");
        Description nome = new Description();
        // toSQL is relied on to render the value as a quoted literal inside the lower-case
        // @postgres: tag.
        nome.setValue("O'Brien");
        PgtGrupo template = new PgtGrupo();
        // Three parts are joined by AND: the tagged equality, an IN list with the one name, and a
        // NOT IN over an empty integer list. Only the row with the apostrophe name must remain.
        template.setCondition("@postgres:pgrp_nome=" + nome.toSQL() + "@ AND "
                + SqlProcessor.buidCommand(Types.Command.IN, "pgrp_nome", new StringList("O'Brien", ";"), Types.FieldType.String)
                + " AND " + SqlProcessor.buidCommand(Types.Command.NOTIN, "pgrp_codigo", new StringList(), Types.FieldType.Integer));
        // The query fails the test if it does not finish within 10 seconds, instead of blocking
        // the run.
        List<IEntityClass> list = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> new EntityManager(con).query(template));
        assertEquals(1, list.size());
        assertEquals("O'Brien", ((PgtGrupo) list.get(0)).getNome().getValue());
    }
}
