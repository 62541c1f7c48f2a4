/*
 * Implements the framework's connection contract for a MySQL-protocol server over JDBC, with
 * MariaDB's sequence syntax. It builds the URL and driver properties, opens and closes one
 * java.sql.Connection, and answers catalog questions about tables, fields, views, sequences,
 * indexes, databases and users from information_schema. Most settings live in the shared
 * DataBaseProperties object, which the getters and setters read and write directly. Queries
 * through query and queryFactory are first rewritten by SqlProcessor, while statements, DDL and
 * batches go to the driver unchanged. A connection must exist before any of these, because they
 * use the connection field directly; many lookups turn failures into false, empty lists or null
 * and log them.
 */
package br.framework.classes.DataBase.MySql;

import br.framework.classes.DataBase.CustomConnection;
import br.framework.classes.DataBase.DataBaseProperties;
import br.framework.classes.DataBase.IndexProperties;
import br.framework.classes.DataBase.SequenceProperties;
import br.framework.classes.DataBase.SqlProcessor;
import br.framework.classes.DataBase.Transaction;
import br.framework.classes.helpers.StringFunctions;
import br.framework.classes.helpers.StringList;
import br.framework.classes.helpers.Types;
import br.framework.exceptions.ReadSequenceValueException;
import br.framework.interfaces.IConnection;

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

/**
 * connString decides how the URL is made: null means getConnString builds it from host, port and
 * database name, and any other value, even an empty one, is used as it stands. transaction is
 * created only together with a connection, so it stays null until connect succeeds unless an open
 * Connection was passed in.
 */
public class MySqlConnection extends CustomConnection implements IConnection, Serializable{

    private static final long serialVersionUID = 3294534373133234457L;

    /**
     * Leaves connString null so the URL is built from properties when connect runs; nothing is
     * opened here.
     */
    public MySqlConnection(DataBaseProperties properties) {
        this.properties = properties;
        this.connection = null;
        this.transaction = null;
        this.connString = null;
    }
        
    /**
     * properties starts empty here, with the MySQL driver, so connect() opens the given URL with
     * the user and password set through setUserName and setPassword.
     */
    public MySqlConnection(String connectionString) {
        this.properties = new DataBaseProperties("", "", "", "", "");
        this.properties.setDriverName("com.mysql.cj.jdbc.Driver");
        connection = null;
        transaction = null;
        this.connString = connectionString;
    }        
    
    /**
     * Wraps a Connection that is already open, so connect() reuses it because the field is
     * non-null. The Transaction is made here because connect() only makes one when it opens the
     * session itself; connString is empty, so getConnectionString returns an empty string.
     */
    public MySqlConnection(DataBaseProperties properties, Connection connection) {
        this.properties = properties;
        this.connection = null;
        this.transaction = null;
        this.connString = "";
        
        this.connection = connection;
        transaction = new Transaction(this);
    }
    
    protected final String getConnString(Boolean inDataBase) {
        String connString = this.connString;
        
        if(connString == null){
            connString = "jdbc:mysql://";

            connString += this.getHostAdress() +":" + this.getPort().toString() + "/";

            if(inDataBase) 
                connString += this.getDataBaseName();
        }
        
        return connString;
    }
    
    @Override
    public Types.DataBase getDataBaseType() {
        return Types.DataBase.MySql;
    }

    /**
     * Loads the driver class by name so it is registered before DriverManager is asked; a missing
     * class gives ClassNotFoundException and a refused login gives SQLException. Each call opens a
     * new session, which connect stores in the connection field.
     */
    protected Connection getConexao(String connStr) throws SQLException, ClassNotFoundException {
        Class.forName(this.getDriverName());

        return DriverManager.getConnection(connStr, this.getNewProperties());
    }

    /**
     * Returns the stored connection without opening one, so it is null before connect and after
     * close.
     */
    protected Connection getConexao() {
        return this.connection;
    }
    
    /**
     * Produces a server-side date expression rather than a plain literal: the date is written as
     * year-month-day and STR_TO_DATE parses it back with the matching pattern, so any time of day
     * is dropped.
     */
    @Override
    public String castAsDate(Date value) {
        String data = this.formatDateTime(value, "yyyy-MM-dd");
        
        return "STR_TO_DATE('" + data + "', '%Y-%m-%d')";
    }
    
