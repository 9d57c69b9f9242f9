/*
 * Maps UserItemModel objects to rows of the UserItemModel table and back for DBFlow, with twelve
 * columns keyed by the integer `_id`. Each column is declared once as a Property, and the same
 * fixed column order runs through the creation query, the insert SQL, the update SQL and the
 * binding methods, so the position of every `?` matches one bind call. Inserts, updates, deletes
 * and exists checks all identify a row by `_id` alone. loadFromCursor reads columns by name, so it
 * does not depend on that order.
 */
package app.db;

import com.qihoo.wargame.usercenter.db.UserItemModel;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class UserItemModelAdapter extends ModelAdapter<UserItemModel> {

  /**
   * Typed column handle for `_id`; getPrimaryConditionClause builds its equality test from it, so
   * it is the column that identifies a row.
   */
  public final static Property<Integer> idProperty = 
     new Property<Integer>(UserItemModel.class, "_id");

  public final static Property<String> qidProperty = 
     new Property<String>(UserItemModel.class, "qid");

  public final static Property<String> secPhoneNumberProperty = 
     new Property<String>(UserItemModel.class, "sec_phone_number");

  public final static Property<String> platformProperty = 
     new Property<String>(UserItemModel.class, "platform");

  public final static Property<String> platformUrlProperty = 
     new Property<String>(UserItemModel.class, "platform_url");

  public final static Property<String> accountProperty = 
     new Property<String>(UserItemModel.class, "account");

  public final static Property<String> qtProperty = 
     new Property<String>(UserItemModel.class, "qt");

  public final static Property<String> ext1Property = 
     new Property<String>(UserItemModel.class, "ext1");

  public final static Property<String> ext2Property = 
     new Property<String>(UserItemModel.class, "ext2");

  public final static Property<String> ext3Property = 
     new Property<String>(UserItemModel.class, "ext3");

  public final static Property<String> ext4Property = 
     new Property<String>(UserItemModel.class, "ext4");

  public final static Property<String> ext5Property = 
     new Property<String>(UserItemModel.class, "ext5");

  /**
   * Lists the columns in the same order as the CREATE and INSERT column lists; a column added to
   * the table needs an entry here as well as in every query string and bind method.
   */
  public final static IProperty[] allColumnProperties = new IProperty[]{
      idProperty, qidProperty, secPhoneNumberProperty, platformProperty, platformUrlProperty, accountProperty, qtProperty, ext1Property, ext2Property, ext3Property, ext4Property, ext5Property};


  public UserItemModelAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<UserItemModel> getModelClass() {
    return UserItemModel.class;
  }

  @Override
  public final String getTableName() {
    return "`UserItemModel`";
  }

  @Override
  public final void bindToInsertValues(DatabaseStatement statement, UserItemModel model, int start) {
    // Binds all twelve columns at indexes shifted by start, so with start 0 `_id` goes to
    // placeholder 1 and ext5 to placeholder 12, matching the column list in
    // getCompiledStatementQuery. String fields that are null are bound as SQL NULL.
    statement.bindLong(1+start, model._id);
    statement.bindStringOrNull(2+start, model.qid);
    statement.bindStringOrNull(3+start, model.sec_phone_number);
    statement.bindStringOrNull(4+start, model.platform);
    statement.bindStringOrNull(5+start, model.platform_url);
    statement.bindStringOrNull(6+start, model.account);
    statement.bindStringOrNull(7+start, model.qt);
    statement.bindStringOrNull(8+start, model.ext1);
    statement.bindStringOrNull(9+start, model.ext2);
    statement.bindStringOrNull(10+start, model.ext3);
    statement.bindStringOrNull(11+start, model.ext4);
    statement.bindStringOrNull(12+start, model.ext5);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, UserItemModel model) {
    // The first twelve binds fill the SET list in column order, and bind 13 fills the WHERE
    // `_id`=? placeholder. With `_id` 5, `_id` is set to 5 again and the row with `_id` 5 is
    // updated.
    statement.bindLong(1, model._id);
    statement.bindStringOrNull(2, model.qid);
    statement.bindStringOrNull(3, model.sec_phone_number);
    statement.bindStringOrNull(4, model.platform);
    statement.bindStringOrNull(5, model.platform_url);
    statement.bindStringOrNull(6, model.account);
    statement.bindStringOrNull(7, model.qt);
    statement.bindStringOrNull(8, model.ext1);
    statement.bindStringOrNull(9, model.ext2);
    statement.bindStringOrNull(10, model.ext3);
    statement.bindStringOrNull(11, model.ext4);
    statement.bindStringOrNull(12, model.ext5);
    // Placeholder 13 belongs to the WHERE clause, so the model's current `_id` picks the row to
    // update.
    statement.bindLong(13, model._id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, UserItemModel model) {
    // The delete SQL has a single placeholder, the `_id` of the row to remove.
    statement.bindLong(1, model._id);
  }

  @Override
  public final boolean exists(UserItemModel model, DatabaseWrapper wrapper) {
    // Checks for a row using the same `_id`-only condition that getPrimaryConditionClause builds.
    return SQLite.select().from(UserItemModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(UserItemModel model) {
    // The clause holds one condition, `_id` equal to the model's value, and no other field takes
    // part in matching rows.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(idProperty.eq(model._id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Twelve placeholders in the order that bindToInsertValues binds them.
    return "INSERT INTO `UserItemModel`(`_id`,`qid`,`sec_phone_number`,`platform`,`platform_url`,`account`,`qt`,`ext1`,`ext2`,`ext3`,`ext4`,`ext5`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // `_id` is both UNIQUE ON CONFLICT FAIL and the primary key, so inserting a second row with an
    // existing `_id` fails instead of replacing the stored row. The other columns are TEXT with no
    // constraint and accept NULL.
    return "CREATE TABLE IF NOT EXISTS `UserItemModel`(`_id` INTEGER UNIQUE ON CONFLICT FAIL, `qid` TEXT, `sec_phone_number` TEXT, `platform` TEXT, `platform_url` TEXT, `account` TEXT, `qt` TEXT, `ext1` TEXT, `ext2` TEXT, `ext3` TEXT, `ext4` TEXT, `ext5` TEXT, PRIMARY KEY(`_id`))";
  }

  @Override
  public final UserItemModel newInstance() {
    return new UserItemModel();
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `UserItemModel` WHERE `_id`=?";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `UserItemModel` SET `_id`=?,`qid`=?,`sec_phone_number`=?,`platform`=?,`platform_url`=?,`account`=?,`qt`=?,`ext1`=?,`ext2`=?,`ext3`=?,`ext4`=?,`ext5`=? WHERE `_id`=?";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, UserItemModel model) {
    // Each column is read by name; a column that is absent from the cursor or NULL gives the
    // cursor's default value instead of throwing.
    model._id = cursor.getIntOrDefault("_id");
    model.qid = cursor.getStringOrDefault("qid");
    model.sec_phone_number = cursor.getStringOrDefault("sec_phone_number");
    model.platform = cursor.getStringOrDefault("platform");
    model.platform_url = cursor.getStringOrDefault("platform_url");
    model.account = cursor.getStringOrDefault("account");
    model.qt = cursor.getStringOrDefault("qt");
    model.ext1 = cursor.getStringOrDefault("ext1");
    model.ext2 = cursor.getStringOrDefault("ext2");
    model.ext3 = cursor.getStringOrDefault("ext3");
    model.ext4 = cursor.getStringOrDefault("ext4");
    model.ext5 = cursor.getStringOrDefault("ext5");
  }
}
