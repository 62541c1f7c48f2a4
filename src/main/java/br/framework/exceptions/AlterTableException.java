/*
 * Checked exception that keeps its message in its own field and returns it from getMessage.
 */
package br.framework.exceptions;

public class AlterTableException extends Exception {

    private String msg;

    public AlterTableException(String msg) {

        super(msg);
        this.msg = msg;
    }

    @Override
    public String getMessage() {

        return this.msg;
    }

}
