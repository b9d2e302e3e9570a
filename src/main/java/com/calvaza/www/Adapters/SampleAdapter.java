/*
 * Drives a RecyclerView that lists soil-sampling stations from the static labRequest held by
 * ExperimentHelper, plus one trailing row with an add-station button. Each station row is shown
 * either as an editable form (depth spinners, sample codes, GPS entry, save and delete buttons)
 * or, once the station reports isSaved, as a read-only summary. User actions are not applied here
 * directly: each is handed to ExperimentHelper.handleExperiment with a state constant and a
 * position payload. The one exception is a validated GPS entry, which is written onto the station
 * before the save is handed over. The adapter registers itself with the helper as its save,
 * delete, add-depth and delete-sample callbacks, and each callback redraws the whole list.
 */
package com.calvaza.www.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Helpers.ExperimentHelper;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Interfaces.AddDepth;
import com.calvaza.www.Interfaces.DeleteSample;
import com.calvaza.www.Interfaces.DeleteStation;
import com.calvaza.www.Interfaces.SaveStation;
import com.calvaza.www.Models.FarmersStaticFields;
import com.calvaza.www.Models.HolderStationSample;
import com.calvaza.www.Models.LabStation;
import com.calvaza.www.Models.LabStationAndPosition;
import com.calvaza.www.Models.SamplingDepthAndPosition;
import com.calvaza.www.Models.UTM;
import com.calvaza.www.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import soup.neumorphism.NeumorphButton;
import soup.neumorphism.NeumorphFloatingActionButton;

import static com.calvaza.www.Helpers.ExperimentHelper.labRequest;
import static com.calvaza.www.R.id.*;
import static com.calvaza.www.Utils.Deg2UTM.deg2UTM;
import static com.calvaza.www.Utils.ToStringAndStringTo.stringToFarmersStaticFields;

/**
 * Row count and view types are recomputed on every call from labRequest, so the station list must
 * already be changed when a notify call runs for the rows to match it.
 */
public class SampleAdapter extends RecyclerView.Adapter implements SaveStation, DeleteStation, AddDepth, DeleteSample {

    public static int samplePosition;
    /**
     * Holds the trailing row's buttons; only addStationButton gets a listener in onBindViewHolder.
     */
    public static class AddSampleViewHolder extends RecyclerView.ViewHolder{


        NeumorphFloatingActionButton addStationButton;
        NeumorphFloatingActionButton samplingHelpButton;

        public AddSampleViewHolder(@NonNull View itemView) {
            super(itemView);
            addStationButton = itemView.findViewById(add_station_button);
            samplingHelpButton = itemView.findViewById(sampling_help_button);

        }
    }

    /**
     * Holds the editable station form. The second and third depth rows are RelativeLayouts shown
     * or hidden by sample count, and each of the three depth slots has its own spinner and
     * sample-code label.
     */
    public static class SetSampleViewHolder extends RecyclerView.ViewHolder{

        TextView stationNumber;
        TextView deleteStation;

        TextView deleteSecondSample;
        TextView deleteThirdSample;

        NeumorphButton getGpsDataButton;
        EditText inputGpsData;

        RelativeLayout secondDepthCode;
        RelativeLayout thirdDepthCode;

        Spinner firstDepthSpinner;
        Spinner secondDepthSpinner;
        Spinner thirdDepthSpinner;

        TextView firstSampleCode;
        TextView secondSampleCode;
        TextView thirdSampleCode;

        LinearLayout addDepthContainer;
        NeumorphFloatingActionButton addDepthButton;

        NeumorphButton saveStationButton;

