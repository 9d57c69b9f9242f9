package com.qihoo.wargame.usercenter.bean;

import androidx.annotation.Keep;

import com.qihoo.wargame.uimodule.main.community.bean.IpInfo;

import java.io.Serializable;

/**
 * The logged-in user as the server describes them: the account ({@link #user_info}) and the game
 * profile it is bound to ({@link #currentUserInfo}).
 */
@Keep
public class MeData implements Serializable {
    public UserInfo user_info;
    public WgUserInfo currentUserInfo;

    /** The app account. */
    @Keep
    public static class UserInfo implements Serializable {
        public String qid;
        public String account;
        public String user_name;
        public String nick_name;
        public String face_url;
        public String phone_num;
        public String email_num;
        public String platform_name;
        public String open_id;
        public String access_token;
        public IpInfo ip_info;
    }

    /** The game profile: player, clan, days since joining, rank in the zone, unread messages. */
    @Keep
    public static class WgUserInfo implements Serializable {
        public String qid;
        public String wg_id;
        public String nickname;
        public String clan_id;
        public String clan_name;
        public String clan_tag;
        public String clan_color;
        public String created_day;
        public RankInfo areaRank;
        public int messageCount;

        public WgUserInfo() {
        }

        public WgUserInfo(int messageCount) {
            this.messageCount = messageCount;
        }
    }

    /** The player's place among the players of their zone; 0 when unranked. */
    @Keep
    public static class RankInfo implements Serializable {
        public int rank;
        public String zoneName;

        public int getRank() {
            return rank;
        }

        public String getZoneName() {
            return zoneName;
        }
    }
}
