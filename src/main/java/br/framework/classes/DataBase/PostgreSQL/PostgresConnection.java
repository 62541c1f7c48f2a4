/*
 * Connects a program to a PostgreSQL server over one JDBC Connection, driven by the settings held
 * in a shared DataBaseProperties object. A connection URL is built from those settings, or a given
 * URL is used, and opened through DriverManager. The catalog checks (tables, fields, views,
 * sequences, indexes, databases, users) compare names without regard to case and mostly turn SQL
 * errors into false or empty results. query and queryFactory rewrite SQL through SqlProcessor
 * before running it. Most methods dereference the connection, so connect, connectToServer or the
 * constructor that takes a Connection must come first.
 */
package br.framework.classes.DataBase.PostgreSQL;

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

public class PostgresConnection extends CustomConnection implements IConnection, Serializable {

  private static final long serialVersionUID = 3294534373133234457L;

  /**
   * Leaves connString null, so getConnString builds the URL from these properties. No connection
   * or transaction exists until connect is called.
   */
  public PostgresConnection(DataBaseProperties Prop) {
    super();
    this.properties = Prop;
    this.connection = null;
    this.transaction = null;
    this.connString = null;
  }

  /**
   * properties starts empty, with PostgreSQL's driver, so connect() opens the given URL with the
   * user and password set through setUserName and setPassword.
   */
  public PostgresConnection(String connectionString) {
    super();
    this.properties = new DataBaseProperties("", "", "", "", "");
    this.properties.setDriverName("org.postgresql.Driver");
    this.connection = null;
    this.transaction = null;
    // A non-null connString is returned unchanged by getConnString, so connectToServer opens this
    // same URL too and does not switch to template1.
    this.connString = connectionString;
  }

  /**
   * Wraps a Connection that is already open and creates its Transaction at once. connect then
   * reuses this connection instead of opening a new one, and connString is empty rather than null,
   * so getConnString returns empty text.
   */
  public PostgresConnection(DataBaseProperties Prop, Connection connection) {
    super();
    this.properties = Prop;
    this.connection = null;
    this.transaction = null;
    this.connString = "";
    this.connection = connection;
    this.transaction = new Transaction(this);
  }

  public final String getConnString(Boolean inDataBase) {
    String connString = this.connString;
    if (connString == null) {
      connString = "jdbc:postgresql://";
      connString += getHostAdress() + ":" + getPort().toString() + "/";
      if (inDataBase) {
        connString += getDataBaseName();
      } else {
        connString += "template1";
      }
    }
    return connString;
  }

  protected Connection getConexao(String connStr)
        throws SQLException, ClassNotFoundException {
    // Loading the driver class by its configured name throws ClassNotFoundException when the
    // driver is not on the classpath.
    Class.forName(getDriverName());
    return DriverManager.getConnection(connStr, getNewProperties());
  }

  @Override
  public Types.DataBase getDataBaseType() {
    return Types.DataBase.Postgres;
  }

  protected Connection getConexao() {
    return connection;
  }

  /**
   * Formats the date as yyyy-MM-dd inside a quoted literal and wraps it in CAST(... AS DATE), so
   * the database receives a DATE value rather than text.
   */
  @Override
  public String castAsDate(Date value) {
    String data = formatDateTime(value, "yyyy-MM-dd");
    return "CAST('" + data + "' AS DATE)";
  }

  @Override
  public String formatDateTime(Date value, String format) {
    return StringFunctions.formatDateTime(format, value);
  }

  /**
   * Double.toString can produce exponent notation, so 1.5 becomes '1.5' but 1.0E7 becomes '1.0E7'.
   */
  @Override
  public String castAsValue(Double value) {
    String valor = Double.toString(value);
    return "'" + valor + "'";
  }

  /**
   * A null value becomes the empty literal ''. Each single quote is doubled, so O'Neil becomes
   * 'O''Neil'.
   */
  @Override
  public String asStringSQL(String value) {
    if (value == null) {
      value = "";
    }
    return "'" + value.replace("'", "''") + "'";
  }