    @Override
    public String formatDateTime(Date value, String format){
        return StringFunctions.formatDateTime(format, value);
    }
    
    /**
     * Double.toString decides the text, so 1.5 becomes '1.5' and ten million becomes '1.0E7'; the
     * number is sent as a quoted string for the server to convert. A null value throws
     * NullPointerException on unboxing.
     */
    @Override
    public String castAsValue(Double value) {
        String valor = Double.toString(value);
        
        return "'" + valor + "'";
    }
    
    @Override
    public String asStringSQL(String value) {
        // Null becomes the empty literal '' rather than SQL NULL.
        if(value == null)
            value = "";
        
        return "'" + escapeLiteral(value) +"'";
    }
    
    /**
     * Doubles backslashes and single quotes so the text stays one literal: O'Neil becomes O''Neil,
     * and a\b becomes a\\b.
     */
    private static String escapeLiteral(String value) {
        return value.replace("\\", "\\\\").replace("'", "''");
    }
    
    /**
     * Unlike castAsDate, this gives a plain quoted year-month-day string and leaves the conversion
     * to the server.
     */
    @Override
    public String asDateFormat(Date value) {
        String str = this.formatDateTime(value,  "yyyy-MM-dd");
        
        return this.castAsString(str);
    }
    
    /**
     * Quotes the same way as asStringSQL: null gives '' and the text passes through escapeLiteral.
     */
    @Override
    public String castAsString(String value) {
        if(value == null)
            value = "";
        
        return "'" + escapeLiteral(value) +"'";
    }
    
    /**
     * Looks the name up among the non-primary indexes of the current database, ignoring case. A
     * failed query leaves indexes null and gives false. The loop checks every entry and does not
     * stop at a match.
     */
    @Override
    public Boolean hasIndex(String indexName) {
        List<IndexProperties> indexes = null;
        Boolean exist = false;
        
        try {
            indexes = this.getIndexes();
        } catch (SQLException ex) {
            exist = false;
        }
        
        if(indexes != null) {
            for (IndexProperties index : indexes) {
                String name = index.getIndexName();
                if( name.equalsIgnoreCase(indexName) ) {
                    exist = true;
                }
            }
        }
        
        return exist;
    }
    
    /**
     * DISTINCT folds the one row per indexed column that information_schema.statistics keeps, so a
     * two-column index appears once per table. PRIMARY keys are left out, rows are ordered by
     * schema and then index name, and the aliases Table_Name and Name are what
     * getIndexesFromResultSet reads.
     */
    protected StringList getSQLforAllIndex(){
        StringList sql = new StringList();
        
        sql.add(" SELECT DISTINCT s.table_schema as Table_Schema, s.index_name as Name,");
        sql.add(" s.table_name as Table_Name FROM information_schema.statistics s ");
        sql.add("WHERE s.table_schema = database() ");
        sql.add("AND s.index_name <> 'PRIMARY' ");
        sql.add("ORDER BY 1,2 ");
            
        return sql;
    }
    
    /**
     * Runs the catalog query through queryFactory, so SqlProcessor rewrites it first, and closes
     * the result set once all rows have been turned into IndexProperties.
     */
    @Override
    public List<IndexProperties> getIndexes() throws SQLException{
        ResultSet res = null;
        
        StringList sql = this.getSQLforAllIndex();
        
        res = this.queryFactory(sql.toString());
        
        List<IndexProperties> indexes = this.getIndexesFromResultSet(res);
        res.close();
        
        return indexes;
    }
    
    /**
     * Makes one IndexProperties per row, with an empty field name and false as the third argument,
     * since the query selects neither column names nor flags; an empty result gives an empty list.
     */
    protected List<IndexProperties> getIndexesFromResultSet(ResultSet res) throws SQLException{
        List<IndexProperties> indexes = new ArrayList<IndexProperties>();
        
        while( res.next() ) {
            String tableName = res.getString("Table_Name");
            String name = res.getString("Name");
            String fieldName = "";
            IndexProperties index = new IndexProperties(name, fieldName, false, tableName);
            
            indexes.add(index);
        }
        
        return indexes;
    }
    
