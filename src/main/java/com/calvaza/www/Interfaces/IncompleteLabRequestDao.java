/*
 * Room DAO for the labRequests table. insert returns the new row id, and update and delete match
 * rows by uid and return how many rows they affected. getAll reads every row.
 */
package com.calvaza.www.Interfaces;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.calvaza.www.Models.IncompleteLabRequest;

import java.util.List;

@Dao
public interface IncompleteLabRequestDao {
    @Insert
    long insert(IncompleteLabRequest labRequest);

    @Query("UPDATE labRequests SET lab_request = :labRequest WHERE uid = :labRequestId")
    int updateLabRequest(String labRequest, long labRequestId);

    @Query("DELETE FROM labRequests WHERE uid = :labRequestId")
    int deleteLabRequest(long labRequestId);

    @Query("SELECT * FROM labRequests")
    List<IncompleteLabRequest> getAll();
}
