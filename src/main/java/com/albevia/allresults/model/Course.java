/*
 * A course's id and name, filled by Gson from the course-list reply.
 */
package com.albevia.allresults.model;

public class Course {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
