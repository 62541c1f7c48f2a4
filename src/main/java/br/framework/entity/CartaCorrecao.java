/*
 * Persistent entity bound through its TableAnnotation to table CartCorrec2 with prefix carc_, and
 * inheriting its persistence behaviour from EntityClass. Each column is held as a framework field
 * object (Description, Numeric, DateField or DateTime) rather than a plain Java value. Each getter
 * and setter just reads or replaces that reference. getMonth and setMonth are the only overrides
 * declared here.
 */
package br.framework.entity;

import br.framework.annotations.TableAnnotation;
import br.framework.classes.DataBase.EntityClass;
import br.framework.classes.DataBase.fields.DateField;
import br.framework.classes.DataBase.fields.DateTime;
import br.framework.classes.DataBase.fields.Description;
import br.framework.classes.DataBase.fields.Numeric;

import java.util.Date;

@TableAnnotation(tableName = "CartCorrec2", prefix = "carc_")
public class CartaCorrecao extends EntityClass {

    private Description mensagem;

    private Description transacao;

    private Description operacao;

    private Numeric sequencial;

    private Description status;

    /**
     * The date is kept as a DateField, while the time of day in hora is a Description held apart
     * from the combined dataHora DateTime.
     */
    private DateField data;

    private Description descErro;

    private Description hora;

    private Description teste;

    private Description teste2;

    private Description teste4;

    private DateTime dataHora;

    /**
     * The transacao argument is not read by this constructor body.
     */
    public CartaCorrecao(String transacao) {
    }

    public CartaCorrecao() {
    }

    public Description getMensagem() {
        return this.mensagem;
    }

    public void setMensagem(Description mensagem) {
        this.mensagem = mensagem;
    }

    public Description getTransacao() {
        return this.transacao;
    }

    public void setTransacao(Description transacao) {
        this.transacao = transacao;
    }

    public Description getOperacao() {
        return this.operacao;
    }

    public void setOperacao(Description operacao) {
        this.operacao = operacao;
    }

    public Numeric getSequencial() {
        return this.sequencial;
    }

    public void setSequencial(Numeric sequencial) {
        this.sequencial = sequencial;
    }

    public Description getStatus() {
        return this.status;
    }

    public void setStatus(Description status) {
        this.status = status;
    }

    public DateField getData() {
        return this.data;
    }

    public void setData(DateField data) {
        this.data = data;
    }

    public Description getDescErro() {
        return this.descErro;
    }

    public void setDescErro(Description descErro) {
        this.descErro = descErro;
    }

    public Description getHora() {
        return this.hora;
    }

    public void setHora(Description hora) {
        this.hora = hora;
    }

    /**
     * Returns a new Date of the current moment on each call rather than a stored month, since the
     * class declares no month field.
     */
    @Override
    public Date getMonth() {
        return new Date();
    }

    /**
     * The body is empty, so the passed date is discarded and getMonth keeps returning the current
     * moment.
     */
    @Override
    public void setMonth(Date Month) {

    }

    public Description getTeste() {
        return this.teste;
    }

    public void setTeste(Description teste) {
        this.teste = teste;
    }

    public DateTime getDataHora() {
        return this.dataHora;
    }

    public void setDataHora(DateTime dataHora) {
        this.dataHora = dataHora;
    }

    public Description getTeste2() {
        return this.teste2;
    }

    public void setTeste2(Description teste2) {
        this.teste2 = teste2;
    }

    public Description getTeste4() {
        return this.teste4;
    }

    public void setTeste4(Description teste4) {
        this.teste4 = teste4;
    }

}
