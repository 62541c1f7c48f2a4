/*
 * Indexes the given fields by field name in a StringList that is sorted once after loading, so
 * get(name) returns the Field stored under that name.
 */
package br.framework.classes.helpers;

import java.io.Serializable;
import java.lang.reflect.Field;

/*
  Classe de atributos para uma classe, indexados pelo nome do membro
*/
public class AttributeCollection  implements Serializable {
  private static final long serialVersionUID = 443453437853234457L;
  private StringList attributes = new StringList();

  public AttributeCollection(Field[] attributes) {
    load(attributes);
    // Sorting runs only after every field has been added.
    this.attributes.quickSort();
  }

  public Field get(String name) {
    return (Field) this.attributes.get(name).getObj();
  }

  private void load(Field[] attributes) {
    for(Field field : attributes) {
      this.attributes.addObject(field.getName(), field);
    }
  }
}
