/*
 * Creates or updates a SQLite schema from entity classes. The constructors collect table
 * definitions from an entity package, or from the static tableEntities list, and then add the
 * sequence table. Callers can queue more tables, fields, indexes, sequences, views and raw
 * commands before calling run. run connects, executes the queued commands, drops the registered
 * views and, unless indexes are kept, all indexes. It then creates or alters each table, recreates
 * the views and inserts missing sequence rows. Each created table, and each table that gains
 * columns, is recorded in tabledictionary with one row per column, written through the
 * connection's transaction.
 */
package br.framework.classes.DataBase.Sqlite;

import br.framework.classes.DataBase.EntityField;
import br.framework.classes.DataBase.EntityManager;
import br.framework.classes.DataBase.FieldCollection;
import br.framework.classes.DataBase.IndexProperties;
import br.framework.classes.DataBase.SequenceProperties;
import br.framework.classes.DataBase.Sequences.Fields.Sequence;
import br.framework.classes.DataBase.TableCollection;
import br.framework.classes.DataBase.TableDictionary;
import br.framework.classes.DataBase.TableProperties;
import br.framework.classes.DataBase.Transaction;
import br.framework.classes.DataBase.ViewProperties;
import br.framework.classes.helpers.StringList;
import br.framework.classes.helpers.Types;
import br.framework.exceptions.AlterTableException;
import br.framework.exceptions.AnnotationNotFound;
import br.framework.exceptions.CommandDDLExecuteException;
import br.framework.exceptions.CreateDataBaseException;
import br.framework.exceptions.CreateIndexException;
import br.framework.exceptions.CreateSequenceException;
import br.framework.exceptions.CreateTableException;
import br.framework.exceptions.CreateViewException;
import br.framework.exceptions.DropIndexException;
import br.framework.exceptions.RelationEntityNotFoundException;
import br.framework.exceptions.SQLExecuteException;
import br.framework.exceptions.TableNotFound;
import br.framework.interfaces.ICommandDDLExecuter;
import br.framework.interfaces.IEntityClass;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.CharacterCodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Nothing clears the collected tables, sequences, views or custom commands, so a second call to
 * run on the same instance processes all of them again.
 */
public class SqliteCommandDDLExecuter implements ICommandDDLExecuter, Serializable
{

    private static final long serialVersionUID = 4894534373154334457L;

    /**
     * Holds the tables in the order they were added: loaded entity tables first, then the sequence
     * table, then any added later through addTable.
     */
    private TableCollection tables;

    /**
     * Sequences registered through addSequence; processSequences inserts a row for each one that
     * the connection does not report as existing.
     */
    private List<SequenceProperties> sequences;

    /**
     * Registered views are dropped before the tables are processed and created again afterwards.
     */
    private List<ViewProperties> views;

    private SqliteConnection connection;

    /**
     * Commands run first in run, before views and indexes are touched; dropView queues its DROP
     * VIEW here.
     */
    private StringList customCommands;

    /**
     * Reads table properties from entity classes and column metadata from the database, both using
     * the same connection.
     */
    private EntityManager manager;

    /**
     * Static and shared by every instance; the one-argument constructor reads it when it is
     * called, so classes must be registered before that instance is built.
     */
    public static List<Class> tableEntities;

    static
    {
        tableEntities = new ArrayList<Class>();
    }

    /**
     * Entity classes are found through EntityManager.getEntities using the package name, and the
     * sequence table is then added after them.
     */
    public SqliteCommandDDLExecuter(SqliteConnection connection, String nameOfEntitiesPackage)
    {
        super();
        this.connection = connection;
        this.manager = new EntityManager(this.connection);
        this.customCommands = new StringList();
        this.tables = new TableCollection();
        this.sequences = new ArrayList<SequenceProperties>();
        this.views = new ArrayList<ViewProperties>();
        this.loadEntities(nameOfEntitiesPackage);
        this.addSequenceTable();
    }

    public SqliteCommandDDLExecuter(SqliteConnection connection)
    {
        super();
        this.connection = connection;
        this.manager = new EntityManager(this.connection);
        this.customCommands = new StringList();
        this.tables = new TableCollection();
        this.sequences = new ArrayList<SequenceProperties>();
        this.views = new ArrayList<ViewProperties>();
        // Reads the static list at this moment, so classes added to it later are not seen by this
        // instance.
        this.loadEntities(tableEntities);
        this.addSequenceTable();
    }

