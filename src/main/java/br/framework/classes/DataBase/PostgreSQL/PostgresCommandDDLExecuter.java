/*
 * Turns entity classes into PostgreSQL schema changes and applies them, together with sequences,
 * views and raw SQL that callers queue. The constructor scans a package and registers a table for
 * each annotated entity. Callers can then add tables, fields, indexes, sequences, views and
 * commands. run checks the database exists and reconnects, drops registered views, optionally
 * drops every index, then creates or alters each table (the dictionary table first). After that it
 * recreates views, creates missing sequences and runs queued commands. Each table create or alter
 * also rewrites that table's rows in a dictionary table through a transaction taken from the
 * inherited connection, which every step shares.
 */
package br.framework.classes.DataBase.PostgreSQL;

import br.framework.annotations.TableAnnotation;
import br.framework.classes.DataBase.CustomCommandDDLExecuter;
import br.framework.classes.DataBase.EntityField;
import br.framework.classes.DataBase.EntityManager;
import br.framework.classes.DataBase.FieldCollection;
import br.framework.classes.DataBase.IndexProperties;
import br.framework.classes.DataBase.SequenceProperties;
import br.framework.classes.DataBase.TableCollection;
import br.framework.classes.DataBase.TableDictionary;
import br.framework.classes.DataBase.TableProperties;
import br.framework.classes.DataBase.Transaction;
import br.framework.classes.DataBase.ViewProperties;
import br.framework.classes.helpers.StringList;
import br.framework.classes.helpers.Types.FieldType;
import br.framework.classes.helpers.Types.Operations;
import br.framework.classes.helpers.Types.TableType;
import br.framework.exceptions.AlterTableException;
import br.framework.exceptions.CommandDDLExecuteException;
import br.framework.exceptions.CreateDataBaseException;
import br.framework.exceptions.CreateIndexException;
import br.framework.exceptions.CreateSequenceException;
import br.framework.exceptions.CreateTableException;
import br.framework.exceptions.CreateViewException;
import br.framework.exceptions.DropIndexException;
import br.framework.exceptions.SQLExecuteException;
import br.framework.exceptions.TableNotFound;
import br.framework.interfaces.IEntityClass;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The four collections are filled by the constructor and the add or drop methods, and run reads
 * them; nothing removes entries, so a second run replays the same work.
 */
public class PostgresCommandDDLExecuter extends CustomCommandDDLExecuter implements Serializable {

    private static final long serialVersionUID = 4894534373133234457L;

//-------------------------------------------------------------------
//--------------------------Atributos--------------------------------
//-------------------------------------------------------------------
    private TableCollection tables;
    /**
     * A sequence is only created when no sequence with its name exists; existing ones are not
     * changed.
     */
    private List<SequenceProperties> sequences;
    /**
     * run drops these views before touching tables and recreates them afterwards, since PostgreSQL
     * refuses to change the type of a column that a view depends on.
     */
    private List<ViewProperties> views;
    /**
     * Holds raw SQL from addCustomCommand plus the DROP SEQUENCE and DROP VIEW text from
     * dropSequence and dropView; it runs last, in insertion order.
     */
    private StringList customCommands;

//-------------------------------------------------------------------
//---------------------------Contrutores-----------------------------
//-------------------------------------------------------------------
    public PostgresCommandDDLExecuter(PostgresConnection connection, String nameOfEntitiesPackage) {
        this.connection = connection;
        // The collections must exist before loadEntities runs, because it adds to tables.
        customCommands = new StringList();
        tables = new TableCollection();
        sequences = new ArrayList<>();
        views = new ArrayList<>();
        // Scanned entities are registered first, so tables added later with addTable are processed
        // after them.
        loadEntities(nameOfEntitiesPackage);
    }

//-------------------------------------------------------------------
//--------------------------Métodos Privados-------------------------
//-------------------------------------------------------------------
    private IEntityClass getInstanceForClass(Class classe) {
        // Uses the no-argument constructor; when the class cannot be instantiated or the
        // constructor is not accessible the result is null, and loadEntities skips that class.
        IEntityClass classObj = null;
        try {
            classObj = (IEntityClass) classe.newInstance();
        } catch (InstantiationException ex) {
            classObj = null;
        } catch (IllegalAccessException ex) {
            classObj = null;
        }
        return classObj;
    }