    /**
     * Properties.setProperty rejects null, so the user name, password and client encoding must all
     * be non-null before connecting. The client encoding is passed under the DataStyle key as it
     * stands.
     */
    protected Properties getNewProperties(){
        Properties props = new Properties();
        props.setProperty("user", this.getUserName());
        props.setProperty("password", this.getPassword());
        props.setProperty("DataStyle", this.properties.getClientEncoding() );
        // SqlProcessor writes @||@ as ||, which MariaDB only reads as concatenation in this mode.
        props.setProperty("sessionVariables", "sql_mode=CONCAT(@@sql_mode,',PIPES_AS_CONCAT')");
        return props;
    }
    
    public DataBaseProperties getProperties(){
        return this.properties;
    }   

    /**
     * Each call advances the sequence, so a value read here is used up even if the caller discards
     * it. hasSequence turns its own query failures into false, so an unreachable server is
     * reported as a missing sequence. With no row the result is 0, and the SQLException is not
     * kept as the cause.
     */
    @Override
    public Long getNextSequenceValue(SequenceProperties sequence) throws ReadSequenceValueException {
        ResultSet res;
        Long value;
        
        try{
            if( this.hasSequence(sequence.getName()) ) {
                String sql = "SELECT NEXTVAL(" +sequence.getName()+ ") As Value";
                res = this.queryFactory(sql);

                value = new Long(0);

                if( res.next() )
                    value = res.getLong("Value");
                res.close();
            }
            else
                throw new ReadSequenceValueException( "Falha sequence '" + sequence.getName() + "' não existe." );
        }
        catch(SQLException ex){
            throw new ReadSequenceValueException( "Falha na tentativa de leitura do valor da sequence: " + sequence.getName() );
        }

        return value;
    }

    /**
     * Restarts the sequence one increment past value, so value is the current one and the next
     * NEXTVAL returns value plus the increment, whether value is below or above the one reached.
     */
    @Override
    public void setCurrentSequenceValue(SequenceProperties sequence, Long value) throws ReadSequenceValueException {
        try{
            if( this.hasSequence(sequence.getName()) ) {
                PreparedStatement pstmt = this.prepareStatement("ALTER SEQUENCE " + sequence.getName() + " RESTART WITH ?");
                // With increment 1 and value 100, the sequence restarts at 101, so the next
                // NEXTVAL gives 101. The name is concatenated into the text because a JDBC
                // placeholder can only stand for a value.
                pstmt.setLong(1, value + sequence.getIncrementValue());
                pstmt.executeUpdate();
                pstmt.close();
            }
            else
                throw new ReadSequenceValueException( "Falha sequence '" + sequence.getName() + "' não existe." );
        }
        catch(SQLException ex){
            throw new ReadSequenceValueException( "Falha na tentativa de alteração do valor da sequence: " + sequence.getName() );
        }
    }

    /**
     * Reads the sequence's own row, so every connection sees the value last handed out: the next
     * value not cached less the increment (the executer creates sequences with CACHE 1). A missing
     * row gives 0, and any SQLException becomes ReadSequenceValueException without its cause.
     */
    @Override
    public Long getCurrentSequenceValue(SequenceProperties sequence) throws ReadSequenceValueException {
        ResultSet res;
        Long value;
        
        try{
            if( this.hasSequence(sequence.getName()) ) {
                // Example: with increment 1 and next_not_cached_value 101, this gives 100.
                String sql = "SELECT next_not_cached_value - increment AS Value FROM " + sequence.getName();
                res = this.queryFactory(sql);

                value = new Long(0);

                if( res.next() )
                    value = res.getLong("Value");
                res.close();
            }
            else
                throw new ReadSequenceValueException( "Falha sequence '" + sequence.getName() + "' não existe." );
        }
        catch(SQLException ex){
            throw new ReadSequenceValueException( "Falha na tentativa de leitura do valor da sequence: " + sequence.getName() );
        }

        return value;
    }


