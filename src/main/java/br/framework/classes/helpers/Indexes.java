/*
 * Holds Index objects in a StringList keyed by index name. It offers positional access, lookup by
 * name that returns null when absent, and sorting by name. Its clear empties every Index while
 * keeping each one registered.
 */
package br.framework.classes.helpers;

import java.io.Serializable;

public class Indexes implements Serializable {

	private static final long serialVersionUID = 4434534373165234457L;

	private StringList itens;

	public Indexes() {
		itens = new StringList();
	}

	public Integer size() {
		return itens.size();
	}

	public void add(Index index) {
		itens.addObject(index.getName(), index);
	}

	public Index get(Integer index) {
		return (Index) itens.getObject(index);
	}

	public Index get(String name) {
		Index index = null;
		StringList.ObjStringItem obj = itens.get(name);

		if (obj != null) {
			index = (Index) obj.getObj();
		}
		return index;
	}

	public void clear() {
		for (Integer i = 0; i < this.size(); i++) {
			Index index = this.get(i);
			index.clear();
		}
	}

	public void quickSort() {
		itens.quickSort();
	}
}
