/*
 * Exercises the app's Room database, opened through DatabaseClient, with three DAOs in one test.
 * Each DAO call goes to a single background thread, and the test blocks on its result so steps run
 * strictly in order. Each block inserts a row, changes it through a keyed update, and then checks
 * that the listing reflects the change.
 */
package com.calvaza.www.Helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calvaza.www.Interfaces.ExpertIncompleteVisitDao;
import com.calvaza.www.Interfaces.ExpertSavedCheckListDao;
import com.calvaza.www.Interfaces.IncompleteLabRequestDao;
import com.calvaza.www.Models.ExpertIncompleteVisit;
import com.calvaza.www.Models.ExpertSavedCheckList;
import com.calvaza.www.Models.IncompleteLabRequest;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseClientTest {

    // Room refuses the main thread; the helpers run every DAO call on an executor the same way.
    private final ExecutorService executors = Executors.newSingleThreadExecutor();

    @After
    public void tearDown() {
        // Stops the worker thread after each test; the executor's thread is not a daemon and would
        // otherwise stay alive after the run.
        executors.shutdown();
    }

    /**
     * The rows of the "Checklists" database through the calls VisitHelper and ExperimentHelper
     * make: a paused visit is stored, updated by its visit code, listed and deleted; a saved
     * checklist leaves the unsent list once marked sent; a lab request gets its id back and is
     * updated and deleted by it.
     */
    @Test
    public void storesUpdatesListsAndDeletesThroughTheDaos() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppDatabase db = DatabaseClient.getInstance(context).getAppDatabase();

        ExpertIncompleteVisitDao visits = db.expertIncompleteVisitDao();
        ExpertIncompleteVisit visit = new ExpertIncompleteVisit();
        visit.setVisitCode("V-1001");
        visit.setFarmArea(2.5f);
        visit.setPaid(true);
        // Blocking on get() makes the insert finish before the update is submitted. It also
        // rethrows any DAO failure as an ExecutionException, so the test fails at that step.
        executors.submit(() -> visits.insert(visit)).get();

        // The update is keyed on the visit code and returns the number of rows changed, so 1 means
        // only the inserted row matched. The checks below show that the second argument fills both
        // whatChecklist and filesFolderName.
        int updated = executors.submit(() -> visits.updateVisitSelectFarmOrChard(7, "wheat", "گندم", "V-1001")).get();
        assertEquals(1, updated);
        List<ExpertIncompleteVisit> stored = executors.submit(visits::getAll).get();
        assertEquals(1, stored.size());
        ExpertIncompleteVisit row = stored.get(0);
        // The uid was never set, so a positive value shows that Room generated the key on insert.
        assertTrue(row.getUid() > 0);
        assertEquals(7, row.getPid());
        assertEquals("wheat", row.getWhatChecklist());
        assertEquals("wheat", row.getFilesFolderName());
        assertEquals("گندم", row.getProductPersianName());
        // Fields set before the insert and not named in the update must survive it; the zero delta
        // demands the exact float 2.5.
        assertEquals(2.5f, row.getFarmArea(), 0f);
        assertTrue(row.isPaid());
        assertEquals(1, (int) executors.submit(() -> visits.deleteVisitByVisitCode("V-1001")).get());
        assertTrue(executors.submit(visits::getAll).get().isEmpty());

        ExpertSavedCheckListDao checklists = db.expertSavedCheckListDao();
        ExpertSavedCheckList checklist = new ExpertSavedCheckList();
        checklist.setVisitCode("V-1002");
        checklist.setSend(false);
        executors.submit(() -> checklists.insert(checklist)).get();
        // The argument is the send flag to match: false lists checklists not yet sent, so marking
        // V-1002 as sent empties this list.
        assertEquals(1, executors.submit(() -> checklists.getAllUnSend(false)).get().size());
        assertEquals(1, (int) executors.submit(() -> checklists.updateChecklistStatusByVisitCode("V-1002", true)).get());
        assertTrue(executors.submit(() -> checklists.getAllUnSend(false)).get().isEmpty());

        IncompleteLabRequestDao labRequests = db.incompleteLabRequestDao();
        IncompleteLabRequest labRequest = new IncompleteLabRequest();
        labRequest.setLabRequest("{\"step\":1}");
        // The insert returns the new row id, which the update and delete below use as their key.
        long id = executors.submit(() -> labRequests.insert(labRequest)).get();
        assertTrue(id > 0);
        assertEquals(1, (int) executors.submit(() -> labRequests.updateLabRequest("{\"step\":2}", id)).get());
        List<IncompleteLabRequest> requests = executors.submit(labRequests::getAll).get();
        assertEquals(Long.valueOf(id), requests.get(0).getUid());
        assertEquals("{\"step\":2}", requests.get(0).getLabRequest());
        assertEquals(1, (int) executors.submit(() -> labRequests.deleteLabRequest(id)).get());
        assertTrue(executors.submit(labRequests::getAll).get().isEmpty());
    }
}
