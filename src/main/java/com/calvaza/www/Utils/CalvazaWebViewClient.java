/*
 * Chrome client for a WebView hosted by MainActivity that passes page data to the page's
 * JavaScript once loading completes, with the behaviour chosen by the from string. While progress
 * is below 100 it shows a progress card and a touch-blocking layout. At 100 it schedules
 * processData calls carrying the constructor-supplied polygon, coordinates, cluster count or
 * navigation data, each string escaped by jsEscape, and hides the overlays a second later. It also
 * grants geolocation to every origin, logs console output, and hands file-chooser requests to
 * MainActivity through its static callback.
 */
package com.calvaza.www.Utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Helpers.Constants;

public class CalvazaWebViewClient extends WebChromeClient {

    Context context;
    WebView webView;
    CardView progressBar;
    LinearLayout touchDisabler;
    /**
     * from must be non-null, because every progress callback calls equals on it.
     */
    String polygon, centerCoordinates, from;
    int numberOfClusters;
    String voronoiPolygons, stationList, avatarUrl, visitorName;
    MainActivity activity;

    /**
     * Fields that a constructor does not take stay null, or 0 for numberOfClusters. jsEscape turns
     * a null into the literal text null.
     */
    public CalvazaWebViewClient(Context context, CardView pb, LinearLayout touchDisabler, WebView webView, String from) {
        this.context = context;
        this.progressBar = pb;
        this.touchDisabler = touchDisabler;
        this.webView = webView;
        this.from = from;
        // The context must be a MainActivity, or this cast throws ClassCastException.
        activity = (MainActivity) context;
    }

    public CalvazaWebViewClient(Context context, CardView pb, LinearLayout touchDisabler, WebView webView, String from, String polygon, String centerCoordinates) {
        this.context = context;
        this.progressBar = pb;
        this.touchDisabler = touchDisabler;
        this.webView = webView;
        this.from = from;
        this.polygon = polygon;
        this.centerCoordinates = centerCoordinates;
        activity = (MainActivity) context;
    }

    public CalvazaWebViewClient(Context context, CardView pb, LinearLayout touchDisabler, WebView webView, String from, String polygon, String centerCoordinates, int numberOfClusters) {
        this.context = context;
        this.progressBar = pb;
        this.touchDisabler = touchDisabler;
        this.webView = webView;
        this.from = from;
        this.polygon = polygon;
        this.centerCoordinates = centerCoordinates;
        this.numberOfClusters = numberOfClusters;
        activity = (MainActivity) context;
    }

    public CalvazaWebViewClient(Context context, CardView pb, LinearLayout touchDisabler, WebView webView, String from, String polygon,
                                 String centerCoordinates, String voronoiPolygons, String stationList, String avatarUrl, String visitorName) {
        this.context = context;
        this.progressBar = pb;
        this.touchDisabler = touchDisabler;
        this.webView = webView;
        this.from = from;
        this.polygon = polygon;
        this.centerCoordinates = centerCoordinates;
        this.voronoiPolygons = voronoiPolygons;
        this.stationList = stationList;
        this.avatarUrl = avatarUrl;
        this.visitorName = visitorName;
        activity = (MainActivity) context;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        // Grants the location request for this origin without asking the user and without
        // remembering the grant.
        callback.invoke(origin, true, false);
    }


    /**
     * A Handler built with no Looper argument binds to the constructing thread, so the client must
     * be created on a thread with a Looper, and the delayed calls run there.
     */
    final Handler handler = new Handler();

    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (from.equals("POLYGON_GENERATOR") || from.equals("NAVIGATOR")) {
            view.loadUrl("const map = new L.Map('map', {" +
                    "      zoomControl: false," +
                    "      attributionControl: false," +
                    "      center: new L.LatLng(JSON.parse("+centerCoordinates+" + )[0], JSON.parse("+centerCoordinates+")[1])," +
                    "      zoom: 20," +
                    "      rotate: true," +
                    "      touchRotate: true," +
                    "      bearing: 30," +
                    "    });");
        }

