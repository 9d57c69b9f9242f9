package com.qihoo.wargame.uimodule.comment;

/**
 * One report reason of the report screen; reportMsg is also the text sent.
 */
public class CommentReportBean {
    public String reportMsg;
    public boolean isSelected = false;

    public CommentReportBean(String reportMsg) {
        this.reportMsg = reportMsg;
    }
}
