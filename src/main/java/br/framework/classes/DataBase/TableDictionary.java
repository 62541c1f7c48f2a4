/*
 * Holds one row of the table mapped as tableDictionary, with columns prefixed tdic_, as an entity:
 * one Description or Numeric member per column, plus plain getters and setters. It also carries
 * the two values Transaction reads when it writes the row. The operation picks INSERT, UPDATE or
 * DELETE, and the condition becomes the WHERE clause of updates and deletes. None of the accessors
 * validate or copy their arguments.
 */
package br.framework.classes.DataBase;

import br.framework.annotations.TableAnnotation;
import br.framework.classes.DataBase.fields.Description;
import br.framework.classes.DataBase.fields.Numeric;
import br.framework.classes.helpers.Types;

/**
 * Transaction.addEntity refuses any entity class without this annotation, and
 * TableProperties.getTablePrefix returns the prefix given here.
 */
@TableAnnotation(tableName = "tableDictionary", prefix = "tdic_")
public class TableDictionary extends EntityClass {
	
	private Description fieldName;
	private Numeric hasIndex;
	private Description tableName;
	private Description dataType;
	private Numeric precision;
	private Numeric scale;
	private Numeric width;
	private Numeric nullable;
	private Description title;
	private Description message;
	private Description mask;
	private Numeric updatable;
	private Description align;
	private Description aggregation;
	private Description colBaseTot;
	private Numeric duplicity;
	private Description columnDisplayName;
	private Description teste;

	/**
	 * Starts as Insert, so a fresh instance passed to Transaction.commit yields an INSERT unless
	 * setOperation is first called with Update or Delete.
	 */
	private Types.Operations operation = Types.Operations.Insert;
	/**
	 * Null until set. Transaction appends it verbatim after WHERE, so it must be a complete SQL
	 * predicate; it is never bound as a parameter.
	 */
	private String condition;
	
	public TableDictionary() {
		super();
	}

	@Override
	public Types.Operations getOperation() {
		return operation;
	}

	/**
	 * Transaction.getStatment switches on this value each time it builds a statement, so changing
	 * it before commit changes the SQL produced.
	 */
	@Override
	public void setOperation(Types.Operations operation) {
		this.operation = operation;
	}
	
	/**
	 * Lower-case variant that only delegates to setCondition, so both setters write the same
	 * field.
	 */
	public void setcondition(String condition) {
		this.setCondition(condition);
	}
	
	@Override
	public String getCondition() {
		return condition;
	}

	public Description getFieldName() {
		return fieldName;
	}

	public void setFieldName(Description fieldName) {
		this.fieldName = fieldName;
	}

	public Numeric getHasIndex() {
		return hasIndex;
	}

	public void setHasIndex(Numeric hasIndex) {
		this.hasIndex = hasIndex;
	}

	public Description getTableName() {
		return tableName;
	}

	public void setTableName(Description tableName) {
		this.tableName = tableName;
	}

	public Description getDataType() {
		return dataType;
	}

	public void setDataType(Description dataType) {
		this.dataType = dataType;
	}

	public Numeric getPrecision() {
		return precision;
	}

	public void setPrecision(Numeric precision) {
		this.precision = precision;
	}

	public Numeric getScale() {
		return scale;
	}

	public void setScale(Numeric scale) {
		this.scale = scale;
	}

	public Numeric getWidth() {
		return width;
	}

	public void setWidth(Numeric width) {
		this.width = width;
	}

	public Description getTitle() {
		return title;
	}

	public void setTitle(Description title) {
		this.title = title;
	}

	public Description getMessage() {
		return message;
	}

	public void setMessage(Description message) {
		this.message = message;
	}

	public Description getMask() {
		return mask;
	}

	public void setMask(Description mask) {
		this.mask = mask;
	}

	public Numeric getUpdatable() {
		return updatable;
	}

	public void setUpdatable(Numeric updatable) {
		this.updatable = updatable;
	}

	public Description getAlign() {
		return align;
	}

	public void setAlign(Description align) {
		this.align = align;
	}

	public Description getAggregation() {
		return aggregation;
	}

	public void setAggregation(Description aggregation) {
		this.aggregation = aggregation;
	}

	public Description getColBaseTot() {
		return colBaseTot;
	}

	public void setColBaseTot(Description colBaseTot) {
		this.colBaseTot = colBaseTot;
	}

	public Numeric getDuplicity() {
		return duplicity;
	}

	public void setDuplicity(Numeric duplicity) {
		this.duplicity = duplicity;
	}

	public Description getColumnDisplayName() {
		return columnDisplayName;
	}

	public void setColumnDisplayName(Description columnDisplayName) {
		this.columnDisplayName = columnDisplayName;
	}

	/**
	 * Stores the predicate as given, with no trimming or checks; getCondition returns the same
	 * reference.
	 */
	@Override
	public void setCondition(String condition) {
		this.condition = condition;		
	}

	public Numeric getNullable() {
		return nullable;
	}

	public void setNullable(Numeric nullable) {
		this.nullable = nullable;
	}

	public Description getTeste() {
		return teste;
	}

	public void setTeste(Description teste) {
		this.teste = teste;
	}
	
}
