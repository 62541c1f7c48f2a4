/*
 * Checked exception that keeps its message in a field and returns it from getMessage.
 */
package br.framework.exceptions;

public class CreateTableException extends Exception {

    private String msg;

    public CreateTableException(String msg) {

        super(msg);
        this.msg = msg;
    }

    @Override
    public String getMessage() {

        return this.msg;
    }

}
