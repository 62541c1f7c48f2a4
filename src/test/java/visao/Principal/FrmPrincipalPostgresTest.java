/*
 * Checks against a PostgreSQL database that FrmPrincipal.execute, run twice on one connection,
 * creates each seq_*_codigo sequence only once. It first drops any such sequences left by earlier
 * runs. A second connection then confirms that the sequences are visible outside the session that
 * created them.
 */
package visao.Principal;

import static org.junit.jupiter.api.Assertions.*;

import br.framework.TestDataBases;
import br.framework.classes.DataBase.PostgreSQL.PostgresConnection;
import br.framework.classes.DataBase.SequenceProperties;
import java.sql.ResultSet;
import org.junit.jupiter.api.Test;

class FrmPrincipalPostgresTest {

    private static long count(PostgresConnection con, String sql) throws Exception {
        ResultSet res = con.queryFactory(sql);
        res.next();
        return res.getLong(1);
    }

    @Test
    void executeBuildsTheSchemaAndEachOfItsSequencesOnce() throws Exception {
        // Backslash is PostgreSQL's default LIKE escape, so "\_" matches a literal underscore.
        String sequences = "SELECT count(*) FROM pg_class WHERE relkind='S' AND relname LIKE 'seq\\_%\\_codigo'";
        PostgresConnection con = new PostgresConnection(TestDataBases.postgres("teste_framework"));
        con.connect();
        // Dropping every matching sequence first makes the count start at 0, so 46 later counts
        // only what execute created.
        ResultSet old = con.queryFactory("SELECT relname FROM pg_class WHERE relkind='S' AND relname LIKE 'seq\\_%\\_codigo'");
        while (old.next()) {
            assertTrue(con.executeDDLCommand("DROP SEQUENCE " + old.getString(1)));
        }
        assertEquals(0, count(con, sequences));

        FrmPrincipal.execute(con);
        FrmPrincipal.execute(con);
        // FrmPrincipal registers 46 sequences.
        assertEquals(46, count(con, sequences));
        assertEquals(12, count(con, "SELECT count(*) FROM tableDictionary WHERE tdic_TableName='cartcorrec2'"));
        // The first draw returns 0 even though execute ran twice.
        assertEquals(0L, con.getNextSequenceValue(new SequenceProperties("seq_hipr_codigo", 0, 1)));

        // A separate session seeing all 46 shows that the sequences persist beyond the connection
        // that created them.
        PostgresConnection other = new PostgresConnection(TestDataBases.postgres("teste_framework"));
        other.connect();
        assertEquals(46, count(other, sequences));
        other.close();
        con.close();
    }
}
