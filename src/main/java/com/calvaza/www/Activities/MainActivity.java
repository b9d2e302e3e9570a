/*
 * Hosts the app's main screen: a drawer, a toolbar and a bottom navigation bar switch one fragment
 * container between a home menu, web-view panels and a support page. Which drawer labels,
 * dashboard and header text appear depends on whether Hawk holds an "ExpertCode", a "FarmerCode"
 * or neither. Role switching, identity change, logout and data sending go through
 * MainActivityHelper, and each one first shows a full-screen touch blocker and progress card that
 * the matching response callback hides again. Activity results, permission results and a camera
 * launcher route avatar crops, checklist photos and web file-chooser picks to the fragments and
 * files that use them. The static Constants.CURRENT_FRAGMENT_TAG records which tagged fragment is
 * showing, and the transaction helpers read and update it.
 */
package com.calvaza.www.Activities;

import CustomMeowNavigationView.MeowBottomNavigation;

import akndmr.github.io.colorprefutil.ColorPrefUtil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.multidex.MultiDex;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvaza.www.Fragments.ChecklistFragment;
import com.calvaza.www.Fragments.ExpertPanelPageWebViewFragment;
import com.calvaza.www.Fragments.FarmerDashboardWebViewFragment;
import com.calvaza.www.Fragments.HelpWebViewFragment;
import com.calvaza.www.Fragments.MainMenuFirstFragment;
import com.calvaza.www.Fragments.SelectGalleryOrCameraFragment;
import com.calvaza.www.Fragments.SetFarmerInfoFragment;
import com.calvaza.www.Fragments.SupportWebViewFragment;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.FontsOverride;
import com.calvaza.www.Helpers.MainActivityHelper;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Interfaces.CameraPermissionResultImpl;
import com.calvaza.www.Interfaces.ChangeIdentityResponse;
import com.calvaza.www.Interfaces.LocationPermissionResult;
import com.calvaza.www.Interfaces.LocationPermissionResultImpl;
import com.calvaza.www.Interfaces.LogOutResponse;
import com.calvaza.www.Interfaces.SendDBResult;
import com.calvaza.www.Interfaces.SwitchRoleResponse;
import com.calvaza.www.R;
import com.calvaza.www.Utils.CircleTransform;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.navigation.NavigationView;
import com.orhanobut.hawk.Hawk;
import com.theartofdev.edmodo.cropper.CropImage;

