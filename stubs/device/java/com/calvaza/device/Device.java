// Stand-in for the phone the app runs on (a device or emulator does not exist here): under Robolectric
// it starts the app's launcher activity (the manifest's MAIN/LAUNCHER activity) with the server
// stand-in (stubs/server) in the same JVM, and then does what a user or the phone would do, one
// command at a time: tap, type, choose, back, grant/deny, gps, sms, camera/gallery, network, launch,
// wait, screen, shot, js. It calls no app method; activities move through their real lifecycle as the
// app starts and finishes them. Command line: stubs/device/start.sh (DeviceRun); tests: Device.start()
// inside a Robolectric test.
package com.calvaza.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.server.StubServer;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNumberPicker;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Device {

    /** A request for a result: the activity that asked, and the intent it started. */
    private static class Request {
        final Activity activity;
        final Intent intent;

        Request(Activity activity, Intent intent) {
            this.activity = activity;
            this.intent = intent;
        }
    }

    /** What Activity.requestPermissions starts (PackageManager's hidden action and extra). */
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String REQUEST_PERMISSIONS_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String REQUEST_PERMISSIONS_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    /** The "who" of the permission dialog's result (Activity.REQUEST_PERMISSIONS_WHO_PREFIX). */
    private static final String REQUEST_PERMISSIONS_WHO = "@android:requestPermissions:";
    private static final long STEP_MS = 50;
    private static final long ACTION_MS = 400;
    private static final long FRAME_MS = 16;
    private static final long QUIET_MS = 500;
    private static final long WAIT_TIMEOUT_MS = 10_000;

    private final Application app;
    private final StubServer server;
    private final PrintStream out = System.out;
    /** The app's activities, bottom first; the last one is in the foreground. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Requests that went out of the app for a result (camera, gallery), not answered yet. */
    private final List<Request> outside = new ArrayList<>();
    /** The app's activities started for a result, with who asked and how. */
    private final Map<Activity, Request> resultTo = new IdentityHashMap<>();
    /** Activities paused under a permission dialog. */
    private final List<ActivityController<? extends Activity>> asking = new ArrayList<>();
    /** While the network is off, the network the connectivity service reported before; else null. */
    private NetworkInfo offline;
    /** The phone's own number: the last mobile number typed into the app. */
    private String phoneNumber;
    private int toastsReported;

    private Device(StubServer server) {
        this.app = RuntimeEnvironment.getApplication();
        this.server = server;
    }

    /**
     * Starts the server stand-in on the calvaza.server setting and the app's launcher activity.
     * Call inside a Robolectric test.
     */
    public static Device start() throws IOException {
        Device device = new Device(StubServer.startOnSetting());
        device.out.println("server stand-in at " + device.server.baseUrl());
        device.setUpPhone();
        device.print(device.launch());
        // the user begins once the app has opened: what its first screen asked the server has come back
        device.print(device.waitIdle(15_000));
        return device;
    }

    /** Stops the server stand-in. */
    public void stop() throws IOException {
        server.stop();
    }

    /** The server stand-in, for what a test reads from it. */
    public StubServer server() {
        return server;
    }

    /** The activity in the foreground, or null when the app has no activity left. */
    public Activity foreground() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    // ---------------------------------------------------------------------------------------------
    // commands

    /**
     * Runs the commands, one a line (# comments and blank lines skipped), each as soon as it comes;
     * returns the number of errors.
     */
    public int runAll(Iterable<String> lines) {
        int errors = 0;
        for (String line : lines) {
            String command = line.trim();
            if (command.isEmpty() || command.startsWith("#")) {
                continue;
            }
            if (!run(command)) {
                errors++;
            }
        }
        return errors;
    }

    /** Runs one command line, printing it and its result or error; false on an error. */
    public boolean run(String command) {
        out.println("> " + command);
        try {
            print(dispatch(command));
            reportToasts();
            return true;
        } catch (Throwable e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            print("error: " + cause);
            if (!(cause instanceof IllegalArgumentException || cause instanceof IllegalStateException)) {
                cause.printStackTrace(out);
            }
            reportToasts();
            return false;
        }
    }

    private String dispatch(String command) throws Exception {
        String[] words = command.split("\\s+", 2);
        String rest = words.length > 1 ? words[1].trim() : "";
        String[] args = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        switch (words[0]) {
            case "tap":
                return tap(need(rest, "tap <id-name | text>"));
            case "type": {
                String[] two = rest.split("\\s+", 2);
                if (two.length < 2) {
                    throw new IllegalArgumentException("type <id-name> <text>");
                }
                return type(two[0], two[1]);
            }
            case "choose": {
                String[] two = rest.split("\\s+", 2);
                if (two.length < 2) {
                    throw new IllegalArgumentException("choose <id-name> <item text | index>");
                }
                return choose(two[0], two[1]);
            }
            case "back":
                return back();
            case "grant":
                return grant();
            case "deny":
                return deny();
            case "gps":
                if (args.length != 2) {
                    throw new IllegalArgumentException("gps <lat> <lng>");
                }
                return gps(Double.parseDouble(args[0]), Double.parseDouble(args[1]));
            case "sms":
                return sms(rest.isEmpty() ? null : rest);
            case "camera":
                return camera(need(rest, "camera <image file>"));
            case "gallery":
                return gallery(need(rest, "gallery <image file>"));
            case "wait":
                return waitIdle(args.length > 0 ? Long.parseLong(args[0]) : WAIT_TIMEOUT_MS);
            case "screen":
                return screen();
            case "shot":
                return shot(need(rest, "shot <file.png>"));
            case "network":
                if (args.length != 1 || !args[0].matches("on|off")) {
                    throw new IllegalArgumentException("network on|off");
                }
                return network(args[0].equals("on"));
            case "launch":
                return launch();
            case "js":
                if (args.length == 0) {
                    throw new IllegalArgumentException("js <method> [args...]");
                }
                return js(args[0], Arrays.copyOfRange(args, 1, args.length));
            default:
                throw new IllegalArgumentException("unknown command: " + words[0]
                        + " (tap, type, choose, back, grant, deny, gps, sms, camera, gallery, network, launch, wait, screen, shot, js)");
        }
    }

    private static String need(String value, String usage) {
        if (value.isEmpty()) {
            throw new IllegalArgumentException(usage);
        }
        return value;
    }

    /**
     * Taps the visible view with that id name, or whose text (or description) equals or contains
     * the text (name#n: the nth of them): a finger goes down and up on a part of it that nothing
     * else covers (scrolling it into view first if need be), and the window routes the touch as it
     * would on a phone.
     */
    public String tap(String target) {
        View view = find(target, v -> true);
        View root = view.getRootView();
        float[] point = uncovered(root, view);
        if (point == null && scrollIntoView(view)) {
            layout();
            point = uncovered(root, view);
        }
        if (point != null) {
            long now = SystemClock.uptimeMillis();
            touch(root, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
            touch(root, MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));
        } else {
            Rect visible = new Rect();
            if (view.getGlobalVisibleRect(visible)) {
                View over = consumer(root, visible.exactCenterX(), visible.exactCenterY());
                throw new IllegalStateException(describe(view) + " is covered" + (over != null ? " by " + describe(over) : ""));
            }
            throw new IllegalStateException(describe(view) + " is off the screen");
        }
        return settled("tapped " + describe(view));
    }

    /** A point (window coordinates) of the view where a touch reaches it or the view around it, or null. */
    private static float[] uncovered(View root, View view) {
        Rect visible = new Rect();
        if (!view.getGlobalVisibleRect(visible)) {
            return null;
        }
        float[][] points = new float[26][];
        points[0] = new float[]{visible.exactCenterX(), visible.exactCenterY()};
        for (int i = 0; i < 25; i++) {
            points[i + 1] = new float[]{visible.left + visible.width() * (i % 5 * 2 + 1) / 10f,
                    visible.top + visible.height() * (i / 5 * 2 + 1) / 10f};
        }
        for (float[] point : points) {
            View consumer = consumer(root, point[0], point[1]);
            if (consumer != null && (related(consumer, view) || related(view, consumer))) {
                return point;
            }
        }
        return null;
    }

    /** Whether inner is view or lies inside it. */
    private static boolean related(View inner, View view) {
        for (Object v = inner; v instanceof View; v = ((View) v).getParent()) {
            if (v == view) {
                return true;
            }
        }
        return false;
    }

    /** The view that would take a touch at the point, as touch dispatch picks it (topmost child first). */
    private static View consumer(View view, float x, float y) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            List<View> children = new ArrayList<>();
            for (int i = 0; i < group.getChildCount(); i++) {
                children.add(group.getChildAt(i));
            }
            children.sort((a, b) -> Float.compare(a.getZ(), b.getZ()));
            for (int i = children.size() - 1; i >= 0; i--) {
                View taken = consumer(children.get(i), x, y);
                if (taken != null) {
                    return taken;
                }
            }
        }
        boolean takes = view.isClickable() || view.isLongClickable() || view instanceof AdapterView
                || view instanceof ScrollView || view instanceof NestedScrollView || view instanceof RecyclerView
                || view instanceof EditText;
        // a disabled clickable view still takes the touch (and does nothing with it)
        return takes ? view : null;
    }

    /**
     * Brings the view into sight as a finger would: drags open a bottom sheet around it, then has
     * each scrolling parent (innermost first) scroll the view to the middle of the part of it on
     * the screen; false if nothing moved.
     */
    private boolean scrollIntoView(View view) {
        boolean moved = false;
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            BottomSheetBehavior<?> sheet = sheetBehavior((View) parent);
            if (sheet != null && sheet.isDraggable() && sheet.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                sheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                passTime(ACTION_MS);
                moved = true;
            }
        }
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            View scroller = (View) parent;
            Rect shown = new Rect();
            if (!scrolls(scroller) || !scroller.getGlobalVisibleRect(shown)) {
                continue;
            }
            Rect wanted = new Rect();
            if (view.getGlobalVisibleRect(wanted) && wanted.height() == view.getHeight() && shown.contains(wanted)) {
                continue;
            }
            int[] v = new int[2];
            view.getLocationInWindow(v);
            int dy = v[1] + view.getHeight() / 2 - shown.centerY();
            if (dy != 0 && scroller.canScrollVertically(dy)) {
                scroller.scrollBy(0, dy);
                layout();
                moved = true;
            }
        }
        return moved;
    }

    /** A view the user can scroll: a scroll view, a list, a bottom sheet. */
    private static boolean scrolls(View view) {
        return view instanceof ScrollView || view instanceof NestedScrollView || view instanceof RecyclerView
                || sheetBehavior(view) != null;
    }

    private static BottomSheetBehavior<?> sheetBehavior(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof CoordinatorLayout.LayoutParams
                && ((CoordinatorLayout.LayoutParams) params).getBehavior() instanceof BottomSheetBehavior) {
            return (BottomSheetBehavior<?>) ((CoordinatorLayout.LayoutParams) params).getBehavior();
        }
        return null;
    }

    /** Scrolls the view into sight if part of it is off the screen; then some of it must be on the screen. */
    private void reveal(View view) {
        Rect shown = new Rect();
        if (!(view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight()) && scrollIntoView(view)) {
            layout();
        }
        if (!view.getGlobalVisibleRect(shown)) {
            throw new IllegalStateException(describe(view) + " is off the screen");
        }
    }

    private void touch(View root, MotionEvent event) {
        Dialog dialog = topDialog();
        if (dialog != null && dialog.getWindow() != null && dialog.getWindow().getDecorView() == root) {
            dialog.dispatchTouchEvent(event);
        } else if (foreground() != null && foreground().getWindow().getDecorView() == root) {
            foreground().dispatchTouchEvent(event);
        } else {
            root.dispatchTouchEvent(event);
        }
        event.recycle();
    }

    /** Types the text into the field with that id name, as the keyboard would: focus, then the text. */
    public String type(String idName, String text) {
        View view = find(idName, v -> v instanceof TextView);
        if (!(view instanceof EditText)) {
            throw new IllegalStateException(idName + " is not a text field: " + view.getClass().getSimpleName());
        }
        EditText field = (EditText) view;
        reveal(field);
        field.requestFocus();
        field.setText(text);
        if (text.matches("09\\d{9}")) {
            phoneNumber = text;
        }
        idle();
        return settled("typed into " + idName);
    }

    /** Chooses an item of a spinner or list by its text or index, or a number picker's value. */
    public String choose(String idName, String item) {
        View view = find(idName, v -> v instanceof AdapterView || v instanceof RecyclerView || v instanceof NumberPicker);
        reveal(view);
        if (view instanceof NumberPicker) {
            return pick((NumberPicker) view, item);
        }
        if (view instanceof Spinner || (view instanceof AdapterView && !(view instanceof AbsListView))) {
            AdapterView<?> spinner = (AdapterView<?>) view;
            int position = itemPosition(spinner, item);
            spinner.setSelection(position);
            idle();
            return settled("chose " + position + ": " + spinner.getItemAtPosition(position));
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            int position = itemPosition(list, item);
            View itemView = list.getChildAt(position - list.getFirstVisiblePosition());
            if (itemView == null) {
                itemView = list.getAdapter().getView(position, null, list);
            }
            list.performItemClick(itemView, position, list.getItemIdAtPosition(position));
            idle();
            return settled("chose " + position + ": " + list.getItemAtPosition(position));
        }
        RecyclerView list = (RecyclerView) view;
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int position = 0; position < count; position++) {
            if (item.matches("\\d+") && Integer.parseInt(item) != position) {
                continue;
            }
            list.scrollToPosition(position);
            layout();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder == null) {
                continue;
            }
            if (item.matches("\\d+") || texts(holder.itemView).contains(item)) {
                View target = holder.itemView;
                if (!target.performClick()) {
                    View inner = firstClickable(target);
                    if (inner == null) {
                        throw new IllegalStateException("item " + position + " of " + idName + " takes no tap");
                    }
                    inner.performClick();
                }
                idle();
                return settled("chose " + position + ": " + texts(holder.itemView).trim());
            }
        }
        throw new IllegalArgumentException("no item '" + item + "' in " + idName + " (" + count + " items)");
    }

    /** Turns the wheel to the value (or displayed text), as a scroll does: the listener hears of a change. */
    private String pick(NumberPicker picker, String item) {
        String[] shown = picker.getDisplayedValues();
        int value = shown != null && Arrays.asList(shown).contains(item)
                ? picker.getMinValue() + Arrays.asList(shown).indexOf(item) : Integer.parseInt(item);
        if (value < picker.getMinValue() || value > picker.getMaxValue()) {
            throw new IllegalArgumentException(item + " is not between " + picker.getMinValue() + " and " + picker.getMaxValue());
        }
        int old = picker.getValue();
        picker.setValue(value);
        NumberPicker.OnValueChangeListener listener = ((ShadowNumberPicker) Shadow.extract(picker)).getOnValueChangeListener();
        if (listener != null && old != value) {
            listener.onValueChange(picker, old, value);
        }
        idle();
        return settled("picked " + value);
    }

    private static int itemPosition(AdapterView<?> list, String item) {
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
        if (item.matches("\\d+") && Integer.parseInt(item) < count) {
            return Integer.parseInt(item);
        }
        for (int i = 0; i < count; i++) {
            if (String.valueOf(list.getItemAtPosition(i)).equals(item)) {
                return i;
            }
        }
        for (int i = 0; i < count; i++) {
            Object value = list.getItemAtPosition(i);
            String text = value instanceof CharSequence ? value.toString()
                    : texts(list.getAdapter().getView(i, null, list));
            if (text.contains(item)) {
                return i;
            }
        }
        throw new IllegalArgumentException("no item '" + item + "' (" + count + " items)");
    }

    /** Presses back: an open dialog takes it first, then a pending camera/gallery request, then the activity. */
    public String back() {
        settle();
        Dialog dialog = topDialog();
        if (dialog != null) {
            dialog.onBackPressed();
            idle();
            return settled("back: dialog");
        }
        if (!outside.isEmpty()) {
            Request request = outside.remove(outside.size() - 1);
            answer(request, Activity.RESULT_CANCELED, null);
            return settled("back: cancelled " + request.intent.getAction());
        }
        Activity activity = requireForeground();
        activity.onBackPressed();
        idle();
        return settled("back: " + activity.getClass().getSimpleName());
    }

    public String grant() {
        return answerPermissions(true);
    }

    public String deny() {
        return answerPermissions(false);
    }

    /**
     * Answers the permission request an activity has open, as the platform's permission dialog
     * does: the grant is recorded, then the result goes back to the activity as the dialog's
     * activity result, which also closes the request so the activity may ask again.
     */
    private String answerPermissions(boolean grant) {
        settle();
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null || !(boolean) ReflectionHelpers.getField(activity, "mHasCurrentPermissionsRequest")) {
                continue;
            }
            String[] permissions = request.requestedPermissions;
            int[] results = new int[permissions.length];
            if (grant) {
                shadowOf(app).grantPermissions(permissions);
            } else {
                shadowOf(app).denyPermissions(permissions);
            }
            Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            Intent data = new Intent(REQUEST_PERMISSIONS)
                    .putExtra(REQUEST_PERMISSIONS_NAMES, permissions)
                    .putExtra(REQUEST_PERMISSIONS_RESULTS, results);
            ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchActivityResult",
                    ClassParameter.from(String.class, REQUEST_PERMISSIONS_WHO),
                    ClassParameter.from(int.class, request.requestCode),
                    ClassParameter.from(int.class, Activity.RESULT_OK),
                    ClassParameter.from(Intent.class, data),
                    ClassParameter.from(String.class, "permission dialog"));
            ActivityController<? extends Activity> controller = controllerOf(activity);
            if (controller != null && asking.remove(controller) && foreground() == activity) {
                controller.resume().topActivityResumed(true);
            }
            idle();
            return settled((grant ? "granted " : "denied ") + String.join(", ", permissions));
        }
        throw new IllegalStateException("no permission request is pending");
    }

    /** Feeds a GPS fix to the device's location service. */
    public String gps(double latitude, double longitude) {
        LocationManager locationManager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        idle();
        return settled("gps fix " + latitude + ", " + longitude);
    }

    /**
     * Delivers an SMS through the SMS retriever broadcast; with no text, the last SMS the server
     * sent to the phone's number (the number typed into the app).
     */
    public String sms(String text) {
        if (text == null) {
            if (phoneNumber == null) {
                throw new IllegalStateException("no phone number typed yet: give the SMS text");
            }
            text = server.lastSms(phoneNumber);
            if (text == null) {
                throw new IllegalStateException("the server sent no SMS to " + phoneNumber);
            }
        }
        Intent intent = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        intent.setPackage(app.getPackageName());
        intent.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        intent.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, text);
        // Robolectric lists the receivers of every broadcast on stderr: not the phone's output
        PrintStream err = System.err;
        System.setErr(new PrintStream(OutputStream.nullOutputStream()));
        try {
            app.sendBroadcast(intent);
        } finally {
            System.setErr(err);
        }
        return settled("sms delivered: " + text);
    }

    /** Answers the pending camera request: the image is written where the app asked (EXTRA_OUTPUT). */
    public String camera(String imageFile) throws IOException {
        Request request = pendingOutside(MediaStore.ACTION_IMAGE_CAPTURE);
        File image = new File(imageFile);
        Uri output = inner(request.intent).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            try (OutputStream os = openOutput(output);
                 InputStream is = Files.newInputStream(image.toPath())) {
                is.transferTo(os);
            }
        }
        outside.remove(request);
        answer(request, Activity.RESULT_OK, new Intent());
        return settled("camera took " + image.getName() + (output != null ? " into " + output : ""));
    }

    /**
     * Where the camera writes: a FileProvider Uri names a file of the app (found as FileProvider
     * finds it, since a content stream needs file descriptors that this JVM does not open up).
     */
    private OutputStream openOutput(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileOutputStream(uri.getPath());
        }
        ProviderInfo provider = app.getPackageManager().resolveContentProvider(uri.getAuthority(), 0);
        if (provider != null && FileProvider.class.getName().equals(provider.name)) {
            Object paths = ReflectionHelpers.callStaticMethod(FileProvider.class, "getPathStrategy",
                    ClassParameter.from(android.content.Context.class, app), ClassParameter.from(String.class, uri.getAuthority()));
            File file = ReflectionHelpers.callInstanceMethod(paths, "getFileForUri", ClassParameter.from(Uri.class, uri));
            return new FileOutputStream(file);
        }
        return app.getContentResolver().openOutputStream(uri);
    }

    /** Answers the pending gallery request with the image's file Uri. */
    public String gallery(String imageFile) {
        Request request = pendingOutside(Intent.ACTION_GET_CONTENT, Intent.ACTION_PICK);
        File image = new File(imageFile).getAbsoluteFile();
        if (!image.isFile()) {
            throw new IllegalArgumentException("no such image: " + image);
        }
        outside.remove(request);
        answer(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        return settled("gallery picked " + image.getName());
    }

    private Request pendingOutside(String... actions) {
        settle();
        for (int i = outside.size() - 1; i >= 0; i--) {
            if (Arrays.asList(actions).contains(inner(outside.get(i).intent).getAction())) {
                return outside.get(i);
            }
        }
        throw new IllegalStateException("the app asked for no " + String.join("/", actions));
    }

    private static Intent inner(Intent intent) {
        if (Intent.ACTION_CHOOSER.equals(intent.getAction()) && intent.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
            return intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        return intent;
    }

    /** Back from the outside app: the activity restarts, gets the result, resumes. */
    private void answer(Request request, int resultCode, Intent data) {
        ActivityController<? extends Activity> controller = controllerOf(request.activity);
        boolean stopped = controller != null && foreground() == request.activity;
        if (stopped) {
            controller.restart();
        }
        shadowOf(request.activity).receiveResult(request.intent, resultCode, data);
        if (stopped) {
            controller.resume().topActivityResumed(true);
        }
        idle();
    }

    /**
     * Waits until the app is idle: the main looper has nothing due and no background work
     * (network calls, executors, AsyncTask) runs, with nothing changing for about half a second.
     * Time on the main looper passes with real time.
     */
    public String waitIdle(long timeoutMs) {
        long start = System.currentTimeMillis();
        long quietSince = start;
        String last = null;
        while (true) {
            idle();
            settle();
            String state = fingerprint();
            long now = System.currentTimeMillis();
            boolean busy = busyWork() > 0 || !shadowOf(Looper.getMainLooper()).isIdle();
            if (busy || !state.equals(last)) {
                quietSince = now;
                last = state;
            } else if (now - quietSince >= QUIET_MS) {
                return "idle after " + (now - start) + " ms";
            }
            if (now - start >= timeoutMs) {
                return "still busy after " + timeoutMs + " ms" + (busyWork() > 0 ? " (" + busyWork() + " background tasks)" : "");
            }
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return "interrupted";
            }
            passTime(STEP_MS);
            layOutSheets();
        }
    }

    /** Background threads at work: OkHttp calls, AsyncTask, RxJava, executors, Glide. */
    private static int busyWork() {
        int busy = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            if (name.startsWith("OkHttp ") && name.contains("://")) {
                busy++;
            } else if (thread.getState() == Thread.State.RUNNABLE
                    && (name.startsWith("AsyncTask #") || name.startsWith("Rx") || name.startsWith("pool-")
                    || name.startsWith("glide-") || name.startsWith("arch_disk_io"))) {
                busy++;
            }
        }
        return busy;
    }

    private String fingerprint() {
        StringBuilder state = new StringBuilder();
        for (ActivityController<? extends Activity> controller : stack) {
            state.append(controller.get().getClass().getName()).append(';');
        }
        state.append(outside.size()).append(';').append(shadowOf(app).getShownToasts().size()).append(';');
        state.append(screenBody());
        return state.toString();
    }

    /** The screen as text: the foreground activity, visible texts with their view ids, dialogs, toasts, web pages. */
    public String screen() {
        settle();
        layout();
        Activity activity = foreground();
        StringBuilder screen = new StringBuilder();
        screen.append("activity: ").append(activity == null ? "(none: the app is closed)" : activity.getClass().getSimpleName());
        if (!outside.isEmpty()) {
            screen.append("\nwaiting outside the app: ").append(inner(outside.get(outside.size() - 1).intent).getAction());
        }
        screen.append('\n').append(screenBody());
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsReported < toasts.size(); toastsReported++) {
            screen.append("toast: ").append(toastText(toasts.get(toastsReported))).append('\n');
        }
        return screen.toString().trim();
    }

    private String screenBody() {
        StringBuilder body = new StringBuilder();
        Activity activity = foreground();
        if (activity != null) {
            walk(activity.getWindow().getDecorView(), body, "");
            if (activity instanceof androidx.fragment.app.FragmentActivity) {
                List<String> fragments = new ArrayList<>();
                for (androidx.fragment.app.Fragment fragment
                        : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                    if (fragment.isVisible()) {
                        fragments.add(fragment.getClass().getSimpleName());
                    }
                }
                if (!fragments.isEmpty()) {
                    body.append("fragments: ").append(String.join(", ", fragments)).append('\n');
                }
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                body.append("dialog ").append(dialog.getClass().getSimpleName()).append(":\n");
                walk(dialog.getWindow().getDecorView(), body, "  ");
            }
        }
        return body.toString();
    }

    private void walk(View view, StringBuilder out, String indent) {
        if (!visible(view)) {
            return;
        }
        String id = idName(view);
        String line = null;
        if (view instanceof WebView) {
            line = "web " + shadowOf((WebView) view).getLastLoadedUrl();
        } else if (view instanceof EditText) {
            EditText field = (EditText) view;
            line = "field \"" + field.getText() + "\""
                    + (field.getText().length() == 0 && field.getHint() != null ? " (hint \"" + field.getHint() + "\")" : "");
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                line = "\"" + text.toString().replace("\n", " / ") + "\"";
                if (view instanceof Checkable) {
                    line += ((Checkable) view).isChecked() ? " [x]" : " [ ]";
                }
                if (!view.isEnabled()) {
                    line += " (disabled)";
                }
            }
        } else if (view instanceof NumberPicker) {
            NumberPicker picker = (NumberPicker) view;
            line = "picker, value " + (picker.getDisplayedValues() != null
                    ? picker.getDisplayedValues()[picker.getValue() - picker.getMinValue()] : String.valueOf(picker.getValue()));
        } else if (view instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) view).getAdapter();
            line = "list, " + (adapter == null ? 0 : adapter.getItemCount()) + " items";
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            int count = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
            line = (view instanceof Spinner ? "spinner, " : "list, ") + count + " items"
                    + (view instanceof Spinner && list.getSelectedItem() != null ? ", selected \"" + list.getSelectedItem() + "\"" : "");
        } else if (id != null && view.isClickable() && !(view instanceof ViewGroup)) {
            line = view.getContentDescription() != null ? "button \"" + view.getContentDescription() + "\"" : "button";
        }
        if (line != null) {
            out.append(indent).append(id != null ? id + ": " : "").append(line).append('\n');
        }
        if (view instanceof ViewGroup && !(view instanceof WebView) && !(view instanceof Spinner) && !(view instanceof NumberPicker)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                walk(group.getChildAt(i), out, indent);
            }
        }
    }

    /** Saves a PNG of the foreground activity's window, with the top dialog over it if one is open. */
    public String shot(String fileName) throws IOException {
        settle();
        layout();
        Activity activity = requireForeground();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        Dialog dialog = topDialog();
        if (dialog != null) {
            View dialogDecor = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            int gravity = dialog.getWindow().getAttributes().gravity;
            float left = (bitmap.getWidth() - dialogDecor.getWidth()) / 2f;
            float top = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                    ? bitmap.getHeight() - dialogDecor.getHeight()
                    : (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? 0 : (bitmap.getHeight() - dialogDecor.getHeight()) / 2f;
            canvas.save();
            canvas.translate(left, top);
            dialogDecor.draw(canvas);
            canvas.restore();
        }
        File file = new File(fileName).getAbsoluteFile();
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return "saved " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")";
    }

    /**
     * For the page in the visible WebView: calls the method the app registered on it with
     * addJavascriptInterface, with the values the page would pass (the page's script does not run here).
     */
    public String js(String method, String... args) throws Exception {
        settle();
        List<View> webViews = new ArrayList<>();
        collect(requireForeground().getWindow().getDecorView(), v -> v instanceof WebView, webViews);
        for (View view : webViews) {
            Map<String, Object> interfaces = ReflectionHelpers.getField(Shadow.extract(view), "javascriptInterfaces");
            for (Map.Entry<String, Object> entry : interfaces.entrySet()) {
                for (Method m : entry.getValue().getClass().getMethods()) {
                    if (m.getName().equals(method) && m.getParameterCount() == args.length
                            && m.isAnnotationPresent(JavascriptInterface.class)) {
                        Object[] values = new Object[args.length];
                        for (int i = 0; i < args.length; i++) {
                            values[i] = convert(args[i], m.getParameterTypes()[i]);
                        }
                        Object result = m.invoke(entry.getValue(), values);
                        idle();
                        return settled(entry.getKey() + "." + method
                                + (m.getReturnType() == void.class ? " called" : " returned " + result));
                    }
                }
            }
        }
        throw new IllegalStateException("no visible page has a method " + method + " taking " + args.length + " values");
    }

    private static Object convert(String value, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return Integer.parseInt(value);
        } else if (type == long.class || type == Long.class) {
            return Long.parseLong(value);
        } else if (type == double.class || type == Double.class) {
            return Double.parseDouble(value);
        } else if (type == float.class || type == Float.class) {
            return Float.parseFloat(value);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(value);
        }
        return value;
    }

    // ---------------------------------------------------------------------------------------------
    // the phone

    /** The apps a phone has besides this one (camera, gallery, browser, dialer), location on, SMS retriever's permission. */
    private void setUpPhone() {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        addApp(packages, new ComponentName("com.android.camera", "com.android.camera.Camera"), filter(MediaStore.ACTION_IMAGE_CAPTURE, null, null));
        addApp(packages, new ComponentName("com.android.gallery", "com.android.gallery.Pick"), filter(Intent.ACTION_GET_CONTENT, "image/*", null));
        addApp(packages, new ComponentName("com.android.gallery", "com.android.gallery.Pick"), filter(Intent.ACTION_PICK, "image/*", null));
        addApp(packages, new ComponentName("com.android.browser", "com.android.browser.Browser"), filter(Intent.ACTION_VIEW, null, "https"));
        addApp(packages, new ComponentName("com.android.browser", "com.android.browser.Browser"), filter(Intent.ACTION_VIEW, null, "http"));
        addApp(packages, new ComponentName("com.android.dialer", "com.android.dialer.Dial"), filter(Intent.ACTION_DIAL, null, "tel"));
        LocationManager locationManager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // the SMS retriever's broadcasts carry its permission; here the phone sends them as the app
        shadowOf(app).grantPermissions(SmsRetriever.SEND_PERMISSION);
    }

    private static void addApp(ShadowPackageManager packages, ComponentName component, IntentFilter filter) {
        packages.addActivityIfNotPresent(component);
        packages.addIntentFilterForActivity(component, filter);
    }

    private static IntentFilter filter(String action, String type, String scheme) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addCategory(Intent.CATEGORY_BROWSABLE);
            filter.addDataScheme(scheme);
        }
        if (type != null) {
            try {
                filter.addDataType(type);
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return filter;
    }

    /**
     * The user taps the app's icon: the activity the manifest names for MAIN/LAUNCHER starts when
     * the app has no activity left; else the app's task is in front already.
     */
    public String launch() {
        settle();
        if (foreground() != null) {
            return "the app is open: " + foreground().getClass().getSimpleName();
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
        if (launchers.isEmpty()) {
            throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
        }
        intent.setComponent(new ComponentName(app.getPackageName(), launchers.get(0).activityInfo.name));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        out.println("  launching " + launchers.get(0).activityInfo.name);
        open(intent, -1);
        return settled("launched " + launchers.get(0).activityInfo.name);
    }

    /**
     * Takes the phone off the network or puts it back: off, the connectivity service reports no
     * network and the server stand-in cannot be reached (its connections close); on, both come back.
     */
    public String network(boolean on) throws IOException {
        settle();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        if (on == (offline == null)) {
            return "the network is " + (on ? "on" : "off") + " already";
        }
        if (on) {
            shadowOf(connectivity).setActiveNetworkInfo(offline);
            offline = null;
            server.reconnect();
        } else {
            offline = connectivity.getActiveNetworkInfo();
            shadowOf(connectivity).setActiveNetworkInfo(null);
            server.disconnect();
        }
        return settled("network " + (on ? "on" : "off"));
    }

    /**
     * Moves the device along with what the app did: starts the activities it started (the old one
     * pauses, then stops), and destroys the ones it finished (the one below resumes).
     */
    private void settle() {
        for (int round = 0; round < 20; round++) {
            boolean changed = false;
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
                started.add(next);
            }
            shadowOf(app).clearNextStartedActivities();
            Collections.reverse(started);
            for (ShadowActivity.IntentForResult request : started) {
                changed = true;
                String activityClass = appActivity(request.intent);
                if (REQUEST_PERMISSIONS.equals(request.intent.getAction())) {
                    // the permission dialog covers the activity (it pauses) until grant or deny
                    ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                    if (top != null && !asking.contains(top)) {
                        top.pause();
                        asking.add(top);
                    }
                    String[] names = request.intent.getStringArrayExtra(REQUEST_PERMISSIONS_NAMES);
                    out.println("  permission request: " + (names == null ? "?" : String.join(", ", names)));
                } else if (activityClass != null) {
                    open(request.intent, request.requestCode);
                } else if (request.requestCode >= 0 && foreground() != null) {
                    outside.add(new Request(foreground(), request.intent));
                    ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
                    top.pause().stop();
                    out.println("  outside the app, waiting for an answer: " + describe(request.intent));
                } else {
                    out.println("  outside the app: " + describe(request.intent));
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> controller = stack.get(i);
                if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                    boolean top = i == stack.size() - 1;
                    stack.remove(i);
                    if (top) {
                        controller.pause();
                        if (!stack.isEmpty()) {
                            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                            below.restart();
                            deliverResult(controller.get());
                            below.resume().topActivityResumed(true);
                        }
                        controller.stop();
                    } else {
                        deliverResult(controller.get());
                    }
                    controller.destroy();
                    out.println("  finished " + controller.get().getClass().getSimpleName() + (!top ? ""
                            : stack.isEmpty() ? " (the app is closed)" : ", back to " + foreground().getClass().getSimpleName()));
                    changed = true;
                }
            }
            idle();
            if (!changed) {
                return;
            }
        }
    }

    /** The result a finished activity set goes to the activity that started it for a result. */
    private void deliverResult(Activity finished) {
        Request request = resultTo.remove(finished);
        if (request != null && controllerOf(request.activity) != null) {
            shadowOf(request.activity).receiveResult(request.intent,
                    shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
    }

    /** The class of the app's activity the intent starts, or null if it goes outside the app. */
    private String appActivity(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component != null) {
            return component.getPackageName().equals(app.getPackageName()) ? component.getClassName() : null;
        }
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info != null && info.activityInfo != null && info.activityInfo.packageName.equals(app.getPackageName())) {
            return info.activityInfo.name;
        }
        return null;
    }

    /** Starts the app's activity over the foreground one; a request code >= 0 sends its result back to that one. */
    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(appActivity(intent));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity class " + intent.getComponent(), e);
        }
        Intent launch = intent.getComponent() != null ? intent : new Intent(intent).setClassName(app, type.getName());
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0 && !stack.isEmpty(); i--) {
                if (stack.get(i).get().getClass() == type) {
                    for (int j = stack.size() - 1; j >= i; j--) {
                        stack.get(j).get().finish();
                    }
                    break;
                }
            }
        }
        ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (previous != null) {
            previous.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, launch).setup();
        if (requestCode >= 0 && previous != null) {
            resultTo.put(controller.get(), new Request(previous.get(), intent));
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> old : stack) {
                old.get().finish();
            }
        }
        stack.add(controller);
        // every activity below the foreground one is stopped; finished ones are destroyed by settle
        if (previous != null) {
            previous.stop();
        }
        out.println("  started " + type.getSimpleName());
        idle();
    }

    // ---------------------------------------------------------------------------------------------
    // views

    private Activity requireForeground() {
        Activity activity = foreground();
        if (activity == null) {
            throw new IllegalStateException("the app is closed");
        }
        return activity;
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        return null;
    }

    private static Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /**
     * The visible view with that id name, else with that text (equal before containing); an open
     * dialog first. With name#n, the nth of them, counted in the order screen lists them.
     */
    private View find(String target, Predicate<View> kind) {
        int nth = 1;
        Matcher numbered = Pattern.compile("(.+)#(\\d+)").matcher(target);
        if (numbered.matches()) {
            target = numbered.group(1);
            nth = Integer.parseInt(numbered.group(2));
        }
        String name = target;
        settle();
        layout();
        List<View> roots = new ArrayList<>();
        Dialog dialog = topDialog();
        if (dialog != null && dialog.getWindow() != null) {
            roots.add(dialog.getWindow().getDecorView());
        } else {
            roots.add(requireForeground().getWindow().getDecorView());
        }
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(name, "id", "android");
        }
        List<View> found = new ArrayList<>();
        if (id != 0 && name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            int wanted = id;
            for (View root : roots) {
                collect(root, v -> v.getId() == wanted && kind.test(v), found);
            }
        }
        if (found.isEmpty()) {
            for (View root : roots) {
                collect(root, v -> kind.test(v) && name.equals(label(v)), found);
            }
        }
        if (found.isEmpty()) {
            for (View root : roots) {
                collect(root, v -> kind.test(v) && label(v) != null && label(v).contains(name), found);
            }
        }
        if (found.isEmpty()) {
            throw new IllegalArgumentException("no visible view '" + name + "'" + (dialog != null ? " in the open dialog" : ""));
        }
        if (nth < 1 || nth > found.size()) {
            throw new IllegalArgumentException("no visible view '" + target + "': " + found.size() + " of them");
        }
        return found.get(nth - 1);
    }

    private static String label(View view) {
        if (view instanceof TextView && ((TextView) view).getText() != null && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        return view.getContentDescription() == null ? null : view.getContentDescription().toString();
    }

    private static void collect(View view, Predicate<View> test, List<View> found) {
        if (!visible(view)) {
            return;
        }
        if (test.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), test, found);
            }
        }
    }

    /** Shown, and on the screen or in a part the user can scroll to. */
    private static boolean visible(View view) {
        if (!view.isShown()) {
            return false;
        }
        // Robolectric's WebView is never measured: shown is all it can be
        if (view.getGlobalVisibleRect(new Rect()) || view instanceof WebView) {
            return true;
        }
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (scrolls((View) parent)) {
                return true;
            }
        }
        return false;
    }

    private static View firstClickable(View view) {
        if (view.isClickable()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = firstClickable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append(' ');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.append(texts(group.getChildAt(i)));
            }
        }
        return texts.toString();
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID || view.getId() <= 0) {
            return null;
        }
        try {
            return app.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            return null;
        }
    }

    private String describe(View view) {
        String id = idName(view);
        String text = label(view);
        return view.getClass().getSimpleName() + (id != null ? " " + id : "") + (text != null ? " \"" + text + "\"" : "");
    }

    private static String describe(Intent intent) {
        Intent shown = inner(intent);
        return shown.getAction() + (shown.getData() != null ? " " + shown.getData() : "")
                + (shown.getType() != null ? " " + shown.getType() : "");
    }

    // ---------------------------------------------------------------------------------------------
    // the main looper

    /** After a command: runs what is due and moves the device to the activities the app started or finished. */
    private String settled(String result) {
        // a user's next step comes a moment later: animations (drawer, dialogs) have run by then
        passTime(ACTION_MS);
        settle();
        layOutSheets();
        return result;
    }

    /**
     * Lays out again each bottom sheet at rest, so it takes the place its state gives it for what
     * it holds now. On a phone its content keeps laying it out after an animation ends (images and
     * pages load, the keyboard goes); here nothing does, and a sheet whose content grew while it
     * moved would stay where the move began.
     */
    private void layOutSheets() {
        List<View> roots = new ArrayList<>();
        if (foreground() != null) {
            roots.add(foreground().getWindow().getDecorView());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        List<View> sheets = new ArrayList<>();
        for (View root : roots) {
            collect(root, v -> sheetBehavior(v) != null && sheetBehavior(v).getState() != BottomSheetBehavior.STATE_SETTLING
                    && sheetBehavior(v).getState() != BottomSheetBehavior.STATE_DRAGGING, sheets);
        }
        for (View sheet : sheets) {
            sheet.requestLayout();
        }
        if (!sheets.isEmpty()) {
            layout();
        }
    }

    /** Runs what is due on the main looper. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a frame pass so views are measured and laid out. */
    private void layout() {
        passTime(FRAME_MS);
    }

    /**
     * Lets time pass on the main looper frame by frame. Each frame also does the part of drawing
     * that moves scroll animations on (computeScroll: an opening drawer, a smooth scroll), since
     * the windows here are never drawn to a screen.
     */
    private void passTime(long ms) {
        for (long passed = 0; passed < ms; passed += FRAME_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(FRAME_MS, ms - passed)));
            Activity activity = foreground();
            if (activity != null) {
                computeScroll(activity.getWindow().getDecorView());
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.getWindow() != null) {
                    computeScroll(dialog.getWindow().getDecorView());
                }
            }
        }
    }

    private static void computeScroll(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.computeScroll();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                computeScroll(group.getChildAt(i));
            }
        }
    }

    private void reportToasts() {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsReported < toasts.size(); toastsReported++) {
            print("toast: " + toastText(toasts.get(toastsReported)));
        }
    }

    private static String toastText(Toast toast) {
        return ReflectionHelpers.getField(Shadow.extract(toast), "text");
    }

    private void print(String text) {
        for (String line : text.split("\n")) {
            out.println("  " + line);
        }
    }
}
