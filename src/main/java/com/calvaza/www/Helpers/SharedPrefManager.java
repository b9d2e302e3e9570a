/*
 * Keeps app preferences, user details, cached reference lists and the state of a visit in progress
 * as key-value pairs in one private SharedPreferences file, reached through static getter and
 * setter pairs. Most pairs tie one fixed key to one value type and give a default for an absent
 * key. As a result, a fresh install or a cleared file yields empty strings, nulls, zeros, -1 or
 * fixed flags instead of errors. Setters write with apply, while clearSharedPref wipes the file
 * with a synchronous commit. Two pairs build their key from a prefix plus a product code, giving
 * each product its own version number. The class holds no state; each call reaches the file
 * through the given Context.
 */
package com.calvaza.www.Helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvaza.www.R;

public class SharedPrefManager {
    /**
     * The text of a key, not its Java name, is what sits in the file on the device. Changing a
     * key's text makes values saved under the old text unreachable, while renaming the constant
     * itself is harmless.
     */
    private static final String ROLE = "Role";
    private static final String ONLINE_MODE = "OnlineMode";
    private static final String IS_FIRST_TIME_LOGIN = "IsFirstTimeLogin";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String LAST_APP_VERSION = "LastAppVersion";
    private static final String THEME = "Theme";
    private static final String OFFLINE_VISIT = "OfflineVisit";
    private static final String PRODUCT_VERSION = "ProductVersion";
    private static final String PROVINCE_VERSION = "ProvinceVersion";
    private static final String CITY_VERSION = "CityVersion";

    /**
     * This names the file, not a key. Changing it would point every accessor at a different, empty
     * file, so each getter would return its default until values were written again.
     */
    private static final String APP_DATA = "Calvaza";
    private static final String FILES_FOLDER = "FilesFolder";
    private static final String SLIDES = "Slides";
    private static final String PRODUCTS = "Products";
    private static final String PROVINCES = "Provinces";
    private static final String CITIES = "Cities";
    private static final String EXPERTS = "Experts";
    private static final String AGRO_IRAN_FARMERS = "AgroIranFarmers";
    private static final String FARMERS_STATIC_FIELDS = "FarmersStaticFields";
    private static final String FARMER_PROVINCE = "FarmerProvince";
    private static final String FARMER_FIRST_NAME = "FarmerFirstName";
    private static final String FARMER_LAST_NAME = "FarmerLastName";
    private static final String FARMER_AVATAR_URL = "FarmerAvatarUrl";
    private static final String FARMER_AVATAR_NAME = "FarmerAvatarName";
    private static final String FARMER_PHONE_NUMBER = "FarmerPhoneNumber";
    private static final String FARMER_ID = "FarmerId";
    private static final String FARM_ID = "FarmId";
    private static final String FARMER_CODE = "FarmerCode";
    private static final String EXPERT_CODE = "ExpertCode";
    private static final String FILLER_CODE = "FillerCode";
    private static final String EXPERT_USER_NAME = "ExpertUserName";
    private static final String FARM_NAME = "FarmName";
    private static final String FARM_AREA = "FarmArea";
    private static final String FARM_CITY = "FarmCity";
    private static final String VISIT_DATE = "VisitDate";
    private static final String VISIT_SEND_DATE = "VisitSendDate";
    private static final String BATCH_ID = "BatchId";
    private static final String QUESTIONNAIRE_CODE = "QuestionnaireCode";
    private static final String FARMER_FORM_DATA = "FarmerFormData";
    private static final String PRODUCT_NAME = "ProductName";
    private static final String PRODUCT_ID = "ProductId";
    private static final String FIELD_POLYGON = "FieldPolygon";
    private static final String NUT_PROGRAM_BASE = "NutProgramBase";
    private static final String VISIT_CODE = "VisitCode";
    private static final String VISIT_ID = "VisitId";
    private static final String VISIT_MISSIONS = "VisitMissions";
    /**
     * Identity and WhatIdentity are int keys whose getters default to -1, not 0, so a caller can
     * tell an unset value from a stored 0.
     */
    private static final String IDENTITY = "Identity";
    private static final String CHECKLIST_PLOT_HELPER = "ChecklistPlotHelper";
    private static final String STATION_LIST_HELPER = "StationListHelper";
    private static final String CHECKLIST_PLOT = "ChecklistPlot";
    private static final String STATION_LIST = "StationList";
    private static final String CHECKLIST_PLOT_LIST = "ChecklistPlotList";
    private static final String PID = "Pid";
    private static final String PARENT = "Parent";
    private static final String QUESTIONNAIRE = "Questionnaire";
    private static final String QUESTIONNAIRE_PLOT = "QuestionnairePlot";
    private static final String QUESTIONNAIRE_PLOT_LIST = "QuestionnairePlotList";
    private static final String CHECKLIST = "Checklist";
    private static final String WHAT_IDENTITY = "WhatIdentity";
    private static final String WHAT_CHECKLIST = "WhatChecklist";
    private static final String PLOT_NUMBER = "PlotNumber";
    private static final String H = "H";
    private static final String PLOT_AREA = "PlotArea";
    private static final String TOTAL_AREA = "TotalArea";
    private static final String IS_PAID = "IsPaid";
    private static final String CHECKLIST_EXTRA_DESCRIPTION_VOICE_FILE_NAME = "ChecklistExtraDescriptionVoiceFileName";
    private static final String NUT_PROGRAM_DETAIL_VOICE_FILE_NAME = "NutProgramDetailVoiceFileName";
    private static final String BASIC_DESCRIPTION_VOICE_FILE_NAME = "BasicDescriptionVoiceFileName";
    private static final String CHECKLIST_EXTRA_DESCRIPTION_TEXT = "ChecklistExtraDescriptionText";
    private static final String IS_STATION_LIST_EMPTY = "IsStationListEmpty";
    private static final String SAVE_PLOT_CLICKED = "SavePlotClicked";
    /**
     * The stored key text is FertilizerFilterFields although the constant is FILTER_FIELDS, so
     * anything reading the file by key name has to use the stored text.
     */
    private static final String FILTER_FIELDS = "FertilizerFilterFields";
    private static final String FERTILIZERS = "Fertilizers";

