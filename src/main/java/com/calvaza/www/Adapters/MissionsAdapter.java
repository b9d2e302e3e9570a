/*
 * Lists visit missions as cards and starts a visit through VisitHelper, which reports back to this
 * adapter through the three listener interfaces it implements. A start click first checks the
 * incomplete-visit list, then shows a blocking overlay and asks VisitHelper to begin. The
 * checklist-info response hides the overlay, keeps the SampleInfo and continues in online or
 * offline mode. The save result then decides whether to open the question fragment, reuse the
 * downloaded checklist zip or offer a download. The download callbacks share one progress dialog.
 * It is created in onDownloadStart, so the later download callbacks expect that call to have run
 * first.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Fragments.ChecklistBaseQuestionsFragment;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Helpers.VisitHelper;
import com.calvaza.www.Interfaces.DownloadProgressListener;
import com.calvaza.www.Interfaces.GetVisitChecklistInfoResponse;
import com.calvaza.www.Interfaces.SaveExpertIncompleteVisitInDBResult;
import com.calvaza.www.Models.ChecklistFilesEndPointAndVersion;
import com.calvaza.www.Models.ExpertIncompleteVisit;
import com.calvaza.www.Models.SampleInfo;
import com.calvaza.www.Models.VisitMission;
import com.calvaza.www.R;

import java.io.File;
import java.util.List;

import soup.neumorphism.NeumorphButton;
import soup.neumorphism.NeumorphCardView;

public class MissionsAdapter extends RecyclerView.Adapter<MissionsAdapter.MyViewHolder> implements GetVisitChecklistInfoResponse, SaveExpertIncompleteVisitInDBResult, DownloadProgressListener {
    private List<VisitMission> visitMissionList;
    /**
     * Visits already saved as incomplete. If this is null, the click does no check and starts
     * right away.
     */
    private List<ExpertIncompleteVisit> expertIncompleteVisitForMissionChecking;
    private final CardView progressBar;
    private final LinearLayout touchDisabler;
    private final Context context;
    /**
     * Assigned in onCreateViewHolder, so every holder and every callback uses the most recently
     * created helper.
     */
    private VisitHelper visitHelper;
    /**
     * Set only by a non-null checklist-info response. The online branch of the save result reads
     * it, including its version and file list.
     */
    private SampleInfo sampleInfo;
    /**
     * Stays null until onDownloadStart runs, and the other download callbacks use it without
     * checking.
     */
    private MaterialDialog progressDialog;

    public MissionsAdapter(List<VisitMission> visitMissionList, List<ExpertIncompleteVisit> expertIncompleteVisitForMissionChecking, Context mContext, CardView progressBar, LinearLayout touchDisabler) {
        this.visitMissionList = visitMissionList;
        this.expertIncompleteVisitForMissionChecking = expertIncompleteVisitForMissionChecking;
        this.progressBar = progressBar;
        this.touchDisabler = touchDisabler;
        this.context = mContext;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public NeumorphCardView missionCard;
        public TextView farmerName;
        public TextView locationText;
        public TextView productText;
        public TextView visitCodeText;
        public TextView areaText;
        public TextView farmerCodeText;
        public TextView visitRequestDateText;
        public NeumorphButton startVisitButton;

        public MyViewHolder(View view) {
            super(view);
            missionCard = view.findViewById(R.id.mission_card);
            farmerName = view.findViewById(R.id.farmer_name_text);
            productText = view.findViewById(R.id.product_text);
            locationText = view.findViewById(R.id.location_text);
            visitCodeText = view.findViewById(R.id.visit_code_text);
            farmerCodeText = view.findViewById(R.id.farmer_code_text);
            areaText = view.findViewById(R.id.area_text);
            startVisitButton = view.findViewById(R.id.start_visit_btn);
        }
    }


    @Override
    public MissionsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mission_layout, parent, false);
        // A new helper replaces the field each time a holder is inflated. It gets this adapter as
        // all three listeners.
        visitHelper = new VisitHelper(this.context,this,this,this);
        return new MissionsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MissionsAdapter.MyViewHolder holder, final int position) {

        final VisitMission visitMission = visitMissionList.get(position);
        // First and last names are joined with one space.
        holder.farmerName.setText(visitMission.getFarmer().getFirstName()+" "+visitMission.getFarmer().getLastName());
        holder.farmerCodeText.setText(visitMission.getFarmer().getFarmerCode());
        holder.locationText.setText(visitMission.getFarm().getCity());
        holder.productText.setText(visitMission.getFarm().getProduct().getPersianName());
        // The area is followed by a fixed unit label.
        holder.areaText.setText(visitMission.getFarm().getArea()+" هکتار");


        holder.startVisitButton.setOnClickListener(view -> {
            // The mission's id is compared with each incomplete visit's id using equals. The first
            // match stops the loop, and instead of starting, a long toast is shown.
            boolean incompleteVisitFound = false;
            if(expertIncompleteVisitForMissionChecking!=null){
                for (ExpertIncompleteVisit iv : expertIncompleteVisitForMissionChecking) {
                    if(iv.getVisitId().equals(visitMission.getId())){
                        incompleteVisitFound = true;
                        break;
                    }
                }
                if(incompleteVisitFound){
                    Toast.makeText(context,"از قسمت بازدیدهای ناتمام، ماموریت را ادامه دهید", Toast.LENGTH_LONG).show();
                }else{
                    // The progress card and the touch-blocking layout stay visible until
                    // onGetVisitChecklistInfoResponse hides them.
                    progressBar.setVisibility(View.VISIBLE);
                    touchDisabler.setVisibility(View.VISIBLE);
                    visitHelper.handleVisit(VisitHelper.VisitCurrentState.START_VISIT_MISSION_BUTTON_IS_CLICKED,visitMission);
                }
            }else{
                progressBar.setVisibility(View.VISIBLE);
                touchDisabler.setVisibility(View.VISIBLE);
                visitHelper.handleVisit(VisitHelper.VisitCurrentState.START_VISIT_MISSION_BUTTON_IS_CLICKED,visitMission);
            }
        });
    }

    @Override
    public int getItemCount() {
        return visitMissionList.size();
    }

    @Override
    public void onGetVisitChecklistInfoResponse(SampleInfo sampleInfo, boolean isOffline) {
        // The overlay is hidden whatever the response holds.
        progressBar.setVisibility(View.GONE);
        touchDisabler.setVisibility(View.GONE);
        // A null response leaves the last stored SampleInfo in place. The online branch below
        // still passes the parameter itself, so it may be null.
        if(sampleInfo != null){
            this.sampleInfo = sampleInfo;
        }
        // The offline path carries no payload.
        if (isOffline) {
            visitHelper.handleVisit(VisitHelper.VisitCurrentState.VISIT_MISSION_IS_OFFLINE, null);
        }else{
            visitHelper.handleVisit(VisitHelper.VisitCurrentState.VISIT_MISSION_IS_ONLINE, sampleInfo);
        }
    }
    @Override
    public void onSaveExpertIncompleteVisitInDBResult(boolean offlineVisit, boolean isVisitMission) {
        // The path is filesDir/checklists/<name>/<name>.zip, where the name comes from
        // getWhatChecklist. For the name "c1" that is …/checklists/c1/c1.zip.
        File output = new File(context.getFilesDir().getAbsolutePath() + "/checklists/" + SharedPrefManager.getWhatChecklist(context) + "/" + SharedPrefManager.getWhatChecklist(context) + ".zip");
        // Offline, the zip only has to exist before ChecklistBaseQuestionsFragment replaces
        // fragment_container. This casts the context to MainActivity.
        if(offlineVisit){
            if(output.exists()){
                ChecklistBaseQuestionsFragment checklistBaseQuestionsFragment = new ChecklistBaseQuestionsFragment();
                FragmentTransaction transaction = ((MainActivity)context).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, checklistBaseQuestionsFragment);
                transaction.commit();
            }else{
                Toast.makeText(context,"فایل بازدید وجود ندارد.",Toast.LENGTH_SHORT).show();
            }
        }else{
            // Online, the zip is reused only if the stored version equals the server version. For
            // example, stored 3 and server 4 leads to the download dialog.
            if (output.exists() && (SharedPrefManager.getChecklistDynamicVersion(context, SharedPrefManager.getWhatChecklist(context)) == sampleInfo.getSample().getData().getVersion())) {
                visitHelper.handleVisit(VisitHelper.VisitCurrentState.CHECKLIST_ALREADY_DOWNLOADED, null);
            } else {
                new MaterialDialog.Builder(context)
                        .titleGravity(GravityEnum.CENTER)
                        .contentGravity(GravityEnum.CENTER)
                        .buttonsGravity(GravityEnum.CENTER)
                        .btnStackedGravity(GravityEnum.CENTER)
                        .typeface("shabnambold.ttf", "shabnam.ttf")
                        .title("دانلود پیش نیازهای بازدید")
                        .content("برای انجام بازدید باید فایل های پیش نیاز هر فرم بازدید دانلود شوند. فایل های پیش نیاز شامل پرسشنامه ها، تصاویر و ... است. ")
                        .positiveText("دانلود")
                        .negativeText("لغو")
                        .canceledOnTouchOutside(false)
                        .onNegative((dialog, which) -> {
                            dialog.dismiss();
                        })
                        .onPositive((dialog, which) -> {
                            dialog.dismiss();
                            ChecklistFilesEndPointAndVersion checklistFilesEndPointAndVersion = new ChecklistFilesEndPointAndVersion(sampleInfo.getSample().getData().getFiles().get(0).split("/")[3], sampleInfo.getSample().getData().getVersion());
                            visitHelper.handleVisit(VisitHelper.VisitCurrentState.DOWNLOAD_CHECKLIST_FILES, checklistFilesEndPointAndVersion);
                        })
                        .show();
            }
        }
    }

    /**
     * Replaces both lists and redraws every row. The incomplete-visit check reads the new list on
     * the next click.
     */
    public void update(List<VisitMission> visitMissionList, List<ExpertIncompleteVisit> expertIncompleteVisitForMissionChecking) {
        this.visitMissionList = visitMissionList;
        this.expertIncompleteVisitForMissionChecking = expertIncompleteVisitForMissionChecking;
        notifyDataSetChanged();
    }

    @Override
    public void onDownloadStart() {
        // A determinate bar from 0 to 100 that an outside touch cannot cancel.
        progressDialog = new MaterialDialog.Builder(context)
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .canceledOnTouchOutside(false)
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .progress(false, 100)
                .progressIndeterminateStyle(false)
                .show();
    }

    @Override
    public void onDownloadProgress(int progress, String expectedFileSize, String downloadedBytesSoFar) {
        // The title shows the percentage number and the content shows the downloaded-bytes string.
        // expectedFileSize is not displayed.
        progressDialog.setTitle(progress+"");
        progressDialog.setContent(downloadedBytesSoFar);
        progressDialog.setProgress(progress);
    }

    @Override
    public void onDownloadError(long id, Exception e) {
        // Only the text changes; the dialog stays open.
        progressDialog.setContent("دانلود با خطا مواجه شد!");
    }


    @Override
    public void onDownloadFinish() {
        progressDialog.setContent("در حال آماده سازی بازدید...");
    }

    @Override
    public void onFilesProcessingFinish() {
        // Closes the dialog opened in onDownloadStart.
        progressDialog.dismiss();
    }
}
