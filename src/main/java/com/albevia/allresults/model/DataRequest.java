/*
 * Tag and label sent with the course request; both are write-only and set by MainActivity.
 */
package com.albevia.allresults.model;

public class DataRequest {

    private String tag;
    private String label;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
