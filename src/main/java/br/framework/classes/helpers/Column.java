package br.framework.classes.helpers;

import java.io.Serializable;

/**
 * A column of a DataTable or an IndexList; an index column gets an Index in the IndexList.
 */
public class Column implements Serializable {

  private static final long serialVersionUID = 443458793133234459L;

  private String name;

  private Boolean index;

  public Column(String name, Boolean isIndex) {
    this.name = name;
    this.index = isIndex;
  }

  public String getName() {
    return name;
  }

  public Boolean isIndex() {
    return index;
  }
}
