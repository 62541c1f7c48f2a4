package br.framework.classes.DataBase.fields;

import br.framework.classes.DataBase.EntityField;
import br.framework.classes.helpers.Types;
import br.framework.interfaces.IEntityClass;
import br.framework.interfaces.IEntityField;

import java.io.Serializable;
import java.util.Date;

/**
 * Holds a date-and-time column value (data type DateTime) with a modified flag. Setters raise the
 * flag via setHasModification, which forwards it to the owning entity when one is attached.
 */
public class DateTime extends EntityField implements IEntityField,
		Serializable {

	private static final long serialVersionUID = 4434534543133234457L;

	/**
	 * Initialized to the construction instant, so a new field already reports a non-null value.
	 */
	private java.util.Date value = new Date();

	private Boolean hasModification;

	public DateTime() {
		super();
		setPrecision(12);
		hasModification = false;
		setScale(0);
		super.setDataType(Types.FieldType.DateTime);
	}

	/**
	 * Retorna valor campo.
	 */
	@Override
	public Date getValue() {
		return value;
	}

	/**
	 * Atualiza valor do campo.
	 */
	public void setValue(Date value) {
		this.setHasModification(true);
		// Picked at compile time for Date arguments; a null Date is stored as null rather than
		// replaced.
		this.value = value;
	}

	@Override
	public void setValue(Object value) {
		this.setHasModification(true);
		// Only this overload substitutes the current time for null; a String or other non-Date
		// argument fails the cast with ClassCastException while the field stays marked modified.
		if (value == null)
			value = new Date();
		this.value = (Date) value;
	}

	/**
	 * Retorna se objeto foi alterado.
	 */
	@Override
	public Boolean hasModification() {
		return hasModification;
	}

	/**
	 * Informa se objeto foi alterado
	 */
	@Override
	public void setHasModification(Boolean hasModification) {
		this.hasModification = hasModification;

		IEntityClass obj = this.getEntity();
		// Without an attached entity only the field's own flag changes.
		if (obj != null)
			obj.setHasModify(hasModification);
	}
}
