package app.db;

import com.qihoo.wargame.usercenter.db.UserItemModel;

import pl.l_2;
import pl.n_2;

import vl.g_2;

import wl.h_2;
import wl.i_2;

/**
 * Maps UserItemModel to the `UserItemModel` table with twelve columns keyed by `_id`.
 */
public final class UserItemModelAdapter extends g_2<UserItemModel> {

  public final static ql.b_2<Integer> idProperty = 
     new ql.b_2<Integer>(UserItemModel.class, "_id");

  public final static ql.b_2<String> qidProperty = 
     new ql.b_2<String>(UserItemModel.class, "qid");

  public final static ql.b_2<String> secPhoneNumberProperty = 
     new ql.b_2<String>(UserItemModel.class, "sec_phone_number");

  public final static ql.b_2<String> platformProperty = 
     new ql.b_2<String>(UserItemModel.class, "platform");

  public final static ql.b_2<String> platformUrlProperty = 
     new ql.b_2<String>(UserItemModel.class, "platform_url");

  public final static ql.b_2<String> accountProperty = 
     new ql.b_2<String>(UserItemModel.class, "account");

  public final static ql.b_2<String> qtProperty = 
     new ql.b_2<String>(UserItemModel.class, "qt");

  public final static ql.b_2<String> ext1Property = 
     new ql.b_2<String>(UserItemModel.class, "ext1");

  public final static ql.b_2<String> ext2Property = 
     new ql.b_2<String>(UserItemModel.class, "ext2");

  public final static ql.b_2<String> ext3Property = 
     new ql.b_2<String>(UserItemModel.class, "ext3");

  public final static ql.b_2<String> ext4Property = 
     new ql.b_2<String>(UserItemModel.class, "ext4");

  public final static ql.b_2<String> ext5Property = 
     new ql.b_2<String>(UserItemModel.class, "ext5");

  /**
   * This order matches the INSERT column list and the bind indexes below; change all of them
   * together.
   */
  public final static ql.a_2[] allColumnProperties = new ql.a_2[]{
      idProperty, qidProperty, secPhoneNumberProperty, platformProperty, platformUrlProperty, accountProperty, qtProperty, ext1Property, ext2Property, ext3Property, ext4Property, ext5Property};


  public UserItemModelAdapter(com.raizlabs.android.dbflow.config.b_2 databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<UserItemModel> j() {
    return UserItemModel.class;
  }

  @Override
  public final String d() {
    return "`UserItemModel`";
  }

  /**
   * Binds the twelve INSERT values shifted by start. With start 0 they go to 1..12, and with start
   * 12 they go to 13..24.
   */
  @Override
  public final void a(wl.g_2 statement, UserItemModel model, int start) {
    statement.f(1+start, model._id);
    statement.g(2+start, model.qid);
    statement.g(3+start, model.sec_phone_number);
    statement.g(4+start, model.platform);
    statement.g(5+start, model.platform_url);
    statement.g(6+start, model.account);
    statement.g(7+start, model.qt);
    statement.g(8+start, model.ext1);
    statement.g(9+start, model.ext2);
    statement.g(10+start, model.ext3);
    statement.g(11+start, model.ext4);
    statement.g(12+start, model.ext5);
  }

  /**
   * Binds thirteen parameters for the UPDATE: twelve SET values, then `_id` again for the WHERE
   * clause.
   */
  @Override
  public final void b(wl.g_2 statement, UserItemModel model) {
    statement.f(1, model._id);
    statement.g(2, model.qid);
    statement.g(3, model.sec_phone_number);
    statement.g(4, model.platform);
    statement.g(5, model.platform_url);
    statement.g(6, model.account);
    statement.g(7, model.qt);
    statement.g(8, model.ext1);
    statement.g(9, model.ext2);
    statement.g(10, model.ext3);
    statement.g(11, model.ext4);
    statement.g(12, model.ext5);
    statement.f(13, model._id);
  }

  @Override
  public final void c(wl.g_2 statement, UserItemModel model) {
    // The DELETE statement has a single placeholder, the `_id`.
    statement.f(1, model._id);
  }

  @Override
  public final boolean h(UserItemModel model, h_2 wrapper) {
    // Checks for a row using the same `_id`-only condition that m builds.
    return n_2.b().c(UserItemModel.class).p(m(model)).f(wrapper);
  }

  /**
   * Rows are identified by `_id` alone; the other columns play no part in matching.
   */
  @Override
  public final l_2 m(UserItemModel model) {
    l_2 clause = l_2.o();
    clause.m(idProperty.c(model._id));
    return clause;
  }

  @Override
  public final String B() {
    return "INSERT INTO `UserItemModel`(`_id`,`qid`,`sec_phone_number`,`platform`,`platform_url`,`account`,`qt`,`ext1`,`ext2`,`ext3`,`ext4`,`ext5`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String C() {
    // `_id` is the primary key and also UNIQUE ON CONFLICT FAIL, so inserting a duplicate `_id`
    // fails the statement. The other columns have no NOT NULL constraint.
    return "CREATE TABLE IF NOT EXISTS `UserItemModel`(`_id` INTEGER UNIQUE ON CONFLICT FAIL, `qid` TEXT, `sec_phone_number` TEXT, `platform` TEXT, `platform_url` TEXT, `account` TEXT, `qt` TEXT, `ext1` TEXT, `ext2` TEXT, `ext3` TEXT, `ext4` TEXT, `ext5` TEXT, PRIMARY KEY(`_id`))";
  }

  @Override
  public final UserItemModel u() {
    return new UserItemModel();
  }

  @Override
  public final String F() {
    return "DELETE FROM `UserItemModel` WHERE `_id`=?";
  }

  @Override
  public final String M() {
    // `_id` also appears in SET, so an update can change the key; the WHERE placeholder takes the
    // value bound last.
    return "UPDATE `UserItemModel` SET `_id`=?,`qid`=?,`sec_phone_number`=?,`platform`=?,`platform_url`=?,`account`=?,`qt`=?,`ext1`=?,`ext2`=?,`ext3`=?,`ext4`=?,`ext5`=? WHERE `_id`=?";
  }

  @Override
  public final void r(i_2 cursor, UserItemModel model) {
    // Columns are read by name, so their order in the cursor does not matter.
    model._id = cursor.j("_id");
    model.qid = cursor.o("qid");
    model.sec_phone_number = cursor.o("sec_phone_number");
    model.platform = cursor.o("platform");
    model.platform_url = cursor.o("platform_url");
    model.account = cursor.o("account");
    model.qt = cursor.o("qt");
    model.ext1 = cursor.o("ext1");
    model.ext2 = cursor.o("ext2");
    model.ext3 = cursor.o("ext3");
    model.ext4 = cursor.o("ext4");
    model.ext5 = cursor.o("ext5");
  }
}
