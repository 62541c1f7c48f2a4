/*
 * A row of DataCells held twice: in a list in insertion order for positional access, and in a
 * StringList keyed by cell name for lookup. Because cells may be named after they are added, name
 * lookup sorts the StringList lazily. cellByName first re-files every entry under its cell's
 * current name and sorts whenever the row is flagged unsorted.
 */
package br.framework.classes.helpers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataRow  implements Serializable {
  private static final long serialVersionUID = 443484673133234457L;

  private List<DataCell> dataCells = new ArrayList<DataCell>();
  private StringList cells = new StringList();
  /**
   * Cleared by each add, so the next cellByName re-files the names and sorts again.
   */
  private Boolean isSortedCells = Boolean.FALSE;

  public DataCell getDataCell(Integer index) {
    return dataCells.get(index);
  }
  
  public DataCell addDataCell() {
    DataCell cell = new DataCell();
    add(cell);
    return cell;
  }
  
  public Integer getDataCellCount() {
    return dataCells.size();
  }
  
  private void add(DataCell cell) {
    dataCells.add(cell);
    // The cell may get its name later: sortCells files it again under its name by then.
    cells.addObject(cell.getName(), cell);
    isSortedCells = false;
  }
  
  public void sortCells() {
    for (int i = 0; i < cells.size(); i++) {
      // Refreshes each entry's string to its cell's current name before sorting, so names set
      // after add are the ones searched.
      cells.setString(((DataCell) cells.getObject(i)).getName(), i);
    }
    cells.quickSort();
    isSortedCells = true;
  }
  
  public String toString() {
    String text = "";

    for (Integer i = 0; i < cells.size();i++) {
      String sep = ", ";
      if (i == cells.size() - 1) {
        sep = "";
      }

      // Follows StringList order, which is sorted by name once sortCells has run and insertion
      // order before that.
      DataCell cell = (DataCell) cells.getObject(i);
      text = text + cell.toString()+sep;
    }

    return text;
  }

  public DataRow cloneDataRow() {
    DataRow row = new DataRow();
    for (int i = 0; i < getDataCellCount(); i++) {
      DataCell cell = getDataCell(i).cloneDataCell();
      // The copies come in insertion order through add, so the new row starts unsorted.
      row.add(cell);
    }

    return row;
  }
  
  
  public DataCell cellByName(String name) {
    if (!isSortedCells) {
      sortCells();
    }
    StringList.ObjStringItem obj = cells.get(name);
    DataCell cell = null;
    if (obj != null) {
      cell = (DataCell) obj.getObj();
    }

    return cell;
  }

  public Boolean isSortedCells() {
    return isSortedCells;
  }

  public void setIsSortedCells(Boolean isSortedCells) {
    this.isSortedCells = isSortedCells;
  }
}
