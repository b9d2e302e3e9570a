/*
 * Shows each unfinished visit as a card with the farmer's name, farmer code, city, product and
 * area in hectares. Taps on resume or delete are passed to VisitHelper.handleVisit, together with
 * a state constant and the visit. The adapter never changes its list itself, so any removal or
 * refresh depends on code outside it.
 */
package com.calvaza.www.Adapters;

import android.annotation.SuppressLint;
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

import com.calvaza.www.Helpers.VisitHelper;
import com.calvaza.www.Models.ExpertIncompleteVisit;
import com.calvaza.www.R;

import java.util.List;

import soup.neumorphism.NeumorphButton;
import soup.neumorphism.NeumorphCardView;

import static com.calvaza.www.Helpers.VisitHelper.VisitCurrentState.DELETE_VISIT_BUTTON_IS_CLICKED;
import static com.calvaza.www.Helpers.VisitHelper.VisitCurrentState.RESUME_VISIT_BUTTON_IS_CLICKED;

public class ExpertIncompleteVisitAdapter extends RecyclerView.Adapter<ExpertIncompleteVisitAdapter.MyViewHolder> {
    private final Context context;
    private final FragmentActivity fragmentActivity;
    private final VisitHelper visitHelper;
    private final CardView progressBar;
    private final LinearLayout touchDisabler;
    private final List<ExpertIncompleteVisit> expertIncompleteVisitList;

    public ExpertIncompleteVisitAdapter(List<ExpertIncompleteVisit> expertIncompleteVisitList, Context context, CardView progressBar, LinearLayout touchDisabler, VisitHelper visitHelper) {
        this.expertIncompleteVisitList = expertIncompleteVisitList;
        this.progressBar = progressBar;
        this.touchDisabler = touchDisabler;
        this.context = context;
        // The cast requires the context to be a FragmentActivity, otherwise the constructor throws
        // ClassCastException.
        fragmentActivity = (FragmentActivity) context;
        this.visitHelper = visitHelper;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.incomplete_visit_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final ExpertIncompleteVisit expertIncompleteVisit = expertIncompleteVisitList.get(position);

        // String concatenation turns a null name part into the text "null". For example, a null
        // first name and last name "A" give "null A", which the replace turns into " A".
        @SuppressLint("SetTextI18n") String name = expertIncompleteVisit.getFarmerFirstName() +
                " " +
                expertIncompleteVisit.getFarmerLastName();
        name = name.replace("null", "");

        holder.farmerName.setText(name);
        holder.farmerCodeText.setText(expertIncompleteVisit.getFarmerCode());
        holder.locationText.setText(expertIncompleteVisit.getFarmCity());
        holder.productText.setText(expertIncompleteVisit.getProductPersianName());
        // The area value is shown with a unit label appended.
        holder.areaText.setText(expertIncompleteVisit.getFarmArea() + " هکتار");
        // Each bind sets new listeners that capture this position's visit, so a recycled holder
        // always acts on the item it currently shows.
        holder.resumeVisitLink.setOnClickListener(v -> visitHelper.handleVisit(RESUME_VISIT_BUTTON_IS_CLICKED, expertIncompleteVisit));
        holder.deleteVisitLink.setOnClickListener(v -> visitHelper.handleVisit(DELETE_VISIT_BUTTON_IS_CLICKED, expertIncompleteVisit));
    }

    @Override
    public int getItemCount() {
        return expertIncompleteVisitList.size();
    }

    /**
     * The views are looked up once per holder and reused across binds.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public NeumorphCardView incompleteVisitCard;
        public TextView farmerName, visitCodeText, visitDateText, farmerCodeText, areaText, productText, locationText, deleteVisitLink;
        public NeumorphButton resumeVisitLink;

        public MyViewHolder(final View view) {
            super(view);
            incompleteVisitCard = (NeumorphCardView) view.findViewById(R.id.incomplete_visit_card);
            farmerName = view.findViewById(R.id.farmer_name_text);
            productText = view.findViewById(R.id.product_text);
            locationText = view.findViewById(R.id.location_text);
            visitCodeText = view.findViewById(R.id.visit_code_text);
            farmerCodeText = view.findViewById(R.id.farmer_code_text);
            areaText = view.findViewById(R.id.area_text);
            visitDateText = view.findViewById(R.id.visit_date_text);
            deleteVisitLink = view.findViewById(R.id.delete_visit_link);
            resumeVisitLink = view.findViewById(R.id.resume_visit_link);
        }
    }
}
