package br.framework.classes.DataBase.Sequences.Fields;

import br.framework.classes.DataBase.fields.Description;

/**
 * Text column holding the name of the counter in the Sequences table.
 */
public class SequenceName extends Description {

	private static final long serialVersionUID = 4434534373133351458L;
}
