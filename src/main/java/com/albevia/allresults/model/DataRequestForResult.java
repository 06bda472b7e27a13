/*
 * Extends DataRequest, so it carries the tag and label fields as well as string course, province
 * and board ids, all write-only.
 */
package com.albevia.allresults.model;

public class DataRequestForResult extends DataRequest {

    private String courseId;
    private String provinceId;
    private String boardId;

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }
}
