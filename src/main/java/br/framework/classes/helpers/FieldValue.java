/*
 * Name/value holder behind IEntityField, with helpers that turn the stored value into SQL text,
 * Integer, java.sql.Date or Boolean. The value starts as an empty string. Each converter replaces
 * an empty value with a default and stores that default back before converting. getType infers a
 * field type from the value's runtime class, while getDataType returns whatever setDataType
 * stored.
 */
package br.framework.classes.helpers;

import br.framework.classes.DataBase.RelationDefinition;
import br.framework.interfaces.IEntityClass;
import br.framework.interfaces.IEntityField;

import java.io.Serializable;
import java.sql.Date;
import java.util.List;

public class FieldValue implements IEntityField , Serializable {

    private static final long serialVersionUID = 4434534843133234457L;

    private String name = "";
    private Integer scale;
    /**
     * Starts as "" so the converters' empty-value checks apply before anything is set.
     */
    private Object value = "";
    private Types.FieldType dataType;
    /**
     * These flags are only stored and returned; nothing in this class changes them by itself.
     */
    private Boolean isExternal = Boolean.FALSE;
    private Boolean hasModification = Boolean.FALSE;
    private IEntityClass entity;
    private Boolean enabled = Boolean.TRUE;
	
	 public FieldValue(IEntityClass entity) {
		this.entity = entity;
	}

   

    @Override
    public String toSQL() {
        // Wraps the text in single quotes and doubles embedded quotes, so it's becomes 'it''s'. A
        // null value becomes 'null' because String.valueOf prints null.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    @Override
    public Integer toInteger() {
        // The "0" default is written back, so after this call getValue returns "0" instead of "".
        // Non-numeric text makes Integer.valueOf throw NumberFormatException.
        if("".equalsIgnoreCase(getValue().toString())){
      	  setValue("0");
        }
     
        return Integer.valueOf(getValue().toString());
   }

    @Override
    public Date toDate() {
        // The default date text is stored back as in toInteger; any other text must be in
        // yyyy-[m]m-[d]d form, or java.sql.Date.valueOf throws IllegalArgumentException.
        if("".equalsIgnoreCase(getValue().toString())){
      	  setValue("1990-01-01");
        }
       
        return Date.valueOf(getValue().toString());
   }

    @Override
    public Boolean toBoolean() {
    	
    	// Boolean.valueOf returns true only for "true" in any letter case, so all other text,
    	// including the stored "False" default, gives false.
    	if("".equalsIgnoreCase(getValue().toString())){
       	  setValue("False");
        }
    	
        return  Boolean.valueOf(getValue().toString());
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public void setValue(Object value) {
        this.value = value;
    }

    public Types.FieldType getType() {
        return this.getFieldType();
    }

    protected Types.FieldType getFieldType() {
        Types.FieldType fieldType = null;
        // Classes are compared exactly, so subclasses and unlisted types such as java.sql.Date or
        // Long give null, and Double maps to the BigDecimal type. A null value throws
        // NullPointerException here.
        Class tipo = value.getClass();

        if (tipo == java.lang.Integer.class) {
            fieldType = Types.FieldType.Integer;
        } else if (tipo == java.lang.Double.class) {
            fieldType = Types.FieldType.BigDecimal;
        } else if (tipo == java.lang.String.class) {
            fieldType = Types.FieldType.String;
        } else if (tipo == java.util.Date.class) {
            fieldType = Types.FieldType.Date;
        } else if (tipo == byte[].class) {
            fieldType = Types.FieldType.Blob;
        }

        return fieldType;
    }

    @Override
    public String getFieldName() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getTableName() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<RelationDefinition> getRelationEntities() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getJoinTypeToSql(Types.JoinType joinType) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Boolean isForeignKey() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Integer getScale() {
        return scale;
    }

    public void setScale(Integer scale) {
        this.scale = scale;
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

    @Override
    public Boolean hasModification() {
        return getHasModification();
    }

    public Boolean getHasModification() {
        return hasModification;
    }

    public void setHasModification(Boolean hasModification) {
        this.hasModification = hasModification;
    }

    @Override
    public IEntityClass getEntityClass() {
        return entity;
    }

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

    @Override
    public Types.FieldType getDataType() {
        return dataType;
    }

    public void setDataType(Types.FieldType dataType) {
        this.dataType = dataType;
    }
}
