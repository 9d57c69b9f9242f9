package com.qihoo.wargame.usercenter.db;

/**
 * One signed-in user row of UserDataBase, mapped by app.db.UserItemModelAdapter.
 */
public class UserItemModel {
    public int _id;
    public String qid;
    public String sec_phone_number;
    public String platform;
    public String platform_url;
    public String account;
    public String qt;
    public String ext1;
    public String ext2;
    public String ext3;
    public String ext4;
    public String ext5;
}
