/*
 * Sets up a database connection and runs the framework's DDL executer on it. main splits a sample
 * string with StringList and drops empty entries. It then gets a Postgres connection from
 * getConnection and passes it to ScriptDDL, which connects and runs the DDL. getConnection fills a
 * DataBaseProperties for Oracle or Postgres; the Postgres host, user, password and port can be
 * overridden with system properties. The static execute follows the same connect-and-run path but
 * registers a fixed list of sequences on the executer before calling run.
 */
package visao.Principal;

import br.framework.classes.DataBase.DataBaseProperties;
import br.framework.classes.DataBase.Oracle.OracleCommandDDLExecuter;
import br.framework.classes.DataBase.Oracle.OracleConnection;
import br.framework.classes.DataBase.PostgreSQL.PostgresCommandDDLExecuter;
import br.framework.classes.DataBase.PostgreSQL.PostgresConnection;
import br.framework.classes.DataBase.SequenceProperties;
import br.framework.classes.helpers.StringList;
import br.framework.classes.helpers.Types;
import br.framework.interfaces.ICommandDDLExecuter;
import br.framework.interfaces.IConnection;

import java.sql.SQLException;

@SuppressWarnings("unused")
public class FrmPrincipal {

	//-------------------------------------------------------------------------
	private static IConnection getConnection(Types.DataBase banco) {
		// Both locals stay null until a branch matches, and the null connection is what the method
		// returns for an unmatched type.
		DataBaseProperties Properties = null;
		IConnection Conn = null;

		// Only the Oracle and Postgres values of Types.DataBase produce a connection; each branch
		// builds its own properties and connection and returns at once.
		if (banco == Types.DataBase.Oracle) {
			// ORACLE 
			Properties = new DataBaseProperties("erp", "SQL_ASCII", "en_US.UTF-8", "en_US.UTF-8", "");
			Properties.setDriverName("oracle.jdbc.OracleDriver");
			Properties.setHostAdress("192.168.2.31");
			Properties.setUserName("test");
			Properties.setPassword("<password>");
			Properties.setServiceName("orcl");
			Properties.setPort(1521);
			Properties.setClientEncoding("ISO88591");

			Conn = new OracleConnection(Properties);

			return Conn;
		} else if (banco == Types.DataBase.Postgres) {

			// PostgresSql
			Properties = new DataBaseProperties("teste_framework", "SQL_ASCII", "en_US.UTF-8", "en_US.UTF-8", "LATIN1");
			Properties.setDriverName("org.postgresql.Driver");
			// Each System.getProperty call falls back to its default when the property is absent,
			// so starting with -Dpostgres.port=5433 replaces the port 5432 while the other values
			// keep their defaults.
			Properties.setHostAdress(System.getProperty("postgres.host", "192.168.2.1"));
			Properties.setUserName(System.getProperty("postgres.user", "erp"));
			Properties.setPassword(System.getProperty("postgres.password", "<password>"));
			// Integer.valueOf throws NumberFormatException for a non-numeric postgres.port, and
			// main's catch block reports it.
			Properties.setPort(Integer.valueOf(System.getProperty("postgres.port", "5432")));
			Properties.setClientEncoding("ISO88591");

			Conn = new PostgresConnection(Properties);

			return Conn;
		}

		// Reached for any database type other than Oracle or Postgres, so callers get null there.
		return null;
	}
	public static void main(String[] args) {
		try {
			// Splitting on ";" can leave an empty entry between the two adjacent separators.
			String text = "ABC;EAD;;SAD";

			// text contains a doubled separator, so splitting can yield an empty entry, which
			// removeAll("") discards.
			StringList list = new StringList(text, ";");
			list.removeAll("");
			// conecta no banco de dados
			IConnection Conn = getConnection(Types.DataBase.Postgres);

			// executa a classe
			ScriptDDL scriptDDL = new ScriptDDL(Conn);
			// Connecting, building the executer and running it all happen inside this call; any
			// exception ends in the catch below.
			scriptDDL.execute();

		} catch (Exception e) {
			// Prints the exception's text and then its full stack trace.
			System.out.print("Exception:" + e);
			e.printStackTrace();
		}
	}
	//-------------------------------------------------------------------------
	public static void execute(IConnection connection) throws SQLException, ClassNotFoundException {
		// When connect returns false the method does nothing and raises no error.
		if (connection.connect()) {
			ICommandDDLExecuter script = null;

			// The cast needs the connection's runtime class to match the type it reports,
			// otherwise a ClassCastException is thrown before any DDL runs.
			if (connection.getDataBaseType() == Types.DataBase.Postgres) {
				script = new PostgresCommandDDLExecuter((PostgresConnection) connection, "br.framework.entity");
			} else
			if (connection.getDataBaseType() == Types.DataBase.Oracle) {
				script = new OracleCommandDDLExecuter((OracleConnection) connection, "br.framework.entity");
			}

			// script stays null when the type is neither Postgres nor Oracle, and then no sequence
			// is added and nothing runs.
			if (script != null) {
				// Every sequence is built from a name plus the arguments 0 and 1. All of them are
				// added before run, so run already has the full list when it starts.
				SequenceProperties seq = new SequenceProperties("seq_carg_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_agta_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_aude_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_cata_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_esta_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_conf_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_codb_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_chkl_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_coie_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_dpto_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_disp_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_dcto_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_empr_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_emai_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_erre_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_even_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_etap_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_gusu_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_grop_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_grusa_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_imgp_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_impr_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_itli_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_ichl_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_list_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_logd_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_mens_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_noti_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_opsi_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_tpno_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_praz_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_prod_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_prun_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_somo_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_stat_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_tare_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_tarp_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_tpta_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_tili_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_unid_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_usua_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_usut_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_chmv_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_ichm_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_rot_codigo", 0, 1);
				script.addSequence(seq);

				seq = new SequenceProperties("seq_hipr_codigo", 0, 1);
				script.addSequence(seq);

				try {
					// Exceptions thrown by run reach the caller as an SQLException, like those
					// from connecting or building the executer.
					script.run(Boolean.TRUE);
				} catch (Exception e) {
					// The original exception is kept as the cause of the SQLException.
					throw new SQLException(e);
				}
			}
		}
	}

}