import id.zelory.compressor.Compressor;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, SwitchRoleResponse, ChangeIdentityResponse, LogOutResponse, SendDBResult {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        MultiDex.install(this);
    }

    private MainActivityHelper mainActivityHelper;
    /**
     * Pending web file-chooser callback, stored statically so it can be reached from outside the
     * activity. onActivityResult delivers exactly one value to it and then sets it back to null,
     * so the same callback is never answered twice.
     */
    public static ValueCallback<Uri[]> mFilePathCallback;
    private DrawerLayout drawerLayout;
    private MeowBottomNavigation meowBottomNavigation;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Full-screen layer shown together with progressBar while a helper request runs, so the user
     * can't touch the UI until a response callback hides both again.
     */
    private LinearLayout touchDisabler;
    private CardView progressBar;
    private Toolbar toolbar;
    private ImageView calvazaLogo;
    private ImageView profileImage;
    private TextView txtMyName, txtIdentity;
    /**
     * Counts taps on the logo; five taps within the reset window trigger the data-send request.
     */
    private int mCounter = 0; // will increment on every click
    /**
     * Created lazily on the first logo tap; every tap posts its own 2-second reset of mCounter
     * onto it.
     */
    private Handler mHandler; // resets the click counter after a delay
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be applied before setContentView, because views inflated afterwards
        // take their styling from the theme that is active at inflation time.
        setUserTheme();
        setContentView(R.layout.activity_main);
        // Hawk must be initialised before any Hawk.contains or Hawk.get call below, including the
        // role checks in setNavigationHeader.
        Hawk.init(this).build();
        // The activity is passed in every argument slot and implements the four response
        // interfaces, whose callbacks further down hide the blocking overlay.
        mainActivityHelper = new MainActivityHelper(this, this, this, this, this);
        touchDisabler = findViewById(R.id.touch_disabler);
        progressBar = findViewById(R.id.progress_bar);
        toolbar = findViewById(R.id.toolbar);
        calvazaLogo = (ImageView) findViewById(R.id.calvaza_logo);
        // Each tap raises the counter and schedules a reset 2 seconds later. With taps at 0.0,
        // 0.3, 0.6, 0.9 and 1.2 s, the count reaches 5 before the first reset fires at 2.0 s, so
        // the send starts; with slower taps the first reset clears the count first. Any extra tap
        // before that reset fires starts the send again.
        calvazaLogo.setOnClickListener(logoView -> {
            mCounter++;
            if (mHandler == null) mHandler = new Handler();
            mHandler.postDelayed(() -> {
                mCounter = 0;
            }, 2000);
            if (mCounter >= 5) {
                progressBar.setVisibility(View.VISIBLE);
                touchDisabler.setVisibility(View.VISIBLE);
                mainActivityHelper.handleMainActivity(MainActivityHelper.MainActivityCurrentState.SEND_DB, null);
            }
        });
        ImageView help = (ImageView) toolbar.findViewById(R.id.help);
        help.setOnClickListener(helpView -> {
            // Opens the help page through manageFragment, which replaces whatever is in the
            // container rather than hiding it.
            HelpWebViewFragment helpWebViewFragment = new HelpWebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("URL", "https://help.farmapp.example");
            helpWebViewFragment.setArguments(bundle);
            manageFragment(helpWebViewFragment, "HelpWebViewFragment");
        });
        drawerLayout = findViewById(R.id.drawer);
        final NavigationView navigationView = findViewById(R.id.navigation_view);
        meowBottomNavigation = findViewById(R.id.meow_bottom_navigation);
        meowBottomNavigation.setBackgroundColor(Color.TRANSPARENT);
        profileImage = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.profile_image);
        txtMyName = (TextView) navigationView.getHeaderView(0).findViewById(R.id.txt_my_name);
        txtIdentity = (TextView) navigationView.getHeaderView(0).findViewById(R.id.txt_identity);
        TextView my_panel = (TextView) navigationView.getHeaderView(0).findViewById(R.id.my_panel);
        // Both checks run one after the other, so if Hawk holds both codes, the expert branch runs
        // second and its label is the one that stays.
        if (Hawk.contains("FarmerCode")) {
            my_panel.setText("پنل کارشناسی من");
        }
        if (Hawk.contains("ExpertCode")) {
            my_panel.setText("پنل کشاورزی من");
        }
        MaterialCardView switch_role_card = navigationView.getHeaderView(0).findViewById(R.id.switch_role_card);
        ImageView next_role_avatar = navigationView.getHeaderView(0).findViewById(R.id.next_role_avatar);
        // The switch-role card stays hidden unless a second role's avatar URL is stored. Values
        // that don't start with "http" are treated as relative paths and prefixed with a fixed
        // storage base URL before Glide loads them as a circular image.
        if (SharedPrefManager.getAnotherRoleAvatarUrl(this) != null) {
            switch_role_card.setVisibility(View.VISIBLE);
            String url1 = SharedPrefManager.getAnotherRoleAvatarUrl(this);
            Glide.with(this).load(url1.startsWith("http") ? SharedPrefManager.getAnotherRoleAvatarUrl(this) : "https://s3.ir-thr-at1.arvanstorage.ir/" + SharedPrefManager.getAnotherRoleAvatarUrl(this)).transform(new CircleTransform(MainActivity.this)).diskCacheStrategy(DiskCacheStrategy.ALL).into(next_role_avatar);
        }
        ImageView switch_role_button = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.switch_role_button);
        // Shows the blocking overlay first, then asks the helper to switch to the other role;
        // onSwitchRoleResponse hides the overlay again.
        switch_role_button.setOnClickListener(switchRoleView -> {
            touchDisabler.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            mainActivityHelper.handleMainActivity(MainActivityHelper.MainActivityCurrentState.SWITCH_ROLE, null);
        });
        setToolbarAndNavigationDrawer();
        navigationView.setNavigationItemSelectedListener(this);
        // Home is selected without animation, and both a fresh click and a reselect go to
        // manageMeowClicks, so tapping the current tab runs the same logic again.
        meowBottomNavigation.show(Constants.ID_HOME, false);
        meowBottomNavigation.add(new MeowBottomNavigation.Model(Constants.ID_SUPPORT, R.drawable.ic_baseline_support_24, "پشتیبانی"));
        meowBottomNavigation.add(new MeowBottomNavigation.Model(Constants.ID_HOME, R.drawable.ic_outline_home_24, "خانه"));
        meowBottomNavigation.add(new MeowBottomNavigation.Model(Constants.ID_DASHBOARD, R.drawable.ic_outline_dashboard_24, "داشبورد"));
        meowBottomNavigation.setOnClickMenuListener(model -> manageMeowClicks(model));
        meowBottomNavigation.setOnReselectListener(model -> manageMeowClicks(model));
        meowBottomNavigation.setOnShowListener(model -> {
        });
        // Puts the home menu in the container and sets CURRENT_FRAGMENT_TAG to its tag, which
        // hidePreviousFragmentAndAddThis needs to find a fragment to hide.
        manageFragment(new MainMenuFirstFragment(), "MainMenuFirstFragment");
    }

    /**
     * Routes a typed code: if it equals the stored code of the user's other role, a role switch is
     * requested; any other code is sent as an identity change, with the code passed along as the
     * argument.
     */
    private void switchRoleOrChangeIdentity(String identity) {
        touchDisabler.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        if (SharedPrefManager.getAnotherRoleCode(MainActivity.this).equals(identity)) {
            mainActivityHelper.handleMainActivity(MainActivityHelper.MainActivityCurrentState.SWITCH_ROLE, null);
        } else {
            mainActivityHelper.handleMainActivity(MainActivityHelper.MainActivityCurrentState.CHANGE_IDENTITY, identity);
        }
    }

    /**
     * Loads the avatar into the drawer header as a circle, using the same rule as the switch-role
     * avatar: a value without an "http" prefix gets the storage base URL in front of it.
     */
    private void setProfileImage(String url) {
        String url1 = url;
        Glide.with(this).load(url1.startsWith("http") ? url1 : "https://s3.ir-thr-at1.arvanstorage.ir/" + url1).transform(new CircleTransform(MainActivity.this)).diskCacheStrategy(DiskCacheStrategy.ALL).into(profileImage);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the drawer toggle handle the home/hamburger button first; only items it doesn't
        // consume go on to the default handling.
        if (drawerToggle.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The checks are separate ifs rather than a chain, but item ids are distinct, so at most
        // one branch runs. The drawer is closed afterwards in every case, and returning true marks
        // the item as handled.
        final int id = item.getItemId();
        if (id == R.id.home) {
            manageFragment(new MainMenuFirstFragment(), "MainMenuFirstFragment");
        }
        if (id == R.id.change_role) {
            setIdentity();
        }
        if (id == R.id.call_us) {
            // Opens the dialer with the number filled in, without placing the call, so no call
            // permission is needed.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "00000000000", null)));
        }
        if (id == R.id.log_out) {
            touchDisabler.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // The helper answers through onLogOutResponse, which hides the overlay and only leaves
            // this screen if it receives a non-null intent.
            mainActivityHelper.handleMainActivity(MainActivityHelper.MainActivityCurrentState.LOGOUT, null);
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    private void setUserTheme() {
        ColorPrefUtil.changeThemeStyle(this, SharedPrefManager.getTheme(this));
        // Replaces the platform's MONOSPACE default typeface with the bundled font, so views that
        // ask for monospace render in that font.
        FontsOverride.setDefaultFont(this, "MONOSPACE", "fonts/shabnambold.ttf");
    }

    private void setToolbarAndNavigationDrawer() {
        // Fills the header before the toolbar is set up; the header fields were already found in
        // onCreate.
        setNavigationHeader();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toggle ties the toolbar's navigation icon to the drawer. syncState makes the icon
        // match the drawer's current open or closed state, and adding it as a listener keeps the
        // icon updated as the drawer slides.
        drawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    private void setNavigationHeader() {
        // The expert role is checked before the farmer role, so a stored ExpertCode decides the
        // header even if a FarmerCode is also present. With neither code, the stored "MyName" is
        // shown as a guest name.
        if (Hawk.contains("ExpertCode")) {
            String FullName = Hawk.get("ExpertFirstName") + " " + Hawk.get("ExpertLastName");
            txtMyName.setText(FullName);
            txtIdentity.setText("کارشناس سبزینه");
        } else if (Hawk.contains("FarmerCode")) {
            String FullName = Hawk.get("FarmerFirstName").toString() + " " + Hawk.get("FarmerLastName").toString();
            txtMyName.setText(FullName);
            txtIdentity.setText("کشاورز سبزینه");
        } else {
            String name = Hawk.get("MyName");
            txtMyName.setText(name);
            txtIdentity.setText("مهمان سبزینه");
        }
        setProfileImage(SharedPrefManager.getAvatarUrl(MainActivity.this));
    }

    /**
     * Each tab reuses the fragment already registered under its tag, or creates one if none
     * exists, and passes a URL argument every time before handing it to
     * hidePreviousFragmentAndAddThis. That way, switching tabs hides and shows fragments instead
     * of rebuilding their web views.
     */
    private void manageMeowClicks(MeowBottomNavigation.Model model) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        switch (model.getId()) {
            case Constants.ID_DASHBOARD:
                // The dashboard depends on the role: experts get the expert panel, farmers get the
                // farmer dashboard, and a user with neither code only sees a toast and the
                // container is left unchanged.
                if (Hawk.contains("ExpertCode")) {
                    ExpertPanelPageWebViewFragment expertPanelPageWebViewFragment;
                    if (fragmentManager.findFragmentByTag("ExpertPanelPageWebViewFragment") == null) {
                        expertPanelPageWebViewFragment = new ExpertPanelPageWebViewFragment();
                    } else {
                        expertPanelPageWebViewFragment = (ExpertPanelPageWebViewFragment) fragmentManager.findFragmentByTag("ExpertPanelPageWebViewFragment");
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", "https://panel.expertapp.example");
                    expertPanelPageWebViewFragment.setArguments(bundle);
                    hidePreviousFragmentAndAddThis(expertPanelPageWebViewFragment, "ExpertPanelPageWebViewFragment");
                } else if (Hawk.contains("FarmerCode")) {
                    FarmerDashboardWebViewFragment farmerDashboardWebViewFragment;
                    if (fragmentManager.findFragmentByTag("FarmerDashboardWebViewFragment") == null) {
                        farmerDashboardWebViewFragment = new FarmerDashboardWebViewFragment();
                    } else {
                        farmerDashboardWebViewFragment = (FarmerDashboardWebViewFragment) fragmentManager.findFragmentByTag("FarmerDashboardWebViewFragment");
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", "https://dashboard.farmportal.example");
                    farmerDashboardWebViewFragment.setArguments(bundle);
                    hidePreviousFragmentAndAddThis(farmerDashboardWebViewFragment, "FarmerDashboardWebViewFragment");
                } else {
                    Toast.makeText(this, "برای دسترسی به داشبورد باید هویت کارشناس یا کشاورز داشته باشید.", Toast.LENGTH_SHORT).show();
                }
                break;
            case Constants.ID_HOME:
                // Makes sure the action bar is visible again when returning home.
                if (!getSupportActionBar().isShowing()) getSupportActionBar().show();
                hidePreviousFragmentAndAddThis(fragmentManager.findFragmentByTag("MainMenuFirstFragment") == null ? new MainMenuFirstFragment() : (MainMenuFirstFragment) fragmentManager.findFragmentByTag("MainMenuFirstFragment"), "MainMenuFirstFragment");
                break;
            case Constants.ID_SUPPORT:
                SupportWebViewFragment supportWebViewFragment;
                if (fragmentManager.findFragmentByTag("SupportWebViewFragment") == null) {
                    supportWebViewFragment = new SupportWebViewFragment();
                } else {
                    supportWebViewFragment = (SupportWebViewFragment) fragmentManager.findFragmentByTag("SupportWebViewFragment");
                }
                Bundle bundle = new Bundle();
                // The support page is loaded from the app's bundled assets rather than from the
                // network.
                bundle.putString("URL", "file:///android_asset/support/index.html");
                supportWebViewFragment.setArguments(bundle);
                hidePreviousFragmentAndAddThis(supportWebViewFragment, "SupportWebViewFragment");
                break;
        }
    }

    private void setIdentity() {
        // The input dialog can't be dismissed by tapping outside it. Its input callback does all
        // the work, while the positive-button callback is left empty.
        new MaterialDialog.Builder(this)
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .itemsGravity(GravityEnum.CENTER)
                .canceledOnTouchOutside(false)
                .positiveText("تغییر")
                .title("تغییر هویت کاربر")
                .content("کد کشاورزی یا کارشناسی خود را وارد کنید تا هویت کاربری شما تغییر پیدا کند")
                .inputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
                .input("کد کارشناسی یا کشاورزی", "", (dialog, input) -> {
                    // Empty input is ignored. A code equal to the current role's code only shows a
                    // toast; any other code, or any code from a user with no role, goes to
                    // switchRoleOrChangeIdentity.
                    if (input.length() <= 0) return;
                    String identity = String.valueOf(input);
                    if (Hawk.contains("ExpertCode")) {
                        if (identity.equals(Hawk.get("ExpertCode"))) {
                            Toast.makeText(this, "شما در حال حاضر همین هویت را دارید", Toast.LENGTH_SHORT).show();
                        } else switchRoleOrChangeIdentity(identity);
                    } else if (Hawk.contains("FarmerCode")) {
                        if (identity.equals(Hawk.get("FarmerCode"))) {
                            Toast.makeText(this, "شما در حال حاضر همین هویت را دارید", Toast.LENGTH_SHORT).show();
                        } else switchRoleOrChangeIdentity(identity);
                    } else switchRoleOrChangeIdentity(identity);
                })
                .onPositive((dialog, which) -> {
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 203 is the request code used by the CropImage activity, and 204 is its error result
        // code. Only the codes that break out of this switch (203 and REQUEST_SELECT_FILE) go on to the web
        // file-chooser callback below.
        switch (requestCode) {
            case 203:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                // Constants.CROP_SOURCE selects where a crop result goes: 0 means the user's own
                // avatar, any other value means a farmer avatar.
                if (Constants.CROP_SOURCE == 0) {
                    if (resultCode == Activity.RESULT_OK) {
                        Uri resultUri = result.getUri();
                        try {
                            InputStream is = getContentResolver().openInputStream(resultUri);
                            try {
                                // Copies the cropped image into the app's files directory in 1 KB
                                // chunks; read returns -1 at end of stream, which ends the loop.
                                OutputStream os = new FileOutputStream(new File(this.getFilesDir().getAbsolutePath() + "/myAvatarImage/" + "myCroppedAvatar" + ".jpg"));
                                byte[] buffer = new byte[1024];
                                int length;
                                while ((length = is.read(buffer)) > 0) {
                                    os.write(buffer, 0, length);
                                }
                                os.close();
                                is.close();
                                File mCroppedAvatar = new File(this.getFilesDir().getAbsolutePath() + "/myAvatarImage/" + "myCroppedAvatar" + ".jpg");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else if (resultCode == 204) {
                        Exception error = result.getError();
                    }
                } else {
                    if (resultCode == Activity.RESULT_OK) {
                        Uri resultUri = result.getUri();
                        try {
                            InputStream is = getContentResolver().openInputStream(resultUri);
                            try {
                                // The farmer avatar file name comes from SharedPrefManager, so
                                // each farmer's crop overwrites only its own file in the farmer
                                // avatar folder.
                                File mCroppedFarmerAvatar = new File(this.getFilesDir().getAbsolutePath() + "/" + Constants.FARMER_AVATAR_FOLDER_NAME + "/" + SharedPrefManager.getFarmerAvatarName(MainActivity.this) + ".jpg");
                                OutputStream os = new FileOutputStream(mCroppedFarmerAvatar);
                                byte[] buffer = new byte[1024];
                                int length;
                                while ((length = is.read(buffer)) > 0) {
                                    os.write(buffer, 0, length);
                                }
                                os.close();
                                is.close();
                                // The new file is handed only to a SetFarmerInfoFragment that is
                                // currently visible, and the gallery/camera chooser is dismissed
                                // only if it is visible; otherwise the file is just saved.
                                SetFarmerInfoFragment setFarmerInfoFragment = (SetFarmerInfoFragment) getSupportFragmentManager().findFragmentByTag("SetFarmerInfoFragment");
                                if (setFarmerInfoFragment != null && setFarmerInfoFragment.isVisible()) {
                                    setFarmerInfoFragment.setFarmerAvatar(mCroppedFarmerAvatar);
                                }
                                SelectGalleryOrCameraFragment selectGalleryOrCameraFragment = (SelectGalleryOrCameraFragment) getSupportFragmentManager().findFragmentByTag("SelectGalleryOrCameraFragment");
                                if (selectGalleryOrCameraFragment != null && selectGalleryOrCameraFragment.isVisible()) {
                                    selectGalleryOrCameraFragment.dismiss();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else if (resultCode == 204) {
                        Exception error = result.getError();
                    }
                }
                break;
            case Constants.REQUEST_SELECT_FILE:
                break;
            // A picked image is first copied to a private file, then shared with the crop screen
            // through the FileProvider authority. The crop result comes back here under request
            // code 203.
            case 658:
                if (resultCode == Activity.RESULT_OK) {
                    Uri selectedImageUri = data.getData();
                    try {
                        InputStream is = this.getContentResolver().openInputStream(selectedImageUri);
                        OutputStream os = null;
                        try {
                            os = new FileOutputStream(new File(this.getFilesDir().getAbsolutePath() + "/myAvatarImage/" + "myAvatar" + ".jpg"));
                            byte[] buffer = new byte[1024];
                            int length;
                            while ((length = is.read(buffer)) > 0) {
                                os.write(buffer, 0, length);
                            }
                            os.close();
                            is.close();
                            File mAvatar = new File(this.getFilesDir().getAbsolutePath() + "/myAvatarImage/" + "myAvatar" + ".jpg");
                            try {
                                CropImage.activity(FileProvider.getUriForFile(getApplicationContext(), "com.calvaza.www.provider", mAvatar)).start(this);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(this, "متاسفانه دستگاه شما قابلیت برش عکس را ندارد.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Returns so that this pick never reaches the web file-chooser callback below.
                return;
            case Constants.REQUEST_TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    // Forwards the photo result to the ChecklistFragment. If that fragment isn't
                    // registered, the cast yields null and the resulting exception is caught and
                    // logged.
                    try {
                        ((ChecklistFragment) (getSupportFragmentManager().findFragmentByTag("ChecklistFragment"))).onActivityResult(requestCode, resultCode, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            default:
                // only the request codes above that break reach the web file chooser callback
                return;
        }
        // Results stay null when the pick wasn't OK or returned no data. Passing null tells the
        // web view that the chooser was cancelled, and clearing the field afterwards ensures the
        // same callback is never answered twice.
        if (mFilePathCallback != null) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
            }
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each location request code maps to its own LocationPermissionResult.Type. An empty
        // grantResults array, as when the request is interrupted, is treated the same as a denial.
        LocationPermissionResultImpl locationPermissionResultImpl = new LocationPermissionResultImpl(this);
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    locationPermissionResultImpl.onLocationPermissionResult(true, LocationPermissionResult.Type.STATION);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                locationPermissionResultImpl.onLocationPermissionResult(false, LocationPermissionResult.Type.STATION);
            }
        }
        if (requestCode == 200) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    locationPermissionResultImpl.onLocationPermissionResult(true, LocationPermissionResult.Type.BOUNDARY_GEO_POINT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                locationPermissionResultImpl.onLocationPermissionResult(false, LocationPermissionResult.Type.BOUNDARY_GEO_POINT);
            }
        }
        if (requestCode == Constants.SAMPLING_POINT_LOCATION_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    locationPermissionResultImpl.onLocationPermissionResult(true, LocationPermissionResult.Type.SAMPLING_LOCATION);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                locationPermissionResultImpl.onLocationPermissionResult(false, LocationPermissionResult.Type.SAMPLING_LOCATION);
            }
        }
        if (requestCode == Constants.LEAFLET_LOCATION_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    locationPermissionResultImpl.onLocationPermissionResult(true, LocationPermissionResult.Type.LEAFLET_LOCATION_PERMISSION);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                locationPermissionResultImpl.onLocationPermissionResult(false, LocationPermissionResult.Type.LEAFLET_LOCATION_PERMISSION);
            }
        }
        if (requestCode == Constants.CAMERA_PERMISSION_ID) {
            // The camera handler receives takePictureLauncher, whose callback below processes the
            // captured photo.
            CameraPermissionResultImpl cameraPermissionResultImpl = new CameraPermissionResultImpl(this, takePictureLauncher);
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    cameraPermissionResultImpl.onCameraPermissionResult(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                cameraPermissionResultImpl.onCameraPermissionResult(false);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down outside the focused text field's on-screen bounds, the field loses
        // focus and the keyboard is hidden. The event is always passed on to super, so the tap
        // still reaches the view under it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Registered as a field initializer because registerForActivityResult has to be called before
     * the activity is started. The callback reads the photo at Constants.currentPhotoPath,
     * compresses it to a bitmap at quality 50, re-encodes it as JPEG at 75, records the file name
     * in the saved station image list and overwrites the file. It then sets the checklist badge to
     * the number of matching photos.
     */
    private final ActivityResultLauncher<Intent> takePictureLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        try {
            File imgFile = new File(Constants.currentPhotoPath);
            Bitmap compressedImageBitmap = new Compressor(this).setQuality(50).compressToBitmap(imgFile);
            byte[] bytes = getImageBytes(compressedImageBitmap);
            if (bytes != null) {
                Constants.imagesNameList.add(imgFile.getName());
                SharedPrefManager.setStationImages(this, ToStringAndStringTo.listOfStringsToString(Constants.imagesNameList));
                FileOutputStream fos = new FileOutputStream(Constants.currentPhotoPath);
                fos.write(bytes);
                fos.close();
            }
            // The badge count comes from createRelatedFiles, which counts the .jpg files whose
            // names start with the current visit/plot/station prefix.
            ChecklistFragment.imagesBadge.setNumber(createRelatedFiles(createFilesStartChars()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    });

    @Override
    public void onSwitchRoleResponse(boolean isDone) {
        touchDisabler.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        if (isDone) {
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, android. R.anim.slide_out_right);
            startActivity(getIntent());
            meowBottomNavigation.show(Constants.ID_HOME, true);
        }
    }

    @Override
    public void onChangeIdentityResponse(Intent intent) {
        touchDisabler.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        // The new screen is started before this one finishes, so there is always an activity in
        // the foreground.
        startActivity(intent);
        finish();
    }

    @Override
    public void onLogOutResponse(Intent intent) {
        touchDisabler.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        // A null intent means there is nowhere to go, so the user stays on this screen with the
        // overlay removed.
        if (intent != null) {
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onSendDBResult(boolean isSend) {
        progressBar.setVisibility(View.GONE);
        touchDisabler.setVisibility(View.GONE);
    }

    public byte[] getImageBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Encodes the whole bitmap in memory as JPEG at quality 75 and returns the bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
        return stream.toByteArray();
    }

    /**
     * Lists the folder for the current visit. A missing folder makes listFiles return null, which
     * gives 0. The files are sorted by modification time, but only the count of names that start
     * with the prefix and end with ".jpg" is returned.
     */
    private int createRelatedFiles(String split) {
        File mVisitsReportFiles = new File(this.getFilesDir().getAbsolutePath() + "/visit/" + SharedPrefManager.getFilesFolder(this) + "/" + SharedPrefManager.getVisitCode(this) + "/");
        File[] visitsReportFiles = mVisitsReportFiles.listFiles();
        List<File> relatedFiles = new ArrayList<>();
        if (visitsReportFiles != null) {
            Arrays.sort(visitsReportFiles, (file1, file2) -> Long.compare(file1.lastModified(), file2.lastModified()));
            for (int i = 0; i < visitsReportFiles.length; i++) {
                if (visitsReportFiles[i].getName().startsWith(split))
                    if (visitsReportFiles[i].getName().endsWith(".jpg")) relatedFiles.add(visitsReportFiles[i]);
            }
        }
        return relatedFiles.size();
    }

    private String createFilesStartChars() {
        String visit = SharedPrefManager.getVisitCode(this);
        // The plot part is getH minus getPlotNumber, and the station part is one more than the
        // number of saved stations, or 1 if none are saved. For example, visit "V7", getH 10, plot
        // 3 and two saved stations give "V7_7_3".
        String plotNum = String.valueOf(SharedPrefManager.getH(this) - SharedPrefManager.getPlotNumber(this));
        String stationList = SharedPrefManager.getStationList(this);
        String stationNum = "";
        if (stationList.isEmpty()) stationNum = String.valueOf(1);
        else stationNum = String.valueOf(1 + ToStringAndStringTo.stringToListOfStations(stationList).size());
        return visit + "_" + plotNum + "_" + stationNum;
    }
    //Fragment transactions
    private void hidePreviousFragmentAndAddThis(Fragment nextFragment, String nextFragmentTag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Does nothing if no fragment is registered under CURRENT_FRAGMENT_TAG. Otherwise, it
        // hides the current fragment and adds nextFragment, or just shows it if it is already
        // added. If next and current are the same fragment, the hide and show in one transaction
        // leave it visible.
        if (fragmentManager.findFragmentByTag(Constants.CURRENT_FRAGMENT_TAG) != null) {
            fragmentTransaction.hide(fragmentManager.findFragmentByTag(Constants.CURRENT_FRAGMENT_TAG));
            if (!nextFragment.isAdded()) {
                fragmentTransaction.add(R.id.fragment_container, nextFragment, nextFragmentTag);
            } else {
                fragmentTransaction.show(nextFragment);
            }
            fragmentTransaction.commit();
            // Updated only after a commit, so the tag always names a fragment that this method
            // actually showed.
            Constants.CURRENT_FRAGMENT_TAG = nextFragmentTag;
        }
    }

    private void hideMainMenuFirstFragmentAndAddThis(Fragment fragment, String TAG) {
        // The tag is recorded before the transaction. If the home menu exists, it is hidden and
        // the new fragment is added on top; if not, the container is replaced outright.
        Constants.CURRENT_FRAGMENT_TAG = TAG;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        MainMenuFirstFragment mainMenuFirstFragment = (MainMenuFirstFragment) fragmentManager.findFragmentByTag("MainMenuFirstFragment");
        if (mainMenuFirstFragment != null) {
            fragmentTransaction.hide(mainMenuFirstFragment);
            fragmentTransaction.add(R.id.fragment_container, fragment, TAG);
        } else fragmentTransaction.replace(R.id.fragment_container, fragment, TAG);
        fragmentTransaction.commit();
    }

    private void showMainMenuFirstFragmentAndRemoveThis() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(Constants.CURRENT_FRAGMENT_TAG);
        MainMenuFirstFragment mainMenuFirstFragment = (MainMenuFirstFragment) fragmentManager.findFragmentByTag("MainMenuFirstFragment");
        // Commits only when both the home menu and the current fragment are found, so a missing
        // tag leaves the container untouched; CURRENT_FRAGMENT_TAG is not changed.
        if (mainMenuFirstFragment != null && fragment != null) {
            fragmentTransaction.show(mainMenuFirstFragment);
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();
        }
    }

    private void checkFragmentNull() {
        FragmentManager fragmentManager = getSupportFragmentManager();
    }

    private void manageFragment(Fragment fragment, String TAG) {
        // Replace removes every fragment in the container, including hidden tab fragments, so
        // later tab taps have to create those fragments again.
        Constants.CURRENT_FRAGMENT_TAG = TAG;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment, TAG);
        fragmentTransaction.commit();
    }
}
