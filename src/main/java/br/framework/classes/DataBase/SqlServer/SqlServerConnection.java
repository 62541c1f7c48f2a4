/*
 * Connects to SQL Server over JDBC, then generates SQL literals and answers questions about the
 * server's catalog. A connection string is either given or built from the shared
 * DataBaseProperties. The connection opens on the first call to connect or connectToServer, which
 * also creates the Transaction; every query, batch and catalog check afterwards runs on that one
 * stored connection, so a connection must be in place first. Most reads go through queryFactory,
 * which passes the SQL through SqlProcessor and returns a ResultSet the caller must close.
 * Existence checks scan such results and compare names case-insensitively, reporting failures as
 * false.
 */
package br.framework.classes.DataBase.SqlServer;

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

public class SqlServerConnection extends CustomConnection implements IConnection, Serializable {

    private static final long serialVersionUID = 4894534433133234457L;

    /**
     * connString stays null here, so getConnString builds the URL from these properties; nothing
     * is opened until connect runs.
     */
    public SqlServerConnection(DataBaseProperties properties) {
        this.properties = properties;
        this.connection = null;
        this.transaction = null;
        this.connString = null;
    }

    /**
     * The given string is stored as connString, so getConnString returns it unchanged whether or
     * not a database is asked for; the properties are built from five empty strings.
     */
    public SqlServerConnection(String connectionString) {
        this.properties = new DataBaseProperties("", "", "", "", "");
        this.connection = null;
        this.transaction = null;
        this.connString = connectionString;
    }

    /**
     * Wraps a connection that is already open. connect only creates a Transaction when it opens a
     * new connection, so the Transaction is created here; connString "" is non-null, so
     * getConnString returns "" for this instance.
     */
    public SqlServerConnection(DataBaseProperties properties, Connection connection) {
        this.properties = properties;
        this.connection = null;
        this.transaction = null;
        this.connString = "";
        this.connection = connection;
        this.transaction = new Transaction(this);
    }

    protected final String getConnString(Boolean inDataBase) {

        String connString = this.connString;

        if (connString == null) {

            connString = "jdbc:sqlserver://";
            String Instance = getInstance();

            connString += getHostAdress();

            // A null or empty instance leaves the URL at host only; otherwise the named instance
            // follows a backslash.
            if (Instance != null && !"".equalsIgnoreCase(Instance)) {
                connString += "\\" + getInstance();
            }

            connString += ";";

            // connectToServer passes false, so the URL names no database and the session is opened
            // at server level.
            if (inDataBase) {
                connString += "databaseName=" + getDataBaseName() + ";";
            }

            connString += "integratedSecurity=false;";

        }

        return connString;

    }

    @Override
    public Types.DataBase getDataBaseType() {
        return Types.DataBase.SqlServer;
    }

    /**
     * Loads the driver class named in the properties, which throws ClassNotFoundException if it
     * cannot be found, then opens a connection with the user and password from getNewProperties.
     */
    protected Connection getConexao(String connStr) throws SQLException, ClassNotFoundException {

        Class.forName(getDriverName());

        return DriverManager.getConnection(
            connStr,
            getNewProperties()
        );

    }

    /**
     * Returns the stored connection without opening one; it is null until connect runs or the
     * wrapping constructor is used.
     */
    protected Connection getConexao() {

        return connection;

    }

    /**
     * The date is written as a yyyy/MM/dd literal inside CAST(... AS DATE ), and null as NULL.
     */
    @Override
    public String castAsDate(java.util.Date value) {

        String data;

        if (value == null) {
            data = "null";
        } else {
            data = "'" + formatDateTime(value, "yyyy/MM/dd") + "'";
        }

        return "CAST(" + data + " AS DATE )";

    }

    @Override
    public String formatDateTime(java.util.Date value, String format) {
        return StringFunctions.formatDateTime(format, value);
    }

    @Override
    public String castAsValue(Double value) {
        // Double.toString decides the text, so 1.5 becomes '1.5' and 1.0E7 stays in exponent form
        // as '1.0E7', quoted like a string.
        String valor = Double.toString(value);
        return "'" + valor + "'";
    }

    @Override
    public String asStringSQL(String value) {

        if (value == null) {
            value = "";
        }

        // Each single quote is doubled and the result is quoted, so O'Brien becomes 'O''Brien' and
        // null becomes ''.
        return "'" + value.replace("'", "''") + "'";

    }

