package br.framework.classes.DataBase.fields;

import br.framework.classes.DataBase.EntityField;
import br.framework.classes.helpers.Types;
import br.framework.interfaces.IEntityClass;
import br.framework.interfaces.IEntityField;

import java.io.Serializable;

/**
 * Holds an Integer column value (precision 12, scale 0) with a modified flag. Setters raise the
 * flag via setHasModification, which forwards it to the owning entity when getEntity returns one.
 */
public class Numeric extends EntityField implements IEntityField,
		Serializable {

	private static final long serialVersionUID = 4434565373133234457L;

	/**
	 * Starts at 0 so getValue returns a number before any assignment.
	 */
	private Integer value = 0;

	private Boolean hasModification;

	public Numeric() {
		super();
		setPrecision(12);
		setScale(0);
		hasModification = false;
		super.setDataType(Types.FieldType.Integer);
	}

	/**
	 * Retorna valor campo.
	 */
	@Override
	public Integer getValue() {
		return value;
	}

	/**
	 * Atualiza valor do campo.
	 */
	public void setValue(Integer value) {
		this.setHasModification(true);

		// Chosen for Integer arguments; a null Integer is stored as null, unlike the Object
		// overload.
		this.value = value;
	}

	@Override
	public void setValue(Object value) {
		this.setHasModification(true);

		// Null becomes 0 here, but a Long or Double argument throws ClassCastException after the
		// flag is already raised, keeping the previous number.
		if (value == null)
			value = 0;

		this.value = (Integer) value;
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

		// The value is passed through unchanged, so false also clears the entity's flag.
		if (obj != null)
			obj.setHasModify(hasModification);
	}
}