    private void loadEntities(String nameOfEntitiesPackage)
    {
        List<Class> classes;
        classes = EntityManager.getEntities(nameOfEntitiesPackage);
        this.loadEntities(classes);
    }

    /**
     * A class may yield several tables, and all of them are appended in order; a null collection
     * means the class produced no table and is skipped.
     */
    private void loadEntities(List<Class> classes)
    {
        Integer i;
        TableCollection tablesFromClass;
        TableProperties table;
        for (Class classe : classes)
        {
            tablesFromClass = this.manager.getTableProperties(classe);
            if (tablesFromClass != null)
            {
                i = 0;
                while (i < tablesFromClass.size())
                {
                    table = tablesFromClass.getTable(i);
                    this.tables.add(table);
                    i++;
                }
            }
        }
    }

    /**
     * Wraps the Sequence entity in TableProperties so that its table is created or altered like
     * any entity table, which processSequences relies on.
     */
    private void addSequenceTable()
    {
        IEntityClass seqTable;
        TableProperties table;
        seqTable = new Sequence();
        table = new TableProperties(seqTable);
        this.tables.add(table);
    }

    @Override
    public void addTable(TableProperties tableProp)
    {
        this.tables.add(tableProp);
    }

    /**
     * The field names its own table, and that table must already be in the collection (from a
     * constructor or addTable); otherwise TableNotFound is thrown.
     */
    @Override
    public void addField(EntityField fieldProp) throws TableNotFound
    {
        String tableName;
        TableProperties tableProp;
        tableName = fieldProp.getTableName();
        tableProp = this.tables.getTable(tableName);
        if (tableProp != null)
        {
            tableProp.addField(fieldProp);
        } else
        {
            throw new TableNotFound("Tabela Ainda não foi adicionada ao Script!");
        }
    }

    /**
     * Ensures the dictionary table exists first, because createTable and alterTable delete and
     * insert its rows. Each collected table then goes to alterTable if the connection already has
     * it, or to createTable otherwise.
     */
    protected void processTables(Boolean keepIndexes) throws DropIndexException, CreateIndexException,
            CreateTableException, AlterTableException, AnnotationNotFound, IllegalAccessException, SQLException,
            InvocationTargetException, IOException, ClassNotFoundException, IllegalArgumentException,
            InstantiationException, RelationEntityNotFoundException, UnsupportedEncodingException,
            CharacterCodingException, NoSuchMethodException
    {
        TableCollection tableCollection = null;
        String tableName;
        TableProperties table;

        if (!this.connection.hasTable("tabledictionary"))
        {
            tableCollection = this.manager.getTableProperties(TableDictionary.class);
            // If TableDictionary yields no table properties, nothing is created here.
            if (tableCollection.size() != 0)
            {
                table = tableCollection.getTable(0);
                this.createTable(table);
            }
        }

        for (int i = 0; i < this.tables.size(); i++)
        {

            table = this.tables.getTable(i);

            tableName = table.getTableName();

            // The dictionary table is excluded by a case-insensitive name match, since it was
            // handled above.
            if (!"tabledictionary".equalsIgnoreCase(tableName))
            {
                if (this.connection.hasTable(tableName))
                {

                    this.alterTable(table, keepIndexes);
                } else
                {
                    this.createTable(table);
                }
            }
        }
    }

