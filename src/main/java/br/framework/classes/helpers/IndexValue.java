package br.framework.classes.helpers;

import java.io.Serializable;

/**
 * One entry of an Index: the key and the number of the record it points to.
 */
public class IndexValue implements Serializable {

	private static final long serialVersionUID = 443498773133234458L;

	private String key;

	private Integer index;

	public IndexValue(String key, Integer index) {
		this.key = key;
		this.index = index;
	}

	public String getKey() {
		return key;
	}

	public Integer getIndex() {
		return index;
	}
}
