/*
 * Course-list reply body filled by Gson; MainActivity reads only the courses list, never status.
 */
package com.albevia.allresults.model;

import java.util.List;

public class CourseResponse {

    private String status;
    private List<Course> courses;

    public String getStatus() {
        return status;
    }

    public List<Course> getCourses() {
        return courses;
    }
}
