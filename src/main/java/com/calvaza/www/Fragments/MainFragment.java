/*
 * Home screen fragment: it sets up the host activity's shared chrome (bottom navigation and header
 * views) and shows a notification card when stored visit missions exist. It also offers a button
 * to switch from offline to online mode. That button starts an AsyncTask that checks for a network
 * and then sends an HTTP request to the API off the main thread; on success it saves online mode
 * to preferences and restarts the activity. The check-missions button swaps the container to
 * VisitFragment, and a back press asks for confirmation before finishing the activity.
 */
package com.calvaza.www.Fragments;

import CustomMeowNavigationView.MeowBottomNavigation;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.R;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.google.android.material.card.MaterialCardView;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import soup.neumorphism.NeumorphButton;

public class MainFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "MainFragment";
    /**
     * Bound in setViews from the inflated layout, so they are only usable after onCreateView has
     * run.
     */
    MaterialCardView notification, toggleOnline;
    NeumorphButton checkMissionsBtn, toggleOnlineBtn;
    LinearLayout touchDisabler;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main, container, false);

        // Pan mode makes the soft keyboard shift the window instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Looked up in the host activity rather than this fragment's layout; the view must exist
        // there, or the calls below fail.
        MeowBottomNavigation bottomNavigation = (MeowBottomNavigation) getActivity().findViewById(R.id.meow_bottom_navigation);
        bottomNavigation.setVisibility(View.VISIBLE);
        bottomNavigation.show(Constants.ID_HOME, true);

        // Hawk must be initialised before setViews calls Hawk.contains.
        Hawk.init(getContext()).build();

        setViews(v);

        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // Handle the back button event
                showExitDialog();
            }
        };
        // Bound to the view lifecycle, so the callback is removed when a replace transaction
        // destroys this view and back presses elsewhere no longer show the exit dialog.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        return v;
    }

    private void showExitDialog() {
        // Only the positive button finishes the activity; the negative button just closes the
        // dialog, and a touch outside does not cancel it.
        new MaterialDialog.Builder(getContext())
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .title("خروج")
                .content("آیا می خواهید از اپلیکیشن خارج شوید؟")
                .positiveText("بله")
                .negativeText("خیر")
                .canceledOnTouchOutside(false)
                .onPositive((dialog, which) -> {
                    getActivity().finish();
                })
                .show();
    }

    private void setViews(View v) {
        // These header views belong to the activity and are shared across screens, so each screen
        // sets its own visibility.
        getActivity().findViewById(R.id.calvaza_logo).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.demo_version_txt).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.page_name).setVisibility(View.INVISIBLE);
        getActivity().findViewById(R.id.help).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.help_title).setVisibility(View.VISIBLE);

        notification = (MaterialCardView) v.findViewById(R.id.notification);
        toggleOnline = (MaterialCardView) v.findViewById(R.id.toggle_online);

        checkMissionsBtn = (NeumorphButton) v.findViewById(R.id.check_missions_btn);
        checkMissionsBtn.setOnClickListener(this);
        toggleOnlineBtn = (NeumorphButton) v.findViewById(R.id.toggle_online_btn);
        toggleOnlineBtn.setOnClickListener(this);
        touchDisabler = (LinearLayout) v.findViewById(R.id.touch_disabler);

        // The stored missions string is parsed only when the ExpertCode key exists and the string
        // is non-empty; otherwise the card keeps its layout-defined visibility.
        if (Hawk.contains("ExpertCode") && !SharedPrefManager.getVisitMissions(getContext()).isEmpty()) {
            if (ToStringAndStringTo.stringToVisitMissions(SharedPrefManager.getVisitMissions(getContext())).getVisitMissionList().size() > 0) {
                notification.setVisibility(View.VISIBLE);
            } else {
                notification.setVisibility(View.GONE);
            }
        }

        // The switch-to-online card appears only while the app is in offline mode.
        if(SharedPrefManager.isOnlineMode(getContext())){ // online
            toggleOnline.setVisibility(View.GONE);
        }else{
            toggleOnline.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The two ids are checked in separate ifs, but a view has one id, so at most one branch
        // runs.
        if (id == R.id.check_missions_btn) {
            manageFragment(new VisitFragment(), "VisitFragment");
        }
        if (id == R.id.toggle_online_btn) {
            // A new task is created on every click because an AsyncTask instance can only be
            // executed once.
            new InternetConnectionCheck().execute();
        }
    }

    /**
     * Runs on the background thread and makes a two-stage check: first a local active network,
     * then a real request. For example, a 200 or 302 response returns true, while 404, 500, a
     * timeout or any other IOException returns false.
     */
    private boolean hasActiveInternetConnection() {
        if (isNetworkAvailable()) {
            try {
                HttpURLConnection urlc = (HttpURLConnection) (new URL(Constants.API_CALVAZA_URL + "statics/products").openConnection());
                urlc.setRequestProperty("User-Agent", "Test");
                urlc.setRequestProperty("Connection", "close");
                // The connect phase and the wait for the answer are bounded to 10 s each.
                urlc.setConnectTimeout(10000); // Set connection timeout
                urlc.setReadTimeout(10000);
                urlc.connect();
                return (urlc.getResponseCode() < 400); // Connection is successful if response code < 400
            } catch (IOException e) {
                Log.e("TAG", "Error checking internet connection", e);
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Only checks that an active network is reported, not that it can reach the server.
        return activeNetworkInfo != null;
    }

    private void manageFragment(Fragment fragment, String tag) {
        // The tag is stored in the shared static field before the swap and is also used as the
        // transaction tag.
        Constants.CURRENT_FRAGMENT_TAG = tag;
        FragmentTransaction transaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        // No back stack entry is added, so Back from VisitFragment does not return to this
        // fragment through the transaction.
        transaction.replace(R.id.fragment_container, fragment, tag);
        transaction.commit();
    }

    /**
     * As a non-static inner class it keeps a reference to this fragment while the request runs.
     */
    private class InternetConnectionCheck extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            return hasActiveInternetConnection();
        }

        @Override
        protected void onPostExecute(Boolean hasConnection) {
            // The fragment may have been detached while the request ran, so the UI steps are
            // skipped in that case.
            if (getActivity() == null) {
                return;
            }
            if (hasConnection) {
                // Device has active internet connection.
                SharedPrefManager.setOnlineMode(getContext(), true);
                // Finishing and then starting the same intent recreates the activity, so every
                // screen is rebuilt with online mode now stored; the override sets a slide
                // animation for the switch.
                getActivity().finish();
                getActivity().overridePendingTransition( android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                startActivity(getActivity().getIntent());
            } else {
                // Device does not have an active internet connection.
                Toast.makeText(getContext(), "دستگاه شما به اینترنت دسترسی ندارد.",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
