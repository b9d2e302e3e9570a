/*
 * Shows incomplete lab requests as cards. Each item stores its request as a string, which is
 * parsed into a LabRequest on every bind. The card shows the applicant name, category, location
 * and a sampling date converted to the Persian calendar. Taps on resume and delete are not handled
 * here: both pass the item to ExperimentHelper with a state that says which button was pressed.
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

import com.calvaza.www.Helpers.ExperimentHelper;
import com.calvaza.www.Models.IncompleteLabRequest;
import com.calvaza.www.Models.LabRequest;
import com.calvaza.www.R;
import com.calvaza.www.Utils.DateConverter;
import com.calvaza.www.Utils.ToStringAndStringTo;

import java.util.List;

import soup.neumorphism.NeumorphButton;
import soup.neumorphism.NeumorphCardView;

public class IncompleteLabRequestAdapter extends RecyclerView.Adapter<IncompleteLabRequestAdapter.MyViewHolder> {

    /**
     * Held by reference, so changes the caller makes show only after the adapter is notified.
     */
    private final List<IncompleteLabRequest> incompleteLabRequestList;
    private final CardView progressBar;
    private final LinearLayout touchDisabler;
    private final FragmentActivity fragmentActivity;
    private final Context context;
    private final ExperimentHelper experimentHelper;

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public NeumorphCardView incompleteLabRequestCard;
        public TextView applicantFullName, experimentCategory, location, samplingDate;
        public TextView deleteLabRequestLink;
        public NeumorphButton resumeLabRequestLink;

        public MyViewHolder(View view) {
            super(view);

            incompleteLabRequestCard = view.findViewById(R.id.incomplete_lab_request_card);
            applicantFullName = view.findViewById(R.id.applicant_fullname_text);
            experimentCategory = view.findViewById(R.id.experiment_category_text);
            location = view.findViewById(R.id.location_text);
            samplingDate = view.findViewById(R.id.sampling_date_text);

            deleteLabRequestLink = view.findViewById(R.id.delete_lab_request_link);
            resumeLabRequestLink = view.findViewById(R.id.resume_lab_request_link);

        }
    }

    public IncompleteLabRequestAdapter(List<IncompleteLabRequest> incompleteLabRequestList, Context context,
                                       CardView progressBar, LinearLayout touchDisabler,ExperimentHelper experimentHelper) {
        this.incompleteLabRequestList = incompleteLabRequestList;
        this.progressBar = progressBar;
        this.touchDisabler = touchDisabler;
        this.context = context;
        // The context must be a FragmentActivity, or construction throws ClassCastException.
        this.fragmentActivity = (FragmentActivity) context;
        this.experimentHelper =experimentHelper;
    }

    @NonNull
    @Override
    public IncompleteLabRequestAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.incomplete_lab_request_layout, parent, false);

        return new IncompleteLabRequestAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        final IncompleteLabRequest incompleteLabRequest = incompleteLabRequestList.get(position);
        // Parsed again on every bind; nothing is cached between binds.
        final LabRequest labRequest = ToStringAndStringTo.stringToLabRequest(incompleteLabRequest.getLabRequest());

        // Each field is set only when present; any field that is null here is left blank.
        holder.applicantFullName.setText("");
        holder.experimentCategory.setText("");
        holder.location.setText("");
        holder.samplingDate.setText("");
        // Concatenating a null name part yields the text "null", which replace removes: a first
        // name "A" with a null last name gives "A null" and then "A ".
        if (labRequest.getFarmer() != null)
            holder.applicantFullName.setText((labRequest.getFarmer().getFirstName() + " " +
                    labRequest.getFarmer().getLastName()).replace("null", ""));

        if (labRequest.getCategoryName() != null)
            holder.experimentCategory.setText(labRequest.getCategoryName());

        // The location text is shown only when the request has a farm id.
        if (labRequest.getFarmId() != null)
            holder.location.setText(labRequest.getLocation());

        if (labRequest.getSamplingAt() != null) {

            // Expects a year-month-day string of three hyphen-separated integers; a non-numeric
            // part such as a trailing time on the day makes parseInt throw NumberFormatException.
            int year = Integer.parseInt(labRequest.getSamplingAt().split("-")[0]);
            int month = Integer.parseInt(labRequest.getSamplingAt().split("-")[1]);
            int day = Integer.parseInt(labRequest.getSamplingAt().split("-")[2]);

            DateConverter convertedDate = new DateConverter();

            // The converter keeps its result in its own fields, so the getters below are valid
            // only after this call.
            convertedDate.gregorianToPersian(year, month, day);

            String convertedYear = String.valueOf(convertedDate.getYear());
            String convertedMonth = String.valueOf(convertedDate.getMonth());
            String convertedDay = String.valueOf(convertedDate.getDay());

            // Parts are not zero-padded, so a single-digit month or day is shown as one digit.
            holder.samplingDate.setText(convertedYear + "/" + convertedMonth + "/" + convertedDay);
        }


        // Listeners are set again on each bind so that they capture the item now shown, not one
        // from an earlier bind of this holder.
        holder.resumeLabRequestLink.setOnClickListener(view -> {
            experimentHelper.handleExperiment(ExperimentHelper.ExperimentCurrentState.RESUME_LAB_REQUEST_BUTTON_IS_CLICKED,incompleteLabRequest);
        });

        holder.deleteLabRequestLink.setOnClickListener(view -> {
            experimentHelper.handleExperiment(ExperimentHelper.ExperimentCurrentState.DELETE_LAB_REQUEST_BUTTON_IS_CLICKED,incompleteLabRequest);
        });
    }

    @Override
    public int getItemCount() {
        return incompleteLabRequestList.size();
    }

}
