package br.framework.classes.DataBase.fields;

import br.framework.classes.DataBase.EntityField;
import br.framework.classes.helpers.Types;

import java.io.Serializable;

/**
 * Holds a Double value declared with BigDecimal data type, precision 10 and scale 5. It keeps no
 * flag of its own and records changes through the inherited setHasModification.
 */
public class FloatField extends EntityField implements Serializable {

	private static final long serialVersionUID = -720035125290742976L;

	private Double value = 0d;

	/**
	 * Construtor classe de base campo float;
	 */
	public FloatField() {
		super();
		super.setDataType(Types.FieldType.BigDecimal);
		super.setPrecision(10);
		super.setScale(5);
	}

	/**
	 * Retorna valor campo.
	 */
	@Override
	public Double getValue() {
		return this.value;
	}

	/**
	 * Atualiza valor do campo.
	 */
	@Override
	public void setValue(Object value) {

		// The flag is raised before the cast, so an Integer argument throws ClassCastException yet
		// leaves the field marked modified.
		super.setHasModification(true);

		if (value == null)
			value = 0d;

		this.value = (Double) value;
	}
	
	public void setValue(Double value)
	{
		Object ObjValue = value;
		// Widening to Object routes the call to the Object overload, so a null Double becomes 0
		// there too.
		this.setValue(ObjValue);
	}

}
