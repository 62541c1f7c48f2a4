/*
 * Builds and runs SQL Server DDL that brings a database in line with annotated entity classes. The
 * constructor loads table definitions from the given package plus the Sequences table, and callers
 * may then queue more tables, fields, indexes, sequences, views and raw commands. run does the
 * work in a fixed order: it makes sure the database exists and reconnects, drops queued views,
 * optionally drops every index the connection reports, creates or alters the dictionary table and
 * each listed table with its indexes, recreates views, creates missing sequences seeded from the
 * Sequences table, and finally runs queued custom commands. Statements are built as text by
 * concatenation and sent through the shared connection, and most failures raise a specific
 * exception that stops the run.
 */
package br.framework.classes.DataBase.SqlServer;

import br.framework.annotations.TableAnnotation;
import br.framework.classes.DataBase.CustomCommandDDLExecuter;
import br.framework.classes.DataBase.EntityField;
import br.framework.classes.DataBase.EntityManager;
import br.framework.classes.DataBase.FieldCollection;
import br.framework.classes.DataBase.IndexProperties;
import br.framework.classes.DataBase.SequenceProperties;
import br.framework.classes.DataBase.Sequences.Fields.Sequence;
import br.framework.classes.DataBase.TableCollection;
import br.framework.classes.DataBase.TableDictionary;
import br.framework.classes.DataBase.TableProperties;
import br.framework.classes.DataBase.ViewProperties;
import br.framework.classes.helpers.StringList;
import br.framework.classes.helpers.Types;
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
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.CharacterCodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SqlServerCommandDDLExecuter extends CustomCommandDDLExecuter implements Serializable{

	private static final long serialVersionUID = 4894534373154334457L;
	/**
	 * Table definitions in the order processTables visits them after the dictionary table; they
	 * are filled by loadEntities, addSequenceTable and addTable.
	 */
	private TableCollection tables;
	/**
	 * Sequences queued by addSequence and consumed only by processSequences.
	 */
	private List<SequenceProperties> sequences;
	/**
	 * Views queued by addView, dropped by dropViews and created again by createViews.
	 */
	private List<ViewProperties> views;
	/**
	 * Raw statements queued by addCustomCommand, dropSequence and dropView, run last by
	 * processCustomCommands in insertion order.
	 */
	private StringList customCommands;
	
	public SqlServerCommandDDLExecuter(SqlServerConnection connection, String nameOfEntitiesPackage) {
		this.connection = connection;
		customCommands = new StringList();
		tables = new TableCollection();
		sequences = new ArrayList<>();
		views = new ArrayList<>();
		loadEntities(nameOfEntitiesPackage);
		// Calling this after loadEntities puts the Sequences table after all package entities in
		// the table list.
		addSequenceTable();
	}
	
	/**
	 * Returns null instead of throwing when newInstance reports InstantiationException or
	 * IllegalAccessException, so loadEntities skips that class.
	 */
	private IEntityClass getInstanceForClass(Class classe){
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
	 * Classes that cannot be instantiated or carry no TableAnnotation add no table.
	 */
	private void loadEntities(String nameOfEntitiesPackage){
		List<Class> classes = EntityManager.getEntities(nameOfEntitiesPackage);
		for (Class classe : classes) {
			IEntityClass classObj = null;
			classObj = getInstanceForClass(classe);
			if (classObj != null) {
				TableAnnotation ta = null;
				ta = classObj.getClass().getAnnotation(TableAnnotation.class);
				TableProperties table = null;
				if (ta != null) {
					Types.TableType type = ta.tableType();
					if (type == Types.TableType.Monthly) {
						// one table per month, starting at the entity's month
						Integer fowardMonths = Integer.valueOf(ta.forwardMonths());
						Date lastDate = classObj.getMonth();
						Calendar cal = Calendar.getInstance();
						cal.setTime(lastDate);
						for (int i = 0; i < fowardMonths; i++) {
							// Each month gets its own fresh instance. Its month is set before the
							// calendar advances, so forwardMonths 3 starting in January gives
							// tables for January, February and March.
							IEntityClass obj = getInstanceForClass(classe);
							obj.setMonth(lastDate);
							cal.add(Calendar.MONTH, 1);
							lastDate = cal.getTime();
							table = new TableProperties(obj);
							tables.add(table);
						}
					} else {
						table = new TableProperties(classObj);
						tables.add(table);
					}
				}
			}
		}
	}
	
	/**
	 * The Sequence entity is added directly without checking its annotation's table type, so it
	 * always yields exactly one table.
	 */
	private void addSequenceTable(){
		IEntityClass seqTable = new Sequence();
		TableProperties Table = new TableProperties(seqTable);
		tables.add(Table);
	}
	
	// doubles single quotes so the value stays inside its SQL string literal
	private String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	// wraps a name in brackets, doubling closing brackets so it stays one identifier
	private String quoteIdentifier(String name) {
		// A null name becomes [null] through String.valueOf; for example a]b becomes [a]]b].
		return "[" + String.valueOf(name).replace("]", "]]") + "]";
	}
	
	@Override
	public Boolean createUser(String userName, String password) {
		StringList commands = new StringList();
		String command = "CREATE LOGIN "+quoteIdentifier(userName)+" WITH PASSWORD='"+quoteLiteral(password)+"', ";
		command += "DEFAULT_DATABASE=[model], DEFAULT_LANGUAGE=[Português (Brasil)], ";
		command += "CHECK_EXPIRATION=OFF, CHECK_POLICY=OFF";
		commands.add(command);
		command = "EXEC sp_addsrvrolemember '"+quoteLiteral(userName)+"','sysadmin'";
		// The && short-circuits, so the sysadmin grant runs only when the login was created. The
		// user name is a bracketed identifier in CREATE LOGIN but a string literal in
		// sp_addsrvrolemember.
		return connection.executeCommands(commands) && connection.executeDDLCommand(command); 
    }
    
    @Override
    public Boolean dropUser(String userName){
    	String command = "DROP LOGIN " + quoteIdentifier(userName);
    	return connection.executeDDLCommand(command); 
    }
    
    @Override
    public Boolean alterPassword(String userName, String newPassword){
    	String command = "ALTER LOGIN "+quoteIdentifier(userName)+" WITH PASSWORD = '"+quoteLiteral(newPassword)+"' UNLOCK";
    	return connection.executeDDLCommand(command); 
    }

	
	@Override
	public void addTable(TableProperties tableProp) {
		tables.add(tableProp);
	}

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
	 * The dictionary table is created or altered before every other table. Each listed table is
	 * then altered when the connection already has it and created otherwise, and the first
	 * exception stops the loop.
	 */
	protected void processTables(Boolean keepIndexes) throws DropIndexException, CreateIndexException, CreateTableException, AlterTableException, InstantiationException, IllegalAccessException {
		TableDictionary dictionary = new TableDictionary();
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
	 * When alter is true this returns null for Blob, Date, DateTime and Serial, so those columns
	 * are never changed by ALTER COLUMN, and the caller appends nullability. For example, a String
	 * field nome with precision 60 gives nome VARCHAR(60).
	 */
	protected String getFieldStatment(EntityField field, Boolean alter) {
		Types.FieldType type = field.getDataType();
		String fieldName = field.getFieldName();
		String fieldCommand = null;
		switch (type) {
		case Blob:
			if (!alter) {
				fieldCommand = fieldName + " VARBINARY(MAX)";
			}
			break;
		case BigDecimal:
			fieldCommand = fieldName + " NUMERIC(" + field.getPrecision().toString() +
					"," + field.getScale().toString() + ")";
			break;
		case Integer:
			fieldCommand = fieldName + " NUMERIC(" + field.getPrecision().toString() + ")";
			break;
		case Memo:
			fieldCommand = fieldName + " TEXT";
			break;
		case String:
			fieldCommand = fieldName + " VARCHAR(" + field.getPrecision().toString() + ")";
			break;
		case Date:
			if (!alter) {
				fieldCommand = fieldName + " DATETIME";
			}
			break;
		case DateTime:
			if (!alter) {
				fieldCommand = fieldName + " DATETIME";
			}
			break;
		case Serial:
			if (!alter) {
				fieldCommand = fieldName + " NUMERIC";
			}
			break;
		default:
			// Any field type not listed above stops DDL generation with an AssertionError.
			throw new AssertionError(type.name());
		}
		return fieldCommand;
	}
	
	/**
	 * Fields whose statement is null are skipped, and every column clause after the first gets a
	 * leading comma. Indexes are processed only after the table exists and with keepIndexes false,
	 * so an existing index with the same name is dropped and rebuilt.
	 */
	protected void createTable(TableProperties tableProp) throws CreateIndexException, DropIndexException, CreateTableException{
		StringList sql = new StringList();
		StringList fieldStatment = new StringList();
		sql.add("CREATE TABLE " + tableProp.getTableName() + " (");
		List<EntityField> fields = tableProp.getFields();
		for (EntityField field : fields) {
			String fieldCommand = getFieldStatment(field, Boolean.FALSE);
			if (fieldCommand != null) {
				if (field.isNotNull()) {
					fieldCommand += " NOT NULL";
				} else {
					fieldCommand += " NULL";
				}
				if (fieldStatment.size() > 0) {
					fieldCommand = ", " + fieldCommand;
				}
				fieldStatment.add(fieldCommand);
			}
		}
		
		sql.add(fieldStatment.toString());
		StringList command = new StringList();
		command.add(sql.toString() + ") ");
		if (!connection.executeCommands(command)) {
			throw new CreateTableException("Erro na tentativa criação tabela: "+tableProp.getTableName());
		}
		for (EntityField field : tableProp.getFields()) {
			processIndex(field, Boolean.FALSE);
		}
	}
	
	/**
	 * Each entity field is compared with the live column metadata. Missing columns get ADD with
	 * the full definition, and existing ones get ALTER COLUMN when their type allows it.
	 */
	protected void alterTable(TableProperties tableProp, Boolean keepIndexes) throws AlterTableException, CreateIndexException, DropIndexException, InstantiationException, IllegalAccessException {
		StringList command = new StringList();
		List<EntityField> fields = tableProp.getFields();
		String alterStatement = "ALTER TABLE " + tableProp.getTableName();
		FieldCollection fieldsMetadata;
		try {
			// An SQLException while reading column metadata is reported as AlterTableException for
			// this table.
			fieldsMetadata = getMetada(tableProp);
		} catch (SQLException e) {
			throw new AlterTableException("Erro na tentativa alteração da tabela: "+tableProp.getTableName());
		}
		for (EntityField field : fields) {
			String fieldCommand = null;
			String fieldName = field.getFieldName();
			Boolean fieldExists = fieldsMetadata.hasField(fieldName);
			if (!fieldExists) {
				fieldCommand = " ADD " + getFieldStatment(field, Boolean.FALSE);
			} else {
				EntityField fieldMetaData = fieldsMetadata.getByName(fieldName);
				Integer currentPrecision = fieldMetaData.getPrecision();
				Integer currentScale = fieldMetaData.getScale();
				// Precision and scale are never lowered: the entity field object itself is raised
				// to the current database values. For example, field precision 10 against a column
				// of 20 produces an ALTER to 20.
				if (field.getPrecision() < currentPrecision) {
				   field.setPrecision(currentPrecision);
				}
				if (field.getScale() < currentScale) {
				   field.setScale(currentScale);
				}
				String sqlText = getFieldStatment(field, Boolean.TRUE);
				if (sqlText != null) {
					fieldCommand = " ALTER COLUMN " + sqlText;
				}
			}
			if (fieldCommand != null) {
				// NOT NULL is appended whenever the field requires it, while NULL is appended only
				// for existing columns, so an ADD for a nullable field carries no nullability
				// clause.
				if (field.isNotNull()) {
					fieldCommand += " NOT NULL";
				} else if (fieldExists) {
					fieldCommand += " NULL";
				}
				// Each column change becomes its own ALTER TABLE statement, and all of them are
				// sent in one executeCommands call.
				fieldCommand = alterStatement + fieldCommand;
				command.add(fieldCommand);
			}
		}
		// Indexes are reprocessed whether or not a column statement ran.
		if (command.size() > 0) {
				if (!connection.executeCommands(command)) {
					throw new AlterTableException("Erro na tentativa alteração da tabela: "+tableProp.getTableName());
				}
		}
		for (EntityField field : tableProp.getFields()) {
			// keepIndexes is passed through, so existing indexes are dropped and rebuilt only when
			// it is false.
			processIndex(field, keepIndexes);
		}
	}

	/**
	 * Maps a server type name back to a field type. numeric is split by the field's scale, so
	 * scale 2 gives BigDecimal and scale 0 gives Integer, and an unknown name returns null.
	 */
	protected Types.FieldType getFieldType(EntityField field, String typeName){
		Types.FieldType fieldType = null;
		if ("numeric".equalsIgnoreCase(typeName)) {
			Integer Scale = field.getScale();
			if (Scale > 0) {
				fieldType = Types.FieldType.BigDecimal;
			} else {
				fieldType = Types.FieldType.Integer;
			}
		} else if ("varchar".equalsIgnoreCase(typeName)) {
			fieldType = Types.FieldType.String;
		} else if ("text".equalsIgnoreCase(typeName)) {
			fieldType = Types.FieldType.Memo;
		} else if ("varbinary".equalsIgnoreCase(typeName)) {
			fieldType = Types.FieldType.Blob;
		} else if ("datetime".equalsIgnoreCase(typeName)) {
			fieldType = Types.FieldType.Date;
		} else if ("datetime".equalsIgnoreCase(typeName)) {
			fieldType = Types.FieldType.DateTime;
		} else if ("numeric".equalsIgnoreCase(typeName)) {
			fieldType = Types.FieldType.Serial;
		}
		return fieldType;
	}
	
	/**
	 * With keepIndexes true an existing index is left as it is; with false it is dropped, and a
	 * failed drop throws. The second hasIndex check creates the index only when none exists, so
	 * after a successful drop it is rebuilt.
	 */
	protected void processIndex(EntityField field, Boolean keepIndexes) throws CreateIndexException, DropIndexException {
		if (field.hasIndex()) {
			IndexProperties index = field.getIndex();
			String name = index.getIndexName();
			if (connection.hasIndex(name)) {
				if (!keepIndexes && !dropIndex(index)) {
					throw new DropIndexException("Erro ao tentar excluir o índice: "+index.getIndexName());
				}
			}
			if (!connection.hasIndex(name)) {
				createIndex(field, field.getTableName());
			}
		}
	}
	
	/**
	 * Builds one DROP INDEX table.index statement per reported index. An empty list counts as
	 * success, and an SQLException while listing yields false, which run turns into
	 * DropIndexException.
	 */
	protected Boolean dropAllIndexes() {
		try {
			List<IndexProperties> indexes = getIndexes();
			StringList command = new StringList();
			for (IndexProperties index : indexes) {
				command.add("DROP INDEX " + index.getTableName() + "." + index.getIndexName() + ";");
			}
			if (command.size() > 0) {
				return connection.executeCommands(command);
			}
			return Boolean.TRUE;
		} catch (SQLException ex) {
		}
		return Boolean.FALSE;
	}
	
	protected  Boolean dropIndex(IndexProperties index) {
		StringList command = new StringList();
		command.add("DROP INDEX " + index.getTableName() + "." + index.getIndexName() + ";");
		return connection.executeCommands(command);
	}
	
	protected List<IndexProperties> getIndexes() throws SQLException {
		return connection.getIndexes();
	}
	
	/**
	 * Fields without an index do nothing. For example, a unique index ix_nome on field nome of
	 * table clientes produces CREATE  UNIQUE  INDEX ix_nome ON clientes(nome).
	 */
	public void createIndex(EntityField field, String tableName) throws CreateIndexException {
		if (field.hasIndex()) {
			StringList command = new StringList();
			String sqlCommand = "CREATE ";
			IndexProperties index = field.getIndex();
			if (index.isUnique()) {
				sqlCommand += " UNIQUE ";
			}
			sqlCommand = sqlCommand + " INDEX " + index.getIndexName() + 
					" ON " + tableName + "(" + field.getFieldName() + ")";
			command.add(sqlCommand);
			if (!connection.executeCommands(command)) {
				throw new CreateIndexException("Erro ao criar o índice "+index.getIndexName());
			}
		}
	}

	@Override
	public void createIndex(EntityField fieldProp, String indexName, Boolean unique) {
		IndexProperties indexProp = new IndexProperties(indexName, fieldProp.getFieldName(), unique, fieldProp.getTableName());
		fieldProp.setIndex(indexProp);
	}
	
	/**
	 * Stops at the first failing command and reports it through connection.asStringSQL.
	 */
	private void processCustomCommands() throws CommandDDLExecuteException {
		for (int i = 0; i <= customCommands.size() - 1; i++) {
			String command = customCommands.getString(i);
			if(!connection.executeDDLCommand(command)){
				throw new CommandDDLExecuteException("Falhar ao executar o comando: "+connection.asStringSQL(command));
			}
		}
	}
	
	@Override
	public void addSequence(SequenceProperties seqProp) {
		sequences.add(seqProp);
	}
	
	@Override
	public void dropSequence(String sequenceName) {
		customCommands.add("DROP SEQUENCE " + sequenceName);
	}
	
	@Override
	public void addView(ViewProperties viewProp) {
		views.add(viewProp);
	}
	
	@Override
	public void dropView(String viewName){
		customCommands.add("DROP VIEW " + viewName);
	}

	@Override
	public void addCustomCommand(String command){
		customCommands.add(command);
	}

	/**
	 * Creates the database when it is missing, then closes and reconnects so later statements run
	 * against it. The result of connect decides whether run does any DDL.
	 */
	private Boolean verifyDataBase() throws CreateDataBaseException, ClassNotFoundException, SQLException{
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
	
	private void createDataBase(String dataBaseName) throws CreateDataBaseException{
		String sqlCommand = "CREATE DATABASE "+ dataBaseName;
		if (!connection.executeDDLCommand(sqlCommand)) {
			throw new CreateDataBaseException("Falhar ao tentar criar Base de Dados: "+ dataBaseName);
		}
	}
	
	@Override
	public void run(Boolean keepIndexes) throws DropIndexException, CreateIndexException, CreateTableException, 
				CreateViewException, CreateSequenceException, SQLExecuteException, CreateDataBaseException, 
				AlterTableException, CommandDDLExecuteException, ClassNotFoundException, SQLException, 
				IllegalAccessException, IllegalArgumentException, InvocationTargetException, UnsupportedEncodingException, 
				CharacterCodingException, NoSuchMethodException, InstantiationException {
		// Views are dropped before tables change and recreated afterwards, sequences are created
		// once the Sequences table exists, and custom commands run last. If verifyDataBase returns
		// false, only the garbage collection call below runs.
		if (verifyDataBase()) {
			dropViews();
			if (!keepIndexes) {
				if (!dropAllIndexes()) {
					throw new DropIndexException("Erro na tentativa de exclusão dos Índices!");
				}
			}
			processTables(keepIndexes);
			createViews();
			processSequences();
			processCustomCommands();
		}
		garbageCollector();
	}
	
	private void garbageCollector(){
		System.gc();
	}
	
	/**
	 * Drops only queued views the connection already has, and a failed drop is reported as
	 * CreateViewException.
	 */
	private void dropViews() throws CreateViewException{
		for (ViewProperties view : views) {
			String name = view.getName();
			if (connection.hasView(name)) {
				String command = "DROP VIEW " + name;
				if (!connection.executeDDLCommand(command)){
					throw new CreateViewException("Erro na tentativa de criação da visão: "+name);
				}
			}
		}
	}
	
	/**
	 * Creates each queued view the connection lacks by prefixing its stored SQL with CREATE VIEW
	 * name AS.
	 */
	private void createViews() throws CreateViewException{
		for (ViewProperties view : views) {
			String name = view.getName();
			if (!connection.hasView(name)) {
				StringList command = new StringList();
				command.add("CREATE VIEW " + name + " AS " + view.getSqlCreation());
				if (!connection.executeCommands(command)){
					throw new CreateViewException("Erro na tentativa de criação da visão: "+name);
				}
			}
		}
	}

	/**
	 * Returns the row of the Sequences table named sequence, or null when there is none.
	 */
	private Sequence getSequenceFromTableSequences(String sequence) throws Exception {
		Sequence seq = new Sequence();
		String tableName = EntityManager.getTableName(seq.getClass());
		// Every row is read and then matched in Java by name, ignoring case.
		String sql = "select * from " + tableName;
		EntityManager manager = new EntityManager(connection);
		List<IEntityClass> records = manager.query(sql, Sequence.class);
		for (IEntityClass record : records) {
			if (sequence.equalsIgnoreCase(((Sequence) record).getNome().getValue())) {
				return (Sequence) record;
			}
		}
		return null;
	}
	
	/**
	 * The start value comes from the stored counter of the matching Sequences row, or 1 when no
	 * row matches or the lookup throws (that exception is logged). For example, a row with counter
	 * 57 gives create sequence name start with 57 no cache. Sequences the connection already has
	 * are left untouched.
	 */
	private void processSequences() throws CreateSequenceException, SQLExecuteException, IllegalAccessException, IllegalArgumentException,
							InvocationTargetException, UnsupportedEncodingException, CharacterCodingException, NoSuchMethodException {
		for (SequenceProperties sequence : sequences) {
			String name =  sequence.getName();
			Sequence seq = null;
			try{
				seq = getSequenceFromTableSequences(name);
				}catch(Exception ex){
					Logger.getLogger(SqlServerCommandDDLExecuter.class.getName()).log(Level.SEVERE, null, ex);
				}
			if (seq == null) {
				seq = new Sequence();
				seq.getNome().setValue(name);
				seq.getContador().setValue(1);
			}
			if (!connection.hasSequence(name)) {
				StringList command = new StringList();
				String sqlCommand = "create sequence " + sequence.getName();
				sqlCommand = sqlCommand + " start with " + seq.getContador().getValue() + " no cache";
				command.add(sqlCommand);
				if (!connection.executeCommands(command)){
					throw new CreateSequenceException("Erro na tentativa de criação da sequência: "+name);
				}
			}
		}
	}
}
