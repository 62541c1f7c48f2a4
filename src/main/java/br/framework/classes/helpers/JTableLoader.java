/*
 * Copies a JDBC result set into a Swing JTable by loading it into a DataTable, then appending each
 * row's cell values, in cell order, to the grid's DefaultTableModel.
 */
package br.framework.classes.helpers;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class JTableLoader {

    private void loadGrid(JTable grid, ResultSet res) throws
            IOException, SQLException {
        // A null result set leaves the grid untouched.
        if (res != null) {
            DataTable dt = new DataTable();
            dt.loadFromResultSet(res);
            this.createHeader(dt, grid);

            // Read after createHeader, so when rows exist this is the new model carrying the
            // loaded column names.
            DefaultTableModel model = (DefaultTableModel) grid.getModel();

            for (int i = 0; i < dt.getDataRowCount(); i++) {
                DataRow row = dt.getDataRow(i);
                Vector arrayObject = new Vector();
                for (int j = 0; j < row.getDataCellCount(); j++) {
                    DataCell cell = row.getDataCell(j);
                    arrayObject.add(cell.getDataValue());
                }
                model.addRow(arrayObject);
            }

        }
    }

    private void createHeader(DataTable dt, JTable grid) {
        // Column names come from the first row, so an empty result leaves the grid's existing
        // model and columns in place.
        if (dt.getDataRowCount() > 0) {
            DataRow row = dt.getDataRow(0);
            Vector headerObject = new Vector();
            for (int i = 0; i < row.getDataCellCount(); i++) {
                DataCell cell = row.getDataCell(i);
                headerObject.add(cell.getName());
            }
            DefaultTableModel model = new DefaultTableModel(new Vector(), headerObject);
            grid.setModel(model);
        }
    }

}
