package com.obrimex.faceswap.CommonUtils;

/**
 * One saved picture: its path, its title and the number its file name ends with.
 */
public class ListModel {

    private final String uriPath;
    private final String title;
    private final long titleNo;

    public ListModel(String uriPath, String title, long titleNo) {
        this.uriPath = uriPath;
        this.title = title;
        this.titleNo = titleNo;
    }

    public String getUriPath() {
        return uriPath;
    }

    public long getTitleNo() {
        return titleNo;
    }
}
