package br.framework.classes.DataBase;

import br.framework.classes.helpers.StringList;

import java.io.Serializable;

/**
 * Colecao de campos de uma entidade de dados.
 */
public class FieldCollection implements Serializable {
    private static final long serialVersionUID = 489453433413399457L;
    
    private StringList itens;
    private Boolean isSorted;
    
    public FieldCollection() {
        itens=new StringList();
        isSorted=false;
    }
    
    /**
     * Total de campos adicionados
     * @return 
     */
    public Integer Size() {
        return itens.size();
    }
    
    /**
     * Adiciona um novo campo
     * @param field 
     */
    public void add(EntityField field) {
        itens.addObject(field.getFieldName().toLowerCase(), field);
        isSorted=false;
    }
    
    /**
     * Ordena os campos
     */
    public void sort() {
        if (!isSorted) {
            itens.quickSort();
            isSorted=true;
        }
    }
    
    /**
     * Recupera o campo pelo indice
     * @param index
     * @return 
     */
    public EntityField get(Integer index) {
        EntityField ResultField=null;
        
        StringList.ObjStringItem item = itens.get(index);
        if (item!=null) {
            ResultField=(EntityField)item.getObj();
        }
        
        return ResultField;
    }
    
    /**
     * Limpa as informacoes dos campos
     */
    public void clear() {
        this.itens.clear();
    }
    
    /**
     * Recupera o campo pelo nome
     * @param name
     * @return 
     */
    public EntityField getByName(String name) {
        EntityField ResultField=null;
        sort();
        
        StringList.ObjStringItem item=itens.get(name.toLowerCase());
        if (item!=null) {
            ResultField=(EntityField)item.getObj();
        }
        
        return ResultField;
    }
    
    /**
     * Indica se o campo existe nesta colecao.
     * @param name
     * @return 
     */
    public Boolean hasField(String name) {
        Boolean result=false;
        EntityField Field=getByName(name);
        if (Field!=null) {
            // se achou a coluna
            result=true;
        }
        
        return result;
    }
}
