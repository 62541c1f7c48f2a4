/*
 * Implements the framework's connection contract for SQLite over JDBC. The driver class and
 * database name held in a DataBaseProperties object, or an explicit connection string, become the
 * JDBC URL. connect() opens the session once and builds a Transaction bound to this connection.
 * Checks for tables, fields, indexes and views query sqlite_master or a zero-row SELECT, and
 * sequences are emulated as counter rows in the table mapped to Sequence. Most getters and setters
 * forward to the shared properties object, query helpers pass SQL through SqlProcessor before it
 * runs, and connect() must succeed before any method that touches the connection field.
 */
package br.framework.classes.DataBase.Sqlite;

import br.framework.classes.DataBase.CustomConnection;
import br.framework.classes.DataBase.DataBaseProperties;
import br.framework.classes.DataBase.EntityManager;
import br.framework.classes.DataBase.IndexProperties;
import br.framework.classes.DataBase.SequenceProperties;
import br.framework.classes.DataBase.Sequences.Fields.Sequence;
import br.framework.classes.DataBase.SqlProcessor;
import br.framework.classes.DataBase.Transaction;
import br.framework.classes.helpers.StringFunctions;
import br.framework.classes.helpers.StringList;
import br.framework.classes.helpers.Types;
import br.framework.exceptions.ReadSequenceValueException;
import br.framework.interfaces.IConnection;

