/*
 * Runs the four DAO operations on the labRequests table through Room's support SQLite statements.
 * insert binds each entity through an insertion adapter. Update and delete reuse shared prepared
 * statements, which are acquired and released on each call. getAll maps every cursor row to a new
 * IncompleteLabRequest. Each write runs in its own transaction, which is rolled back when the
 * statement throws. No method may be called while a suspending transaction is open.
 */
package com.calvaza.www.Interfaces;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calvaza.www.Models.IncompleteLabRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class IncompleteLabRequestDao_Impl implements IncompleteLabRequestDao {
  // Database through which statements are compiled and whose transactions wrap every write.
  private final RoomDatabase __db;

  // Binds an IncompleteLabRequest to the two-placeholder insert and is reused by every insert
  // call.
  private final EntityInsertionAdapter<IncompleteLabRequest> __insertionAdapterOfIncompleteLabRequest;
  // Reusable compiled update statement: acquire hands it out and release returns it, so every use
  // must release it in a finally.
  private final SharedSQLiteStatement __preparedStmtOfUpdateLabRequest;
  private final SharedSQLiteStatement __preparedStmtOfDeleteLabRequest;

  public IncompleteLabRequestDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIncompleteLabRequest = new EntityInsertionAdapter<IncompleteLabRequest>(__db) {
      @Override
      protected String createQuery() {
        // With OR ABORT, a uid that already exists makes the insert throw, and the surrounding
        // transaction rolls back instead of replacing the row.
        return "INSERT OR ABORT INTO `labRequests` (`uid`,`lab_request`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, IncompleteLabRequest value) {
        // A null uid is bound as SQL NULL, because unboxing it for bindLong would throw a
        // NullPointerException.
        if (value.getUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getUid());
        }
        if (value.getLabRequest() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLabRequest());
        }
      }
    };
    this.__preparedStmtOfUpdateLabRequest = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE labRequests SET lab_request = ? WHERE uid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteLabRequest = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM labRequests WHERE uid = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(IncompleteLabRequest labRequest) {
    // Rejects calls made while a suspending transaction is open, since this method manages its own
    // blocking transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the new row. If the insert throws, setTransactionSuccessful
      // is skipped and endTransaction rolls back.
      long _result = __insertionAdapterOfIncompleteLabRequest.insertAndReturnId(labRequest);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateLabRequest(String labRequest, long labRequestId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLabRequest.acquire();
    // Placeholder 1 is lab_request and placeholder 2 is uid, matching their order in the SQL.
    int _argIndex = 1;
    if (labRequest == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, labRequest);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, labRequestId);
    try {
      __db.beginTransaction();
      try {
        // The count of changed rows, which is 0 when no row has that uid.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Released in the outer finally, so the shared statement goes back even when the transaction
      // throws.
      __preparedStmtOfUpdateLabRequest.release(_stmt);
    }
  }

  @Override
  public int deleteLabRequest(long labRequestId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLabRequest.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, labRequestId);
    try {
      __db.beginTransaction();
      try {
        // The count of deleted rows. A uid that is not present gives 0, not an exception.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteLabRequest.release(_stmt);
    }
  }

  @Override
  public List<IncompleteLabRequest> getAll() {
    final String _sql = "SELECT * FROM labRequests";
    // Takes zero bind arguments. The pooled query object is released in the finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws when the column is missing from the result, instead of reading from a wrong index.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfLabRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "lab_request");
      // Presized to the row count. An empty table yields an empty list, never null.
      final List<IncompleteLabRequest> _result = new ArrayList<IncompleteLabRequest>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final IncompleteLabRequest _item;
        _item = new IncompleteLabRequest();
        final Long _tmpUid;
        // SQL NULL stays null here, where getLong would have returned 0.
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        }
        _item.setUid(_tmpUid);
        final String _tmpLabRequest;
        if (_cursor.isNull(_cursorIndexOfLabRequest)) {
          _tmpLabRequest = null;
        } else {
          _tmpLabRequest = _cursor.getString(_cursorIndexOfLabRequest);
        }
        _item.setLabRequest(_tmpLabRequest);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on every path, including an exception during
      // mapping.
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, because the entity's columns are a Long and a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