        public SetSampleViewHolder(@NonNull View itemView) {
            super(itemView);
            stationNumber = itemView.findViewById(station_number);
            deleteStation = itemView.findViewById(delete_station);

            deleteSecondSample = itemView.findViewById(delete_second_sample);
            deleteThirdSample = itemView.findViewById(delete_third_sample);

            getGpsDataButton = itemView.findViewById(get_gps_data_button);
            inputGpsData = itemView.findViewById(input_gps_data);

            secondDepthCode = itemView.findViewById(second_depth_code);
            thirdDepthCode = itemView.findViewById(third_depth_code);

            firstDepthSpinner = itemView.findViewById(first_depth_spinner);
            secondDepthSpinner = itemView.findViewById(second_depth_spinner);
            thirdDepthSpinner = itemView.findViewById(third_depth_spinner);


            firstSampleCode = itemView.findViewById(first_sample_code);
            secondSampleCode = itemView.findViewById(second_sample_code);
            thirdSampleCode = itemView.findViewById(third_sample_code);


            addDepthContainer = itemView.findViewById(add_depth_container);
            addDepthButton = itemView.findViewById(add_depth_button);

            saveStationButton = itemView.findViewById(save_station_button);

        }
    }

    /**
     * Holds the read-only summary of a saved station: depth names and sample codes as text, with
     * the second and third rows hidden when the station has fewer samples.
     */
    public static class SavedSampleViewHolder extends RecyclerView.ViewHolder{

        TextView stationNumber;
        TextView deleteStation;

        LinearLayout firstDepthCodeContainer;
        LinearLayout secondDepthCodeContainer;
        LinearLayout thirdDepthCodeContainer;


        RelativeLayout secondDepthCode;
        RelativeLayout thirdDepthCode;

        TextView firstDepth;
        TextView secondDepth;
        TextView thirdDepth;

        TextView firstSampleCode;
        TextView secondSampleCode;
        TextView thirdSampleCode;

        public SavedSampleViewHolder(@NonNull View itemView) {
            super(itemView);

            stationNumber = itemView.findViewById(station_number);
            deleteStation = itemView.findViewById(delete_station);

            firstDepthCodeContainer = itemView.findViewById(first_depth_code_container);
            secondDepthCodeContainer = itemView.findViewById(second_depth_code_container);
            thirdDepthCodeContainer = itemView.findViewById(third_depth_code_container);

            secondDepthCode = itemView.findViewById(second_depth_code);
            thirdDepthCode = itemView.findViewById(third_depth_code);

            firstDepth = itemView.findViewById(first_depth);
            secondDepth = itemView.findViewById(second_depth);
            thirdDepth = itemView.findViewById(third_depth);

            firstSampleCode = itemView.findViewById(first_sample_code);
            secondSampleCode = itemView.findViewById(second_sample_code);
            thirdSampleCode = itemView.findViewById(third_sample_code);
        }
    }

