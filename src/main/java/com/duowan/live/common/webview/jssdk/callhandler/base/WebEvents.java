/*
 * Plain event objects the web bridge builds from page calls: a share request, a URL to open, a
 * privilege item action and a quit notice. They only carry values; none has behaviour beyond
 * getters and a readable toString.
 */
package com.duowan.live.common.webview.jssdk.callhandler.base;

public interface WebEvents {

    /**
     * Fields are public and mutable, so a receiver may change the share values before using them.
     */
    class ShareToEvent {
        public String platform;
        public String title;
        public String content;
        public String shareUrl;
        public String imageUrl;

        //是否需要请求分享链接
        public boolean needRequestShareUrl;

        public ShareToEvent(String platform, String title, String content, String shareUrl, String imageUrl, boolean needRequestShareUrl) {
            this.platform = platform;
            this.title = title;
            this.content = content;
            this.shareUrl = shareUrl;
            this.imageUrl = imageUrl;
            this.needRequestShareUrl = needRequestShareUrl;
        }
    }

    class OpenUrl {
        public OpenUrl(String url) {
            this.url = url;
        }

        public String url;
    }

    /**
     * Every value, including the coin amount and level, is held as a string as given, with no
     * parsing or checks.
     */
    class OnShowPrivileges {
        public OnShowPrivileges(String action, String needYYCoin, String nobleLevel, String nobleName) {
            this.action = action;
            this.needYYCoin = needYYCoin;
            this.nobleLevel = nobleLevel;
            this.nobleName = nobleName;
        }

        // 响应的 Item 操作类型
        private final String action;

        // 购买所需 YY 币
        private final String needYYCoin;

        // 贵族等级
        private final String nobleLevel;

        // 贵族名称
        private final String nobleName;

        public String getAction() {
            return action;
        }

        public String getNeedYYCoin() {
            return needYYCoin;
        }

        public String getNobleLevel() {
            return nobleLevel;
        }

        public String getNobleName() {
            return nobleName;
        }

        @Override
        public String toString() {
            // Builds JSON-like text by plain concatenation: values are not escaped, and a null
            // field shows as the text null inside quotes.
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            sb.append("\"action\":\"").append(action).append("\", ");
            sb.append("\"needYYCoin\":\"").append(needYYCoin).append("\", ");
            sb.append("\"nobleLevel\":\"").append(nobleLevel).append("\", ");
            sb.append("\"nobleName\":\"").append(nobleName).append("\"");
            sb.append("}");
            return sb.toString();
        }
    }

    class OnQuit {
        //触发的点
        private final String source;
        //退出所携带的数据
        private final Object data;

        public OnQuit(String source, Object data) {
            this.source = source;
            this.data = data;
        }

        public Object getData() {
            return data;
        }

        public String getSource() {
            return source;
        }

        @Override
        public String toString() {
            // data is printed through its own toString inside quotes, whatever its type.
            return "OnQuit{" +
                    "source='" + source + '\'' +
                    ", data='" + data + '\'' +
                    '}';
        }
    }

}
