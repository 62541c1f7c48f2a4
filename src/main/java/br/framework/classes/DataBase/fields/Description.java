package br.framework.classes.DataBase.fields;

import br.framework.classes.DataBase.EntityField;
import br.framework.classes.helpers.Types;
import br.framework.interfaces.IEntityClass;
import br.framework.interfaces.IEntityField;

import java.io.Serializable;

/**
 * Holds a text column value (data type String, precision 100) with a modified flag. Setters raise
 * the flag via setHasModification, which mirrors it onto the owning entity when getEntity returns
 * one.
 */
public class Description extends EntityField implements IEntityField,
		Serializable {

	private static final long serialVersionUID = 4434534373133351457L;

	/**
	 * Starts empty rather than null.
	 */
	private String value = "";

	private Boolean hasModification = false;

	public Description() {
		super();
		setPrecision(100);
		setScale(0);
		super.setDataType(Types.FieldType.String);
	}

	/**
	 * Retorna valor campo.
	 */
	@Override
	public String getValue() {
		return value;
	}

	/**
	 * Atualiza valor do campo.
	 */
	public void setValue(String value) {
		this.setHasModification(true);
		// Stores the argument as given, so a null String reaches getValue as null.
		this.value = value;
	}

	@Override
	public void setValue(Object value) {
		this.setHasModification(true);
		// Only through the Object overload does null become "", e.g. setValue((Object) null)
		// stores "", while a non-String argument throws ClassCastException after the flag is set.
		if (value == null)
			value = "";
		this.value = (String) value;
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

		// Setting false here also passes false to the entity.
		if (obj != null)
			obj.setHasModify(hasModification);
	}
}
