/*
 * Stores and reads ExpertSavedCheckList records in the expertChecklists table through a Room
 * database, implementing the ExpertSavedCheckListDao methods. The constructor builds one insert
 * adapter, one delete adapter, one update adapter and two reusable UPDATE statements, all tied to
 * the same RoomDatabase. Each write method runs its single statement inside its own transaction.
 * Entity fields move to and from twenty columns in a fixed order: strings become TEXT or NULL, and
 * booleans become 1 or 0 and are turned back the same way on reading. Each read builds a fresh
 * list from a cursor that is closed before the method returns.
 */
package com.calvaza.www.Interfaces;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calvaza.www.Models.ExpertSavedCheckList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each DAO method runs against the single RoomDatabase passed to the constructor. The adapters and
 * shared statements below are created once and reused for every call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ExpertSavedCheckListDao_Impl implements ExpertSavedCheckListDao {
  // Database used for transactions and queries, and to create every adapter and shared statement.
  // All methods depend on it.
  private final RoomDatabase __db;

  // Inserts one entity per call, binding its twenty fields to the INSERT placeholders in column
  // order.
  private final EntityInsertionAdapter<ExpertSavedCheckList> __insertionAdapterOfExpertSavedCheckList;

  // Deletes by primary key only; the other fields of the passed entity play no part.
  private final EntityDeletionOrUpdateAdapter<ExpertSavedCheckList> __deletionAdapterOfExpertSavedCheckList;

  // Rewrites every column of the row whose uid matches the entity's uid.
  private final EntityDeletionOrUpdateAdapter<ExpertSavedCheckList> __updateAdapterOfExpertSavedCheckList;

  // Reusable statement that sets is_send on the row with the highest uid. It is acquired, bound,
  // run and then released in updateLastChecklistStatus.
  private final SharedSQLiteStatement __preparedStmtOfUpdateLastChecklistStatus;

  // Reusable statement that sets is_send on the rows with a given visit_code.
  private final SharedSQLiteStatement __preparedStmtOfUpdateChecklistStatusByVisitCode;

  // No SQL runs here. Each adapter only holds its query text and the database reference until a
  // DAO method uses it.
  public ExpertSavedCheckListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfExpertSavedCheckList = new EntityInsertionAdapter<ExpertSavedCheckList>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) binds a uid of 0 as NULL rather than 0, so the database supplies the key
        // for such entities. OR ABORT makes a duplicate uid or other constraint failure throw, and
        // insert then never marks its transaction successful.
        return "INSERT OR ABORT INTO `expertChecklists` (`uid`,`farm_id`,`farm_area`,`farmer_id`,`farmer_first_name`,`farmer_last_name`,`farmer_code`,`farm_city`,`product_persian_name`,`visit_date`,`checklist_json`,`files_folder_name`,`visit_code`,`visit_id`,`offline_visit`,`pid`,`extra_description_text`,`is_send`,`is_paid`,`type`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ExpertSavedCheckList value) {
        // Indexes 1 to 20 must match the column list in createQuery, so adding or reordering a
        // column means changing both together.
        stmt.bindLong(1, value.getUid());
        // Nullable string fields bind SQL NULL instead of calling bindString with null, so a
        // missing value is stored as NULL.
        if (value.getFarmId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFarmId());
        }
        // farm_area is bound as a double but read back with getFloat, so the value round-trips at
        // float precision.
        stmt.bindDouble(3, value.getFarmArea());
        if (value.getFarmerId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFarmerId());
        }
        if (value.getFarmerFirstName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFarmerFirstName());
        }
        if (value.getFarmerLastName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFarmerLastName());
        }
        if (value.getFarmerCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFarmerCode());
        }
        if (value.getFarmCity() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFarmCity());
        }
        if (value.getProductPersianName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getProductPersianName());
        }
        if (value.getVisitDate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getVisitDate());
        }
        if (value.getChecklistJson() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getChecklistJson());
        }
        if (value.getFilesFolderName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFilesFolderName());
        }
        if (value.getVisitCode() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getVisitCode());
        }
        if (value.getVisitId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getVisitId());
        }
        final int _tmp;
        // Booleans are stored as integers, true as 1 and false as 0, which matches the != 0 test
        // used when reading.
        _tmp = value.isOfflineVisit() ? 1 : 0;
        stmt.bindLong(15, _tmp);
        stmt.bindLong(16, value.getPid());
        if (value.getExtraDescriptionText() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getExtraDescriptionText());
        }
        final int _tmp_1;
        _tmp_1 = value.isSend() ? 1 : 0;
        stmt.bindLong(18, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isPaid() ? 1 : 0;
        stmt.bindLong(19, _tmp_2);
        if (value.getType() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getType());
        }
      }
    };
    // Delete statement keyed on uid alone. If no row has that uid, nothing is deleted and no error
    // is raised.
    this.__deletionAdapterOfExpertSavedCheckList = new EntityDeletionOrUpdateAdapter<ExpertSavedCheckList>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `expertChecklists` WHERE `uid` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ExpertSavedCheckList value) {
        stmt.bindLong(1, value.getUid());
      }
    };
    this.__updateAdapterOfExpertSavedCheckList = new EntityDeletionOrUpdateAdapter<ExpertSavedCheckList>(__db) {
      @Override
      protected String createQuery() {
        // uid is both set (index 1) and used to find the row (index 21). Both come from the same
        // getUid call, so the key is rewritten with its own value. If no row has that uid, nothing
        // changes and no error is raised.
        return "UPDATE OR ABORT `expertChecklists` SET `uid` = ?,`farm_id` = ?,`farm_area` = ?,`farmer_id` = ?,`farmer_first_name` = ?,`farmer_last_name` = ?,`farmer_code` = ?,`farm_city` = ?,`product_persian_name` = ?,`visit_date` = ?,`checklist_json` = ?,`files_folder_name` = ?,`visit_code` = ?,`visit_id` = ?,`offline_visit` = ?,`pid` = ?,`extra_description_text` = ?,`is_send` = ?,`is_paid` = ?,`type` = ? WHERE `uid` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ExpertSavedCheckList value) {
        // Indexes 1 to 20 follow the SET list in createQuery, in the same order as the insert
        // binding.
        stmt.bindLong(1, value.getUid());
        if (value.getFarmId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFarmId());
        }
        stmt.bindDouble(3, value.getFarmArea());
        if (value.getFarmerId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFarmerId());
        }
        if (value.getFarmerFirstName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFarmerFirstName());
        }
        if (value.getFarmerLastName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFarmerLastName());
        }
        if (value.getFarmerCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFarmerCode());
        }
        if (value.getFarmCity() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFarmCity());
        }
        if (value.getProductPersianName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getProductPersianName());
        }
        if (value.getVisitDate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getVisitDate());
        }
        if (value.getChecklistJson() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getChecklistJson());
        }
        if (value.getFilesFolderName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFilesFolderName());
        }
        if (value.getVisitCode() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getVisitCode());
        }
        if (value.getVisitId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getVisitId());
        }
        final int _tmp;
        _tmp = value.isOfflineVisit() ? 1 : 0;
        stmt.bindLong(15, _tmp);
        stmt.bindLong(16, value.getPid());
        if (value.getExtraDescriptionText() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getExtraDescriptionText());
        }
        final int _tmp_1;
        _tmp_1 = value.isSend() ? 1 : 0;
        stmt.bindLong(18, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isPaid() ? 1 : 0;
        stmt.bindLong(19, _tmp_2);
        if (value.getType() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getType());
        }
        // Index 21 fills the WHERE uid = ? placeholder, so the entity's current uid decides which
        // row, if any, is rewritten.
        stmt.bindLong(21, value.getUid());
      }
    };
    this.__preparedStmtOfUpdateLastChecklistStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Example: with rows of uid 3, 7 and 5, only uid 7 is updated. On an empty table MAX
        // returns NULL, uid = NULL matches nothing, and 0 rows change.
        final String _query = "UPDATE expertChecklists SET is_send = ? WHERE uid = (SELECT MAX(uid) FROM expertChecklists)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateChecklistStatusByVisitCode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A NULL visit code never matches under SQL's = comparison, so binding NULL updates no
        // rows.
        final String _query = "UPDATE expertChecklists SET is_send = ? WHERE visit_code = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ExpertSavedCheckList expertSavedCheckList) {
    // Room check that throws if this blocking call is made while a suspending transaction is open.
    __db.assertNotSuspendingTransaction();
    // The transaction makes the insert atomic. A thrown constraint error skips
    // setTransactionSuccessful, so endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfExpertSavedCheckList.insert(expertSavedCheckList);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction always runs, and it commits only if setTransactionSuccessful was reached.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ExpertSavedCheckList expertSavedCheckList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the uid-keyed DELETE for this entity inside the transaction opened above.
      __deletionAdapterOfExpertSavedCheckList.handle(expertSavedCheckList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ExpertSavedCheckList expertSavedCheckList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the full-row UPDATE for this entity. An OR ABORT constraint failure throws here and
      // leaves the transaction unmarked.
      __updateAdapterOfExpertSavedCheckList.handle(expertSavedCheckList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateLastChecklistStatus(final boolean isSend) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared prepared statement, so the argument has to be bound again on
    // every call. The outer finally releases it even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastChecklistStatus.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = isSend ? 1 : 0;
    // Example: isSend true binds 1 into the single is_send placeholder.
    _stmt.bindLong(_argIndex, _tmp);
    try {
      // The transaction begins after binding. The return inside the inner try still passes through
      // both finally blocks, ending the transaction before the statement is released.
      __db.beginTransaction();
      try {
        // Returns the number of rows changed, which is 0 for an empty table.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateLastChecklistStatus.release(_stmt);
    }
  }

  // Sets is_send on the checklists with the given visit code and returns how many rows changed.
  // The result is 0 when no row has that code or when visitCode is null.
  @Override
  public int updateChecklistStatusByVisitCode(final String visitCode, final boolean isSend) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChecklistStatusByVisitCode.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = isSend ? 1 : 0;
    // isSend fills the first placeholder (is_send) and visitCode the second, matching the order in
    // the SQL.
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (visitCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, visitCode);
    }
    // Same transaction and release pattern as updateLastChecklistStatus: the inner finally ends
    // the transaction and the outer one returns the shared statement.
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateChecklistStatusByVisitCode.release(_stmt);
    }
  }

  // Loads every row as a new entity. An empty table gives an empty list, never null.
  @Override
  public List<ExpertSavedCheckList> getAll() {
    final String _sql = "SELECT * FROM expertChecklists";
    // The query has no arguments, so the pooled query is acquired with 0 bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is used as returned, with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop. getColumnIndexOrThrow throws
      // if the table lacks any listed column.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfFarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "farm_id");
      final int _cursorIndexOfFarmArea = CursorUtil.getColumnIndexOrThrow(_cursor, "farm_area");
      final int _cursorIndexOfFarmerId = CursorUtil.getColumnIndexOrThrow(_cursor, "farmer_id");
      final int _cursorIndexOfFarmerFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "farmer_first_name");
      final int _cursorIndexOfFarmerLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "farmer_last_name");
      final int _cursorIndexOfFarmerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "farmer_code");
      final int _cursorIndexOfFarmCity = CursorUtil.getColumnIndexOrThrow(_cursor, "farm_city");
      final int _cursorIndexOfProductPersianName = CursorUtil.getColumnIndexOrThrow(_cursor, "product_persian_name");
      final int _cursorIndexOfVisitDate = CursorUtil.getColumnIndexOrThrow(_cursor, "visit_date");
      final int _cursorIndexOfChecklistJson = CursorUtil.getColumnIndexOrThrow(_cursor, "checklist_json");
      final int _cursorIndexOfFilesFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "files_folder_name");
      final int _cursorIndexOfVisitCode = CursorUtil.getColumnIndexOrThrow(_cursor, "visit_code");
      final int _cursorIndexOfVisitId = CursorUtil.getColumnIndexOrThrow(_cursor, "visit_id");
      final int _cursorIndexOfOfflineVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_visit");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final int _cursorIndexOfExtraDescriptionText = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_description_text");
      final int _cursorIndexOfIsSend = CursorUtil.getColumnIndexOrThrow(_cursor, "is_send");
      final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      // The list is sized to the row count so it does not grow while being filled.
      final List<ExpertSavedCheckList> _result = new ArrayList<ExpertSavedCheckList>(_cursor.getCount());
      // moveToNext starts before the first row, so every row is visited once, and none when the
      // cursor is empty.
      while (_cursor.moveToNext()) {
        final ExpertSavedCheckList _item;
        _item = new ExpertSavedCheckList();
        final int _tmpUid;
        // Primitive columns are read without a NULL check; only the string columns keep NULL as a
        // null field.
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpFarmId;
        // isNull is checked first so a NULL column becomes a null field on the entity.
        if (_cursor.isNull(_cursorIndexOfFarmId)) {
          _tmpFarmId = null;
        } else {
          _tmpFarmId = _cursor.getString(_cursorIndexOfFarmId);
        }
        _item.setFarmId(_tmpFarmId);
        final float _tmpFarmArea;
        _tmpFarmArea = _cursor.getFloat(_cursorIndexOfFarmArea);
        _item.setFarmArea(_tmpFarmArea);
        final String _tmpFarmerId;
        if (_cursor.isNull(_cursorIndexOfFarmerId)) {
          _tmpFarmerId = null;
        } else {
          _tmpFarmerId = _cursor.getString(_cursorIndexOfFarmerId);
        }
        _item.setFarmerId(_tmpFarmerId);
        final String _tmpFarmerFirstName;
        if (_cursor.isNull(_cursorIndexOfFarmerFirstName)) {
          _tmpFarmerFirstName = null;
        } else {
          _tmpFarmerFirstName = _cursor.getString(_cursorIndexOfFarmerFirstName);
        }
        _item.setFarmerFirstName(_tmpFarmerFirstName);
        final String _tmpFarmerLastName;
        if (_cursor.isNull(_cursorIndexOfFarmerLastName)) {
          _tmpFarmerLastName = null;
        } else {
          _tmpFarmerLastName = _cursor.getString(_cursorIndexOfFarmerLastName);
        }
        _item.setFarmerLastName(_tmpFarmerLastName);
        final String _tmpFarmerCode;
        if (_cursor.isNull(_cursorIndexOfFarmerCode)) {
          _tmpFarmerCode = null;
        } else {
          _tmpFarmerCode = _cursor.getString(_cursorIndexOfFarmerCode);
        }
        _item.setFarmerCode(_tmpFarmerCode);
        final String _tmpFarmCity;
        if (_cursor.isNull(_cursorIndexOfFarmCity)) {
          _tmpFarmCity = null;
        } else {
          _tmpFarmCity = _cursor.getString(_cursorIndexOfFarmCity);
        }
        _item.setFarmCity(_tmpFarmCity);
        final String _tmpProductPersianName;
        if (_cursor.isNull(_cursorIndexOfProductPersianName)) {
          _tmpProductPersianName = null;
        } else {
          _tmpProductPersianName = _cursor.getString(_cursorIndexOfProductPersianName);
        }
        _item.setProductPersianName(_tmpProductPersianName);
        final String _tmpVisitDate;
        if (_cursor.isNull(_cursorIndexOfVisitDate)) {
          _tmpVisitDate = null;
        } else {
          _tmpVisitDate = _cursor.getString(_cursorIndexOfVisitDate);
        }
        _item.setVisitDate(_tmpVisitDate);
        final String _tmpChecklistJson;
        if (_cursor.isNull(_cursorIndexOfChecklistJson)) {
          _tmpChecklistJson = null;
        } else {
          _tmpChecklistJson = _cursor.getString(_cursorIndexOfChecklistJson);
        }
        _item.setChecklistJson(_tmpChecklistJson);
        final String _tmpFilesFolderName;
        if (_cursor.isNull(_cursorIndexOfFilesFolderName)) {
          _tmpFilesFolderName = null;
        } else {
          _tmpFilesFolderName = _cursor.getString(_cursorIndexOfFilesFolderName);
        }
        _item.setFilesFolderName(_tmpFilesFolderName);
        final String _tmpVisitCode;
        if (_cursor.isNull(_cursorIndexOfVisitCode)) {
          _tmpVisitCode = null;
        } else {
          _tmpVisitCode = _cursor.getString(_cursorIndexOfVisitCode);
        }
        _item.setVisitCode(_tmpVisitCode);
        final String _tmpVisitId;
        if (_cursor.isNull(_cursorIndexOfVisitId)) {
          _tmpVisitId = null;
        } else {
          _tmpVisitId = _cursor.getString(_cursorIndexOfVisitId);
        }
        _item.setVisitId(_tmpVisitId);
        final boolean _tmpOfflineVisit;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfOfflineVisit);
        // Any non-zero integer reads as true, so the 1 written for true maps back to true and 0
        // maps back to false.
        _tmpOfflineVisit = _tmp != 0;
        _item.setOfflineVisit(_tmpOfflineVisit);
        final int _tmpPid;
        _tmpPid = _cursor.getInt(_cursorIndexOfPid);
        _item.setPid(_tmpPid);
        final String _tmpExtraDescriptionText;
        if (_cursor.isNull(_cursorIndexOfExtraDescriptionText)) {
          _tmpExtraDescriptionText = null;
        } else {
          _tmpExtraDescriptionText = _cursor.getString(_cursorIndexOfExtraDescriptionText);
        }
        _item.setExtraDescriptionText(_tmpExtraDescriptionText);
        final boolean _tmpIsSend;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSend);
        // is_send is decoded the same way, so a row changed by either status update reads back
        // with the boolean it was given.
        _tmpIsSend = _tmp_1 != 0;
        _item.setSend(_tmpIsSend);
        final boolean _tmpIsPaid;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsPaid);
        _tmpIsPaid = _tmp_2 != 0;
        _item.setPaid(_tmpIsPaid);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _item.setType(_tmpType);
        _result.add(_item);
      }
      // Returns the list in cursor order; the query has no ORDER BY.
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally frees both even if reading a
      // column throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the rows whose is_send equals the argument. Passing false gives checklists with
  // is_send 0, and passing true gives those with 1.
  @Override
  public List<ExpertSavedCheckList> getAllUnSend(final boolean isSend) {
    final String _sql = "SELECT * FROM expertChecklists WHERE is_send = ?";
    // One bind slot for the single is_send placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isSend ? 1 : 0;
    // true is bound as 1 and false as 0, the same encoding the insert uses.
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    // Same cursor handling as getAll: no copy and no cancellation signal, with the cursor closed
    // in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfFarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "farm_id");
      final int _cursorIndexOfFarmArea = CursorUtil.getColumnIndexOrThrow(_cursor, "farm_area");
      final int _cursorIndexOfFarmerId = CursorUtil.getColumnIndexOrThrow(_cursor, "farmer_id");
      final int _cursorIndexOfFarmerFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "farmer_first_name");
      final int _cursorIndexOfFarmerLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "farmer_last_name");
      final int _cursorIndexOfFarmerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "farmer_code");
      final int _cursorIndexOfFarmCity = CursorUtil.getColumnIndexOrThrow(_cursor, "farm_city");
      final int _cursorIndexOfProductPersianName = CursorUtil.getColumnIndexOrThrow(_cursor, "product_persian_name");
      final int _cursorIndexOfVisitDate = CursorUtil.getColumnIndexOrThrow(_cursor, "visit_date");
      final int _cursorIndexOfChecklistJson = CursorUtil.getColumnIndexOrThrow(_cursor, "checklist_json");
      final int _cursorIndexOfFilesFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "files_folder_name");
      final int _cursorIndexOfVisitCode = CursorUtil.getColumnIndexOrThrow(_cursor, "visit_code");
      final int _cursorIndexOfVisitId = CursorUtil.getColumnIndexOrThrow(_cursor, "visit_id");
      final int _cursorIndexOfOfflineVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_visit");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final int _cursorIndexOfExtraDescriptionText = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_description_text");
      final int _cursorIndexOfIsSend = CursorUtil.getColumnIndexOrThrow(_cursor, "is_send");
      final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final List<ExpertSavedCheckList> _result = new ArrayList<ExpertSavedCheckList>(_cursor.getCount());
      // Row mapping is identical to getAll, so a column change has to be made in both loops.
      while (_cursor.moveToNext()) {
        final ExpertSavedCheckList _item;
        _item = new ExpertSavedCheckList();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpFarmId;
        if (_cursor.isNull(_cursorIndexOfFarmId)) {
          _tmpFarmId = null;
        } else {
          _tmpFarmId = _cursor.getString(_cursorIndexOfFarmId);
        }
        _item.setFarmId(_tmpFarmId);
        final float _tmpFarmArea;
        _tmpFarmArea = _cursor.getFloat(_cursorIndexOfFarmArea);
        _item.setFarmArea(_tmpFarmArea);
        final String _tmpFarmerId;
        if (_cursor.isNull(_cursorIndexOfFarmerId)) {
          _tmpFarmerId = null;
        } else {
          _tmpFarmerId = _cursor.getString(_cursorIndexOfFarmerId);
        }
        _item.setFarmerId(_tmpFarmerId);
        final String _tmpFarmerFirstName;
        if (_cursor.isNull(_cursorIndexOfFarmerFirstName)) {
          _tmpFarmerFirstName = null;
        } else {
          _tmpFarmerFirstName = _cursor.getString(_cursorIndexOfFarmerFirstName);
        }
        _item.setFarmerFirstName(_tmpFarmerFirstName);
        final String _tmpFarmerLastName;
        if (_cursor.isNull(_cursorIndexOfFarmerLastName)) {
          _tmpFarmerLastName = null;
        } else {
          _tmpFarmerLastName = _cursor.getString(_cursorIndexOfFarmerLastName);
        }
        _item.setFarmerLastName(_tmpFarmerLastName);
        final String _tmpFarmerCode;
        if (_cursor.isNull(_cursorIndexOfFarmerCode)) {
          _tmpFarmerCode = null;
        } else {
          _tmpFarmerCode = _cursor.getString(_cursorIndexOfFarmerCode);
        }
        _item.setFarmerCode(_tmpFarmerCode);
        final String _tmpFarmCity;
        if (_cursor.isNull(_cursorIndexOfFarmCity)) {
          _tmpFarmCity = null;
        } else {
          _tmpFarmCity = _cursor.getString(_cursorIndexOfFarmCity);
        }
        _item.setFarmCity(_tmpFarmCity);
        final String _tmpProductPersianName;
        if (_cursor.isNull(_cursorIndexOfProductPersianName)) {
          _tmpProductPersianName = null;
        } else {
          _tmpProductPersianName = _cursor.getString(_cursorIndexOfProductPersianName);
        }
        _item.setProductPersianName(_tmpProductPersianName);
        final String _tmpVisitDate;
        if (_cursor.isNull(_cursorIndexOfVisitDate)) {
          _tmpVisitDate = null;
        } else {
          _tmpVisitDate = _cursor.getString(_cursorIndexOfVisitDate);
        }
        _item.setVisitDate(_tmpVisitDate);
        final String _tmpChecklistJson;
        if (_cursor.isNull(_cursorIndexOfChecklistJson)) {
          _tmpChecklistJson = null;
        } else {
          _tmpChecklistJson = _cursor.getString(_cursorIndexOfChecklistJson);
        }
        _item.setChecklistJson(_tmpChecklistJson);
        final String _tmpFilesFolderName;
        if (_cursor.isNull(_cursorIndexOfFilesFolderName)) {
          _tmpFilesFolderName = null;
        } else {
          _tmpFilesFolderName = _cursor.getString(_cursorIndexOfFilesFolderName);
        }
        _item.setFilesFolderName(_tmpFilesFolderName);
        final String _tmpVisitCode;
        if (_cursor.isNull(_cursorIndexOfVisitCode)) {
          _tmpVisitCode = null;
        } else {
          _tmpVisitCode = _cursor.getString(_cursorIndexOfVisitCode);
        }
        _item.setVisitCode(_tmpVisitCode);
        final String _tmpVisitId;
        if (_cursor.isNull(_cursorIndexOfVisitId)) {
          _tmpVisitId = null;
        } else {
          _tmpVisitId = _cursor.getString(_cursorIndexOfVisitId);
        }
        _item.setVisitId(_tmpVisitId);
        final boolean _tmpOfflineVisit;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfOfflineVisit);
        _tmpOfflineVisit = _tmp_1 != 0;
        _item.setOfflineVisit(_tmpOfflineVisit);
        final int _tmpPid;
        _tmpPid = _cursor.getInt(_cursorIndexOfPid);
        _item.setPid(_tmpPid);
        final String _tmpExtraDescriptionText;
        if (_cursor.isNull(_cursorIndexOfExtraDescriptionText)) {
          _tmpExtraDescriptionText = null;
        } else {
          _tmpExtraDescriptionText = _cursor.getString(_cursorIndexOfExtraDescriptionText);
        }
        _item.setExtraDescriptionText(_tmpExtraDescriptionText);
        final boolean _tmpIsSend;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSend);
        _tmpIsSend = _tmp_2 != 0;
        _item.setSend(_tmpIsSend);
        final boolean _tmpIsPaid;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsPaid);
        _tmpIsPaid = _tmp_3 != 0;
        _item.setPaid(_tmpIsPaid);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _item.setType(_tmpType);
        _result.add(_item);
      }
      // Empty list when no row has the requested is_send value.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reports that no type converters are required, since every field maps to a plain column type.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