    /**
     * Returns the "name TYPE" fragment for one column; when alter is true, Blob, Date, DateTime
     * and Serial give null. Example: a String field nome with precision 60 gives "nome
     * VARCHAR(60)", and a BigDecimal valor with precision 15 and scale 2 gives "valor
     * DECIMAL(15,2)". Precision (and scale for BigDecimal) must be non-null for these types,
     * because toString is called on them.
     */
    protected String getFieldStatment(EntityField field, Boolean alter)
    {
        Types.FieldType type;
        String fieldName;
        String fieldCommand;

        type = field.getDataType();
        fieldName = field.getFieldName();
        fieldCommand = null;

        switch (type)
        {
            case Blob:
                if (!alter)
                {
                    fieldCommand = fieldName + " BLOB";
                }
                break;
            case BigDecimal:
                fieldCommand = fieldName + " DECIMAL(" + field.getPrecision().toString() + ","
                        + field.getScale().toString() + ")";
                break;
            case Integer:
                fieldCommand = fieldName + " INTEGER(" + field.getPrecision().toString() + ")";
                break;
            case Memo:
                fieldCommand = fieldName + " BLOB_TEXT";
                break;
            case String:
                fieldCommand = fieldName + " VARCHAR(" + field.getPrecision().toString() + ")";
                break;
            case Date:
                if (!alter)
                {
                    fieldCommand = fieldName + " DATE";
                }
                break;
            case DateTime:
                if (!alter)
                {
                    fieldCommand = fieldName + " DATETIME";
                }
                break;
            case Serial:
                if (!alter)
                {
                    fieldCommand = fieldName + " NUMBER";
                }
                break;
            // Any enum constant not listed above raises AssertionError carrying the constant's
            // name.
            default:
                throw new AssertionError(type.name());
        }
        return fieldCommand;
    }

    /**
     * Builds "CREATE TABLE name (" followed by the column fragments, and indexes are created only
     * if the statement succeeds. A failed CREATE raises CreateTableException.
     */
    protected void createTable(TableProperties tableProp) throws CreateIndexException, DropIndexException,
            CreateTableException, AnnotationNotFound, IllegalAccessException, SQLException, InvocationTargetException,
            IOException, IllegalArgumentException, UnsupportedEncodingException, CharacterCodingException,
            NoSuchMethodException
    {
        StringList sql;
        StringList command;
        List<EntityField> fields;
        StringList fieldStatment;
        String fieldCommand;
        Boolean result;
        Transaction transaction;
        sql = new StringList();
        // The connection's transaction carries the dictionary inserts queued by addDictionary.
        transaction = this.connection.getTransaction();

        fieldStatment = new StringList();

        sql.add("CREATE TABLE " + tableProp.getTableName() + " (");
        fields = tableProp.getFields();

        for (EntityField field : fields)
        {

            fieldCommand = this.getFieldStatment(field, false);

            if (fieldCommand != null)
            {
                // Every column gets an explicit nullability clause, for example "nome VARCHAR(60)
                // NOT NULL".
                if (field.isNotNull())
                {
                    fieldCommand = fieldCommand + " NOT NULL";
                } else
                {
                    fieldCommand = fieldCommand + " NULL";
                }
                // Each fragment after the first gets a leading ", ", which provides the separators
                // between columns.
                if (fieldStatment.size() > 0)
                {
                    fieldCommand = ", " + fieldCommand;
                }
                fieldStatment.add(fieldCommand);
            }
        }
        // The dictionary rows for this table are deleted, written again one per column and
        // committed before the CREATE runs, so they stay even if the CREATE fails. The dictionary
        // table itself is skipped here.
        if (!"tableDictionary".equalsIgnoreCase(tableProp.getTableName()))
        {
            this.connection.delete("tableDictionary",
                    "lower(tdic_TableName)='" + tableProp.getTableName().toLowerCase() + "'");
            this.addDictionary(tableProp, transaction);
            transaction.commit();
        }
        sql.add(fieldStatment.toString());
        command = new StringList();
        command.add(sql.toString() + ") ");
        result = this.connection.executeCommands(command);
        if (result)
        {
            for (EntityField field : tableProp.getFields())
            {
                // keepIndexes is passed as false, so processIndex drops an index of the same name
                // that already exists and then creates it again for this table.
                this.processIndex(field, false);
            }
        } else
        {
            throw new CreateTableException("Erro na tentativa criação tabela: " + tableProp.getTableName());
        }
    }

