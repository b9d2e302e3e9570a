/*
 * Declares the abstract Room database type, which hands out three DAOs: saved expert checklists,
 * incomplete expert visits and incomplete lab requests.
 */
package com.calvaza.www.Helpers;

import androidx.room.RoomDatabase;

import com.calvaza.www.Interfaces.ExpertIncompleteVisitDao;
import com.calvaza.www.Interfaces.ExpertSavedCheckListDao;
import com.calvaza.www.Interfaces.IncompleteLabRequestDao;

public abstract class AppDatabase extends RoomDatabase {
    public abstract ExpertSavedCheckListDao expertSavedCheckListDao();

    public abstract ExpertIncompleteVisitDao expertIncompleteVisitDao();

    public abstract IncompleteLabRequestDao incompleteLabRequestDao();
}