  /**
   * Unlike castAsDate, no CAST is added: the yyyy-MM-dd text is only quoted as a string literal.
   */
  @Override
  public String asDateFormat(Date value) {
    String str = formatDateTime(value, "yyyy-MM-dd");
    return castAsString(str);
  }

  @Override
  public String castAsString(String value) {
    if (value == null) {
      value = "";
    }
    return "'" + value.replace("'", "''") + "'";
  }

  /**
   * If listing the indexes fails, the result is false. Otherwise every index is compared with the
   * given name, ignoring case, and the loop keeps running after a match.
   */
  @Override
  public Boolean hasIndex(String indexName) {
    List<IndexProperties> indexes = null;
    Boolean exist = Boolean.FALSE;
    try {
      indexes = this.getIndexes();
    } catch (SQLException ex) {
      exist = Boolean.FALSE;
    }
    if (indexes != null) {
      for (IndexProperties index : indexes) {
        String Name = index.getIndexName();
        if (Name.equalsIgnoreCase(indexName)) {
          exist = Boolean.TRUE;
        }
      }
    }
    return exist;
  }

  /**
   * Selects the indexes in visible schemas other than pg_catalog and pg_toast, along with the
   * table each one belongs to (Table_Name). The rows are ordered by schema, then by index name.
   */
  protected StringList getSQLforAllIndex() {
    StringList sql = new StringList();
    sql.add(" SELECT n.nspname as Schema, c.relname as Name,");
    sql.add(" CASE c.relkind WHEN 'r' THEN 'table' WHEN 'v' THEN 'view' ");
    sql.add(" WHEN 'i' THEN 'index' WHEN 'S' THEN 'sequence' WHEN 's' THEN 'special' END as Type, ");
    sql.add(" u.usename as Owner, c2.relname as Table_Name FROM pg_catalog.pg_class c ");
    sql.add("JOIN pg_catalog.pg_index i ON i.indexrelid = c.oid ");
    sql.add("JOIN pg_catalog.pg_class c2 ON i.indrelid = c2.oid ");
    sql.add("LEFT JOIN pg_catalog.pg_user u ON u.usesysid = c.relowner ");
    sql.add("LEFT JOIN pg_catalog.pg_namespace n ON n.oid = c.relnamespace ");
    sql.add("WHERE c.relkind IN ('i','') ");
    sql.add("AND n.nspname NOT IN ('pg_catalog', 'pg_toast') ");
    sql.add("AND pg_catalog.pg_table_is_visible(c.oid) ");
    sql.add("ORDER BY 1,2 ");
    return sql;
  }

  /**
   * Callers get a list built by getIndexesFromResultSet, and the result set is closed after it is
   * read.
   */
  @Override
  public List<IndexProperties> getIndexes() throws SQLException {
    StringList sql = getSQLforAllIndex();
    ResultSet res = this.queryFactory(sql.toString());
    List<IndexProperties> indexes = getIndexesFromResultSet(res);
    res.close();
    return indexes;
  }

  /**
   * Each row becomes an IndexProperties with the index and table names, an empty field name and
   * FALSE as the third argument. No rows give an empty list.
   */
  protected List<IndexProperties> getIndexesFromResultSet(ResultSet res) throws SQLException {
    List<IndexProperties> indexes = new ArrayList<>();
    while (res.next()) {
      String tableName = res.getString("Table_Name");
      String name = res.getString("Name");
      String fieldName = "";
      IndexProperties index = new IndexProperties(name, fieldName, Boolean.FALSE, tableName);
      indexes.add(index);
    }
    return indexes;
  }

  /**
   * Builds the driver properties from the shared settings at connect time. The client encoding is
   * stored under the key "DataStyle".
   */
  protected Properties getNewProperties() {
    Properties props = new Properties();
    props.setProperty("user", getUserName());
    props.setProperty("password", getPassword());
    props.setProperty("DataStyle", properties.getClientEncoding());
    return props;
  }

