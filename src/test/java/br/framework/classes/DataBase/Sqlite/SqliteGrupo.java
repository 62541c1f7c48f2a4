/*
 * Maps the sqlt_Grupo table as an entity whose fields take the grp_ prefix, so codigo becomes
 * grp_Codigo, the column SqliteItem joins to.
 */
package br.framework.classes.DataBase.Sqlite;

import br.framework.annotations.TableAnnotation;
import br.framework.classes.DataBase.EntityClass;
import br.framework.classes.DataBase.fields.Description;
import br.framework.classes.DataBase.fields.Numeric;

/** Test entity that SqliteItem joins to. */
@TableAnnotation(tableName = "sqlt_Grupo", prefix = "grp_")
public class SqliteGrupo extends EntityClass {
    private Numeric codigo;
    private Description nome;

    public Numeric getCodigo() { return codigo; }
    public void setCodigo(Numeric codigo) { this.codigo = codigo; }
    public Description getNome() { return nome; }
    public void setNome(Description nome) { this.nome = nome; }
}
