package com.calvaza.www;

import static com.calvaza.www.JobRun.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.device.Device;
import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Fragments.AgroIranFarmerWebViewFragment;
import com.calvaza.www.Fragments.AgroPlanWebViewFragment;
import com.calvaza.www.Fragments.AgroPresidentWebViewFragment;
import com.calvaza.www.Fragments.CalvazaBlogWebViewFragment;
import com.calvaza.www.Fragments.ExpertPanelPageWebViewFragment;
import com.calvaza.www.Fragments.ExpertPersonalPageWebViewFragment;
import com.calvaza.www.Fragments.ExpertsWebViewFragment;
import com.calvaza.www.Fragments.FarmerDashboardWebViewFragment;
import com.calvaza.www.Fragments.HelpWebViewFragment;
import com.calvaza.www.Fragments.MainMenuFirstFragment;
import com.calvaza.www.Fragments.RadioDayanWebViewFragment;
import com.calvaza.www.Fragments.SelectQuestionnaireFragment;
import com.calvaza.www.Fragments.SupportWebViewFragment;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The home screen and the pages it opens (J7–J16), each run from the launcher on the device stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PortalJobsTest {

    private Device device;

    @Before
    public void startPhone() throws Exception {
        device = Device.start();
    }

    @After
    public void stopPhone() throws Exception {
        device.stop();
    }

    /** The fragment the user sees in the home screen's container (the bottom bar hides the others). */
    private Fragment shown() {
        Fragment shown = null;
        for (Fragment fragment : ((MainActivity) device.foreground()).getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                shown = fragment;
            }
        }
        return shown;
    }

    /** The address the shown fragment's page was loaded from. */
    private String page() {
        WebView webView = shown().getView().findViewById(R.id.webview);
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** Taps the target on the home screen, checks the page it opens and its address, and goes back home. */
    private void opens(String target, Class<? extends Fragment> screen, String address) {
        device.tap(target);
        device.waitIdle(5_000);
        assertEquals(target, screen, shown().getClass());
        assertEquals(target, address, page());
        device.back();
        device.waitIdle(5_000);
        assertEquals("back from " + target, MainMenuFirstFragment.class, shown().getClass());
    }

    /** Opens the slide at the position the same way. */
    private void slideOpens(int position, Class<? extends Fragment> screen, String address) {
        device.choose("slider_recyclerview", String.valueOf(position));
        device.waitIdle(5_000);
        assertEquals("slide " + position, screen, shown().getClass());
        assertEquals("slide " + position, address, page());
        device.back();
        device.waitIdle(5_000);
        assertEquals("back from slide " + position, MainMenuFirstFragment.class, shown().getClass());
    }

    /** J7: a farmer's dashboard tab opens the dashboard with the session and farmer id as cookies. */
    @Test
    public void farmerDashboardCarriesTheSession() {
        signIn(device, "09120000002");

        opens("داشبورد", FarmerDashboardWebViewFragment.class, "https://dashboard.farmportal.example");

        String cookies = CookieManager.getInstance().getCookie("https://dashboard.farmportal.example");
        assertTrue(cookies, cookies.contains(Hawk.<String>get("CookieToken")));
        assertTrue(cookies, cookies.contains("farmerId=1002"));
    }

    /** J7, J10 and the expert slide: an expert's dashboard tab, own page and panel slide. */
    @Test
    public void expertOpensPanelAndOwnPage() {
        signIn(device, "09120000001");

        opens("داشبورد", ExpertPanelPageWebViewFragment.class, "https://panel.expertapp.example");
        opens("expert_card", ExpertPersonalPageWebViewFragment.class, "https://experts.example/ali.rezaei");
        slideOpens(0, ExpertPanelPageWebViewFragment.class, "https://panel.advisors.example/farmers");
    }

    /** J9–J15: each card, button and slide of a farmer's home opens its portal, and back returns home. */
    @Test
    public void farmerOpensEachPortal() {
        signIn(device, "09120000002");

        opens("help", HelpWebViewFragment.class, "https://help.farmapp.example");
        opens("expert_card", ExpertsWebViewFragment.class, "https://experts.example");
        opens("agroiran_farmer_card", AgroIranFarmerWebViewFragment.class, "https://farmers.example");
        opens("calvaza_blog_card", CalvazaBlogWebViewFragment.class, "https://blog.farmapp.example");
        opens("radio_dayan_card", RadioDayanWebViewFragment.class, "https://podcast.example");
        opens("radio_dayan_button", RadioDayanWebViewFragment.class, "https://podcast.example");
        opens("agro_president_card", AgroPresidentWebViewFragment.class, "https://president.farmapp.example");
        opens("visit_card", FarmerDashboardWebViewFragment.class, "https://dashboard.farmportal.example/visit");
        opens("visit_request_button", FarmerDashboardWebViewFragment.class, "https://dashboard.farmportal.example/visit");
        slideOpens(0, ExpertsWebViewFragment.class, "https://advisors.example");
        slideOpens(3, FarmerDashboardWebViewFragment.class, "https://dashboard.farmportal.example/visit");
    }

    /** J8: the support tab shows the support page, whose links to other sites open in the browser and whose close button takes the user home. */
    @Test
    public void supportPageClosesHome() throws Exception {
        signIn(device, "09120000002");

        device.tap("پشتیبانی");
        device.waitIdle(5_000);

        assertEquals(SupportWebViewFragment.class, shown().getClass());
        assertEquals("file:///android_asset/support/index.html", page());
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("support/index.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Android.onSupportChatClose()"));
        }
        // a link to another site opens in the browser, away from the page's bridge
        WebView webView = shown().getView().findViewById(R.id.webview);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/"));
        assertEquals("https://example.org/", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // the page's close button; the WebView runs no script here
        device.js("onSupportChatClose");
        device.waitIdle(5_000);
        assertEquals(MainMenuFirstFragment.class, shown().getClass());
    }

    /** J16: the crops grid, built from the cached products, opens the plan page of the chosen crop. */
    @Test
    public void cropOpensItsNutritionPlan() {
        signIn(device, "09120000002");

        device.tap("nutrient_program_card");
        device.waitIdle(5_000);
        assertEquals(SelectQuestionnaireFragment.class, shown().getClass());
        device.choose("recyclerview", "باغ");
        device.choose("recyclerview", "سیب");
        device.waitIdle(5_000);

        assertEquals(AgroPlanWebViewFragment.class, shown().getClass());
        assertEquals("https://plan.farmplanner.example/requestMealPlan?utm_pid=2&utm_referrer=REFERRER_CODE&utm_source=MOBILEAPP",
                page());
        device.back();
        device.waitIdle(5_000);
        assertEquals(SelectQuestionnaireFragment.class, shown().getClass());
    }

    /** A guest's home shows the slider and both strips; the dashboard tab only explains it needs a role. */
    @Test
    public void guestHomeHasNoDashboard() {
        signIn(device, "09121234567");

        RecyclerView slider = device.foreground().findViewById(R.id.slider_recyclerview);
        RecyclerView experts = device.foreground().findViewById(R.id.experts_recyclerview);
        RecyclerView farmers = device.foreground().findViewById(R.id.farmers_recyclerview);
        assertEquals(4, slider.getAdapter().getItemCount());
        assertEquals(6, experts.getAdapter().getItemCount());
        assertEquals(6, farmers.getAdapter().getItemCount());

        device.tap("داشبورد");

        assertEquals("برای دسترسی به داشبورد باید هویت کارشناس یا کشاورز داشته باشید.", ShadowToast.getTextOfLatestToast());
        assertEquals(MainMenuFirstFragment.class, shown().getClass());
    }
}
