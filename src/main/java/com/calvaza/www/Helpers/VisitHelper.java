package com.calvaza.www.Helpers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import androidx.cardview.widget.CardView;
import com.calvaza.www.Interfaces.DeleteExpertIncompleteVisitByUidFromDBResult;
import com.calvaza.www.Interfaces.DownloadProgressListener;
import com.calvaza.www.Interfaces.GetExpertIncompleteVisitFromDBResponse;
import com.calvaza.www.Interfaces.GetExpertSavedChecklistsFromDBResponse;
import com.calvaza.www.Interfaces.GetFarmerFieldsResponse;
import com.calvaza.www.Interfaces.GetVisitChecklistInfoResponse;
import com.calvaza.www.Interfaces.InternetConnectionCheckResult;
import com.calvaza.www.Interfaces.LocationPermissionResultImpl;
import com.calvaza.www.Interfaces.PlotProcessingForFinishVisitResult;
import com.calvaza.www.Interfaces.ProgressRequestBody;
import com.calvaza.www.Interfaces.SaveChecklistInDBResult;
import com.calvaza.www.Interfaces.SaveExpertIncompleteVisitInDBResult;
import com.calvaza.www.Interfaces.SendSavedVisitResult;
import com.calvaza.www.Interfaces.SendVisitResult;
import com.calvaza.www.Interfaces.StationsListProcessResult;
import com.calvaza.www.Interfaces.UpdateExpertIncompleteVisitInDBResult;
import com.calvaza.www.Interfaces.UpdateFarmerResponse;
import com.calvaza.www.Interfaces.UploadProgressListener;
import com.calvaza.www.Interfaces.VerifyOtpResponse;
import com.calvaza.www.Interfaces.VerifyPhoneNumberResponse;
import com.calvaza.www.Interfaces.VisitMissionCollectorResponse;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import me.jessyan.progressmanager.body.ProgressInfo;

/**
 * Holds one optional delegate per async result type. Each constructor fills only the set its
 * screen uses, so any delegate that constructor does not assign stays null. Where the helper
 * implements a result interface itself, some constructors point that delegate back at this
 * instance, so results come back through the helper's own methods.
 */
