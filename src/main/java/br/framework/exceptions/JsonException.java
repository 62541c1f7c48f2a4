/*
 * Checked exception that only passes its message to Exception, with serialVersionUID fixed at 1L.
 */
package br.framework.exceptions;

public class JsonException extends Exception {

    private static final long serialVersionUID = 1L;

    public JsonException(String message) {
        super(message);
    }

}
