/*
 * Maps the sqlt_Item table with the item_ prefix, holding one field of each column type the tests
 * store and read back. setupFields attaches SqliteGrupo as a left-joined relation on the grupo
 * field, so a query over items also loads the matching group row.
 */
package br.framework.classes.DataBase.Sqlite;

import br.framework.annotations.TableAnnotation;
import br.framework.classes.DataBase.EntityClass;
import br.framework.classes.DataBase.fields.Binary;
import br.framework.classes.DataBase.fields.DateField;
import br.framework.classes.DataBase.fields.DateTime;
import br.framework.classes.DataBase.fields.Description;
import br.framework.classes.DataBase.fields.FloatField;
import br.framework.classes.DataBase.fields.Monetary;
import br.framework.classes.DataBase.fields.Numeric;
import br.framework.classes.helpers.StringList;
import br.framework.classes.helpers.Types;

/** Test entity with one field of each type, joined to SqliteGrupo through item_Grupo. */
@TableAnnotation(tableName = "sqlt_Item", prefix = "item_")
public class SqliteItem extends EntityClass {
    private Description nome;
    private Numeric grupo;
    private FloatField peso;
    private Monetary preco;
    private DateField data;
    private DateTime dataHora;
    private Binary foto;

    /**
     * grupo must already hold a field object here, since addRelationEntity is called on it. Each
     * join entry pairs this table's column with the related one, item_Grupo with grp_Codigo, and
     * LeftJoin keeps items that have no matching group.
     */
    @Override
    public void setupFields() {
        StringList join = new StringList();
        join.add("item_Grupo=grp_Codigo");
        grupo.addRelationEntity(new SqliteGrupo(), join, Types.JoinType.LeftJoin);
    }

    public Description getNome() { return nome; }
    public void setNome(Description nome) { this.nome = nome; }
    public Numeric getGrupo() { return grupo; }
    public void setGrupo(Numeric grupo) { this.grupo = grupo; }
    public FloatField getPeso() { return peso; }
    public void setPeso(FloatField peso) { this.peso = peso; }
    public Monetary getPreco() { return preco; }
    public void setPreco(Monetary preco) { this.preco = preco; }
    public DateField getData() { return data; }
    public void setData(DateField data) { this.data = data; }
    public DateTime getDataHora() { return dataHora; }
    public void setDataHora(DateTime dataHora) { this.dataHora = dataHora; }
    public Binary getFoto() { return foto; }
    public void setFoto(Binary foto) { this.foto = foto; }
}