    /**
     * Maps a stored SQL type name, compared case-insensitively, back to a FieldType. Any name not
     * listed here gives null, and the scale argument does not affect the result.
     */
    @SuppressWarnings("UnnecessaryBoxing")
    protected Types.FieldType getFieldType(Integer scale, String typeName)
    {
        Types.FieldType fieldType;
        fieldType = null;
        if ("decimal".equalsIgnoreCase(typeName))
        {
            fieldType = Types.FieldType.BigDecimal;
        } else if ("varchar".equalsIgnoreCase(typeName))
        {
            fieldType = Types.FieldType.String;
        } else if ("blob_text".equalsIgnoreCase(typeName))
        {
            fieldType = Types.FieldType.Memo;
        } else if ("blob".equalsIgnoreCase(typeName))
        {
            fieldType = Types.FieldType.Blob;
        } else if ("date".equalsIgnoreCase(typeName))
        {
            fieldType = Types.FieldType.Date;
        } else if ("datetime".equalsIgnoreCase(typeName))
        {
            fieldType = Types.FieldType.DateTime;
        } else if ("number".equalsIgnoreCase(typeName))
        {
            fieldType = Types.FieldType.Serial;
        }

        return fieldType;
    }

    /**
     * Compares the declared fields with the column metadata. Each column missing from the metadata
     * gets its own ALTER TABLE ADD COLUMN statement. For columns that exist, the declared field
     * object is adjusted in memory to match what is stored, and nothing is sent to the database
     * for them.
     */
    protected void alterTable(TableProperties tableProp, Boolean keepIndexes) throws AlterTableException,
            CreateIndexException, DropIndexException, IllegalAccessException, ClassNotFoundException,
            IllegalArgumentException, InstantiationException, InvocationTargetException, IOException,
            RelationEntityNotFoundException, SQLException, AnnotationNotFound, CreateTableException,
            UnsupportedEncodingException, CharacterCodingException, NoSuchMethodException
    {
        StringList command;
        List<EntityField> fields;
        String alterStatement;
        FieldCollection fieldsMetadata;
        Transaction transaction;
        Boolean hasModify;
        Boolean addColumn;
        String fieldCommand;
        String fieldName;
        EntityField fieldMetaData;
        Integer currentPrecision;
        Integer currentScale;
        Boolean isNotNull;

        command = new StringList();
        fields = tableProp.getFields();

        // The table name is bracketed here, while createTable uses the plain name.
        alterStatement = "ALTER TABLE [" + tableProp.getTableName() + "] ";

        try
        {
            fieldsMetadata = this.manager.getMetaData(tableProp);
        } catch (SQLException e)
        {
            // A metadata read failure is reported as AlterTableException, which stops this table
            // before any change is made.
            throw new AlterTableException("Erro na tentativa alteração da tabela: " + tableProp.getTableName());
        }
        transaction = this.connection.getTransaction();
        hasModify = false;
        addColumn = false;
        fieldCommand = " ";

        for (EntityField field : fields)
        {
            fieldName = field.getFieldName();

            if (!fieldsMetadata.hasField(fieldName))
            {

                hasModify = true;
                addColumn = true;
                // Example: a missing email VARCHAR(100) column gives "ALTER TABLE [cliente]  ADD
                // COLUMN email VARCHAR(100)". These fragments carry no NULL or NOT NULL clause.
                fieldCommand = " ADD COLUMN " + this.getFieldStatment(field, false);
                command.add(alterStatement + fieldCommand);
            } else
            {
                fieldMetaData = fieldsMetadata.getByName(fieldName);
                currentPrecision = fieldMetaData.getPrecision();
                currentScale = fieldMetaData.getScale();
                isNotNull = fieldMetaData.isNotNull();

                // The declared precision is raised to the stored one, never lowered. For example,
                // a declared 30 against a stored 50 becomes 50, so a later dictionary rewrite
                // records 50. A null precision on either side throws NullPointerException on
                // unboxing.
                if (field.getPrecision() < currentPrecision)
                {

                    field.setPrecision(currentPrecision);
                    hasModify = true;
                }
                if (field.getScale() < currentScale)
                {

                    field.setScale(currentScale);
                    hasModify = true;
                }
                // The stored nullability overwrites the declared one whenever they differ.
                if (!isNotNull.equals(field.isNotNull()))
                {

                    field.setNotNull(isNotNull);
                    hasModify = true;
                }
            }
        }

        // The dictionary rows are only touched when at least one column was added. The indexes
        // are processed for every table.
        if (addColumn)
        {
            if ((command.size() > 0))
            {
                if (!this.connection.executeCommands(command))
                {
                    throw new AlterTableException("Erro na tentativa alteração da tabela: " + tableProp.getTableName());
                }
                // The dictionary rows are rewritten only after all ADD COLUMN commands have
                // succeeded.
                if (!"tableDictionary".equalsIgnoreCase(tableProp.getTableName()))
                {
                    this.connection.delete("tableDictionary",
                            "lower(tdic_TableName)='" + tableProp.getTableName().toLowerCase() + "'");
                    this.addDictionary(tableProp, transaction);
                    transaction.commit();
                }
            }
        }
        // Indexes follow the caller's keepIndexes and are processed even when no column was added.
        for (EntityField field : tableProp.getFields())
        {
            this.processIndex(field, keepIndexes);
        }
    }

