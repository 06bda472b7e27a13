package com.albevia.allresults.model;

public class DataRequestForResult {

    private String tag;
    private String label;
    private String courseId;
    private String provinceId;
    private String boardId;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setLabel(String label) {
        this.label = label;
    }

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
