/*
 * A cursor over a DataTable, driven by an Index that maps keys to row positions. In Default mode
 * it walks the contiguous run of index entries that share one key. In Distinct mode it walks every
 * entry of a distinct index built from the given one and exposes each entry's key as the current
 * key. next() must succeed before getKey or any as* accessor, which read the named column's cell
 * in the row that the current entry points to.
 */
package br.framework.classes.helpers;

import br.framework.exceptions.IndexOutOfRangeException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;

public class CursorIndex implements Serializable {
  private static final long serialVersionUID = 44348973133234457L;

  public enum CursorType {
    Distinct,
    Default
  };

  protected String key;
  protected DataTable table;
  protected Index index;
  /**
   * Position in the index, kept just before the next entry to read, so each next() moves one step
   * forward.
   */
  private Integer currentIndex;
  private CursorType type;
  /**
   * Becomes true once next() lands on an entry. It is never reset, so it stays true even after
   * next() returns false.
   */
  private Boolean read = Boolean.FALSE;
  
  public CursorIndex(DataTable table, Index index, String key) {
    this.key = key;
    this.index = index;
    this.table = table;
    // process() reads key and index, so both are assigned first.
    process();
    this.type = CursorType.Default;
  }
    
  public CursorIndex(DataTable table, Index index, Boolean distinct) {
    this.table = table;
    buildDistinct(index);
    this.type = CursorType.Distinct;
  }
  
  private void buildDistinct(Index index) {
    this.index = index.buildDistinct();
    this.currentIndex = -2;
    if (this.index.size() >= 0) {
      this.currentIndex = -1;
    }
  }
  
  private void process() {
    // Walks back from the found position to just before the first entry with this key. With keys
    // [a,b,b,c] and key b, if getIndex gives 2, then 2 and 1 match and 0 does not, so currentIndex
    // becomes 0 and next() reads positions 1 and 2.
    Integer position = index.getIndex(key);

    if (position != -1) {
      String currentkey = index.getKey(position);
      while (key.equals(currentkey)) {
        position--;
        if (position > -1) {
          currentkey = index.getKey(position);
        } else if (position == -1) {
          currentkey = null;
        }
      }
    }

    this.currentIndex = position;
  }

  public Boolean next() {
    Integer position = currentIndex + 1;
    Boolean valid = (position > -1 && position < index.size());
    if (valid) {
      String currentkey = "";
      if (type.equals(CursorType.Default)) {
        currentkey = index.getKey(position);
        // The first entry with a different key ends the run. currentIndex stays on the last match,
        // so further calls keep returning false.
        valid = key.equals(currentkey);
        if (valid) {
          currentIndex = position;
          read = Boolean.TRUE;
        }
      } else if (type.equals(CursorType.Distinct)) {
        if (currentIndex == -2)  {
          position = 0;
        }

        currentIndex = position;
        read = Boolean.TRUE;
        currentkey = index.getKey(currentIndex);
        // In Distinct mode the cursor's key follows the entry it is on.
        this.key = currentkey;
      }
    }

    return valid;
  }


  public void saveToFile(String fileName) throws FileNotFoundException, IOException {
    StringList fileText = new StringList();

    if (index.isDistinct()) {
      fileText.add("Cursor distinto") ;
    }

    for (Integer i = 0; i < index.size();i++) {
      IndexValue idxValue = index.getIndexValue(i);
      // Each entry is written as "[key - index value]", one line per entry, after an optional
      // header line for a distinct index.
      String line = "["+idxValue.getKey()+" - " + idxValue.getIndex().toString()+"]";
      fileText.add(line);
    }

    fileText.saveToFile(fileName)  ;
  }

  public String getKey() throws IndexOutOfRangeException {
    if (!read) {
      throw new IndexOutOfRangeException("É necessário executar método Next() para iniciar a leitura ou para iterar o cursor!");
    }

    return key;
  }

  /*
    Busca o valor requerido e retorna-o como um objeto
  */
  public Object asObject(String columnName) throws IndexOutOfRangeException {
    Object obj = null;

    if (!read) {
      throw new IndexOutOfRangeException("É necessário executar método Next() para iniciar a leitura ou para iterar o cursor!");
    } else {
      // Turns the index entry into a row position in the table before the column is looked up. A
      // missing cell yields null.
      Integer indexPosition = index.get(currentIndex);
      DataCell cell = table.columnByName(indexPosition, columnName);
      obj = null;
      if (cell != null) {
        obj = cell.getDataValue();
      }
    }

    return obj;
  }

  public String asString(String columnName)  throws IndexOutOfRangeException {
    Object obj = asObject(columnName);
    // These are plain casts: a stored value of another type raises ClassCastException.
    return (String) obj;
  }

  public Integer asInteger(String columnName) throws IndexOutOfRangeException {
    Object obj = asObject(columnName);
    return (Integer) obj;
  }

  public Boolean asBoolean(String columnName) throws IndexOutOfRangeException {
    Object obj = asObject(columnName);
    return (Boolean) obj;
  }

  public BigDecimal asBigDecimal (String columnName) throws IndexOutOfRangeException {
    Object obj = asObject(columnName);
    return (BigDecimal) obj;
  }

  public Double asDouble(String columnName) throws IndexOutOfRangeException {
    Object obj = asObject(columnName);
    return (Double) obj;
  }

  public byte [] asByteArray(String columnName)throws IndexOutOfRangeException {
    Object obj = asObject(columnName);
    return (byte[]) obj;
  }
}
