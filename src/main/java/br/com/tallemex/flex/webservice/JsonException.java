/*
 * Checked exception that carries only a message string for JSON handling.
 */
package br.com.tallemex.flex.webservice;

public class JsonException extends Exception{
    private static final long serialVersionUID = 1L;

    public JsonException(String message) {
        super(message);
    }
}
