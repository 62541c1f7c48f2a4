/*
 * Builds MySQL-style DDL and runs it so that a database matches a set of entity classes. The
 * constructor scans a package and turns each class carrying TableAnnotation into TableProperties.
 * Before run, callers may add more tables, fields, indexes, sequences, views and raw commands. run
 * first makes sure the database exists and reconnects. It then runs the queued raw commands, drops
 * the listed views, drops every index unless keepIndexes is set, creates or alters each table and
 * its indexes, recreates the views and creates any missing sequences. The four collections are
 * filled before run and read by it, and the shown code never clears them.
 */
package br.framework.classes.DataBase.MySql;

import br.framework.annotations.TableAnnotation;
import br.framework.classes.DataBase.EntityField;
import br.framework.classes.DataBase.EntityManager;
import br.framework.classes.DataBase.FieldCollection;
import br.framework.classes.DataBase.IndexProperties;
import br.framework.classes.DataBase.PostgreSQL.PostgresCommandDDLExecuter;
import br.framework.classes.DataBase.SequenceProperties;
import br.framework.classes.DataBase.TableCollection;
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
import br.framework.exceptions.SQLExecuteException;
import br.framework.exceptions.TableNotFound;
import br.framework.interfaces.ICommandDDLExecuter;
import br.framework.interfaces.IEntityClass;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.CharacterCodingException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MySqlCommandDDLExecuter implements ICommandDDLExecuter, Serializable
{

    private static final long serialVersionUID = 4894534373133234457L;
    /**
     * Table definitions in insertion order, from loadEntities and addTable; processTables walks
     * them by position and addField finds them by name.
     */
    private TableCollection tables;
    /**
     * Sequences to create at the end of run, each only if the database lacks it.
     */
    private List<SequenceProperties> sequences;
    /**
     * Views that run drops before the tables are processed and creates again afterwards.
     */
    private List<ViewProperties> views;
    private MySqlConnection connection;
    /**
     * Raw statements that run executes first, before views, indexes and tables; dropSequence and
     * dropView also queue here.
     */
    private StringList customCommands;

    /**
     * Entity classes are instantiated here through loadEntities, so construction fails or skips
     * classes before any SQL runs; the connection is used only later.
     */
    public MySqlCommandDDLExecuter(MySqlConnection connection, String nameOfEntitiesPackage)
    {
        this.connection = connection;
        customCommands = new StringList();
        tables = new TableCollection();
        sequences = new ArrayList<SequenceProperties>();
        views = new ArrayList<ViewProperties>();
        loadEntities(nameOfEntitiesPackage);

    }

    /**
     * Uses the no-argument constructor; InstantiationException or IllegalAccessException give
     * null, which makes loadEntities skip that class.
     */
    private IEntityClass getInstanceForClass(Class classe)
    {
        IEntityClass classObj = null;
        try
        {
            classObj = (IEntityClass) classe.newInstance();
        } catch (InstantiationException ex)
        {
            classObj = null;
        } catch (IllegalAccessException ex)
        {
            classObj = null;
        }
        return classObj;

    }

    /**
     * Only classes that can be instantiated and carry TableAnnotation become tables; a Monthly
     * table expands into one TableProperties per forward month.
     */
    private void loadEntities(String nameOfEntitiesPackage)
    {
        List<Class> classes = EntityManager.getEntities(nameOfEntitiesPackage);
        for (Class classe : classes)
        {
            IEntityClass classObj = null;
            classObj = getInstanceForClass(classe);

            if (classObj != null)
            {
                TableAnnotation ta = null;
                ta = classObj.getClass().getAnnotation(TableAnnotation.class);
                TableProperties table = null;
                if (ta != null)
                {
                    Types.TableType type = ta.tableType();
                    if (type == Types.TableType.Monthly)
                    {
                        Integer fowardMonths = Integer.valueOf(ta.forwardMonths());
                        Date lastDate = classObj.getMonth();
                        // The calendar starts at the current time, not at the entity's month, so
                        // only the first copy uses getMonth(). For example, with forwardMonths 3
                        // the copies get the entity's month, then now plus one month, then now
                        // plus two months. A value of 0 adds no table for the class.
                        Calendar cal = Calendar.getInstance();
                        for (int i = 0; i < fowardMonths; i++)
                        {
                            // Each month needs its own instance, because each TableProperties is
                            // built from an object holding a different month.
                            IEntityClass obj = getInstanceForClass(classe);
                            obj.setMonth(lastDate);

                            cal.add(Calendar.MONTH, 1);
                            lastDate = cal.getTime();

                            table = new TableProperties(obj);
                            tables.add(table);

                        }

                    } else
                    {
                        // Non-monthly tables reuse the instance that was already created.
                        table = new TableProperties(classObj);
                        tables.add(table);
                    }
                }

            }

        }

    }

    /**
     * The user name goes into the statement as given, while the password goes through
     * castAsString; the result is whatever executeDDLCommand reports.
     */
    @Override
    public Boolean createUser(String userName, String password)
    {
        String command = "CREATE USER " + userName + " IDENTIFIED BY " + connection.castAsString(password);
        return connection.executeDDLCommand(command);

    }

    @Override
    public Boolean dropUser(String userName)
    {
        // Has the same shape as createUser: the name is concatenated into the statement and the
        // Boolean comes from executeDDLCommand.
        String command = "DROP USER " + userName;
        return connection.executeDDLCommand(command);

    }

    @Override
    public Boolean alterPassword(String userName, String newPassword)
    {
        // Builds the same form as createUser but with ALTER USER, so the user must already exist
        // for the statement to succeed.
        String command = "ALTER USER " + userName + " IDENTIFIED BY " + connection.castAsString(newPassword);
        return connection.executeDDLCommand(command);

    }

    @Override
    public void addTable(TableProperties tableProp)
    {
        // The table is only queued; SQL for it runs when run reaches processTables.
        tables.add(tableProp);
    }

    @Override
    public void addField(EntityField fieldProp) throws TableNotFound
    {
        // The field joins the table named by its own getTableName(), so that table must already be
        // queued by loadEntities or addTable, or TableNotFound is thrown.
        TableProperties tableProp;
        String tableName = fieldProp.getTableName();
        tableProp = tables.getTable(tableName);
        if (tableProp != null)
        {
            tableProp.addField(fieldProp);
        } else
        {
            throw new TableNotFound("Tabela Ainda não foi adicionada ao Script!");
        }

    }

    protected void processTables(Boolean keepIndexes) throws DropIndexException, CreateIndexException, CreateTableException, AlterTableException, AnnotationNotFound, IOException, SQLException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, UnsupportedEncodingException, CharacterCodingException, NoSuchMethodException
    {
        // For each table, hasTable decides between altering an existing table and creating a new
        // one; keepIndexes reaches only the alter path.
        for (int i = 0; i < tables.size(); i++)
        {
            TableProperties table = tables.getTable(i);
            String tableName = table.getTableName();
            if (connection.hasTable(tableName))
            {
                alterTable(table, keepIndexes);
            } else
            {
                createTable(table);
            }

        }

    }

    /**
     * Returns a column clause, or null for types that have no ALTER form here: Blob, Date,
     * DateTime and Serial. Callers skip null. Both forms give the same clause, e.g. precision 10
     * and scale 2 give "price NUMERIC(10,2)", which alterTable puts after MODIFY.
     * Precision, and scale for BigDecimal, must be non-null or toString() throws. A type not
     * listed ends in AssertionError.
     */
    protected String getFieldStatment(EntityField field, Boolean alter)
    {
        Types.FieldType type = field.getDataType();
        String fieldName = field.getFieldName();
        String fieldCommand = null;
        switch (type)
        {
            case Blob:
                if (!alter)
                {
                    fieldCommand = fieldName + " LONGBLOB";
                }
                break;
            case BigDecimal:
                if (alter)
                {
                    fieldCommand = fieldName + " NUMERIC(" + field.getPrecision().toString() + ","+field.getScale().toString() +")";
                } else
                {
                    fieldCommand = fieldName + " NUMERIC(" + field.getPrecision().toString() +","+field.getScale().toString() +")";
                }
                break;
            case Integer:
                if (alter)
                {
                    fieldCommand = fieldName + " NUMERIC(" + field.getPrecision().toString() + ")";
                } else
                {
                    fieldCommand = fieldName + " NUMERIC(" + field.getPrecision().toString() + ")";
                }
                break;
            case Memo:
                if (alter)
                {
                    fieldCommand = fieldName + " TEXT";
                } else
                {
                    fieldCommand = fieldName + " TEXT";
                }
                break;
            case String:
                if (alter)
                {
                    fieldCommand = fieldName + " VARCHAR(" + field.getPrecision().toString() + ")";
                } else
                {
                    fieldCommand = fieldName + " VARCHAR(" + field.getPrecision().toString() + ")";
                }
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
                    fieldCommand = fieldName + " TIMESTAMP";
                }
                break;
            case Serial:
                if (!alter)
                {
                    // Serial is the only type that brings its own key, and because the alter form
                    // is null, an existing Serial column is never modified.
                    fieldCommand = fieldName + " BIGINT AUTO_INCREMENT PRIMARY KEY";
                }
                break;
            default:
                throw new AssertionError(type.name());

        }

        return fieldCommand;
    }

    /**
     * Builds a single CREATE TABLE statement from every field whose create clause is non-null,
     * runs it, and then builds the indexes.
     */
    protected void createTable(TableProperties tableProp) throws CreateIndexException, DropIndexException, CreateTableException, AnnotationNotFound, IOException, SQLException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, UnsupportedEncodingException, CharacterCodingException, NoSuchMethodException
    {
        StringList sql = new StringList();
        Transaction transaction = connection.getTransaction();
        StringList fieldStatment;
        fieldStatment = new StringList();
        sql.add("CREATE TABLE " + tableProp.getTableName() + " (");
        List<EntityField> fields = tableProp.getFields();
        // Clears this table's rows from tableDictionary before creating it, matching on the
        // lower-cased table name.
        connection.delete("tableDictionary", "lower(tdic_TableName)='" + tableProp.getTableName().toLowerCase() + "'");
        for (EntityField field : fields)
        {
            String fieldCommand = getFieldStatment(field, Boolean.FALSE);
            if (fieldCommand != null)
            {
                if (field.isNotNull())
                {
                    fieldCommand = fieldCommand + " NOT NULL";
                }

                // From the second clause on, the comma separator is carried inside the clause
                // itself.
                if (fieldStatment.size() > 0)
                {
                    fieldCommand = ", " + fieldCommand;
                }
                fieldStatment.add(fieldCommand);

            }

        }

        // Commits the tableDictionary delete unless the table being created is tableDictionary
        // itself.
        if (!"tableDictionary".equalsIgnoreCase(tableProp.getTableName()))
        {
            transaction.commit();
        }

        sql.add(fieldStatment.toString());
        StringList command = new StringList();
        // The column list is closed here. For fields id Serial and name String with precision 40
        // and not null, the clauses are "id BIGINT AUTO_INCREMENT PRIMARY KEY", then ", name
        // VARCHAR(40) NOT NULL", then ")".
        command.add(sql.toString() + ")");
        if (!connection.executeCommands(command))
        {
            throw new CreateTableException("Erro na tentativa criação tabela: " + tableProp.getTableName());
        }
        // Indexes are built only after the table exists, and passing false makes processIndex drop
        // and rebuild any index that already has the same name.
        for (EntityField field : tableProp.getFields())
        {
            processIndex(field, Boolean.FALSE);
        }

    }

    /**
     * Compares the declared fields with the live column metadata. A missing column gets ADD COLUMN
     * and an existing one gets MODIFY. Columns found only in the database get no clause, so they
     * are left in place.
     */
    protected void alterTable(TableProperties tableProp, Boolean keepIndexes) throws AlterTableException, CreateIndexException, DropIndexException
    {
        StringList sql = new StringList();
        StringList fieldStatment;
        fieldStatment = new StringList();
        sql.add("ALTER TABLE " + tableProp.getTableName());
        List<EntityField> fields = tableProp.getFields();
        FieldCollection fieldsMetadata;
        try
        {
            // A metadata query failure becomes AlterTableException; when the query gives no result
            // set, the collection is empty and every field is treated as new.
            fieldsMetadata = getMetada(tableProp);
        } catch (SQLException e)
        {
            throw new AlterTableException("Erro na tentativa alteração da tabela: " + tableProp.getTableName());

        }
        for (EntityField field : fields)
        {
            String fieldCommand = null;
            String fieldName = field.getFieldName();
            if (!fieldsMetadata.hasField(fieldName))
            {
                fieldCommand = " ADD COLUMN " + getFieldStatment(field, Boolean.FALSE);
            } else
            {
                EntityField fieldMetaData = fieldsMetadata.getByName(fieldName);
                Integer currentPrecision = fieldMetaData.getPrecision();
                Integer currentScale = fieldMetaData.getScale();
                // never shrink an existing column
                if ((field.getPrecision() < currentPrecision))
                {
                    // This changes the caller's field object as well, so the raised value stays
                    // after the call. Example: declared VARCHAR(30) over an existing VARCHAR(50)
                    // yields MODIFY VARCHAR(50).
                    field.setPrecision(currentPrecision);
                }
                // Follows the same rule for scale, so a declared scale 2 over an existing scale 4
                // becomes 4.
                if ((field.getScale() < currentScale))
                {
                    field.setScale(currentScale);
                }
                
                // Blob, Date, DateTime and Serial give null here, so such existing columns get no
                // clause at all, not even a nullability change.
                String SqlText = getFieldStatment(field, Boolean.TRUE);
                if (SqlText != null)
                {

                    fieldCommand = " MODIFY " + SqlText;
                }

            }

            if (fieldCommand != null)
            {
                // Each emitted column ends in a nullability clause that sets or drops NOT NULL to
                // match the field.
                if (field.isNotNull())
                {
                    fieldCommand = fieldCommand + " NOT NULL";
                } else
                {
                    fieldCommand = fieldCommand + " NULL";
                }
                // Clauses are comma-joined, e.g. "ALTER TABLE t" followed by " ADD COLUMN x TEXT
                // NULL" and ", MODIFY y VARCHAR(50) NOT NULL".
                if (fieldStatment.size() > 0)
                {
                    fieldCommand = "," + fieldCommand;
                }

                fieldStatment.add(fieldCommand);
            }

        }

        // With no clauses no statement runs, but the table's indexes are processed either way.
        if (fieldStatment.size() > 0)
        {
            sql.add(fieldStatment.toString());
            StringList command = new StringList();
            command.add(sql.toString());
            if (!connection.executeCommands(command))
            {
                throw new AlterTableException("Erro na tentativa alteração da tabela: " + tableProp.getTableName());
            }

        }

        // keepIndexes is passed through, so an existing index survives only when it is true.
        for (EntityField field : tableProp.getFields())
        {
            processIndex(field, keepIndexes);
        }

    }

    /**
     * Reads the column names, type names, precision and scale from the result set metadata, and
     * maps each type name to a FieldType through getFieldType.
     */
    protected FieldCollection getMetada(TableProperties tableProp) throws SQLException
    {
        FieldCollection fields = new FieldCollection();
        // returns no rows, only the column metadata
        String sql = "SELECT * FROM " + tableProp.getTableName() + " WHERE 1=2";
        ResultSet res = connection.queryFactory(sql);

        try
        {
            if (res != null)
            {
                ResultSetMetaData resMetaData = res.getMetaData();
                Integer count = resMetaData.getColumnCount();
                for (Integer i = 1; i <= count; i++)
                {
                    String fieldName = resMetaData.getColumnName(i);
                    String typeName = resMetaData.getColumnTypeName(i);
                    Integer precision = resMetaData.getPrecision(i);
                    Integer scale = resMetaData.getScale(i);
                    EntityField field = new EntityField();
                    field.setFieldName(fieldName);
                    field.setPrecision(precision);
                    field.setScale(scale);

                    Types.FieldType fieldType = getFieldType(field, typeName);
                    field.setDataType(fieldType);
                    fields.add(field);

                }
                // Closes the result set only on the normal path; on SQLException the error is
                // logged and rethrown to alterTable.
                res.close();

            }

        } catch (SQLException ex)
        {
            Logger.getLogger(PostgresCommandDDLExecuter.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return fields;
    }

    /**
     * Matches the driver type name case-insensitively. For numeric, scale decides the type:
     * NUMERIC(10,2) has scale 2 and maps to BigDecimal, while NUMERIC(8) has scale 0 and maps to
     * Integer. An unmatched name maps to null.
     */
    protected Types.FieldType getFieldType(EntityField field, String typeName)
    {
        Types.FieldType fieldType = null;
        if ("numeric".equalsIgnoreCase(typeName))
        {
            Integer Scale = field.getScale();
            if (Scale > 0)
            {
                fieldType = Types.FieldType.BigDecimal;
            } else
            {
                fieldType = Types.FieldType.Integer;
            }

        } else if ("varchar".equalsIgnoreCase(typeName))
        {
            fieldType = Types.FieldType.String;
        } else if ("text".equalsIgnoreCase(typeName))
        {
            fieldType = Types.FieldType.Memo;
        } else if ("bytea".equalsIgnoreCase(typeName))
        {
            fieldType = Types.FieldType.Blob;
        } else if ("date".equalsIgnoreCase(typeName))
        {
            fieldType = Types.FieldType.Date;
        } else if ("timestamp".equalsIgnoreCase(typeName))
        {
            fieldType = Types.FieldType.DateTime;
        } else if ("int8".equalsIgnoreCase(typeName))
        {
            fieldType = Types.FieldType.Serial;
        }
        return fieldType;
    }

    /**
     * Fields without an index do nothing. Otherwise hasIndex is asked twice, because a drop in
     * between changes the answer. With keepIndexes true an existing index is kept as is, even if
     * its definition differs.
     */
    protected void processIndex(EntityField field, Boolean keepIndexes) throws CreateIndexException, DropIndexException
    {
        if (field.hasIndex())
        {

            IndexProperties index = field.getIndex();
            String name = index.getIndexName();
            if (connection.hasIndex(name))
            {
                if (!keepIndexes)
                {
                    if (!dropIndex(index))
                    {
                        throw new DropIndexException("Erro ao tentar excluir o índice: " + index.getIndexName());
                    }
                }
            }
            if (!connection.hasIndex(name))
            {
                createIndex(field, field.getTableName());
            }

        }

    }

    /**
     * Drops every index reported by the connection in one batch. An empty list returns TRUE
     * without running anything. A SQLException while listing returns FALSE, which run turns into
     * DropIndexException.
     */
    protected Boolean dropAllIndexes()
    {
        try
        {
            List<IndexProperties> indexes = getIndexes();
            StringList command = new StringList();
            for (IndexProperties index : indexes)
            {
                command.add("DROP INDEX " + index.getIndexName() + " ON " + index.getTableName() + ";");

            }
            if (command.size() > 0)
            {
                return connection.executeCommands(command);
            } else
            {
                return Boolean.TRUE;
            }

        } catch (SQLException ex)
        {
            return Boolean.FALSE;

        }

    }

    protected Boolean dropIndex(IndexProperties index)
    {
        StringList command = new StringList();
        // Uses the "DROP INDEX name ON table" form, which names the table.
        command.add("DROP INDEX " + index.getIndexName() + " ON " + index.getTableName() + ";");
        return connection.executeCommands(command);
    }

    protected List<IndexProperties> getIndexes() throws SQLException
    {
        return connection.getIndexes();
    }

    @Override
    public void createIndex(String indexName, String tableName, String fields) throws CreateIndexException
    {
        // Skips silently when an index with this name already exists; fields is placed into the
        // parentheses as raw text, and the index is never unique.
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

    /**
     * Builds a one-column index on the field under the given table name, and runs no existence
     * check of its own. A unique index idx_email on users(email) becomes "CREATE  UNIQUE  INDEX
     * idx_email ON users(email)".
     */
    public void createIndex(EntityField field, String tableName) throws CreateIndexException
    {

        if (field.hasIndex())
        {
            StringList command = new StringList();
            String sqlCommand = "CREATE ";
            IndexProperties index = field.getIndex();

            if (index.isUnique())
            {
                sqlCommand += " UNIQUE ";
            }
            sqlCommand += " INDEX " + index.getIndexName() + " ON " + tableName + "(" + field.getFieldName() + ")";
            command.add(sqlCommand);
            if (!connection.executeCommands(command))
            {
                throw new CreateIndexException("Erro ao criar o índice " + index.getIndexName());
            }

        }
    }

    @Override
    public void createIndex(EntityField fieldProp, String indexName, Boolean unique)
    {
        // Only attaches the index description to the field; no SQL runs until processIndex meets
        // this field while run processes its table.
        IndexProperties indexProp = new IndexProperties(indexName, fieldProp.getFieldName(), unique, fieldProp.getTableName());
        fieldProp.setIndex(indexProp);

    }

    private void processCustomCommands() throws CommandDDLExecuteException
    {
        // Runs the commands in insertion order and stops at the first failure, so the earlier
        // commands stay executed.
        for (int i = 0; i <= customCommands.size() - 1; i++)
        {
            String command = customCommands.getString(i);
            if (!connection.executeDDLCommand(command))
            {

                throw new CommandDDLExecuteException("Falhar ao executar o comando: " + connection.asStringSQL(command));
            }

        }
    }

    @Override
    public void addSequence(SequenceProperties seqProp)
    {
        sequences.add(seqProp);
    }

    @Override
    public void dropSequence(String sequenceName)
    {
        // Because it is queued as a custom command, this drop runs at the start of run, before
        // processSequences. A sequence still listed in sequences is therefore created again.
        customCommands.add("DROP SEQUENCE " + sequenceName);
    }

    @Override
    public void addView(ViewProperties viewProp)
    {
        views.add(viewProp);
    }

    @Override
    public void dropView(String viewName)
    {
        // Also runs at the start of run, before dropViews handles the views listed in views.
        customCommands.add("DROP VIEW " + viewName);
    }

    @Override
    public void addCustomCommand(String command)
    {
        customCommands.add(command);
    }

    /**
     * Creates the database if it is missing, then closes and reopens the connection. run goes
     * ahead only if connect() returns true.
     */
    private Boolean verifyDataBase() throws CreateDataBaseException, SQLException,ClassNotFoundException
    {
        String dataBaseName = connection.getDataBaseName();
        if (!connection.hasDataBase(dataBaseName))
        {
            createDataBase(dataBaseName);
        }
        // Checks again because createDataBase may have just added the database; only then is its
        // name set on the connection for the reconnect.
        if (connection.hasDataBase(dataBaseName))
        {
            connection.setDataBaseName(dataBaseName);

        }
        connection.close();
        return connection.connect();       

    }

    private void createDataBase(String dataBaseName) throws CreateDataBaseException
    {
        // The encoding must be a MariaDB character set name, e.g. UTF8 or LATIN1.
        String encoding = connection.getEncoding();
        String SQLCommand = "CREATE DATABASE " + dataBaseName;
        // The encoding is quoted through castAsString before it is appended.
        SQLCommand += " CHARACTER SET = " + connection.castAsString(encoding);

        if (!connection.executeDDLCommand(SQLCommand))
        {
            throw new CreateDataBaseException("Falhar ao tentar criar Base de Dados: " + dataBaseName);
        }

    }

    @Override
    public void run(Boolean keepIndexes) throws CreateDataBaseException, SQLExecuteException, CreateSequenceException, CreateViewException, ClassNotFoundException, CommandDDLExecuteException, DropIndexException, CreateIndexException, CreateTableException, AlterTableException, AnnotationNotFound, IOException, SQLException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, UnsupportedEncodingException, CharacterCodingException, NoSuchMethodException
    {
       
        // If the reconnect fails, none of the steps run, but garbageCollector is still called.
        if (verifyDataBase())
        {
            processCustomCommands();
            // Views are dropped before any table or index changes and are created again only after
            // all tables have been processed.
            dropViews();
            if (!keepIndexes)
            {
                // A full index drop happens only when keepIndexes is false, before the tables are
                // processed, so processIndex then finds no existing index to drop.
                if (!dropAllIndexes())
                {
                    throw new DropIndexException("Erro na tentativa de exclusão dos Índices!");
                }
            }
            processTables(keepIndexes);
            createViews();
            processSequences();
        }
        garbageCollector();

    }

    private void garbageCollector()
    {
        // System.gc only asks the JVM to collect; it does not force a collection.
        System.gc();
    }

    private void dropViews() throws CreateViewException
    {
        String command;
        // Drops only the listed views that currently exist; a failed drop throws
        // CreateViewException.
        for (ViewProperties view : views)
        {
            String name = view.getName();
            if (connection.hasView(name))
            {
                command = "DROP VIEW " + name;
                if (!connection.executeDDLCommand(command))
                {
                    throw new CreateViewException("Erro na tentativa de criação da visão: " + name);
                }
            }
        }

    }

    private void createViews() throws CreateViewException
    {
        for (ViewProperties view : views)
        {
            String name = view.getName();
            // Skips views that still exist. After dropViews, every listed view that existed was
            // dropped, so each one is normally recreated from its getSqlCreation text.
            if (!connection.hasView(name))
            {
                StringList command = new StringList();
                command.add("CREATE OR REPLACE VIEW " + name + " AS " + view.getSqlCreation());
                if (!connection.executeCommands(command))
                {
                    throw new CreateViewException("Erro na tentativa de criação da visão: " + name);
                }

            }

        }
    }

    /**
     * Creates only the sequences that are missing, so changed parameters on an existing sequence
     * are not applied.
     */
    private void processSequences() throws CreateSequenceException, SQLExecuteException
    {
        for (SequenceProperties sequence : sequences)
        {
            String Name = sequence.getName();
            if (!connection.hasSequence(Name))
            {

                StringList command = new StringList();
                String sqlCommand = "CREATE SEQUENCE " + sequence.getName();
                sqlCommand += " INCREMENT " + sequence.getIncrementValue().toString();
                sqlCommand += " MINVALUE " + sequence.getStartValue().toString();
                // MariaDB's largest sequence value, one below Long.MAX_VALUE.
                sqlCommand += " MAXVALUE 9223372036854775806";
                // MINVALUE and START both come from the start value. Increment 1 and start 1 give
                // "CREATE SEQUENCE s INCREMENT 1 MINVALUE 1 MAXVALUE 9223372036854775806 START 1
                // CACHE 1;".
                sqlCommand += " START " + sequence.getStartValue().toString();
                sqlCommand += " CACHE 1;";

                command.add(sqlCommand);
                if (!connection.executeCommands(command))
                {
                    throw new CreateSequenceException("Erro na tentativa de criação da sequência: " + Name);
                }

            }

        }
    }

}
