package com.sankuai.xm.im.download2;

/**
 * What a download belongs to: the message (msgUuid, category 1 one-to-one or 2 group) and the
 * file to write (filePath; empty for the default place).
 */
public class IDownloadDescription {
    public String msgUuid;
    public int category;
    public String filePath;
}