    /**
     * Opens the database named in properties, or the stored URL when one was given.
     */
    @Override
    public Boolean connect() throws SQLException, ClassNotFoundException {
        return this.connect(true);
    }
    
    /**
     * An existing connection is left alone: the method only reports whether it is still open, so a
     * connection closed outside close() is not reopened and gives false. close() clears the field,
     * which lets the next call open a fresh session with a fresh Transaction.
     */
    private Boolean connect(Boolean inDataBase) throws SQLException, ClassNotFoundException {
        String connString = this.getConnString(inDataBase);
        
        if( this.connection == null ) {
            this.connection = this.getConexao(connString);
            // The stored flag starts as the new session's, so a commit restores what the session had.
            this.properties.setAutoCommit(this.connection.getAutoCommit());

            // getTransaction returns this object, so it stays null until the first session is
            // opened here.
            this.transaction = new Transaction(this);
        }

        return !( this.connection.isClosed() );
    }
    
    /**
     * When the URL is built, this connects to the server without opening any database.
     */
    @Override
    public Boolean connectToServer() throws SQLException, ClassNotFoundException {
        return this.connect(false);
    }
    
    @Override
    public Connection getConnection(){
        return this.connection;
    }

    /**
     * Relies on getFieldNames, so a missing or unreadable table gives false instead of an error,
     * and the match ignores case.
     */
    @Override
    public Boolean hasField(String tableName, String fieldName){
        List<String> fields = this.getFieldNames(tableName);
        Boolean exists = Boolean.FALSE;

        for (String name : fields){
            if( name.equalsIgnoreCase(fieldName) )
                exists = Boolean.TRUE;
        }

        return exists;
    }

    /**
     * Only base tables count, so the name of a view or sequence gives false; getTableNames returns
     * an empty list on failure, which also gives false.
     */
    @Override
    public Boolean hasTable(String tableName) {
        List<String> tables = this.getTableNames();
        Boolean exists = false;

        for (String name: tables){
            if( name.equalsIgnoreCase(tableName) )
                exists = true;
        }

        return exists;
    }

    /**
     * The SQL goes to the driver as written, without SqlProcessor, so any dialect rewriting must
     * already be done. On failure the new exception carries the SQL text but not the driver's
     * exception.
     */
    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        PreparedStatement pstmt;
        try {
            pstmt = this.connection.prepareStatement(sql);
        } catch (SQLException e) {
            throw new SQLException("Falha ao executar o comando: " + sql);
        }
        
