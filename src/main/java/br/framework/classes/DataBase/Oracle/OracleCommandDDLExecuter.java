/*
 * Brings an Oracle schema in line with the entity classes of a package. The constructor reflects
 * over annotated entities into table definitions; run() then drops the declared views, optionally
 * drops every index, creates or alters each table (starting with the TableDictionary table),
 * recreates views, creates missing sequences and finally executes the queued custom commands.
 * Table creation and alteration also write each column's type, precision, scale and nullability as
 * TableDictionary rows through the connection's transaction. Some calls (createIndex by name,
 * dropSequence, dropView, addCustomCommand) only queue SQL in customCommands, which runs at the
 * very end of run().
 */
package br.framework.classes.DataBase.Oracle;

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
import br.framework.classes.helpers.Types;
import br.framework.classes.helpers.Types.FieldType;
import br.framework.classes.helpers.Types.Operations;
import br.framework.classes.helpers.Types.TableType;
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
import br.framework.interfaces.IEntityClass;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.CharacterCodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class OracleCommandDDLExecuter  extends CustomCommandDDLExecuter implements Serializable {
	private static final long serialVersionUID = 4894543373133234457L;
	/**
	 * User names go into DDL unquoted, so only a letter followed by letters, digits, _, $ or # is
	 * accepted, and the whole string must match: "app_user1" passes, "1abc" or "a b" fail.
	 */
	private static final Pattern USER_NAME_PATTERN = Pattern.compile("[A-Za-z][A-Za-z0-9_$#]*");
	/**
	 * Tables from the entity package plus any added through addTable; processTables walks them in
	 * insertion order.
	 */
	private TableCollection tables;
	private List<SequenceProperties> sequences;
	private List<ViewProperties> views;
	/**
	 * SQL queued by the public helpers, executed one by one after tables, views and sequences.
	 */
	private StringList customCommands;

	public OracleCommandDDLExecuter(OracleConnection connection , String nameOfEntitiesPackage) {
		this.connection 	   = connection;
		this.customCommands     = new StringList();
		this.tables 		   = new TableCollection();
		this.sequences 	   = new ArrayList<>();
		this.views 		   = new ArrayList<>();
		// Entities are loaded here so that tables exist before any addField call looks them up by
		// name.
		loadEntities(nameOfEntitiesPackage);
	}


	/**
	 * Returns null when the class cannot be instantiated reflectively (for example abstract or
	 * without an accessible no-arg constructor), and callers skip such classes.
	 */
	private IEntityClass getInstanceForClass(Class classe) {
		IEntityClass classObj = null;
		try {
			classObj = (IEntityClass) classe.newInstance();
		} catch (InstantiationException ex) {
			classObj=null;
		} catch (IllegalAccessException ex) {
			classObj=null;
		} 
		return classObj;
	}


	/**
	 * Only classes carrying TableAnnotation yield tables; Monthly ones yield several, all others
	 * exactly one.
	 */
	private void loadEntities(String nameOfEntitiesPackage) {
		List<Class> classes = EntityManager.getEntities(nameOfEntitiesPackage);
		for (Class classe : classes) {
			IEntityClass classObj  = null;
			classObj = getInstanceForClass(classe);
			if (classObj != null) {
				TableAnnotation ta = null;
				ta = classObj.getClass().getAnnotation(TableAnnotation.class);
				TableProperties table = null;
				if(ta!=null){
					TableType type = ta.tableType();
					if(type==Types.TableType.Monthly) {
						// Monthly tables get one table per month, going forward from the entity's month
						Integer fowardMonths   = Integer.valueOf(ta.forwardMonths());
						Date lastDate = classObj.getMonth();
						Calendar cal = Calendar.getInstance();
						cal.setTime(lastDate);
						// With an entity month of January and forwardMonths 3, the loop builds
						// tables for January, February and March; each new instance takes the
						// current date before the calendar moves on. A forwardMonths of 0 yields
						// no table at all.
						for (int i = 0; i < fowardMonths; i++) {
							IEntityClass obj = this.getInstanceForClass(classe);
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


	private static boolean isValidUserName(String userName) {
		return userName != null && USER_NAME_PATTERN.matcher(userName).matches();
	}


	/**
	 * Wraps the password in double quotes so it is used as a quoted identifier in IDENTIFIED BY;
	 * returns null for null or for text holding a double quote or NUL, which cannot appear inside
	 * that quoting. Example: secret becomes "secret".
	 */
	private static String quotePassword(String password) {
		if (password == null || password.indexOf('"') >= 0 || password.indexOf('\0') >= 0) {
			return null;
		}
		return "\"" + password + "\"";
	}


	@Override
	public Boolean createUser(String userName,String password) {
		String tableSpaceData 		   = "";
		Boolean ret = Boolean.FALSE;
		String quotedPassword = quotePassword(password);
		if(!isValidUserName(userName) || quotedPassword == null) {
			return ret;
		}
		String tableSpace=connection.getTableSpace();
		if(tableSpace!=null) {
			tableSpace = tableSpace.trim();
		}
		// A missing or empty tablespace leaves out the DEFAULT TABLESPACE and QUOTA clauses.
		if(tableSpace!=null && !"".equalsIgnoreCase(tableSpace)){
			tableSpaceData   	       = " DEFAULT TABLESPACE " + tableSpace + " QUOTA UNLIMITED ON " +  tableSpace ;  
		}	
		String command = "CREATE USER "+userName+" IDENTIFIED BY "+quotedPassword+tableSpaceData;
		if(connection.executeDDLCommand(command))	{
			command = "GRANT "+OracleConnection.grantPrivileges+" TO "+userName;
			ret = connection.executeDDLCommand(command);
		}	
		return ret;
	}


	@Override
	public Boolean dropUser(String userName) {
		if(!isValidUserName(userName)) {
			return Boolean.FALSE;
		}
		String command = "DROP USER "+userName;
		return connection.executeDDLCommand(command);
	}

	@Override
	public Boolean alterPassword(String userName, String newPassword) {
		String quotedPassword = quotePassword(newPassword);
		if(!isValidUserName(userName) || quotedPassword == null) {
			return Boolean.FALSE;
		}
		String tableSpaceData = "";
		String tableSpace=connection.getTableSpace()==null ? "" : connection.getTableSpace().trim();
		if(!"".equalsIgnoreCase(tableSpace)) {
			tableSpaceData = " DEFAULT TABLESPACE " + tableSpace + " QUOTA UNLIMITED ON " +  tableSpace ;  
		}
		String command = "ALTER USER "+userName+" IDENTIFIED BY "+quotedPassword+tableSpaceData;
		return connection.executeDDLCommand(command); 
	}


	@Override
	public void addTable(TableProperties tableProp) {
		tables.add(tableProp);
	}


	@Override
	public void addField(EntityField fieldProp) throws TableNotFound {
		String tableName  = fieldProp.getTableName();
		TableProperties tableProp = tables.getTable(tableName);
		if(tableProp!=null) {
			tableProp.addField(fieldProp);
		} else {
			throw new TableNotFound("Tabela Ainda não foi adicionada ao Script!");
		}
	}


	protected void processTables(Boolean keepIndexes) throws  DropIndexException, CreateIndexException, CreateTableException, AlterTableException, Exception {
		// The dictionary table is handled before the entity tables, so it exists when their create
		// and alter steps queue dictionary rows. Each table is altered if the connection reports
		// it present, otherwise created.
		TableDictionary dictionary = new TableDictionary();
		TableProperties table = new TableProperties(dictionary);
		if(connection.hasTable(EntityManager.getTableName(TableDictionary.class))) { 
			alterTable(table,keepIndexes);
		} else {
			createTable(table);
		} 
		for (int i = 0; i < tables.size(); i++) {
			table = tables.getTable(i);
			String tableName = table.getTableName();
			if(connection.hasTable(tableName)) { 
				alterTable(table,keepIndexes);
			} else {
				createTable(table);
			} 
		}
	}	


	/**
	 * Maps a field to its column definition: a String of precision 50 gives "name VARCHAR2(50)", a
	 * BigDecimal of precision 15 and scale 2 gives "name NUMERIC(15,2)", and Serial becomes an
	 * unbounded NUMERIC. Any other type throws AssertionError naming the type.
	 */
	protected String getFieldStatment(EntityField field) {
		FieldType type = field.getDataType();
		String  fieldName = field.getFieldName();
		String  fieldCommand = null;
		switch (type) {
		case Blob:
			fieldCommand=   fieldName+" BLOB";
			break;
		case BigDecimal:
			fieldCommand=   fieldName+" NUMERIC("+field.getPrecision().toString()+","+field.getScale().toString()+")";
			break;
		case Integer:
			fieldCommand=  fieldName+" NUMERIC("+field.getPrecision().toString()+")";
			break;
		case Memo:
			fieldCommand=  fieldName+" CLOB";
			break;
		case String:
			fieldCommand=   fieldName+" VARCHAR2("+field.getPrecision().toString()+")";
			break;
		case Date:
			fieldCommand=   fieldName+" DATE";
			break;
		case DateTime:
			fieldCommand=  fieldName+" TIMESTAMP";
			break;
		case Serial:
			fieldCommand=   fieldName+" NUMERIC";
			break;
		default:
			throw new AssertionError(type.name());
		}
		return fieldCommand;	
	}

	
	protected void createTable(TableProperties tableProp) throws CreateIndexException, DropIndexException, CreateTableException, AnnotationNotFound, IOException, SQLException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, UnsupportedEncodingException, CharacterCodingException, NoSuchMethodException {
		// Queues a delete of this table's old dictionary rows, then one new row per non-external
		// field, builds and runs the CREATE TABLE, creates indexes and commits the queued rows. A
		// failed CREATE throws CreateTableException before indexes or commit.
		StringList sql = new StringList();
		Transaction transaction        = connection.getTransaction();
		TableDictionary dictionary  = new TableDictionary();
		dictionary.setOperation(Operations.Delete);
		dictionary.setCondition( "lower(tdic_TableName)="+connection.castAsString(tableProp.getTableName().toLowerCase()));
		transaction.addEntity(dictionary);
		StringList fieldStatment = new StringList() ;
		sql.add("CREATE TABLE " + tableProp.getTableName().toLowerCase() + " (");
		List<EntityField> fields = tableProp.getFields();
		for (EntityField field : fields) {
			dictionary = new TableDictionary();
			dictionary.getTableName().setValue(tableProp.getTableName().toLowerCase());
			// External fields get neither a column nor a dictionary row, although a dictionary
			// object is still built for them.
			if(!field.isExternal()) {
				dictionary.getFieldName().setValue(field.getFieldName().toLowerCase());
				dictionary.getDataType().setValue(field.getDataType().toString());
				dictionary.getPrecision().setValue(field.getPrecision());
				dictionary.getScale().setValue(field.getScale());
				String fieldCommand = getFieldStatment(field);
				if(fieldCommand !=null) {
					// Nullable is recorded as 1 and switched to 0 only when the column gets NOT
					// NULL.
					dictionary.getNullable().setValue(1);
					if(field.isNotNull()) { 
						fieldCommand+=" NOT NULL"; 
						dictionary.getNullable().setValue(0);
					} 
					// Every column after the first is prefixed with ", " so the list reads as
					// comma-separated definitions.
					if(fieldStatment.size()>0) {
						fieldCommand=", "+fieldCommand;
					}
					fieldStatment.add(fieldCommand);
				}
				transaction.addEntity(dictionary);
			}
		}
		sql.add(fieldStatment.toString());
		StringList command = new StringList();
		command.add(sql.toString()+ ") ");
		if(! connection.executeCommands(command)) {
			throw new CreateTableException("Erro na tentativa criação tabela: "+tableProp.getTableName());
		} else {
			for (EntityField field : tableProp.getFields()) {
				// keepIndexes is FALSE here, so an index that already exists under the same name
				// is dropped and rebuilt for the new table.
				processIndex(field, Boolean.FALSE);
			}
			// A failed commit is followed by a rollback; no exception is raised, so the table
			// stays created even if its dictionary rows are lost.
			if (!transaction.commit()) {
				transaction.rollback();
			}
		}
	}  
	
	
	/**
	 * Queues a Delete matching dictionary rows by lower-cased table name, with the name passed
	 * through castAsString for the SQL literal.
	 */
	private void deleteTableFromDictionary(Transaction transaction, TableProperties tableProp) throws AnnotationNotFound {
		TableDictionary dictionary = new TableDictionary();
		dictionary.setOperation(Operations.Delete);
		dictionary.setCondition( "lower(tdic_TableName)="+connection.castAsString(tableProp.getTableName().toLowerCase()));
		transaction.addEntity(dictionary);
	}


	/**
	 * Type, precision and scale come from the database column when it exists (fieldTable non-null)
	 * and from the entity otherwise, while nullability always follows the entity: 0 for NOT NULL,
	 * 1 for nullable.
	 */
	protected TableDictionary createFieldDictionary(TableProperties tableProp,EntityField fieldTable,EntityField fieldEntity) {
		TableDictionary dictionary = new TableDictionary();
		dictionary.getTableName().setValue(tableProp.getTableName().toLowerCase());
		dictionary.getFieldName().setValue(fieldEntity.getName().toLowerCase());
		if(fieldTable!=null) {
			dictionary.getPrecision().setValue(fieldTable.getPrecision());
			dictionary.getScale().setValue(fieldTable.getScale());		
			dictionary.getDataType().setValue(fieldTable.getDataType().toString());
		} else {
			dictionary.getPrecision().setValue(fieldEntity.getPrecision());
			dictionary.getScale().setValue(fieldEntity.getScale());		
			dictionary.getDataType().setValue(fieldEntity.getDataType().toString());
		}
		if(fieldEntity.isNotNull()) {
			dictionary.getNullable().setValue(0); 
		} else {
			dictionary.getNullable().setValue(1); 
		}
		return dictionary;
	}


	/**
	 * Adds only the non-external columns missing from the table's metadata, queuing each one's
	 * dictionary row before its ALTER runs. Existing columns get no row here; a failed ALTER
	 * throws AlterTableException before the commit.
	 */
	protected void alterTableCreateColumns(TableProperties tableProp,Boolean keepIndexes)  throws Exception{
		List<EntityField> fields                 = tableProp.getFields();
		Transaction transaction                        = connection.getTransaction();
		FieldCollection fieldsMetadata                 = getMetada(tableProp);
		for (EntityField field : fields) {
			EntityField fieldMetaData           = fieldsMetadata.getByName(field.getFieldName());
			TableDictionary dictionary          = this.createFieldDictionary(tableProp, fieldMetaData, field); 
			Boolean fieldExists                 = fieldsMetadata.hasField(field.getFieldName());
			if(!field.isExternal() && (!fieldExists)) {
				String ddl = "ALTER TABLE "+ tableProp.getTableName().toLowerCase();
				ddl+=" ADD "+getFieldStatment(field);
				// New columns state NULL or NOT NULL explicitly, and the dictionary's nullable
				// flag is set to match.
				if(field.isNotNull()) { 
					ddl+=" NOT NULL"; 
					dictionary.getNullable().setValue(0); 
				} else {
					ddl+=" NULL"; 
					dictionary.getNullable().setValue(1); 
				}
				transaction.addEntity(dictionary);
				if (!connection.executeDDLCommand(ddl)){
					throw new AlterTableException("Erro na tentativa alteração da tabela: "+tableProp.getTableName() + " DDL: "+ddl);	
				}
			}
		}	
		if (!transaction.commit())  {
			transaction.rollback();
		}
	}


	protected void alterTableUpdateColumns(TableProperties tableProp,Boolean keepIndexes)  throws Exception{
		// Deletes all dictionary rows of the table, then re-adds one row for every existing
		// non-external column, changed or not, so the dictionary ends up describing the current
		// columns. Metadata is fetched again here, after the create pass, so columns just added
		// count as existing.
		List<EntityField> fields = tableProp.getFields();
		Transaction transaction        = connection.getTransaction();
		FieldCollection fieldsMetadata = getMetada(tableProp);
		deleteTableFromDictionary(transaction, tableProp);
		for (EntityField field : fields) {
			EntityField fieldMetaData           = fieldsMetadata.getByName(field.getFieldName());
			TableDictionary dictionary          = this.createFieldDictionary(tableProp, fieldMetaData, field); 
			Boolean fieldExists                 = fieldsMetadata.hasField(field.getFieldName());
			Boolean hasChanges                  = false;
			if(!field.isExternal() && fieldExists) {
				// A column is modified when nullability differs, precision or scale grows, or the
				// type differs; shrinking precision or scale alone is no change. Example: entity
				// VARCHAR2(100) against a column of precision 50 gives "MODIFY name
				// VARCHAR2(100)".
				hasChanges  =hasChanges | (field.isNotNull()!=fieldMetaData.isNotNull());
				hasChanges  =hasChanges | (field.getPrecision()>fieldMetaData.getPrecision());
				hasChanges  =hasChanges | (field.getScale()>fieldMetaData.getScale());
				hasChanges  =hasChanges | (field.getDataType()!= fieldMetaData.getDataType());
				// A column whose metadata type is Unknown is never modified, whatever the other
				// comparisons found.
				hasChanges  =hasChanges && (fieldMetaData.getDataType() != FieldType.Unknown);
				if(hasChanges) {
					String ddl = "ALTER TABLE "+ tableProp.getTableName().toLowerCase();
					ddl+=" MODIFY "+getFieldStatment(field);
					// NULL or NOT NULL is appended only when nullability actually changes; Oracle
					// rejects a MODIFY that restates the column's current nullability.
					if(field.isNotNull()!=fieldMetaData.isNotNull()) {
						if(field.isNotNull()) { 
							dictionary.getNullable().setValue(0); 
							ddl+=" NOT NULL "; 
						} else {
							dictionary.getNullable().setValue(1); 
							ddl+=" NULL"; 
						}
					}
					// A modified column's row takes the entity's values, replacing the metadata
					// values set by createFieldDictionary.
					dictionary.getPrecision().setValue(field.getPrecision());
					dictionary.getScale().setValue(field.getScale());
					dictionary.getDataType().setValue(field.getDataType().toString());
					if (!connection.executeDDLCommand(ddl)){
						throw new AlterTableException("Erro na tentativa alteração da tabela: "+tableProp.getTableName() + " DDL: "+ddl);	
					}
				}
				transaction.addEntity(dictionary);
			}
		}	
		if (!transaction.commit())  {
			transaction.rollback();
		}
	}


	protected void alterTable(TableProperties tableProp,Boolean keepIndexes)  throws Exception{
		// Missing columns are added first so the update pass sees them as existing; indexes
		// follow, honoring keepIndexes.
		alterTableCreateColumns(tableProp,keepIndexes);
		alterTableUpdateColumns(tableProp,keepIndexes);
		for (EntityField field : tableProp.getFields()) {
			processIndex(field, keepIndexes);
		}
	}


	/**
	 * Maps an Oracle type name, case-insensitively, to a FieldType; NUMBER becomes BigDecimal when
	 * the field's scale is above 0 (NUMBER with scale 2) and Integer otherwise. The field's scale
	 * must be set before the call, and unknown names return null.
	 */
	protected FieldType getFieldType(EntityField field, String typeName) {
		FieldType fieldType = null;
		if("number".equalsIgnoreCase(typeName)) {
			Integer Scale = field.getScale();
			if (Scale>0) {
				fieldType = FieldType.BigDecimal;
			} else {
				fieldType = FieldType.Integer;
			}
		} else if("varchar2".equalsIgnoreCase(typeName)) {
			fieldType = FieldType.String;
		} else if("clob".equalsIgnoreCase(typeName)) {
			fieldType = FieldType.Memo;
		} else if("blob".equalsIgnoreCase(typeName)) {
			fieldType = FieldType.Blob;
		} else if("date".equalsIgnoreCase(typeName)) {
			fieldType = FieldType.Date;
		} else if("timestamp".equalsIgnoreCase(typeName)) {
			fieldType = FieldType.DateTime;
		}
		return fieldType;
	}


	protected void  processIndex(EntityField field,Boolean keepIndexes) throws CreateIndexException, DropIndexException {
		// With keepIndexes false an existing index is dropped first; the second check then creates
		// it whenever it is now absent. With keepIndexes true an existing index is left as it is.
		if (field.hasIndex()) {
			IndexProperties index = field.getIndex();
			String name = index.getIndexName();
			if(connection.hasIndex(name)) {
				if (!keepIndexes) {
					if(!dropIndex(index)) {
						throw new DropIndexException("Erro ao tentar excluir o índice: "+index.getIndexName());
					}    
				}
			}
			if(!connection.hasIndex(name)) {
				createIndex(field, field.getTableName());
			} 
		}
	}


	protected Boolean dropAllIndexes() {
		// Issues one DROP INDEX per index reported by the connection; with no indexes it returns
		// TRUE without running anything, and an SQLException becomes false, which run turns into
		// DropIndexException.
		Boolean ret = Boolean.TRUE;
		try {
			List<IndexProperties>  indexes =getIndexes();
			StringList command = new StringList();
			for (IndexProperties index : indexes) {
				command.add("DROP INDEX "+index.getIndexName());
			}
			if(command.size()>0) {
				ret = connection.executeCommands(command);
			}
			return ret;
		} catch (SQLException ex) {
			return false;
		}
	}


	protected Boolean dropIndex(IndexProperties index) {
		StringList command = new StringList();
		command.add("DROP INDEX "+index.getIndexName());
		return connection.executeCommands(command);
	}


	protected List<IndexProperties> getIndexes() throws SQLException {
		return connection.getIndexes();
	}

	
	@Override
	public void createIndex(String indexName, String tableName,String fields) throws CreateIndexException {
		if(!connection.hasIndex(indexName)) {
			String sqlCommand      = "CREATE INDEX " + indexName + " ON " + tableName+"("+fields+")";
			customCommands.add(sqlCommand);
		}	
	}
	
	
	public void createIndex(EntityField field, String tableName) throws CreateIndexException {
		// Builds "CREATE UNIQUE INDEX name ON table(field)" or the plain form; the doubled spaces
		// from the pieces are harmless. A failed execution throws CreateIndexException.
		if (field.hasIndex()) {
			StringList command    = new StringList();
			String sqlCommand     = "CREATE ";
			IndexProperties index = field.getIndex();
			if(index.isUnique()) { 
				sqlCommand+=" UNIQUE ";
			} 
			sqlCommand+=" INDEX "+index.getIndexName()+ " ON "+tableName+"("+field.getFieldName()+")";
			command.add(sqlCommand);
			if(!connection.executeCommands(command)) throw new CreateIndexException("Erro ao criar o índice "+index.getIndexName());
		}
	}


	@Override
	public void createIndex(EntityField fieldProp,String indexName, Boolean unique) {
		IndexProperties indexProp= new IndexProperties(indexName,fieldProp.getFieldName(),unique,fieldProp.getTableName());
		fieldProp.setIndex(indexProp);
	}


	private void processCustomCommands() throws CommandDDLExecuteException {
		// Commands run in the order they were queued; the first failure throws and skips all
		// remaining commands.
		for (int i = 0; i <= this.customCommands.size() - 1; i++) {
			String command=customCommands.getString(i);
			if(!connection.executeDDLCommand(command)) throw new CommandDDLExecuteException("Falhar ao executar o comando: "+connection.asStringSQL(command));
		}
	}


	@Override
	public void addSequence(SequenceProperties seqProp) {
		sequences.add(seqProp);
	}


	@Override
	public void dropSequence(String sequenceName) {
		// The sequence name is qualified with the connecting user as schema and the drop only runs
		// at the end of run.
		this.customCommands.add("DROP SEQUENCE "+connection.getUserName()+"."+sequenceName);
	}


	@Override
	public void addView(ViewProperties prop) {
		views.add(prop);
	}


	@Override
	public void dropView(String viewName) {
		this.customCommands.add("DROP VIEW "+connection.getUserName()+"."+viewName);
	}


	@Override
	public void addCustomCommand(String command) {
		this.customCommands.add(command);
	}


	private Boolean verifyDataBase() throws CreateDataBaseException, SQLException, ClassNotFoundException {
		// Closes and reopens the connection; run does nothing but garbage collection when
		// connect() returns false.
		String dataBaseName=connection.getDataBaseName();
		if(connection.hasDataBase(dataBaseName)) {
			connection.setDataBaseName(dataBaseName);
		}
		connection.close();
		return connection.connect();
	}


	private void createDataBase(String dataBaseName) throws CreateDataBaseException {
		String encoding  =  connection.getEncoding();
		String tableSpace =   connection.getTableSpace();
		String connLimit  =   connection.getConnectionLimit().toString();
		String lc_CType       =  connection.getLC_CType();
		String lc_Collate     =  connection.getLC_Collate();
		String sqlCommand ="CREATE DATABASE "+dataBaseName;
		sqlCommand+=" WITH "+"OWNER = ";
		sqlCommand+=connection.getUserName();
		sqlCommand+=" ENCODING = "+connection.castAsString(encoding);
		sqlCommand+=" TABLESPACE = "+tableSpace;
		sqlCommand+=" LC_COLLATE = "+connection.castAsString(lc_Collate);
		sqlCommand+=" LC_CTYPE = "+connection.castAsString(lc_CType);
		sqlCommand+=" CONNECTION LIMIT = "+connLimit;
		if(!connection.executeDDLCommand(sqlCommand)) throw new CreateDataBaseException("Falhar ao tentar criar Base de Dados: "+dataBaseName);
	}


	@Override
	public void run(Boolean keepIndexes) throws SQLException, ClassNotFoundException, DropIndexException, CreateIndexException, 
	CreateTableException, CreateViewException, CreateSequenceException, SQLExecuteException, CreateDataBaseException, AlterTableException, CommandDDLExecuteException, Exception 
	{
		// Views are dropped before tables change and recreated afterwards; sequences and custom
		// commands come last, so queued commands can rely on tables and views already in place.
		if(verifyDataBase()) {
			dropViews();
			if(!keepIndexes)  {
				if(!dropAllIndexes()) throw new DropIndexException("Erro na tentativa de exclusão dos Índices!");
			}
			processTables(keepIndexes);
			createViews();
			processSequences();
			processCustomCommands();
		} 
		// Garbage collection is requested whether or not the connection could be reopened.
		garbageCollector();
	}


	private void garbageCollector() {
		System.gc();
	}


	private void dropViews() throws CreateViewException {
		// Only views that currently exist are dropped, qualified with the connecting user's
		// schema; a failure throws CreateViewException.
		for (ViewProperties view : views) {
			String name=view.getName();
			if(connection.hasView(name)) {
				String command="DROP VIEW "+connection.getUserName()+"."+name;
				if(!connection.executeDDLCommand(command)) throw new CreateViewException("Erro na tentativa de criação da visão: "+name);
			}
		}
	}


	private void createViews() throws CreateViewException {
		// Because dropViews removed every existing declared view earlier in run, each declared
		// view is created again here from its stored SQL.
		for (ViewProperties view : views) {
			String name=view.getName();
			if(!connection.hasView(name)) {
				StringList command = new StringList();
				command.add("CREATE OR REPLACE VIEW "+connection.getUserName()+"."+name+" AS "+ view.getSqlCreation() );
				if(!connection.executeCommands(command)) throw new CreateViewException("Erro na tentativa de criação da visão: "+name);
			}
		}
	}


	private void processSequences() throws CreateSequenceException, SQLExecuteException{
		// Creates only sequences the connection does not already have. MINVALUE equals the start
		// value and MAXVALUE is Long.MAX_VALUE, with NOCACHE; start 1 and increment 1 give "START
		// WITH 1 INCREMENT BY 1 MINVALUE 1".
		for (SequenceProperties sequence : sequences) {
			String name=sequence.getName();
			if(!connection.hasSequence(name)) {
				StringList command    = new StringList();
				String sqlCommand  = "CREATE SEQUENCE "+connection.getUserName()+"."+sequence.getName();
				sqlCommand      += " START WITH "+sequence.getStartValue().toString();
				sqlCommand      += " INCREMENT BY "+sequence.getIncrementValue().toString();
				sqlCommand      += " MINVALUE "+sequence.getStartValue().toString();
				sqlCommand     += " MAXVALUE 9223372036854775807";
				sqlCommand     += " NOCACHE";
				command.add(sqlCommand);
				if(!connection.executeCommands(command)) throw new CreateSequenceException("Erro na tentativa de criação da sequência: "+name);
			}
		}
	}
}