    /**
     * Delimita um nome de usuário como identificador, convertendo A-Z para
     * minúsculas como o PostgreSQL faz com nomes sem aspas.
     */
    private static String quoteIdentifier(String name) {
        // A null name yields null instead of a quoted identifier.
        if (name == null) {
            return null;
        }
        // Only ASCII A-Z are lowered and embedded double quotes are doubled, so My"User becomes
        // "my""user" with the outer quotes added; other characters pass through unchanged.
        StringBuilder sb = new StringBuilder("\"");
        for (char c : name.toCharArray()) {
            if (c >= 'A' && c <= 'Z') {
                sb.append((char) (c + ('a' - 'A')));
            } else if (c == '"') {
                sb.append("\"\"");
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private void loadEntities(String nameOfEntitiesPackage) {
        // Only instantiable classes carrying TableAnnotation become tables; any other class
        // returned for the package is ignored.
        List<Class> classes = EntityManager.getEntities(nameOfEntitiesPackage);
        for (Class classe : classes) {
            IEntityClass classObj = null;
            classObj = getInstanceForClass(classe);
            if (classObj != null) {
                TableAnnotation ta = null;
                ta = classObj.getClass().getAnnotation(TableAnnotation.class);
                TableProperties table = null;
                if (ta != null) {
                    TableType type = ta.tableType();
                    // A Monthly entity becomes forwardMonths separate tables, each built from a
                    // fresh instance with its own month set before TableProperties reads it; zero
                    // or a negative count registers none.
                    if (type == TableType.Monthly) {
                        Integer fowardMonths = Integer.valueOf(ta.forwardMonths());
                        Date LastDate = classObj.getMonth();
                        Calendar cal = Calendar.getInstance();
                        // i is incremented at the end of the body. Example with forwardMonths 3:
                        // the first table gets classObj.getMonth(), the second the current time
                        // plus one month, the third the current time plus two months, because cal
                        // starts at the current time.
                        for (int i = 0; i < fowardMonths;) {
                            IEntityClass obj = getInstanceForClass(classe);
                            obj.setMonth(LastDate);
                            cal.add(Calendar.MONTH, 1);
                            LastDate = cal.getTime();
                            table = new TableProperties(obj);
                            tables.add(table);
                            i++;
                        }
                    } else {
                        // Any other table type registers exactly one table from the scanned
                        // instance.
                        table = new TableProperties(classObj);
                        tables.add(table);
                    }
                }
            }
        }

    }

//-------------------------------------------------------------------
//--------------------------Métodos Públicos--------------------------
//-------------------------------------------------------------------
    @Override
    public Boolean createUser(String userName, String password) {
        // Escapar aspas simples da senha dentro do literal.
        String command = "CREATE USER " + quoteIdentifier(userName)
                + " WITH ENCRYPTED PASSWORD '" + (password == null ? null : password.replace("'", "''")) + "'"
                + " CREATEROLE CREATEDB ";
        // The user name goes through quoteIdentifier, so Admin is created as "admin". Single
        // quotes in the password are doubled, so o'k becomes 'o''k'. The new role may create roles
        // and databases, and the result is whatever executeDDLCommand reports.
        return connection.executeDDLCommand(command);
    }

    /**
     * Método Responsável para Excluir um determinado Usuário.
     */
    @Override
    public Boolean dropUser(String userName) {
        // The name is lowered by quoteIdentifier just as in createUser, so both methods address
        // the same role for a given name.
        String command = "DROP USER " + quoteIdentifier(userName);
        return connection.executeDDLCommand(command);
    }

    /**
     * Replaces the password of an existing role using the same quoting and escaping as createUser.
     */
    @Override
    public Boolean alterPassword(String userName, String newPassword) {
        // Escapar aspas simples da senha dentro do literal.
        String command = "ALTER USER " + quoteIdentifier(userName) + " WITH ENCRYPTED PASSWORD '"
                + (newPassword == null ? null : newPassword.replace("'", "''")) + "'";
        return connection.executeDDLCommand(command);
    }

    /**
     * The table is appended after those already registered and is processed in that order by
     * processTables.
     */
    @Override
    public void addTable(TableProperties tableProp) {
        tables.add(tableProp);
    }

    /**
     * The field is attached to the registered table whose name matches the field's own table name,
     * so addTable, or an entity scan, must come first or TableNotFound is thrown.
     */
    @Override
    public void addField(EntityField fieldProp) throws TableNotFound {
        String tableName = fieldProp.getTableName();
        TableProperties tableProp = tables.getTable(tableName);
        if (tableProp != null) {
            tableProp.addField(fieldProp);
        } else {
            throw new TableNotFound("Tabela Ainda não foi adicionada ao Script!");
        }
    }

    /**
     * The dictionary table is handled before the others so that it exists when their create or
     * alter steps write dictionary rows; every other table is altered if the connection reports
     * it, otherwise created.
     */
    protected void processTables(Boolean keepIndexes) throws Exception {
        // Verificar se a Tabela de dicionário existe.
        TableDictionary dictionary = new TableDictionary();
        // The dictionary table goes through the same create or alter path as any entity, so its
        // own columns are also recorded in it.
        TableProperties table = new TableProperties(dictionary);
        if (connection.hasTable(EntityManager.getTableName(TableDictionary.class))) {
            alterTable(table, keepIndexes);
        } else {
            createTable(table);
        }
        for (int i = 0; i < tables.size(); i++) {
            table = tables.getTable(i);
            String tableName = table.getTableName();
            if (connection.hasTable(tableName)) {
                alterTable(table, keepIndexes);
            } else {
                createTable(table);
            }
        }
    }

    /**
     * Builds one column clause. With alter true it produces the "name TYPE ..." form used after
     * ALTER COLUMN. For example, BigDecimal with precision 15 and scale 2 gives "valor
     * NUMERIC(15,2)", or "valor TYPE NUMERIC(15,2)" when altering. Serial returns null on alter,
     * and callers skip a null clause. A FieldType not listed here throws AssertionError.
     */
    protected String getFieldStatment(EntityField field, Boolean alter) {
        FieldType type = field.getDataType();
        String fieldName = field.getFieldName();
        String fieldCommand = null;
        switch (type) {
            case Blob:
                if (!alter) {
                    fieldCommand = fieldName + " BYTEA";
                } else {
                    fieldCommand = fieldName + " TYPE BYTEA";
                }
                break;
            case BigDecimal:
                if (alter) {
                    fieldCommand = fieldName + " TYPE NUMERIC("
                            + field.getPrecision().toString()
                            + ","
                            + field.getScale().toString() + ")";
                } else {
                    fieldCommand = fieldName + " NUMERIC("
                            + field.getPrecision().toString()
                            + ","
                            + field.getScale().toString() + ")";
                }
                break;
            // Integer has no scale in its DDL, so precision 10 gives NUMERIC(10); getFieldType
            // reads a numeric column back as Integer only when its scale is not positive.
            case Integer:
                if (alter) {
                    fieldCommand = fieldName + " TYPE NUMERIC("
                            + field.getPrecision().toString()
                            + ")";
                } else {
                    fieldCommand = fieldName + " NUMERIC("
                            + field.getPrecision().toString()
                            + ")";
                }
                break;
            case Memo:
                if (alter) {
                    fieldCommand = fieldName + " TYPE TEXT";
                } else {
                    fieldCommand = fieldName + " TEXT";
                }
                break;
            // Precision must be non-null for BigDecimal, Integer and String, since toString is
            // called on it.
            case String:
                if (alter) {
                    fieldCommand = fieldName + " TYPE VARCHAR("
                            + field.getPrecision().toString()
                            + ")";
                } else {
                    fieldCommand = fieldName + " VARCHAR("
                            + field.getPrecision().toString()
                            + ")";
                }
                break;
            case Date:
                if (!alter) {
                    fieldCommand = fieldName + " DATE";
                } else {
                    fieldCommand = fieldName + " TYPE DATE";
                }
                break;
            case DateTime:
                if (!alter) {
                    fieldCommand = fieldName + " TIMESTAMP";
                } else {
                    fieldCommand = fieldName + " TYPE TIMESTAMP";
                }
                break;
            // SERIAL8 makes the column the primary key on creation; getFieldType maps the
            // resulting int8 type back to Serial.
            case Serial:
                if (!alter) {
                    fieldCommand = fieldName + " SERIAL8 PRIMARY KEY";
                }
                break;
            default:
                throw new AssertionError(type.name());
        }
        return fieldCommand;
    }

    /**
     * Builds one CREATE TABLE statement under the lowercased name, executes it, creates each
     * field's index, then commits the queued dictionary changes: a delete of all rows for the
     * table followed by one row per non-external field.
     */
    protected void createTable(TableProperties tableProp) throws Exception {
        StringList sql = new StringList();
        Transaction transaction = connection.getTransaction();
        TableDictionary dictionary = new TableDictionary();
        // Definir a operacao como Delete e preparar a condicao de exclusão.
        dictionary.setOperation(Operations.Delete);
        // Both sides are lowercased, so existing rows for the table are matched whatever case they
        // were stored in.
        dictionary.setCondition("lower(tdic_TableName)="
                + connection.castAsString(tableProp.getTableName().toLowerCase()));
        transaction.addEntity(dictionary);
        StringList fieldStatment = new StringList();
        sql.add("CREATE TABLE " + tableProp.getTableName().toLowerCase() + " (");
        List<EntityField> fields = tableProp.getFields();
        for (EntityField field : fields) {
            dictionary = new TableDictionary();
            dictionary.getTableName().setValue(tableProp.getTableName().toLowerCase());
            // External fields produce neither a column nor a dictionary row; the dictionary object
            // built for them is discarded.
            if (!field.isExternal()) {
                dictionary.getFieldName().setValue(field.getFieldName().toLowerCase());
                dictionary.getDataType().setValue(field.getDataType().toString());
                dictionary.getPrecision().setValue(field.getPrecision());
                dictionary.getScale().setValue(field.getScale());
                String fieldCommand = getFieldStatment(field, false);
                if (fieldCommand != null) {
                    // Por Default o campo é opcional.
                    dictionary.getNullable().setValue(1);
                    if (field.isNotNull()) {
                        fieldCommand += " NOT NULL";
                        dictionary.getNullable().setValue(0);
                    }
                    // Only clauses after the first get a leading comma, so three fields give "a
                    // BYTEA", ", b DATE" and ", c TEXT".
                    if (fieldStatment.size() > 0) {
                        fieldCommand = ", " + fieldCommand;
                    }
                    fieldStatment.add(fieldCommand);
                }
                // The dictionary row is queued even when no column clause was produced for the
                // field.
                transaction.addEntity(dictionary);
            }
        }
        sql.add(fieldStatment.toString());
        StringList command = new StringList();
        command.add(sql.toString() + ")");
        // A failed CREATE throws before commit is reached, so the queued dictionary changes are
        // not committed by this method.
        if (!connection.executeCommands(command)) {
            throw new CreateTableException("Erro na tentativa criação tabela: " + tableProp.getTableName());
        } else {
            // keepIndexes is false here, so an index that already has the declared name is dropped
            // and rebuilt on the new table.
            for (EntityField field : tableProp.getFields()) {
                processIndex(field, Boolean.FALSE);
            }
        }
        // A failed commit is rolled back without an exception, so the table can exist while its
        // dictionary rows keep their previous state.
        if (!transaction.commit()) {
            transaction.rollback();
        }
    }

    /**
     * Compares each entity field with the column metadata from getMetada. It adds missing columns
     * and emits ALTER COLUMN TYPE when a size grows, the type differs or nullability changes, then
     * runs all clauses as one ALTER TABLE. Indexes and the dictionary rewrite follow, as in
     * createTable.
     */
    protected void alterTable(TableProperties tableProp, Boolean keepIndexes) throws Exception {
        StringList sql = new StringList();
        StringList fieldStatment = new StringList();
        sql.add("ALTER TABLE " + tableProp.getTableName().toLowerCase());
        List<EntityField> fields = tableProp.getFields();

        Transaction transaction = connection.getTransaction();

        FieldCollection fieldsMetadata;
        // A metadata read failure becomes AlterTableException before any SQL runs or any
        // dictionary change is queued.
        try {
            fieldsMetadata = getMetada(tableProp);
            // Definir a operacao como Delete e preparar a condicao de exclusão.
            TableDictionary dictionary = new TableDictionary();
            dictionary.setOperation(Operations.Delete);
            dictionary.setCondition("lower(tdic_TableName)="
                    + connection.castAsString(tableProp.getTableName().toLowerCase()));
            transaction.addEntity(dictionary);
        } catch (SQLException e) {
            throw new AlterTableException("Erro na tentativa alteração da tabela: " + tableProp.getTableName());
        }

        Boolean hasTableModification = false;
        for (EntityField field : fields) {
            String fieldName = field.getFieldName();
            // fieldMetaData is null when the column does not exist yet; hasField decides between
            // ADD COLUMN and ALTER COLUMN.
            EntityField fieldMetaData = fieldsMetadata.getByName(fieldName);
            TableDictionary dictionary = new TableDictionary();
            dictionary.getTableName().setValue(tableProp.getTableName().toLowerCase());
            String fieldCommand = null;
            Boolean fieldExists = fieldsMetadata.hasField(fieldName);
            dictionary.getFieldName().setValue(fieldName.toLowerCase());
            // For an existing column the dictionary starts from the column's current type and size
            // and is only overwritten below where the entity's value wins.
            if (fieldMetaData != null) {
                dictionary.getPrecision().setValue(fieldMetaData.getPrecision());
                dictionary.getScale().setValue(fieldMetaData.getScale());
                dictionary.getDataType().setValue(fieldMetaData.getDataType().toString());
            } else {
                dictionary.getPrecision().setValue(field.getPrecision());
                dictionary.getScale().setValue(field.getScale());
                dictionary.getDataType().setValue(field.getDataType().toString());
            }
            if (field.isNotNull()) {
                dictionary.getNullable().setValue(0);
            } else {
                dictionary.getNullable().setValue(1);
            }
            Boolean hasFieldModification = false;
            // A String field of precision 60 that allows nulls gives " ADD COLUMN nome VARCHAR(60)
            // NULL".
            if (!fieldExists && !field.isExternal()) {
                hasFieldModification = true;
                hasTableModification = true;
                fieldCommand = " ADD COLUMN " + getFieldStatment(field, false);
                if (field.isNotNull()) {
                    fieldCommand += " NOT NULL";
                    dictionary.getNullable().setValue(0);
                } else {
                    fieldCommand += " NULL";
                    dictionary.getNullable().setValue(1);
                }
            } else if (!field.isExternal()) {
                // Precision and scale only grow. A smaller value on the entity is raised to the
                // column's, so no clause shrinks the column. For example, a column at NUMERIC(10,2)
                // with the entity at (12,2) becomes TYPE NUMERIC(12,2), while an entity at (8,2)
                // produces no change, or TYPE NUMERIC(10,2) when its nullability changes.
                Integer currentPrecision = fieldMetaData.getPrecision();
                Integer currentScale = fieldMetaData.getScale();
                if (field.getPrecision() > currentPrecision) {
                    field.setPrecision(field.getPrecision());
                    dictionary.getPrecision().setValue(field.getPrecision());
                    hasFieldModification = true;
                    hasTableModification = true;
                } else {
                    // The entity field object is changed in place, so later code and any reuse of
                    // this TableProperties see the column's larger precision; the scale branch
                    // below does the same.
                    field.setPrecision(currentPrecision);
                }
                if (field.getScale() > currentScale) {
                    field.setScale(field.getScale());
                    dictionary.getScale().setValue(field.getScale());
                    hasFieldModification = true;
                    hasTableModification = true;
                } else {
                    field.setScale(currentScale);
                }
                // A differing type marks the field as changed and records the entity's type in the
                // dictionary.
                if (field.getDataType() != fieldMetaData.getDataType()) {
                    hasFieldModification = true;
                    hasTableModification = true;
                    dictionary.getDataType().setValue(field.getDataType().toString());
                }
                // A nullability difference alone still leads to an ALTER COLUMN TYPE clause
                // through hasFieldModification, followed by the SET or DROP NOT NULL clause added
                // further down.
                if (field.isNotNull() != fieldMetaData.isNotNull()) {
                    hasFieldModification = true;
                    dictionary.getNullable().setValue(1);
                    if (field.isNotNull()) {
                        dictionary.getNullable().setValue(0);
                    }
                }
                if (hasFieldModification) {
                    hasTableModification = true;
                    // SqlText is null for Serial, so a changed Serial column gets no ALTER COLUMN
                    // clause.
                    String SqlText = getFieldStatment(field, true);
                    if (SqlText != null) {
                        fieldCommand = " ALTER COLUMN " + SqlText;
                    }
                }
            }
            if (fieldCommand != null && !"".equals(fieldCommand)) {
                if (hasFieldModification) {
                    if (fieldStatment.size() > 0) {
                        fieldCommand = "," + fieldCommand;
                    }
                    fieldStatment.add(fieldCommand);
                    fieldCommand = null;
                    // ALTER COLUMN TYPE leaves nullability as it was, so a separate clause follows
                    // the type clause. A column that becomes required yields ", ALTER COLUMN x
                    // TYPE ..." and then ", ALTER COLUMN x SET NOT NULL".
                    if (fieldExists && fieldMetaData != null && field.isNotNull() != fieldMetaData.isNotNull()) {
                        hasFieldModification = true;
                        hasTableModification = true;
                        fieldCommand = " ALTER COLUMN " + fieldName;
                        if (field.isNotNull()) {
                            fieldCommand += " SET NOT NULL";
                        } else {
                            fieldCommand += " DROP NOT NULL";
                        }
                    }
                    // The list already holds the clause added just above, so this clause always
                    // gets a leading comma.
                    if (fieldStatment.size() > 0 && fieldCommand != null) {
                        fieldCommand = ", " + fieldCommand;
                        fieldStatment.add(fieldCommand);
                    }
                }
            }
            // Every non-external field gets a row, changed or not, because all rows for the table
            // were queued for deletion first.
            if (!field.isExternal()) {
                transaction.addEntity(dictionary);
            }
        }
        // The ALTER TABLE runs only when at least one column clause was emitted.
        if (fieldStatment.size() > 0 && hasTableModification) {
            sql.add(fieldStatment.toString());
            StringList command = new StringList();
            command.add(sql.toString());
            // Failure throws before the indexes are processed and before the dictionary
            // transaction is committed.
            if (!connection.executeCommands(command)) {
                throw new AlterTableException("Erro na tentativa alterção da tabela: " + tableProp.getTableName());
            }
        }
        // Indexes are processed for every table, changed or not, since run(false) drops them all
        // first.
        for (EntityField field : tableProp.getFields()) {
            processIndex(field, keepIndexes);
        }
        // As in createTable, a failed commit is rolled back silently.
        if (!transaction.commit()) {
            transaction.rollback();
        }
    }

    /**
     * Maps a PostgreSQL type name, compared case-insensitively, to a FieldType. numeric becomes
     * BigDecimal when the field's scale is positive (scale 2) and Integer otherwise (scale 0), so
     * the scale must be non-null. Unlisted names give null.
     */
    protected FieldType getFieldType(EntityField field, String typeName) {
        FieldType fieldType = null;
        if ("numeric".equalsIgnoreCase(typeName)) {
            Integer scale = field.getScale();
            if (scale > 0) {
                fieldType = FieldType.BigDecimal;
            } else {
                fieldType = FieldType.Integer;
            }
        } else if ("varchar".equalsIgnoreCase(typeName)) {
            fieldType = FieldType.String;
        } else if ("text".equalsIgnoreCase(typeName)) {
            fieldType = FieldType.Memo;
        } else if ("bytea".equalsIgnoreCase(typeName)) {
            fieldType = FieldType.Blob;
        } else if ("date".equalsIgnoreCase(typeName)) {
            fieldType = FieldType.Date;
        } else if ("timestamp".equalsIgnoreCase(typeName)) {
            fieldType = FieldType.DateTime;
        } else if ("int8".equalsIgnoreCase(typeName)) {
            fieldType = FieldType.Serial;
        }
        return fieldType;
    }

    /**
     * Fields without an index are ignored. With keepIndexes true an existing index with the
     * declared name is left as it is, even if its uniqueness differs. With false it is dropped,
     * and a failed drop throws DropIndexException.
     */
    protected void processIndex(EntityField field, Boolean keepIndexes) throws CreateIndexException, DropIndexException {
        if (field.hasIndex()) {
            IndexProperties index = field.getIndex();
            String name = index.getIndexName();
            if (connection.hasIndex(name)) {
                if (!keepIndexes) {
                    if (!dropIndex(index)) {
                        throw new DropIndexException("Erro ao tentar excluir o índice: " + index.getIndexName());
                    }
                }
            }
            // The check is repeated after the optional drop, so a just-dropped index is recreated
            // and an index that is still there is not created twice.
            if (!connection.hasIndex(name)) {
                // The index is placed on the table named by the field itself.
                createIndex(field, field.getTableName());
            }
        }
    }

    /**
     * Issues one DROP INDEX per index reported by the connection, in a single batch. An empty list
     * returns TRUE without executing anything, and a SQLException returns FALSE, which run turns
     * into DropIndexException.
     */
    protected Boolean dropAllIndexes() {
        try {
            List<IndexProperties> indexes = getIndexes();
            StringList command = new StringList();
            for (IndexProperties index : indexes) {
                command.add("DROP INDEX " + index.getIndexName() + ";");
            }
            if (command.size() > 0) {
                return connection.executeCommands(command);
            }
            return Boolean.TRUE;
        } catch (SQLException ex) {
            return Boolean.FALSE;
        }
    }

    /**
     * The index name is inserted as given, without quoting.
     */
    protected Boolean dropIndex(IndexProperties index) {
        StringList command = new StringList();
        command.add("DROP INDEX " + index.getIndexName() + ";");
        return connection.executeCommands(command);
    }

    protected List<IndexProperties> getIndexes() throws SQLException {
        return connection.getIndexes();
    }

    /**
     * Does nothing when the index already exists. fields is inserted verbatim as the column list,
     * so "a, b" gives CREATE INDEX idx ON t(a, b).
     */
    @Override
    public void createIndex(String indexName, String tableName, String fields) throws CreateIndexException {
        if (!connection.hasIndex(indexName)) {
            StringList command = new StringList();
            String sqlCommand = "CREATE INDEX " + indexName
                    + " ON " + tableName + "(" + fields + ")";
            command.add(sqlCommand);
            if (!connection.executeCommands(command)) {
                throw new CreateIndexException("Erro ao criar o índice " + indexName);
            }
        }
    }

    /**
     * Builds, for a unique index, "CREATE  UNIQUE  INDEX idx ON t(col)"; the extra spaces are
     * accepted by PostgreSQL. This method does not check for an existing index; processIndex does
     * that first.
     */
    public void createIndex(EntityField field, String tableName) throws CreateIndexException {
        if (field.hasIndex()) {
            StringList command = new StringList();
            String sqlCommand = "CREATE ";
            IndexProperties index = field.getIndex();
            if (index.isUnique()) {
                sqlCommand += " UNIQUE ";
            }
            sqlCommand += " INDEX " + index.getIndexName()
                    + " ON " + tableName + "(" + field.getFieldName() + ")";
            command.add(sqlCommand);
            if (!connection.executeCommands(command)) {
                throw new CreateIndexException("Erro ao criar o índice " + index.getIndexName());
            }
        }
    }

    /**
     * Only attaches index properties to the field without running SQL; the index is built during
     * run if the field belongs to a registered table.
     */
    @Override
    public void createIndex(EntityField fieldProp, String indexName, Boolean unique) {
        IndexProperties indexProp = new IndexProperties(
                indexName,
                fieldProp.getFieldName(),
                unique,
                fieldProp.getTableName()
        );
        fieldProp.setIndex(indexProp);
    }

    /**
     * Executes the queued commands in insertion order and stops at the first failure with an
     * exception; commands already executed stay applied.
     */
    private void processCustomCommands() throws CommandDDLExecuteException {
        for (int i = 0; i <= customCommands.size() - 1; i++) {
            String command = customCommands.getString(i);
            if (!connection.executeDDLCommand(command)) {
                throw new CommandDDLExecuteException("Falhar ao executar o comando: " + connection.asStringSQL(command));
            }
        }
    }

    @Override
    public void addSequence(SequenceProperties seqProp) {
        sequences.add(seqProp);
    }

    /**
     * The drop is queued behind every other step of run, so a sequence both added and dropped is
     * created and then dropped.
     */
    @Override
    public void dropSequence(String sequenceName) {
        customCommands.add("DROP SEQUENCE " + sequenceName);
    }

    @Override
    public void addView(ViewProperties viewProp) {
        views.add(viewProp);
    }

    /**
     * Runs after createViews, so a view both added and dropped ends up dropped.
     */
    @Override
    public void dropView(String viewName) {
        customCommands.add("DROP VIEW " + viewName);
    }

    @Override
    public void addCustomCommand(String command) {
        customCommands.add(command);
    }

    /**
     * Creates the database when it is missing. It then closes the connection and reconnects,
     * returning the connect result, and run skips all schema work when that is false.
     */
    private Boolean verifyDataBase() throws CreateDataBaseException, SQLException, ClassNotFoundException {
        String dataBaseName = connection.getDataBaseName();
        if (!connection.hasDataBase(dataBaseName)) {
            createDataBase(dataBaseName);
        }
        if (connection.hasDataBase(dataBaseName)) {
            connection.setDataBaseName(dataBaseName);
        }
        connection.close();
        return connection.connect();
    }

    /**
     * Builds CREATE DATABASE from the connection's settings. Encoding, collation and character
     * type are passed through castAsString, while name, owner, tablespace and connection limit are
     * inserted as they are, so a limit of -1 gives "CONNECTION LIMIT = -1". The limit must be
     * non-null.
     */
    private void createDataBase(String dataBaseName) throws CreateDataBaseException {
        String encoding = connection.getEncoding();
        String tableSpace = connection.getTableSpace();
        String connLimit = connection.getConnectionLimit().toString();
        String lc_CType = connection.getLC_CType();
        String lc_Collate = connection.getLC_Collate();
        String sqlCommand = "CREATE DATABASE " + dataBaseName;
        sqlCommand += " WITH OWNER = " + connection.getUserName();
        sqlCommand += " ENCODING = " + connection.castAsString(encoding);
        sqlCommand += " TABLESPACE = " + tableSpace;
        sqlCommand += " LC_COLLATE = " + connection.castAsString(lc_Collate);
        sqlCommand += " LC_CTYPE = " + connection.castAsString(lc_CType);
        sqlCommand += " CONNECTION LIMIT = " + connLimit;
        if (!connection.executeDDLCommand(sqlCommand)) {
            throw new CreateDataBaseException("Falhar ao tentar criar Base de Dados: " + dataBaseName);
        }
    }

    /**
     * Runs every step in a fixed order. If any step throws, the later steps and the garbage
     * collection call are skipped; when verifyDataBase returns false only the garbage collection
     * call runs.
     */
    @Override
    public void run(Boolean keepIndexes) throws Exception {
        if (verifyDataBase()) {
            dropViews();
            // With keepIndexes false every index is dropped before tables are processed, and
            // processIndex then recreates those the entities declare.
            if (!keepIndexes) {
                if (!dropAllIndexes()) {
                    throw new DropIndexException("Erro na tentativa de exclusão dos Índices!");
                }
            }
            this.processTables(keepIndexes);
            this.createViews();
            this.processSequences();
            this.processCustomCommands();
        }
        garbageCollector();
    }

    private void garbageCollector() {
        // This only asks the JVM to collect; it does not force a collection.
        System.gc();
    }

    /**
     * Drops only views registered with addView that currently exist; a failed drop throws
     * CreateViewException.
     */
    private void dropViews() throws CreateViewException {
        for (ViewProperties view : views) {
            String Name = view.getName();
            if (connection.hasView(Name)) {
                String command = "DROP VIEW " + Name;
                if (!connection.executeDDLCommand(command)) {
                    throw new CreateViewException("Erro na tentativa de criação da visão: " + Name);
                }
            }
        }
    }

    /**
     * A view is skipped if it still exists; after dropViews ran this normally means every
     * registered view is recreated. The second command sets its owner, which PostgreSQL accepts
     * through ALTER TABLE for views.
     */
    private void createViews() throws CreateViewException {
        for (ViewProperties view : views) {
            String name = view.getName();
            if (!connection.hasView(name)) {
                StringList command = new StringList();
                command.add("CREATE OR REPLACE VIEW " + name + " AS " + view.getSqlCreation());
                command.add("ALTER TABLE " + name + " OWNER TO " + connection.getUserName() + ";");
                if (!connection.executeCommands(command)) {
                    throw new CreateViewException("Erro na tentativa de criação da visão: " + name);
                }
            }
        }
    }

    /**
     * Increment 1 and start 1000 give "CREATE SEQUENCE s INCREMENT 1 MINVALUE 1000 MAXVALUE
     * 9223372036854775807 START 1000 CACHE 1;". The start value doubles as the minimum, and the
     * maximum is the largest bigint.
     */
    private void processSequences() throws CreateSequenceException, SQLExecuteException {
        for (SequenceProperties sequence : sequences) {
            String name = sequence.getName();
            if (!connection.hasSequence(name)) {
                StringList command = new StringList();
                String sqlCommand
                        = "CREATE SEQUENCE "
                        + sequence.getName();
                sqlCommand += " INCREMENT " + sequence.getIncrementValue().toString();
                sqlCommand += " MINVALUE " + sequence.getStartValue().toString();
                sqlCommand += " MAXVALUE 9223372036854775807";
                sqlCommand += " START " + sequence.getStartValue().toString();
                sqlCommand += " CACHE 1;";

                command.add(sqlCommand);
                // Ownership is assigned to the connecting user in the same batch, after the
                // sequence is created.
                command.add("ALTER TABLE " + sequence.getName() + " OWNER TO " + connection.getUserName());
                if (!connection.executeCommands(command)) {
                    throw new CreateSequenceException("Erro na tentativa de criação da sequência: " + name);
                }
            }
        }
    }

}