    @Override
    public String asDateFormat(java.util.Date value) {
        // Produces a quoted yyyy/MM/dd string, for example '2020/01/31', without the CAST that
        // castAsDate adds.
        String str = formatDateTime(value, "yyyy/MM/dd");
        str = castAsString(str);
        return str;
    }

    @Override
    public String castAsString(String value) {

        if (value == null) {
            value = "";
        }

        return "'" + value.replace("'", "''") + "'";

    }

    /**
     * Compares against the names of every nonclustered index on every user table, so a match in
     * any table counts. If reading the indexes fails, the result is false.
     */
    @Override
    public Boolean hasIndex(String indexName) {

        List<IndexProperties> indexes = null;
        Boolean exist = false;

        try {
            indexes = getIndexes();
        } catch (SQLException ex) {
            exist = false;
        }

        if (indexes != null) {

            for (IndexProperties Index : indexes) {

                String Name = Index.getIndexName();

                if (Name.equalsIgnoreCase(indexName)) {
                    exist = true;
                }

            }

        }

        return exist;

    }

    /**
     * type 2 in sys.indexes selects nonclustered indexes and type 'U' selects user tables. There
     * is one row per index column, included columns among them. The sort keeps each index's rows
     * together, with key columns in key order first and included columns after them.
     */
    protected StringList getSQLforAllIndex() {

        StringList sql = new StringList();

        sql.add(" select i.name as Name, o.name as TableName, ic.key_ordinal as ColumnOrder, ");
        sql.add(" ic.is_included_column as IsIncluded, co.[name] as FieldName from sys.indexes i ");
        sql.add(" join sys.objects o on i.object_id = o.object_id ");
        sql.add(" join sys.index_columns ic on ic.object_id = i.object_id and ic.index_id = i.index_id ");
        sql.add(" join sys.columns co on co.object_id = i.object_id and co.column_id = ic.column_id ");
        sql.add(" where i.[type] = 2 and o.[type] = 'U' ");
        sql.add(" order by o.[name], i.[name], ic.is_included_column, ic.key_ordinal ");

        return sql;

    }

    @Override
    public List<IndexProperties> getIndexes() throws SQLException {

        StringList sql = getSQLforAllIndex();
        ResultSet res = queryFactory(sql.toString());
        List<IndexProperties> indexes = getIndexesFromResultSet(res);
        // Closing the result set also closes its statement, because queryFactory set
        // closeOnCompletion.
        res.close();
        return indexes;

    }

    /**
     * Each row becomes its own entry, so an index on three columns yields three IndexProperties
     * with the same name; the third argument is always false.
     */
    protected List<IndexProperties> getIndexesFromResultSet(ResultSet res) throws SQLException {

        List<IndexProperties> indexes = new ArrayList<>();

        while (res.next()) {

            String name = res.getString("Name");
            String fieldName = res.getString("FieldName");
            String tableName = res.getString("TableName");

            IndexProperties index = new IndexProperties(
                name, fieldName, false, tableName
            );

            indexes.add(index);

        }

        return indexes;

    }

    /**
     * The credentials go to the driver as the standard user and password connection properties
     * rather than in the URL.
     */
    protected Properties getNewProperties() {

        Properties props = new Properties();
        props.setProperty("user", getUserName());
        props.setProperty("password", getPassword());

        return props;

    }

    public DataBaseProperties getProperties() {

        return this.properties;

    }

    @Override
    public Boolean connect() throws SQLException, ClassNotFoundException {

        return connect(true);

    }

    /**
     * A connection is opened only when none is stored, so later calls reuse the existing one even
     * if inDataBase differs, and changes to host or database only take effect after close.
     */
    private Boolean connect(Boolean inDataBase) throws SQLException, ClassNotFoundException {

        String connString = getConnString(inDataBase);
        Boolean ret = false;

        if (this.connection == null) {

            this.connection = getConexao(connString);
            // The stored flag starts as the new session's, so a commit restores what the session had.
            this.properties.setAutoCommit(this.connection.getAutoCommit());
            this.transaction = new Transaction(this);

        }

        // A stored connection that the driver reports as closed makes this return false; it is not
        // reopened.
        ret = !this.connection.isClosed();

        return ret;

    }

    @Override
    public Boolean connectToServer() throws SQLException, ClassNotFoundException {

        return connect(false);

    }

