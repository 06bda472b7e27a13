/*
 * Read-only status, the address of the result page and a result type code, all exposed through
 * getters.
 */
package com.albevia.allresults.model;

public class ResultResponse {

    private String status;
    private String resultUrl;
    /** 1 for the annual result, 2 for the supply one. */
    private int resultType;

    public String getStatus() {
        return status;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public int getResultType() {
        return resultType;
    }
}
