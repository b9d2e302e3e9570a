/*
 * Stores and reads ExpertIncompleteVisit rows in the expertVisits SQLite table through Room. The
 * constructor builds three adapters: one inserts a whole entity, one deletes it by uid and one
 * updates it by uid. It also builds seven reusable SQL statements that rewrite selected columns or
 * delete rows, matched by visit_code or uid. Each public method binds its arguments by position
 * and runs a single statement inside its own transaction, then returns the statement to its owner.
 * The whole-entity paths bind all 33 columns in the order of the insert column list; the partial
 * updates touch only a few columns and leave the rest of the row as stored. getAll reads every row
 * back, mapping each column by name into a new entity.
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

import com.calvaza.www.Models.ExpertIncompleteVisit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every public method except getRequiredConverters first checks it is not running inside a
 * suspending transaction; every write runs in a transaction it opens and ends itself.
 */
@SuppressWarnings("unchecked")
public final class ExpertIncompleteVisitDao_Impl implements ExpertIncompleteVisitDao {
  /**
   * Database that owns every adapter and statement below; it supplies the transactions and
   * compiles the SQL each one hands out.
   */
  private final RoomDatabase __db;

  /**
   * Writes a full entity with INSERT OR ABORT, so a constraint conflict such as an existing key
   * makes the insert fail instead of replacing the row.
   */
  private final EntityInsertionAdapter<ExpertIncompleteVisit> __insertionAdapterOfExpertIncompleteVisit;

  /**
   * Deletes the row whose uid equals the entity's uid; no other field of the entity is consulted.
   */
  private final EntityDeletionOrUpdateAdapter<ExpertIncompleteVisit> __deletionAdapterOfExpertIncompleteVisit;

  /**
   * Rewrites all 33 columns of the row matched by the entity's uid.
   */
  private final EntityDeletionOrUpdateAdapter<ExpertIncompleteVisit> __updateAdapterOfExpertIncompleteVisit;