    @Override
    public Connection getConnection() {

        return connection;

    }

    /**
     * getFieldNames lowercases the names and returns an empty list when the query fails, so an
     * unknown table simply gives false.
     */
    @Override
    public Boolean hasField(String tableName, String fieldName) {

        List<String> fields = this.getFieldNames(tableName);

        Boolean exists = false;

        for (String name : fields) {
            if (name.equalsIgnoreCase(fieldName)) {
                exists = true;
            }
        }

        return exists;

    }

    /**
     * Uses the lowercased user-table list; a failure to read it gives an empty list and so false.
     */
    @Override
    public Boolean hasTable(String tableName) {

        List<String> tables = this.getTableNames();

        Boolean exists = false;

        for (String name : tables) {
            if (name.equalsIgnoreCase(tableName)) {
                exists = true;
            }
        }

        return exists;

    }

    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {

        try {
            
            return connection.prepareStatement(sql);
            
        } catch (SQLException e) {
            
            // The new exception carries only a message with the SQL text.
            throw new SQLException("Falha ao executar o comando: " + sql);
            
        }

    }

    @Override
    public java.sql.Statement createStatement() throws SQLException {
        
        return connection.createStatement();

    }

    @Override
    public Boolean hasView(String viewName) {

        // TYPE is lowercased before being compared with 'v', so all views in SYSOBJECTS are listed
        // and the name is matched in Java.
        String sql = "SELECT NAME FROM SYSOBJECTS WHERE lower(TYPE)=" + castAsString("v");
        String fieldName = "NAME";

        Boolean exist;

        try {

            exist = existsInResultSet(sql, fieldName, viewName);

        } catch (SQLException ex) {

            exist = false;

        }

        return exist;

    }

    @Override
    public Boolean hasSequence(String sequenceName) {

        String fieldName = "name";
        // The name is filtered in SQL as a quoted literal and then compared again
        // case-insensitively by existsInResultSet.
        String sql = "select name from sys.sequences where name = " + castAsString(sequenceName);

        Boolean exist;

        try {

            exist = existsInResultSet(sql, fieldName, sequenceName);

        } catch (SQLException ex) {

            exist = false;

        }

        return exist;

    }