  public DataBaseProperties getProperties() {
    return properties;
  }

  /**
   * Checks that the sequence exists first and throws if it does not. nextval advances the
   * sequence, so each call uses up one value. The name is sent as a quoted literal, for example
   * SELECT NextVal('orders_id') As Value. If no row comes back the result is 0. Any SQLException
   * is replaced by a ReadSequenceValueException that names the sequence.
   */
  @Override
  public Long getNextSequenceValue(SequenceProperties sequence)
        throws ReadSequenceValueException {
    try {
      if (!hasSequence(sequence.getName())) {
        throw new ReadSequenceValueException("Falha sequence '" + sequence.getName() + "' não existe.");
      }
      String sql = "SELECT NextVal(" + this.asStringSQL(sequence.getName()) + ") As Value";
      ResultSet res = this.queryFactory(sql);
      Long value = new Long(0);
      if (res.next()) {
        value = res.getLong("Value");
      }
      res.close();
      return value;
    } catch (SQLException ex) {
      throw new ReadSequenceValueException("Falha na tentativa de leitura do valor da sequence: "
            + sequence.getName());
    }
  }

  /**
   * There are three paths. If the sequence exists and value is 0 or less, it is dropped and
   * recreated with START 1, and the create runs only if the drop succeeded. If it exists and value
   * is positive, setval moves it, so the next nextval returns value+1. If it does not exist, it is
   * created starting at value+1. DDL failures are only logged by executeDDLCommand.
   */
  @Override
  public void setCurrentSequenceValue(SequenceProperties sequence, Long value)
        throws ReadSequenceValueException {
    if (hasSequence(sequence.getName())) {
      if (value <= 0) {
        if (this.executeDDLCommand("DROP SEQUENCE " + sequence.getName())) {
          this.executeDDLCommand("CREATE SEQUENCE " + sequence.getName() + " START 1");
        }
      } else {
        try {
          // The number is passed as a quoted literal, for example SetVal('orders_id','42'), and
          // PostgreSQL casts it to bigint.
          ResultSet q = this.queryFactory("Select SetVal(" + this.asStringSQL(sequence.getName()) + ","
                  + this.asStringSQL(value.toString()) + ")");
          q.close();
        } catch (SQLException ex) {
          throw new ReadSequenceValueException(ex.getMessage());
        }
      }
    } else {
      // Creating with START value+1 gives the same next value as the setval path. For example,
      // value 10 creates the sequence with START 11, so the first nextval returns 11.
      value = value + 1;
      this.executeDDLCommand("CREATE SEQUENCE " + sequence.getName() + " START " + value.toString());
    }
  }

  /**
   * Reads last_value straight from the sequence relation without advancing it. The name is joined
   * into the SQL unquoted. If no row comes back the result is 0.
   */
  @Override
  public Long getCurrentSequenceValue(SequenceProperties sequence)
        throws ReadSequenceValueException {
    try {
      if (!hasSequence(sequence.getName())) {
        throw new ReadSequenceValueException("Falha sequence '" + sequence.getName() + "' não existe.");
      }
      String sql = "SELECT LAST_VALUE AS Value FROM " + sequence.getName();
      ResultSet res = this.queryFactory(sql);
      Long value = new Long(0);
      if (res.next()) {
        value = res.getLong("Value");
      }
      res.close();
      return value;
    } catch (SQLException ex) {
      throw new ReadSequenceValueException("Falha na tentativa de leitura do valor da sequence: "
            + sequence.getName());
    }
  }

  @Override
  public Boolean connect() throws SQLException, ClassNotFoundException {
    return this.connect(Boolean.TRUE);
  }