  /**
   * Backs updateVisitSelectFarmOrChard; like the other shared statements it hands out a cached
   * compiled statement through acquire and must get it back through release.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateVisitSelectFarmOrChard;

  /**
   * Backs updateVisitBaseQuestions, matching rows by visit_code.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateVisitBaseQuestions;

  /**
   * Backs updateVisitPlotQuestions, matching rows by visit_code.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateVisitPlotQuestions;

  /**
   * Backs updateSelectStageAndShape, matching rows by visit_code.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateSelectStageAndShape;

  /**
   * Backs updateVisitPause, which rewrites 20 columns of rows matched by visit_code.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateVisitPause;

  /**
   * Backs deleteVisitByUid.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteVisitByUid;

  /**
   * Backs deleteVisitByVisitCode.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteVisitByVisitCode;

  /**
   * Only builds the adapters and statements; each createQuery is called when its statement is
   * first acquired, so the constructor itself runs no SQL.
   */
  public ExpertIncompleteVisitDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insertion adapter pairs the SQL from createQuery with bind, which copies the entity's 33
    // fields into the placeholders.
    this.__insertionAdapterOfExpertIncompleteVisit = new EntityInsertionAdapter<ExpertIncompleteVisit>(__db) {
      @Override
      protected String createQuery() {
        // The uid placeholder is wrapped in nullif(?, 0): a bound uid of 0 is stored as NULL,
        // which lets SQLite choose the key when uid is an integer primary key. Any other uid is
        // inserted as given. The remaining 32 placeholders follow the column order listed here.
        return "INSERT OR ABORT INTO `expertVisits` (`uid`,`farm_id`,`farm_name`,`farm_area`,`field_polygon`,`field_center`,`voronoi_polygons`,`farmer_id`,`farmer_first_name`,`farmer_last_name`,`farmer_code`,`farm_city`,`product_persian_name`,`complete_plots`,`checklist_string`,`list_of_plots_string`,`checklist_plot_string`,`list_of_stations_string`,`h`,`plot_number`,`files_folder_name`,`is_plot_complete`,`visit_code`,`visit_id`,`is_paid`,`offline_visit`,`pid`,`what_checklist`,`base_map_list`,`plot_map_list`,`stage`,`shape`,`type`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ExpertIncompleteVisit value) {
        // Bind positions 1 to 33 must stay aligned with the column list in createQuery; adding a
        // column means adding its bind at the matching position and shifting every later index.
        stmt.bindLong(1, value.getUid());
        // Each nullable String is bound as SQL NULL when absent, because bindString rejects a null
        // value.
        if (value.getFarmId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFarmId());
        }
        if (value.getFarmName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFarmName());
        }
        // farm_area goes through bindDouble; the float widens to a double without loss, and getAll
        // narrows it back with getFloat.
        stmt.bindDouble(4, value.getFarmArea());
        if (value.getFieldPolygon() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFieldPolygon());
        }
        if (value.getFieldCenter() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFieldCenter());
        }
        if (value.getVoronoiPolygons() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVoronoiPolygons());
        }
        if (value.getFarmerId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFarmerId());
        }
        if (value.getFarmerFirstName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFarmerFirstName());
        }
        if (value.getFarmerLastName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFarmerLastName());
        }
        if (value.getFarmerCode() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFarmerCode());
        }
        if (value.getFarmCity() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFarmCity());
        }
        if (value.getProductPersianName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getProductPersianName());
        }
        // Numeric getters such as complete_plots return primitives, so they are bound directly
        // with no null branch.
        stmt.bindLong(14, value.getCompletePlots());
        if (value.getChecklistString() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getChecklistString());
        }
        if (value.getListOfPlotsString() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getListOfPlotsString());
        }
        if (value.getChecklistPlotString() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getChecklistPlotString());
        }
        if (value.getListOfStationsString() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getListOfStationsString());
        }
        // h and plot_number at positions 19 and 20 are bound as long values from the entity's
        // number getters.
        stmt.bindLong(19, value.getH());
        stmt.bindLong(20, value.getPlotNumber());
        if (value.getFilesFolderName() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getFilesFolderName());
        }
        final int _tmp;
        // SQLite has no boolean type, so is_plot_complete is stored as 1 or 0; getAll turns any
        // nonzero value back into true.
        _tmp = value.isPlotComplete() ? 1 : 0;
        stmt.bindLong(22, _tmp);
        if (value.getVisitCode() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getVisitCode());
        }
        if (value.getVisitId() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getVisitId());
        }
        final int _tmp_1;
        // is_paid and offline_visit use the same 1/0 encoding at positions 25 and 26.
        _tmp_1 = value.isPaid() ? 1 : 0;
        stmt.bindLong(25, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isOfflineVisit() ? 1 : 0;
        stmt.bindLong(26, _tmp_2);
        stmt.bindLong(27, value.getPid());
        if (value.getWhatChecklist() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getWhatChecklist());
        }
        if (value.getBaseMapList() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getBaseMapList());
        }
        if (value.getPlotMapList() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getPlotMapList());
        }
        // stage and shape are written only by this insert and by the full update; none of the
        // partial update statements changes them.
        stmt.bindLong(31, value.getStage());
        stmt.bindLong(32, value.getShape());
        if (value.getType() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getType());
        }
      }
    };
    this.__deletionAdapterOfExpertIncompleteVisit = new EntityDeletionOrUpdateAdapter<ExpertIncompleteVisit>(__db) {
      @Override
      protected String createQuery() {
        // Only the primary key is bound, so the entity passed in needs nothing but a matching uid;
        // a uid with no stored row deletes nothing and raises no error.
        return "DELETE FROM `expertVisits` WHERE `uid` = ?";
      }

      // Binds the uid alone at position 1, the only placeholder in the DELETE.
      @Override
      protected void bind(SupportSQLiteStatement stmt, ExpertIncompleteVisit value) {
        stmt.bindLong(1, value.getUid());
      }
    };
    this.__updateAdapterOfExpertIncompleteVisit = new EntityDeletionOrUpdateAdapter<ExpertIncompleteVisit>(__db) {
      @Override
      protected String createQuery() {
        // UPDATE OR ABORT fails the statement if the new values break a constraint rather than
        // resolving the conflict. The WHERE clause takes the uid again as a 34th argument.
        return "UPDATE OR ABORT `expertVisits` SET `uid` = ?,`farm_id` = ?,`farm_name` = ?,`farm_area` = ?,`field_polygon` = ?,`field_center` = ?,`voronoi_polygons` = ?,`farmer_id` = ?,`farmer_first_name` = ?,`farmer_last_name` = ?,`farmer_code` = ?,`farm_city` = ?,`product_persian_name` = ?,`complete_plots` = ?,`checklist_string` = ?,`list_of_plots_string` = ?,`checklist_plot_string` = ?,`list_of_stations_string` = ?,`h` = ?,`plot_number` = ?,`files_folder_name` = ?,`is_plot_complete` = ?,`visit_code` = ?,`visit_id` = ?,`is_paid` = ?,`offline_visit` = ?,`pid` = ?,`what_checklist` = ?,`base_map_list` = ?,`plot_map_list` = ?,`stage` = ?,`shape` = ?,`type` = ? WHERE `uid` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ExpertIncompleteVisit value) {
        // Positions 1 to 33 mirror the insert binding exactly; a change to one bind method must be
        // made to the other, or values land in the wrong columns.
        stmt.bindLong(1, value.getUid());
        if (value.getFarmId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFarmId());
        }
        if (value.getFarmName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFarmName());
        }
        stmt.bindDouble(4, value.getFarmArea());
        if (value.getFieldPolygon() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFieldPolygon());
        }
        if (value.getFieldCenter() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFieldCenter());
        }
        if (value.getVoronoiPolygons() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVoronoiPolygons());
        }
        if (value.getFarmerId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFarmerId());
        }
        if (value.getFarmerFirstName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFarmerFirstName());
        }
        if (value.getFarmerLastName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFarmerLastName());
        }
        if (value.getFarmerCode() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFarmerCode());
        }
        if (value.getFarmCity() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFarmCity());
        }
        if (value.getProductPersianName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getProductPersianName());
        }
        stmt.bindLong(14, value.getCompletePlots());
        if (value.getChecklistString() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getChecklistString());
        }
        if (value.getListOfPlotsString() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getListOfPlotsString());
        }
        if (value.getChecklistPlotString() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getChecklistPlotString());
        }
        if (value.getListOfStationsString() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getListOfStationsString());
        }
        stmt.bindLong(19, value.getH());
        stmt.bindLong(20, value.getPlotNumber());
        if (value.getFilesFolderName() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getFilesFolderName());
        }
        // Booleans are again encoded as 1 or 0, matching what getAll decodes.
        final int _tmp;
        _tmp = value.isPlotComplete() ? 1 : 0;
        stmt.bindLong(22, _tmp);
        if (value.getVisitCode() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getVisitCode());
        }
        if (value.getVisitId() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getVisitId());
        }
        final int _tmp_1;
        _tmp_1 = value.isPaid() ? 1 : 0;
        stmt.bindLong(25, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isOfflineVisit() ? 1 : 0;
        stmt.bindLong(26, _tmp_2);
        stmt.bindLong(27, value.getPid());
        if (value.getWhatChecklist() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getWhatChecklist());
        }
        if (value.getBaseMapList() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getBaseMapList());
        }
        if (value.getPlotMapList() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getPlotMapList());
        }
        stmt.bindLong(31, value.getStage());
        stmt.bindLong(32, value.getShape());
        if (value.getType() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getType());
        }
        // The uid is bound a second time for the WHERE clause, so the row is found by the same
        // value it is set to and SET uid = ? leaves the key as it was. Example: an entity with uid
        // 7 binds 7 at positions 1 and 34 and rewrites row 7 only.
        stmt.bindLong(34, value.getUid());
      }
    };
    this.__preparedStmtOfUpdateVisitSelectFarmOrChard = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // visitCode is bound both as the new visit_code and as the match key, so the row's code
        // stays the same. A null visitCode matches nothing because NULL = NULL is not true in SQL,
        // and the method returns 0.
        final String _query = "UPDATE expertVisits SET pid = ?, what_checklist = ?, files_folder_name = ?, product_persian_name = ?, visit_code = ? WHERE visit_code = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateVisitBaseQuestions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes plot_number, h, checklist_string and base_map_list for rows matched by
        // visit_code; all other columns keep their stored values.
        final String _query = "UPDATE expertVisits SET plot_number = ?, h = ?, checklist_string = ?, base_map_list = ? WHERE visit_code = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateVisitPlotQuestions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets farm_area and plot_number together with the plot checklist text and the plot map
        // list.
        final String _query = "UPDATE expertVisits SET farm_area = ?, plot_number = ?, checklist_plot_string = ?, plot_map_list = ? WHERE visit_code = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSelectStageAndShape = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes only checklist_plot_string and voronoi_polygons; the stage and shape columns are
        // not part of this statement.
        final String _query = "UPDATE expertVisits SET checklist_plot_string = ?, voronoi_polygons = ? WHERE visit_code = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateVisitPause = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets 20 columns. uid, field_polygon, field_center, voronoi_polygons, farmer_code,
        // visit_id, plot_number, what_checklist, base_map_list, plot_map_list, stage, shape and
        // type keep their stored values. visit_code appears in both SET and WHERE.
        final String _query = "UPDATE expertVisits SET farm_id = ?, farm_name = ?, farm_area = ?, farmer_id = ?, farmer_first_name = ?, farmer_last_name = ?, farm_city = ?, product_persian_name = ?, complete_plots = ?, checklist_string = ?, list_of_plots_string = ?, checklist_plot_string = ?, list_of_stations_string = ?, h = ?, files_folder_name = ?, is_plot_complete = ?, visit_code = ?, is_paid = ?, offline_visit = ?, pid = ? WHERE visit_code = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteVisitByUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite table names are case-insensitive, so expertvisits refers to the same table as
        // expertVisits.
        final String _query = "DELETE FROM expertvisits WHERE uid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteVisitByVisitCode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row carrying the given code; if several rows share it, all of them go.
        final String _query = "DELETE FROM expertvisits WHERE visit_code = ?";
        return _query;
      }
    };
  }

  /**
   * Runs the insert in its own transaction. setTransactionSuccessful is reached only if the insert
   * did not throw, so on a failure such as an ABORT conflict endTransaction rolls it back and the
   * exception reaches the caller. The new row's key is not returned.
   */
  @Override
  public void insert(final ExpertIncompleteVisit expertIncompleteVisit) {
    // Throws if called from inside a suspending transaction; every method here starts with this
    // check before doing any work.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfExpertIncompleteVisit.insert(expertIncompleteVisit);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handle returns how many rows were deleted, but that count is dropped here; deleting an entity
   * with no stored row is not an error.
   */
  @Override
  public void delete(final ExpertIncompleteVisit expertIncompleteVisit) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfExpertIncompleteVisit.handle(expertIncompleteVisit);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Matches by uid, so an entity whose uid is 0 or not stored updates no row and the call still
   * returns normally.
   */
  @Override
  public void update(final ExpertIncompleteVisit expertIncompleteVisit) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfExpertIncompleteVisit.handle(expertIncompleteVisit);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Binds six arguments for five SET columns and one WHERE key. whatChecklistAndFilesFolderName
   * fills both what_checklist and files_folder_name, so after the call those two columns hold the
   * same text. Returns the number of matched rows, or 0 when no row has this code.
   */
  @Override
  public int updateVisitSelectFarmOrChard(final int pid, final String whatChecklistAndFilesFolderName,
      final String productPersianName, final String visitCode) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the cached compiled statement; the outer finally gives it back through
    // release after endTransaction, even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVisitSelectFarmOrChard.acquire();
    int _argIndex = 1;
    // Positions are 1-based and follow the ? order in the SQL: pid, what_checklist,
    // files_folder_name, product_persian_name, the new visit_code, then the WHERE visit_code.
    _stmt.bindLong(_argIndex, pid);
    _argIndex = 2;
    if (whatChecklistAndFilesFolderName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, whatChecklistAndFilesFolderName);
    }
    _argIndex = 3;
    // Second copy of the same argument, this time for files_folder_name.
    if (whatChecklistAndFilesFolderName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, whatChecklistAndFilesFolderName);
    }
    _argIndex = 4;
    if (productPersianName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, productPersianName);
    }
    _argIndex = 5;
    if (visitCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, visitCode);
    }
    _argIndex = 6;
    // Position 6 is the WHERE key, bound from the same visitCode as position 5.
    if (visitCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, visitCode);
    }
    try {
      // On an exception setTransactionSuccessful is skipped, so endTransaction rolls the change
      // back before the statement is released.
      __db.beginTransaction();
      try {
        // executeUpdateDelete returns the count of rows the UPDATE changed, which becomes the
        // method's result.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateVisitSelectFarmOrChard.release(_stmt);
    }
  }

  /**
   * Returns the number of rows whose visit_code matched. plotNumber and h are ints bound with
   * bindLong; checklist and baseMapList may be null and are then stored as NULL.
   */
  @Override
  public int updateVisitBaseQuestions(final int plotNumber, final int h, final String checklist,
      final String baseMapList, final String visitCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVisitBaseQuestions.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, plotNumber);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, h);
    _argIndex = 3;
    if (checklist == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, checklist);
    }
    _argIndex = 4;
    if (baseMapList == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, baseMapList);
    }
    _argIndex = 5;
    // visitCode is only the match key here; a null value binds NULL, no row matches and 0 is
    // returned.
    if (visitCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, visitCode);
    }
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
      __preparedStmtOfUpdateVisitBaseQuestions.release(_stmt);
    }
  }

  /**
   * Follows the same acquire, bind, transaction and release steps as updateVisitBaseQuestions, but
   * for the plot-level columns; returns the matched row count.
   */
  @Override
  public int updateVisitPlotQuestions(final float farmArea, final int plotNumber,
      final String checklistPlot, final String plotMapList, final String visitCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVisitPlotQuestions.acquire();
    int _argIndex = 1;
    // farmArea is widened to double for binding; for example 2.5f binds as 2.5 exactly, and getAll
    // reads it back as 2.5f.
    _stmt.bindDouble(_argIndex, farmArea);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, plotNumber);
    _argIndex = 3;
    if (checklistPlot == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, checklistPlot);
    }
    _argIndex = 4;
    if (plotMapList == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, plotMapList);
    }
    _argIndex = 5;
    if (visitCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, visitCode);
    }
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
      __preparedStmtOfUpdateVisitPlotQuestions.release(_stmt);
    }
  }

  /**
   * Stores the plot checklist text and the voronoi_polygons text for rows with this visit code and
   * returns how many rows matched.
   */
  @Override
  public int updateSelectStageAndShape(final String checklistPlot, final String voronoi_polygons,
      final String visitCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSelectStageAndShape.acquire();
    int _argIndex = 1;
    if (checklistPlot == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, checklistPlot);
    }
    _argIndex = 2;
    if (voronoi_polygons == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, voronoi_polygons);
    }
    // visitCode at position 3 is the WHERE key; null matches no row.
    _argIndex = 3;
    if (visitCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, visitCode);
    }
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
      __preparedStmtOfUpdateSelectStageAndShape.release(_stmt);
    }
  }

  /**
   * Rewrites 20 columns of the rows with the given visit code. The parameters follow the SET list
   * order, with farmerCity going to farm_city and visitFilesFolder to files_folder_name. Returns
   * the number of matched rows.
   */
  @Override
  public int updateVisitPause(final String farmId, final String farmName, final float farmArea,
      final String farmerId, final String farmerFirstName, final String farmerLastName,
      final String farmerCity, final String productPersianName, final int completePlots,
      final String checklistString, final String listOfPlotsString, final String checklistPlotString,
      final String listOfStationsString, final int h, final String visitFilesFolder,
      final boolean isPlotComplete, final String visitCode, final boolean isPaid,
      final boolean offlineVisit, final int pid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVisitPause.acquire();
    int _argIndex = 1;
    if (farmId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, farmId);
    }
    _argIndex = 2;
    if (farmName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, farmName);
    }
    _argIndex = 3;
    // farmArea at position 3 is widened to double, as in the full insert.
    _stmt.bindDouble(_argIndex, farmArea);
    _argIndex = 4;
    if (farmerId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, farmerId);
    }
    _argIndex = 5;
    if (farmerFirstName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, farmerFirstName);
    }
    _argIndex = 6;
    if (farmerLastName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, farmerLastName);
    }
    _argIndex = 7;
    if (farmerCity == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, farmerCity);
    }
    _argIndex = 8;
    if (productPersianName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, productPersianName);
    }
    _argIndex = 9;
    // completePlots and, below, h and pid are ints bound with bindLong.
    _stmt.bindLong(_argIndex, completePlots);
    _argIndex = 10;
    if (checklistString == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, checklistString);
    }
    _argIndex = 11;
    if (listOfPlotsString == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, listOfPlotsString);
    }
    _argIndex = 12;
    if (checklistPlotString == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, checklistPlotString);
    }
    _argIndex = 13;
    if (listOfStationsString == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, listOfStationsString);
    }
    _argIndex = 14;
    _stmt.bindLong(_argIndex, h);
    _argIndex = 15;
    if (visitFilesFolder == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, visitFilesFolder);
    }
    _argIndex = 16;
    final int _tmp;
    // Booleans go in as 1 or 0 at positions 16, 18 and 19, the same encoding the full insert uses.
    _tmp = isPlotComplete ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 17;
    // Position 17 sets visit_code to the same value used at position 21 as the match key, so this
    // method never changes a row's code.
    if (visitCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, visitCode);
    }
    _argIndex = 18;
    final int _tmp_1;
    _tmp_1 = isPaid ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_1);
    _argIndex = 19;
    final int _tmp_2;
    _tmp_2 = offlineVisit ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_2);
    _argIndex = 20;
    _stmt.bindLong(_argIndex, pid);
    _argIndex = 21;
    // Position 21 is the WHERE key; a null visitCode matches no rows and the method returns 0.
    if (visitCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, visitCode);
    }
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
      __preparedStmtOfUpdateVisitPause.release(_stmt);
    }
  }

  /**
   * Deletes by uid without needing an entity and returns the number of deleted rows, which is at
   * most one when uid is unique.
   */
  @Override
  public int deleteVisitByUid(final long uid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteVisitByUid.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, uid);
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
      __preparedStmtOfDeleteVisitByUid.release(_stmt);
    }
  }

  /**
   * Returns the number of rows removed; a null visitCode binds NULL and removes nothing.
   */
  @Override
  public int deleteVisitByVisitCode(final String visitCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteVisitByVisitCode.acquire();
    int _argIndex = 1;
    if (visitCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, visitCode);
    }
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
      __preparedStmtOfDeleteVisitByVisitCode.release(_stmt);
    }
  }

  /**
   * Loads every row into new entities in whatever order SQLite returns, since the query has no
   * ORDER BY. An empty table gives an empty list, never null.
   */
  @Override
  public List<ExpertIncompleteVisit> getAll() {
    final String _sql = "SELECT * FROM expertVisits";
    // acquire(_sql, 0) takes a pooled query object with zero bind arguments; release in the
    // finally block returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means no cancellation
    // signal; the cursor is read directly and closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if the result lacks any of these 33 columns, so a missing column fails here rather than
      // partway through the rows.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfFarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "farm_id");
      final int _cursorIndexOfFarmName = CursorUtil.getColumnIndexOrThrow(_cursor, "farm_name");
      final int _cursorIndexOfFarmArea = CursorUtil.getColumnIndexOrThrow(_cursor, "farm_area");
      final int _cursorIndexOfFieldPolygon = CursorUtil.getColumnIndexOrThrow(_cursor, "field_polygon");
      final int _cursorIndexOfFieldCenter = CursorUtil.getColumnIndexOrThrow(_cursor, "field_center");
      final int _cursorIndexOfVoronoiPolygons = CursorUtil.getColumnIndexOrThrow(_cursor, "voronoi_polygons");
      final int _cursorIndexOfFarmerId = CursorUtil.getColumnIndexOrThrow(_cursor, "farmer_id");
      final int _cursorIndexOfFarmerFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "farmer_first_name");
      final int _cursorIndexOfFarmerLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "farmer_last_name");
      final int _cursorIndexOfFarmerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "farmer_code");
      final int _cursorIndexOfFarmCity = CursorUtil.getColumnIndexOrThrow(_cursor, "farm_city");
      final int _cursorIndexOfProductPersianName = CursorUtil.getColumnIndexOrThrow(_cursor, "product_persian_name");
      final int _cursorIndexOfCompletePlots = CursorUtil.getColumnIndexOrThrow(_cursor, "complete_plots");
      final int _cursorIndexOfChecklistString = CursorUtil.getColumnIndexOrThrow(_cursor, "checklist_string");
      final int _cursorIndexOfListOfPlotsString = CursorUtil.getColumnIndexOrThrow(_cursor, "list_of_plots_string");
      final int _cursorIndexOfChecklistPlotString = CursorUtil.getColumnIndexOrThrow(_cursor, "checklist_plot_string");
      final int _cursorIndexOfListOfStationsString = CursorUtil.getColumnIndexOrThrow(_cursor, "list_of_stations_string");
      final int _cursorIndexOfH = CursorUtil.getColumnIndexOrThrow(_cursor, "h");
      final int _cursorIndexOfPlotNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "plot_number");
      final int _cursorIndexOfFilesFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "files_folder_name");
      final int _cursorIndexOfIsPlotComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_plot_complete");
      final int _cursorIndexOfVisitCode = CursorUtil.getColumnIndexOrThrow(_cursor, "visit_code");
      final int _cursorIndexOfVisitId = CursorUtil.getColumnIndexOrThrow(_cursor, "visit_id");
      final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
      final int _cursorIndexOfOfflineVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_visit");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final int _cursorIndexOfWhatChecklist = CursorUtil.getColumnIndexOrThrow(_cursor, "what_checklist");
      final int _cursorIndexOfBaseMapList = CursorUtil.getColumnIndexOrThrow(_cursor, "base_map_list");
      final int _cursorIndexOfPlotMapList = CursorUtil.getColumnIndexOrThrow(_cursor, "plot_map_list");
      final int _cursorIndexOfStage = CursorUtil.getColumnIndexOrThrow(_cursor, "stage");
      final int _cursorIndexOfShape = CursorUtil.getColumnIndexOrThrow(_cursor, "shape");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      // Sized to the row count so the list does not need to grow while it fills.
      final List<ExpertIncompleteVisit> _result = new ArrayList<ExpertIncompleteVisit>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ExpertIncompleteVisit _item;
        _item = new ExpertIncompleteVisit();
        final int _tmpUid;
        // Number columns are read without a null check; a number getter on a NULL cell yields 0 on
        // Android's SQLite cursor, so a NULL uid or count arrives as 0.
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpFarmId;
        // String columns check isNull first so that a stored NULL reaches the entity as null.
        if (_cursor.isNull(_cursorIndexOfFarmId)) {
          _tmpFarmId = null;
        } else {
          _tmpFarmId = _cursor.getString(_cursorIndexOfFarmId);
        }
        _item.setFarmId(_tmpFarmId);
        final String _tmpFarmName;
        if (_cursor.isNull(_cursorIndexOfFarmName)) {
          _tmpFarmName = null;
        } else {
          _tmpFarmName = _cursor.getString(_cursorIndexOfFarmName);
        }
        _item.setFarmName(_tmpFarmName);
        final float _tmpFarmArea;
        // getFloat narrows the stored double back to the entity's float field.
        _tmpFarmArea = _cursor.getFloat(_cursorIndexOfFarmArea);
        _item.setFarmArea(_tmpFarmArea);
        final String _tmpFieldPolygon;
        if (_cursor.isNull(_cursorIndexOfFieldPolygon)) {
          _tmpFieldPolygon = null;
        } else {
          _tmpFieldPolygon = _cursor.getString(_cursorIndexOfFieldPolygon);
        }
        _item.setFieldPolygon(_tmpFieldPolygon);
        final String _tmpFieldCenter;
        if (_cursor.isNull(_cursorIndexOfFieldCenter)) {
          _tmpFieldCenter = null;
        } else {
          _tmpFieldCenter = _cursor.getString(_cursorIndexOfFieldCenter);
        }
        _item.setFieldCenter(_tmpFieldCenter);
        final String _tmpVoronoiPolygons;
        if (_cursor.isNull(_cursorIndexOfVoronoiPolygons)) {
          _tmpVoronoiPolygons = null;
        } else {
          _tmpVoronoiPolygons = _cursor.getString(_cursorIndexOfVoronoiPolygons);
        }
        _item.setVoronoiPolygons(_tmpVoronoiPolygons);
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
        final int _tmpCompletePlots;
        _tmpCompletePlots = _cursor.getInt(_cursorIndexOfCompletePlots);
        _item.setCompletePlots(_tmpCompletePlots);
        final String _tmpChecklistString;
        if (_cursor.isNull(_cursorIndexOfChecklistString)) {
          _tmpChecklistString = null;
        } else {
          _tmpChecklistString = _cursor.getString(_cursorIndexOfChecklistString);
        }
        _item.setChecklistString(_tmpChecklistString);
        final String _tmpListOfPlotsString;
        if (_cursor.isNull(_cursorIndexOfListOfPlotsString)) {
          _tmpListOfPlotsString = null;
        } else {
          _tmpListOfPlotsString = _cursor.getString(_cursorIndexOfListOfPlotsString);
        }
        _item.setListOfPlotsString(_tmpListOfPlotsString);
        final String _tmpChecklistPlotString;
        if (_cursor.isNull(_cursorIndexOfChecklistPlotString)) {
          _tmpChecklistPlotString = null;
        } else {
          _tmpChecklistPlotString = _cursor.getString(_cursorIndexOfChecklistPlotString);
        }
        _item.setChecklistPlotString(_tmpChecklistPlotString);
        final String _tmpListOfStationsString;
        if (_cursor.isNull(_cursorIndexOfListOfStationsString)) {
          _tmpListOfStationsString = null;
        } else {
          _tmpListOfStationsString = _cursor.getString(_cursorIndexOfListOfStationsString);
        }
        _item.setListOfStationsString(_tmpListOfStationsString);
        final int _tmpH;
        _tmpH = _cursor.getInt(_cursorIndexOfH);
        _item.setH(_tmpH);
        final int _tmpPlotNumber;
        _tmpPlotNumber = _cursor.getInt(_cursorIndexOfPlotNumber);
        _item.setPlotNumber(_tmpPlotNumber);
        final String _tmpFilesFolderName;
        if (_cursor.isNull(_cursorIndexOfFilesFolderName)) {
          _tmpFilesFolderName = null;
        } else {
          _tmpFilesFolderName = _cursor.getString(_cursorIndexOfFilesFolderName);
        }
        _item.setFilesFolderName(_tmpFilesFolderName);
        final boolean _tmpIsPlotComplete;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPlotComplete);
        // Any nonzero stored value counts as true; the write paths in this class only store 1 or
        // 0.
        _tmpIsPlotComplete = _tmp != 0;
        _item.setPlotComplete(_tmpIsPlotComplete);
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
        final boolean _tmpPaid;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPaid);
        // is_paid and, below, offline_visit are decoded the same way: 0 is false, anything else
        // true.
        _tmpPaid = _tmp_1 != 0;
        _item.setPaid(_tmpPaid);
        final boolean _tmpOfflineVisit;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfOfflineVisit);
        _tmpOfflineVisit = _tmp_2 != 0;
        _item.setOfflineVisit(_tmpOfflineVisit);
        final int _tmpPid;
        _tmpPid = _cursor.getInt(_cursorIndexOfPid);
        _item.setPid(_tmpPid);
        final String _tmpWhatChecklist;
        if (_cursor.isNull(_cursorIndexOfWhatChecklist)) {
          _tmpWhatChecklist = null;
        } else {
          _tmpWhatChecklist = _cursor.getString(_cursorIndexOfWhatChecklist);
        }
        _item.setWhatChecklist(_tmpWhatChecklist);
        final String _tmpBaseMapList;
        if (_cursor.isNull(_cursorIndexOfBaseMapList)) {
          _tmpBaseMapList = null;
        } else {
          _tmpBaseMapList = _cursor.getString(_cursorIndexOfBaseMapList);
        }
        _item.setBaseMapList(_tmpBaseMapList);
        final String _tmpPlotMapList;
        if (_cursor.isNull(_cursorIndexOfPlotMapList)) {
          _tmpPlotMapList = null;
        } else {
          _tmpPlotMapList = _cursor.getString(_cursorIndexOfPlotMapList);
        }
        _item.setPlotMapList(_tmpPlotMapList);
        final int _tmpStage;
        _tmpStage = _cursor.getInt(_cursorIndexOfStage);
        _item.setStage(_tmpStage);
        final int _tmpShape;
        _tmpShape = _cursor.getInt(_cursorIndexOfShape);
        _item.setShape(_tmpShape);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _item.setType(_tmpType);
        // Each row gets its own entity, so callers may change items without affecting other rows
        // or the database.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if a column lookup or setter
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports no type converters, since every column is bound and read with the cursor's and
   * statement's own String and number methods.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
