package br.framework.classes.helpers;

import java.io.Serializable;

/*
    Define a célula e seus atributos
 */
public class DataCell implements Serializable {

  private static final long serialVersionUID = 443897373133234457L;
  private String displayName;
  private String name;
  private Object dataValue;
  
  public DataCell() {
    
  }
  
  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Object getDataValue() {
    return dataValue;
  }

  public void setDataValue(Object dataValue) {
    this.dataValue = dataValue;
  }
    
  /**
   * Copies the three fields. The clone shares the same value object rather than a copy of it.
   */
  public DataCell cloneDataCell() {
    DataCell cCell = new DataCell();
    cCell.setDataValue(getDataValue());
    cCell.setDisplayName(getDisplayName());
    cCell.setName(getName());
    return cCell;
  }
  
   /**
    * Shows the value, so each saved row carries its own values. An unset value appears as "null".
    */
   public String toString() {
    return String.valueOf(dataValue);
  }
}
