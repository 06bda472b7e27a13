/*
 * Read-only board record of an id and a name; with no setters, only reflection can fill them.
 */
package com.albevia.allresults.model;

public class Board {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
