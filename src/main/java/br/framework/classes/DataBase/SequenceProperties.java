/*
 * Describes one database sequence by name, first value and step, set in the constructor and only
 * read afterwards. The tests pass it to addSequence and to the connection calls that read and set
 * sequence values.
 */
package br.framework.classes.DataBase;

import java.io.Serializable;

public class SequenceProperties implements Serializable {

	private static final long serialVersionUID = 4894534373133234459L;

	private String name;

	private Integer startValue;

	private Integer incrementValue;

	public SequenceProperties(String name, Integer startValue, Integer incrementValue) {
		this.name = name;
		this.startValue = startValue;
		this.incrementValue = incrementValue;
	}

	public String getName() {
		return this.name;
	}

	public Integer getStartValue() {
		return this.startValue;
	}

	public Integer getIncrementValue() {
		return this.incrementValue;
	}
}
