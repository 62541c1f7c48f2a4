/*
 * Implements the IConnection contract where nearly every method throws
 * UnsupportedOperationException. Only four methods do work: queryFactory records query text and
 * returns null, getDataBaseType reports Unknown, getNewTransaction builds a Transaction bound to
 * this object, and the protected rollbackBatch undoes a failed batch on the JDBC connection field.
 * The DDL executer's getMetada and createIndex reach a connection through queryFactory,
 * castAsString, hasIndex and executeCommands, so their behaviour depends on which of these a
 * connection implements.
 */
package br.framework.classes.DataBase;

import br.framework.classes.helpers.StringList;
import br.framework.classes.helpers.Types;
import br.framework.exceptions.ReadSequenceValueException;
import br.framework.interfaces.IConnection;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.List;

public class CustomConnection implements IConnection, Serializable {
    
    /**
     * Optional log of query text; queryFactory appends to it only when it is not null, and nothing
     * here creates it.
     */
    public StringList sql;
    /**
     * Settings holder of the same shape as the accessors below, yet none of those accessors read
     * or write it.
     */
    protected DataBaseProperties properties;
    /**
     * JDBC connection that rollbackBatch calls rollback and setAutoCommit on, so it must be open
     * and non-null by then.
     */
    protected java.sql.Connection connection;
    /**
     * Not assigned by any code here; getTransaction throws instead of returning it, and
     * getNewTransaction does not store what it builds.
     */
    protected Transaction transaction;
    protected String connString;
    
