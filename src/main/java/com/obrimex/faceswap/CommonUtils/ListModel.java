package com.obrimex.faceswap.CommonUtils;

/**
 * One saved picture: its path and the number its file name ends with; the title is not kept.
 */
public class ListModel {

    private final String uriPath;
    private final long titleNo;

    public ListModel(String uriPath, String title, long titleNo) {
        this.uriPath = uriPath;
        this.titleNo = titleNo;
    }

    public String getUriPath() {
        return uriPath;
    }

    public long getTitleNo() {
        return titleNo;
    }
}
