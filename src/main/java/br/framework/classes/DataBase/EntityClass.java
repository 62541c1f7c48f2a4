/*
 * Holds the query state of one data entity: a month, the pending operation, the where, group by
 * and order by condition strings, a modification flag and a foreign-key switch. The constructor
 * first asks EntityManager to build attributes for the instance, then calls the overridable
 * setupFields hook, and only afterwards sets the two flags. Subclasses describe their table fields
 * by overriding setupFields. EntityField reports changes back through setHasModify.
 */
package br.framework.classes.DataBase;

import br.framework.classes.helpers.Types;
import br.framework.interfaces.IEntityClass;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Superclasse que encapsula os dados de uma entidade de dados do sistema.
 */
public class EntityClass implements IEntityClass {
    private Date month;
    /**
     * A new entity is treated as an insert until setOperation changes it.
     */
    private Types.Operations operation = Types.Operations.Insert;
    private String condition;
    private String groupByCondition;
    private String orderByCondition;
    private Boolean hasModify;
    private Boolean enabledForeignKeys;
    
    public EntityClass() {
        // Both calls run inside this superclass constructor, so field initializers declared in a
        // subclass have not yet run when setupFields executes.
        buildAttributes();
        setupFields();
        // Assigned after both calls, so every entity starts unmodified and with foreign keys
        // enabled, even if setupFields set these flags.
        hasModify = false;
        enabledForeignKeys = true;
    }
    
    private void buildAttributes() {
        try {
            // Any exception is logged at SEVERE and swallowed, so construction still goes on to
            // setupFields when attribute building fails.
            EntityManager.buildAttributes(this);
        } catch (Exception ex) {
            Logger.getLogger(EntityClass.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    @Override
    public Date getMonth() {
        return month;
    }

    @Override
    public void setMonth(Date Month) {
        month=Month;
    }

    @Override
    public Types.Operations getOperation() {
        return operation;
    }

    @Override
    public void setOperation(Types.Operations Operation) {
        operation = Operation; 
    }
    
    @Override
    public void setCondition(String Condition) {
        condition=Condition;
    }

    @Override
    public String getCondition() {
        return condition;
    }
    
    @Override
    public void setGroupByCondition(String Condition) {
        groupByCondition=Condition;
    }
    
    @Override
    public void setOrderByCondition(String Condition) {
        orderByCondition=Condition;
    }
    
    @Override
    public String getGroupByCondition() {
        return groupByCondition;
    }
    
    @Override
    public String getOrderByCondition() {
        return orderByCondition;
    }
    
    /**
     * Called exactly once per instance, from the constructor, after EntityManager.buildAttributes.
     */
    @Override
    public void setupFields() {
        // Sobrescrever este metodo nas classes inferiores para criar os campos da tabela de dados
    }

    /**
     * Indica se houve modificao nos campos
     * @param hasModify 
     */
    @Override
    public void setHasModify(Boolean hasModify) {
        // EntityField.setHasModification calls this on its owning entity, passing false in place
        // of null, so a field change marks the whole entity.
        this.hasModify = hasModify;
    }
    
    /**
     * Indica se houve modificao nos campos
     * @return 
     */
    @Override
    public Boolean hasModify() {
        return hasModify;
    }
    
    public Boolean getEnabledForeignKeys() {
        return enabledForeignKeys;
    }
    public void setEnabledForeignKeys(Boolean enabledForeignKeys) {
        this.enabledForeignKeys = enabledForeignKeys;
    }
}
