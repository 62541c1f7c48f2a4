package br.framework.classes.DataBase.fields;

import br.framework.classes.DataBase.EntityField;
import br.framework.classes.helpers.Types;
import br.framework.interfaces.IEntityClass;
import br.framework.interfaces.IEntityField;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Holds a decimal amount (data type BigDecimal, precision 15, scale 5) marked not-null, with a
 * modified flag. Setters raise the flag through setHasModification, which copies it onto the
 * owning entity when one is attached.
 */
public class Monetary extends EntityField implements IEntityField,
		Serializable {

	private static final long serialVersionUID = 4434534354133234457L;

	/**
	 * new BigDecimal(0.0) is exactly zero, so the field starts at 0 rather than null.
	 */
	private BigDecimal value = new BigDecimal(0.0);

	private Boolean hasModification;

	public Monetary() {
		super();
		setPrecision(15);
		value.setScale(5);
		setScale(5);
		// Declares the column not-null, which matches the Object setter turning null into zero.
		setNotNull(true);
		hasModification = false;
		super.setDataType(Types.FieldType.BigDecimal);
	}

	@Override
	public BigDecimal getValue() {
		return value;
	}

	/**
	 * Atualiza valor do campo.
	 */
	public void setValue(BigDecimal value) {
		this.setHasModification(true);
		// Picked for BigDecimal arguments, so a null BigDecimal is stored as null.
		this.value = value;
	}

	@Override
	public void setValue(Object value) {
		this.setHasModification(true);
		if (value == null)
			value = new BigDecimal(0.0);

		this.value = (BigDecimal) value;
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
		// Passing false here also clears the entity's flag.
		if (obj != null)
			obj.setHasModify(hasModification);
	}
}
