/*
 * Wraps either a JDBC PreparedStatement or a plain Statement, along with its SQL text, its entity
 * fields and its connection. executeUpdate and close go to whichever statement the last setter
 * chose. For a plain statement, executeUpdate first substitutes each field's value into the @NAME@
 * placeholders of the SQL, formatted by Java type through the connection. It then passes the text
 * through processSpecialCharacter and runs it. A prepared statement runs as is.
 */
package br.framework.classes.DataBase;

import br.framework.classes.helpers.StringFunctions;
import br.framework.interfaces.IConnection;
import br.framework.interfaces.IEntityField;
import br.elvorix.IStatement;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.List;

public class StatementObj implements IStatement, Serializable {
    private static final long serialVersionUID = 7894534373133234533L;

    private PreparedStatement preparedStatement;
    private Statement statement;
    private String sql;
    /**
     * Set by setPreparedStatement and setStatement, so the last setter called decides which
     * statement executeUpdate and close use.
     */
    protected Boolean isPreparedStatement;
    protected List<IEntityField> fieldList;
    private IConnection connection;
    
    public StatementObj(PreparedStatement preparedStatement, IConnection connection) {
        setPreparedStatement(preparedStatement);
        this.connection=connection;
    }
    
    public StatementObj(Statement statement, String sql, List<IEntityField> fieldList, IConnection connection) {
        this.sql=sql;
        setStatement(statement);
        this.fieldList=fieldList;
        this.connection=connection;
    }
    
    public void setPreparedStatement(PreparedStatement preparedStatement) {
        isPreparedStatement=true;
        this.preparedStatement = preparedStatement;
    }
    
    public PreparedStatement getPreparedStatement() {
        return preparedStatement;
    }
    
    public void setStatement(Statement statement) {
        isPreparedStatement=false;
        this.statement = statement;
    }
    
    public Statement getStatement() {
        return statement;
    }
    
    private String processParam(String paramName,String paramValue, String sql) {
        if (paramValue!=null) {
            // A null value leaves the placeholder in place. Otherwise every occurrence is
            // replaced.
            sql=sql.replace("@"+paramName+"@", paramValue);
        }
        
        return sql;
    }
    
    /**
     * Processa os parametros necessario a string SQL.
     * @param sql
     * @return 
     */
    protected String processSqlStatement(String sql) {
        if (fieldList!=null){
            String paramValue;
            for (int i=0;i<fieldList.size();i++) {
                IEntityField field=fieldList.get(i);
                // A null value takes the first branch and becomes the literal NULL.
                Class tipo = (field.getValue()==null) ? null : field.getValue().getClass();
                Integer index=i+1;
                
                // Verificando o tipo
                paramValue=null;
                if (tipo==null){
                    paramValue="NULL";
                }else if (tipo==Integer.class){
                    Integer value=(Integer)field.getValue();
                    if (value==null) {
                        value=0;
                    }
                    
                    paramValue=connection.castAsString(value.toString());
                }else if(tipo==Double.class){
                    Double value=(Double)field.getValue();
                    if (value==null) {
                        value=0D;
                    }
                    
                    paramValue=connection.castAsString(value.toString());
                }else if(tipo==String.class){
                    String value=(String)field.getValue();
                    if (value==null) {
                        value="";
                    }
                    
                    paramValue=connection.castAsString(value);
                }else if(field.getValue() instanceof Date){
                    Date dt=(Date)field.getValue();
                    if (dt==null) {
                        dt=new Date();
                    }
                    
                    java.sql.Date value=new java.sql.Date(dt.getTime());
                    paramValue=connection.castAsDate(value);
                }else if(tipo==BigDecimal.class){
                    BigDecimal value=(BigDecimal)field.getValue();
                    if (value==null) {
                        value=new BigDecimal(0.0);
                    }
                    
                    // BigDecimal goes in through its own toString, without the connection
                    // formatting used for the other types.
                    paramValue=value.toString();
                }
                
                // substituindo os parametros no SQL completo
                sql=processParam(field.getName().toUpperCase(), paramValue,sql);
            }
        }
        sql=StringFunctions.processSpecialCharacter(sql);
        
        return sql;
    }
    
    @Override
    public void executeUpdate() throws SQLException {
        if (isPreparedStatement) {
            preparedStatement.executeUpdate();
        }else{
            // The processed text overwrites the stored sql, so a later call starts from the
            // substituted text rather than the original template.
            sql=processSqlStatement(sql);
            statement.executeUpdate(sql);
        }
    }

    @Override
    public void close() throws SQLException {
        // Only the active statement is closed. Any statement set earlier through the other setter
        // stays open.
        if (isPreparedStatement) {
            preparedStatement.close();
        }else{
            statement.close();
        }
    }
}
