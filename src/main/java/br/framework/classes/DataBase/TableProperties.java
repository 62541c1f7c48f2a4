/*
 * Wraps an entity and gathers its field descriptors once, at construction, through
 * EntityManager.getFieldProperties, then exposes them as a mutable list. It also derives the
 * entity's table name and column prefix from its TableAnnotation. For tables marked Monthly, the
 * table name gets the entity's month appended as a four-digit suffix.
 */
package br.framework.classes.DataBase;

import br.framework.annotations.TableAnnotation;
import br.framework.classes.helpers.Types;
import br.framework.interfaces.IEntityClass;
import br.framework.interfaces.IEntityField;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;


public class TableProperties implements Serializable {

	private static final long serialVersionUID = 4892334373133234457L;

	private List<EntityField> fields;

	private IEntityClass entityClass;

	/**
	 * A NoSuchMethodException while collecting fields is only logged at SEVERE; fields then stays
	 * null and the list methods below throw NullPointerException.
	 */
	public TableProperties(IEntityClass obj) {
		this.entityClass = obj;
		try {
			this.fields = this.getEntityFields();
		} catch (NoSuchMethodException ex) {
			Logger.getLogger(TableProperties.class.getName()).log(Level.SEVERE,
					null, ex);
		}

	}

	public void addField(EntityField fieldProp) {
		this.fields.add(fieldProp);
	}

	public EntityField getField(Integer index) {
		return this.fields.get(index);

	}

	/**
	 * Returns the internal list itself, so additions or removals by the caller change this object.
	 */
	public List<EntityField> getFields() {
		return this.fields;
	}

	/**
	 * A null entity gives an empty list; each descriptor is cast to EntityField, so any other
	 * IEntityField implementation throws ClassCastException.
	 */
	private List<EntityField> getEntityFields() throws NoSuchMethodException {

		List<EntityField> entityFields = new ArrayList<EntityField>();

		IEntityClass obj = null;
		obj = entityClass;

		if (obj != null) {

			List<IEntityField> fieldList = new ArrayList<IEntityField>();
			fieldList = EntityManager.getFieldProperties(obj);
			for (IEntityField field : fieldList) {
				EntityField fieldProp = (EntityField) field;
				entityFields.add(fieldProp);
			}

		}

		return entityFields;
	}

	public Integer size() {
		return this.fields.size();
	}

	public void clear() {
		this.fields.clear();
	}

	public Class getEntityClass() {
		return this.entityClass.getClass();
	}

	/**
	 * The English-locale formatter is replaced before use; output follows the pt-BR locale, which
	 * only affects text patterns, not numeric ones like MMyy.
	 */
	public String formatDateTime(Date value, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
		Locale brasil = new Locale("pt", "BR");

		sdf = new SimpleDateFormat(format, brasil);
		return sdf.format(value);
	}

	/**
	 * For a Monthly table the entity's month is formatted as MMyy and appended, giving the base
	 * name plus four digits, two for the month then two for the year; the month must then be
	 * non-null.
	 */
	public String getTableName() {
		String tableName = EntityManager.getTableName(this.entityClass
				.getClass());
		TableAnnotation ta = null;
		ta = this.entityClass.getClass().getAnnotation(TableAnnotation.class);
		if (ta != null) {
			Types.TableType type = ta.tableType();
			if (type == Types.TableType.Monthly) {
				Date month = this.entityClass.getMonth();
				tableName = tableName + this.formatDateTime(month, "MMyy");
			}
		}
		return tableName;
	}

	/**
	 * Empty string when the class carries no TableAnnotation.
	 */
	public String getTablePrefix() {
		String tablePrefix = "";
		TableAnnotation ta = null;
		ta = this.entityClass.getClass().getAnnotation(TableAnnotation.class);
		if (ta != null) {
			tablePrefix = ta.prefix();
		}
		return tablePrefix;
	}

}