    //User data
    private static final String USER_ID = "UserId";
    /**
     * Province, City, Zone and BirthDate, like UserId and Role, are read with a null default,
     * whereas the farm and visit keys default to the empty string, so callers must null-check
     * these. Province is also a separate key from Provinces, the cached list, and from
     * FarmerProvince.
     */
    private static final String PROVINCE = "Province";
    private static final String CITY = "City";
    private static final String ZONE = "Zone";
    private static final String BIRTH_DATE = "BirthDate";

    private static final String ANOTHER_ROLE_AVATAR_URL = "AnotherRoleAvatarUrl";
    private static final String ANOTHER_ROLE_CODE = "AnotherRoleCode";
    private static final String AVATAR_URL = "AvatarUrl";

    //Dynamic Data
    private static final String C = "C";
    /**
     * Used only as a prefix: Q plus a product code forms a per-product int key, as C does for the
     * checklist counterpart, so product code 7 gives keys Q7 and C7.
     */
    private static final String Q = "Q";

    /**
     * RecordFor is an int key read with a default of -1, so an unset value stays distinct from any
     * stored 0 or positive number.
     */
    private static final String RECORD_FOR = "RecordFor";

    //Geographic data
    private static final String LATITUDE = "Latitude";
    /**
     * Latitude and longitude are stored as strings rather than floats, so they come back with
     * exactly the digits the caller wrote. A 32-bit float would cut a coordinate such as
     * 51.3890123 to about seven significant digits. Parsing is left to the caller.
     */
    private static final String LONGITUDE = "Longitude";
    private static final String GEO_ZONE = "GeoZone";
    private static final String ZONE_LETTER = "ZoneLetter";
    private static final String BOUNDARY_GEO_POINTS = "BoundaryGeoPoints";

    /**
     * Station images and voices are separate keys, each holding one string, so writing one leaves
     * the other unchanged.
     */
    private static final String STATION_IMAGES = "StationImages";
    private static final String STATION_VOICES = "StationVoices";

    /**
     * TemporarySave holds a single string, and each setTemporarySave call replaces the whole
     * previous value rather than adding to it.
     */
    private static final String TEMPORARY_SAVE = "TemporarySave";

    //Generated Factors
    private static final String GENERATED_FACTORS = "GeneratedFactors";

    /**
     * FieldCenter and VoronoiPolygons sit beside FieldPolygon but nothing here links them, so
     * updating one leaves the others as they were.
     */
    private static final String FIELD_CENTER = "FieldCenter";
    private static final String VORONOI_POLYGONS = "VoronoiPolygons";


    /**
     * The private constructor stops instantiation; every member is static and takes the Context it
     * needs as an argument.
     */
    private SharedPrefManager() {
    }

    /**
     * Every getter and setter opens the same file, "Calvaza", in MODE_PRIVATE. That makes
     * clearSharedPref reach every value here, including the per-product version keys.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        // Android caches SharedPreferences instances per file name within a process, so calling
        // this on every access returns the same object and all accessors share one in-memory map.
        // Each key is read and written here with one type only; reading it through a getter of
        // another type would throw ClassCastException.
        return context.getSharedPreferences(APP_DATA, Context.MODE_PRIVATE);
    }

    /**
     * Removing every entry also resets login and launch state. Afterwards isFirstTimeLaunch and
     * isFirstTimeLogin return true, getLastAppVersion returns 1.0.0, getTheme returns its default
     * style and getUserId returns null.
     */
    public static void clearSharedPref(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        // commit writes to disk before returning, unlike the apply used by the setters, so the
        // file is empty by the time this method ends. The boolean that commit returns to report
        // success is ignored.
        preferences.edit().clear().commit();
    }