  /**
   * A new connection is opened only when none is held, and then a fresh Transaction is created for
   * it. Otherwise the existing connection is reused, whatever database it points at, and the
   * result only says whether it is still open. Because close sets connection to null, calling this
   * after close opens a new session.
   */
  private Boolean connect(Boolean inDataBase) throws SQLException, ClassNotFoundException {
    if (connection == null) {
      String connString = getConnString(inDataBase);
      this.connection = this.getConexao(connString);
      // The stored flag starts as the new session's, so a commit restores what the session had.
      properties.setAutoCommit(connection.getAutoCommit());
      transaction = new Transaction(this);
    }
    return !connection.isClosed();
  }

  /**
   * When the URL is built from properties, this connects to template1 instead of the configured
   * database, so databases can be checked or created before the target exists.
   */
  @Override
  public Boolean connectToServer() throws SQLException, ClassNotFoundException {
    return this.connect(Boolean.FALSE);
  }

  @Override
  public Connection getConnection() {
    return this.connection;
  }

  /**
   * Only the Connection is replaced. The Transaction and the stored auto-commit flag stay as they
   * were.
   */
  public void setConnection(Connection connection) {
    this.connection = connection;
  }

  /**
   * getFieldNames returns lowercase names and the match ignores case. An unknown table gives an
   * empty list, so the result is false.
   */
  @Override
  public Boolean hasField(String tableName, String fieldName) {
    List<String> fields = this.getFieldNames(tableName);
    Boolean exists = Boolean.FALSE;
    for (String name : fields) {
      if (name.equalsIgnoreCase(fieldName)) {
        exists = Boolean.TRUE;
      }
    }
    return exists;
  }

  /**
   * The match ignores case against the names from getTableNames. A failed lookup gives an empty
   * list, so the result is false.
   */
  @Override
  public Boolean hasTable(String tableName) {
    List<String> tables = this.getTableNames();
    Boolean exists = Boolean.FALSE;
    for (String name : tables) {
      if (name.equalsIgnoreCase(tableName)) {
        exists = Boolean.TRUE;
      }
    }
    return exists;
  }

  @Override
  public PreparedStatement prepareStatement(String sql) throws SQLException {
    try {
      return connection.prepareStatement(sql);
    } catch (SQLException e) {
      // The new exception carries only the SQL text; the driver's message is not included.
      throw new SQLException("Falha ao executar o comando: " + sql);
    }
  }

  @Override
  public Statement createStatement() throws SQLException {
    return connection.createStatement();
  }

  /**
   * Looks for views (relkind 'v') in pg_class across all schemas, with no schema filter, and
   * compares names ignoring case. Any error gives false.
   */
  @Override
  public Boolean hasView(String viewName) {
    String sql = "SELECT relname FROM pg_class WHERE relkind=" + castAsString("v");
    String fieldName = "relname";
    Boolean exist;
    try {
      exist = existsInResultSet(sql, fieldName, viewName);
    } catch (SQLException ex) {
      exist = Boolean.FALSE;
    }
    return exist;
  }

  /**
   * Looks for sequences (relkind 'S') in pg_class. This check is the gate used by the sequence
   * methods above.
   */
  @Override
  public Boolean hasSequence(String sequenceName) {
    String sql = "SELECT relname FROM pg_class WHERE relkind = " + castAsString("S");
    String fieldName = "relname";
    Boolean exist;
    try {
      exist = existsInResultSet(sql, fieldName, sequenceName);
    } catch (SQLException ex) {
      exist = Boolean.FALSE;
    }
    return exist;
  }