    /**
     * Adds to the transaction one tableDictionary row per column of the table, which alterTable
     * reads back on the next run.
     */
    protected void addDictionary(TableProperties tableProp, Transaction transaction) throws AnnotationNotFound
    {
        TableDictionary dictionary;
        for (EntityField field : tableProp.getFields())
        {
            dictionary = new TableDictionary();
            dictionary.getTableName().setValue(tableProp.getTableName());
            dictionary.getFieldName().setValue(field.getFieldName());
            // The data type is stored as the enum's toString text.
            dictionary.getDataType().setValue(field.getDataType().toString());
            dictionary.getPrecision().setValue(field.getPrecision());
            dictionary.getScale().setValue(field.getScale());
            // Nullability is stored inverted: 0 for a NOT NULL column and 1 for a nullable one.
            dictionary.getNullable().setValue(field.isNotNull() ? 0 : 1);
            // Rows are only queued here; the callers commit the transaction.
            transaction.addEntity(dictionary);
        }
    }

    /**
     * Only typeName decides the result; valueOf needs the exact constant name, such as "String",
     * and throws IllegalArgumentException for anything else.
     */
    @SuppressWarnings("UnnecessaryBoxing")
    protected Types.FieldType getFieldType(EntityField field, String typeName)
    {
        return Types.FieldType.valueOf(typeName);
    }

    /**
     * Fields without an index are skipped. With keepIndexes false, an existing index is dropped
     * first, and the second hasIndex check then sees it missing and recreates it. With keepIndexes
     * true, an existing index is left in place and only missing ones are created.
     */
    protected void processIndex(EntityField field, Boolean keepIndexes) throws CreateIndexException, DropIndexException
    {
        IndexProperties index;
        String name;

        if (field.hasIndex())
        {
            index = field.getIndex();
            name = index.getIndexName();
            // Short-circuit order means dropIndex is called only when the index exists and indexes
            // are not kept, and a failed drop raises DropIndexException.
            if (this.connection.hasIndex(name) && !keepIndexes && !this.dropIndex(index))
            {

                throw new DropIndexException("Erro ao tentar excluir o índice: " + index.getIndexName());
            }

            if (!this.connection.hasIndex(name))
            {

                this.createIndex(field, field.getTableName());
            }
        }
    }

    /**
     * Drops every index the connection reports in one executeCommands call. It returns true when
     * there is nothing to drop, and false when listing the indexes throws SQLException.
     */
    protected Boolean dropAllIndexes()
    {
        List<IndexProperties> indexes;
        Boolean result;
        StringList command;
        try
        {

            indexes = this.getIndexes();
            command = new StringList();

            for (IndexProperties index : indexes)
            {

                command.add("DROP INDEX " + index.getIndexName() + ";");
            }

            if (command.size() > 0)
            {

                result = this.connection.executeCommands(command);
            } else
            {
                result = true;
            }
        } catch (SQLException ex)
        {
            result = false;
        }

        return result;
    }

    /**
     * Returns the connection's success flag without throwing, leaving it to the caller to decide
     * what a failure means.
     */
    protected Boolean dropIndex(IndexProperties index)
    {
        StringList command;

        command = new StringList();
        command.add("DROP INDEX " + index.getIndexName() + ";");
        return this.connection.executeCommands(command);
    }

    protected List<IndexProperties> getIndexes() throws SQLException
    {
        return this.connection.getIndexes();
    }

