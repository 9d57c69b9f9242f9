package com.qihoo.qpush.report;

/**
 * The two servers QHConfig.setReportServer points the statistics at.
 */
public class ReportServerAddress {
    public String reportServer;
    public String akServer;
}