  /**
   * An error from running the query is thrown to the caller, while an error while reading rows
   * gives false. The scan stops at the first name equal to fieldContent, ignoring case. Because
   * res.next() is tested before inLoop, one extra row is fetched after a match. The result set is
   * closed in finally, and any failure to close is logged.
   */
  private Boolean existsInResultSet(String sql, String fieldName, String fieldContent)
        throws SQLException {
    Boolean exist = Boolean.FALSE;
    ResultSet res = null;
    res = this.queryFactory(sql);
    Boolean inLoop = Boolean.TRUE;
    try {
      while (res.next() && inLoop) {
        String name = res.getString(fieldName);
        if (fieldContent.equalsIgnoreCase(name)) {
          exist = Boolean.TRUE;
          inLoop = Boolean.FALSE;
        }
      }
    } catch (SQLException ex) {
      exist = Boolean.FALSE;
    } finally {
      try {
        res.close();
      } catch (SQLException ex) {
        Logger.getLogger(PostgresConnection.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
    return exist;
  }

  @Override
  public Boolean hasDataBase(String dataBaseName) {
    // pg_database also lists the template databases, so names like template1 report true.
    String sql = "SELECT datname as NAME FROM pg_database";
    String fieldName = "NAME";
    Boolean exist;
    try {
      exist = existsInResultSet(sql, fieldName, dataBaseName);
    } catch (SQLException ex) {
      exist = Boolean.FALSE;
    }
    return exist;
  }

  @Override
  public Boolean hasUser(String userName) {
    // pg_user lists every login role and, unlike pg_shadow, can be read by any user. Any query
    // error is reported as false.
    String sql = "SELECT usename as NAME FROM pg_user";
    String fieldName = "NAME";
    Boolean exist;
    try {
      exist = existsInResultSet(sql, fieldName, userName);
    } catch (SQLException ex) {
      exist = Boolean.FALSE;
    }
    return exist;
  }

  /**
   * The condition WHERE 1=2 returns no rows, but the metadata still describes every column, so the
   * names come without reading any data. The names are lowercased, and the table name is joined
   * into the SQL as given. If the query fails, for example because the table is missing, the
   * result is an empty list.
   */
  @Override
  public List<String> getFieldNames(String tableName) {
    List<String> fields = new ArrayList<>();
    ResultSet res;
    try {
      res = this.queryFactory("SELECT * FROM " + tableName + " WHERE 1=2");
    } catch (SQLException ex) {
      return fields;
    }
    try {
      ResultSetMetaData resMetaData = res.getMetaData();
      for (int i = 1; i <= resMetaData.getColumnCount(); i++) {
        String FieldName = resMetaData.getColumnName(i).toLowerCase();
        fields.add(FieldName);
      }
    } catch (SQLException ex) {
      Logger.getLogger(PostgresConnection.class.getName()).log(Level.SEVERE, null, ex);
    }
    try {
      res.close();
    } catch (SQLException ex) {
      Logger.getLogger(PostgresConnection.class.getName()).log(Level.SEVERE, null, ex);
    }
    return fields;
  }

  /**
   * Lists tables in the public schema plus any table owned by the current user, whose name is
   * lowercased to match lower(TABLEOWNER). The names are lowercased and sorted. If the query fails
   * the list is empty. If reading fails partway, the rows read so far are returned and the error
   * is logged.
   */
  @Override
  public List<String> getTableNames() {
    StringBuilder sql = new StringBuilder();
    sql.append("SELECT tablename as table_name FROM PG_TABLES ");
    sql.append("WHERE lower(schemaname)='public' or ");
    sql.append("lower(TABLEOWNER)=");
    sql.append(castAsString(getUserName().toLowerCase()));
    sql.append(" ORDER BY tablename");
    List<String> tables = new ArrayList<>();
    ResultSet res;
    try {
      res = this.queryFactory(sql.toString());
    } catch (SQLException ex) {
      return tables;
    }
    try {
      while (res.next()) {
        String TableName = res.getString("table_name").toLowerCase();
        tables.add(TableName);
      }
    } catch (SQLException ex) {
      Logger.getLogger(PostgresConnection.class.getName()).log(Level.SEVERE, null, ex);
    }
    try {
      res.close();
    } catch (SQLException ex) {
      Logger.getLogger(PostgresConnection.class.getName()).log(Level.SEVERE, null, ex);
    }
    return tables;
  }

  /**
   * Stays null until connect opens a connection or the constructor that takes a Connection is
   * used.
   */
  @Override
  public Transaction getTransaction() {
    return this.transaction;
  }

  /**
   * Runs one statement with executeUpdate under the connection's current auto-commit mode. The
   * result is true when no SQLException occurred. try-with-resources closes the statement on both
   * paths.
   */
  @Override
  public Boolean executeDDLCommand(String command) {
    Boolean ret = Boolean.FALSE;
    try {
      Connection connection = this.connection;
      try (Statement stmt = connection.createStatement()) {
        stmt.executeUpdate(command);
      }
      ret = Boolean.TRUE;
    } catch (SQLException ex) {
      ret = Boolean.FALSE;
      Logger.getLogger(PostgresConnection.class.getName()).log(Level.SEVERE, null, ex);
    }
    return ret;
  }

  @Override
  public Boolean executeCommands(StringList sql) {
    Boolean ret = Boolean.FALSE;
    // Starts as TRUE so that, if reading the current setting throws, rollbackBatch still receives
    // a defined value.
    Boolean autoCommit = Boolean.TRUE;
    try {
      Connection connection = this.connection;
      // The batch runs as one transaction, and the caller's auto-commit setting is restored after
      // the commit. On failure the batch is rolled back, the setting is restored, the error is
      // logged and false is returned.
      autoCommit = connection.getAutoCommit();
      connection.setAutoCommit(false);
      Statement stmt = connection.createStatement();
      // Adds every entry of the list in order, so the batch runs the commands in the order they
      // were listed.
      stmt = getLoadedStatment(sql, stmt);
      stmt.executeBatch();
      stmt.close();
      connection.commit();
      connection.setAutoCommit(autoCommit);
      ret = Boolean.TRUE;
    } catch (SQLException ex) {
      ret = Boolean.FALSE;
      rollbackBatch(autoCommit, ex);
      Logger.getLogger(PostgresConnection.class.getName()).log(Level.SEVERE, null, ex);
    }
    return ret;
  }

  /**
   * The stored flag is set before the driver call. If the driver rejects the change, the stored
   * flag is forced to FALSE and the error is logged. getAutoCommit reads this stored flag, not the
   * connection.
   */
  @Override
  public void setAutoCommit(Boolean autoCommit) {
    properties.setAutoCommit(autoCommit);
    try {
      connection.setAutoCommit(autoCommit);
    } catch (SQLException ex) {
      properties.setAutoCommit(Boolean.FALSE);
      Logger.getLogger(PostgresConnection.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  @Override
  public Boolean getAutoCommit() {
    return properties.getAutoCommit();
  }

  /**
   * Adds the entries in index order and returns the same Statement it was given. An empty list
   * leaves an empty batch.
   */
  private Statement getLoadedStatment(StringList sql, Statement stmt) throws SQLException {
    for (int i = 0; i < sql.size(); i++) {
      String intSQL = sql.getString(i);
      stmt.addBatch(intSQL);
    }
    return stmt;
  }

  /**
   * A new SqlProcessor is built for each call with the Postgres dialect, and the text it returns
   * is what gets executed.
   */
  private String processSQL(String sql) {
    SqlProcessor processor = new SqlProcessor(sql, Types.DataBase.Postgres);
    return processor.process();
  }

  /**
   * The rewritten SQL is run through the framework's own ResultSet wrapper. A failure prints its
   * stack trace and is thrown again with the rewritten SQL in the message.
   */
  @Override
  public br.framework.classes.DataBase.ResultSet query(String sql) throws SQLException {
    sql = processSQL(sql);
    try {
      br.framework.classes.DataBase.ResultSet res = new br.framework.classes.DataBase.ResultSet();
      res.createResultSet(this, sql);
      return res;
    } catch (SQLException e) {
      e.printStackTrace();
      throw new SQLException("Falha ao executar a consulta: " + sql);
    }
  }

  @Override
  public ResultSet queryFactory(String sql) throws SQLException {
    // The superclass receives the SQL before it is rewritten. Only after that call is the text
    // processed and executed.
    super.queryFactory(sql);
    sql = processSQL(sql);
    try {
      Connection connection = getConexao();
      PreparedStatement stmt = connection.prepareStatement(sql);
      // With closeOnCompletion, closing the returned ResultSet also closes its PreparedStatement,
      // so callers need to close only the result set, as every method here does.
      stmt.closeOnCompletion();
      return stmt.executeQuery();
    } catch (SQLException e) {
      e.printStackTrace();
      throw new SQLException("Falha ao executar a consulta: " + sql);
    }
  }

  /**
   * Setting the field to null lets a later connect open a new session. The Transaction is not
   * reset here. The result reports isClosed as read right after the close.
   */
  @Override
  public Boolean close() {
    Boolean ret = false;
    try {
      this.connection.close();
      ret = this.connection.isClosed();
      connection = null;
    } catch (SQLException ex) {
      ret = false;
      Logger.getLogger(PostgresConnection.class.getName()).log(Level.SEVERE, null, ex);
    }
    return ret;
  }

  @Override
  public Boolean isConnected() {
    // With no connection held, the result is false without any driver call.
    Boolean ret = false;
    try {
      if (this.connection != null) {
        ret = !this.connection.isClosed();
      }
    } catch (SQLException ex) {
      ret = false;
      Logger.getLogger(PostgresConnection.class.getName()).log(Level.SEVERE, null, ex);
    }
    return ret;
  }

  /**
   * Runs as a one-statement batch through executeCommands, so the SET is committed and changes the
   * time zone only for this session.
   */
  private void setTimeZoneToBrazilEast() {
    StringList sql = new StringList();
    sql.add("set timezone TO 'Brazil/East'");
    this.executeCommands(sql);
  }

  /**
   * Reads current_timestamp as a java.sql.Date. The result is null if the query fails or returns
   * no row. A read error is logged and null is returned.
   */
  @Override
  public Date getCurrentDate() {
    String sql = "SELECT current_timestamp AS DateTime";
    ResultSet res;
    Date date;
    try {
      res = this.queryFactory(sql);
      date = null;
    } catch (SQLException ex) {
      return null;
    }
    try {
      if (res.next()) {
        java.sql.Date dt = res.getDate("DateTime");
        date = new Date(dt.getTime());
      }
    } catch (SQLException ex) {
      Logger.getLogger(PostgresConnection.class.getName()).log(Level.SEVERE, null, ex);
    }
    try {
      res.close();
    } catch (SQLException ex) {
      Logger.getLogger(PostgresConnection.class.getName()).log(Level.SEVERE, null, ex);
    }
    return date;
  }

  /**
   * Uses getTimestamp, so unlike getCurrentDate the time of day is kept in the result. A failed
   * query or read gives null.
   */
  @Override
  public Date getCurrentDateTime() {
    String sql = "SELECT current_timestamp AS DateTime";
    ResultSet res;
    Date time;
    try {
      res = this.queryFactory(sql);
      time = null;
    } catch (SQLException ex) {
      return null;
    }
    try {
      if (res.next()) {
        time = new Date((res.getTimestamp("DateTime")).getTime());
      }
    } catch (SQLException ex) {
      Logger.getLogger(PostgresConnection.class.getName()).log(Level.SEVERE, null, ex);
    }
    try {
      res.close();
    } catch (SQLException ex) {
      Logger.getLogger(PostgresConnection.class.getName()).log(Level.SEVERE, null, ex);
    }
    return time;
  }

  /**
   * Builds the Date from the millisecond count of the Time read from current_time. A failed query
   * or read gives null.
   */
  @Override
  public Date getCurrentTime() {
    String sql = "SELECT current_time AS Time";
    ResultSet res;
    Date time;
    try {
      res = this.queryFactory(sql);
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
      Logger.getLogger(PostgresConnection.class.getName()).log(Level.SEVERE, null, ex);
    }
    try {
      res.close();
    } catch (SQLException ex) {
      Logger.getLogger(PostgresConnection.class.getName()).log(Level.SEVERE, null, ex);
    }
    return time;
  }

  /**
   * This accessor and those that follow read and write the shared DataBaseProperties. Changes to
   * host, port, database, user or password take effect the next time connect builds a URL, not on
   * a connection that is already open.
   */
  @Override
  public void setDataBaseName(String dataBaseName) {
    properties.setDataBaseName(dataBaseName);
  }

  @Override
  public String getDataBaseName() {
    return properties.getDataBaseName();
  }

  @Override
  public Integer getConnectionLimit() {
    return properties.getConnectionLimit();
  }

  @Override
  public void setConnectionLimit(Integer connectionLimit) {
    properties.setConnectionLimit(connectionLimit);
  }

  @Override
  public String getEncoding() {
    return properties.getEncoding();
  }

  @Override
  public void setEncoding(String encoding) {
    properties.setEncoding(encoding);
  }

  @Override
  public String getLC_Collate() {
    return properties.getLC_Collate();
  }

  @Override
  public void setLC_Collate(String lc_Collate) {
    properties.setLC_Collate(lc_Collate);
  }

  @Override
  public String getLC_CType() {
    return properties.getLC_CType();
  }

  @Override
  public void setLC_CType(String lc_CType) {
    properties.setLC_CType(lc_CType);
  }

  @Override
  public void setInstance(String instance) {
    properties.setInstance(instance);
  }

  @Override
  public String getInstance() {
    return properties.getInstance();
  }

  @Override
  public void setPort(Integer port) {
    properties.setPort(port);
  }

  @Override
  public Integer getPort() {
    return properties.getPort();
  }

  @Override
  public void setUserName(String userName) {
    properties.setUserName(userName);
  }

  @Override
  public String getUserName() {
    return properties.getUserName();
  }

  @Override
  public void setPassword(String password) {
    properties.setPassword(password);
  }

  @Override
  public String getPassword() {
    return properties.getPassword();
  }

  @Override
  public void setHostAdress(String hostAdress) {
    properties.setHostAdress(hostAdress);
  }

  @Override
  public String getHostAdress() {
    return properties.getHostAdress();
  }

  @Override
  public void setDriverName(String driverName) {
    properties.setDriverName(driverName);
  }

  @Override
  public String getDriverName() {
    return properties.getDriverName();
  }

  @Override
  public void setTableSpace(String tableSpace) {
    properties.setTableSpace(tableSpace);
  }

  @Override
  public String getTableSpace() {
    return properties.getTableSpace();
  }

  /**
   * Returns the stored URL if one was given; otherwise it builds the URL for the configured
   * database.
   */
  @Override
  public String getConnectionString() {
    return this.getConnString(Boolean.TRUE);
  }

  @Override
  public String getServiceName() {
    // Always returns empty text. The value from setServiceName is kept in properties but is not
    // read back here.
    return "";
  }

  @Override
  public void setServiceName(String serviceName) {
    properties.setServiceName(serviceName);
  }

  /**
   * Both the table and the condition are joined into the SQL as given. The delete runs as a
   * one-statement batch through executeCommands, so it commits. A failure is logged there and is
   * not reported to the caller.
   */
  @Override
  public void delete(String tabela, String condicao) {
    StringList sql = new StringList();
    sql.add("delete from " + tabela + " where " + condicao);
    this.executeCommands(sql);
  }

  /**
   * The same value is sent to the driver as "DataStyle" by getNewProperties, and it is read only
   * when a connection is opened.
   */
  @Override
  public String getClientEncoding() {
    return properties.getClientEncoding();
  }

  @Override
  public void setClientEncoding(String clientEncoding) {
    properties.setClientEncoding(clientEncoding);
  }

}