        // FIELDS loads without the progress card, so the user can keep touching the page.
        if (progress < 100) {
            if (!from.equals("FIELDS")) {
                progressBar.setVisibility(View.VISIBLE);
                touchDisabler.setVisibility(View.VISIBLE);
            }
        } else {

            if (from.equals("POLYGON_GENERATOR")) {
                // The 50 ms delay lets the page finish setting up before processData runs.
                // Arguments go in as single-quoted JavaScript literals, and the int cluster count
                // needs no escaping.
                handler.postDelayed(() -> view.loadUrl("javascript:processData('" + jsEscape(polygon) + "', '" + jsEscape(centerCoordinates) + "', '" + numberOfClusters + "');"), 50);
            }

            if (from.equals("NAVIGATOR")) {
                handler.postDelayed(() -> view.loadUrl("javascript:processData('" + jsEscape(polygon) + "', '" + jsEscape(centerCoordinates) + "', '" + jsEscape(voronoiPolygons) + "', '" + jsEscape(stationList) + "', '" + jsEscape(avatarUrl) + "', '" + jsEscape(visitorName) + "');"), 50);
            }

            // VISIT and LAB read the static WebAppInterface.POLYGON_COORDINATES when the delayed
            // call runs, not at construction. An empty value skips the call.
            if (from.equals("VISIT") || from.equals("LAB")) {
                handler.postDelayed(() -> {
                    if (!WebAppInterface.POLYGON_COORDINATES.isEmpty())
                        view.loadUrl("javascript:processData('" + jsEscape(WebAppInterface.POLYGON_COORDINATES) + "');");
                }, 50);
            }

            if (from.equals("FIELDS")) {
                handler.postDelayed(() -> view.loadUrl("javascript:processData('" + jsEscape(polygon) + "', '" + jsEscape(centerCoordinates) + "');"), 50);
            }

            // Rewires the backToMain button to call Android.onBackToMainClicked, which relies on a
            // JavaScript interface exposed under the name Android. After the delay it hides the
            // navbar and a button, and nudges the modal margin.
            if (from.equals("AGROPLAN")) {
                view.loadUrl(
                        "javascript:(function f() {var btns = document.getElementsByTagName('button'); for (var i = 0, n = btns.length; i < n; i++) { if (btns[i].id === 'backToMain') { btns[i].setAttribute('onclick', 'Android.onBackToMainClicked()'); } } })()"
                );
                handler.postDelayed(() -> {
                    view.loadUrl(
                            "javascript:(function() { var navbar = document.getElementById('navbar').style.display='none'; })()"
                    );
                    view.loadUrl(
                            "javascript:(function() { var personModal = document.getElementById('personModal').style.marginTop='1rem'; })()"
                    );
                    view.loadUrl(
                            "javascript:(function() {var buttons = document.getElementById('buttons').childNodes[1].style.display='none'})()"
                    );
                }, 50);
            }
            // This runs for every from value. Each progress report of 100 schedules its own set of
            // delayed calls.
            handler.postDelayed(() -> {
                progressBar.setVisibility(View.GONE);
                touchDisabler.setVisibility(View.GONE);
            }, 1000);
        }
    }

    private static String jsEscape(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                // ORing with 0x10000 forces five hex digits, so substring(1) always leaves four
                // with their leading zeros. For example, ' (0x27) gives 10027, which becomes 0027.
                sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
            }
        }
        return sb.toString();
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.d("WebView", "onConsoleMessage: " + consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The callback is stored in a static field before the chooser launches, so MainActivity
        // can deliver the chosen files. On failure it is cleared, and returning false tells the
        // WebView that no chooser is showing.
        MainActivity.mFilePathCallback = filePathCallback;

        // Create file chooser intent
        Intent chooserIntent = fileChooserParams.createIntent();

        // On select image call onActivityResult method of activity
        try {

            // REQUEST_SELECT_FILE must match the code MainActivity checks in its activity result
            // handler.
            activity.startActivityForResult(chooserIntent, Constants.REQUEST_SELECT_FILE);
            return true;
        } catch (ActivityNotFoundException e) {
            MainActivity.mFilePathCallback = null;
            Toast.makeText(activity.getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();

        }
        return false;
    }
}
