package br.framework.classes.helpers;

import br.framework.exceptions.IndexOutOfRangeException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;

/**
 * Holds pairs of key and record number in a StringList: the key is the string and the record
 * number is the attached object. Every index built through the public constructor also owns a
 * distinct companion index.
 */
public class Index implements Serializable {

	private static final long serialVersionUID = 443498773133234457L;

	private String name;
	private StringList itens;
	private Index distinctItens;
	private Boolean isDistinct;
	private Integer sizeAfterBuildDistinct;

	/*
	 * Parametros: Interno: 
	 * - isDistinct - indica que o objeto está sendo usado para controlar o 
	 * indice distinto, pois todo indice tem esse mesmo objeto internamente. Não pode haver 
	 * recursividade infinita.
	 * 
	 */
	private Index(String name, Boolean isDistinct) {
		buildAttributes(name, isDistinct);
	}

	/*
	 * Parametros: Externo: 
	 * name - nome do indice. Deve ter um nome. 
	 * Todo indice possui indice distinto.
	 * 
	 */
	public Index(String name) {
		buildAttributes(name, false);
	}

	private void buildAttributes(String name, Boolean isDistinct) {
		this.name = name;
		this.itens = new StringList();
		this.isDistinct = isDistinct;
		// Only a non-distinct index gets a companion, so the companion's own distinctItens stays
		// null. clear() checks isDistinct before touching it for that reason.
		if (!isDistinct)
			this.distinctItens = new Index(this.name + ".Distinct", true);
		sizeAfterBuildDistinct = 0;
	}

	// Cria uma lista distinta dos elementos.
	public Index buildDistinct() {
		// Rebuilds only when the index has grown since the last build or clear. Otherwise the cached
		// companion is returned as it is.
		if (!isDistinct && sizeAfterBuildDistinct < size()) {
			if (distinctItens.size() > 0) {
				distinctItens.clear();
			}

			// Only adjacent repeats are collapsed, so each key appears once only if the index is
			// already sorted. For example, sorted keys A, A, B, B yield A, B.
			String lastKey = null;
			for (Integer i = 0; i < size(); i++) {
				IndexValue idxValue = getIndexValue(i);
				String key = this.getKey(i);
				// The first entry seeds lastKey and is added here. The check below then sees the
				// same key and skips it.
				if (lastKey == null) {
					lastKey = idxValue.getKey();
					// Distinct entries carry record number 0; only their key is meaningful.
					IndexValue idxVal = new IndexValue(lastKey, 0);
					distinctItens.add(idxVal);
				}
				if (!key.equals(lastKey)) {
					IndexValue idxVal = new IndexValue(key, 0);
					distinctItens.add(idxVal);
					lastKey = key;
				}
			}
			this.sizeAfterBuildDistinct = this.size();

			// ordena o índice
			if (distinctItens.size() > 0) {
				distinctItens.quickSort();
			}

		}

		return distinctItens;
	}

	// remove todos os elementos da lista
	public void clear() {
		this.itens.clear();
		sizeAfterBuildDistinct = 0;
		if (!this.isDistinct) {
			this.distinctItens.clear();
		}
	}

	// ordena a lista com base na chavel de ordenação
	public void quickSort() {
		if (this.size() > 0)
			this.itens.quickSort();
	}

	// salva informação no arquivo em disco
	public void saveToFile(String fileName) throws FileNotFoundException,
			IOException {
		this.itens.saveToFile(fileName);
	}

	// número de elementos na lista
	public Integer size() {
		return this.itens.size();
	}

	public String getKey(Integer index) {
		return this.itens.getString(index);
	}

	// retorna o número do registro em função do número da lista.
	public Integer get(Integer index) throws IndexOutOfRangeException {

		if (index < 0 || index >= this.itens.size()) {
			throw new IndexOutOfRangeException("Lista não possui o índice: "
					+ index.toString());
		}

		// Returns -1 when no record number is stored at that position.
		Integer ret = -1;

		Object obj = this.itens.getObject(index);
		if (obj != null) {
			ret = (Integer) this.itens.getObject(index);
		}

		return ret;
	}

	// retorna a posição na lista em função da chave.
	public Integer getIndex(String key) {
		return this.itens.getIndex(key);
	}

	// retorna o número do registro em função da chave.
	public Integer getByKey(String key) {
		StringList.ObjStringItem obj = this.itens.get(key);

		// Returns -1 when the key is not in the list.
		Integer index = -1;
		if (obj != null) {
			index = (Integer) obj.getObj();
		}

		return index;
	}

	// adiciona elemento a lista
	public void add(IndexValue value) {
		String key = value.getKey();
		Integer index = value.getIndex();
		this.itens.addObject(key, index);
	}

	public IndexValue getIndexValue(Integer index) {
		String key = this.itens.getString(index);
		Integer value = (Integer) this.itens.getObject(index);
		return new IndexValue(key, value);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public StringList getItens() {
		return itens;
	}

	public void setItens(StringList itens) {
		this.itens = itens;
	}

	public Boolean isDistinct() {
		return isDistinct;
	}

	public void setIsDistinct(Boolean isDistinct) {
		this.isDistinct = isDistinct;
	}

}
