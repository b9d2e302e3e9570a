/*
 * Converts model objects, lists and maps to JSON strings and back through one shared Gson
 * instance. The methods come in pairs: stringToX parses with gson.fromJson and xToString
 * serializes with gson.toJson, so both halves of a pair use the same Gson settings. Plain classes
 * are parsed by their class literal. Generic collections need a TypeToken, because a literal such
 * as List.class loses its element type and Gson would then fill the list with maps instead of
 * model objects. Malformed JSON makes fromJson throw JsonSyntaxException.
 */
package com.calvaza.www.Utils;

import com.calvaza.www.Models.AgroiranFarmers;
import com.calvaza.www.Models.AgroplanCookie;
import com.calvaza.www.Models.Checklist;
import com.calvaza.www.Models.ChecklistData;
import com.calvaza.www.Models.Cities;
import com.calvaza.www.Models.Experts;
import com.calvaza.www.Models.FarmersStaticFields;
import com.calvaza.www.Models.FertilizerFilterFields;
import com.calvaza.www.Models.Fertilizers;
import com.calvaza.www.Models.GeneratedFactor;
import com.calvaza.www.Models.LabRequest;
import com.calvaza.www.Models.Products;
import com.calvaza.www.Models.Provinces;
import com.calvaza.www.Models.Questionnaire;
import com.calvaza.www.Models.QuestionnaireData;
import com.calvaza.www.Models.Slides;
import com.calvaza.www.Models.Visit;
import com.calvaza.www.Models.VisitMissions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class ToStringAndStringTo {
    /**
     * Default Gson settings apply: fields are matched by name, null fields are left out of the
     * output, and HTML characters such as < are written as Unicode escapes.
     */
    private static final Gson gson = new Gson();
    /**
     * Each generic parse assigns this immediately before the fromJson call that reads it; nothing
     * else uses the value.
     */
    private static Type type;

    /**
     * Expects a JSON object with string values; Gson's string adapter also reads numbers and
     * booleans as text, so {"a":1} maps "a" to "1". A nested object or array as a value makes
     * parsing throw.
     */
    public static HashMap<String, String> stringToHashMap(String jsonString) {
        type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        return gson.fromJson(jsonString, type);
    }

    /**
     * A null map becomes the text null, which stringToHashMap turns back into null.
     */
    public static String hashMapToString(HashMap<String, String> hashMap) {
        return gson.toJson(hashMap);
    }

    /**
     * A null input string returns null rather than throwing, as Gson does for any null string; the
     * same holds for every stringTo method here.
     */
    public static Products stringToProducts(String jsonString) {
        return gson.fromJson(jsonString, Products.class);
    }

    public static String productsToString(Products products) {
        return gson.toJson(products);
    }

    public static Provinces stringToProvinces(String jsonString) {
        return gson.fromJson(jsonString, Provinces.class);
    }

    public static String provincesToString(Provinces provinces) {
        return gson.toJson(provinces);
    }

    public static Cities stringToCities(String jsonString) {
        return gson.fromJson(jsonString, Cities.class);
    }

    public static String citiesToString(Cities cities) {
        return gson.toJson(cities);
    }

    public static Slides stringToSlides(String jsonString) {
        return gson.fromJson(jsonString, Slides.class);
    }

    public static String slidesToString(Slides slides) {
        return gson.toJson(slides);
    }

    public static FarmersStaticFields stringToFarmersStaticFields(String jsonString) {
        return gson.fromJson(jsonString, FarmersStaticFields.class);
    }

    public static String farmersStaticFieldsToString(FarmersStaticFields farmersStaticFields) {
        return gson.toJson(farmersStaticFields);
    }

    public static ChecklistData stringToChecklistData(String jsonString) {
        return gson.fromJson(jsonString, ChecklistData.class);
    }

    public static String checklistDataToString(ChecklistData checklistData) {
        return gson.toJson(checklistData);
    }

    public static QuestionnaireData stringToQuestionnaireData(String jsonString) {
        return gson.fromJson(jsonString, QuestionnaireData.class);
    }

    public static String questionnaireDataToString(QuestionnaireData questionnaireData) {
        return gson.toJson(questionnaireData);
    }

    public static List<String> stringToListOfStrings(String jsonString) {
        type = new TypeToken<List<String>>() {
        }.getType();
        return gson.fromJson(jsonString, type);
    }

    public static String listOfStringsToString(List<String> stringList) {
        return gson.toJson(stringList);
    }

    public static Checklist.Plot stringToPlot(String jsonString) {
        return gson.fromJson(jsonString, Checklist.Plot.class);
    }

    public static String plotToString(Checklist.Plot plot) {
        return gson.toJson(plot);
    }

    /**
     * A JSON array parses into Stations objects; "[]" yields an empty list while the text null
     * yields null, so callers must handle both.
     */
    public static List<Checklist.Plot.Stations> stringToListOfStations(String jsonString) {
        type = new TypeToken<List<Checklist.Plot.Stations>>() {
        }.getType();
        return gson.fromJson(jsonString, type);
    }

    public static String listOfStationsToString(List<Checklist.Plot.Stations> stationsList) {
        return gson.toJson(stationsList);
    }

    /**
     * Checklist.Plot and Questionnaire.Plot are distinct types with the same simple name, so the
     * TypeToken must name the enclosing class.
     */
    public static List<Checklist.Plot> stringToListOfChecklistPlots(String jsonString) {
        type = new TypeToken<List<Checklist.Plot>>() {
        }.getType();
        return gson.fromJson(jsonString, type);
    }

    public static String listOfChecklistPlotsToString(List<Checklist.Plot> plotList) {
        return gson.toJson(plotList);
    }

    public static Checklist stringToChecklist(String jsonString) {
        return gson.fromJson(jsonString, Checklist.class);
    }

    public static String checklistToString(Checklist checklist) {
        return gson.toJson(checklist);
    }

    public static Questionnaire stringToQuestionnaire(String jsonString) {
        return gson.fromJson(jsonString, Questionnaire.class);
    }

    public static String questionnaireToString(Questionnaire questionnaire) {
        return gson.toJson(questionnaire);
    }

    /**
     * Gson ignores JSON fields that the target class lacks and leaves missing ones at their
     * defaults, so using the Checklist variant here would fail silently instead of throwing.
     */
    public static List<Questionnaire.Plot> stringToListOfQuestionnairePlots(String jsonString) {
        type = new TypeToken<List<Questionnaire.Plot>>() {
        }.getType();
        return gson.fromJson(jsonString, type);
    }

    public static String listOfQuestionnairePlotsToString(List<Questionnaire.Plot> plotList) {
        return gson.toJson(plotList);
    }

    /**
     * Each array element is mapped onto a Visit; fields absent from an element stay at Java
     * defaults such as null or 0.
     */
    public static List<Visit> stringToListOfVisitDirector(String jsonString) {
        type = new TypeToken<List<Visit>>() {
        }.getType();
        return gson.fromJson(jsonString, type);
    }

    public static String listOfVisitDirectorToString(List<Visit> visitList) {
        return gson.toJson(visitList);
    }

    public static List<GeneratedFactor> stringToGeneratedFactors(String jsonString) {
        type = new TypeToken<List<GeneratedFactor>>() {
        }.getType();
        return gson.fromJson(jsonString, type);
    }

    public static String generatedFactorsToString(List<GeneratedFactor> generatedFactorsList) {
        return gson.toJson(generatedFactorsList);
    }

    public static Fertilizers stringToFertilizers(String jsonString) {
        return gson.fromJson(jsonString, Fertilizers.class);
    }

    public static String fertilizersToString(Fertilizers fertilizers) {
        return gson.toJson(fertilizers);
    }

    public static FertilizerFilterFields stringToFilterFields(String jsonString) {
        return gson.fromJson(jsonString, FertilizerFilterFields.class);
    }

    public static String filterFieldsToString(FertilizerFilterFields filterFields) {
        return gson.toJson(filterFields);
    }

    public static AgroplanCookie.UserData stringToUserData(String jsonString) {
        return gson.fromJson(jsonString, AgroplanCookie.UserData.class);
    }

    public static String userDataToString(AgroplanCookie.UserData userData) {
        return gson.toJson(userData);
    }

    public static Experts stringToExperts(String jsonString) {
        return gson.fromJson(jsonString, Experts.class);
    }

    public static String expertsToString(Experts experts) {
        return gson.toJson(experts);
    }

    public static AgroiranFarmers stringToAgroiranFarmers(String jsonString) {
        return gson.fromJson(jsonString, AgroiranFarmers.class);
    }

    public static String agroiranFarmersToString(AgroiranFarmers agroiranFarmers) {
        return gson.toJson(agroiranFarmers);
    }

    public static VisitMissions stringToVisitMissions(String jsonString) {
        return gson.fromJson(jsonString, VisitMissions.class);
    }

    public static String visitMissionsToString(VisitMissions visitMissions) {
        return gson.toJson(visitMissions);
    }

    /**
     * A polygon is a list of points, each a list of doubles: "[[1.0,2.0],[3.0,4.0]]" gives two
     * inner lists of two values. The inner length is not checked, so a point with one or three
     * values is accepted as is.
     */
    public static List<List<Double>> stringToPolygon(String jsonString) {
        type = new TypeToken<List<List<Double>>>() {
        }.getType();
        return gson.fromJson(jsonString, type);
    }

    /**
     * Doubles are written as Gson formats them, so a value of 2 appears as 2.0 in the text.
     */
    public static String polygonToString(List<List<Double>> polygon) {
        return gson.toJson(polygon);
    }

    /**
     * "[1.5,2.5]" parses to a two-element list; an integral JSON number such as 3 becomes 3.0
     * because the element type is Double.
     */
    public static List<Double> stringToCenterCoordinates(String jsonString) {
        type = new TypeToken<List<Double>>() {
        }.getType();
        return gson.fromJson(jsonString, type);
    }

    public static String centerCoordinatesToString(List<Double> centerCoordinates) {
        return gson.toJson(centerCoordinates);
    }

    public static LabRequest stringToLabRequest(String jsonString) {
        return gson.fromJson(jsonString, LabRequest.class);
    }

    /**
     * Serialization is reflective, so it includes inherited fields and skips transient and static
     * ones.
     */
    public static String labRequestToString(LabRequest labRequest) {
        return gson.toJson(labRequest);
    }

}
