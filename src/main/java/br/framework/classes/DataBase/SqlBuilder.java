package br.framework.classes.DataBase;

import br.framework.classes.helpers.Types;

/**
 * Classe para criacao de comandos SQL na base de dados.
 */
public class SqlBuilder {
    private String sql;
    private Boolean hasField;
    private Boolean hasCriteria;
    private Types.DataBase dataBaseType;
    private Integer limit;
    
    public SqlBuilder(Types.DataBase dataBaseType) {
        this.dataBaseType=dataBaseType;
        this.sql="";
        this.hasField=false;
        this.hasCriteria=false;
        this.limit=-1;
    }
    
    /**
     * Adiciona um campo, passando as condicoes que ele deve atender como, agregados, alias, etc.
     * @param fieldStatment
     * @return 
     */
    public SqlBuilder addField(String fieldStatment) {
        if (hasField) {
            this.sql+=", ";
        }
        hasField=true;
        
        this.sql+=" "+fieldStatment;
        
        return this;
    }
    
    /**
     * Adiciona o comando SELECT
     * @return 
     */
    public SqlBuilder addSelect() {
        this.sql+="select ";
        return this;
    }
    
    /**
     * Adiciona a cláusula FROM
     * @param table
     * @return 
     */
    public SqlBuilder addFrom(String table) {
        if (!hasField) {
            this.sql+=" * ";
        }
        
        this.sql+=" FROM "+table;
        return this;
    }
    
    /**
     * Adiciona Join à Instrução SQL.
     * @param joinType
     * @return 
     */
    public SqlBuilder addJoin(String joinTable,Types.JoinType joinType) {
        if (joinType==Types.JoinType.FullOuterJoin) {
            this.sql+=" FULL OUTER JOIN ";
        }else if (joinType==Types.JoinType.InnerJoin) {
            this.sql+=" INNER JOIN ";
        }else if (joinType==Types.JoinType.Join) {
            this.sql+=" JOIN ";
        }else if (joinType==Types.JoinType.LeftJoin) {
            this.sql+=" LEFT JOIN ";
        }else if (joinType==Types.JoinType.LeftOuterJoin) {
            this.sql+=" LEFT OUTER JOIN ";
        }else if (joinType==Types.JoinType.RightJoin) {
            this.sql+=" RIGHT JOIN ";
        }else if (joinType==Types.JoinType.RightOuterJoin) {
            this.sql+=" RIGHT OUTER JOIN ";
        }
        
        this.sql+=joinTable;
        
        return this;
    }
    
    /**
     * Acrescenta a condição do JOIN Adicionado
     * @param condition
     * @return 
     */
    public SqlBuilder addJoinCondition(String condition) {
        this.sql+=" ON "+condition;
        return this;
    }
    
    /**
     * Ordenação dos registros a serem trazidos pela da Instrução SQL.
     * @param orderBy
     * @param descending
     * @return 
     */
    public SqlBuilder addOrderBy(String orderBy,Boolean descending) {
        this.sql+=" ORDER BY "+orderBy;
        if (descending) {
            this.sql+=" DESC";
        }
        
        return this;
    }
    
    public SqlBuilder addCriteria(String criteria) {
        this.sql+=(hasCriteria ? " AND " : " WHERE ")+criteria;
        hasCriteria=true;
        
        return this;
    }
    
    public SqlBuilder addLimit(Integer limit) {
        this.limit=limit;
        
        return this;
    }
}
