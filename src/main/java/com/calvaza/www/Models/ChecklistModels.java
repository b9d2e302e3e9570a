/*
 * Describes one checklist question as Gson reads it from JSON: its wording, type code, stage,
 * options list, required and conditional flags, the user's answer, any voice file name, images and
 * unit, plus species names. Every member is a plain getter or setter that only reads or writes its
 * field, so all logic about questions lives in callers. The int constants name eleven type codes
 * that callers can compare against getType.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ChecklistModels {

    /**
     * Codes run 0 through 10 with no gaps or repeats; a new code needs an unused value, and 0 is
     * also what an int field holds when its JSON key is absent.
     */
    public static final int EDITTEXT_TEXT_TYPE = 0;
    public static final int EDITTEXT_NUMBER_TYPE = 1;
    public static final int DATE_PICKER_TYPE = 2;
    public static final int RADIO_BUTTON = 3;
    public static final int RADIO_BUTTON_SPINNER = 4;
    public static final int MULTI_SELECTION = 5;
    public static final int MULTI_SELECTION_SPINNER = 6;
    public static final int HECTARE_METER = 7;
    public static final int KILO_TONE = 8;
    public static final int EXTRA_QUESTION = 9;
    public static final int VOICE_AND_TEXT = 10;
    /**
     * The class has only the implicit no-argument constructor, so Gson builds it that way and runs
     * the null initializers below; any key missing from the JSON keeps its Java default.
     */
    @SerializedName("voiceFileName")
    @Expose
    private String voiceFileName;
    @SerializedName("conditionDesc")
    @Expose
    private String conditionDesc;
    /**
     * Primitive fields such as index, type, stage and is read as 0 when their key is absent, and
     * the boolean flags read as false, so a missing required key means not required.
     */
    @SerializedName("index")
    @Expose
    private int index;
    @SerializedName("typeDesc")
    @Expose
    private String typeDesc;
    @SerializedName("questionCode")
    @Expose
    private String questionCode;
    @SerializedName("required")
    @Expose
    private boolean required;
    @SerializedName("positionDesc")
    @Expose
    private String positionDesc;
    @SerializedName("answer")
    @Expose
    private String answer;
    @SerializedName("helptext")
    @Expose
    private String helptext;
    /**
     * The key is lowercase uuid while the accessors are getUUID and setUUID; Gson works on the
     * field, so the accessor names do not affect the JSON.
     */
    @SerializedName("uuid")
    @Expose
    private String uuid;
    @SerializedName("conditional")
    @Expose
    private boolean conditional;
    @SerializedName("preconditional")
    @Expose
    private boolean preconditional;
    /**
     * Stays null, not empty, when the JSON has no list key, so check before reading options.
     */
    @SerializedName("list")
    @Expose
    private List<String> list = null;
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("stage")
    @Expose
    private int stage;
    @SerializedName("is")
    @Expose
    private int is;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("tag")
    @Expose
    private String tag;
    @SerializedName("base64")
    @Expose
    private ArrayList<String> base64 = null;
    /**
     * The JSON key is imagesSources, with an s after images, and must match the sender exactly; a
     * different spelling leaves this field null with no error.
     */
    @SerializedName("imagesSources")
    @Expose
    private ArrayList<String> imagesSources = null;
    /**
     * Holds one unit string for this question, separate from the Integer-keyed units map that
     * ChecklistAnswerSetterFeed carries.
     */
    @SerializedName("unit")
    @Expose
    private String unit;
    @SerializedName("scientificName")
    @Expose
    private String scientificName;
    @SerializedName("persianName")
    @Expose
    private String persianName;

    public String getHelptext() {
        return helptext;
    }

    public void setHelptext(String helptext) {
        this.helptext = helptext;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getIs() {
        return is;
    }

    public void setIs(int is) {
        this.is = is;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    /**
     * Boolean accessors use a get prefix rather than is; that matters only to code calling them by
     * name, since Gson reads fields directly.
     */
    public boolean getPreconditional() {
        return preconditional;
    }

    public void setPreconditional(boolean preconditional) {
        this.preconditional = preconditional;
    }

    public boolean getConditional() {
        return conditional;
    }

    public void setConditional(boolean conditional) {
        this.conditional = conditional;
    }

    public boolean getRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPositionDesc() {
        return positionDesc;
    }

    public void setPositionDesc(String positionDesc) {
        this.positionDesc = positionDesc;
    }

    public String getConditionDesc() {
        return conditionDesc;
    }

    public void setConditionDesc(String conditionDesc) {
        this.conditionDesc = conditionDesc;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public ArrayList<String> getBase64() {
        return base64;
    }

    public void setBase64(ArrayList<String> base64) {
        this.base64 = base64;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getVoiceFileName() {
        return voiceFileName;
    }

    public void setVoiceFileName(String voiceFileName) {
        this.voiceFileName = voiceFileName;
    }

    public String getUUID() {
        return uuid;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    public String getQuestionCode() {
        return questionCode;
    }

    public void setQuestionCode(String questionCode) {
        this.questionCode = questionCode;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getScientificName() {
        return scientificName;
    }

    public void setScientificName(String scientificName) {
        this.scientificName = scientificName;
    }

    public String getPersianName() {
        return persianName;
    }

    public void setPersianName(String persianName) {
        this.persianName = persianName;
    }

    public ArrayList<String> getImagesSources() {
        return imagesSources;
    }

    public void setImagesSources(ArrayList<String> imagesSources) {
        this.imagesSources = imagesSources;
    }
}
