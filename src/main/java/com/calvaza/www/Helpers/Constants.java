/*
 * Central holder of app-wide values, all static. Its final strings are portal, API and storage
 * base addresses, and its final ints are request and permission codes. The non-final fields are
 * mutable state that any screen can read or overwrite, such as paging counters, cached blog and
 * radio lists, questionnaire image counters and selection indexes, so their values last until the
 * process ends. Four of the API and checklist addresses go through server(), which swaps in the
 * calvaza.server system property when it is set.
 */
package com.calvaza.www.Helpers;

import com.calvaza.www.Models.BlogCategory;
import com.calvaza.www.Models.BlogPost;
import com.calvaza.www.Models.RadioDayan;

import java.util.ArrayList;
import java.util.List;

public class Constants {

    public static final String CALVAZA_BLOG_URL = "https://blog.app-portal.example";
    public static final String HELP_BLOG_URL = "https://help.app-portal.example";
    public static final String AGROPRESIDENT_URL = "https://president.app-portal.example";
    public static final String AGROIRANEXPERT_URL = "https://expert-portal.example";
    public static final String AGROIRANFARMER_URL = "https://farmer-portal.example";
    public static final String FARMER_DASHBOARD = "https://dashboard.app-portal.example";
    public static final String EXPERT_DASHBOARD = "https://panel.expert-portal.example";
    public static final String EXPERT_DASHBOARD_MY_FARMERS = "https://panel.expert-portal.example/farmers";

    public static final int ID_DASHBOARD = 5;
    public static final int ID_HOME = 3;
    public static final int ID_SUPPORT = 1;
    /**
     * The system property calvaza.server (e.g. http://127.0.0.1:8765/) sends the API and checklist
     * addresses below to the stand-in of stubs/server for a run or test on this machine. Read once
     * here, so those addresses are not compile-time constants.
     */
    private static final String SERVER = System.getProperty("calvaza.server");
    /**
     * These initializers run after SERVER because static fields are set in textual order; moved
     * above it, server() would see SERVER as null and the override would be ignored.
     */
    public static final String API_CALVAZA_URL = server("https://api.app-portal.example/");
    public static final String API_AGROIRANEXPERT_URL = server("https://api.expert-portal.example/");
    public static final String API_AGROIRANFARMER_URL = server("https://api.farmer-portal.example/");
    public static final String RADIODAYAN_URL = "https://radiodayan.co";

    /**
     * Not routed through server(), so the storage and file download addresses stay fixed even when
     * calvaza.server is set.
     */
    public static final String ARVAN_STORAGE_BASE_URL = "https://s3.ir-thr-at1.arvanstorage.ir/";
    public static final String FILES_DOWNLOAD_API_BASE_URL = "https://app-bucket.s3.ir-thr-at1.arvanstorage.ir/";
    public static final String CHECKLIST_DOWNLOAD_API_BASE_URL = server("https://app-bucket.s3.ir-thr-at1.arvanstorage.ir/");

    /**
     * Unlike CHECKLIST_DOWNLOAD_API_BASE_URL, this address ignores calvaza.server.
     */
    public static final String CHECKLIST_PROGRESS_TRACKER_API_BASE_URL = "https://app-bucket.s3.ir-thr-at1.arvanstorage.ir/";


    /**
     * Static and mutable, so any caller can overwrite the photo path before another reads it back.
     */
    public static String currentPhotoPath;
    /**
     * Each request and permission code below is a distinct int, so a result or permission callback
     * can tell which request it answers.
     */
    public static final int REQUEST_TAKE_PHOTO = 400;
    public static final int REQUEST_SELECT_FILE = 500;
    public static final int CAMERA_PERMISSION_ID = 300;

    public static final int LEAFLET_LOCATION_PERMISSION = 1250;
    public static final int SAMPLING_POINT_LOCATION_PERMISSION = 5555;

    /**
     * Mutable shared caches that start empty; every holder of these references sees additions made
     * anywhere in the app.
     */
    public static List<BlogCategory> BLOG_CATEGORY_LIST = new ArrayList<>();
    public static List<BlogPost> BLOG_POST_LIST = new ArrayList<>();
    public static List<RadioDayan> RADIO_DAYAN_LIST = new ArrayList<>();
    /**
     * The current-page counters start at 1, while the total-page counters default to 0 until
     * assigned.
     */
    public static int RADIO_DAYAN_CURRENT_PAGE = 1;
    public static int RADIO_DAYAN_TOTAL_PAGES;
    public static int BLOG_POST_CURRENT_PAGE = 1;
    public static int BLOG_POST_TOTAL_PAGES;
    public static int BLOG_CATEGORY_TOTAL_PAGES;
    public static String CATEGORY_ID;
    /**
     * Default price range bounds, stored as strings.
     */
    public static String START_PRICE = "0";
    public static String END_PRICE = "500000";
    public static String VOICE_MP3 = ".mp3";
    public static int VOICE_NUMBER;
    public static int QUESTIONNAIRE_SOIL_TEST_IMAGE_NUMBER;
    public static int QUESTIONNAIRE_LEAF_TEST_IMAGE_NUMBER;
    public static int QUESTIONNAIRE_WATER_TEST_IMAGE_NUMBER;
    public static int QUESTIONNAIRE_FARM_ORCHARD_IMAGE_NUMBER;
    public static int QUESTIONNAIRE_FERTILIZERS_ON_PACK_IMAGE_PICTURE_NUMBER;
    public static int QUESTIONNAIRE_FERTILIZERS_TABLE_OF_ELEMENTS_PICTURE_NUMBER;

    public static int CHECKLIST_QUESTION_NUMBER;
    /**
     * These start at -1, outside any list index, until a screen assigns them.
     */
    public static int PLOT_SHAPE_ITEM = -1;
    public static int STAGE_ITEM = -1;
    public static int CROP_SOURCE = -1;
    public static String QUESTIONNAIRE_FOLDER = "/questionnaire/";
    public static String ON_PACK_IMAGE = "onPackImageName";
    public static String TABLE_ELEMENT = "tableOfElementsImageName";
    public static String MORE_DESCRIPTIONS_VOICES = "moreDescriptionVoices";
    public static String FARM_ORCHARD_IMAGES = "farmOrchardImages";
    public static String SOIL_TEST_FILES = "soilTestFiles";
    public static String LEAF_TEST_FILES = "leafTestFiles";
    public static String WATER_TEST_FILES = "waterTestFiles";
    public static Boolean SHOW_FULL_LIST = false;
    public static String CURRENT_FRAGMENT_TAG = null;

    public static String FARMER_AVATAR_FOLDER_NAME = "farmerSignup";
    public static List<String> imagesNameList = new ArrayList<>();

    public static int CHECKLIST_IN_STATION_PICTURE_NUMBER;

    /**
     * Starts at -1 until a screen assigns a visit id.
     */
    public static int VISIT_UID = -1;

    public static int CURRENT_POSITION = -1;
    public static int EXTRA_QUESTIONS_INDEX;
    public static int H = 1;

    private static String server(String address) {
        return SERVER == null ? address : SERVER;
    }
}
