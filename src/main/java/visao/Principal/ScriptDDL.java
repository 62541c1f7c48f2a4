/*
 * Holds a connection and, when execute is called, connects and runs the Postgres or Oracle DDL
 * executer on the br.framework.entity package, passing Boolean.TRUE to run.
 */
package visao.Principal;

import br.framework.classes.DataBase.Oracle.OracleCommandDDLExecuter;
import br.framework.classes.DataBase.Oracle.OracleConnection;
import br.framework.classes.DataBase.PostgreSQL.PostgresCommandDDLExecuter;
import br.framework.classes.DataBase.PostgreSQL.PostgresConnection;
import br.framework.classes.helpers.Types;
import br.framework.interfaces.ICommandDDLExecuter;
import br.framework.interfaces.IConnection;

import java.sql.SQLException;

public class ScriptDDL {

	/**
	 * Set once by the constructor and read only by execute.
	 */
	private IConnection connection;

	public ScriptDDL(IConnection Conn) {
		connection = Conn;
	}

	//---------------------------------------------------------------------------------------
	public void execute() throws SQLException, ClassNotFoundException {
		// When connect returns false nothing runs and no error is raised.
		if (connection.connect()) {
			ICommandDDLExecuter script = null;

			if (connection.getDataBaseType() == Types.DataBase.Postgres) {
				script = new PostgresCommandDDLExecuter((PostgresConnection) connection, "br.framework.entity");
			}

			// The two checks are separate ifs, but a connection reports one type, so at most one
			// of them assigns script.
			if (connection.getDataBaseType() == Types.DataBase.Oracle) {
				script = new OracleCommandDDLExecuter((OracleConnection) connection, "br.framework.entity");
			}

			if (script != null) {
				// Failures inside run reach the caller as an SQLException.
				try {
					script.run(Boolean.TRUE);
				} catch (Exception ex) {
					// Keeps the original exception as the cause.
					throw new SQLException(ex);
				}
			}
		}
	}
}