import java.io.File;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SqliteConnection extends CustomConnection implements IConnection, Serializable 
{
    
	private static final long serialVersionUID = 3294534373133234457L;
	/**
	 * Handed to the Transaction that connect() creates.
	 */
	private  Boolean usePreparedStatement;


	/**
	 * Leaves connection, transaction and connString null. With connString null, getConnString
	 * builds the URL from the driver and database name in Prop, and connect() opens it later.
	 */
	public SqliteConnection(DataBaseProperties Prop, Boolean usePreparedStatement)
    {
        this.properties = Prop;
        this.connection = null;
        this.transaction=null;
        this.connString = null;
        this.usePreparedStatement = usePreparedStatement;
    }
        
    /**
     * With an explicit connection string, properties starts empty with the SQLite driver, so
     * connect() opens that URL.
     */
    public SqliteConnection(String connectionString, Boolean usePreparedeStatement)
    {
        this.properties = new DataBaseProperties("", "", "", "", "");
        this.properties.setDriverName("org.sqlite.JDBC");
        this.connection = null;
        this.transaction=null;
        this.connString = connectionString;
        this.usePreparedStatement = usePreparedeStatement;
    }
    
    /**
     * An explicit connection string wins. Otherwise the URL prefix depends on the driver name: one
     * containing sqldroid in any case gets jdbc:sqldroid:, and any other gets jdbc:sqlite:; the
     * database name follows. For example, driver org.sqlite.JDBC with database name data/app.db
     * gives jdbc:sqlite:data/app.db. The driver name must be non-null on this path.
     */
    protected final String getConnString()
    {        
        String ConnString = this.connString;
        if (ConnString == null) {
        	String driverName = this.getDriverName().toLowerCase();
        	
        	if (driverName.contains("sqldroid")) {
        		ConnString = "jdbc:sqldroid:";
        	} else {
        		ConnString = "jdbc:sqlite:";
        	}
            ConnString += this.getDataBaseName();
        }
        return ConnString;
    }

    @Override
        public Types.DataBase getDataBaseType() 
        {
            return Types.DataBase.Sqlite;
        }
        
    /**
     * Loads the driver class by name so it registers with DriverManager, then opens a new JDBC
     * connection. A driver class that cannot be found surfaces as ClassNotFoundException.
     */
    protected Connection getConexao(String connStr) throws SQLException, ClassNotFoundException 
    {
        Class.forName(getDriverName());
        return DriverManager.getConnection(connStr);
    }
    
    public Types.DataBase getDB_ServerType()
    {
        return Types.DataBase.Sqlite;
    }
    
    /**
     * Opens nothing; it returns the current field, which is null before connect() and after
     * close().
     */
    protected Connection getConexao() 
    {
        return this.connection;
    }
    
    @Override
    public String castAsDate(Date Value)
    {
        // Produces datetime('yyyy-MM-dd HH:mm:ss') with the formatted value inside, so SQLite
        // compares it as a date string and the driver reads it back as a date.
        String data = this.formatDateTime(Value, "yyyy-MM-dd HH:mm:ss");
        return "datetime('" + data + "')";
    }
    
    /**
     * StringFunctions takes the format first and the date second, the reverse of this method's
     * parameters.
     */
    @Override
    public String formatDateTime(Date Value, String format)
    {
        return StringFunctions.formatDateTime(format, Value);
    }

    /**
     * The number becomes a quoted string, so 2.5 gives '2.5' and 1e10 gives '1.0E10' in exponent
     * form. Value must not be null, because it is unboxed.
     */
    @Override
    public String castAsValue(Double Value)
    {
        String valor = Double.toString(Value);
        return "'" + valor + "'";
    }
    
    /**
     * Null becomes the empty literal '', and each single quote is doubled, so it's becomes
     * 'it''s'.
     */
    @Override
    public String asStringSQL(String Value)
    {
        Value = (Value == null? "" : Value);
        return "'" + Value.replace("'", "''") + "'";
    }
    
    /**
     * Formats only the date part and quotes it through castAsString, giving a yyyy-MM-dd literal
     * with no time.
     */
    @Override
    public String asDateFormat(Date Value)
    {
        String str = formatDateTime(Value, "yyyy-MM-dd");
        return castAsString(str);
    }
    
    /**
     * Same quoting as asStringSQL; the sequence queries use it to embed sequence names as escaped
     * literals.
     */
    @Override
    public String castAsString(String Value)
    {
        Value = (Value == null? "" : Value);
        return "'" + Value.replace("'", "''") + "'";
    }
    
    /**
     * Loads every index and compares names ignoring case. A failing index query is reported as
     * false instead of being thrown.
     */
    @Override
    public Boolean hasIndex(String IndexName)
    {
        List<IndexProperties> Indexes = null;
        Boolean exist = false;
        try {
            Indexes = this.getIndexes();
        } catch (SQLException ex) {
            exist = false;
        }
        if (Indexes != null) {
            for(IndexProperties Index : Indexes)
            {
                String Name = Index.getIndexName();
                if (Name.equalsIgnoreCase(IndexName)) {
                    exist = true;
                }
            }
        }
        return exist;
    }
    
    protected StringList getSQLforAllIndex() 
    {
        StringList SQL = new StringList();
        // sql LIKE '%UNIQUE%' gives 1 when UNIQUE appears anywhere in the CREATE text and 0
        // otherwise. Indexes SQLite creates on its own have a null sql, so LIKE yields null there.
        SQL.add("SELECT tbl_name as Table_Name, sql LIKE '%UNIQUE%' as isUnique, Name FROM sqlite_master WHERE type = 'index'");
        return SQL;
    }
    
    @Override
    public List<IndexProperties> getIndexes() throws SQLException
    {
        StringList SQL = this.getSQLforAllIndex();        
        // The result set is drained and then closed here; because queryFactory sets
        // closeOnCompletion, this also closes its Statement.
        ResultSet res = this.queryFactory(SQL.toString());
        List<IndexProperties> Indexes = this.getIndexesFromResultSet(res);
        res.close();
        return Indexes;
    }
    
    /**
     * sqlite_master rows carry no column list, so the field name stays empty and only the table,
     * name and unique flag are filled.
     */
    protected List<IndexProperties> getIndexesFromResultSet(ResultSet res) throws SQLException 
    {
        List<IndexProperties> Indexes = new ArrayList<>();
        while (res.next()) {
           String TableName = res.getString("Table_Name");
           String Name = res.getString("Name");
           // getInt reads a null as 0, so only an explicit 1 counts as unique.
           Boolean isUnique = res.getInt("isUnique") == 1;
           String FieldName = "";
           IndexProperties Index = new IndexProperties(Name, FieldName, isUnique, TableName);
           Indexes.add(Index);
        }
        return Indexes;
    }
    
    /**
     * Properties rejects null values, so the user name, password and client encoding must all be
     * set before this is called.
     */
    protected Properties getNewProperties()
    {
        // Reads properties directly. The client encoding is sent under the key DataStyle.
        Properties props = new Properties();
        props.setProperty("user", this.getUserName());
        props.setProperty("password", this.getPassword());
        props.setProperty("DataStyle", this.properties.getClientEncoding());        
        return props;
    }
    
    public DataBaseProperties getProperties()
    {
        return this.properties;
    }
    
    // ********************************************************************************************************** //
    // **************************************** GERENCIAMENTO DE SEQUENCES ************************************** //
    // ********************************************************************************************************** //
    @Override
    public Long getNextSequenceValue(SequenceProperties sequence) throws ReadSequenceValueException 
    {
        try
        {        
            // Checking first reports a missing sequence by name before any update touches the
            // table.
            if (!hasSequence(sequence.getName())) {
                throw new ReadSequenceValueException("Falha sequence '" + sequence.getName() + "' não existe.");
            }
            
            Sequence seq = new Sequence();
            // The table name comes from the Sequence entity mapping, so it follows whatever name
            // EntityManager gives that class.
            String TableName = EntityManager.getTableName(seq.getClass());
            // The update runs and commits first, then the read-back goes through queryFactory,
            // so the value returned is the one after the increment. With seq_Contador 10 and an
            // increment of 1, this returns 11. If no row comes back, the fallback value is 1.
            String SQL = "update " + TableName + " set seq_Contador=seq_Contador+" + sequence.getIncrementValue();
            SQL += " where seq_Nome = " + this.castAsString(sequence.getName());
            StringList update = new StringList();
            update.add(SQL);
            // executeCommands reports failure as false rather than throwing. The failure is turned
            // into an SQLException here, so the catch below reports it as a read failure.
            if (!this.executeCommands(update)) {
                throw new SQLException("Falha ao executar o comando: " + SQL);
            }
            SQL = "select seq_Contador from " + TableName + " where seq_Nome = " + this.castAsString(sequence.getName());

            ResultSet res = this.queryFactory(SQL);
            Long Value = new Long(-1);
            if (res.next()) {
                Value = res.getLong(1);
            } else {
                Value = new Long(1);
            }
            res.close();
            return Value;
        }
        catch(SQLException ex)
        {
            // Any SQL failure ends here, and the message keeps only the sequence name, not the
            // driver's detail.
            throw new ReadSequenceValueException("Falha na tentativa de leitura do valor da sequence: " + sequence.getName());
        }
    }    
    
    /**
     * Uses bound parameters and skips the existence check, so an unknown name updates zero rows
     * without error. value must not be null, because setLong unboxes it.
     */
    @Override
    public void setCurrentSequenceValue(SequenceProperties sequence, Long value) throws ReadSequenceValueException 
    { 
        try
        {
            String SQL = "update " + EntityManager.getTableName(Sequence.class) + " set seq_Contador = ? where seq_Nome = ?";
            PreparedStatement pstmt = this.prepareStatement(SQL);
            pstmt.setLong(1, value);
            pstmt.setString(2, sequence.getName());
            pstmt.executeUpdate();
            pstmt.close();
            // With autocommit off the update would stay pending, so it is committed here; with
            // autocommit on, the driver has already committed it.
            if (!this.connection.getAutoCommit()) {
                this.connection.commit();
            }
        }
        catch(SQLException ex)
        {
            throw new ReadSequenceValueException("Falha na tentativa de gravação do valor da sequence: " + sequence.getName());
        }
    }
    
    @Override
    public Long getCurrentSequenceValue(SequenceProperties sequence) throws ReadSequenceValueException 
    {        
        try
        {
            if (!hasSequence(sequence.getName())) {
                throw new ReadSequenceValueException("Falha sequence '" + sequence.getName() + "' não existe.");
            }
            
            Sequence seq = new Sequence();
            String TableName = EntityManager.getTableName(seq.getClass());
            String SQL = "select seq_Contador from " + TableName + " where seq_Nome = " + this.castAsString(sequence.getName());
            ResultSet res = this.queryFactory(SQL);
            Long Value = new Long(-1);
            if (res.next()) {
                Value = res.getLong(1);
            } else {
                // Here a missing row is an error, while getNextSequenceValue falls back to 1
                // instead.
                throw new ReadSequenceValueException("Falha na tentativa de leitura do valor da sequence: " + sequence.getName());
            }
            res.close();
            // A stored zero is reported as 1, so a fresh counter at 0 reads as 1. Any other value,
            // negatives included, is returned unchanged.
            if (Value == 0) {
                Value = new Long(1);
            }
            return Value;                       
        }
        catch(SQLException ex)
        {
            throw new ReadSequenceValueException("Falha na tentativa de leitura do valor da sequence: " + sequence.getName());
        }
    }    
    // ********************************************************************************************************** //
        
    @Override
    public Boolean connect() throws SQLException, ClassNotFoundException 
    {
        return this.connect(true);
    }
    
    /**
     * Both connect() and connectToServer() reach the same steps here. A second call keeps the
     * existing connection and Transaction and only reports whether that connection is still open.
     */
    private Boolean connect(Boolean inDataBase) throws SQLException, ClassNotFoundException 
    {
        String ConnString = this.getConnString();                 
        
        if (this.connection == null) {
            this.connection = getConexao(ConnString);
            // The stored flag starts as the new session's, so a commit restores what the session had.
            this.properties.setAutoCommit(this.connection.getAutoCommit());
 	        this.transaction = new Transaction(this.usePreparedStatement, this);
        }
        
        // After close() sets the field to null, the next call opens a fresh connection and
        // replaces the Transaction.
        return !this.connection.isClosed();
    }
    
    @Override
    public Boolean connectToServer() throws SQLException, ClassNotFoundException 
    {
        return connect(false);
    }
    
    @Override
    public Connection getConnection()
    {
    	return this.connection;
    }
    
    /**
     * getFieldNames returns lower-cased names, and the comparison ignores case anyway. An unknown
     * table gives an empty list and so false.
     */
    @Override
    public Boolean hasField(String TableName, String FieldName)
    {
        List<String> Fields = this.getFieldNames(TableName);
        Boolean exists = false;
        for(String Name : Fields) {
            if (Name.equalsIgnoreCase(FieldName)) {
                exists = true;
            }
        }
        return exists;
    }
    
    /**
     * Compares against the lower-cased names from getTableNames, ignoring case. A failing metadata
     * query gives an empty list and so false.
     */
    @Override
    public Boolean hasTable(String TableName)
    {
        List<String> Tables = this.getTableNames();
        Boolean exists = false;
        for(String Name : Tables) {
            if (Name.equalsIgnoreCase(TableName)) {
                exists = true;
            }
        }
        return exists;
    }
    
    /**
     * The driver's message is replaced by one naming the SQL, and the original exception is not
     * attached as a cause.
     */
    @Override
    public PreparedStatement prepareStatement(String SQL) throws SQLException
    {
        try
        {
            return this.connection.prepareStatement(SQL);
        }
        catch(SQLException e)
        {
            throw new SQLException("Falha ao executar o comando: " + SQL);
        }
    }
    
    @Override
    public Statement createStatement() throws SQLException
    {
        return this.connection.createStatement();
    }

    @Override
    public Boolean hasView(String ViewName)
    {
        // Uses the same query shape as the index listing, with type = 'view'. Only the Name column
        // is read.
        String SQL = "SELECT tbl_name as Table_Name, sql LIKE '%UNIQUE%' as isUnique, Name FROM sqlite_master WHERE type = 'view'";
        String FieldName = "Name";
        Boolean exist;
        try {                
            // A failing query counts as not found.
            exist = this.existsInResultSet(SQL, FieldName, ViewName);
        } catch (SQLException ex) {
            exist = false;
        }
        return exist;
    }
    
    @Override
    public Boolean hasSequence(String SequenceName)
    {
        Sequence seq = new Sequence();
        String TableName = EntityManager.getTableName(seq.getClass());
        // Sequences are rows of the table mapped to Sequence, not database objects. A sequence
        // exists when one of its seq_Nome values matches, ignoring case.
        String SQL = "select seq_Nome as NAME from " + TableName;
        String FieldName = "NAME";
        Boolean exist;
        try {                
            exist = this.existsInResultSet(SQL, FieldName, SequenceName);
        } catch (SQLException ex) {
            exist = false;
        }
        return exist;
    }

    /**
     * Stops at the first row whose column matches ignoring case; a null column value never
     * matches. Errors from queryFactory propagate, errors while reading rows become false, and the
     * result set is closed once the query has run.
     */
    private Boolean existsInResultSet(String SQL, String FieldName, String FieldContent) throws SQLException
    {
        Boolean exist = false;
        ResultSet res = null;
        res = this.queryFactory(SQL);
        Boolean inLoop = true;
        try {
            // next() is evaluated before inLoop, so after a match the cursor advances one more row
            // before the loop ends.
            while (res.next() && inLoop) {
                String Name = res.getString(FieldName);
                if (FieldContent.equalsIgnoreCase(Name)) {
                    exist = true;
                    inLoop = false;
                }
            }
        } catch (SQLException ex) {
            exist = false;
        } finally {
            try {
                res.close();
            } catch (SQLException ex) {
                Logger.getLogger(SqliteConnection.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return exist;
    }
    
    /**
     * Treats the name as a file path, relative to the working directory when not absolute, and
     * checks the filesystem without opening a connection. Any exception yields false; a null name,
     * for example, makes new File throw and the result is false.
     */
    @Override
    public Boolean hasDataBase(String DataBaseName)
    {
        Boolean exists = true;
        try {
            File database = new File(DataBaseName);
            exists = database.exists();
        } catch(Exception e) {
            exists = false;
        }
        return exists;
    }
        
    /**
     * WHERE 1=2 matches no rows, so only column metadata is fetched and the names are lower-cased.
     * The table name is placed into the SQL as given, so it must be a valid identifier; if the
     * query fails, an empty list is returned.
     */
    @Override
    public List<String> getFieldNames(String TableName)
    {
        List<String> Fields = new ArrayList<>();
        ResultSet res;
        try {
            res = this.queryFactory("SELECT * FROM " + TableName + " WHERE 1=2");
        } catch (SQLException ex) {
            return Fields;
        }
        try {
            ResultSetMetaData resMetaData = res.getMetaData();
            for (int i = 1; i <= resMetaData.getColumnCount(); i++) {
                String FieldName = resMetaData.getColumnName(i).toLowerCase();
                Fields.add(FieldName);
            }
        } catch (SQLException ex) {
            Logger.getLogger(SqliteConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            res.close();
        } catch (SQLException ex) {
            Logger.getLogger(SqliteConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        return Fields;
    }
    
    /**
     * Reads only table_name from each sqlite_master entry of type table, lower-cased. The isUnique
     * and type columns are selected but never read, and a read error keeps the names gathered so
     * far.
     */
    @Override
    public List<String> getTableNames()
    {
        StringBuilder SQL = new StringBuilder();
        SQL.append("SELECT tbl_name as table_name, sql LIKE '%UNIQUE%' as isUnique, type");
        SQL.append(" FROM sqlite_master WHERE type = 'table'");
        List<String> Tables = new ArrayList<>();
        ResultSet res;
        try {
            res = this.queryFactory(SQL.toString());
        } catch (SQLException ex) {
            return Tables;
        }
        try {
            while (res.next()) {
                String TableName = res.getString("table_name").toLowerCase();
                Tables.add(TableName);
            }
        } catch (SQLException ex) {
            Logger.getLogger(SqliteConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            res.close();
        } catch (SQLException ex) {
            Logger.getLogger(SqliteConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        return Tables;
    }
    
    @Override
    public Transaction getTransaction()
    {
        return this.transaction;
    }
    
    /**
     * Runs one statement under the connection's current autocommit setting, and try-with-resources
     * closes the Statement. Failure is logged and reported as false.
     */
    @Override
    public Boolean executeDDLCommand(String Command)
    {   
        Boolean Ret = false;
        try {
            Connection con = this.connection;
            try (Statement stmt = con.createStatement()) {
                stmt.executeUpdate(Command);
            }
            Ret = true;
        } catch (SQLException ex) {            
            Ret = false;
            Logger.getLogger(SqliteConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        return Ret;
    }
    
    @Override
    public Boolean executeCommands(StringList SQL)
    {
        Boolean Ret = false;
        // Starts as true, so if getAutoCommit itself throws, rollbackBatch receives true.
        Boolean autoCommit = true;
        try {
            Connection con = this.connection;
            // Autocommit is switched off so that the whole batch is committed at once, and the
            // previous setting is restored after the commit. On any SQLException the batch is
            // rolled back, the setting restored, and the error logged and reported as false.
            autoCommit = con.getAutoCommit();
            con.setAutoCommit(false);
            Statement stmt = con.createStatement();
            // All strings go into one batch. An empty list runs an empty batch and still commits.
            stmt = this.getLoadedStatment(SQL, stmt);
            stmt.executeBatch();
            stmt.close();
            con.commit();
            con.setAutoCommit(autoCommit);
            Ret = true;
        } catch (SQLException ex) {            
            Ret = false;
            rollbackBatch(autoCommit, ex);
            Logger.getLogger(SqliteConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        return Ret;
    }
    
    /**
     * The stored flag is set before the connection. If the driver rejects the change, the stored
     * flag falls back to false rather than to its previous value.
     */
    @Override
    public void setAutoCommit(Boolean AutoCommit) 
    {
        this.properties.setAutoCommit(AutoCommit);
        try {
            this.connection.setAutoCommit(AutoCommit);
        } catch(SQLException ex) {
            this.properties.setAutoCommit(false);
            Logger.getLogger(SqliteConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Reads the stored flag, not the connection, so the temporary switch inside executeCommands
     * never shows here.
     */
    @Override
    public Boolean getAutoCommit() 
    {
        return this.properties.getAutoCommit();
    }
    
    /**
     * Adds the strings in list order, which is the order the batch runs them.
     */
    private Statement getLoadedStatment(StringList SQL, Statement stmt) throws SQLException
    {
        for(int i = 0; i < SQL.size(); i++) {
            String intSQL = SQL.getString(i);
            stmt.addBatch(intSQL);
        }
        return stmt;
    }
   
    private String processSQL(String SQL)
    {
    	// The processor receives this connection's own database type as its dialect.
    	SqlProcessor processor = new SqlProcessor(SQL, this.getDataBaseType());
        return processor.process();
    }
    
    /**
     * Processes the SQL, then lets the framework ResultSet run it through this connection. The
     * getConexao() result is not used.
     */
    @Override
    public br.framework.classes.DataBase.ResultSet query(String SQL) throws SQLException
    {
        SQL = this.processSQL(SQL);
        try
        {
        	this.getConexao();
            br.framework.classes.DataBase.ResultSet res = new br.framework.classes.DataBase.ResultSet();
            res.createResultSet(this, SQL);
            return res;
        }
        catch(SQLException e)
        {
        	// Prints the stack trace and throws a new exception naming the processed SQL, without
        	// the original cause.
        	e.printStackTrace();
            throw new SQLException("Falha ao executar a consulta: " + SQL);
        }
    }
     
    @Override
    public ResultSet queryFactory(String SQL) throws SQLException
    {
        // Every query string is first passed through SqlProcessor with this connection's dialect,
        // and the processed text is what runs and what appears in the error message.
        SQL = this.processSQL(SQL);
        try
        {
            Connection conn = this.getConexao();
            Statement stmt = conn.createStatement();
            // closeOnCompletion makes closing the returned ResultSet close this Statement too,
            // which is why callers close only the result set.
            stmt.closeOnCompletion();
            return stmt.executeQuery(SQL);
        }
        catch(SQLException e)
        {
            throw new SQLException("Falha ao executar a consulta: " + SQL);
        }
    }
    
    /**
     * Must follow a successful connect(), since it dereferences the field. Returns what isClosed
     * reports, then clears the field so isConnected gives false and connect() can open anew.
     */
    @Override
    public Boolean close()
    {
        Boolean Ret = false;
        try {
            this.connection.close();
            Ret = this.connection.isClosed();            
            this.connection = null;
        } catch (SQLException ex) {
            Ret = false;
            Logger.getLogger(SqliteConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        return Ret;
    }
    
    /**
     * Returns false both before connect() and after close(), since both leave the field null.
     */
    @Override
    public Boolean isConnected()
    {
        Boolean Ret = false;
        try {
            if (this.connection != null) {
                Ret = !this.connection.isClosed();
            }
        } catch (SQLException ex) {
            Ret = false;
            Logger.getLogger(SqliteConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        return Ret;
    }
    
    /**
     * Goes through executeCommands, so a failure is logged and reported as false, and this method
     * ignores that result.
     */
    private void setTimeZoneToBrazilEast()
    {
        StringList SQL = new StringList();
        SQL.add("set timezone TO 'Brazil/East'");
        this.executeCommands(SQL);
    }
      
    @Override
    public Date getCurrentDate()
    {
        // strftime('%s','now') is Unix time in whole seconds, and multiplying by 1000 gives
        // milliseconds, so 5 seconds becomes 5000. The millisecond part is always zero.
        String SQL = "SELECT strftime('%s','now')*1000 as DateTime";
        ResultSet res;
        Date date;
        try {
            res = this.queryFactory(SQL);
            date = null;
        } catch (SQLException ex) {
            // A failed query returns null. If no row comes back, date stays null as well.
            return null;
        }
        try {
            if (res.next()) {
                java.sql.Date dt = res.getDate("DateTime");
                date = new Date(dt.getTime());
            }
        } catch (SQLException ex) {
            Logger.getLogger(SqliteConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            res.close();
        } catch (SQLException ex) {
            Logger.getLogger(SqliteConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        return date;
    }
    
    @Override
    public Date getCurrentDateTime()
    {
        // Same epoch-milliseconds query as getCurrentDate, but the value is read through
        // getTimestamp.
        String SQL = "SELECT strftime('%s','now')*1000 as DateTime";
        ResultSet res;
        Date time;
        try {
            res = this.queryFactory(SQL);
            time = null;
        } catch (SQLException ex) {
            return null;
        }
        try {
            if (res.next()) {                
                time = new Date(res.getTimestamp("DateTime").getTime());
            }
        } catch (SQLException ex) {
            Logger.getLogger(SqliteConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            res.close();
        } catch (SQLException ex) {
            Logger.getLogger(SqliteConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        return time;
    }
    
    @Override
    public Date getCurrentTime()
    {
        // Same epoch-milliseconds query, aliased Time and read through getTime, so the precision
        // is whole seconds here too.
        String SQL = "SELECT strftime('%s','now')*1000 as Time";
        ResultSet res;
        Date time;
        try {
            res = this.queryFactory(SQL);
            time = null;
        } catch (SQLException ex) {
            return null;
        }
        try {
            if (res.next()) {
                Time hr = res.getTime("Time");
                time = new Date(hr.getTime());
            }
        } catch (SQLException ex) {
            Logger.getLogger(SqliteConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            res.close();
        } catch (SQLException ex) {
            Logger.getLogger(SqliteConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        return time;
    }
    
    // ********************************************************************************************************** //
    // ***************************************** TRATAMENTO DE PROPRIEDADES *********************************** //
    // ********************************************************************************************************** //
    @Override
    public void setDataBaseName(String DataBaseName)
    {
        // These accessors forward to the shared DataBaseProperties, the same object getConnString
        // reads. Changing the name after connect() changes the reported URL, not the open
        // connection.
        this.properties.setDataBaseName(DataBaseName);
    }

    @Override
    public String getDataBaseName()
    {
        return this.properties.getDataBaseName();
    }

    @Override
    public Integer getConnectionLimit()
    {
        return this.properties.getConnectionLimit();
    }

    @Override
    public void setConnectionLimit(Integer ConnectionLimit)
    {
        this.properties.setConnectionLimit(ConnectionLimit);
    }

    @Override
    public String getEncoding()
    {
        return this.properties.getEncoding();
    }

    @Override
    public void setEncoding(String Encoding)
    {
        this.properties.setEncoding(Encoding);
    }

    @Override
    public String getLC_Collate()
    {
        return this.properties.getLC_Collate();
    }

    @Override
    public void setLC_Collate(String LC_Collate)
    {
        this.properties.setLC_Collate(LC_Collate);
    }

    @Override
    public String getLC_CType()
    {
        return this.properties.getLC_CType();
    }

    @Override
    public void setLC_CType(String LC_CType)
    {
        this.properties.setLC_CType(LC_CType);
    }

    @Override
    public void setInstance(String Instance) 
    {
        this.properties.setInstance(Instance);
    }

    @Override
    public String getInstance()
    {
        return this.properties.getInstance();
    }

    @Override
    public void setPort(Integer Port)
    {
        this.properties.setPort(Port);
    }

    @Override
    public Integer getPort()
    {
        return this.properties.getPort();
    }

    @Override
    public void setUserName(String UserName)
    {
        this.properties.setUserName(UserName);
    }

    @Override
    public String getUserName()
    {
        return this.properties.getUserName();
    }

    @Override
    public void setPassword(String Password)
    {
        this.properties.setPassword(Password);
    }

    @Override
    public String getPassword()
    {
        return this.properties.getPassword();
    }

    @Override
    public void setHostAdress(String HostAdress)
    {
        this.properties.setHostAdress(HostAdress);
    }

    @Override
    public String getHostAdress()
    {
        return this.properties.getHostAdress();
    }

    @Override
    public void setDriverName(String DriverName)
    {
        this.properties.setDriverName(DriverName);
    }

    @Override
    public String getDriverName()
    {
        // The driver name feeds both Class.forName in getConexao and the sqldroid prefix check in
        // getConnString.
        return properties.getDriverName();
    }

    @Override
    public void setTableSpace(String TableSpace) {
        this.properties.setTableSpace(TableSpace);
    }

    @Override
    public String getTableSpace() {
        return this.properties.getTableSpace();
    }
    
    /**
     * Returns the URL as connect() would build it now: the explicit string if given, otherwise one
     * built from the current properties.
     */
    @Override
    public String getConnectionString()
    {
        return getConnString();
    }
    
    // ********************************************************************************************************** //


    @Override
    public String getServiceName()
    {
        // Always empty, whatever setServiceName has stored in properties.
        return "";
    }

    @Override
    public void setServiceName(String ServiceName)
    {
        // The value is kept in properties, but getServiceName does not read it back.
        this.properties.setServiceName(ServiceName);
    }


	@Override
	public void delete(String Tabela, String Condicao) {
		StringList SQL = new StringList();
		// Table and condition are placed into the SQL as given, so the condition must be valid SQL
		// text; quote any literals in it with castAsString first.
		SQL.add("delete from " + Tabela + " where " + Condicao);
		// Runs as a one-statement batch, so a failure is logged and rolled back inside
		// executeCommands and not reported to the caller.
		this.executeCommands(SQL);
	}


	@Override
	public String getClientEncoding() {
		return this.properties.getClientEncoding();
	}


	@Override
	public void setClientEncoding(String clientEncoding) {
		this.properties.setClientEncoding(clientEncoding);		
	}


	@Override
	public Boolean hasUser(String UserName) {
		throw new UnsupportedOperationException("Not supported yet.");
	}


	public Boolean getUsePreparedStatement() {
		return usePreparedStatement;
	}


	public void setUsePreparedStatement(Boolean usePreparedStatement) {
		this.usePreparedStatement = usePreparedStatement;
	}
}
