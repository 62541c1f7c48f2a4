/*
 * Runs FrmPrincipal.main twice against a PostgreSQL database reached over plain JDBC. It checks
 * that the first run builds both tables and their dictionary rows. It also checks that the second
 * run restores a column and its dictionary row after both were removed, without duplicating
 * anything else.
 */
package visao.Principal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class FrmPrincipalTest {

    /**
     * The host, port, user and password come from JVM system properties; the database name is
     * fixed.
     */
    private static Connection open() throws SQLException {
        return DriverManager.getConnection("jdbc:postgresql://" + System.getProperty("postgres.host") + ":"
                + System.getProperty("postgres.port") + "/teste_framework",
                System.getProperty("postgres.user"), System.getProperty("postgres.password"));
    }

    private static long count(Statement st, String sql) throws SQLException {
        try (ResultSet res = st.executeQuery(sql)) {
            res.next();
            return res.getLong(1);
        }
    }

    @Test
    void mainBuildsTheSchemaOnceAndAddsAMissingColumn() throws SQLException {
        try (Connection con = open(); Statement st = con.createStatement()) {
            // Dropping both tables makes the first main call build the schema from nothing.
            st.execute("DROP TABLE IF EXISTS tableDictionary, CartCorrec2");

            FrmPrincipal.main(new String[0]);
            assertEquals(18, count(st, "SELECT count(*) FROM tableDictionary WHERE tdic_TableName = 'tabledictionary'"));
            assertEquals(12, count(st, "SELECT count(*) FROM tableDictionary WHERE tdic_TableName = 'cartcorrec2'"));
            // PostgreSQL folds unquoted names to lowercase, so CartCorrec2 is listed as
            // 'cartcorrec2'.
            assertEquals(12, count(st, "SELECT count(*) FROM information_schema.columns WHERE table_name = 'cartcorrec2'"));

            // The column is removed from both the table and the dictionary, so the next main run
            // has to recreate both.
            st.execute("ALTER TABLE CartCorrec2 DROP COLUMN carc_teste4");
            st.execute("DELETE FROM tableDictionary WHERE tdic_FieldName = 'carc_teste4'");
            FrmPrincipal.main(new String[0]);
            // The total returns to 30 (18 + 12), with exactly one row for the restored column and
            // 12 table columns again.
            assertEquals(30, count(st, "SELECT count(*) FROM tableDictionary"));
            assertEquals(1, count(st, "SELECT count(*) FROM tableDictionary WHERE tdic_FieldName = 'carc_teste4'"));
            assertEquals(12, count(st, "SELECT count(*) FROM information_schema.columns WHERE table_name = 'cartcorrec2'"));
        }
    }
}
