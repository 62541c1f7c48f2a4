/*
 * Keeps columns in a StringList keyed by column name, readable by position or by name.
 */
package br.framework.classes.helpers;

import java.io.Serializable;

public class ColumnCollection implements Serializable {

  private static final long serialVersionUID = 443458793133234457L;

  private StringList itens = new StringList();

  public void add(Column col) {
    itens.addObject(col.getName(), col);
  }

  public Column get(Integer index) {
    return (Column) itens.getObject(index);
  }

  public void quickSort() {
    itens.quickSort();
  }

  public Integer size() {
    return itens.size();
  }

  public Column get(String name) {
    StringList.ObjStringItem obj = itens.get(name);
    Column col = null;
    // A name with no entry gives a null Column, not an exception.
    if (obj != null) {
      col = (Column) obj.getObj();
    }


    return col;
  }


}
