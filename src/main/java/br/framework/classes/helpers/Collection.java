package br.framework.classes.helpers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of Persistent objects of one class, the class JsonManager creates when it reads the list.
 */
public class Collection implements Serializable {

	private static final long serialVersionUID = 443498773133234460L;

	private List<Persistent> itens = new ArrayList<>();

	private Class objectItemType;

	public Collection(Class objectItemType) {
		this.objectItemType = objectItemType;
	}

	public Class getObjectItemType() {
		return objectItemType;
	}

	public void add(Persistent item) {
		itens.add(item);
	}

	public Persistent get(int index) {
		return itens.get(index);
	}

	public int size() {
		return itens.size();
	}
}
