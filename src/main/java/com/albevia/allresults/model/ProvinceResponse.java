/*
 * Read-only pair of a status string and a list of provinces, exposed through getters only.
 */
package com.albevia.allresults.model;

import java.util.List;

public class ProvinceResponse {

    private String status;
    private List<Province> provinces;

    public String getStatus() {
        return status;
    }

    public List<Province> getProvinces() {
        return provinces;
    }
}