    /**
     * Builds a single-column index on the given table and does not check whether the index exists,
     * which processIndex does first. Example: a unique idx_cli_email on email gives "CREATE
     * UNIQUE  INDEX idx_cli_email ON cliente(email)"; the extra spaces do not change the SQL.
     */
    public void createIndex(EntityField field, String tableName) throws CreateIndexException
    {
        IndexProperties index;
        StringList command;
        String sqlCommand;
        if (field.hasIndex())
        {
            command = new StringList();
            sqlCommand = "CREATE ";

            index = field.getIndex();
            if (index.isUnique())
            {
                sqlCommand = sqlCommand + " UNIQUE ";
            }
            sqlCommand = sqlCommand + " INDEX " + index.getIndexName() + " ON " + tableName + "("
                    + field.getFieldName() + ")";
            command.add(sqlCommand);

            if (!this.connection.executeCommands(command))
            {
                throw new CreateIndexException("Erro ao criar o índice " + index.getIndexName());
            }
        }
    }

    /**
     * Only attaches IndexProperties to the field. The SQL is issued later, when processIndex runs
     * for the table that holds this field.
     */
    @Override
    public void createIndex(EntityField fieldProp, String indexName, Boolean unique)
    {
        IndexProperties indexProp;
        indexProp = new IndexProperties(indexName, fieldProp.getFieldName(), unique, fieldProp.getTableName());
        fieldProp.setIndex(indexProp);
    }

    /**
     * Runs the queued commands in insertion order through executeDDLCommand. The first failure
     * throws, and commands already run are not undone.
     */
    private void processCustomCommands() throws CommandDDLExecuteException
    {
        String command;
        for (int i = 0; i <= this.customCommands.size() - 1; i++)
        {
            command = this.customCommands.getString(i);
            if (!this.connection.executeDDLCommand(command))
            {
                throw new CommandDDLExecuteException("Falhar ao executar o comando: "
                        + this.connection.asStringSQL(command));
            }
        }
    }

    @Override
    public void addSequence(SequenceProperties seqProp)
    {
        this.sequences.add(seqProp);
    }

