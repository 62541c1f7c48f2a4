/*
 * Holds query results as a list of DataRow objects whose cells are named after columns. A model
 * row sets the cell layout and is cloned for each new row, while the inner FieldCollection maps
 * column names to the index used to read them. loadFromResultSet builds the model row from
 * result-set metadata when none was given, rebuilds the name map, copies every record into a fresh
 * clone, then pads short rows. getDataRow sorts a row's cells on first access, and saveToFile
 * writes one line per row.
 */
package br.framework.classes.helpers;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataTable implements Serializable {

    private static final long serialVersionUID = 4434534343233234457L;
    /**
     * Name-to-index map kept in a StringList, which is sorted once loading finishes.
     */
    public class FieldCollection implements Serializable {

        private StringList fields;

        /**
         * Metadata errors are logged, not thrown, so a failure part-way leaves only the names read
         * so far, and those are still sorted.
         */
        public FieldCollection(ResultSetMetaData resMetaData) {
            fields = new StringList();
            try {
                load(resMetaData);
            } catch (SQLException ex) {
                Logger.getLogger(DataTable.class.getName()).log(Level.SEVERE, null, ex);
            }
            fields.quickSort();
        }

        public FieldCollection(ColumnCollection ColumnList) {
            fields = new StringList();
            load(ColumnList);
            fields.quickSort();
        }

        /**
         * Indexes here are zero-based positions in the collection, unlike the one-based indexes
         * stored by the metadata loader.
         */
        private void load(ColumnCollection ColumnList) {
            String ColumnName;
            Integer i, Index;
            Integer columnCount = ColumnList.size();
            for (i = 0; i < columnCount; i++) {
                ColumnName = ColumnList.get(i).getName();
                Index = i;
                fields.addObject(ColumnName, Index);
            }
        }

        /**
         * Returns -1 when the name is absent, which loadFromResultSet treats as "no matching
         * column".
         */
        public Integer get(String Name) {
            Integer index = -1;
            StringList.ObjStringItem obj = fields.get(Name);
            if (obj != null) {
                index = (Integer) obj.getObj();
            }
            return index;
        }

        private void load(ResultSetMetaData resMetaData) throws SQLException {
            Integer columnCount;
            String ColumnName;
            Integer Index;
            // A failing column count is logged and treated as zero, leaving the map empty.
            try {
				columnCount = resMetaData.getColumnCount();
			} catch (SQLException ex) {
				columnCount = 0;
                Logger.getLogger(DataTable.class.getName()).log(Level.SEVERE, null, ex);
			}

            // result set columns are 1-based
            for (int i = 1; i <= columnCount; i++) {
                ColumnName = resMetaData.getColumnName(i);
                // Storing the one-based position lets loadFromResultSet pass it straight to
                // ResultSet.getObject.
                Index = i;
                fields.addObject(ColumnName, Index);
            }
        }
    }
    private List<DataRow> rows;

    /**
     * Widest row seen by buildDataTable; it starts at zero and is only ever raised.
     */
    private Integer dataCellCount;
    /**
     * Null until the ColumnCollection constructor or loadFromResultSet builds it, and fieldByName
     * needs it.
     */
    private FieldCollection fieldCollection;
    /**
     * Template cloned by addDataRow(); it stays null after the no-argument constructor until
     * loadFromResultSet fills it.
     */
    private DataRow modelRow;

    /**
     * Leaves both the model row and the name map unset, so addDataRow() can only be used after
     * loadFromResultSet.
     */
    public DataTable() {
        rows = new ArrayList<>();
        dataCellCount = 0;
    }

    public DataTable(DataRow ModelRow) {
        rows = new ArrayList<>();
        modelRow = ModelRow;
        dataCellCount = 0;
    }

    /**
     * Builds the name map and a model row with one cell per column, each cell's name and display
     * name set to the column name.
     */
    public DataTable(ColumnCollection ColumnList) {
        rows = new ArrayList<>();
        dataCellCount = 0;
        fieldCollection = new FieldCollection(ColumnList);
        loadColumns(ColumnList);
    }

    private void loadColumns(ColumnCollection ColumnList) {
        Column Col;
        String Name;
        DataCell Cell;
        modelRow = new DataRow();
        fieldCollection.load(ColumnList);
        Integer i = 0;
        while (i < ColumnList.size()) {
            Col = ColumnList.get(i);
            Cell = getModelRow().addDataCell();
            Name = Col.getName();
            Cell.setDisplayName(Name);
            Cell.setName(Name);
            i++;
        }
    }

    /**
     * Example: columnByName(0, "id") fetches the first row, sorting its cells if needed, then
     * looks up the cell named id.
     */
    public DataCell columnByName(Integer RowIndex, String Name) {
        return getDataRow(RowIndex).cellByName(Name);
    }

    /**
     * Rows added through addDataRow(DataRow) arrive unsorted, so sorting here means every caller
     * gets a row with sorted cells. An index outside the list throws IndexOutOfBoundsException.
     */
    public DataRow getDataRow(Integer Index) {
        DataRow Row = rows.get(Index);
        if (!Row.isSortedCells()) {
            Row.sortCells();
        }
        return Row;
    }

    /**
     * Each new row is a clone of the model row, so it starts with the same cells in the same
     * order.
     */
    public DataRow addDataRow() {
        DataRow Row = getModelRow().cloneDataRow();
        rows.add(Row);
        return Row;
    }

    /**
     * Adds the given row as it is, without checking that its cells match the model row.
     */
    public DataRow addDataRow(DataRow Row) {
        rows.add(Row);
        return Row;
    }

    public Boolean isEmpty() {
        return rows.isEmpty();
    }

    public Integer getDataRowCount() {
        return rows.size();
    }

    private Integer fieldByName(String FieldName) {
        return fieldCollection.get(FieldName);
    }

    /**
     * The first pass finds the largest cell count among all rows; the second appends a single cell
     * to each row shorter than that maximum.
     */
    private void buildDataTable() {
        Integer i;
        DataRow Row;
        for (i = 0; i < getDataRowCount(); i++) {
            Row = getDataRow(i);
            if (dataCellCount < Row.getDataCellCount()) {
                dataCellCount = Row.getDataCellCount();
            }
        }
        for (i = 0; i < getDataRowCount(); i++) {
            Row = getDataRow(i);
            if (dataCellCount > Row.getDataCellCount()) {
                Row.addDataCell();
            }
        }
    }

    public Integer getMaxCells() {
        return dataCellCount;
    }

    /**
     * Only the rows are removed; the model row, the name map and dataCellCount are kept.
     */
    public void clear() {
        rows.clear();
    }

    /**
     * An existing model row is reused, so a table built from a ColumnCollection keeps its own cell
     * layout. Only cells whose names match a result column get database values.
     */
    public void loadFromResultSet(ResultSet res) throws IOException, SQLException {
        ResultSetMetaData resMetaData = null;

        resMetaData = res.getMetaData();
        if (modelRow == null) {
            modelRow = getDataRowFromMetadata(resMetaData);
        }

        // Rebuilt on every call so lookups use the column positions of this result set.
        fieldCollection = new FieldCollection(resMetaData);
        if (getModelRow() != null) {
            try {
                DataRow Row;
                DataCell Cell;
                String Name;
                Integer FieldIndex;
                Object Value = null;

                while (res.next()) {
                    Row = addDataRow();
                    for (int i = 0; i < Row.getDataCellCount(); i++) {
                        Cell = Row.getDataCell(i);
                        Name = Cell.getName();
                        // Matching compares cell names with metadata column names, not labels; for
                        // example, with columns name and id, the cell id gets index 2 and is read
                        // with getObject(2).
                        FieldIndex = fieldByName(Name);
                        Value = null;
                        if (FieldIndex != -1) {
                            Value = res.getObject(FieldIndex);
                        } else {
                            Value = null;
                        }

                        // SQL NULLs and cells with no matching column both become an empty string,
                        // so cells never hold null.
                        if (Value == null) {
                            Value = "";
                        }

                        Cell.setDataValue(Value);
                    }
                    // Rows are sorted as they are filled, so getDataRow does not need to sort them
                    // later.
                    Row.sortCells();
                }
            } catch (SQLException ex) {
                // The exception is logged and rethrown, which skips buildDataTable; rows added
                // before the failure stay in the table.
                Logger.getLogger(DataTable.class.getName()).log(Level.SEVERE, null, ex);
                throw ex;
            }
        }
        buildDataTable();
    }

    /**
     * Each column gives one cell named after the column and displayed with the column label, so
     * aliases appear only as display names. If the column count cannot be read, an empty row is
     * returned.
     */
    public static DataRow getDataRowFromMetadata(ResultSetMetaData resMetaData) throws SQLException {
        DataRow Row = new DataRow();
        Integer columnCount;
        String ColumnLabel, ColumnName;
        DataCell cell;
        try {
			columnCount = resMetaData.getColumnCount();
		} catch (SQLException ex) {
			columnCount = 0;
            Logger.getLogger(DataTable.class.getName()).log(Level.SEVERE, null, ex);
		}

        for (int i = 1; i <= columnCount; i++) {
            ColumnName = resMetaData.getColumnName(i);
            ColumnLabel = resMetaData.getColumnLabel(i);
            cell = Row.addDataCell();
            cell.setDisplayName(ColumnLabel);
            cell.setName(ColumnName);
        }
        return Row;
    }

    /**
     * Rows are read straight from the list without getDataRow, so cells are written in whatever
     * order each row has now; the text of each line comes from DataRow.toString.
     */
    public void saveToFile(String FileName) throws FileNotFoundException, IOException {
        StringList file = new StringList();
        DataRow row;
        Integer i = 0;
        while (i < rows.size()) {
            row = rows.get(i);
            file.add(row.toString());
            i++;
        }
        file.saveToFile(FileName);
    }

    public DataRow getModelRow() {
        return modelRow;
    }
}
