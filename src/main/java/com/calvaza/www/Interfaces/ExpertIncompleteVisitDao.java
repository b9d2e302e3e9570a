/*
 * Room data-access interface for the expert_incomplete_visit table. Besides whole-row insert,
 * update and delete, it offers targeted UPDATE statements. Each one overwrites one group of
 * columns for the row matching a VisitCode. Each returns the number of rows changed, so callers
 * can tell whether that visit existed.
 */
package com.calvaza.www.Interfaces;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.calvaza.www.Models.ExpertIncompleteVisit;

import java.util.List;

@Dao
public interface ExpertIncompleteVisitDao {
    /**
     * Uses Room's default ABORT conflict strategy, so inserting a row whose primary key already
     * exists throws.
     */
    @Insert
    public abstract void insert(ExpertIncompleteVisit expertIncompleteVisit);

    /**
     * delete and update find the row by the entity's primary key, not by VisitCode.
     */
    @Delete
    public abstract void delete(ExpertIncompleteVisit expertIncompleteVisit);

    @Update
    public abstract void update(ExpertIncompleteVisit expertIncompleteVisit);

    /**
     * Returns how many rows were removed; 0 means no visit had that code.
     */
    @Query("DELETE from expert_incomplete_visit where VisitCode=:visitCode")
    public abstract int deleteVisitByVisitCode(String visitCode);

    /**
     * Sorted descending by VisitCode; Room returns an empty list, not null, when the table is
     * empty.
     */
    @Query("SELECT * FROM expert_incomplete_visit ORDER BY VisitCode DESC")
    public abstract List<ExpertIncompleteVisit> getAll();

    /**
     * The shape parameter is written to the resultToShow column; only these two columns change.
     */
    @Query("update expert_incomplete_visit set selectedStage=:selectStage, resultToShow=:shape where VisitCode=:visitCode")
    public abstract int updateSelectStageAndShape(String visitCode, String selectStage, String shape);

    /**
     * Room binds parameters by name, so the method's argument order need not match the SQL; here
     * area fills areaInHectare.
     */
    @Query("update expert_incomplete_visit set plotNumber=:plotNumber, areaInHectare=:area," +
            " aboutProvince=:aboutProvince, aboutCity=:aboutCity where VisitCode=:visitCode")
    public abstract int updateVisitPlotQuestions(float area, int plotNumber, String aboutProvince, String aboutCity, String visitCode);

    @Query("update expert_incomplete_visit set backgroundFarmingDescription=:backgroundFarmingDescription, currentFarmingDescription=:currentFarmingDescription, plantingDate=:plantingDate, contactWithNeighbors=:contactWithNeighbors where VisitCode=:visitCode")
    public abstract int updateVisitBaseQuestions(int backgroundFarmingDescription, int currentFarmingDescription, String plantingDate, String contactWithNeighbors, String visitCode);

    /**
     * Overwrites every pause column plus synced, deleted and version in one statement, so callers
     * must pass the current values of any fields they do not mean to change.
     */
    @Query("update expert_incomplete_visit set pauseStage=:pauseStage, pauseProgressPercent=:pauseProgressPercent, pauseNote=:pauseNote, pauseReason=:pauseReason," +
            " pauseTime=:pauseTime, pauseDate=:pauseDate, oflPauseLocation=:oflPauseLocation, pauseStatus=:pauseStatus, pauseUser=:pauseUser," +
            " pauseDevice=:pauseDevice, pauseLatitude=:pauseLatitude, pauseLongitude=:pauseLongitude, pauseStep=:pauseStep," +
            " pauseSignature=:pauseSignature, resumable=:resumable, resumeNote=:resumeNote, synced=:synced, deleted=:deleted, version=:version" +
            " where VisitCode=:visitCode")
    public abstract int updateVisitPause(String visitCode, String pauseStage, float pauseProgressPercent, String pauseNote, String pauseReason, String pauseTime,
                                         String pauseDate, String oflPauseLocation, int pauseStatus, String pauseUser, String pauseDevice,
                                         String pauseLatitude, String pauseLongitude, int pauseStep,
                                         String pauseSignature, boolean resumable,
                                         String resumeNote, boolean synced, boolean deleted, int version);

    /**
     * Both ids are written together, so whichever one is not in use is overwritten with whatever
     * value is passed.
     */
    @Query("update expert_incomplete_visit set isSelectFarmOrChard=:isSelectFarmOrChard, selectedFarmId=:selectedFarmId, selectedChardId=:selectedChardId where VisitCode=:visitCode")
    public abstract int updateVisitSelectFarmOrChard(int isSelectFarmOrChard, String selectedFarmId, String selectedChardId, String visitCode);

    /**
     * Deletes by row uid instead of VisitCode; returns the number of rows removed, 0 if none
     * matched.
     */
    @Query("DELETE from expert_incomplete_visit where uid=:uid")
    public abstract int deleteVisitByUid(long uid);
}
