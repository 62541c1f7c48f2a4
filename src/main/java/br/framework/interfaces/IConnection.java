/*
 * Contract for a database connection used by the framework. It covers opening a link to a
 * database, or to the server through connectToServer, and reading and setting sequence values. It
 * also gives direct JDBC access alongside the framework's own result set, and schema lookups for
 * tables, fields, indexes, views, databases, users and sequences. Login, host, encoding and locale
 * settings are exposed as getter and setter pairs. A group of helpers renders dates, numbers and
 * strings as SQL text.
 */
package br.framework.interfaces;

import br.framework.classes.DataBase.IndexProperties;
import br.framework.classes.DataBase.SequenceProperties;
import br.framework.classes.DataBase.Transaction;
import br.framework.classes.helpers.StringList;
import br.framework.classes.helpers.Types;
import br.framework.exceptions.ReadSequenceValueException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.List;

public interface IConnection {

    /**
     * Both connect methods report success as a Boolean and also declare SQLException and
     * ClassNotFoundException, so callers must check the result and catch both.
     */
    public Boolean connect() throws SQLException, ClassNotFoundException;

    public Boolean connectToServer() throws SQLException, ClassNotFoundException;

    public Long getNextSequenceValue(SequenceProperties sequenceProperties) throws ReadSequenceValueException;

    public Long getCurrentSequenceValue(SequenceProperties sequenceProperties) throws ReadSequenceValueException;

    /**
     * Even the setter declares ReadSequenceValueException, the same checked exception as the two
     * readers.
     */
    public void setCurrentSequenceValue(SequenceProperties sequenceProperties, Long value)
            throws ReadSequenceValueException;

    public Connection getConnection();

    public ResultSet queryFactory(String sql) throws SQLException;

    /**
     * Fully qualified because java.sql.ResultSet is imported; this returns the framework's own
     * ResultSet type, while queryFactory returns the JDBC one.
     */
    public br.framework.classes.DataBase.ResultSet query(String sql) throws SQLException;

    public PreparedStatement prepareStatement(String sql) throws SQLException;

    public Statement createStatement() throws SQLException;

    public Boolean close();

    public Boolean isConnected();

    /**
     * Declares no checked exception and returns nothing, so this signature gives the caller no
     * result back from the delete.
     */
    public void delete(String tableName, String condition);

    /**
     * Both command methods report their outcome as a Boolean instead of declaring exceptions.
     */
    public Boolean executeDDLCommand(String cmd);

    public Boolean executeCommands(StringList sql);

    public Date getCurrentDate();

    public Date getCurrentTime();

    public Date getCurrentDateTime();

    public Transaction getTransaction();

    public Transaction getNewTransaction();

    /**
     * hasField, hasTable and getFieldNames take a table name.
     */
    public Boolean hasField(String tableName, String fieldName);

    public Boolean hasTable(String tableName);

    public Boolean hasIndex(String indexName);

    public Boolean hasView(String viewName);

    public Boolean hasDataBase(String dataBaseName);

    public Boolean hasUser(String userName);

    public Boolean hasSequence(String sequenceName);

    public List<String> getFieldNames(String tableName);

    public List<String> getTableNames();

    public Types.DataBase getDataBaseType();

    public void setAutoCommit(Boolean autoCommit);

    public Boolean getAutoCommit();

    public void setDataBaseName(String dataBaseName);

    public String getDataBaseName();

    public void setPort(Integer port);

    public Integer getPort();

    public void setInstance(String instance);

    public String getInstance();

    public String getServiceName();

    public void setServiceName(String serviceName);

    public Integer getConnectionLimit();

    public void setConnectionLimit(Integer connectionLimit);

    public String getEncoding();

    public void setEncoding(String encoding);

    public String getClientEncoding();

    public void setClientEncoding(String clientEncoding);

    public String getLC_Collate();

    public void setLC_Collate(String lcCollate);

    public String getLC_CType();

    public void setLC_CType(String lcCtype);

    public void setUserName(String userName);

    public String getUserName();

    public void setTableSpace(String tableSpace);

    public String getTableSpace();

    public void setPassword(String password);

    public String getPassword();

    public void setHostAdress(String hostAdress);

    public String getHostAdress();

    public void setDriverName(String driverName);

    public String getDriverName();

    /**
     * These helpers turn Java values into strings for SQL text; castAsValue takes a Double and
     * formatDateTime takes an explicit format string.
     */
    public String castAsDate(Date value);

    public String asStringSQL(String value);

    public String asDateFormat(Date value);

    public String castAsValue(Double value);

    public String castAsString(String value);

    public String formatDateTime(Date dateTime, String formatStr);

    public String getConnectionString();

    /**
     * Unlike the has methods, which return Boolean, this lookup declares SQLException.
     */
    public List<IndexProperties> getIndexes() throws SQLException;

}