        return pstmt;
    }
    
    /**
     * Statements made here also bypass SqlProcessor, and the caller must close them.
     */
    @Override
    public Statement createStatement() throws SQLException{
        return this.connection.createStatement();
    }
        
    /**
     * Matches a view name case-insensitively against the views of the current database. Query
     * failures give false.
     */
    @Override
    public Boolean hasView(String viewName){
        String sql = "SELECT table_name AS relname FROM information_schema.views WHERE table_schema = database()";
        String fieldName = "relname";
        Boolean exist;
        
        try {
            exist = this.existsInResultSet(sql, fieldName, viewName);
        } catch (SQLException ex) {
            exist = false;
        }
        
        return exist;
    }

    /**
     * Matches a sequence name case-insensitively against the sequences of the current database.
     * Query failures give false.
     */
    @Override
    public Boolean hasSequence(String sequenceName){
        // castAsString quotes the type name, so the filter reads table_type = 'SEQUENCE'.
        String sql = "SELECT table_name AS relname FROM information_schema.tables WHERE table_schema = database() AND table_type = " + this.castAsString("SEQUENCE");
        String fieldName = "relname";
        Boolean exist;
        
        try {
            exist = this.existsInResultSet(sql, fieldName, sequenceName);
        } catch (SQLException ex) {
            exist = false;
        }
        
        return exist;
    }

    
    /**
     * Shared by the has* lookups: runs sql through queryFactory, reads fieldName from each row and
     * stops at the first match that ignores case. A failure while reading rows gives false, and
     * once the query has succeeded the result set is closed in every case. A failure of the query
     * itself is thrown, and each caller here turns it into false. fieldContent must not be null,
     * since equalsIgnoreCase is called on it; a null column value simply does not match.
     */
    private Boolean existsInResultSet(String sql, String fieldName, String fieldContent) throws SQLException{
        Boolean exist = false;
        java.sql.ResultSet res = null ;
        
        res = this.queryFactory(sql);
        
        Boolean inLoop = true;
        
        try{
            // next() is evaluated before inLoop, so after a match one more row is fetched before
            // the loop ends; the result is not affected.
            while(res.next() && inLoop){
                String name = res.getString( fieldName );

                if( fieldContent.equalsIgnoreCase(name) ){
                    exist = true;
                    inLoop = false;
                }
            }
        }
        catch(SQLException ex){
            exist = false;
        }
        finally{
            try {
                res.close();
            } catch (SQLException ex) {
                Logger.getLogger(MySqlConnection.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        return exist;
        
    }
    
    /**
     * Unlike the view and sequence lookups, this searches every schema on the server, not only the
     * current database, so it also works after connectToServer.
     */
    @Override
    public Boolean hasDataBase(String dataBaseName){
        String sql = "SELECT schema_name as NAME FROM information_schema.schemata";
        String fieldName = "NAME";
        Boolean exist;
        
        try {
            exist = this.existsInResultSet(sql, fieldName, dataBaseName);
        } catch (SQLException ex) {
            exist = false;
        }
        
        return exist;
    }

    /**
     * Matches only the user column of mysql.user, so a name listed for several hosts still
     * matches; a login that cannot read that table gets false.
     */
    @Override
    public Boolean hasUser(String userName){
        String sql = "SELECT user as NAME FROM mysql.user";
        String fieldName = "NAME";
        Boolean exist;
        
        try {
            exist = this.existsInResultSet(sql, fieldName, userName);
        } catch (SQLException ex) {
            exist = false;
        }
        
        return exist;
    }
    
    /**
     * WHERE 1=2 returns no rows but still yields column metadata, so the names come without
     * reading data. Names are lowercased, and a failed query gives an empty list. A metadata error
     * keeps the names read before it.
     */
    @Override
    public List<String> getFieldNames(String tableName) {
        List<String> fields = new ArrayList<String>();
        
        java.sql.ResultSet res = null ;
        
        try {
            res = this.queryFactory("SELECT * FROM " + tableName + " WHERE 1=2");
        } catch (SQLException ex) {
            return fields;
        }
        
        try {
             ResultSetMetaData resMetaData = res.getMetaData();
             for (int i = 1; i <= resMetaData.getColumnCount(); i++) {
                 String fieldName = resMetaData.getColumnName(i).toLowerCase();
                 fields.add(fieldName);
             }
        } catch (SQLException ex) {
             Logger.getLogger(MySqlConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        try {
             res.close();
        } catch (SQLException ex) {
             Logger.getLogger(MySqlConnection.class.getName()).log(Level.SEVERE, null, ex);
        }

        return fields;        
    }

    
    /**
     * Lists the base tables of the current database, so views and sequences are left out. The
     * returned names are lowercased, and a failed query gives an empty list.
     */
    @Override
    public List<String> getTableNames() {
        // castAsString quotes the type, giving table_type='BASE TABLE'. An error while reading
        // rows ends the loop and keeps the names read so far.
        StringBuilder sql = new StringBuilder();
        
        sql.append("SELECT table_name as table_name FROM information_schema.tables ");
        sql.append("WHERE table_schema = database() and ");
        sql.append("table_type=");
        sql.append(castAsString( "BASE TABLE" ) );
        sql.append(" ORDER BY table_name");
        
        List<String> tables = new ArrayList<String>();
        
        java.sql.ResultSet res = null ;
        
        try {
            res = this.queryFactory(sql.toString());
        } catch (SQLException ex) {
            return tables;
        }
        
        try {
             while(res.next()){
                 String tableName = res.getString("table_name").toLowerCase();
                 tables.add(tableName);
             }
        } catch (SQLException ex) {
             Logger.getLogger(MySqlConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        try {
             res.close();
        } catch (SQLException ex) {
             Logger.getLogger(MySqlConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return tables;
    }


    @Override
    public Transaction getTransaction() {
        return this.transaction;
    }

    /**
     * Sends the command unchanged, without SqlProcessor, under the connection's current
     * auto-commit setting. try-with-resources closes the statement even when executeUpdate throws,
     * and any failure is logged and reported as false.
     */
    @Override
    public Boolean executeDDLCommand(String command) {
        Boolean ret = false;
                
        try {
            Connection connection = this.connection;

            try (Statement stmt = connection.createStatement()) {
                stmt.executeUpdate(command);
            }

            ret = true;
        } catch (SQLException ex) {
            ret = false;
            Logger.getLogger(MySqlConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        
        return ret;
    }

    /**
     * Turns auto-commit off so the whole batch is committed as one unit, then puts the caller's
     * auto-commit setting back. On any SQLException the batch is rolled back, the setting is put
     * back, and the error is logged and reported as false.
     */
    @Override
    public Boolean executeCommands(StringList sql) {
        Statement stmt;
        Boolean ret = false;
        
        // Starts as true, so if reading the setting itself fails, rollbackBatch is given true to
        // restore.
        Boolean autoCommit = true;
        
        try {
            Connection connection = this.connection;

            // Read before auto-commit is turned off, so the value restored afterwards is the
            // caller's, not false.
            autoCommit = connection.getAutoCommit();
            
            connection.setAutoCommit( false );
            stmt = connection.createStatement();
            stmt = this.getLoadedStatment(sql, stmt);

            stmt.executeBatch();
            stmt.close();
            connection.commit();
            // Only the connection is changed; the flag stored in properties is not touched, so
            // getAutoCommit keeps returning what it did before.
            connection.setAutoCommit(autoCommit);

            ret = true;
        } catch (SQLException ex) {
            ret = false;
            rollbackBatch(autoCommit, ex);
            Logger.getLogger(MySqlConnection.class.getName()).log(Level.SEVERE, null, ex);
        }

        return ret;
    }

    /**
     * Writes the stored flag first and then the connection. If the connection rejects the change,
     * the stored flag is set to false whatever was asked, and the error is only logged. A null
     * connection throws NullPointerException, which is not caught here.
     */
    @Override
    public void setAutoCommit(Boolean autoCommit) {
        this.properties.setAutoCommit(autoCommit);
        
        try {
            this.connection.setAutoCommit(autoCommit);
        } catch (SQLException ex) {
            this.properties.setAutoCommit(false);
            Logger.getLogger(MySqlConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Returns the stored flag, not the connection's live setting; connect seeds it from the new
     * session and setAutoCommit keeps it in step.
     */
    @Override
    public Boolean getAutoCommit() {
        return this.properties.getAutoCommit();
    }

    
    /**
     * Adds the commands in list order, which is the order executeBatch runs them in, and returns
     * the same Statement.
     */
    private Statement getLoadedStatment(StringList sql, Statement stmt) throws SQLException{
        for(int i = 0; i<sql.size(); i++){
            String instSQL = sql.getString(i);
            stmt.addBatch(instSQL);
        }
        return stmt;
    }
    
    /**
     * Every query sent through query and queryFactory is first rewritten by SqlProcessor for this
     * connection's own dialect. The SQL that runs can therefore differ from the caller's text.
     */
    private String processSQL(String sql){
        SqlProcessor processor = new SqlProcessor(sql, this.getDataBaseType());
        return processor.process();
    }
    
    /**
     * Rewrites sql, then lets the framework ResultSet run it against this connection through
     * createResultSet. On failure the stack trace is printed, and a new SQLException naming the
     * rewritten SQL is thrown without the original as its cause.
     */
    @Override
    public br.framework.classes.DataBase.ResultSet query(String sql) throws SQLException {
        
        sql = this.processSQL(sql);
        
        try{       
            this.getConexao();

            br.framework.classes.DataBase.ResultSet res = new br.framework.classes.DataBase.ResultSet();
            res.createResultSet(this, sql);

            return res;
            
        }catch(SQLException e){
            e.printStackTrace();
            
            throw new SQLException("Falha ao executar a consulta: " + sql + " - Message: " +  e.getStackTrace());
        }
    }
    
    /**
     * The caller owns the returned ResultSet and must close it, which closes its statement too. On
     * failure the new exception carries the processed SQL, and the driver's exception is not
     * attached as its cause.
     */
    @Override
    public java.sql.ResultSet queryFactory(String sql) throws SQLException{
        
        sql = this.processSQL(sql);
        
        try{       
            Connection connection = this.getConexao();

            Statement stmt = connection.createStatement();
            stmt.closeOnCompletion();

            return stmt.executeQuery(sql);
        }catch(SQLException e){
            throw new SQLException("Falha ao executar a consulta: " + sql);
        }
       
    }
    
    /**
     * Returns what isClosed reports after closing, then clears the field, so isConnected gives
     * false and connect opens a new session. The transaction field is left as it is. If close
     * throws, the field keeps the old connection and false is returned.
     */
    @Override
    public Boolean close(){
        Boolean ret = false;

        try {
            this.connection.close();
            ret = this.connection.isClosed();
            this.connection = null;
        } catch (SQLException ex) {
            ret = false;
            Logger.getLogger(MySqlConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return ret;

    }
    
    /**
     * A null field means the class never connected or was closed through close(), and gives false.
     */
    @Override
    public Boolean isConnected() {
        Boolean ret = false;

        try {
            if( this.connection != null ) 
                ret = !this.connection.isClosed();
        } catch (SQLException ex) {
            ret = false;
            Logger.getLogger(MySqlConnection.class.getName()).log(Level.SEVERE, null, ex);
        }

        return ret;
    }

    private void setTimeZoneToBrazilEast() {
        StringList sql = new StringList();
        
        sql.add("set timezone TO 'Brazil/East'");
        
        this.executeCommands(sql);
    }

    /**
     * Reads the server's clock, not the client's, and returns null when the query fails or yields
     * no row. The column is read as a java.sql.Date, whose millisecond value is copied into a
     * plain java.util.Date.
     */
    @Override
    public java.util.Date getCurrentDate() {
        String sql = "SELECT current_timestamp AS DateTime";
        java.sql.ResultSet res;
        
        try {
            res = this.queryFactory(sql);
        } catch (SQLException ex) {
            return null;
        }
        
        java.util.Date date = null;
        
        try {
            if( res.next() ){
                java.sql.Date dt = res.getDate("DateTime");
                date = new java.util.Date(dt.getTime());
            }
        } catch (SQLException ex) {
            Logger.getLogger(MySqlConnection.class.getName()).log(Level.SEVERE, null, ex);
        }

        try {
            res.close();
        } catch (SQLException ex) {
            Logger.getLogger(MySqlConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return date;
    }

    /**
     * Reads the same server clock as getCurrentDate, but through getTimestamp, so the time of day
     * is kept.
     */
    @Override
    public java.util.Date getCurrentDateTime() {
        String sql = "SELECT current_timestamp AS DateTime";
        java.sql.ResultSet res;
        
        try {
            res = this.queryFactory(sql);
        } catch (SQLException ex) {
            return null;
        }
        
        java.util.Date time = null;
        
        try {
            if( res.next() )
                time = new java.util.Date( res.getTimestamp("DateTime").getTime());
        } catch (SQLException ex) {
            Logger.getLogger(MySqlConnection.class.getName()).log(Level.SEVERE, null, ex);
        }

        try {
            res.close();
        } catch (SQLException ex) {
            Logger.getLogger(MySqlConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return time;
    }
    
    /**
     * current_time has no date part, so the returned Date carries only the time of day on the base
     * day of java.sql.Time; compare it by time, not by date.
     */
    @Override
    public java.util.Date getCurrentTime() {
        String sql = "SELECT current_time AS Time";
        java.sql.ResultSet res;
        
        try {
            res = this.queryFactory(sql);
        } catch (SQLException ex) {
            return null;
        }
        
        java.util.Date time = null;
        
        try {
            if( res.next() ) {
                
                Time hr = res.getTime("Time");
                
                time = new java.util.Date( hr.getTime());
            }
        } catch (SQLException ex) {
            Logger.getLogger(MySqlConnection.class.getName()).log(Level.SEVERE, null, ex);
        }

        try {
            res.close();
        } catch (SQLException ex) {
            Logger.getLogger(MySqlConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return time;
    }

    /**
     * Only stored: it reaches the URL the next time a session is opened with a built URL, since
     * connect reuses an existing connection.
     */
    @Override
    public void setDataBaseName(String dataBaseName){
        this.properties.setDataBaseName(dataBaseName);
    }
    
    @Override
    public String getDataBaseName(){
        return this.properties.getDataBaseName();
    }

    @Override
    public Integer getConnectionLimit() {
        return this.properties.getConnectionLimit();
    }

    @Override
    public void setConnectionLimit(Integer connectionLimit) {
        this.properties.setConnectionLimit(connectionLimit);
    }

    @Override
    public String getEncoding() {
        return this.properties.getEncoding();
    }

    @Override
    public void setEncoding(String encoding) {
        this.properties.setEncoding(encoding);
    }

    @Override
    public String getLC_Collate() {
        return this.properties.getLC_Collate();
    }

    @Override
    public void setLC_Collate(String lc_Collate) {
        this.properties.setLC_Collate(lc_Collate);
    }

    @Override
    public String getLC_CType() {
        return this.properties.getLC_CType();
    }

    @Override
    public void setLC_CType(String lc_CType) {
        this.properties.setLC_CType(lc_CType);
    }

    @Override
    public void setInstance(String instance) {
        this.properties.setInstance(instance);
    }

    @Override
    public String getInstance() {
        return this.properties.getInstance();
    }

    @Override
    public void setPort(Integer port) {
        this.properties.setPort(port);
    }

    @Override
    public Integer getPort() {
        return this.properties.getPort();
    }

    /**
     * Read by getNewProperties at the next connect; an open session keeps the login it was made
     * with.
     */
    @Override
    public void setUserName(String userName) {
        this.properties.setUserName(userName);
    }

    @Override
    public String getUserName() {
        return this.properties.getUserName();
    }

    @Override
    public void setPassword(String password) {
        this.properties.setPassword(password);
    }

    @Override
    public String getPassword() {
        return this.properties.getPassword();
    }

    @Override
    public void setHostAdress(String hostAdress) {
        this.properties.setHostAdress(hostAdress);
    }

    @Override
    public String getHostAdress() {
        return this.properties.getHostAdress();
    }

    @Override
    public void setDriverName(String driverName) {
        this.properties.setDriverName(driverName);
    }

    @Override
    public String getDriverName() {
        return this.properties.getDriverName();
    }

    @Override
    public void setTableSpace(String tableSpace) {
        this.properties.setTableSpace(tableSpace);
    }

    @Override
    public String getTableSpace() {
        return this.properties.getTableSpace();
    }

    /**
     * Returns the stored URL, or builds one that includes the database name.
     */
    @Override
    public String getConnectionString() {
        return this.getConnString(true);
    }

    /**
     * Always the empty string; setServiceName still stores its value in properties, but that value
     * is not read back here.
     */
    @Override
    public String getServiceName() {
        return "";
    }

    @Override
    public void setServiceName(String serviceName) {
        this.properties.setServiceName(serviceName);
    }

    /**
     * condicao is inserted verbatim after where, so it must be a whole SQL condition. The
     * statement runs as a one-command batch through executeCommands and is committed on its own; a
     * failure is only logged, since the result is dropped.
     */
    @Override
    public void delete(String tabela, String condicao) {
        StringList sql = new StringList();
        sql.add("delete from " + tabela + " where " +condicao);
        this.executeCommands(sql);
    }

    @Override
    public String getClientEncoding() {
        return this.properties.getClientEncoding();
    }

    /**
     * Read by getNewProperties as the DataStyle connection property, so a change applies from the
     * next session.
     */
    @Override
    public void setClientEncoding(String clientEncoding) {
        this.properties.setClientEncoding(clientEncoding);
    }
        
}
