/*
 * Checked exception that stores the constructor's message in a field and returns it from
 * getMessage.
 */
package br.framework.exceptions;

public class IndexOutOfRangeException extends Exception {

    private String msg;

    public IndexOutOfRangeException(String msg) {
        super(msg);
        this.msg = msg;
    }

    @Override
    public String getMessage() {
        return this.msg;
    }

}
