/*
 * Defines the test entity for the MySQL tests, mapped to table myt_item with one text, two
 * integer, float, monetary, date, date-time and binary fields. Column names join the table prefix
 * to the field name, so nome becomes myti_Nome in the tests' SQL. The nested Grupo maps myt_grupo,
 * which the transaction test joins through the item's group column. Log maps myt_log, whose only
 * date-time column carries a non-unique index.
 */
package br.framework.classes.DataBase.MySql;

import br.framework.annotations.TableAnnotation;
import br.framework.classes.DataBase.EntityClass;
import br.framework.classes.DataBase.fields.Binary;
import br.framework.classes.DataBase.fields.DateField;
import br.framework.classes.DataBase.fields.DateTime;
import br.framework.classes.DataBase.fields.Description;
import br.framework.classes.DataBase.fields.FloatField;
import br.framework.classes.DataBase.fields.Monetary;
import br.framework.classes.DataBase.fields.Numeric;

/** Test entity of every field type; Grupo is joined to it, Log has only a date-time column. */
@TableAnnotation(tableName = "myt_item", prefix = "myti_")
public class MytItem extends EntityClass {
    /**
     * The fields have no initializer, yet the tests call getNome().setValue right after new
     * MytItem(), so the EntityClass constructor is expected to create them.
     */
    private Description nome;
    private Numeric qtd;
    private Numeric grupo;
    private FloatField preco;
    private Monetary valor;
    private DateField data;
    private DateTime momento;
    private Binary foto;

    public Description getNome() { return nome; }
    public void setNome(Description nome) { this.nome = nome; }
    public Numeric getQtd() { return qtd; }
    public void setQtd(Numeric qtd) { this.qtd = qtd; }
    public Numeric getGrupo() { return grupo; }
    public void setGrupo(Numeric grupo) { this.grupo = grupo; }
    public FloatField getPreco() { return preco; }
    public void setPreco(FloatField preco) { this.preco = preco; }
    public Monetary getValor() { return valor; }
    public void setValor(Monetary valor) { this.valor = valor; }
    public DateField getData() { return data; }
    public void setData(DateField data) { this.data = data; }
    public DateTime getMomento() { return momento; }
    public void setMomento(DateTime momento) { this.momento = momento; }
    public Binary getFoto() { return foto; }
    public void setFoto(Binary foto) { this.foto = foto; }

    @TableAnnotation(tableName = "myt_grupo", prefix = "mytg_")
    public static class Grupo extends EntityClass {
        /**
         * mytg_Codigo is the column that the join in the transaction test matches against
         * myti_Grupo.
         */
        private Numeric codigo;
        private Description titulo;

        public Numeric getCodigo() { return codigo; }
        public void setCodigo(Numeric codigo) { this.codigo = codigo; }
        public Description getTitulo() { return titulo; }
        public void setTitulo(Description titulo) { this.titulo = titulo; }
    }

    @TableAnnotation(tableName = "myt_log", prefix = "mytl_")
    public static class Log extends EntityClass {
        /**
         * Its single column is the one the index myt_ix_quando is declared on.
         */
        private DateTime quando;

        public DateTime getQuando() { return quando; }
        public void setQuando(DateTime quando) { this.quando = quando; }
    }
}
