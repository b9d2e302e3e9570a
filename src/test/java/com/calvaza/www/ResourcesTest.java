/*
 * Checks under Robolectric that the app's resources match what its code expects. LAYOUTS pairs
 * each layout id with a space-separated list of "id:ShortType" lookups, and TYPES maps each short
 * type name to a fully qualified class, which is loaded by reflection before any layout is
 * inflated. The first test inflates every listed layout under three themes and checks that each
 * lookup finds a view of the right class. It then checks the main activity's drawer menu and
 * header, and that the view pager has a fixed id. The second test checks that the fonts load both
 * from assets and as a font resource.
 */
package com.calvaza.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.afollestad.materialdialogs.util.TypefaceHelper;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /**
     * Each layout the activities and fragments inflate, with the ids their code (and the helpers working on
     * them) looks up in it and the type it casts each view to; "." is the root view.
     */
    private static final Object[][] LAYOUTS = {
            {R.layout.activity_agrolab_success,
                    "applicant_code:TextView back_to_main_page:NeumorphButton experiment_code:TextView " +
                    "expert_code:TextView payment_status:TextView postal_address:TextView postal_code:TextView " +
                    "progressbar:CardView sample_list_codes:TextView sample_list_titles:TextView " +
                    "touch_disabler:LinearLayout warning:TextView"},
            {R.layout.activity_main,
                    "calvaza_logo:ImageView demo_version_txt:View drawer:DrawerLayout fragment_container:ViewGroup " +
                    "help:ImageView help_title:View meow_bottom_navigation:MeowBottomNavigation " +
                    "navigation_view:NavigationView page_name:TextView progress_bar:CardView toolbar:Toolbar " +
                    "touch_disabler:LinearLayout"},
            {R.layout.activity_otp,
                    "counter_container:LinearLayout counter_text:TextView input_first_otp:EditText " +
                    "input_fourth_otp:EditText input_second_otp:EditText input_third_otp:EditText " +
                    "main_layout:RelativeLayout phone_number:TextView progress_bar:CardView request_otp_link:TextView " +
                    "request_otp_link_container:LinearLayout touch_disabler:LinearLayout"},
            {R.layout.activity_signup,
                    "input_phone_number:EditText policy_text:TextView progress_bar:CardView signup_button:TextView " +
                    "touch_disabler:LinearLayout"},
            {R.layout.activity_splash_screen, "loading:CircularProgressIndicator"},
            {R.layout.bottomsheet_gallery_camera,
                    "open_camera_button:NeumorphButton open_gallery_button:NeumorphButton"},
            {R.layout.fertilizer_layout,
                    "camera_on_pack_image_button:Button camera_table_of_elements_button:Button clear_button:TextView " +
                    "fertilizer_title_text:TextView gallery_on_pack_image_button:Button " +
                    "gallery_table_of_elements_button:Button header:RelativeLayout " +
                    "input_fertilizer_inventory:EditText input_fertilizer_name:EditText main:NeumorphCardView " +
                    "on_pack_image:ImageView save_button:TextView show_details:TextView " +
                    "spinner_fertilizer_type:Spinner table_of_elements_image:ImageView"},
            {R.layout.fragment_applicant_info_tab,
                    "city_spinner:Spinner continue_button:NeumorphButton enter_otp:RelativeLayout " +
                    "farmer_code:TextView farmer_image:ImageView farmer_info_card:NeumorphCardView " +
                    "farmer_name:TextView farmer_register:RelativeLayout farmer_search:RelativeLayout " +
                    "field_selection:RelativeLayout input_farmer_code_or_phone_number:EditText " +
                    "input_first_otp:EditText input_firstname:EditText input_fourth_otp:EditText " +
                    "input_lastname:EditText input_national_code:EditText input_phone_number:EditText " +
                    "input_second_otp:EditText input_third_otp:EditText location:TextView " +
                    "login_as_guest_button:NeumorphButton pause_sampling_button:NeumorphFloatingActionButton " +
                    "progressbar:CardView province_spinner:Spinner receiver_phone_number:TextView " +
                    "recyclerview:RecyclerView register_farmer_button:NeumorphButton touch_disabler:LinearLayout"},
            {R.layout.fragment_blog_categories, "blog_categories_recyclerview:RecyclerView progress_bar:CardView"},
            {R.layout.fragment_blog_posts,
                    "blog_posts_recyclerview:RecyclerView progress_bar:CardView refresh_progressbar:ProgressBar"},
            {R.layout.fragment_checklist,
                    "record_voice:NeumorphCardView save_station:NeumorphCardView tabs:TabLayout " +
                    "take_photo:NeumorphCardView viewpager:ViewPager"},
            {R.layout.fragment_checklist_base_questions,
                    "base_questions_recyclerview:RecyclerView next_step_button:NeumorphButton " +
                    "previous_step_button:NeumorphButton step_one_title:TextView"},
            {R.layout.fragment_checklist_first_tab, "first_tab_recyclerview:RecyclerView search_view:SearchView"},
            {R.layout.fragment_checklist_images_tab, "images_tab_recyclerview:RecyclerView"},
            {R.layout.fragment_checklist_plot_information,
                    "next_step_button:NeumorphButton plot_information_recyclerview:RecyclerView " +
                    "previous_step_button:NeumorphButton"},
            {R.layout.fragment_checklist_voices_tab, "voices_tab_recyclerview:RecyclerView"},
            {R.layout.fragment_cost_and_payment,
                    "area:TextView cost_and_payment_container:RelativeLayout " +
                    "experiment_parameters_analysing_cost:TextView farmer_name:TextView location:TextView " +
                    "mapping_cost:TextView payment_method_switch:SwitchCompat platform_services_cost:TextView " +
                    "plot_name:TextView product:TextView progressbar:CardView sampling_date:TextView " +
                    "set_or_pay_request_button:NeumorphButton total_cost:TextView touch_disabler:LinearLayout"},
            {R.layout.fragment_experiment_categories, "categories_recyclerview:RecyclerView"},
            {R.layout.fragment_experiment_steps,
                    "offline_banner_container:RelativeLayout progressbar:CardView " +
                    "refresh_button:NeumorphFloatingActionButton tabs:TabLayout touch_disabler:LinearLayout " +
                    "viewpager:ViewPager"},
            {R.layout.fragment_expert_main_menu_first,
                    "agro_lab_card:NeumorphCardView agro_president_card:NeumorphCardView " +
                    "agroiran_farmer_card:NeumorphCardView calvaza_blog_card:NeumorphCardView " +
                    "check_missions_btn:NeumorphButton expert_card:NeumorphCardView experts_recyclerview:RecyclerView " +
                    "farmers_recyclerview:RecyclerView fill_questionnaire_button:NeumorphButton " +
                    "notification:MaterialCardView nutrient_program_card:NeumorphCardView progress_bar:CardView " +
                    "radio_dayan_button:NeumorphButton radio_dayan_card:View slider_recyclerview:RecyclerView " +
                    "toggle_online:MaterialCardView toggle_online_btn:NeumorphButton touch_disabler:LinearLayout " +
                    "visit_card:NeumorphCardView visit_tool_button:NeumorphButton"},
            {R.layout.fragment_extra_description,
                    "confirm_and_send_button:NeumorphButton congratulation_txt:TextView " +
                    "delete_voice_button:NeumorphCardView extra_description_chronometer_timer:Chronometer " +
                    "input_extra_description:EditText play_button:NeumorphCardView progressbar:CardView " +
                    "record_voice_container:LinearLayout record_voice_image:ImageView seek_bar:SeekBar " +
                    "stop_record_image:ImageView text_description_container:NeumorphCardView " +
                    "touch_disabler:LinearLayout voice_player:NeumorphCardView"},
            {R.layout.fragment_farmer_dashboard,
                    "farmer_code_txt:TextView farmer_phone_number_txt:TextView my_name_txt:TextView " +
                    "my_profile_image:ImageView my_visits_container:NeumorphCardView " +
                    "nutrient_program_expand_arrow:ImageView nutrient_program_expandable_container:RelativeLayout " +
                    "nutrient_program_recyclerview:RecyclerView nutrition_program_container:NeumorphCardView " +
                    "pdf_view:PDFView progress_bar:CardView questionnaires_container:NeumorphCardView " +
                    "questionnaires_expand_arrow:ImageView questionnaires_expandable_container:RelativeLayout " +
                    "questionnaires_recyclerview:RecyclerView touch_disabler:LinearLayout " +
                    "visit_report_container:NeumorphCardView visit_report_expand_arrow:ImageView " +
                    "visit_report_expandable_container:RelativeLayout visit_report_recyclerview:RecyclerView " +
                    "visits_expand_arrow:ImageView visits_expandable_container:RelativeLayout " +
                    "visits_recyclerview:RecyclerView"},
            {R.layout.fragment_farmer_info,
                    "city_spinner:Spinner continue_button:NeumorphButton enter_otp:RelativeLayout " +
                    "farmer_code:TextView farmer_image:ImageView farmer_info_card:NeumorphCardView " +
                    "farmer_name:TextView farmer_register:RelativeLayout farmer_search:RelativeLayout " +
                    "field_selection:RelativeLayout input_farmer_code_or_phone_number:EditText " +
                    "input_first_otp:EditText input_firstname:EditText input_fourth_otp:EditText " +
                    "input_lastname:EditText input_national_code:EditText input_phone_number:EditText " +
                    "input_second_otp:EditText input_third_otp:EditText login_as_guest_button:NeumorphButton " +
                    "main_container:RelativeLayout progressbar:CardView province_spinner:Spinner " +
                    "receiver_phone_number:TextView recyclerview:RecyclerView register_farmer_button:NeumorphButton " +
                    "touch_disabler:LinearLayout"},
            {R.layout.fragment_farmer_user_main_menu_first,
                    "agro_lab_card:NeumorphCardView agro_president_card:NeumorphCardView " +
                    "agroiran_farmer_card:NeumorphCardView calvaza_blog_card:NeumorphCardView " +
                    "check_missions_btn:NeumorphButton expert_card:NeumorphCardView experts_recyclerview:RecyclerView " +
                    "farmers_recyclerview:RecyclerView fill_questionnaire_button:NeumorphButton " +
                    "notification:MaterialCardView nutrient_program_card:NeumorphCardView progress_bar:CardView " +
                    "radio_dayan_button:NeumorphButton radio_dayan_card:View slider_recyclerview:RecyclerView " +
                    "toggle_online:MaterialCardView toggle_online_btn:NeumorphButton touch_disabler:LinearLayout " +
                    "visit_card:NeumorphCardView visit_request_button:NeumorphButton"},
            {R.layout.fragment_fertilizer_advantages, "advantages_text:TextView"},
            {R.layout.fragment_fertilizer_information,
                    "add_fertilizer_button:TextView layout_list:LinearLayout next_step_button:TextView " +
                    "previous_step_button:TextView"},
            {R.layout.fragment_fertilizer_ingredients, "ingredients_text:TextView"},
            {R.layout.fragment_field_registration,
                    "add_edit_field_button:NeumorphButton city_spinner:Spinner field_view:WebView " +
                    "input_description:EditText input_plot_name:EditText input_zone:EditText " +
                    "irrigation_source_spinner:Spinner ownership_type_spinner:Spinner plot_area:TextView " +
                    "product_spinner:Spinner progressbar:CardView province_spinner:Spinner " +
                    "register_field_button:NeumorphButton touch_disabler:LinearLayout"},
            {R.layout.fragment_filter_fertilizers,
                    "cancel_filter:TextView filter_button:TextView price_range_slider:RangeSlider " +
                    "recyclerview:RecyclerView recyclerview_container:RelativeLayout"},
            {R.layout.fragment_lab,
                    "incomplete_lab_request_recyclerview:RecyclerView incomplete_lab_request_title:TextView " +
                    "progressbar:CardView start_sampling_button:NeumorphButton support_me:RelativeLayout " +
                    "touch_disabler:LinearLayout"},
            {R.layout.fragment_main,
                    "check_missions_btn:NeumorphButton notification:MaterialCardView toggle_online:MaterialCardView " +
                    "toggle_online_btn:NeumorphButton touch_disabler:LinearLayout"},
            {R.layout.fragment_main_menu_second,
                    "progressbar:ProgressBar spraying_calendar_card:NeumorphCardView touch_disabler:LinearLayout"},
            {R.layout.fragment_margin_webview, "progress_bar:CardView touch_disabler:LinearLayout webview:WebView"},
            {R.layout.fragment_more_information_and_send_image,
                    "camera_select_farm_orchard_image_button:Button camera_select_leaf_test_image_button:Button " +
                    "camera_select_soil_test_image_button:Button camera_select_water_test_image_button:Button " +
                    "farm_orchard_images_recyclerview:RecyclerView gallery_select_farm_orchard_image_button:Button " +
                    "gallery_select_leaf_test_image_button:Button gallery_select_soil_test_image_button:Button " +
                    "gallery_select_water_test_image_button:Button input_more_descriptions:EditText " +
                    "leaf_test_images_pdf_recyclerview:RecyclerView more_description_voices_recyclerview:RecyclerView " +
                    "next_step_button:TextView previous_step_button:TextView progress_bar:CardView " +
                    "record_voice_button:ImageView select_leaf_test_pdf_button:Button " +
                    "select_soil_test_pdf_button:Button select_water_test_pdf_button:Button " +
                    "soil_test_images_pdf_recyclerview:RecyclerView touch_disabler:LinearLayout " +
                    "water_test_images_pdf_recyclerview:RecyclerView"},
            {R.layout.fragment_play_radio_dayan,
                    "author_image:ImageView author_name:TextView play_button:NeumorphImageButton " +
                    "radio_dayan_card:NeumorphCardView radio_dayan_image:ImageView radio_dayan_name:TextView " +
                    "seek_bar:SeekBar"},
            {R.layout.fragment_premonitions,
                    "progress_bar:CardView recyclerview:RecyclerView touch_disabler:LinearLayout"},
            {R.layout.fragment_questionnaire_farm_information,
                    "farm_information_recyclerview:RecyclerView next_step_button:TextView " +
                    "previous_step_button:TextView"},
            {R.layout.fragment_questionnaire_plot_information,
                    "next_step_button:TextView plot_information_recyclerview:RecyclerView " +
                    "previous_step_button:TextView step_indicator_text:TextView"},
            {R.layout.fragment_radio_dayan,
                    "progress_bar:CardView radio_dayan_recyclerview:RecyclerView refresh_progressbar:ProgressBar"},
            {R.layout.fragment_report_problem,
                    "mail_problem:NeumorphButton problem_description:EditText problem_title:EditText"},
            {R.layout.fragment_sampling,
                    "finish_sampling_button:NeumorphButton pause_sampling_button:NeumorphFloatingActionButton " +
                    "progressbar:CardView recyclerview:RecyclerView touch_disabler:LinearLayout"},
            {R.layout.fragment_select_experiment_parameters,
                    "continue_calculate_cost_button:NeumorphButton insert_view:ViewGroup " +
                    "pause_sampling_button:NeumorphFloatingActionButton"},
            {R.layout.fragment_select_expert,
                    "cities_spinner:Spinner degree_major:TextView expert_code:TextView expert_image:ImageView " +
                    "expert_name:TextView header_container:CardView help_text:TextView job_field:TextView " +
                    "previous_step_button:TextView progress_bar:CardView progressbar:ProgressBar province:TextView " +
                    "province_spinner:Spinner recyclerview:RecyclerView search_input:EditText " +
                    "select_expert_container:RelativeLayout selected_expert_container:RelativeLayout " +
                    "send_button:TextView touch_disabler:LinearLayout"},
            {R.layout.fragment_select_farm_orchard,
                    "download_progressbar_container:RelativeLayout farmer_code:TextView farmer_image:ImageView " +
                    "farmer_info_card:NeumorphCardView farmer_name:TextView location:TextView progress_text:TextView " +
                    "progressbar:CardView recyclerview:RecyclerView touch_disabler:LinearLayout " +
                    "upload_download_phase:TextView upload_download_progressbar:ProgressBar"},
            {R.layout.fragment_select_fertilizer,
                    "badge_text:TextView filter_button:FloatingActionButton header_container:CardView " +
                    "help_text:TextView next_step_button:TextView previous_step_button:TextView progress_bar:CardView " +
                    "recyclerview:RecyclerView search_input:EditText touch_disabler:LinearLayout " +
                    "zabane:RelativeLayout"},
            {R.layout.fragment_select_plot_shape,
                    "confirm_button:NeumorphButton help_text:TextView navigator_web_View_container:RelativeLayout " +
                    "plot_shape_recyclerview:RecyclerView previous_step_button:NeumorphButton progress_bar:CardView " +
                    "touch_disabler:LinearLayout webview:WebView"},
            {R.layout.fragment_select_questionnaire,
                    "progress_text:TextView progressbar:CardView recyclerview:RecyclerView " +
                    "touch_disabler:LinearLayout upload_download_phase:TextView " +
                    "upload_download_progressbar:ProgressBar upload_download_progressbar_container:RelativeLayout"},
            {R.layout.fragment_select_stage,
                    "confirm_button:NeumorphButton previous_step_button:NeumorphButton " +
                    "stage_recyclerview:RecyclerView"},
            {R.layout.fragment_selected_fertilizers, "recyclerview:RecyclerView recyclerview_container:LinearLayout"},
            {R.layout.fragment_set_farmer_info,
                    "agroiranfarmer_checkbox:MaterialCheckBox birth_date_button:Button checkbox_hyperlink:TextView " +
                    "city_spinner:Spinner input_birth_date:EditText input_firstname:EditText input_lastname:EditText " +
                    "input_national_code:EditText input_phone_number:EditText input_zone:EditText " +
                    "product_list:TextView progress_bar:CardView province_spinner:Spinner " +
                    "select_avatar_button:NeumorphButton selected_avatar:ImageView submit_button:NeumorphButton " +
                    "touch_disabler:LinearLayout"},
            {R.layout.fragment_stations_list,
                    "actions_container:RelativeLayout close_navigator_button:NeumorphButton " +
                    "finish_visit:NeumorphFloatingActionButton navigator_container:CardView " +
                    "pause_visit:NeumorphFloatingActionButton progress_bar:CardView recyclerview:RecyclerView " +
                    "support_me:View text1:TextView touch_disabler:LinearLayout webview:WebView"},
            {R.layout.fragment_transaction,
                    "factors_recyclerview:RecyclerView progress_bar:CardView touch_disabler:LinearLayout"},
            {R.layout.fragment_visit,
                    "do_visit_button:NeumorphButton incomplete_visit_recyclerview:RecyclerView " +
                    "incomplete_visit_title:TextView missions_recyclerview:RecyclerView missions_title:TextView " +
                    "progressbar:CardView send_waiting_recyclerview:RecyclerView send_waiting_title:TextView " +
                    "support_me:RelativeLayout touch_disabler:LinearLayout"},
            {R.layout.fragment_visit_help, "visit_help_recyclerview:RecyclerView"},
            {R.layout.fragment_visit_request_transactions,
                    "cancel_button:TextView cash_text:TextView progress_bar:CardView submit_button:NeumorphCardView " +
                    "submit_button_text:TextView total_cost_text:TextView touch_disabler:LinearLayout " +
                    "visit_request_factors_recyclerview:RecyclerView"},
            {R.layout.fragment_visit_requests,
                    "add_request_button:NeumorphCardView input_first_and_last_name:EditText " +
                    "input_mobile_number:EditText layout_list:LinearLayout progress_bar:CardView " +
                    "send_request_button:NeumorphButton"},
            {R.layout.fragment_voice_recorder,
                    "chronometer_timer:Chronometer record_voice_image:ImageView recorder_container:LinearLayout " +
                    "start_voice_record:LinearLayout stop_record_image:ImageView waveformView:WaveformView"},
            {R.layout.fragment_webview,
                    "button_container:LinearLayout progress_bar:CardView touch_disabler:LinearLayout webview:WebView"},
            {R.layout.fragment_zone_information,
                    "next_step_button:TextView previous_step_button:TextView " +
                    "zone_information_recyclerview:RecyclerView"},
            {R.layout.nav_header,
                    "my_panel:TextView next_role_avatar:ImageView profile_image:ImageView " +
                    "switch_role_button:ImageView switch_role_card:MaterialCardView txt_identity:TextView " +
                    "txt_my_name:TextView"},
            {R.layout.spinner_drop_down, ".:TextView"},
            {R.layout.spinner_item, ".:TextView"},
            {R.layout.survey_dialog, "surveys_recyclerview:RecyclerView"},
            {R.layout.visit_request_layout,
                    "clear_button:TextView farm_cities_spinner:Spinner farm_orchard_total_area_first_rb:RadioButton " +
                    "farm_orchard_total_area_radio_group:RadioGroup farm_orchard_total_area_second_rb:RadioButton " +
                    "farm_orchard_type_spinner:Spinner farm_province_spinner:Spinner header:ViewGroup " +
                    "input_distance:EditText input_farm_orchard_total_area:EditText main:NeumorphCardView " +
                    "save_button:NeumorphCardView show_details:NeumorphCardView " +
                    "transportation_checkbox:AppCompatCheckBox visit_title_text:TextView"},
    };

    private static final String[] TYPES = {
            "View android.view.View", "ViewGroup android.view.ViewGroup",
            "TextView android.widget.TextView", "EditText android.widget.EditText", "Button android.widget.Button",
            "ImageView android.widget.ImageView", "LinearLayout android.widget.LinearLayout",
            "RelativeLayout android.widget.RelativeLayout", "Spinner android.widget.Spinner",
            "WebView android.webkit.WebView", "ProgressBar android.widget.ProgressBar",
            "SeekBar android.widget.SeekBar", "Chronometer android.widget.Chronometer",
            "RadioButton android.widget.RadioButton", "RadioGroup android.widget.RadioGroup",
            "CardView androidx.cardview.widget.CardView", "RecyclerView androidx.recyclerview.widget.RecyclerView",
            "ViewPager androidx.viewpager.widget.ViewPager", "Toolbar androidx.appcompat.widget.Toolbar",
            "SwitchCompat androidx.appcompat.widget.SwitchCompat", "SearchView androidx.appcompat.widget.SearchView",
            "AppCompatCheckBox androidx.appcompat.widget.AppCompatCheckBox",
            "DrawerLayout androidx.drawerlayout.widget.DrawerLayout",
            "TabLayout com.google.android.material.tabs.TabLayout",
            "MaterialCardView com.google.android.material.card.MaterialCardView",
            "NavigationView com.google.android.material.navigation.NavigationView",
            "CircularProgressIndicator com.google.android.material.progressindicator.CircularProgressIndicator",
            "RangeSlider com.google.android.material.slider.RangeSlider",
            "FloatingActionButton com.google.android.material.floatingactionbutton.FloatingActionButton",
            "MaterialCheckBox com.google.android.material.checkbox.MaterialCheckBox",
            "NeumorphButton soup.neumorphism.NeumorphButton", "NeumorphCardView soup.neumorphism.NeumorphCardView",
            "NeumorphImageButton soup.neumorphism.NeumorphImageButton",
            "NeumorphFloatingActionButton soup.neumorphism.NeumorphFloatingActionButton",
            "MeowBottomNavigation CustomMeowNavigationView.MeowBottomNavigation",
            "PDFView com.joanzapata.pdfview.PDFView", "WaveformView com.calvaza.www.Utils.WaveformView",
    };

    /**
     * Every screen inflates under each theme the app switches between (VisitHelpFragment's dialog under its
     * own), and holds each view its code looks up, of the type the code casts it to.
     */
    @Test
    public void everyLayoutHoldsTheViewsItsCodeLooksUp() throws Exception {
        // The Robolectric application context serves two purposes: it resolves resource names and
        // ids, and it is the base that each ContextThemeWrapper below puts a theme on.
        Context app = RuntimeEnvironment.getApplication();
        // Maps short type names such as "NeumorphButton" to their Class objects, so each lookup's
        // expected type is found by the text after its colon.
        Map<String, Class<?>> types = new HashMap<>();
        // split(" ") is run twice on the same entry. Index 0 is the short name and index 1 is the
        // class name, because each TYPES entry holds exactly one space.
        for (String type : TYPES) types.put(type.split(" ")[0], Class.forName(type.split(" ")[1]));

        // The same layouts are inflated once under each of the three themes, so each layout is
        // inflated three times. A layout can inflate under one theme and fail under another when
        // it refers to theme attributes that only some themes define. That is why the full set is
        // repeated per theme rather than checked once.
        for (int theme : new int[]{R.style.Theme_Calvaza, R.style.Theme_CalvaZaFarmer, R.style.Theme_CalvaZaExpert}) {
            // Each LAYOUTS row is an Object pair. Index 0 holds the boxed R.layout id and index 1
            // holds the lookup string. The cast on the next line unboxes the id.
            for (Object[] entry : LAYOUTS) {
                int layout = (int) entry[0];
                // fragment_visit_help is always wrapped in dialogTheme, whatever the loop's theme
                // is. It is therefore inflated three times under that one theme. Every other
                // layout gets the loop's current theme.
                Context context = new ContextThemeWrapper(app,
                        layout == R.layout.fragment_visit_help ? R.style.dialogTheme : theme);
                // Inflating with a null parent returns the layout's own root view, unattached. A
                // layout whose root is a <merge> tag cannot be inflated this way and would throw
                // here, so every listed layout must have a real root view.
                View root = LayoutInflater.from(context).inflate(layout, null);
                // The lookups are separated by single spaces. The concatenated string literals in
                // LAYOUTS each end with one trailing space so that joined pieces keep exactly one
                // space between tokens. For example, "expert_code:TextView " +
                // "payment_status:TextView" becomes two tokens.
                for (String lookup : ((String) entry[1]).split(" ")) {
                    // The part before the colon is the view id name, or "." for the inflated root
                    // itself. The "." form is used by spinner_drop_down and spinner_item, whose
                    // root must itself be a TextView.
                    String name = lookup.split(":")[0];
                    // Builds a label such as "activity_signup/signup_button" from the layout's
                    // resource entry name and the id name. The label prefixes both failure
                    // messages, so a failure names the exact layout and view.
                    String where = app.getResources().getResourceEntryName(layout) + "/" + name;
                    // getIdentifier resolves the id name at runtime, so a name with no id resource
                    // yields 0. No view carries id 0, so the missing-view assertion fires.
                    // findViewById searches the whole tree, the root included, and returns the
                    // first match. If a layout reuses an id, only that first view's type is
                    // checked.
                    View view = name.equals(".") ? root
                            : root.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
                    // A null here means that the id exists as a resource but this layout has no
                    // view with it, or that the name resolved to nothing. Either way the layout
                    // lacks a view its code looks up.
                    assertNotNull(where + " is missing", view);
                    // isInstance accepts the named class or any subclass. "View" therefore only
                    // proves the view exists: radio_dayan_card is checked as a plain View in both
                    // main menu layouts, while in fragment_play_radio_dayan it must be a
                    // NeumorphCardView. Likewise a MaterialCardView satisfies "CardView" because
                    // it extends CardView. The message reports the class actually inflated.
                    assertTrue(where + " is a " + view.getClass().getName(),
                            types.get(lookup.split(":")[1]).isInstance(view));
                }
            }
        }

        // MainActivity's drawer: the menu items it handles and the header it reads through getHeaderView(0)
        NavigationView drawer = LayoutInflater.from(new ContextThemeWrapper(app, R.style.Theme_Calvaza))
                .inflate(R.layout.activity_main, null).findViewById(R.id.navigation_view);
        // Each of the four menu ids must be found in the menu attached to the drawer's
        // NavigationView. Menu.findItem also searches submenus, so an item nested in a group or
        // submenu still passes. Only the theme Theme_Calvaza is used for this check.
        for (int item : new int[]{R.id.home, R.id.change_role, R.id.call_us, R.id.log_out})
            assertNotNull(drawer.getMenu().findItem(item));
        // getHeaderView(0) reads the first header the NavigationView inflated from its layout
        // attributes. The switch-role button must sit inside that header rather than elsewhere in
        // the drawer. If no header is attached, this line throws instead of reaching the
        // assertion.
        assertNotNull(drawer.getHeaderView(0).findViewById(R.id.switch_role_button));

        // ChecklistFragment finds its pages by the tag "android:switcher:2131363127:<page>"
        assertEquals(2131363127, R.id.viewpager);
    }

    /** The Persian fonts load the ways the code asks for them: by asset name and as a font resource. */
    @Test
    public void fontsLoadFromAssetsAndResources() {
        // Uses the same application context as the layout test. Its assets and resources are the
        // ones the app ships.
        Context app = RuntimeEnvironment.getApplication();
        // Loads the bold face by its asset file name through the dialogs library's typeface
        // helper. The assertion only checks that a Typeface object comes back; it does not check
        // glyph coverage for Persian text.
        assertNotNull(TypefaceHelper.get(app, "shabnambold.ttf"));
        // The regular weight is checked separately from the bold one, because each is asked for by
        // its own file name and either file could be missing on its own.
        assertNotNull(TypefaceHelper.get(app, "shabnam.ttf"));
        // Loads the bold face through the font resource id rather than the asset path. This covers
        // code that refers to R.font.shabnambold. ResourcesCompat.getFont throws
        // Resources.NotFoundException for an id that cannot be found, and the assertion catches a
        // null result.
        assertNotNull(ResourcesCompat.getFont(app, R.font.shabnambold));
    }
}
