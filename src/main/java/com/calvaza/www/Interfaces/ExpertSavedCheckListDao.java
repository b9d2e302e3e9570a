/*
 * Room data-access interface for expert_saved_check_list that records whether each stored
 * checklist has been sent. It can update that status in bulk, either by VisitCode or through the
 * isLast flag.
 */
package com.calvaza.www.Interfaces;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.calvaza.www.Models.ExpertSavedCheckList;

import java.util.List;

@Dao
public interface ExpertSavedCheckListDao {
    @Insert
    void insert(ExpertSavedCheckList expertSavedCheckList);

    @Delete
    void delete(ExpertSavedCheckList expertSavedCheckList);

    @Update
    void update(ExpertSavedCheckList expertSavedCheckList);

    @Query("SELECT * FROM expert_saved_check_list ORDER BY VisitCode DESC")
    List<ExpertSavedCheckList> getAll();

    @Query("update expert_saved_check_list set isSent=:isSent where VisitCode=:visitCode")
    int updateChecklistStatusByVisitCode(String visitCode, boolean isSent);

    /**
     * Updates every row flagged isLast=1, which can be more than one, and returns how many
     * changed.
     */
    @Query("update expert_saved_check_list set isSent=:isSent where isLast=1")
    int updateLastChecklistStatus(boolean isSent);

    /**
     * Returns the rows whose isSent equals the argument, so passing false yields the unsent ones.
     */
    @Query("SELECT * FROM expert_saved_check_list where isSent=:isSent")
    List<ExpertSavedCheckList> getAllUnSend(boolean isSent);
}
