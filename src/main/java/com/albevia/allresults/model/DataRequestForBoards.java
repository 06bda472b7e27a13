/*
 * Holds four write-only string fields. It does not extend DataRequest, so it carries no tag or
 * label. Its ids are strings here, while Board and Province expose theirs as ints.
 */
package com.albevia.allresults.model;

public class DataRequestForBoards {

    private String invokerId;
    private String signature;
    private String courseId;
    private String provinceId;

    public void setInvokerId(String invokerId) {
        this.invokerId = invokerId;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }
}
