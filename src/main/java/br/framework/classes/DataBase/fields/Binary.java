/*
 * Holds a byte-array column value typed as Blob, with a flag that records whether it changed. Both
 * setters raise the flag through setHasModification, which also copies it onto the owning entity
 * when getEntity returns one.
 */
package br.framework.classes.DataBase.fields;

import br.framework.classes.DataBase.EntityField;
import br.framework.classes.helpers.Types;
import br.framework.interfaces.IEntityClass;
import br.framework.interfaces.IEntityField;

import java.io.Serializable;

public class Binary extends EntityField implements IEntityField, Serializable {

	private static final long serialVersionUID = 4434534432133234457L;

	/**
	 * Starts as an empty array, and both setters replace null with a fresh empty array, so
	 * getValue never returns null; the array given is stored as is, not copied.
	 */
	private byte[] value = new byte[] {};

	private Boolean hasModification = false;

	public Binary() {
		super();
		setPrecision(12);
		setScale(0);
		super.setDataType(Types.FieldType.Blob);
	}
	
	@Override
	public byte[] getValue() {
		return value;
	}
	
	public void setValue(byte[] value) {
		if (value == null)
			value = new byte[] {};

		this.setHasModification(true);

		this.value = value;
	}

	@Override
	public void setValue(Object value) {
		this.setHasModification(true);
		if (value == null)
			value = new byte[] {};
		
		// The flag is already set when this cast runs, so a non-null argument that is not a byte[]
		// throws ClassCastException yet leaves the field marked modified with its old bytes.
		this.value = (byte[]) value;
	}
	
	/**
	 * Retorna se objeto foi alterado.
	 */
	@Override
	public Boolean getHasModification() {
		return hasModification;
	}

	/**
	 * Informa se objeto foi alterado
	 */
	@Override
	public void setHasModification(Boolean hasModification) {
		this.hasModification = hasModification;

		IEntityClass obj = this.getEntity();

		// The value is passed through unchanged, so clearing this field with false also clears the
		// entity's flag.
		if (obj != null)
			obj.setHasModify(hasModification);

	}
	
}
