/*
 * Lists saved checklists as cards with the farmer's name, the first 11 characters of the visit
 * code, city, product and area. The send button appears only for visits not yet sent. Tapping send
 * shows the progress card and touch-blocking layer first. It clears the stored farmer and farm ids
 * when the item is not the current visit, and then passes the visit to VisitHelper.handleVisit
 * with the send state.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Helpers.VisitHelper;
import com.calvaza.www.Models.ExpertSavedCheckList;
import com.calvaza.www.R;
import com.orhanobut.hawk.Hawk;

import java.util.List;

import soup.neumorphism.NeumorphButton;
import soup.neumorphism.NeumorphCardView;

import static com.calvaza.www.Helpers.Constants.VISIT_UID;
import static com.calvaza.www.Helpers.VisitHelper.VisitCurrentState.SEND_SAVED_VISIT_TO_SERVER_BUTTON_IS_CLICKED;

public class ExpertSavedCheckListAdapter extends RecyclerView.Adapter<ExpertSavedCheckListAdapter.MyViewHolder> {
    private final Context context;
    private final FragmentActivity fragmentActivity;
    private final VisitHelper visitHelper;
    private final CardView progressBar;
    private final LinearLayout touchDisabler;
    private final List<ExpertSavedCheckList> expertSavedCheckListList;

    public ExpertSavedCheckListAdapter(List<ExpertSavedCheckList> expertSavedCheckListList, Context context, CardView progressBar, LinearLayout touchDisabler, VisitHelper visitHelper) {
        this.expertSavedCheckListList = expertSavedCheckListList;
        this.progressBar = progressBar;
        this.touchDisabler = touchDisabler;
        this.context = context;
        // The cast requires the context to be a FragmentActivity, otherwise the constructor throws
        // ClassCastException.
        fragmentActivity = (FragmentActivity) context;
        this.visitHelper = visitHelper;

        // Initialises Hawk storage when the adapter is built, so Hawk calls made after
        // construction have a store to use.
        Hawk.init(context).build();

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.saved_checklist_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final ExpertSavedCheckList expertSavedCheckList = expertSavedCheckListList.get(position);

        boolean isSend = expertSavedCheckList.isSend();

        holder.farmerName.setText(expertSavedCheckList.getFarmerFirstName() + " " + expertSavedCheckList.getFarmerLastName());
        // The visit code must be at least 11 characters long, otherwise substring throws
        // StringIndexOutOfBoundsException during binding.
        holder.farmerCodeText.setText(expertSavedCheckList.getVisitCode().substring(0, 11));
        holder.locationText.setText(expertSavedCheckList.getFarmCity());
        holder.productText.setText(expertSavedCheckList.getProductPersianName());
        holder.areaText.setText(expertSavedCheckList.getFarmArea() + " هکتار");

        //Hide send visit button if the visit is already sent
        if (isSend) {
            // Both branches set visibility explicitly, because a recycled holder may keep the
            // state from a previously bound item.
            holder.sendVisitLink.setVisibility(View.GONE);
        } else {
            holder.sendVisitLink.setVisibility(View.VISIBLE);
        }

        holder.sendVisitLink.setOnClickListener(v -> {
            // The overlay and touch blocker are shown before handleVisit runs, so the user cannot
            // tap again while the send is in progress.
            progressBar.setVisibility(View.VISIBLE);
            touchDisabler.setVisibility(View.VISIBLE);

            /*Set the farmer code and farm code to empty string when this
            is not the current visit*/
            if (expertSavedCheckList.getUid() != VISIT_UID) {
                SharedPrefManager.setFarmerId(context, "");
                SharedPrefManager.setFarmId(context, "");
            }

            // The listener captures this position's checklist, so the send always targets the item
            // the card shows.
            visitHelper.handleVisit(SEND_SAVED_VISIT_TO_SERVER_BUTTON_IS_CLICKED, expertSavedCheckList);
        });

    }

    @Override
    public int getItemCount() {
        return expertSavedCheckListList.size();
    }

    @SuppressWarnings("unused")
    private String convertDateToUserFriendlyFormat(String date) {
        String year, month, day;
        try {
            year = date.substring(0, 4);
            month = date.substring(4, 6);
            day = date.substring(6);

            return year + "/" + month + "/" + day;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Holds the card's views, looked up once and reused on each bind.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public NeumorphCardView savedChecklistsCard;
        public TextView farmerName, visitCodeText, visitDateText, areaText, farmerCodeText, productText, locationText;
        public NeumorphButton sendVisitLink;

        public MyViewHolder(final View view) {
            super(view);
            savedChecklistsCard = view.findViewById(R.id.saved_checklists_card);
            farmerName = view.findViewById(R.id.farmer_name_text);
            farmerCodeText = view.findViewById(R.id.farmer_code_text);
            productText = view.findViewById(R.id.product_text);
            locationText = view.findViewById(R.id.location_text);
            visitCodeText = view.findViewById(R.id.visit_code_text);
            farmerCodeText = view.findViewById(R.id.farmer_code_text);
            areaText = view.findViewById(R.id.area_text);
            visitDateText = view.findViewById(R.id.visit_date_text);
            sendVisitLink = view.findViewById(R.id.send_visit_link);
        }
    }
}
