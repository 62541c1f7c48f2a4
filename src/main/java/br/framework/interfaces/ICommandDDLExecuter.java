package br.framework.interfaces;

import br.framework.classes.DataBase.EntityField;
import br.framework.classes.DataBase.SequenceProperties;
import br.framework.classes.DataBase.TableProperties;
import br.framework.classes.DataBase.ViewProperties;
import br.framework.exceptions.CreateIndexException;
import br.framework.exceptions.TableNotFound;

/**
 * Only addField and the name-based createIndex declare checked failures. User methods report
 * success as a Boolean, and run may throw anything.
 */
public interface ICommandDDLExecuter {

    public void addTable(TableProperties table);

    public void addField(EntityField field) throws TableNotFound;

    /**
     * This overload works from a field object and takes a unique flag. The other works from index,
     * table and column names and declares CreateIndexException.
     */
    public void createIndex(EntityField entityField, String indexName, Boolean unique);

    public void createIndex(String indexName, String tableName, String fields)throws CreateIndexException;
  
    public void addSequence(SequenceProperties sequence);

    public void dropSequence(String sequenceName);

    public void addView(ViewProperties view);

    public void dropView(String viewName);

    public Boolean createUser(String userName, String password);

    public Boolean dropUser(String userName);

    public Boolean alterPassword(String userName, String password);

    public void addCustomCommand(String command);
    
    /**
     * keepIndexes is a Boolean object, so passing null compiles.
     */
    public void run(Boolean keepIndexes) throws Exception;

}
