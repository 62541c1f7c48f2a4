/*
 * Rewrites a SQL template for one database type. process first turns the @||@ and @+@ markers into
 * that database's concatenation operator. It then handles sections written as @NAME:text@:
 * sections for other databases are cut out, and the configured database's sections are replaced by
 * their inner text. The static buidCommand separately builds IN and NOT IN filter expressions from
 * a list of values.
 */
package br.framework.classes.DataBase;

import br.framework.classes.helpers.StringFunctions;
import br.framework.classes.helpers.StringList;
import br.framework.classes.helpers.Types;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * Processa comandos SQL conforme o tipo de banco de dados informado.
 */
public class SqlProcessor implements Serializable {
    
    private static final long serialVersionUID = 4894534373133234457L;
    
    /**
     * REMOVE drops a section together with its text; NO_REMOVE keeps the text and drops only the
     * tag and closing '@'.
     */
    private enum Action {
        REMOVE,
        NO_REMOVE
    };
    
    private String sql;
    private Types.DataBase dataBaseType;
    
    protected String concatOperator;
    
    public SqlProcessor(String sql, Types.DataBase dataBaseType) {
        this.sql=sql;
        this.dataBaseType=dataBaseType;
        // process reads concatOperator, so it must be set here, before any call.
        buildValues();
    }
    
    /**
     * Processa o SQL, no tipo de banco de dados informado
     * @return
     */
    public String process() {
        // Concatenation markers are replaced first, so markers inside database sections are
        // converted as well.
        String localSQL=processConcat(sql);
        localSQL=processDBCommands(localSQL);
        
        return localSQL;
    }
    
      /**
     * Processa comandos condicionais de banco de dados
     * @param commandValue
     * @param sql
     * @param action
     * @return
     */
    private String processDBCommands(String commandValue,String sql,Action action) {
        
        String upperSql=sql.toUpperCase();
        String command="@"+commandValue+":";
        // The tag is found in any case; writing it in upper case lets it be cut out of sql below.
        sql=sql.replaceAll("(?iu)"+Pattern.quote(command), command);
        
        // Every caller passes an upper-case name, so testing the upper-cased copy finds the tag in
        // any case.
        Boolean inLoop=upperSql.contains(command);
        while (inLoop) {
            StringFunctions function=new StringFunctions(sql);
            StringFunctions.StringIntervalInfo intervalInfo=function.extractString(command,'@');
            
            Integer startPos=intervalInfo.getStart();
            Integer finalPos=intervalInfo.getFinal();
            String value="";
            // The text runs from startPos up to the character before finalPos-1. oldValue then
            // rebuilds tag, text and closing '@' so that the replace below cuts out the whole
            // section.
            if (startPos>=0 && finalPos>0) {
                value=sql.substring(startPos, finalPos-1);
            }

            String oldValue=command+value+"@";
            if (action==Action.REMOVE) {
                value="";
            }
            
            // String.replace removes every identical copy of the section at once. With Oracle,
            // "select 1 @ORACLE:from dual@" becomes "select 1 from dual". For any other database
            // it becomes "select 1 ".
            sql=sql.replace(oldValue, value);
            
            upperSql=sql.toUpperCase();
            // The loop repeats until no tag of this name remains.
            inLoop=upperSql.contains(command);
        }
        
        return sql;
    }

    private String removeDBCommands(String commandValue,String sql) {
        return processDBCommands(commandValue, sql, Action.REMOVE);
    }
    
    private String processDBCommand(String commandValue,String sql) {
        return processDBCommands(commandValue, sql, Action.NO_REMOVE);
    }
    
    private String removeOtherDBCommands(String sql) {
        if (dataBaseType!=Types.DataBase.Oracle) {
            sql=removeDBCommands("ORACLE",sql);
        }
        if (dataBaseType!=Types.DataBase.Postgres) {
            sql=removeDBCommands("POSTGRES",sql);
        }
        if (dataBaseType!=Types.DataBase.SqlServer) {
            sql=removeDBCommands("SQLSERVER",sql);
        }
        if (dataBaseType!=Types.DataBase.Firebird) {
            sql=removeDBCommands("FIREBIRD",sql);
        }
        if (dataBaseType!=Types.DataBase.MySql) {
            sql=removeDBCommands("MYSQL",sql);
        }
        if (dataBaseType!=Types.DataBase.Sqlite) {
            sql=removeDBCommands("SQLITE",sql);
        }
        return sql;
    }
    
    private String processDBCommands(String sql) {
        // Sections for every other database are removed before the configured one is unwrapped. If
        // the type matches none of the six checked here, every section is removed and none is
        // unwrapped.
        sql=removeOtherDBCommands(sql);
        if (dataBaseType==Types.DataBase.Oracle) {
            sql=processDBCommand("ORACLE",sql);
        }
        if (dataBaseType==Types.DataBase.Postgres) {
            sql=processDBCommand("POSTGRES",sql);
        }
        if (dataBaseType==Types.DataBase.SqlServer) {
            sql=processDBCommand("SQLSERVER",sql);
        }
        if (dataBaseType==Types.DataBase.Firebird) {
            sql=processDBCommand("FIREBIRD",sql);
        }
        if (dataBaseType==Types.DataBase.MySql) {
            sql=processDBCommand("MYSQL",sql);
        }
        if (dataBaseType==Types.DataBase.Sqlite) {
            sql=processDBCommand("SQLITE",sql);
        }
        return sql;
    }
    
    /**
     * Constroi um camodo de comando de filtro.
     * @param command
     * @param fieldName
     * @param value
     * @param fieldType
     * @return 
     */
    public static String buidCommand(Types.Command command, String fieldName, StringList value, Types.FieldType fieldType) {
        String commandValue="";
        
        Boolean quotedCharacters=false;
        if (fieldType==Types.FieldType.String) {
            quotedCharacters=true;
        }
        // Values are quoted only for String fields, so IN over 1 and 2 on an integer column gives
        // ID IN (1,2).
        String values=value.join(",",quotedCharacters);
        
        if (command==Types.Command.IN) {
            commandValue=fieldName+" IN ("+values+")";
        }else if (command==Types.Command.NOTIN) {
            commandValue=fieldName+" NOT IN ("+values+")";
        }
        
        // For an empty list, NOT IN turns into 1=1, which filters nothing. Any other command
        // compares against '' for strings or 0 otherwise. With values present, a command other
        // than IN or NOT IN returns an empty string.
        if ("".equals(values.trim())){
            if (command==Types.Command.NOTIN) {
                commandValue="1=1";
            }else if (fieldType==Types.FieldType.String) {
                commandValue=fieldName+"=''";
            }else{
                commandValue=fieldName+"=0";
            }
        }
        
        return commandValue;
    }
    
    /**
     * Define o operador de concatenacao conforme o banco de dados
     */
    private void buildValues() {
        this.concatOperator="||";
        if (dataBaseType==Types.DataBase.SqlServer) {
            concatOperator="+";
        }
    }

    public String getSQL() {
        return sql;
    }

    public void setSQL(String sql) {
        this.sql = sql;
    }
    
    /**
     * Processa os operadores de concatenacao
     * @param sql
     * @return 
     */
    private String processConcat(String sql) {
        // Both markers map to the same operator, so a template may use either, for example "a @||@
        // b" becomes "a + b" on SqlServer.
        sql=sql.replace("@||@", concatOperator);
        sql=sql.replace("@+@", concatOperator);
        return sql;
    }
}
