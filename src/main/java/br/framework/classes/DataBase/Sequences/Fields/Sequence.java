/*
 * Maps one row of the Sequences table: a named sequence and its stored counter, each held as a
 * field object. The constructor builds both fields and links them back to this entity.
 */
package br.framework.classes.DataBase.Sequences.Fields;

import br.framework.annotations.TableAnnotation;
import br.framework.classes.DataBase.EntityClass;
import br.framework.classes.helpers.Types;

import java.io.Serializable;

@TableAnnotation(tableName = "Sequences", prefix = "seq_", tableType = Types.TableType.Default, forwardMonths = "1")
public class Sequence  extends EntityClass implements Serializable{
	
	private static final long serialVersionUID = 4894534373123234457L;
	
	private SequenceCounter contador;
	private SequenceName nome;
	protected Types.Operations operation;
	protected String condition = "";
	
	/**
	 * The operation starts as None, and each field is bound to this instance before any getter can
	 * return it.
	 */
	public Sequence() {
		operation = Types.Operations.None;
		nome = new SequenceName();
		nome.setEntity(this);
		contador = new SequenceCounter();
		contador.setEntity(this);
	}

	public SequenceName getNome() {
		return nome;
	}

	public void setNome(SequenceName nome) {
		this.nome = nome;
	}

	public SequenceCounter getContador() {
		return contador;
	}

	public void setContador(SequenceCounter contador) {
		this.contador = contador;
	}
}
