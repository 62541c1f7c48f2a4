/*
 * Describes one column of an entity: its name, table, data type, precision and scale, nullability,
 * optional index, joins to other entities, and external, modified and enabled flags. getValue and
 * setValue throw UnsupportedOperationException here. As a result, toInteger, toDate, toBoolean,
 * toSQL and toString only work in subclasses that supply a value. Setting the modification flag
 * also pushes it to the owning entity when one is set. addRelationEntity records joins and turns
 * the field into a foreign key, and getJoinTypeToSql maps join kinds to SQL keywords.
 */
package br.framework.classes.DataBase;

import br.framework.classes.helpers.StringList;
import br.framework.classes.helpers.Types;
import br.framework.interfaces.IEntityClass;
import br.framework.interfaces.IEntityField;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class EntityField implements IEntityField, Serializable {
    private static final long serialVersionUID = 489453437313399457L;
    
    private String fieldName;
    protected Boolean hasIndex;
    private IndexProperties index;
    private String tableName;
    private Types.FieldType dataType;
    private Integer precision;
    /**
     * With the precision of 10 set in the constructor, a new field starts at precision 10, scale
     * 2, until the setters change them.
     */
    private Integer scale=2;
    private Boolean notNull;

    private List<RelationDefinition> relationEntities;
    private Boolean isForeignKey;
    
    private Boolean isExternal;
    private Boolean hasModification;
    
    private IEntityClass entity;
    private Integer columnIndex;
    private Boolean enabled;
    
    public EntityField() {
        fieldName="";
        notNull = false;
        precision=10;
        tableName="";
        dataType=Types.FieldType.String;
        hasIndex=false;
        relationEntities = new ArrayList<>();
        isForeignKey=false;
        isExternal=false;
        hasModification=false;
        // Stays -1 until setColumnIndex gives the field its position in the entity's field array.
        columnIndex=-1;
        enabled=true;
    }

    @Override
    public String getFieldName() {
        return fieldName;
    }
    public void setFieldName(String fieldName){
        this.fieldName=fieldName;
    }
    
    public Boolean hasIndex() {
        return hasIndex;
    }
    
    @Override
    public String getTableName() {
        return tableName;
    }
    
    public void setTableName(String tableName){
        this.tableName=tableName;
    }

    @Override
    public Types.FieldType getDataType() {
        return dataType;
    }

    public void setDataType(Types.FieldType dataType) {
        this.dataType=dataType;
    }
    
    /**
     * Copies all fifteen attributes by plain assignment, so the relation list and index object end
     * up shared. A relation later added through one field appears in the other's list, but the
     * other's isForeignKey is not updated.
     */
    public void assign(EntityField source) {
        this.columnIndex=source.columnIndex;
        this.dataType=source.dataType;
        this.enabled=source.enabled;
        this.entity=source.entity;
        this.fieldName=source.fieldName;
        this.hasIndex=source.hasIndex;
        this.hasModification=source.hasModification;
        this.index=source.index;
        this.isExternal=source.isExternal;
        this.isForeignKey=source.isForeignKey;
        this.notNull=source.notNull;
        this.precision=source.precision;
        this.relationEntities=source.relationEntities;
        this.scale=source.scale;
        this.tableName=source.tableName;
    }

    public Integer getScale() {
        return scale;
    }

    public void setScale(Integer scale) {
        this.scale = scale;
    }

    public Integer getPrecision() {
        return precision;
    }

    public void setPrecision(Integer precision) {
        this.precision = precision;
    }

    public Boolean isNotNull() {
        return notNull;
    }

    public void setNotNull(Boolean notNull) {
        this.notNull = notNull;
    }

    public IndexProperties getIndex() {
        return index;
    }

    public void setIndex(IndexProperties index) {
        this.index = index;
        // Keeps hasIndex in step with index: passing null clears it, and any other value sets it
        // to true.
        hasIndex=false;
        if(index!=null){
            hasIndex=true;
        }
    }

    @Override
    public Integer toInteger() {
        // Casts whatever getValue returns, so a value of another type raises ClassCastException.
        // The same holds for toDate and toBoolean.
        return (Integer)this.getValue();
    }

    @Override
    public Date toDate() {
        return (Date)this.getValue();
    }

    @Override
    public Boolean toBoolean() {
        return (Boolean)this.getValue();
    }

    @Override
    public String toSQL() {
        // Wraps the value in single quotes and doubles any quote inside it, so it's becomes
        // 'it''s'. A null value raises NullPointerException.
        return "'"+getValue().toString().replace("'", "''")+"'";
    }

    @Override
    public String getName() {
        return fieldName;
    }

    @Override
    public void setName(String name) {
        this.fieldName=name;
    }

    @Override
    public Object getValue() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setValue(Object value) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    /**
     * Each call appends a new RelationDefinition without checking for duplicates and marks the
     * field as a foreign key.
     */
    public void addRelationEntity(EntityClass relationEntity, StringList joinFields, Types.JoinType joinType) {
        isForeignKey=true;
        RelationDefinition r=new RelationDefinition();
        r.setRelationEntity(relationEntity);
        r.setJoinType(joinType);
        r.setJoinFields(joinFields);
        
        relationEntities.add(r);
    }
    
    @Override
    public Boolean isForeignKey() {
        return isForeignKey;
    }
    
    @Override
    public String getJoinTypeToSql(Types.JoinType join) {
        // Stays null when the join type matches none of the seven kinds, including a null
        // argument.
        String result=null;
        
        if (join==Types.JoinType.FullOuterJoin){
            result=" FULL OUTER JOIN ";
        }else if (join==Types.JoinType.InnerJoin){
            result=" INNER JOIN ";
        }else if (join==Types.JoinType.Join){
            result=" JOIN ";
        }else if (join==Types.JoinType.LeftJoin){
            result=" LEFT JOIN ";
        }else if (join==Types.JoinType.LeftOuterJoin){
            result=" LEFT OUTER JOIN ";
        }else if (join==Types.JoinType.RightJoin){
            result=" RIGHT JOIN ";
        }else if (join==Types.JoinType.RightOuterJoin){
            result=" RIGHT OUTER JOIN ";
        }
        
        return result;
    }
    
    @Override
    public List<RelationDefinition> getRelationEntities() {
        return relationEntities;
    }
        
    public Boolean getIsExternal() {
        return isExternal;
    }
    public void setIsExternal(Boolean isExternal) {
        this.isExternal = isExternal;
    }

    @Override
    public Boolean isExternal() {
        return getIsExternal();
    }
    
    
    public Boolean getHasModification() {
        return hasModification;
    }
    public void setHasModification(Boolean hasModification) {
        // Null is normalized to false before it is both pushed to the entity and stored, so
        // neither ever receives null from here.
        if (hasModification==null) {
            hasModification=false;
        }
        if (entity!=null) {
            entity.setHasModify(hasModification);
        }
        this.hasModification = hasModification;
    }
    
    @Override
    public Boolean hasModification() {
        return getHasModification();
    }
    
    @Override
    public String toString() {
        // Depends on getValue, so it throws unless a subclass provides a value.
        return "value: "+getValue().toString();
    }
    
    /**
     * Preenche os dados do dicionario de dados deste campo
     * @return 
     */
    private TableDictionary getFieldMetaData() {
        // Builds a fresh dictionary entry on each call. Nullable is inverted from notNull: a field
        // with notNull false gives nullable 1, and one with notNull true gives 0.
        TableDictionary fieldMetaData = new TableDictionary();
        
        Integer nullable=1;
        if (notNull==true) {
            nullable=0;
        }
        fieldMetaData.getNullable().setValue(nullable);
        fieldMetaData.getPrecision().setValue(precision);
        fieldMetaData.getScale().setValue(scale);
        fieldMetaData.getTableName().setValue(tableName);
        
        fieldMetaData.getFieldName().setValue(fieldName);
        
        return fieldMetaData;
    }

    @Override
    public IEntityClass getEntityClass() {
        return getEntity();
    }

    public IEntityClass getEntity() {
        return entity;
    }

    public void setEntity(IEntityClass entity) {
        this.entity = entity;
    }

    /**
     * Indice do campo no array de campos da entidade de dados
     * @return 
     */
    public Integer getColumnIndex() {
        return columnIndex;
    }
    
    /**
     * Indice do campo no array de campos da entidade de dados
     * @param columnIndex 
     */
    public void setColumnIndex(Integer columnIndex) {
        this.columnIndex=columnIndex;
    }

    /**
     * Indica se o campo esta habilitado.
     * @return 
     */
    @Override
    public Boolean isEnabled() {
        return enabled;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
    
    
}
