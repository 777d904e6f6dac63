/*
 * Holds one file path, which UrlAdapter shows by its last segment.
 */
package com.zx.alldown.ui.batchdown;

/** 列表中的一个文件 */
public class UrlBean {
    private String path;

    public UrlBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
