/*
 * Adapts the framework's generic connection contract to an Oracle database over JDBC. It builds a
 * thin-driver URL from the stored properties, opens one java.sql.Connection, and sends most reads
 * through queryFactory, which rewrites the SQL with SqlProcessor and returns a raw ResultSet that
 * the caller closes. Catalog checks for tables, fields, indexes, views, sequences, users and
 * tablespaces query Oracle dictionary views and compare names case-insensitively, and most of them
 * turn SQL failures into false or an empty list. Writes go through executeDDLCommand or the
 * batched executeCommands. connect or connectToServer must run before anything touches the
 * connection, unless the constructor that takes an open Connection was used.
 */
package br.framework.classes.DataBase.Oracle;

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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OracleConnection extends CustomConnection implements IConnection, Serializable
{
    private static final long serialVersionUID = 4894534373133234457L;

    /**
     * Leaves connString null so that getConnString builds the URL from host, port and service
     * name; connection and transaction stay null until connect runs.
     */
    public OracleConnection(DataBaseProperties properties)
    {
        this.properties = properties;
        this.connection = null;
        this.transaction = null;
        this.connString = null;
    }

    /**
     * The given URL is used verbatim, but getConexao still reads the driver class, user name and
     * password from this new properties object, so they must be set through the setters before
     * connecting.
     */
    public OracleConnection(String connectionString)
    {
        this.properties = new DataBaseProperties("", "", "", "", "");
        this.connection = null;
        this.transaction = null;
        this.connString = connectionString;
    }

    /**
     * Wraps an already-open Connection and creates its Transaction at once; connect will not open
     * another session because connection is non-null. connString is "" rather than null, so
     * getConnString returns "" instead of building a URL.
     */
    public OracleConnection(DataBaseProperties properties, Connection connection)
    {
        this.properties = properties;
        this.connection = null;
        this.transaction = null;
        this.connString = "";

        this.connection = connection;
        this.transaction = new Transaction(this);
    }

    @Override
    public Types.DataBase getDataBaseType()
    {
        return Types.DataBase.Oracle;
    }

    /**
     * Comma-separated Oracle privilege list; public and static, so one value is shared by every
     * instance.
     */
    public static String grantPrivileges = "CONNECT, RESOURCE, CREATE VIEW, DROP ANY VIEW";

    /**
     * A non-null connString, including "", is returned unchanged. Otherwise the URL is built from
     * the properties, and port must be non-null for toString. With port 1521 and service ORCL,
     * inDataBase false gives jdbc:oracle:thin:@//<host>:1521/ORCL, while true replaces it with the
     * DESCRIPTION form carrying the same host, port and service name.
     */
    protected final String getConnString(Boolean inDataBase)
    {
        String connString = this.connString;
        if (connString == null)
        {
            String host = this.getHostAdress();
            String port = this.getPort().toString();

            connString = "jdbc:oracle:thin:@//";
            connString += host + ":" + port + "/" + this.getServiceName();

            if (inDataBase)
            {
                connString = ("jdbc:oracle:thin:@(DESCRIPTION=(LOAD_BALANCE=yes)(ADDRESS=(PROTOCOL=TCP)(HOST=" + host + ")(PORT=" + port + "))");
                connString += "(CONNECT_DATA=(SERVER=DEDICATED)(SERVICE_NAME=" + getServiceName()+ ")))";
            }
        }
        return connString;
    }

    /**
     * Loading the driver class by name registers it with DriverManager, then a new session opens
     * with the stored user name and password; connect calls this only when no connection exists
     * yet.
     */
    protected Connection getConexao(String connStr) throws SQLException, ClassNotFoundException
    {
        Class.forName(this.getDriverName());
        return DriverManager.getConnection(connStr, getUserName(), getPassword());
    }

    /**
     * Returns the current connection without opening one, so it is null before connect or after
     * close.
     */
    protected Connection getConexao()
    {
        return connection;
    }

    /**
     * Only the date part is formatted, and the text is wrapped in a TO_DATE(...) SQL expression
     * with a second quoted argument.
     */
    @Override
    public String castAsDate(Date value)
    {
        String format = "yyyy-MM-dd";
        String data = this.formatDateTime(value, format);
        format = "yyyy-mm-dd  hh24:mi:ss";
        return "TO_DATE(" + "\'" + data + "\'" + "," + "\'" + format + "\'" + ")";
    }

    @Override
    public String formatDateTime(Date value, String format)
    {
        return StringFunctions.formatDateTime(format, value);
    }

    /**
     * Quotes Java's text form of the number, so 2.5 becomes '2.5' and 1e10 becomes '1.0E10'.
     */
    @Override
    public String castAsValue(Double value)
    {
        String valor = Double.toString(value);
        return "\'" + valor + "\'";
    }

    /**
     * Doubles each embedded single quote and wraps the value in quotes: O'Neil becomes 'O''Neil',
     * and null becomes ''.
     */
    @Override
    public String asStringSQL(String value)
    {
        if (value == null)
        {
            value = "";
        }
        return "\'" + value.replace("'", "''") + "\'";
    }

    /**
     * Produces a quoted yyyy-MM-dd literal with no time part by passing the formatted text through
     * castAsString.
     */
    @Override
    public String asDateFormat(Date value)
    {
        String str = formatDateTime(value, "yyyy-MM-dd");
        str = castAsString(str);
        return str;
    }

    /**
     * Same quoting as asStringSQL; getCurrentSequenceValue uses it to put the upper-cased sequence
     * name into its WHERE clause.
     */
    @Override
    public String castAsString(String value)
    {
        if (value == null)
        {
            value = "";
        }
        return "\'" + value.replace("'", "''") + "\'";
    }

    /**
     * Loads every index-column row of the current user and compares names ignoring case; if the
     * query fails, indexes stays null and the result is false. A multi-column index shows up once
     * per column, which only repeats the same match.
     */
    @Override
    public Boolean hasIndex(String indexName)
    {
        List<IndexProperties> indexes = null;
        Boolean exist = false;
        try
        {
            indexes = getIndexes();
        }
        catch (SQLException ex)
        {
            exist = false;
        }
        if (indexes != null)
        {
            for (IndexProperties index : indexes)
            {
                String name = index.getIndexName();
                if (name.equalsIgnoreCase(indexName))
                {
                    exist = true;
                }
            }
        }
        return exist;
    }

    /**
     * Joins the user's indexes to their columns, one row per indexed column; the aliases are the
     * column labels getIndexesFromResultSet reads.
     */
    protected StringList getSQLforAllIndex()
    {
        StringList sql = new StringList();

        sql.add(" SELECT c.index_name as Name, c.table_name as Table_Name, c.column_name as Field_Name, i.uniqueness as isUnique ");
        sql.add(" FROM   user_indexes i, user_ind_columns c ");
        sql.add(" WHERE  i.index_name = c.index_name ");

        return sql;
    }

    @Override
    public List<IndexProperties> getIndexes() throws SQLException
    {
        StringList sql = getSQLforAllIndex();
        ResultSet res = queryFactory(sql.toString());
        List<IndexProperties> indexes = getIndexesFromResultSet(res);
        res.close();
        return indexes;
    }

    /**
     * Oracle reports uniqueness as UNIQUE or NONUNIQUE; any value other than UNIQUE (ignoring
     * case), including null, maps to false.
     */
    protected List<IndexProperties> getIndexesFromResultSet(ResultSet res) throws SQLException
    {
        List<IndexProperties> indexes = new ArrayList<IndexProperties>();
        while (res.next())
        {
            String tableName = res.getString("Table_Name");
            String name = res.getString("Name");
            String fieldName = res.getString("Field_Name");
            String unique = res.getString("isUnique");
            Boolean isUnique = false;
            if ("UNIQUE".equalsIgnoreCase(unique))
            {
                isUnique = true;
            }
            IndexProperties index = new IndexProperties(name, fieldName, isUnique, tableName);
            indexes.add(index);
        }
        return indexes;
    }

    /**
     * Puts the credentials under the user and password keys that
     * DriverManager.getConnection(String, Properties) reads.
     */
    protected Properties getNewProperties()
    {
        Properties props = new Properties();
        props.setProperty("user", this.getUserName());
        props.setProperty("password", this.getPassword());
        return props;
    }

    public DataBaseProperties getProperties()
    {
        return this.properties;
    }

    /**
     * The existence check comes first so that a missing sequence gets its own message instead of
     * an Oracle error. NEXTVAL advances the sequence, so each call consumes a number.
     */
    @Override
    public Long getNextSequenceValue(SequenceProperties sequence) throws ReadSequenceValueException
    {
        try
        {
            if (!hasSequence(sequence.getName()))
            {
                throw new ReadSequenceValueException("Falha sequence '" + sequence.getName() + "' não existe.");
            }
            String sql = "SELECT " + sequence.getName() + ".NextVal As Value FROM DUAL";
            ResultSet res = this.queryFactory(sql);
            // Stays 0 if the query returns no row.
            Long value = new Long(0);
            if (res.next())
            {
                value = res.getLong("Value");
            }
            res.close();
            return value;
        }
        catch (SQLException ex)
        {
            throw new ReadSequenceValueException("Falha na tentativa de leitura do valor da sequence: " + sequence.getName());
        }
    }

    /**
     * Drops the sequence and recreates it so that its next NEXTVAL is value plus the increment.
     * With value 100 and increment 1, the new sequence starts at 101 with MINVALUE 100, and
     * getCurrentSequenceValue then reports 101 - 1 = 100.
     */
    @Override
    public void setCurrentSequenceValue(SequenceProperties sequence, Long value) throws ReadSequenceValueException
    {
        Boolean isDroped = false;
        String command = "";
        if (hasSequence(sequence.getName()))
        {
            command = "DROP SEQUENCE " + sequence.getName();
            isDroped = this.executeDDLCommand(command);
        }
        // Recreation happens only after a successful drop; if the sequence is missing or the drop
        // fails, nothing is created and no exception is raised.
        if (isDroped)
        {
            command = "CREATE SEQUENCE " + sequence.getName() + " START WITH " + (value + sequence.getIncrementValue()) + " INCREMENT BY " + sequence.getIncrementValue() + " MINVALUE " + value.toString() + " NOCACHE";

            if (!this.executeDDLCommand(command))
            {
              throw new ReadSequenceValueException("não foi possível atribuir novo valor a sequence " + sequence.getName());
            }
        }
    }

    /**
     * Reading USER_SEQUENCES does not advance the sequence and works in a session that has never
     * called NEXTVAL, which CURRVAL would need. The name is matched upper-cased on both sides.
     */
    @Override
    public Long getCurrentSequenceValue(SequenceProperties sequence) throws ReadSequenceValueException
    {
        try
        {
            if (!hasSequence(sequence.getName()))
            {
                throw new ReadSequenceValueException("Falha sequence '" + sequence.getName() + "' não existe.");
            }

            String sql = "SELECT LAST_NUMBER AS Value FROM USER_SEQUENCES WHERE UPPER(SEQUENCE_NAME)=" + castAsString(sequence.getName().toUpperCase());
            ResultSet res = this.queryFactory(sql);
            Long value = new Long(0);
            if (res.next())
            {
                // With NOCACHE, LAST_NUMBER is the next number to issue; the current one is an increment before it.
                value = res.getLong("Value") - sequence.getIncrementValue();
            }
            res.close();
            return value;
        }
        catch (SQLException ex)
        {
            throw new ReadSequenceValueException("Falha na tentativa de leitura do valor da sequence: " + sequence.getName());
        }
    }

    /**
     * Uses the DESCRIPTION form of the URL.
     */
    @Override
    public Boolean connect() throws SQLException, ClassNotFoundException
    {
        return this.connect(true);
    }

    /**
     * A new session opens only when connection is null. If a connection is already set, inDataBase
     * is ignored and the result just reflects whether that connection is closed, so after close()
     * (which nulls the field) this opens a fresh one. The auto-commit flag is copied into
     * properties before the Transaction is built.
     */
    private Boolean connect(Boolean inDataBase) throws SQLException, ClassNotFoundException
    {
        String connString = getConnString(inDataBase);
        Boolean ret = false;
        if (this.connection == null)
        {
            this.connection = getConexao(connString);
            // The stored flag starts as the new session's, so a commit restores what the session had.
            this.properties.setAutoCommit(this.connection.getAutoCommit());
            this.transaction = new Transaction(this);
        }
        ret = !(this.connection.isClosed());
        return ret;
    }

    /**
     * Uses the short //host:port/service URL; whichever of connect or connectToServer runs first
     * fixes the session for later calls.
     */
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
     * getFieldNames returns lowercase names and an empty list when the table query fails, so an
     * unknown table yields false.
     */
    @Override
    public Boolean hasField(String tableName, String fieldName)
    {
        List<String> fields = this.getFieldNames(tableName);
        Boolean exists = false;
        for (String name : fields)
        {
            if (name.equalsIgnoreCase(fieldName))
            {
                exists = true;
            }
        }
        return exists;
    }

    /**
     * Only tables owned by the current user are listed, so a table in another schema yields false.
     */
    @Override
    public Boolean hasTable(String tableName)
    {
        List<String> tables = this.getTableNames();
        Boolean exists = false;
        for (String name : tables)
        {
            if (name.equalsIgnoreCase(tableName))
            {
                exists = true;
            }
        }
        return exists;
    }

    /**
     * Requires an open connection; any driver error is replaced by an SQLException whose message
     * carries the SQL text.
     */
    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException
    {
        try
        {
            return this.connection.prepareStatement(sql);
        }
        catch (SQLException e)
        {
            throw new SQLException("Falha ao executar o comando: " + sql);
        }
    }
    
    @Override
    public Statement createStatement() throws SQLException
    {
        return this.connection.createStatement();
    }

    /**
     * Restricts ALL_VIEWS to the session user's own views; a query failure reports false.
     */
    @Override
    public Boolean hasView(String viewName)
    {
        String sql = "select VIEW_NAME, OWNER from SYS.ALL_VIEWS WHERE owner=USER order by OWNER, VIEW_NAME";
        String fieldName = "VIEW_NAME";
        Boolean exist;
        try
        {
            exist = existsInResultSet(sql, fieldName, viewName);
        }
        catch (SQLException ex)
        {
            exist = false;
        }
        return exist;
    }

    /**
     * USER_SEQUENCES covers only the current schema; a query failure reports false.
     */
    @Override
    public Boolean hasSequence(String sequenceName)
    {
        String sql = "SELECT sequence_name as Name FROM USER_SEQUENCES ";
        String fieldName = "Name";
        Boolean exist;
        try
        {
            exist = existsInResultSet(sql, fieldName, sequenceName);
        }
        catch (SQLException ex)
        {
            exist = false;
        }
        return exist;
    }

    /**
     * Stops at the first case-insensitive match. A failure while reading rows yields false, while
     * a failure of the query itself propagates to the has* callers, which also report false. The
     * ResultSet is closed in the finally block either way. fieldContent must be non-null, since
     * equalsIgnoreCase is called on it.
     */
    private Boolean existsInResultSet(String sql, String fieldName, String fieldContent) throws SQLException
    {
        Boolean exist = false;
        ResultSet res = null;
        res = this.queryFactory(sql);
        Boolean inLoop = true;
        try
        {
            while (res.next() && inLoop)
            {
                String name = res.getString(fieldName);
                if (fieldContent.equalsIgnoreCase(name))
                {
                    exist = true;
                    inLoop = false;
                }
            }
        }
        catch (SQLException ex)
        {
            exist = false;
        }
        finally
        {
            try
            {
                res.close();
            }
            catch (SQLException ex)
            {
                Logger.getLogger(OracleConnection.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return exist;
    }

    /**
     * Oracle treats a schema as a user, so database names are matched against usernames in
     * dba_users; without access to that DBA view the query fails and the result is false.
     */
    @Override
    public Boolean hasDataBase(String dataBaseName)
    {
        String sql = "SELECT username as NAME, account_status FROM dba_users ORDER BY 1";
        String fieldName = "NAME";
        Boolean exist;
        try
        {
            exist = this.existsInResultSet(sql, fieldName, dataBaseName);
        }
        catch (SQLException ex)
        {
            exist = false;
        }
        return exist;
    }

    /**
     * Uses ALL_USERS rather than dba_users, so it does not depend on the DBA view access that
     * hasDataBase needs.
     */
    @Override
    public Boolean hasUser(String userName)
    {
        // ALL_USERS lists the users visible to the current account
        String sql = "SELECT username as NAME FROM ALL_USERS order by username";
        String fieldName = "NAME";
        Boolean exist;
        try
        {
            exist = existsInResultSet(sql, fieldName, userName);
        }
        catch (SQLException ex)
        {
            exist = false;
        }
        return exist;
    }

    /**
     * The WHERE 1=2 filter returns no rows but still gives full column metadata, and column names
     * are lowercased. Any query failure, such as an unknown table, returns an empty list.
     */
    @Override
    public List<String> getFieldNames(String tableName)
    {
        List<String> fields = new ArrayList<String>();
        ResultSet res;
        try
        {
            res = queryFactory("SELECT * FROM " + tableName + " WHERE 1=2");
        }
        catch (SQLException ex)
        {
            return fields;
        }
        try
        {
            ResultSetMetaData resMetaData = res.getMetaData();
            for (int i = 1; i <= resMetaData.getColumnCount(); i++)
            {
                String fieldName = resMetaData.getColumnName(i).toLowerCase();
                fields.add(fieldName);
            }
        }
        catch (SQLException ex)
        {
            Logger.getLogger(OracleConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        try
        {
            res.close();
        }
        catch (SQLException ex)
        {
            Logger.getLogger(OracleConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        return fields;
    }

    // Verifica se o TableSpace existe
    public Boolean hasTableSpace(String tableSpace)
    {
       // v$TABLESPACE is a dynamic performance view that needs extra privileges; without them the
       // query fails and the method returns false.
       String sql="SELECT NAME from v$TABLESPACE";
       String fieldName = "NAME";
       Boolean exist;
       try
       {
           exist = existsInResultSet(sql, fieldName, tableSpace);
       }
       catch (SQLException ex)
       {
           exist = false;
       }
       return exist;
    }

    /**
     * Names come back lowercased and sorted. If reading rows fails partway, the names gathered so
     * far are returned.
     */
    @Override
    public List<String> getTableNames()
    {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT table_name FROM user_tables order by table_name");
        List<String> tables = new ArrayList<String>();
        ResultSet res;
        try
        {
            res = queryFactory(sql.toString());
        }
        catch (SQLException ex)
        {
            return tables;
        }

        try
        {
            while (res.next())
            {
                String TableName = res.getString("table_name").toLowerCase();
                tables.add(TableName);
            }

        }
        catch (SQLException ex)
        {
            Logger.getLogger(OracleConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        try
        {
            res.close();
        }
        catch (SQLException ex)
        {
            Logger.getLogger(OracleConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        return tables;
    }

    @Override
    public Transaction getTransaction()
    {
        return this.transaction;
    }

    /**
     * Runs one statement on the current connection and reports success as true. Oracle commits DDL
     * implicitly, so the transaction's auto-commit setting does not hold it back.
     */
    @Override
    public Boolean executeDDLCommand(String command)
    {
        Boolean ret = false;
        try
        {
            Connection connection = this.connection;
            Statement stmt = connection.createStatement();
            stmt.executeUpdate(command);            
            stmt.close();
            ret = true;
        }
        catch (SQLException ex)
        {
            ret = false;
            Logger.getLogger(OracleConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        return ret;
    }

    /**
     * Auto-commit is turned off so that the whole batch commits once, and the previous flag is
     * restored afterwards. For example, if the second of three statements fails, the saved flag is
     * handed to rollbackBatch and false is returned. If getAutoCommit itself throws, the saved
     * flag keeps its default of true.
     */
    @Override
    public Boolean executeCommands(StringList sql)
    {
        Boolean ret = false;
        Boolean autoCommit = true;
        try
        {
            Connection connection = this.connection;
            autoCommit = connection.getAutoCommit();
            connection.setAutoCommit(false);
            Statement stmt = connection.createStatement();

            stmt = getLoadedStatment(sql, stmt);

            stmt.executeBatch();
            stmt.close();
            connection.commit();

            connection.setAutoCommit(autoCommit);

            ret = true;
        }
        catch (SQLException ex)
        {
            ret = false;
            rollbackBatch(autoCommit, ex);
            Logger.getLogger(OracleConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        return ret;
    }

    /**
     * The flag is stored before it is applied. If the driver rejects it, the stored value falls
     * back to false while the connection keeps whatever it had.
     */
    @Override
    public void setAutoCommit(Boolean autoCommit)
    {
        properties.setAutoCommit(autoCommit);
        try
        {
            connection.setAutoCommit(autoCommit);
        }
        catch (SQLException ex)
        {
            properties.setAutoCommit(false);
            Logger.getLogger(OracleConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Returns the stored flag without asking the driver, so it can differ from the session if the
     * Connection from getConnection is changed directly.
     */
    @Override
    public Boolean getAutoCommit()
    {
        return properties.getAutoCommit();
    }

    /**
     * The console line adds a semicolon for display only; the batch receives each statement
     * without it, in list order.
     */
    private Statement getLoadedStatment(StringList sql, Statement stmt) throws SQLException
    {
        for (int i = 0; i < sql.size(); i++)
        {
            String instSQL = sql.getString(i);
            System.out.println("SQL:" + instSQL + ';');
            stmt.addBatch(instSQL);
        }
        return stmt;
    }

	/**
	 * Every query passes through SqlProcessor set for Oracle before it runs, so the error messages
	 * in query and queryFactory show the rewritten SQL.
	 */
	private String processSQL(String sql)
    {
        SqlProcessor processor = new SqlProcessor(sql, Types.DataBase.Oracle);
        return processor.process();
    }

    /**
     * Returns the framework's own ResultSet wrapper, built by createResultSet with this connection
     * and the rewritten SQL. A failure prints the stack trace and is rethrown with the SQL in its
     * message.
     */
    @Override
    public br.framework.classes.DataBase.ResultSet query(String sql) throws SQLException
    {
        sql = processSQL(sql);
        try
        {
            getConexao();
            br.framework.classes.DataBase.ResultSet res = new br.framework.classes.DataBase.ResultSet();
            res.createResultSet(this, sql);
            return res;
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw new SQLException("Falha ao executar a consulta: " + sql);
        }
    }

    /**
     * Each call creates its own Statement, so ResultSets from separate calls do not close one
     * another and several can be open at once. The caller must close the result.
     */
    @Override
    public ResultSet queryFactory(String sql) throws SQLException
    {
        sql = processSQL(sql);
        try
        {
            Connection connection = getConexao();
            Statement stmt = connection.createStatement();
            // Closing the ResultSet, as the callers do, closes the statement too.
            stmt.closeOnCompletion();
            return stmt.executeQuery(sql);
        }
        catch (SQLException e)
        {
            throw new SQLException("Falha ao executar a consulta: " + sql + " Exception:" + e);
        }
    }

    /**
     * Nulling the field lets a later connect open a new session; the transaction field is left as
     * it is. If close throws, the connection stays assigned.
     */
    @Override
    public Boolean close()
    {
        Boolean ret = false;
        try
        {
            this.connection.close();
            ret = this.connection.isClosed();
            this.connection = null;
        }
        catch (SQLException ex)
        {
            ret = false;
            Logger.getLogger(OracleConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        return ret;
    }

    /**
     * Reports false for a null or closed connection, and also when the closed check itself fails.
     */
    @Override
    public Boolean isConnected()
    {
        Boolean ret = false;
        try
        {
            if (this.connection != null)
            {
                ret = !(this.connection.isClosed());
            }
        }
        catch (SQLException ex)
        {
            ret = false;
            Logger.getLogger(OracleConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        return ret;
    }

    // ******************************************** //
    // GET CURRENT FUNCTIONS
    // ******************************************** //
    @Override
    public Date getCurrentDateTime()
    {
        String sql = "SELECT systimestamp as DataAtual FROM dual";
        ResultSet res;
        try
        {
            res = this.queryFactory(sql);
        }
        catch (SQLException ex)
        {
            return null;
        }
        Date date = null;
        try
        {
            if (res.next())
            {
                date = new Date(res.getTimestamp("DataAtual").getTime());
            }
        }
        catch (SQLException ex)
        {
            Logger.getLogger(OracleConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        try
        {
            res.close();
        }
        catch (SQLException ex)
        {
            Logger.getLogger(OracleConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        return date;
    }

    /**
     * Same query as getCurrentDateTime, but the column is read through getDate and converted to
     * java.util.Date.
     */
    @Override
    public Date getCurrentDate()
    {
        String sql = "SELECT systimestamp as DataAtual FROM dual";
        ResultSet res;
        try
        {
            res = this.queryFactory(sql);
        }
        catch (SQLException ex)
        {
            return null;
        }
        Date date = null;
        try
        {
            if (res.next())
            {
                date = new Date(res.getDate("DataAtual").getTime());
            }
        }
        catch (SQLException ex)
        {
            Logger.getLogger(OracleConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        try
        {
            res.close();
        }
        catch (SQLException ex)
        {
            Logger.getLogger(OracleConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        return date;
    }

    /**
     * Identical query and getter to getCurrentDateTime, so the full timestamp is returned, not
     * just a time of day.
     */
    @Override
    public Date getCurrentTime()
    {
        String sql = "SELECT systimestamp as HoraAtual FROM dual";
        ResultSet res;
        try
        {
            res = this.queryFactory(sql);
        }
        catch (SQLException ex)
        {
            return null;
        }
        Date time = null;
        try
        {
            if (res.next())
            {
                time = new Date(res.getTimestamp("HoraAtual").getTime());
            }
        }
        catch (SQLException ex)
        {
            Logger.getLogger(OracleConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        try
        {
            res.close();
        }
        catch (SQLException ex)
        {
            Logger.getLogger(OracleConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
        return time;
    }

    /**
     * This and the accessors below only delegate to the properties object. Changing host, port,
     * service name, driver or credentials affects only the next connection opened, not one already
     * open.
     */
    @Override
    public void setDataBaseName(String dataBaseName)
    {
        this.properties.setDataBaseName(dataBaseName);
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
    public void setConnectionLimit(Integer connectionLimit)
    {
        this.properties.setConnectionLimit(connectionLimit);
    }

    @Override
    public String getEncoding()
    {
        return this.properties.getEncoding();
    }

    @Override
    public void setEncoding(String encoding)
    {
        this.properties.setEncoding(encoding);
    }

    @Override
    public String getLC_Collate()
    {
        return this.properties.getLC_Collate();
    }

    @Override
    public void setLC_Collate(String lc_Collate)
    {
        this.properties.setLC_Collate(lc_Collate);
    }

    @Override
    public String getLC_CType()
    {
        return this.properties.getLC_CType();
    }

    @Override
    public void setLC_CType(String lc_CType)
    {
        this.properties.setLC_CType(lc_CType);
    }

    @Override
    public void setInstance(String instance)
    {
        this.properties.setInstance(instance);
    }

    @Override
    public String getInstance()
    {
        return this.properties.getInstance();
    }

    @Override
    public String getServiceName()
    {
        return this.properties.getServiceName();
    }

    @Override
    public void setServiceName(String serviceName)
    {
        this.properties.setServiceName(serviceName);
    }

    @Override
    public void setPort(Integer port)
    {
        this.properties.setPort(port);
    }

    @Override
    public Integer getPort()
    {
        return this.properties.getPort();
    }

    @Override
    public void setUserName(String userName)
    {
        this.properties.setUserName(userName);
    }

    @Override
    public String getUserName()
    {
        return this.properties.getUserName();
    }

    @Override
    public void setPassword(String password)
    {
        this.properties.setPassword(password);
    }

    @Override
    public String getPassword()
    {
        return this.properties.getPassword();
    }

    @Override
    public void setHostAdress(String hostAdress)
    {
        this.properties.setHostAdress(hostAdress);
    }

    @Override
    public String getHostAdress()
    {
        return this.properties.getHostAdress();
    }

    @Override
    public void setDriverName(String driverName)
    {
        this.properties.setDriverName(driverName);
    }

    @Override
    public String getDriverName()
    {
        return this.properties.getDriverName();
    }

    @Override
    public void setTableSpace(String tableSpace)
    {
        properties.setTableSpace(tableSpace);
    }

    @Override
    public String getTableSpace()
    {
        return properties.getTableSpace();
    }

	/**
	 * Same URL that connect() uses: the DESCRIPTION form, or the string given to the constructor.
	 */
	@Override
	public String getConnectionString() {
		return getConnString(Boolean.TRUE);
	}

	/**
	 * Runs as a one-statement batch through executeCommands, so it commits at once. The Boolean
	 * result is discarded, so a failure is only logged. Table and condition are inserted as raw
	 * SQL text.
	 */
	@Override
	public void delete(String tabela, String condicao) {
		StringList sql = new StringList();
		sql.add("delete from " + tabela + " where " + condicao);
		executeCommands(sql);
	}

    /**
     * The client encoding is only stored in properties; nothing in this class applies it to the
     * session.
     */
    @Override
    public String getClientEncoding()
    {
        return this.properties.getClientEncoding();
    }

    @Override
    public void setClientEncoding(String clientEncoding)
    {
        this.properties.setClientEncoding(clientEncoding);
    }
}
