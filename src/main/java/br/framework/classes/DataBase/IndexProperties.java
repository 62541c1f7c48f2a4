/*
 * Holds the description of one database index: its name, the indexed field, the table and whether
 * keys must be unique. All values are set once in the constructor, and no method here changes them
 * afterwards.
 */
package br.framework.classes.DataBase;

import java.io.Serializable;

public class IndexProperties implements Serializable {

	private static final long serialVersionUID = 4894534373133234458L;

	private String indexName;

	private String fieldName;

	private Boolean unique;

	private String tableName;

	public IndexProperties(String indexName, String fieldName, Boolean unique, String tableName) {
		this.indexName = indexName;
		this.fieldName = fieldName;
		this.unique = unique;
		this.tableName = tableName;
	}

	public String getIndexName() {
		return this.indexName;
	}

	public String getFieldName() {
		return this.fieldName;
	}

	public Boolean isUnique() {
		return this.unique;
	}

	public String getTableName() {
		return this.tableName;
	}
}