    /**
     * An error from queryFactory propagates to the caller, but an error while reading rows gives
     * false. res.next() is evaluated before inLoop, so after a match one more row is fetched
     * before the loop ends.
     */
    public Boolean existsInResultSet(String sql, String fieldName, String fieldContent) throws SQLException {

        Boolean exist = false;
        ResultSet res = null;

        res = queryFactory(sql);
        Boolean inLoop = true;

        try {

            while (res.next() && inLoop) {

                String name = res.getString(fieldName);

                if (fieldContent.equalsIgnoreCase(name)) {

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
                Logger.getLogger(SqlServerConnection.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        return exist;

    }

    @Override
    public Boolean hasDataBase(String dataBaseName) {

        // Names are lowercased in SQL, and the case-insensitive compare makes the caller's case
        // irrelevant.
        String sql = "SELECT LOWER(name) as NAME from sys.databases";
        String fieldName = "NAME";

        Boolean exist;

        try {

            exist = existsInResultSet(sql, fieldName, dataBaseName);

        } catch (SQLException ex) {

            exist = false;

        }

        return exist;

    }

    @Override
    public Boolean hasUser(String userName) {

        // Checks server logins in sys.syslogins, not the database users of the current database.
        String sql = "SELECT LOWER(name) as NAME from sys.syslogins";
        String fieldName = "NAME";

        Boolean exist;

        try {

            exist = existsInResultSet(sql, fieldName, userName);

        } catch (SQLException ex) {

            exist = false;

        }

        return exist;

    }

    /**
     * WHERE 1=2 returns no rows, but the metadata still describes every column of the table. Names
     * are lowercased. If the query fails the list is empty; if reading the metadata fails, the
     * names read so far are returned.
     */
    @Override
    public List<String> getFieldNames(String tableName) {

        List<String> fields = new ArrayList<>();
        ResultSet res;

        try {

            // tableName is put into the SQL text as given, so it may carry a schema prefix.
            res = queryFactory("SELECT * FROM " + tableName + " WHERE 1=2");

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
            Logger.getLogger(SqlServerConnection.class.getName()).log(Level.SEVERE, null, ex);
        }

        try {
            res.close();
        } catch (SQLException ex) {
            Logger.getLogger(SqlServerConnection.class.getName()).log(Level.SEVERE, null, ex);
        }

        return fields;

    }

    /**
     * Nothing happens when the sequence does not exist. Example: value 50 restarts the sequence at
     * 50, and the following fetch takes 50, so 50 becomes the current value.
     */
    @Override
    public void setCurrentSequenceValue(SequenceProperties sequence, Long value) throws ReadSequenceValueException {

        String sql = "alter sequence " + sequence.getName() + " restart with " + value.toString();

        if (hasSequence(sequence.getName())) {

            executeDDLCommand(sql);
            // The restart value is the next one handed out: taking it leaves value as the current one.
            getNextSequenceValue(sequence);

        }

    }

    /**
     * Each call consumes one value of the sequence. If the query returns no row, the result is 1.
     */
    @Override
    public Long getNextSequenceValue(SequenceProperties sequence) throws ReadSequenceValueException {

        try {

            if (!hasSequence(sequence.getName())) {

                throw new ReadSequenceValueException("Falha sequence '" + sequence.getName() + "' não existe.");

            }

            String sql = "select next value for " + sequence.getName() + " as proximo";
            ResultSet res = queryFactory(sql);

            // The -1 start is always replaced: by the fetched value, or by 1 when there is no row.
            Long value = new Long(-1);

            if (res.next()) {

                value = res.getLong(1);

            } else {

                value = new Long(1);

            }

            res.close();
            return value;

        } catch (SQLException ex) {

            throw new ReadSequenceValueException("Falha na tentativa de leitura do valor da sequence: "
                + sequence.getName());

        }

    }

    /**
     * Reads current_value from sys.sequences, the value the sequence last handed out. A 0 is
     * reported as 1, a missing row throws, and the name must also pass hasSequence first.
     */
    @Override
    public Long getCurrentSequenceValue(SequenceProperties sequence) throws ReadSequenceValueException {

        try {

            if (!hasSequence(sequence.getName())) {

                throw new ReadSequenceValueException("Falha sequence '" + sequence.getName() + "' não existe.");

            }

            // The name is bound as a parameter, and this statement skips the SqlProcessor step
            // that queryFactory applies.
            PreparedStatement statement = prepareStatement("select current_value from sys.sequences where name = ?");
            statement.setString(1, sequence.getName());
            ResultSet res = statement.executeQuery();

            Long value = new Long(-1);

            if (res.next()) {

                value = res.getLong(1);

                if (value == 0) {
                    value = new Long(1);
                }

            } else {

                throw new ReadSequenceValueException("Falha na tentativa de leitura do valor da sequence: "
                    + sequence.getName());

            }

            // Closing the statement also closes its result set under JDBC rules.
            statement.close();
            return value;

        } catch (SQLException ex) {

            throw new ReadSequenceValueException("Falha na tentativa de leitura do valor da sequence: "
                + sequence.getName());

        }

    }

    /**
     * Lists user tables from SYSOBJECTS, sorted by name in SQL and lowercased here. A failed query
     * gives an empty list, and a failure while reading gives the names read so far.
     */
    @Override
    public List<String> getTableNames() {

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT NAME as table_name FROM SYSOBJECTS WHERE lower(TYPE)='u' order by name");

        List<String> tables = new ArrayList<>();
        ResultSet res;

        try {

            res = queryFactory(sql.toString());

        } catch (SQLException ex) {

            return tables;

        }

        try {

            while (res.next()) {

                String TableName = res.getString("table_name").toLowerCase();
                tables.add(TableName);

            }

        } catch (SQLException ex) {
            Logger.getLogger(SqlServerConnection.class.getName()).log(Level.SEVERE, null, ex);
        }

        try {
            res.close();
        } catch (SQLException ex) {
            Logger.getLogger(SqlServerConnection.class.getName()).log(Level.SEVERE, null, ex);
        }

        return tables;

    }

    @Override
    public Transaction getTransaction() {

        return this.transaction;

    }

    /**
     * Runs on the stored connection under its current auto-commit mode. A failure is logged and
     * returned as false rather than thrown.
     */
    @Override
    public Boolean executeDDLCommand(String command) {

        Boolean ret = false;

        try {

            Connection connection = this.connection;
            java.sql.Statement stmt = connection.createStatement();
            stmt.executeUpdate(command);
            stmt.close();

            ret = true;

        } catch (SQLException ex) {

            ret = false;
            Logger.getLogger(SqlServerConnection.class.getName()).log(Level.SEVERE, null, ex);

        }

        return ret;

    }

    /**
     * All commands run as one batch in one transaction. The caller's auto-commit setting is put
     * back after the commit. On any SQLException the batch is rolled back, the setting is put
     * back, and the error is logged and reported as false.
     */
    @Override
    public Boolean executeCommands(StringList sql) {

        Boolean ret = false;
        Boolean autoCommit = true;

        try {

            Connection connection = this.connection;

            // The current setting is saved so it can be restored after the commit or the rollback.
            // If this call itself throws, the restore uses true.
            autoCommit = connection.getAutoCommit();

            connection.setAutoCommit(false);

            java.sql.Statement stmt = connection.createStatement();
            // The commands are added to the batch in list order, one per StringList entry.
            stmt = getLoadedStatment(sql, stmt);

            stmt.executeBatch();
            stmt.close();
            connection.commit();

            connection.setAutoCommit(autoCommit);

            ret = true;

        } catch (SQLException ex) {

            ret = false;
            rollbackBatch(autoCommit, ex);
            Logger.getLogger(SqlServerConnection.class.getName()).log(Level.SEVERE, null, ex);

        }

        return ret;

    }

    /**
     * The stored flag is set before the driver call. If the driver rejects the change, the stored
     * flag becomes false while the connection keeps its previous mode.
     */
    @Override
    public void setAutoCommit(Boolean autoCommit) {

        properties.setAutoCommit(autoCommit);

        try {

            connection.setAutoCommit(autoCommit);

        } catch (SQLException ex) {

            properties.setAutoCommit(false);
            Logger.getLogger(SqlServerConnection.class.getName()).log(Level.SEVERE, null, ex);

        }

    }

    /**
     * Reads the stored flag, not the driver; executeCommands switches the connection itself and
     * leaves this flag untouched.
     */
    @Override
    public Boolean getAutoCommit() {

        return properties.getAutoCommit();

    }

    private Statement getLoadedStatment(StringList sql, Statement stmt) throws SQLException {

        for (int i = 0; i < sql.size(); i++) {

            String instSQL = sql.getString(i);

            stmt.addBatch(instSQL);

        }

        return stmt;

    }

    /**
     * query and queryFactory pass their SQL through this, so the text that runs, and the one in
     * their error messages, is the processed form.
     */
    private String processSQL(String sql) {

        SqlProcessor processor = new SqlProcessor(sql, Types.DataBase.SqlServer);

        return processor.process();

    }

    /**
     * Builds the framework's own ResultSet over this connection. A failure prints the stack trace
     * and is rethrown with the processed SQL.
     */
    @Override
    public br.framework.classes.DataBase.ResultSet query(String SQL) throws SQLException {

        SQL = processSQL(SQL);

        try {

            getConexao();

            br.framework.classes.DataBase.ResultSet res = new br.framework.classes.DataBase.ResultSet();

            res.createResultSet(this, SQL);

            return res;

        } catch (SQLException e) {

            e.printStackTrace();
            throw new SQLException("Falha ao executar a consulta: " + SQL);

        }

    }

    /**
     * The caller owns the returned ResultSet and must close it, which closes its statement too. A
     * failure is rethrown with the processed SQL in the message.
     */
    @Override
    public ResultSet queryFactory(String sql) throws SQLException {

        sql = processSQL(sql);

        try {

            Connection connection = getConexao();
            java.sql.Statement stmt = connection.createStatement();
            // The statement closes itself once its result set is closed, so callers only close
            // what they receive.
            stmt.closeOnCompletion();
            return stmt.executeQuery(sql);

        } catch (SQLException e) {

            throw new SQLException("Falha ao executar a consulta: " + sql);

        }

    }

    /**
     * The field is cleared after closing so that a later connect opens a new connection; the
     * Transaction object is kept.
     */
    @Override
    public Boolean close() {

        Boolean ret = false;

        try {

            this.connection.close();
            ret = this.connection.isClosed();
            this.connection = null;

        } catch (SQLException ex) {

            ret = false;
            Logger.getLogger(SqlServerConnection.class.getName()).log(Level.SEVERE, null, ex);

        }

        return ret;

    }

    /**
     * Safe before connect: a null connection reports false, and an error while checking is logged
     * and reported as false.
     */
    @Override
    public Boolean isConnected() {

        Boolean ret = false;

        try {

            if (this.connection != null) {

                ret = !this.connection.isClosed();

            }

        } catch (SQLException ex) {

            ret = false;
            Logger.getLogger(SqlServerConnection.class.getName()).log(Level.SEVERE, null, ex);

        }

        return ret;

    }

    /**
     * GETDATE returns date and time, so the value keeps the time of day; null is returned when the
     * query fails or gives no row.
     */
    @Override
    public java.util.Date getCurrentDate() {

        String sql = "select GETDATE() as DataAtual";

        ResultSet res;
        java.util.Date date;

        try {

            res = this.queryFactory(sql);
            date = null;

        } catch (SQLException ex) {

            return null;

        }

        try {

            if (res.next()) {

                date = new java.util.Date(res.getTimestamp("DataAtual").getTime());

            }

        } catch (SQLException ex) {
            Logger.getLogger(SqlServerConnection.class.getName()).log(Level.SEVERE, null, ex);
        }

        try {
            res.close();
        } catch (SQLException ex) {
            Logger.getLogger(SqlServerConnection.class.getName()).log(Level.SEVERE, null, ex);
        }

        return date;

    }

    /**
     * Runs the same GETDATE query as getCurrentDate under another column alias, with the same null
     * cases.
     */
    @Override
    public java.util.Date getCurrentDateTime() {

        String sql = "select GETDATE() as DateTime";

        ResultSet res;
        java.util.Date time;

        try {

            res = this.queryFactory(sql);
            time = null;

        } catch (SQLException ex) {

            return null;

        }

        try {

            if (res.next()) {

                time = new java.util.Date(res.getTimestamp("DateTime").getTime());

            }

        } catch (SQLException ex) {
            Logger.getLogger(SqlServerConnection.class.getName()).log(Level.SEVERE, null, ex);
        }

        try {
            res.close();
        } catch (SQLException ex) {
            Logger.getLogger(SqlServerConnection.class.getName()).log(Level.SEVERE, null, ex);
        }

        return time;

    }

    /**
     * Also returns the full GETDATE timestamp, date part included, and null on failure or when
     * there is no row.
     */
    @Override
    public java.util.Date getCurrentTime() {

        String sql = "select GETDATE() as HoraAtual";

        ResultSet res;
        java.util.Date time;

        try {

            res = this.queryFactory(sql);
            time = null;

        } catch (SQLException ex) {

            return null;

        }

        try {

            if (res.next()) {

                time = new java.util.Date(res.getTimestamp("HoraAtual").getTime());

            }

        } catch (SQLException ex) {
            Logger.getLogger(SqlServerConnection.class.getName()).log(Level.SEVERE, null, ex);
        }

        try {
            res.close();
        } catch (SQLException ex) {
            Logger.getLogger(SqlServerConnection.class.getName()).log(Level.SEVERE, null, ex);
        }

        return time;

    }

    /**
     * The accessors from here on read and write the shared DataBaseProperties. Since connect
     * reuses an open connection, changes to connection settings only apply to connections opened
     * later.
     */
    @Override
    public void setDataBaseName(String dataBaseName) {

        this.properties.setDataBaseName(dataBaseName);

    }

    @Override
    public String getDataBaseName() {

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
     * Returns the stored connString when one is set; otherwise it returns the URL built with the
     * database name.
     */
    @Override
    public String getConnectionString() {

        return getConnString(true);

    }

    /**
     * No service name applies here; the getter returns "" and the setter ignores its argument.
     */
    @Override
    public String getServiceName() {

        return "";

    }

    @Override
    public void setServiceName(String serviceName) {

    }

    /**
     * Table and condition are joined as raw text into one statement. It runs through
     * executeCommands in its own committed transaction, and its boolean result is dropped.
     */
    @Override
    public void delete(String tabela, String condicao) {

        StringList sql = new StringList();
        sql.add("delete from " + tabela + " where " + condicao);

        executeCommands(sql);

    }

    @Override
    public String getClientEncoding() {

        return this.properties.getClientEncoding();

    }

    @Override
    public void setClientEncoding(String clientEncoding) {

        this.properties.setClientEncoding(clientEncoding);

    }

}
