/*
 * Checked exception whose getMessage returns the constructor's message, kept in its own field.
 */
package br.framework.exceptions;

public class AnnotationNotFound extends Exception {

    private String msg;

    public AnnotationNotFound(String msg) {
        super(msg);
        this.msg = msg;
    }

    @Override
    public String getMessage() {
        return this.msg;
    }
}