    /**
     * Connecting throws on this class, and connectToServer below behaves the same way.
     */
    @Override
    public Boolean connect() throws SQLException, ClassNotFoundException {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public Boolean connectToServer() throws SQLException, ClassNotFoundException {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    /**
     * All three sequence operations throw on this class, so no sequence value can be read or set
     * through it.
     */
    @Override
    public Long getNextSequenceValue(SequenceProperties sequence) throws ReadSequenceValueException {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public Long getCurrentSequenceValue(SequenceProperties sequence) throws ReadSequenceValueException {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public void setCurrentSequenceValue(SequenceProperties sequence, Long value) throws ReadSequenceValueException {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    /**
     * Rolls back a failed batch and puts back the auto-commit setting saved before it. A failure of
     * either step is kept on ex as a suppressed exception.
     */
    protected void rollbackBatch(Boolean autoCommit, SQLException ex) {
        try {
            // Rollback runs first; if it throws, setAutoCommit is skipped and the connection stays
            // in the auto-commit mode the batch used.
            connection.rollback();
            connection.setAutoCommit(autoCommit);
        } catch (SQLException e) {
            // ex is not rethrown here, so the caller decides whether to throw it after this
            // returns.
            ex.addSuppressed(e);
        }
    }
    
    /**
     * Throws rather than handing out the connection field.
     */
    @Override
    public java.sql.Connection getConnection() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public java.sql.ResultSet queryFactory(String sql) throws SQLException {
        // With sql unset the text is dropped; otherwise each call appends one entry in call order,
        // so getMetada's two queries land as two entries.
        if (this.sql != null) {
            this.sql.add(sql);
        }
        // No query reaches a server, so callers receive null instead of a result set.
        return null;
    }
    
    @Override
    public Types.DataBase getDataBaseType() {
        // Fixed answer, whatever the properties field holds.
        return Types.DataBase.Unknown;
    }
    
    /**
     * BlobFieldManager builds its UPDATE and SELECT through prepareStatement, so with this class
     * both saveToDataBase and loadFromDataBase throw here before any SQL runs.
     */
    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public Statement createStatement() throws SQLException {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public Boolean close() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public Boolean isConnected() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    /**
     * Deleting rows by table and condition throws on this class.
     */
    @Override
    public void delete(String tabela, String condicao) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

/*executa o comando passado no parametro no servidor*/
    
    @Override
    public Boolean executeDDLCommand(String command) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

/*execute uma lista de comandos no servidor*/
    
    @Override
    public Boolean executeCommands(StringList sql) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public Date getCurrentDate() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public Date getCurrentTime() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public Date getCurrentDateTime() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public Transaction getTransaction() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

/*Retorna verdadeiro caso já exista o campo na tabela*/
    
    @Override
    public Boolean hasField(String tableName, String fieldName) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

/*Retorna verdadeiro caso a tabela exista*/
    
    @Override
    public Boolean hasTable(String tableName) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

/*Retorna verdadeiro caso o index exista*/
    
    @Override
    public Boolean hasIndex(String indexName) {
        // createIndex asks this before building its statement; here the question throws, so no
        // index is created through this class.
        throw new UnsupportedOperationException("Not supported yet.");
    }

/*Retorna verdadeiro caso a view exista*/
    
    @Override
    public Boolean hasView(String viewName) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

/*Retorna verdadeiro caso o BD exista*/
    
    @Override
    public Boolean hasDataBase(String dataBaseName) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

/*Retorna verdadeiro caso o usuario exista*/
    
    @Override
    public Boolean hasUser(String userName) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

/*Retorna verdadeiro caso a sequence exista*/
    
    @Override
    public Boolean hasSequence(String sequenceName) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

/*Retorna a lista de todos os nomes dos campos de uma tabela*/
    
    @Override
    public List<String> getFieldNames(String tableName) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

/*Retorna a lista de todas as tabelas existentes*/
    
    @Override
    public List<String> getTableNames() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
   
    @Override
    public void setAutoCommit(Boolean autoCommit) {
        // Throws without touching the properties field or the JDBC connection; rollbackBatch sets
        // auto-commit on the connection field directly instead.
        throw new UnsupportedOperationException("Not supported yet.");
    }

/*pega o valor atual do autoCommit*/

    @Override
    public Boolean getAutoCommit() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    /**
     * The accessors from here through getDriverName share their names with DataBaseProperties
     * accessors but throw instead of reaching the properties field.
     */
    @Override
    public void setDataBaseName(String dataBaseName) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public String getDataBaseName() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public void setPort(Integer port) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public Integer getPort() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public void setInstance(String instance) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public String getInstance() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public String getServiceName() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public void setServiceName(String serviceName) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

/*Retorna o número máximo de conexão*/ 
    @Override
    
    public Integer getConnectionLimit() {
        // DataBaseProperties treats a negative limit as unlimited, but this accessor never
        // consults it.
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public void setConnectionLimit(Integer connectionLimit) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public String getEncoding() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public void setEncoding(String encoding) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public String getClientEncoding() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public void setClientEncoding(String clientEncoding) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public String getLC_Collate() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public void setLC_Collate(String lc_Collate) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public String getLC_CType() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public void setLC_CType(String lc_CType) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public void setUserName(String userName) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public String getUserName() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public void setTableSpace(String tableSpace) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public String getTableSpace() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public void setPassword(String password) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public String getPassword() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public void setHostAdress(String hostAdress) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public String getHostAdress() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public void setDriverName(String driverName) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public String getDriverName() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    /**
     * The value-to-SQL-text helpers from here through formatDateTime all throw on this class.
     */
    @Override
    public String castAsDate(Date value) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public String asStringSQL(String value) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public String asDateFormat(Date value) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public String castAsValue(Double value) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    /**
     * getMetada concatenates the result of this call into its tableDictionary filter, so that
     * method needs a connection that implements it.
     */
    @Override
    public String castAsString(String value) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public String formatDateTime(Date value, String format) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public String getConnectionString() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    /**
     * ResultSet here resolves to this package's type, not java.sql.ResultSet as returned by
     * queryFactory.
     */
    @Override
    public ResultSet query(String sql) throws SQLException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

/*Retorna um novo objeto transação sempre*/
   
    @Override
    public Transaction getNewTransaction() {
        // Passing this binds the transaction to the connection; it is not kept in the transaction
        // field.
        return new Transaction(this);
    }

/*Caso um índice seja criado ou modificado, a estrutura de dados contida na lista deve ser atualizada.*/

    @Override
    public List<IndexProperties> getIndexes() throws SQLException {
        // Throws on this class, so no index list can be obtained through it.
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