    final Context context;
    final LinearLayout touchDisabler;
    final CardView progressBar;
    /**
     * Every click and spinner change in a station row is routed through this helper.
     */
    private final ExperimentHelper experimentHelper;
    /**
     * Display names of the sampling depths, in the same order as depths, so spinner index i
     * matches depths.get(i).
     */
    private final List<String> choices;
    /**
     * Sampling depths parsed from the farmer static fields in SharedPrefManager. Sample depth ids
     * are used as one-based indexes into this list: id 1 is depths.get(0).
     */
    private final List<FarmersStaticFields.StaticFields.StaticField> depths;

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    final int ADD_SAMPLE = 0;
    final int SET_SAMPLE = 1;
    final int SAVED_SAMPLE = 2;
    public SampleAdapter(Context context, LinearLayout touchDisabler, CardView progressbar) {

        this.context = context;
        this.touchDisabler = touchDisabler;
        this.progressBar = progressbar;

        // Passing this four times registers the adapter for the save-station, delete-station,
        // add-depth and delete-sample callbacks.
        this.experimentHelper = new ExperimentHelper(context, this, this, this, this);

        choices = new ArrayList<>();
        // The stored string is parsed once per adapter, so later changes to it are not seen by
        // this instance.
        depths = stringToFarmersStaticFields(SharedPrefManager.getFarmersStaticFields(context)).getStaticFields().getExperimentSamplingDepths();

        // Copies each depth's name into choices, keeping list order so spinner positions line up
        // with depth ids.
        for(int i = 0; i < depths.size(); i++){
            choices.add(depths.get(i).getName());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Each view type maps to its own layout. Inflating with attachToRoot false lets
        // RecyclerView attach the row itself.
        switch(viewType) {
            case ADD_SAMPLE:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.add_sample_layout, parent, false);
                return new AddSampleViewHolder(view);
            case SET_SAMPLE:
                View view2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.set_sample_layout, parent, false);
                return new SetSampleViewHolder(view2);
            case SAVED_SAMPLE:
                View view3 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.saved_sample_layout, parent, false);
                return new SavedSampleViewHolder(view3);
            default:
                return null;
        }

    }

    @Override
    public int getItemViewType(int position) {

        // The position one past the last station is the add row. For example, with 3 stations,
        // positions 0 to 2 are stations and 3 is the add row; for a station, its isSaved flag
        // picks between the summary and the form.
        if (position == labRequest.getStations().size()) {
            return ADD_SAMPLE;
        } else {
            if (labRequest.getStations().get(position).isSaved()) {
                return SAVED_SAMPLE;
            } else {
                return SET_SAMPLE;
            }

        }



    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (position == labRequest.getStations().size()) {
            ((AddSampleViewHolder)holder).addStationButton.setOnClickListener(view -> {
                // From the second station on, a new station may be added only when the previous
                // one (position - 1, the last station) is saved; otherwise a toast is shown and
                // nothing is added. For example, with 2 stations the add row is at 2, so station 1
                // is checked.
                if (position != 0){

                    boolean value = labRequest.getStations().get(position - 1).isSaved();

                    if(!value){
                        Toast.makeText(context, "لطفا ایستگاه قبلی را ثبت کنید", Toast.LENGTH_SHORT).show();
                    } else {
                        // The inserted index is the station count read after the helper runs. If
                        // the helper appended one station, that count is the add row's new
                        // position.
                        experimentHelper.handleExperiment(ExperimentHelper.ExperimentCurrentState.ADD_STATION_BUTTON_IS_CLICKED, position);
                       notifyItemInserted(labRequest.getStations().size());
                    }
                } else {

                    experimentHelper.handleExperiment(ExperimentHelper.ExperimentCurrentState.ADD_STATION_BUTTON_IS_CLICKED, position);
                    notifyItemInserted(labRequest.getStations().size());
                }
            });
        } else {

            if (labRequest.getStations().get(position).isSaved()) {
                //bind saved station state
                SavedSampleViewHolder holder1 = (SavedSampleViewHolder) holder;

                // Station labels are one-based: position 0 is labelled as station 1.
                holder1.stationNumber.setText("ایستگاه " + (position+1));

                LabStation labStation = labRequest.getStations().get(position);

                // Each pass fills one depth slot. The first pass hides slots two and three so a
                // recycled holder does not keep rows from another station, and later passes reveal
                // them as samples exist. For example, two samples show slots one and two and keep
                // slot three hidden.
                for(int i = 0; i < labStation.getSamples().size(); i++){

                    if(i == 0) {
                        holder1.secondDepthCode.setVisibility(View.GONE);
                        holder1.thirdDepthCode.setVisibility(View.GONE);

                        // The sample's depth id minus one indexes depths to get the depth's
                        // display name.
                        holder1.firstDepth.setText(depths.get(labStation.getSamples().get(0).getSamplingDepthId()-1).getName());
                        holder1.firstSampleCode.setText(labStation.getSamples().get(0).getSampleCode());
                    }

                    if(i == 1) {
                        holder1.thirdDepthCode.setVisibility(View.GONE);
                        holder1.secondDepthCode.setVisibility(View.VISIBLE);

                        holder1.secondDepth.setText(depths.get(labStation.getSamples().get(1).getSamplingDepthId()-1).getName());
                        holder1.secondSampleCode.setText(labStation.getSamples().get(1).getSampleCode());
                    }

                    if(i == 2){
                        holder1.thirdDepthCode.setVisibility(View.VISIBLE);

                        holder1.thirdDepth.setText(depths.get(labStation.getSamples().get(2).getSamplingDepthId()-1).getName());
                        holder1.thirdSampleCode.setText(labStation.getSamples().get(2).getSampleCode());
                    }
                }

                // Deletion is handed to the helper; onDeleteStation redraws the list when it is
                // called back.
                holder1.deleteStation.setOnClickListener(view -> {
                    experimentHelper.handleExperiment(ExperimentHelper.ExperimentCurrentState.DELETE_STATION_BUTTON_IS_CLICKED, position);
                });


            } else {
                //bind set station state
                SetSampleViewHolder holder1 = (SetSampleViewHolder) holder;
                holder1.stationNumber.setText("ایستگاه " + (position+1));

                LabStation labStation = labRequest.getStations().get(position);

                // The sample count decides which depth rows show, and the third spinner's listener
                // captures it.
                int sizeOfSamples = labStation.getSamples().size();

                // With one sample only slot one shows. With two, slot two shows the last sample's
                // code. With three, slots two and three show samples 1 and 2.
                if (sizeOfSamples == 1) {
                    holder1.secondDepthCode.setVisibility(View.GONE);
                    holder1.thirdDepthCode.setVisibility(View.GONE);
                }

                if (sizeOfSamples == 2) {
                    holder1.secondSampleCode.setText(labStation.getSamples().get(sizeOfSamples -1).getSampleCode());
                    holder1.secondDepthCode.setVisibility(View.VISIBLE);
                    holder1.thirdDepthCode.setVisibility(View.GONE);
                }

                if (sizeOfSamples == 3){
                    holder1.secondSampleCode.setText(labStation.getSamples().get(sizeOfSamples - 2).getSampleCode());
                    holder1.secondDepthCode.setVisibility(View.VISIBLE);

                    holder1.thirdSampleCode.setText(labStation.getSamples().get(sizeOfSamples -1).getSampleCode());
                    holder1.thirdDepthCode.setVisibility(View.VISIBLE);
                }

                // A station without a latitude gets an empty field with a coordinate-shaped hint.
                // The text is cleared because the holder may be recycled from a station that had
                // coordinates.
                if (labStation.getLatitude() == null){
                    holder1.inputGpsData.setHint("--.-----, --.-----");
                    holder1.inputGpsData.setText("");
                } else {
                    // Values are shown after formatValue rounding. A double joined to a string
                    // prints without trailing zeros, so 35.1 appears as 35.1, not 35.10000.
                    holder1.inputGpsData.setText(formatValue(labStation.getLatitude())
                            + ", " + formatValue(labStation.getLongitude()));
                }


                // Each spinner gets its own ArrayAdapter over the shared choices list, with one
                // layout for the closed item and another for the drop-down entries.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(context,  R.layout.spinner_item, choices);
                ArrayAdapter<String> adapter2 = new ArrayAdapter<>(context,  R.layout.spinner_item, choices);
                ArrayAdapter<String> adapter3 = new ArrayAdapter<>(context,  R.layout.spinner_item, choices);

                adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                adapter2.setDropDownViewResource(R.layout.spinner_drop_down);
                adapter3.setDropDownViewResource(R.layout.spinner_drop_down);

                holder1.firstDepthSpinner.setAdapter(adapter);
                holder1.secondDepthSpinner.setAdapter(adapter2);
                holder1.thirdDepthSpinner.setAdapter(adapter3);

                // The spinner index is the sample's depth id minus one. When the station has no
                // sample in that slot, the read throws and the spinner falls back to the first
                // depth.
                try {
                    ((SetSampleViewHolder) holder).firstDepthSpinner.setSelection(labStation.getSamples().get(0).getSamplingDepthId() - 1);
                } catch (Exception e) {
                    holder1.firstDepthSpinner.setSelection(0);
                }

                try {
                    ((SetSampleViewHolder) holder).secondDepthSpinner.setSelection(labStation.getSamples().get(1).getSamplingDepthId() - 1);
                } catch (Exception e) {
                    holder1.secondDepthSpinner.setSelection(0);
                }

                try {
                    ((SetSampleViewHolder) holder).thirdDepthSpinner.setSelection(labStation.getSamples().get(2).getSamplingDepthId() - 1);
                } catch (Exception e) {
                    holder1.thirdDepthSpinner.setSelection(0);
                }

                // A choice at spinner index pos is sent as depth id pos + 1 for this station
                // position and sample slot 0; for example, index 2 becomes depth id 3.
                holder1.firstDepthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int pos, long id) {
                        if (labStation.getSamples() != null) {
                            SamplingDepthAndPosition p = new SamplingDepthAndPosition(position, 0, pos + 1);
                            experimentHelper.handleExperiment(
                                    ExperimentHelper.ExperimentCurrentState.DEPTH_IS_SELECTED_IN_SOIL_SAMPLING,
                                    p);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {

                    }

                });

                // Same as the first spinner, but for sample slot 1.
                holder1.secondDepthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int pos, long id) {
                        if (labStation.getSamples() != null) {
                            SamplingDepthAndPosition p = new SamplingDepthAndPosition(position, 1, pos + 1);
                            experimentHelper.handleExperiment(
                                    ExperimentHelper.ExperimentCurrentState.DEPTH_IS_SELECTED_IN_SOIL_SAMPLING,
                                    p);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {

                    }

                });

                // This spinner reports sample slot sizeOfSamples - 1, using the count captured at
                // bind time; with three samples that is slot 2.
                holder1.thirdDepthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int pos, long id) {
                        if (labStation.getSamples() != null) {
                            SamplingDepthAndPosition p = new SamplingDepthAndPosition(position, sizeOfSamples -1, pos + 1);
                            experimentHelper.handleExperiment(
                                    ExperimentHelper.ExperimentCurrentState.DEPTH_IS_SELECTED_IN_SOIL_SAMPLING,
                                    p);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {

                    }

                });

                // Fills the first sample code. With no samples the read throws and the label keeps
                // its previous text.
                try {
                    ((SetSampleViewHolder) holder).firstSampleCode.setText(labStation.getSamples().get(0).getSampleCode());
                } catch (Exception ignored){

                }

                // Whether the station already has a latitude chooses between the add and edit GPS
                // states.
                holder1.getGpsDataButton.setOnClickListener(view -> {

                    if(labStation.getLatitude() == null){
                        experimentHelper.handleExperiment(ExperimentHelper.ExperimentCurrentState.ADD_SAMPLE_GPS_BUTTON_IS_CLICKED, position);
                    } else {
                        experimentHelper.handleExperiment(ExperimentHelper.ExperimentCurrentState.EDIT_SAMPLE_GPS_BUTTON_IS_CLICKED, position);
                    }

                });

                // A station holds at most three samples here, so the add-depth control is hidden
                // once three exist.
                if (sizeOfSamples == 3){
                    holder1.addDepthContainer.setVisibility(View.GONE);
                } else {
                    holder1.addDepthContainer.setVisibility(View.VISIBLE);
                }

                // Adding a depth is handed to the helper. When called back, onAddDepth redraws all
                // rows, which re-runs the sample-count layout above.
                holder1.addDepthButton.setOnClickListener(view -> experimentHelper.handleExperiment(ExperimentHelper.ExperimentCurrentState.ADD_DEPTH_BUTTON_IS_CLICKED, position));

                // Only sample slots 1 and 2 have delete controls. The payload carries the holder,
                // the station position and the slot index.
                holder1.deleteSecondSample.setOnClickListener(view -> {

                    HolderStationSample holderStationSample = new HolderStationSample((SetSampleViewHolder) holder, position, 1);
                    experimentHelper.handleExperiment(ExperimentHelper.ExperimentCurrentState.DELETE_SAMPLE_BUTTON_IS_CLICKED, holderStationSample);
                });

                holder1.deleteThirdSample.setOnClickListener(view -> {

                    HolderStationSample holderStationSample = new HolderStationSample((SetSampleViewHolder) holder, position, 2);
                    experimentHelper.handleExperiment(ExperimentHelper.ExperimentCurrentState.DELETE_SAMPLE_BUTTON_IS_CLICKED, holderStationSample);

                });

                holder1.saveStationButton.setOnClickListener(view -> {

                    // The text is read at click time, not bind time, so it includes what the user
                    // typed.
                    String gpsValue = ((SetSampleViewHolder) holder).inputGpsData.getText().toString();

                    // Typed text is parsed only when the station has no latitude yet. If the field
                    // is empty, or coordinates already exist (so the field shows them), the
                    // station is saved with its current coordinates.
                    if (!gpsValue.isEmpty() && labStation.getLatitude() == null){

                        // expected input: "dd.ddddd, dd.ddddd" (latitude, longitude)
                        String regex = "^\\d{2}\\.\\d{5},\\s*\\d{2}\\.\\d{5}$";
                        // Each value must have exactly two integer digits and five decimals. So
                        // 35.12345, 51.54321 passes, while 5.12345, 51.54321 or a negative value
                        // fails; the space after the comma is optional.
                        boolean isValid = Pattern.matches(regex, gpsValue);

                        if(isValid){

                            // Splitting on the comma and trimming yields latitude then longitude,
                            // e.g. 35.12345 and 51.54321.
                            String[] parts = gpsValue.split(",");
                            double latitude = Double.parseDouble(parts[0].trim());
                            double longitude = Double.parseDouble(parts[1].trim());

                            // The pair is converted to UTM. Easting, northing, latitude,
                            // longitude, zone number and zone letter are all written onto the
                            // station in the shared list before the save is handed to the helper.
                            UTM utm = deg2UTM(latitude, longitude);

                            labRequest.getStations().get(position).setEasting(utm.getEasting());
                            labRequest.getStations().get(position).setNorthing(utm.getNorthing());

                            labRequest.getStations().get(position).setLatitude(latitude);
                            labRequest.getStations().get(position).setLongitude(longitude);
                            labRequest.getStations().get(position).setZone(utm.getZoneNumber());
                            labRequest.getStations().get(position).setZoneLetter(utm.getZoneLetter());

                            // labStation was read from the same list slot at bind time.
                            LabStationAndPosition p = new LabStationAndPosition(labStation, position);
                            experimentHelper.handleExperiment(ExperimentHelper.ExperimentCurrentState.SAVE_STATION_BUTTON_IS_CLICKED, p);

                        } else {
                            // An invalid entry only shows a toast; nothing is written or saved.
                            Toast.makeText(context, "فرمت نقطه GPS نامعتبر است", Toast.LENGTH_LONG).show();
                        }

                    } else {

                        LabStationAndPosition p = new LabStationAndPosition(labStation, position);
                        experimentHelper.handleExperiment(ExperimentHelper.ExperimentCurrentState.SAVE_STATION_BUTTON_IS_CLICKED, p);

                    }

                });

                // Same deletion path as the saved-row summary.
                holder1.deleteStation.setOnClickListener(view -> {
                    experimentHelper.handleExperiment(ExperimentHelper.ExperimentCurrentState.DELETE_STATION_BUTTON_IS_CLICKED, position);
                });

            }

        }
    }

    /**
     * Never zero: with no stations, only the add row is shown.
     */
    @Override
    public int getItemCount() {

        // one extra row at the end for the "add station" button
        return labRequest.getStations().size() + 1;
    }

    /**
     * Rounds to five decimals by formatting and parsing back; for example, 35.1234567 becomes the
     * string 35.12346 and then the double 35.12346. DecimalFormat uses the default locale, whose
     * separator or digits Double.parseDouble may reject; the catch then returns the value
     * unrounded.
     */
    private double formatValue (Double number){
        try{
            return Double.parseDouble(new DecimalFormat("####0.00000").format(number));
        }
        catch (Exception e){
            return number;
        }
    }

    /**
     * Every callback redraws all rows, because a change can alter a station's view type, its
     * visible sample slots, or the positions captured in listeners.
     */
    @Override
    public void onAddDepth() {
        notifyDataSetChanged();
    }

    @Override
    public void onDeleteSample(HolderStationSample holderStationSample) {

          holderStationSample.getSamplePosition();
          holderStationSample.getSamplePosition();

         // The full redraw re-reads each station's sample count, so the rows shown match the
         // remaining samples.
         notifyDataSetChanged();
    }

    /**
     * After a save, the station's isSaved flag can switch its row to the summary layout. That is a
     * view-type change, which the full redraw picks up.
     */
    @Override
    public void onSaveStation() {
        notifyDataSetChanged();
    }

    /**
     * Removing a station shifts the positions and one-based labels of later stations, so every row
     * is rebound.
     */
    @Override
    public void onDeleteStation() {
        notifyDataSetChanged();
    }

}
