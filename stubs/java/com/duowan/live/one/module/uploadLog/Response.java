// Stand-in for the live-streaming SDK's log upload answers, read from the log server's JSON.
package com.duowan.live.one.module.uploadLog;

import java.util.List;

public class Response {
    public static class LogUploadRsp {
        private String result;
        private String url;
        private String description;

        public String getResult() {
            return result;
        }

        public String getUrl() {
            return url;
        }

        public String getDescription() {
            return description;
        }
    }

    public static class LogUploadRangeRsp {
        private String status;
        private Metadata metadata;
        private List<String> range;

        public String getStatus() {
            return status;
        }

        public Metadata getMetadata() {
            return metadata;
        }

        public List<String> getRange() {
            return range;
        }
    }

    public static class Metadata {
        private String md5;

        public String getMd5() {
            return md5;
        }
    }
}
