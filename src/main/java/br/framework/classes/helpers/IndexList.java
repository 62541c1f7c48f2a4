/*
 * Keeps rows in a DataTable and, for each index column, an Index that maps the cell's text value
 * to its row number, so cursors can reach rows by key. Rows are cloned from a model row built
 * either from a column list or from result-set metadata. Indexes are rebuilt lazily: createRow and
 * clear mark the list unsorted, and sortIndexes, run by the result-set constructor and before each
 * createCursor lookup, refills and sorts them. Editing a row fetched through get does not mark the
 * list unsorted.
 */
package br.framework.classes.helpers;

import java.io.IOException;
import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IndexList implements Serializable {

	private static final long serialVersionUID = 443453434133234457L;

	private DataTable table;
	private Indexes indexes;
	private DataRow modelRow;
	private Boolean isSorted = false;

	public IndexList(ColumnCollection indexColumns) {

		this.table = new DataTable(indexColumns);
		this.indexes = new Indexes();
		this.createIndexes(indexColumns);
	}

	public IndexList(ResultSet res, ColumnCollection indexColumns) throws SQLException {
		try {
			ResultSetMetaData resMetaData = res.getMetaData();
			DataRow row = DataTable.getDataRowFromMetadata(resMetaData);
			table = new DataTable(row);
			// Kept so createRow can clone a row with the same cells as the loaded columns.
			modelRow = row;
			indexes = new Indexes();
			this.loadFromResultSet(res, indexColumns);
		} catch (SQLException ex) {
			Logger.getLogger(IndexList.class.getName()).log(Level.SEVERE, null,
					ex);
			throw ex;
		}

	}

	private void loadFromResultSet(ResultSet res, ColumnCollection indexColumns) throws SQLException {
		try {
			table.loadFromResultSet(res);

			DataRow row = this.table.getModelRow();
			// get(name) is a binary search, so the columns are sorted first.
			indexColumns.quickSort();
			for (Integer i = 0; i < row.getDataCellCount(); i++) {
				DataCell cell = row.getDataCell(i);
				String name = cell.getName();
				Column col = indexColumns.get(name);
				// Result-set columns absent from indexColumns, or present but not flagged as
				// index, get no Index.
				if (col != null) {
					if (col.isIndex()) {
						Index idx = new Index(name);
						this.indexes.add(idx);
					}
				}
			}

			this.sortIndexes();

		} catch (IOException ex) {
			Logger.getLogger(IndexList.class.getName()).log(Level.SEVERE, null,
					ex);
		} catch (SQLException ex) {
			Logger.getLogger(IndexList.class.getName()).log(Level.SEVERE, null,
					ex);
			throw ex;
		}
	}

	private void createIndexes(ColumnCollection columns) {
		this.modelRow = new DataRow();

		for (Integer i = 0; i < columns.size(); i++) {
			Column column = columns.get(i);
			String name = column.getName();
			if (column.isIndex()) {
				this.createIndex(name);
			}

			DataCell cell = modelRow.addDataCell();
			cell.setName(name);
			cell.setDisplayName(name);

		}
	}

	public Integer size() {
		return table.getDataRowCount();
	}

	private void createIndex(String name) {
		Index index = new Index(name);
		indexes.add(index);
	}

	public DataRow get(Integer index) {
		return this.table.getDataRow(index);
	}

	public DataRow createRow() {
		this.isSorted = false;
		DataRow row = this.modelRow.cloneDataRow();
		return this.table.addDataRow(row);
	}

	public Boolean isEmpty() {
		return this.table.isEmpty();
	}

	public void clear() {
		this.isSorted = false;
		this.table.clear();
		this.indexes.clear();
	}

	public void sortIndexes() {
		if (!this.isSorted) {
			// Empties each registered Index but keeps every one in the collection, so the loops
			// below refill the same Index objects.
			this.indexes.clear();
			for (Integer i = 0; i < table.getDataRowCount(); i++) {
				for (Integer j = 0; j < indexes.size(); j++) {
					Index index = indexes.get(j);
					String name = index.getName();
					DataCell cell = table.columnByName(i, name);
					// The key is the cell's text form and the value is the row number: rows 0 and
					// 1 holding "b" and "a" give ("b",0),("a",1), which sort to ("a",1),("b",0). A
					// null value in an indexed cell fails here.
					String value = cell.getDataValue().toString();
					IndexValue idxValule = new IndexValue(value, i);
					index.add(idxValule);
				}
			}
			this.indexes.quickSort();
			for (Integer i = 0; i < this.indexes.size(); i++) {
				Index index = this.indexes.get(i);
				index.quickSort();
			}
			this.isSorted = true;
		}
	}

	public CursorIndex createCursor(String indexName, String key) {
		if (!this.isSorted) {
			this.sortIndexes();
		}
		Index index = this.indexes.get(indexName);
		return new CursorIndex(this.table, index, key);
	}

	public CursorIndex createCursor(String indexName, Boolean distinct) {
		if (!this.isSorted) {
			this.sortIndexes();
		}
		Index index = this.indexes.get(indexName);
		return new CursorIndex(this.table, index, distinct);
	}

	public void saveToFile(String fileName) throws IOException {
		table.saveToFile(fileName);
	}

}
