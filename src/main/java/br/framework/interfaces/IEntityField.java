/*
 * Contract for one column value of an entity. It gives name, table and type metadata, and converts
 * the value to string, integer, date, boolean and SQL text. It also lists foreign-key relations,
 * renders join types as SQL and links back to the owning IEntityClass.
 */
package br.framework.interfaces;

import br.framework.classes.DataBase.RelationDefinition;
import br.framework.classes.helpers.Types;

import java.sql.Date;
import java.util.List;

public interface IEntityField {

    @Override
    public String toString();

    public Integer toInteger();

    public Boolean isForeignKey();

    public Boolean isExternal();

    public Boolean isEnabled();

    public Boolean hasModification();

    public List<RelationDefinition> getRelationEntities();

    public String getJoinTypeToSql(Types.JoinType join);

    public String getFieldName();

    public String getTableName();

    public Types.FieldType getDataType();

    /**
     * Returns java.sql.Date, as imported here, not the java.util.Date used by IEntityClass.
     */
    public Date toDate();

    public Boolean toBoolean();

    public String toSQL();

    public String getName();

    public void setName(String name);

    public Object getValue();

    public void setValue(Object value);

    public IEntityClass getEntityClass();

}