public class VisitHelper implements UpdateExpertIncompleteVisitInDBResult, PlotProcessingForFinishVisitResult,
        InternetConnectionCheckResult, SaveChecklistInDBResult, ProgressRequestBody.UploadCallbacks,
        SendVisitResult, DeleteExpertIncompleteVisitByUidFromDBResult, SendSavedVisitResult {

    /**
     * A single-thread executor runs background tasks one at a time, in the order they were
     * submitted. Work that must finish before later work starts depends on this ordering.
     */
    private final ExecutorService executors = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper so that results produced on the executor thread can be posted back
     * to the UI thread. That is where views such as progressBar and touchDisabler must be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UploadProgressListener uploadProgressListenerDelegate;
    private PlotProcessingForFinishVisitResult plotProcessingForFinishVisitResultDelegate;
    private UpdateExpertIncompleteVisitInDBResult updateExpertIncompleteVisitInDBResultDelegate;
    private SendSavedVisitResult sendSavedVisitResultDelegate;
    private DeleteExpertIncompleteVisitByUidFromDBResult deleteExpertIncompleteVisitByUidFromDBResultDelegate;
    private GetVisitChecklistInfoResponse getVisitChecklistInfoResponseDelegate;
    private DownloadProgressListener downloadProgressListenerDelegate;
    private StationsListProcessResult stationsListProcessResultDelegate;
    private InternetConnectionCheckResult internetConnectionCheckResultDelegate;
    private SaveChecklistInDBResult saveChecklistInDBResultDelegate;
    private SendVisitResult sendVisitResultDelegate;
    private GetExpertIncompleteVisitFromDBResponse getExpertIncompleteVisitFromDBResponseDelegate;
    private GetExpertSavedChecklistsFromDBResponse getExpertSavedChecklistsFromDBResponseDelegate;
    private VisitMissionCollectorResponse visitMissionCollectorResponseDelegate;
    private VerifyPhoneNumberResponse verifyPhoneNumberResponseDelegate;
    private GetFarmerFieldsResponse getFarmerFieldsResponseDelegate;
    private UpdateFarmerResponse updateFarmerResponseDelegate;
    private VerifyOtpResponse verifyOtpResponseDelegate;
    /**
     * These are null unless built through one of the two constructors that take a progress card
     * and a touch-blocking layout.
     */
    private LinearLayout touchDisabler;
    private CardView progressBar;
    private ProgressInfo downloadingInfo;
    private LocationPermissionResultImpl lprImpl;
    private SaveExpertIncompleteVisitInDBResult saveExpertIncompleteVisitInDBResultDelegate;
    private final Context context;
    /**
     * Starts true. It is the only field given a value at declaration besides the executor, the
     * handler and context.
     */
    private boolean needToSaveChecklistInDB = true;

    /**
     * Only routes plot processing for finishing a visit back to this instance. Every other
     * delegate, and every view, stays null.
     */
    public VisitHelper(Context context){
        this.context = context;
        plotProcessingForFinishVisitResultDelegate = this;
    }

    /**
     * Keeps the caller's delegates for phone, OTP, farmer and checklist-download work. Saved-visit
     * send results are routed back to this instance.
     */
    public VisitHelper(Context context, VerifyPhoneNumberResponse verifyPhoneNumberResponseDelegate,
                       GetFarmerFieldsResponse getFarmerFieldsResponseDelegate,
                       UpdateFarmerResponse updateFarmerResponseDelegate,
                       VerifyOtpResponse verifyOtpResponseDelegate,
                       GetVisitChecklistInfoResponse getVisitChecklistInfoResponseDelegate,
                       DownloadProgressListener downloadProgressListenerDelegate,
                       SaveExpertIncompleteVisitInDBResult saveExpertIncompleteVisitInDBResultDelegate){
        this.context = context;
        this.verifyPhoneNumberResponseDelegate = verifyPhoneNumberResponseDelegate;
        this.getFarmerFieldsResponseDelegate = getFarmerFieldsResponseDelegate;
        this.updateFarmerResponseDelegate = updateFarmerResponseDelegate;
        this.verifyOtpResponseDelegate = verifyOtpResponseDelegate;
        this.getVisitChecklistInfoResponseDelegate = getVisitChecklistInfoResponseDelegate;
        this.downloadProgressListenerDelegate = downloadProgressListenerDelegate;
        this.saveExpertIncompleteVisitInDBResultDelegate = saveExpertIncompleteVisitInDBResultDelegate;
        // Self-delegation: results of sending a saved visit come back to this helper's own
        // SendSavedVisitResult methods, not to the caller.
        this.sendSavedVisitResultDelegate = this;
    }

    /**
     * Built for a screen that reads incomplete visits and saved checklists from the database and
     * uploads with progress. DB update, saved-visit send and delete-by-uid results are handled by
     * this instance.
     */
    public VisitHelper(Context context,
                       GetExpertIncompleteVisitFromDBResponse getExpertIncompleteVisitFromDBResponseDelegate,
                       GetExpertSavedChecklistsFromDBResponse getExpertSavedChecklistsFromDBResponseDelegate,
                       VisitMissionCollectorResponse visitMissionCollectorResponseDelegate,
                       UploadProgressListener uploadProgressListenerDelegate,
                       CardView progressBar, LinearLayout touchDisabler){
        this.context = context;
        this.getExpertSavedChecklistsFromDBResponseDelegate = getExpertSavedChecklistsFromDBResponseDelegate;
        this.getExpertIncompleteVisitFromDBResponseDelegate = getExpertIncompleteVisitFromDBResponseDelegate;
        this.visitMissionCollectorResponseDelegate = visitMissionCollectorResponseDelegate;
        this.uploadProgressListenerDelegate = uploadProgressListenerDelegate;
        this.progressBar = progressBar;
        this.touchDisabler = touchDisabler;
        this.updateExpertIncompleteVisitInDBResultDelegate = this;
        this.sendSavedVisitResultDelegate = this;
        this.deleteExpertIncompleteVisitByUidFromDBResultDelegate = this;
    }

    /**
     * Checklist download only. No delegate points back at this instance, and no progress views are
     * set.
     */
    public VisitHelper(Context context,
                       GetVisitChecklistInfoResponse getVisitChecklistInfoResponseDelegate,
                       SaveExpertIncompleteVisitInDBResult saveExpertIncompleteVisitInDBResultDelegate,
                       DownloadProgressListener downloadProgressListenerDelegate){
        this.context = context;
        this.getVisitChecklistInfoResponseDelegate = getVisitChecklistInfoResponseDelegate;
        this.saveExpertIncompleteVisitInDBResultDelegate = saveExpertIncompleteVisitInDBResultDelegate;
        this.downloadProgressListenerDelegate = downloadProgressListenerDelegate;
    }

    /**
     * Only stations-list results go to the caller. Incomplete-visit DB updates are handled by this
     * instance.
     */
    public VisitHelper(Context context, StationsListProcessResult stationsListProcessResultDelegate){
        this.context = context;
        this.stationsListProcessResultDelegate = stationsListProcessResultDelegate;
        this.updateExpertIncompleteVisitInDBResultDelegate = this;
    }

    /**
     * Upload flow with progress UI. Connectivity checks, checklist DB saves, visit sends and
     * delete-by-uid results all return to this instance, so the steps chain inside the helper.
     * Only upload progress reaches the caller's listener.
     */
    public VisitHelper(Context context, UploadProgressListener uploadProgressListenerDelegate, CardView progressBar, LinearLayout touchDisabler){
        this.context = context;
        this.uploadProgressListenerDelegate = uploadProgressListenerDelegate;
        this.progressBar = progressBar;
        this.touchDisabler = touchDisabler;
        this.internetConnectionCheckResultDelegate = this;
        this.saveChecklistInDBResultDelegate = this;
        this.sendVisitResultDelegate = this;
        this.deleteExpertIncompleteVisitByUidFromDBResultDelegate = this;
    }

}
