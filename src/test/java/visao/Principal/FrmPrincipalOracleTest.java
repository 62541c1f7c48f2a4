/*
 * Runs FrmPrincipal.execute and ScriptDDL against OracleConnection instances and checks the
 * resulting schema with counting queries. Each test opens a connection under its own service name.
 */
package visao.Principal;

import static org.junit.jupiter.api.Assertions.*;

import br.framework.classes.DataBase.Oracle.OracleConnection;
import br.framework.classes.DataBase.Oracle.OracleConnectionTest;
import br.framework.classes.DataBase.SequenceProperties;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import org.junit.jupiter.api.Test;

/** FrmPrincipal.execute and ScriptDDL given an OracleConnection over the stand-in standin.OracleStandIn. */
class FrmPrincipalOracleTest {

    private static OracleConnection connection(String service) {
        return new OracleConnection(OracleConnectionTest.properties(service));
    }

    /**
     * Reads the first column of the first row, which fits the single-row count(*) queries below.
     */
    private static long count(OracleConnection connection, String sql) throws SQLException {
        ResultSet res = connection.queryFactory(sql);
        res.next();
        return res.getLong(1);
    }

    /** execute registers 46 sequences. */
    @Test
    void executeBuildsTheSchemaAndItsSequencesOnce() throws Exception {
        OracleConnection connection = connection("ora_frm");
        // Running execute twice checks that the counts below match those of a single run.
        FrmPrincipal.execute(connection);
        FrmPrincipal.execute(connection);
        assertEquals(List.of("cartcorrec2", "tabledictionary"), connection.getTableNames());
        // These 30 dictionary rows are 18 for tabledictionary plus 12 for cartcorrec2, the same
        // split FrmPrincipalTest checks.
        assertEquals(30, count(connection, "SELECT count(*) FROM tableDictionary"));
        // A column typed 'Unknown' would mean a column type that was not mapped; none may remain.
        assertEquals(0, count(connection, "SELECT count(*) FROM tableDictionary WHERE tdic_DataType = 'Unknown'"));
        // With '\' declared as the LIKE escape, "\_" matches a literal underscore rather than any
        // single character.
        assertEquals(46, count(connection, "SELECT count(*) FROM user_sequences WHERE sequence_name LIKE 'SEQ\\_%\\_CODIGO' ESCAPE '\\'"));
        // The first value drawn after both runs is still 0.
        assertEquals(0L, connection.getNextSequenceValue(new SequenceProperties("seq_hipr_codigo", 0, 1)));
        connection.close();
    }

    @Test
    void scriptDDLBuildsTheSchemaWithoutSequences() throws Exception {
        OracleConnection connection = connection("ora_script");
        new ScriptDDL(connection).execute();
        assertEquals(List.of("cartcorrec2", "tabledictionary"), connection.getTableNames());
        assertEquals(12, count(connection, "SELECT count(*) FROM tableDictionary WHERE tdic_TableName = 'cartcorrec2'"));
        // ScriptDDL creates the tables and their dictionary rows, but no sequence of any name.
        assertEquals(0, count(connection, "SELECT count(*) FROM user_sequences"));
        connection.close();
    }
}
