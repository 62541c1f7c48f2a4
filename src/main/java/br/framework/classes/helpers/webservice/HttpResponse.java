/*
 * Carries the result of one HTTP call as three values: the status code, the body held in a
 * MemoryStream and an error text. All three are given to the constructor, and no method here
 * changes them afterwards.
 */
package br.framework.classes.helpers.webservice;

import br.framework.classes.helpers.MemoryStream;

/**
 * The answer of HttpConnection.connect: the status code, the body and the error text.
 */
public class HttpResponse {

    private Integer statusCode;

    private MemoryStream document;

    private String errorMessage;

    public HttpResponse(Integer statusCode, MemoryStream document, String errorMessage) {
        this.statusCode = statusCode;
        this.document = document;
        this.errorMessage = errorMessage;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public MemoryStream getDocument() {
        return document;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
