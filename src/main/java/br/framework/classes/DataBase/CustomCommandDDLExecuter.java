/*
 * Implements the DDL executer contract where each interface method except createIndex(String,
 * String, String) throws UnsupportedOperationException. The working code goes through the public
 * connection field. getMetada builds a field collection for a table in two passes: first names,
 * nullability, precision and scale from JDBC metadata of a query that returns no rows, then type,
 * nullability, precision and scale overwritten from matching tableDictionary rows. createIndex
 * runs a CREATE INDEX statement only when the connection reports no index of that name.
 */
package br.framework.classes.DataBase;

import br.framework.classes.DataBase.PostgreSQL.PostgresCommandDDLExecuter;
import br.framework.classes.helpers.StringList;
import br.framework.classes.helpers.Types;
import br.framework.exceptions.CreateIndexException;
import br.framework.exceptions.TableNotFound;
import br.framework.interfaces.ICommandDDLExecuter;
import br.framework.interfaces.IConnection;

import java.io.Serializable;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CustomCommandDDLExecuter implements ICommandDDLExecuter, Serializable {
    public StringList sql;
    /**
     * Must be assigned before getMetada or createIndex runs, since both call it directly and
     * nothing here sets it.
     */
    public IConnection connection;

/*adiciona uma tabela a ser criado*/
    @Override
    public void addTable(TableProperties tableProp) {
        throw new UnsupportedOperationException("Método addTable não implementado");
    }

/*adiciona um campo a ser criado*/
    @Override
    public void addField(EntityField fieldProp) throws TableNotFound {
        throw new UnsupportedOperationException("Método addField não implementado");
    }

/*adiciona o comando para se criar um índice*/
    @Override
    public void createIndex(EntityField fieldProp, String indexName, Boolean unique) {
        throw new UnsupportedOperationException("Método createIndex não implementado");
    }

/*adiciona o comando para se criar uma sequencia*/
    @Override
    public void addSequence(SequenceProperties sequenceProperties) {
        throw new UnsupportedOperationException("Método addSequence não implementado");
    }

/*deleta uma sequencia*/
    @Override
    public void dropSequence(String sequenceName) {
        throw new UnsupportedOperationException("Método dropSequence não implementado");
    }

	/*adiciona uma view para ser criada*/

    @Override
    public void addView(ViewProperties viewProp) {
        throw new UnsupportedOperationException("Método addView não implementado");
    }

/*deleta uma view*/
    @Override
    public void dropView(String viewName) {
        throw new UnsupportedOperationException("Método dropView não implementado");
    }

/*cria um usuário*/
    @Override
    public Boolean createUser(String userName, String password) {
        throw new UnsupportedOperationException("Método createUser não implementado");
    }

/*deleta um usuário*/
    @Override
    public Boolean dropUser(String userName) {
        throw new UnsupportedOperationException("Método dropUser não implementado");
    }

/*altera a senha de um usuário*/
    @Override
    public Boolean alterPassword(String userName, String newPassword) {
        throw new UnsupportedOperationException("Método alterPassword não implementado");
    }

/*Adiciona um comando no sql específico para o servidor*/
    @Override
    public void addCustomCommand(String command) {
        throw new UnsupportedOperationException("Método addCustomCommand não implementado");
    }

/*executa os comandos acumualados na propriedade SQL*/
    @Override
    public void run(Boolean keepIndexes) throws Exception {
        throw new UnsupportedOperationException("Método run não implementado");
    }

/*retorna a metadado com todos os campos da tabela em questão*/
    protected FieldCollection getMetada(TableProperties tableProp) throws SQLException, InstantiationException, IllegalAccessException {
        // One EntityField per column is created here; the dictionary pass later updates these same
        // objects rather than making new ones.
        FieldCollection fields = new FieldCollection();
        String tableName = tableProp.getTableName();
        // The 1=2 predicate matches no rows, so the query yields column metadata without reading
        // any data.
        String sql = "SELECT * FROM " + tableName + " WHERE 1=2";
        java.sql.ResultSet res = this.connection.queryFactory(sql);
        try {

            ResultSetMetaData metaData = res.getMetaData();
            // JDBC column indexes start at 1, hence the inclusive upper bound.
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                String fieldName = metaData.getColumnName(i);
                EntityField field = new EntityField();
                field.setFieldName(fieldName);
                // Only columnNoNulls marks a field not-null; columnNullableUnknown is treated as
                // nullable.
                field.setNotNull(metaData.isNullable(i) == ResultSetMetaData.columnNoNulls);
                field.setPrecision(metaData.getPrecision(i));
                field.setScale(metaData.getScale(i));
                // Unknown remains the type of any column with no matching tableDictionary row.
                field.setDataType(Types.FieldType.Unknown);
                fields.add(field);
            }
        } catch (SQLException e) {
            // A metadata failure is logged and not rethrown, so the dictionary pass still runs
            // over whatever fields were gathered.
            Logger.getLogger(PostgresCommandDDLExecuter.class.getName()).log(Level.SEVERE, null, e);
        } finally {
            res.close();
        }

        // Both sides are lowercased, so a table passed as Orders matches a row storing ORDERS;
        // castAsString supplies the literal form the connection uses.
        sql = "SELECT * FROM tableDictionary WHERE lower(tdic_tableName)=" + this.connection.castAsString(tableName.toLowerCase());
        res = this.connection.queryFactory(sql);
        try {


            while (res.next()) {
                String fieldName = res.getString("tdic_fieldName");
                String typeName = res.getString("tdic_DataType");
                // getInt yields 0 for SQL NULL, so a null tdic_Nullable counts as not-null and
                // null precision or scale become 0.
                Integer precision = res.getInt("tdic_Precision");
                Integer scale = res.getInt("tdic_Scale");
                Boolean notNull = res.getInt("tdic_Nullable") == 0;
                // Dictionary rows naming a column the query did not return are skipped.
                EntityField field = fields.getByName(fieldName);
                if (field != null) {
                    field.setFieldName(fieldName);
                    field.setNotNull(notNull);
                    field.setPrecision(precision);
                    field.setScale(scale);

                    // valueOf needs the exact enum constant name; other text throws
                    // IllegalArgumentException, which the SQLException handler does not catch, so
                    // it propagates after res is closed.
                    Types.FieldType fieldType = Types.FieldType.valueOf(typeName);
                    field.setDataType(fieldType);
                    fields.add(field);
                }
            }
        } catch (SQLException e) {
            Logger.getLogger(PostgresCommandDDLExecuter.class.getName()).log(Level.SEVERE, null, e);
            // On a dictionary read failure the partly updated collection is returned: earlier rows
            // applied, later fields keeping their metadata values.
            return fields;
        } finally {
            res.close();
        }
        return fields;
    }

    @Override
    public void createIndex(String indexName, String tableName, String fields) throws CreateIndexException {
        // An existing index of that name makes the call do nothing, so a repeated call creates no
        // second index.
        if (!connection.hasIndex(indexName)) {
            StringList command = new StringList();
            // E.g. idx_a, orders and "a, b" give CREATE INDEX idx_a ON orders(a, b); fields is
            // inserted exactly as written.
            String sqlCommand = "CREATE INDEX " + indexName + " ON " + tableName + "(" + fields + ")";
            command.add(sqlCommand);
            // A false result from executeCommands becomes CreateIndexException carrying the index
            // name.
            if (!this.connection.executeCommands(command)) {
                throw new CreateIndexException("Erro ao criar o índice " + indexName);
            }
        }
    }

}