    /**
     * Acts at once, unlike addSequence: it deletes the sequence-table row whose seq_Nome matches
     * and commits right away. Exceptions are logged at SEVERE and not rethrown, and the commit
     * result is not checked, so the caller cannot see a failure.
     */
    @Override
    public void dropSequence(String sequenceName)
    {
        Sequence seq;
        Transaction transaction;
        seq = new Sequence();
        seq.setOperation(Types.Operations.Delete);
        seq.setCondition("seq_Nome='" + sequenceName + "'");
        transaction = this.connection.getTransaction();
        try
        {
            transaction.addEntity(seq);
            transaction.commit();
        } catch (AnnotationNotFound ex)
        {
            Logger.getLogger(SqliteCommandDDLExecuter.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex)
        {
            Logger.getLogger(SqliteCommandDDLExecuter.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SQLException ex)
        {
            Logger.getLogger(SqliteCommandDDLExecuter.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex)
        {
            Logger.getLogger(SqliteCommandDDLExecuter.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalArgumentException ex)
        {
            Logger.getLogger(SqliteCommandDDLExecuter.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvocationTargetException ex)
        {
            Logger.getLogger(SqliteCommandDDLExecuter.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NoSuchMethodException ex)
        {
            Logger.getLogger(SqliteCommandDDLExecuter.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void addView(ViewProperties viewProp)
    {
        this.views.add(viewProp);
    }

    /**
     * Only queued as a custom command, so the view is dropped at the start of the next run.
     */
    @Override
    public void dropView(String viewName)
    {
        this.customCommands.add("DROP VIEW " + viewName);
    }

    @Override
    public void addCustomCommand(String command)
    {
        this.customCommands.add(command);
    }

    /**
     * Reads the database name, sets it back when the connection reports that the database exists,
     * and returns whether connect succeeded. run skips all schema work when this is false.
     */
    private Boolean verifyDataBase() throws CreateDataBaseException, ClassNotFoundException, SQLException
    {
        String dataBaseName;

        dataBaseName = this.connection.getDataBaseName();

        if (this.connection.hasDataBase(dataBaseName))
        {
            this.connection.setDataBaseName(dataBaseName);
        }
        return this.connection.connect();
    }

    @Override
    public void run(Boolean keepIndexes) throws CreateDataBaseException, SQLExecuteException, CreateSequenceException,
            CreateViewException, ClassNotFoundException, CommandDDLExecuteException, DropIndexException,
            CreateIndexException, CreateTableException, AlterTableException, AnnotationNotFound, IOException,
            SQLException, IllegalAccessException, IllegalArgumentException, InvocationTargetException,
            UnsupportedEncodingException, CharacterCodingException, NoSuchMethodException, InstantiationException,
            RelationEntityNotFoundException
    {
        // Views are dropped before the tables change and created after, so they are built against
        // the final columns. Sequences come last because they are rows in the sequence table,
        // which processTables creates or alters.
        if (this.verifyDataBase())
        {

            this.processCustomCommands();

            this.dropViews();

            // With keepIndexes true no index is dropped here; otherwise a failure to drop them all
            // stops the run before any table is touched.
            if (!keepIndexes && !this.dropAllIndexes())
            {

                throw new DropIndexException("Erro na tentativa de exclusão dos Índices!");
            }
            this.processTables(keepIndexes);

            this.createViews();

            this.processSequences();
        }
        /*
         * Clear Objects
         */
        this.garbageCollector();
    }

    /**
     * System.gc only asks the JVM to collect garbage and does not guarantee a collection.
     */
    private void garbageCollector()
    {
        System.gc();
    }

    /**
     * Only registered views that currently exist are dropped; a failed drop throws
     * CreateViewException and stops the run.
     */
    private void dropViews() throws CreateViewException
    {
        String name;
        String command;

        for (ViewProperties view : this.views)
        {
            name = view.getName();
            if (this.connection.hasView(name))
            {
                command = "DROP VIEW " + name;
                if (!this.connection.executeDDLCommand(command))
                {
                    throw new CreateViewException("Erro na tentativa de criação da visão: " + name);
                }
            }
        }
    }

    /**
     * A view is created from its SQL only if the connection does not report it. After dropViews,
     * the registered views are normally absent at this point.
     */
    private void createViews() throws CreateViewException
    {
        String name;
        StringList command;

        for (ViewProperties view : this.views)
        {
            name = view.getName();
            if (!this.connection.hasView(name))
            {
                command = new StringList();
                command.add("CREATE VIEW " + name + " AS " + view.getSqlCreation());
                if (!this.connection.executeCommands(command))
                {
                    throw new CreateViewException("Erro na tentativa de criação da visão: " + name);
                }
            }
        }
    }

    /**
     * Inserts a counter row only for sequences the connection does not report, and existing rows
     * keep their counters. A start value of 0 or below is raised to 1, so 0 gives 1 and 100 stays
     * 100. A null start value throws on unboxing, and a failed commit raises
     * CreateSequenceException.
     */
    private void processSequences() throws CreateSequenceException, SQLExecuteException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException, UnsupportedEncodingException, CharacterCodingException,
            NoSuchMethodException, AnnotationNotFound, IOException, SQLException
    {
        String name;
        Transaction transaction;

        for (SequenceProperties sequence : this.sequences)
        {
            name = sequence.getName();

            if (!this.connection.hasSequence(name))
            {
                Sequence seq = new Sequence();
                seq.setOperation(Types.Operations.Insert);

                Integer minValue = sequence.getStartValue();

                if (minValue <= 0)
                {
                    minValue = 1;
                }

                seq.getNome().setValue(name);
                seq.getContador().setValue(minValue);
                transaction = this.connection.getTransaction();
                String msg = "Erro na tentativa de criação da sequência: " + name;

                transaction.addEntity(seq);
                if (!transaction.commit())
                {
                    throw new CreateSequenceException(msg);
                }
            }
        }
    }

    /**
     * User management always throws UnsupportedOperationException.
     */
    @Override
    public Boolean createUser(String userName, String password)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Boolean dropUser(String userName)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Boolean alterPassword(String userName, String newPassword)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Acts at once, unlike the field-based overload. The fields text is inserted as given, so "a,
     * b" gives a two-column index. The index is never unique and is skipped when the name already
     * exists.
     */
    @Override
    public void createIndex(String indexName, String tableName, String fields) throws CreateIndexException
    {
        if (!connection.hasIndex(indexName))
        {
            StringList command = new StringList();
            command.add("CREATE INDEX " + indexName + " ON " + tableName + "(" + fields + ")");
            if (!connection.executeCommands(command))
            {
                throw new CreateIndexException("Erro ao criar o índice " + indexName);
            }
        }
    }
}