    /**
     * Defaults to false, so a fresh install or a cleared file reports not online until
     * setOnlineMode(true) is stored.
     */
    public static boolean isOnlineMode(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getBoolean(ONLINE_MODE, false);
    }

    public static void setOnlineMode(Context context, boolean onlineMode) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(ONLINE_MODE, onlineMode);
        // apply updates the shared in-memory map before returning, so an isOnlineMode call right
        // after sees the new value, and the disk write follows on a background thread. Every
        // setter in this class ends this way, and each one is its own edit, so values set by
        // separate calls are never saved as one atomic change.
        editor.apply();
    }

    /**
     * An absent value reads as 1.0.0 rather than empty, so code comparing versions on a fresh
     * install or after clearSharedPref still gets a concrete version string.
     */
    public static String getLastAppVersion(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(LAST_APP_VERSION, "1.0.0");
    }

    /**
     * The version is stored as free text with no format check, and whatever string is passed comes
     * back unchanged from getLastAppVersion.
     */
    public static void setLastAppVersion(Context context, String lastAppVersion) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(LAST_APP_VERSION, lastAppVersion);
        editor.apply();
    }

    /**
     * The default is the Theme_Calvaza style resource id. The stored value is a raw resource id,
     * and setTheme accepts any int without checking it.
     */
    public static int getTheme(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getInt(THEME, R.style.Theme_Calvaza);
    }

    public static void setTheme(Context context, int theme) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(THEME, theme);
        editor.apply();
    }

    /**
     * Both first-time flags read true until false is stored, so a fresh install, or a file wiped
     * by clearSharedPref, counts as first time again.
     */
    public static boolean isFirstTimeLogin(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getBoolean(IS_FIRST_TIME_LOGIN, true);
    }

    public static void setFirstTimeLogin(Context context, boolean isFirstTimeLogin) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IS_FIRST_TIME_LOGIN, isFirstTimeLogin);
        editor.apply();
    }

    public static boolean isFirstTimeLaunch(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public static void setIsFirstTimeLaunch(Context context, boolean isFirstTimeLauch) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTimeLauch);
        editor.apply();
    }

    /**
     * Cached lists such as products, provinces, cities, slides and experts come back as the empty
     * string when never stored or after a clear, so callers should check for empty before parsing
     * the text.
     */
    public static String getProducts(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(PRODUCTS, "");
    }

    /**
     * The whole list lives under one key as a single string. A new value replaces the old one
     * completely, with no merging of entries.
     */
    public static void setProducts(Context context, String Products) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PRODUCTS, Products);
        editor.apply();
    }

    /**
     * Provinces and Cities each have an int companion, ProvinceVersion and CityVersion, but the
     * pairs are stored independently. Writing a list does not change its version number, so
     * callers set both.
     */
    public static String getProvinces(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(PROVINCES, "");
    }

    public static void setProvinces(Context context, String Provinces) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PROVINCES, Provinces);
        editor.apply();
    }

    public static String getCities(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(CITIES, "");
    }

    public static void setCities(Context context, String cities) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CITIES, cities);
        editor.apply();
    }


    public static String getSlides(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(SLIDES, "");
    }

    public static void setSlides(Context context, String slides) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SLIDES, slides);
        editor.apply();
    }

    public static String getFarmersStaticFields(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(FARMERS_STATIC_FIELDS, "");
    }

    public static void setFarmersStaticFields(Context context, String farmersStaticFields) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(FARMERS_STATIC_FIELDS, farmersStaticFields);
        editor.apply();
    }

    /**
     * The farmer fields are independent keys, so switching to another farmer means calling each
     * setter; any key not rewritten keeps the previous farmer's value.
     */
    public static String getFarmerFirstName(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(FARMER_FIRST_NAME, "");
    }

    public static void setFarmerFirstName(Context context, String farmerFirstName) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(FARMER_FIRST_NAME, farmerFirstName);
        editor.apply();
    }

    public static String getFarmerLastName(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(FARMER_LAST_NAME, "");
    }

    public static void setFarmerLastName(Context context, String farmerLastName) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(FARMER_LAST_NAME, farmerLastName);
        editor.apply();
    }

    /**
     * FarmerAvatarUrl defaults to the empty string, whereas the user's own AvatarUrl and
     * AnotherRoleAvatarUrl default to null, so the two kinds of avatar need different absence
     * checks.
     */
    public static String getFarmerAvatarUrl(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(FARMER_AVATAR_URL, "");
    }

    public static void setFarmerAvatarUrl(Context context, String farmerAvatarUrl) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(FARMER_AVATAR_URL, farmerAvatarUrl);
        editor.apply();
    }

    public static String getFarmerAvatarName(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(FARMER_AVATAR_NAME, "");
    }

    public static void setFarmerAvatarName(Context context, String farmerAvatarName) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(FARMER_AVATAR_NAME, farmerAvatarName);
        editor.apply();
    }

    public static String getFarmerPhoneNumber(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(FARMER_PHONE_NUMBER, "");
    }

    public static void setFarmerPhoneNumber(Context context, String farmerPhoneNumber) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(FARMER_PHONE_NUMBER, farmerPhoneNumber);
        editor.apply();
    }

    /**
     * The farmer id is stored as a String, as are FarmId, VisitId and BatchId, so no numeric
     * parsing happens here and an absent id reads as empty.
     */
    public static String getFarmerId(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(FARMER_ID, "");
    }

    public static void setFarmerId(Context context, String farmerId) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(FARMER_ID, farmerId);
        editor.apply();
    }

    public static String getFarmerCode(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(FARMER_CODE, "");
    }

    public static void setFarmerCode(Context context, String farmerCode) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(FARMER_CODE, farmerCode);
        editor.apply();
    }

    /**
     * ExpertCode, FillerCode and FarmerCode are three separate keys; setting one never changes the
     * others.
     */
    public static String getExpertCode(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(EXPERT_CODE, "");
    }

    public static void setExpertCode(Context context, String expertCode) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(EXPERT_CODE, expertCode);
        editor.apply();
    }

    public static String getFillerCode(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(FILLER_CODE, "");
    }

    public static void setFillerCode(Context context, String fillerCode) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(FILLER_CODE, fillerCode);
        editor.apply();
    }

    public static String getFarmName(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(FARM_NAME, "");
    }

    public static void setFarmName(Context context, String farmName) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(FARM_NAME, farmName);
        editor.apply();
    }

    /**
     * Area is a 32-bit float with about seven significant digits, so 1234567.89 stored here reads
     * back as 1234567.875. The 0f default also means that an unset area and a stored area of zero
     * look the same.
     */
    public static float getFarmArea(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getFloat(FARM_AREA, 0f);
    }

    public static void setFarmArea(Context context, float farmArea) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(FARM_AREA, farmArea);
        editor.apply();
    }

    public static String getFarmId(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(FARM_ID, "");
    }

    public static void setFarmId(Context context, String farmId) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(FARM_ID, farmId);
        editor.apply();
    }

    /**
     * FarmerProvince is distinct from Province, which getProvince reads with a null default, and
     * from Provinces, the cached list. This one defaults to empty.
     */
    public static String getFarmerProvince(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(FARMER_PROVINCE, "");
    }

    public static void setFarmerProvince(Context context, String farmerProvince) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(FARMER_PROVINCE, farmerProvince);
        editor.apply();
    }

    /**
     * FarmCity is separate from City, the user's own city key, which defaults to null rather than
     * empty.
     */
    public static String getFarmCity(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(FARM_CITY, "");
    }

    public static void setFarmCity(Context context, String farmerCity) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(FARM_CITY, farmerCity);
        editor.apply();
    }

    /**
     * The method names say Persian name, but the value sits under the plain ProductName key, which
     * is separate from ProductId.
     */
    public static String getProductPersianName(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(PRODUCT_NAME, "");
    }

    public static void setProductPersianName(Context context, String productName) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PRODUCT_NAME, productName);
        editor.apply();
    }

    /**
     * The field polygon is one string whose format is up to the caller. Writing a new polygon does
     * not reset FieldCenter or VoronoiPolygons, so values derived from an earlier polygon stay
     * until they are rewritten too.
     */
    public static String getFieldPolygon(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(FIELD_POLYGON, "");
    }

    public static void setFieldPolygon(Context context, String fieldPolygon) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(FIELD_POLYGON, fieldPolygon);
        editor.apply();
    }

    public static String getFieldCenter(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(FIELD_CENTER, "");
    }

    public static void setFieldCenter(Context context, String fieldCenter) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(FIELD_CENTER, fieldCenter);
        editor.apply();
    }

    public static String getVoronoiPolygons(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(VORONOI_POLYGONS, "");
    }

    public static void setVoronoiPolygons(Context context, String voronoiPolygons) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(VORONOI_POLYGONS, voronoiPolygons);
        editor.apply();
    }

    /**
     * Visit dates are stored as text with no format check, so any comparison or parsing depends on
     * how the caller formatted them.
     */
    public static String getVisitDate(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(VISIT_DATE, "");
    }

    public static void setVisitDate(Context context, String visitDate) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(VISIT_DATE, visitDate);
        editor.apply();
    }

    /**
     * VisitSendDate is a separate key from VisitDate, so setting one leaves the other untouched.
     */
    public static String getVisitSendDate(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(VISIT_SEND_DATE, "");
    }

    public static void setVisitSendDate(Context context, String visitSendDate) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(VISIT_SEND_DATE, visitSendDate);
        editor.apply();
    }

    /**
     * Only a name string is kept here. Clearing or overwriting this key leaves any file it named
     * on storage untouched.
     */
    public static String getChecklistExtraDescriptionVoiceFileName(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(CHECKLIST_EXTRA_DESCRIPTION_VOICE_FILE_NAME, "");
    }

    public static void setChecklistExtraDescriptionVoiceFileName(Context context, String voiceFileName) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CHECKLIST_EXTRA_DESCRIPTION_VOICE_FILE_NAME, voiceFileName);
        editor.apply();
    }

    /**
     * Each voice file name key is separate, so the checklist extra description, NutProgramDetail
     * and basic description names can each be set or cleared alone.
     */
    public static String getNutProgramDetailVoiceFileName(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(NUT_PROGRAM_DETAIL_VOICE_FILE_NAME, "");
    }

    public static void setNutProgramDetailVoiceFileName(Context context, String voiceFileName) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(NUT_PROGRAM_DETAIL_VOICE_FILE_NAME, voiceFileName);
        editor.apply();

    }

    public static String getBasicDescriptionVoiceFileName(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(BASIC_DESCRIPTION_VOICE_FILE_NAME, "");
    }

    public static void setBasicDescriptionVoiceFileName(Context context, String voiceFileName) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(BASIC_DESCRIPTION_VOICE_FILE_NAME, voiceFileName);
        editor.apply();
    }

    /**
     * The description text and its voice file name are separate keys, so one may be set while the
     * other is still empty.
     */
    public static String getChecklistExtraDescriptionText(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(CHECKLIST_EXTRA_DESCRIPTION_TEXT, "");
    }

    public static void setChecklistExtraDescriptionText(Context context, String descriptionText) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CHECKLIST_EXTRA_DESCRIPTION_TEXT, descriptionText);
        editor.apply();
    }

    public static String getChecklist(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(CHECKLIST, "");
    }

    public static void setChecklist(Context context, String checklist) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CHECKLIST, checklist);
        editor.apply();
    }

    public static String getParent(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(PARENT, "");
    }

    public static void setParent(Context context, String parent) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PARENT, parent);
        editor.apply();
    }

    /**
     * Pid is an int defaulting to 0, unlike Identity and H, which default to -1, so 0 is both the
     * unset value and a possible stored number.
     */
    public static int getPid(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getInt(PID, 0);
    }

    public static void setPid(Context context, int pid) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PID, pid);
        editor.apply();
    }

    /**
     * ChecklistPlotList, ChecklistPlot and ChecklistPlotHelper are three independent string keys.
     * None is derived from another here, so callers keep them consistent.
     */
    public static String getChecklistPlotList(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(CHECKLIST_PLOT_LIST, "");
    }

    public static void setChecklistPlotList(Context context, String checklistPlotList) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CHECKLIST_PLOT_LIST, checklistPlotList);
        editor.apply();
    }


    public static String getChecklistPlot(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(CHECKLIST_PLOT, "");
    }

    public static void setChecklistPlot(Context context, String checklistPlot) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CHECKLIST_PLOT, checklistPlot);
        editor.apply();
    }

    public static String getChecklistPlotHelper(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(CHECKLIST_PLOT_HELPER, "");
    }

    public static void setChecklistPlotHelper(Context context, String checklistPlotHelper) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CHECKLIST_PLOT_HELPER, checklistPlotHelper);
        editor.apply();
    }

    public static String getStationList(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(STATION_LIST, "");
    }

    public static void setStationList(Context context, String stationList) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(STATION_LIST, stationList);
        editor.apply();
    }

    public static String getStationListHelper(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(STATION_LIST_HELPER, "");
    }

    public static void setStationListHelper(Context context, String stationListHelper) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(STATION_LIST_HELPER, stationListHelper);
        editor.apply();
    }

    /**
     * PlotNumber reads 0 when unset, so a stored plot number of 0 and no plot number cannot be
     * told apart.
     */
    public static int getPlotNumber(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getInt(PLOT_NUMBER, 0);
    }

    public static void setPlotNumber(Context context, int plotNumber) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PLOT_NUMBER, plotNumber);
        editor.apply();
    }

    /**
     * Reads the int stored under key H, returning -1 when nothing is stored.
     */
    public static int getH(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getInt(H, -1);
    }

    public static void setH(Context context, int h) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(H, h);
        editor.apply();
    }

    /**
     * This flag is kept apart from the StationList string and defaults to true. It keeps reporting
     * empty after setStationList stores a value, until setStationListEmpty(false) is called, so
     * callers keep the two in step.
     */
    public static boolean isStationListEmpty(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getBoolean(IS_STATION_LIST_EMPTY, true);
    }

    public static void setStationListEmpty(Context context, boolean IsStationListEmpty) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IS_STATION_LIST_EMPTY, IsStationListEmpty);
        editor.apply();
    }

    /**
     * Returns -1 when no identity has been stored, so any stored value of 0 or above can be told
     * from the unset case.
     */
    public static int getIdentity(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getInt(IDENTITY, -1);
    }

    public static void setIdentity(Context context, int identity) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(IDENTITY, identity);
        editor.apply();
    }

    /**
     * WhatIdentity has the same -1 default as Identity but is a separate key, so setting one never
     * changes the other.
     */
    public static int getWhatIdentity(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getInt(WHAT_IDENTITY, -1);
    }

    public static void setWhatIdentity(Context context, int whatIdentity) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(WHAT_IDENTITY, whatIdentity);
        editor.apply();
    }


    /**
     * Defaults to false, so an unset payment flag reads as not paid.
     */
    public static boolean isPaid(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getBoolean(IS_PAID, false);
    }

    public static void setPaid(Context context, boolean isPaid) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IS_PAID, isPaid);
        editor.apply();
    }

    /**
     * VisitCode and VisitId are separate string keys, both empty until set.
     */
    public static String getVisitCode(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(VISIT_CODE, "");
    }

    public static void setVisitCode(Context context, String visitCode) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(VISIT_CODE, visitCode);
        editor.apply();
    }

    public static String getVisitId(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(VISIT_ID, "");
    }

    public static void setVisitId(Context context, String visitId) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(VISIT_ID, visitId);
        editor.apply();
    }

    public static String getBatchId(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(BATCH_ID, "");
    }

    public static void setBatchId(Context context, String batchId) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(BATCH_ID, batchId);
        editor.apply();
    }

    /**
     * QuestionnaireCode is distinct from the Questionnaire key, which holds its own string.
     */
    public static String getQuestionnaireCode(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(QUESTIONNAIRE_CODE, "");
    }

    public static void setQuestionnaireCode(Context context, String code) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(QUESTIONNAIRE_CODE, code);
        editor.apply();
    }


    /**
     * FilesFolder holds a path string; an empty result means none was stored, and no folder is
     * created or checked here.
     */
    public static String getFilesFolder(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(FILES_FOLDER, "");
    }

    public static void setFilesFolder(Context context, String filesFolder) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(FILES_FOLDER, filesFolder);
        editor.apply();
    }


    /**
     * ProductId is a String here, while the dynamic version methods take the product code as their
     * own argument and never read this key.
     */
    public static String getProductId(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(PRODUCT_ID, "");
    }

    public static void setProductId(Context context, String productId) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PRODUCT_ID, productId);
        editor.apply();
    }

    /**
     * WhatChecklist is a String key, unlike WhatIdentity, which is an int.
     */
    public static String getWhatChecklist(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(WHAT_CHECKLIST, "");
    }

    public static void setWhatChecklist(Context context, String whatChecklist) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(WHAT_CHECKLIST, whatChecklist);
        editor.apply();
    }


    public static String getLatitude(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(LATITUDE, "");
    }

    public static void setLatitude(Context context, String latitude) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(LATITUDE, latitude);
        editor.apply();
    }

    public static String getLongitude(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(LONGITUDE, "");
    }

    public static void setLongitude(Context context, String longitude) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(LONGITUDE, longitude);
        editor.apply();
    }

    /**
     * GeoZone and ZoneLetter are separate string keys, and neither is the user's Zone key, so
     * writing one does not update the others.
     */
    public static String getGeoZone(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(GEO_ZONE, "");
    }

    public static void setGeoZone(Context context, String geoZone) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(GEO_ZONE, geoZone);
        editor.apply();
    }

    public static String getZoneLetter(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(ZONE_LETTER, "");
    }

    public static void setZoneLetter(Context context, String zoneLetter) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ZONE_LETTER, zoneLetter);
        editor.apply();
    }

    /**
     * All boundary points share one string under one key, so adding a point means reading,
     * changing and writing back the whole value.
     */
    public static String getBoundaryGeoPoints(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(BOUNDARY_GEO_POINTS, "");
    }

    public static void setBoundaryGeoPoints(Context context, String boundaryGeoPoints) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(BOUNDARY_GEO_POINTS, boundaryGeoPoints);
        editor.apply();
    }

    public static int getRecordFor(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getInt(RECORD_FOR, -1);
    }

    public static void setRecordFor(Context context, int recordFor) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(RECORD_FOR, recordFor);
        editor.apply();
    }

    /**
     * Images for every station share one string, and any per-station structure is encoded and
     * decoded by the caller.
     */
    public static String getStationImages(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(STATION_IMAGES, "");
    }

    public static void setStationImages(Context context, String stationImages) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(STATION_IMAGES, stationImages);
        editor.apply();
    }

    public static String getStationVoices(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(STATION_VOICES, "");
    }

    public static void setStationVoices(Context context, String stationVoices) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(STATION_VOICES, stationVoices);
        editor.apply();
    }

    public static String getNutProgramBase(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(NUT_PROGRAM_BASE, "");
    }

    public static void setNutProgramBase(Context context, String nutProgramBase) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(NUT_PROGRAM_BASE, nutProgramBase);
        editor.apply();
    }

    //Questionnaire
    public static String getQuestionnaire(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        // Questionnaire, QuestionnairePlot and QuestionnairePlotList parallel the checklist keys
        // but are stored apart, so checklist writes never touch them.
        return preferences.getString(QUESTIONNAIRE, "");
    }

    public static void setQuestionnaire(Context context, String questionnaire) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(QUESTIONNAIRE, questionnaire);
        editor.apply();
    }

    public static String getQuestionnairePlotList(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(QUESTIONNAIRE_PLOT_LIST, "");
    }

    public static void setQuestionnairePlotList(Context context, String questionnairePlotList) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(QUESTIONNAIRE_PLOT_LIST, questionnairePlotList);
        editor.apply();
    }


    public static String getQuestionnairePlot(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(QUESTIONNAIRE_PLOT, "");
    }

    public static void setQuestionnairePlot(Context context, String questionnairePlot) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(QUESTIONNAIRE_PLOT, questionnairePlot);
        editor.apply();
    }

    public static String getTemporarySave(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(TEMPORARY_SAVE, "");
    }

    public static void setTemporarySave(Context context, String temporarySave) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(TEMPORARY_SAVE, temporarySave);
        editor.apply();
    }

    public static String getGeneratedFactors(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(GENERATED_FACTORS, "");
    }

    public static void setGeneratedFactors(Context context, String generatedFactors) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(GENERATED_FACTORS, generatedFactors);
        editor.apply();
    }

    //User avatar
    public static String getAvatarUrl(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        // Unlike most string getters here, this one returns null when no avatar URL is stored, so
        // callers must guard against null before using it.
        return preferences.getString(AVATAR_URL, null);
    }

    public static void setAvatarUrl(Context context, String avatarUrl) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(AVATAR_URL, avatarUrl);
        editor.apply();
    }

    //User avatar with other role
    public static String getAnotherRoleAvatarUrl(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        // Also null when unset, matching AvatarUrl rather than the empty-string default of the
        // farmer avatar.
        return preferences.getString(ANOTHER_ROLE_AVATAR_URL, null);
    }

    public static void setAnotherRoleAvatarUrl(Context context, String anotherRoleAvatarUrl) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ANOTHER_ROLE_AVATAR_URL, anotherRoleAvatarUrl);
        editor.apply();
    }


    //User code with other role
    public static String getAnotherRoleCode(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        // The other role's code defaults to the empty string even though the other role's avatar
        // URL defaults to null, so the two need different absence checks.
        return preferences.getString(ANOTHER_ROLE_CODE, "");
    }

    public static void setAnotherRoleCode(Context context, String anotherRoleCode) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ANOTHER_ROLE_CODE, anotherRoleCode);
        editor.apply();
    }

    //Product version
    public static int getProductVersion(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        // Product, province and city versions read 0 until set, so on a fresh install or after a
        // clear any version number of 1 or more compares greater than the unset value.
        return preferences.getInt(PRODUCT_VERSION, 0);
    }

    public static void setProductVersion(Context context, int productVersion) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PRODUCT_VERSION, productVersion);
        editor.apply();
    }

    /**
     * ProvinceVersion and CityVersion share the 0 default with ProductVersion, and all three are
     * unrelated to the per-product keys built from C and Q.
     */
    public static int getProvinceVersion(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getInt(PROVINCE_VERSION, 0);
    }

    public static void setProvinceVersion(Context context, int provinceVersion) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PROVINCE_VERSION, provinceVersion);
        editor.apply();
    }

    public static int getCityVersion(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getInt(CITY_VERSION, 0);
    }

    public static void setCityVersion(Context context, int cityVersion) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CITY_VERSION, cityVersion);
        editor.apply();
    }

    /**
     * The key is the C prefix followed by the product code, so code 12 reads key C12 and each
     * product keeps its own version, which is 0 until set. A null code concatenates to Cnull, a
     * single shared key.
     */
    public static int getChecklistDynamicVersion(Context context, String productCode) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getInt(C + productCode, 0);
    }

    /**
     * Writes to the same composed key as the getter, so the code passed here must match the one
     * later read exactly; 12 and 012 are different keys.
     */
    public static void setChecklistDynamicVersion(Context context, String productCode, int version) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(C + productCode, version);
        editor.apply();
    }

    /**
     * Same scheme with the Q prefix: product 12 uses key Q12, kept apart from the checklist
     * version at C12 so the two can change independently.
     */
    public static int getQuestionnairesDynamicVersion(Context context, String productCode) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getInt(Q + productCode, 0);
    }

    public static void setQuestionnairesDynamicVersion(Context context, String productCode, int version) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(Q + productCode, version);
        editor.apply();
    }


    public static String getFertilizers(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(FERTILIZERS, "");
    }

    public static void setFertilizers(Context context, String fertilizers) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(FERTILIZERS, fertilizers);
        editor.apply();
    }

    /**
     * Fertilizers and the filter fields are stored separately, so changing the fertilizer list
     * does not reset the saved filters.
     */
    public static String getFilterFields(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(FILTER_FIELDS, "");
    }

    public static void setFilterFields(Context context, String filterFields) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(FILTER_FIELDS, filterFields);
        editor.apply();
    }

    public static String getUserId(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        // Returns null, not empty, when no user id is stored, so a null check separates no stored
        // id from any stored string, even an empty one.
        return preferences.getString(USER_ID, null);
    }

    /**
     * A null value removes the key, so setUserId(null) makes getUserId return null again. For keys
     * with an empty default, such as FarmerId, a null write makes the getter return the empty
     * string instead.
     */
    public static void setUserId(Context context, String userId) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USER_ID, userId);
        editor.apply();
    }
    public static String getProvince(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(PROVINCE, null);
    }

    public static void setProvince(Context context, String province) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PROVINCE, province);
        editor.apply();
    }

    public static String getCity(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(CITY, null);
    }

    public static void setCity(Context context, String city) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CITY, city);
        editor.apply();
    }

    public static String getZone(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(ZONE, null);
    }

    public static void setZone(Context context, String zone) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ZONE, zone);
        editor.apply();
    }
    /**
     * Role defaults to null, so a caller can tell no stored role from any role string.
     */
    public static String getRole(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(ROLE, null);
    }

    public static void setRole(Context context, String role) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ROLE, role);
        editor.apply();
    }
    public static String getBirthDate(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(BIRTH_DATE, null);
    }

    public static void setBirthDate(Context context, String birthDate) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(BIRTH_DATE, birthDate);
        editor.apply();
    }

    /**
     * Defaults to false, so the flag reads true only after setSavePlotClicked(true), and stays
     * true until false is stored or the file is cleared.
     */
    public static boolean isSavePlotClicked(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getBoolean(SAVE_PLOT_CLICKED, false);
    }

    public static void setSavePlotClicked(Context context, boolean savePlotClicked) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SAVE_PLOT_CLICKED, savePlotClicked);
        editor.apply();
    }

    public static String getExperts(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(EXPERTS, "");
    }

    public static void setExperts(Context context, String Experts) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(EXPERTS, Experts);
        editor.apply();
    }

    public static String getAgroIranFarmers(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(AGRO_IRAN_FARMERS, "");
    }

    public static void setAgroIranFarmers(Context context, String farmers) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(AGRO_IRAN_FARMERS, farmers);
        editor.apply();
    }
    /**
     * The visit missions are one string under one key, and a new value replaces the previous list
     * whole.
     */
    public static String getVisitMissions(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(VISIT_MISSIONS, "");
    }

    public static void setVisitMissions(Context context, String visitMissions) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(VISIT_MISSIONS, visitMissions);
        editor.apply();
    }
    /**
     * ExpertUserName is separate from ExpertCode, so each is set on its own.
     */
    public static String getExpertUserName(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(EXPERT_USER_NAME, "");
    }

    public static void setExpertUserName(Context context, String ExpertUserName) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(EXPERT_USER_NAME, ExpertUserName);
        editor.apply();
    }

    /**
     * FarmerFormData is one string separate from the individual farmer keys above, so writing it
     * does not update FarmerFirstName or the others.
     */
    public static String getFarmerFormData(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(FARMER_FORM_DATA, "");
    }

    public static void setFarmerFormData(Context context, String farmerFormData) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(FARMER_FORM_DATA, farmerFormData);
        editor.apply();
    }

    /**
     * OfflineVisit and OnlineMode are independent booleans, both false by default, so nothing here
     * stops both reading false, or both true, at once.
     */
    public static boolean isOfflineVisit(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getBoolean(OFFLINE_VISIT, false);
    }

    public static void setOfflineVisit(Context context, boolean isOfflineVisit) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(OFFLINE_VISIT, isOfflineVisit);
        editor.apply();
    }
}
