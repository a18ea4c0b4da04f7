/*
 * Plain holder tying a message id and category to a file path; fields are public, and the
 * constructor stores its arguments unchecked.
 */
package com.raltalix.qsapp.chat.ui;

public class UIDownloadDescription {
    public String msgUuid;
    //下载文件的类型
    public int category;
    public String filePath;

    public UIDownloadDescription() {

    }

    public UIDownloadDescription(String msgUuid, int category, String filePath) {
        this.msgUuid = msgUuid;
        this.category = category;
        this.filePath = filePath;
    }
}
