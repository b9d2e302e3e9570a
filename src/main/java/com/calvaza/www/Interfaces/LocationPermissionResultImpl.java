/*
 * Handles the result of a location permission request by getting a fix and acting on it according
 * to the request Type. A denial only shows a toast. NAVIGATOR starts high-accuracy updates about
 * every 500 ms, which go to the real-time delegate until removeLocationUpdates is called. STATION
 * and SAMPLING_LOCATION each take a single current fix. For STATION the fix is checked against the
 * last station of a checklist rebuilt from SharedPrefManager, and if accepted it is saved before
 * ChecklistFragment replaces the fragment container. For SAMPLING_LOCATION the fix and its UTM
 * form are written into the selected station of the shared ExperimentHelper.labRequest, and then
 * the sampling delegate is notified.
 */
package com.calvaza.www.Interfaces;

import android.content.Context;
import android.location.Location;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Adapters.SampleAdapter;
import com.calvaza.www.Fragments.ChecklistFragment;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.ExperimentHelper;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Models.Checklist;
import com.calvaza.www.Models.UTM;
import com.calvaza.www.R;
import com.calvaza.www.Utils.Deg2UTM;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class LocationPermissionResultImpl implements LocationPermissionResult {

    /**
     * Client for continuous updates. Only getRealTimeLocation sets it, and removeLocationUpdates
     * needs it again.
     */
    FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Callback registered for NAVIGATOR updates. The same instance must be passed when the updates
     * are removed.
     */
    LocationCallback locationCallback;

    Context context;
    /**
     * Receives every NAVIGATOR fix. Only the three-argument constructor sets it, so NAVIGATOR
     * requires that constructor.
     */
    RealTimeLocationResult realTimeLocationResultDelegate;
    /**
     * Notified after a SAMPLING_LOCATION fix is stored. When it is null, the fix is dropped with a
     * toast.
     */
    SamplingLocation samplingLocationDelegate;

    /**
     * Leaves both delegates null, so with this constructor a SAMPLING_LOCATION request only shows
     * a toast.
     */
    public LocationPermissionResultImpl(Context context) {
        this.context = context;
    }

    public LocationPermissionResultImpl(Context context, RealTimeLocationResult realTimeLocationResultDelegate, SamplingLocation samplingLocationDelegate) {
        this.context = context;
        this.realTimeLocationResultDelegate = realTimeLocationResultDelegate;
        this.samplingLocationDelegate = samplingLocationDelegate;
    }

    @Override
    public void onLocationPermissionResult(boolean permissionIsGranted, LocationPermissionResult.Type type) {
        // NAVIGATOR needs a stream of fixes, while every other type takes a single fix.
        if(permissionIsGranted){
            if (type == Type.NAVIGATOR){
                getRealTimeLocation();
            }else{
                getCurrentLocation(type);
            }
        }else{
            // A denied permission ends here with a short toast and no location request.
            Toast.makeText(context, "دسترسی تایید نشد.", Toast.LENGTH_SHORT).show();
        }
    }

    private void getCurrentLocation(Type type){
        // A local client, separate from the field, since a one-shot request is never removed
        // later.
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);

        // No cancellation token is passed, so this request cannot be cancelled from here.
        Task<Location> locationTask = fusedLocationProviderClient.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, null);

        locationTask.addOnSuccessListener(location -> {
            // A null fix, which the fused provider can return when no location is available, is
            // ignored without notice.
            if(location != null){
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();

                // Only the SAMPLING_LOCATION branch uses the UTM form.
                UTM utm = Deg2UTM.deg2UTM(latitude, longitude);
                if (type != Type.BOUNDARY_GEO_POINT) {
                    if (type == Type.STATION){
                        // Rebuilt from SharedPrefManager so the check sees the plot being edited,
                        // which is appended as the last plot.
                        Checklist checklist = checklistFactory();
                        // A last plot with no stations means this is its first station, so no
                        // spacing check applies.
                        if (checklist.getPlots().get(checklist.getPlots().size() - 1).getStations() == null){
                            // The accepted fix is saved as strings before ChecklistFragment
                            // replaces the current screen.
                            SharedPrefManager.setLatitude(context, String.valueOf(latitude));
                            SharedPrefManager.setLongitude(context, String.valueOf(longitude));

                            // This cast requires context to be a MainActivity.
                            manageFragment(new ChecklistFragment((MainActivity) context), "ChecklistFragment");
                        }else{
                            // i is the station count, so i - 1 indexes the most recent station.
                            int i = checklist.getPlots().get(checklist.getPlots().size() - 1).getStations().size();
                            String previousLatitude = checklist.getPlots().get(checklist.getPlots().size() - 1).getStations().get(i - 1).getLatitude();
                            String previousLongitude = checklist.getPlots().get(checklist.getPlots().size() - 1).getStations().get(i - 1).getLongitude();

                            // The stored coordinates are strings and are parsed back here; a
                            // malformed value throws NumberFormatException.
                            float distanceInMeters = distanceInMeters(Double.parseDouble(previousLatitude),
                                    Double.parseDouble(previousLongitude),
                                    latitude,
                                    longitude);

                            // A fix closer than 10 metres to the previous station is refused.
                            if (distanceInMeters < 10.0F) {
                                // For example, a fix 7.4 m from the last station shows this toast
                                // and saves nothing. A fix 10.0 m or more away is accepted in the
                                // else branch.
                                Toast.makeText(context, "باید حداقل 10 متر از ایستگاه قبلی فاصله داشته باشید.", Toast.LENGTH_LONG).show();
                            }else{
                                SharedPrefManager.setLatitude(context, String.valueOf(latitude));
                                SharedPrefManager.setLongitude(context, String.valueOf(longitude));

                                manageFragment(new ChecklistFragment((MainActivity) context), "ChecklistFragment");
                            }
                        }
                    }
                    else if (type == Type.SAMPLING_LOCATION){
                        if(samplingLocationDelegate == null){
                            Toast.makeText(context, "لطفا مجددا دکمه ثبت نقطه را بزنید", Toast.LENGTH_LONG).show();
                        }else {
                            // Writes into the station at SampleAdapter.samplePosition inside the
                            // static ExperimentHelper.labRequest. Both must be set before the fix
                            // arrives.
                            ExperimentHelper.labRequest.getStations().get(SampleAdapter.samplePosition).setEasting(utm.getEasting());
                            ExperimentHelper.labRequest.getStations().get(SampleAdapter.samplePosition).setNorthing(utm.getNorthing());
                            ExperimentHelper.labRequest.getStations().get(SampleAdapter.samplePosition).setLatitude(latitude);
                            ExperimentHelper.labRequest.getStations().get(SampleAdapter.samplePosition).setLongitude(longitude);
                            ExperimentHelper.labRequest.getStations().get(SampleAdapter.samplePosition).setZone(utm.getZoneNumber());
                            ExperimentHelper.labRequest.getStations().get(SampleAdapter.samplePosition).setZoneLetter(utm.getZoneLetter());

                            // Notified only after all six location fields are set.
                            samplingLocationDelegate.onSamplingLocation();
                        }
                    }
                }
            }
        })
                .addOnFailureListener(e -> {
                // Failure and cancellation both end with the same long toast and no stored
                // location.
                Toast.makeText(context, "اشکال در دریافت اطلاعات مکانی", Toast.LENGTH_LONG).show();
        }).addOnCanceledListener(() -> {
            Toast.makeText(context, "اشکال در دریافت اطلاعات مکانی", Toast.LENGTH_LONG).show();
        });
    }

    private void getRealTimeLocation() {
        // Kept in fields so removeLocationUpdates can later unregister this exact callback.
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(@NonNull LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // The latest fix in the batch. Its bearing is in degrees and is 0.0 when the
                // device reports none.
                Location location = locationResult.getLastLocation();

                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                float bearing = location.getBearing();

                // Called on every update, roughly every 500 ms.
                realTimeLocationResultDelegate.onRealTimeLocationResult(latitude, longitude, bearing);
            }
        };

        requestLocationUpdates();
    }

    /**
     * Reassembles the checklist from separate SharedPrefManager strings: the saved plots, plus the
     * plot being edited with its stations added at the end. Example: two saved plots and an edited
     * plot with three stations give three plots, with the last one holding the three stations.
     * With no edited plot and no stations, the result is just the two saved plots.
     */
    private Checklist checklistFactory(){
        Checklist checklist = ToStringAndStringTo.stringToChecklist(SharedPrefManager.getChecklist(context));

        String oldPlot = SharedPrefManager.getChecklistPlot(context);
        String stationList = SharedPrefManager.getStationList(context);
        String plotList = SharedPrefManager.getChecklistPlotList(context);
        SharedPrefManager.getBoundaryGeoPoints(context);

        // Both empty means no plot is being edited, so the saved plot list is used alone.
        if (oldPlot.isEmpty() && stationList.isEmpty()) {
            checklist.setPlots(ToStringAndStringTo.stringToListOfChecklistPlots(plotList));
        }else{
            Checklist.Plot plot = ToStringAndStringTo.stringToPlot(oldPlot);
            plot.setStations(ToStringAndStringTo.stringToListOfStations(stationList));
            List<Checklist.Plot> plots;
            // With no saved plots, the edited plot becomes the only entry.
            if (plotList.isEmpty()) {
                plots = new ArrayList<>();
                plots.add(plot);
            }else{
                plots = ToStringAndStringTo.stringToListOfChecklistPlots(plotList);
                plots.add(plot);
            }

            checklist.setPlots(plots);
        }

        return checklist;
    }

    /**
     * Returns the distance in metres that Location.distanceBetween writes into results[0].
     */
    private float distanceInMeters(double lat1, double lon1, double lat2, double lon2){
        // Negating both longitudes mirrors both points across the prime meridian, which leaves the
        // distance between them unchanged.
        lon1 *= -1;
        lon2 *= -1;
        final float[] results = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        return results[0];
    }

    private void requestLocationUpdates(){
        // High accuracy, with a 500 ms update interval.
        LocationRequest locationRequest = new LocationRequest.Builder(LocationRequest.PRIORITY_HIGH_ACCURACY, 500).build();

        // A null looper delivers the callbacks on the calling thread's looper
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    /**
     * Only valid after a NAVIGATOR grant, because only getRealTimeLocation sets the client and
     * callback fields; before that they are null.
     */
    public void removeLocationUpdates(){
        fusedLocationProviderClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Records the tag in Constants.CURRENT_FRAGMENT_TAG before swapping the container. commit runs
     * asynchronously and throws if the activity state has already been saved.
     */
    private void manageFragment(Fragment fragment, String fragmentTag) {
        Constants.CURRENT_FRAGMENT_TAG = fragmentTag;
        FragmentManager fragmentManager = ((MainActivity) context).getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, fragmentTag);
        transaction.commit();
    }
}
