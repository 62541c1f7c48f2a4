package br.framework.classes.DataBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Colecao de tabelas.
 */
public class TableCollection implements Serializable {
    private static final long serialVersionUID = 4823534373133234457L;
    
    private List<TableProperties> tables;
    
    public TableCollection() {
        this.tables=new ArrayList<>();
    }
    
    /**
     * Adiciona uma nova tabela.
     * @param table 
     */
    public void add(TableProperties table) {
        this.tables.add(table);
    }
    
    /**
     * Limpa todas as tabelas da lista.
     */
    public void clear() {
        this.tables.clear();
    }
    
    /**
     * Recupera a quantidade de tabelas da lista.
     * @return 
     */
    public Integer size() {
        return this.tables.size();
    }
    
    /**
     * Recupera a tabela pelo índice.
     * @param index
     * @return 
     */
    public TableProperties getTable(Integer index) {
        return this.tables.get(index);
    }
    
    /**
     * Recupera a tabela pelo nome
     * @param tableName
     * @return 
     */
    public TableProperties getTable(String tableName) {
        TableProperties table=null;
        
        for (TableProperties properties : tables) {
            String Name = properties.getTableName();
            if (Name.equalsIgnoreCase(tableName)) {
                table=properties;
            }
        }
        
        return table;
    }
    
    /**
     * Indica se a tabela ja esta adicionada.
     * @param tableName
     * @return 
     */
    public Boolean isTableAdded(String tableName) {
        Boolean result=false;
        
        TableProperties table=getTable(tableName);
        result=(table!=null);
        
        return result;
    }
}
