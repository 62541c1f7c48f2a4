package br.framework.classes.DataBase.Sequences.Fields;

import br.framework.classes.DataBase.fields.Numeric;

/**
 * Integer column holding the current value of the counter in the Sequences table.
 */
public class SequenceCounter extends Numeric {

	private static final long serialVersionUID = 4434565373133234458L;
}
