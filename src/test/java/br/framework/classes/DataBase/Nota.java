/*
 * Defines a test entity mapped to table nota, with a number, a text and a monetary column. It also
 * holds a shared routine that other database tests call for a full insert, update and delete round
 * trip with values written into the SQL text. The routine takes any connection with its DDL
 * executer and creates the table. It then commits each step through one reused Transaction and
 * reads the rows back with EntityManager.
 */
package br.framework.classes.DataBase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.framework.annotations.TableAnnotation;
import br.framework.classes.DataBase.fields.Description;
import br.framework.classes.DataBase.fields.Monetary;
import br.framework.classes.DataBase.fields.Numeric;
import br.framework.classes.helpers.Types;
import br.framework.interfaces.ICommandDDLExecuter;
import br.framework.interfaces.IConnection;
import java.math.BigDecimal;

/**
 * Test entity without date or binary fields, whose values the stand-ins take written into the SQL
 * text (escape processing), and the round trip the Oracle and SQL Server tests run with it.
 */
@TableAnnotation(tableName = "nota", prefix = "nota_")
public class Nota extends EntityClass {

    private Numeric numero;
    private Description texto;
    private Monetary valor;

    public Numeric getNumero() { return numero; }
    public void setNumero(Numeric numero) { this.numero = numero; }
    public Description getTexto() { return texto; }
    public void setTexto(Description texto) { this.texto = texto; }
    public Monetary getValor() { return valor; }
    public void setValor(Monetary valor) { this.valor = valor; }

    /** Insert, update of one field and delete with new Transaction(connection, true). */
    public static void saveWithValuesInTheSql(IConnection connection, ICommandDDLExecuter script) throws Exception {
        // The table is created before the first save. The routine expects no nota rows beforehand,
        // since it reads back the first row of an unfiltered query.
        script.addTable(new TableProperties(new Nota()));
        script.run(true);
        Transaction transaction = new Transaction(connection, true);
        Nota nota = new Nota();
        nota.getNumero().setValue(1);
        // The apostrophe checks that text written into the SQL is quoted correctly.
        nota.getTexto().setValue("it's");
        nota.getValor().setValue(new BigDecimal("2.5"));
        transaction.addEntity(nota);
        assertTrue(transaction.commit());
        // This update sets only the text, so the read below expects the value 2.5 from the insert
        // to remain.
        Nota update = new Nota();
        update.setOperation(Types.Operations.Update);
        update.setCondition("nota_Numero = 1");
        update.getTexto().setValue("changed");
        transaction.addEntity(update);
        assertTrue(transaction.commit());
        Nota read = (Nota) new EntityManager(connection).query(new Nota()).get(0);
        assertEquals("changed", read.getTexto().getValue());
        assertEquals(0, new BigDecimal("2.5").compareTo(read.getValor().getValue()));
        Nota delete = new Nota();
        delete.setOperation(Types.Operations.Delete);
        delete.setCondition("nota_Numero = 1");
        transaction.addEntity(delete);
        assertTrue(transaction.commit());
        // After the delete, an unfiltered query must return no rows.
        assertEquals(0, new EntityManager(connection).query(new Nota()).size());
    }
}
