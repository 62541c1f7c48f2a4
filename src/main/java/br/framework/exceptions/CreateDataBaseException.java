/*
 * Checked exception that stores the constructor's message in a field and returns it from
 * getMessage.
 */
package br.framework.exceptions;

public class CreateDataBaseException extends Exception {

    private String msg;

    public CreateDataBaseException(String msg) {

        super(msg);
        this.msg = msg;
    }

    @Override
    public String getMessage() {

        return this.msg;
    }

}
