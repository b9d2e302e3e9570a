/*
 * Carries one questionnaire question and its answer as a Gson-mapped bean, with each instance
 * field bound to a JSON key by @SerializedName. Plain getters and setters read and write the
 * fields with no checks, defaults or copying. Eleven static int codes, 0 through 10, sit beside
 * the int type field. Because they are static, Gson does not serialize them. Boxed Boolean flags
 * stay null for keys absent from the JSON, while the int fields fall back to 0.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuestionnaireModels {
    @Expose
    @SerializedName("is")
    private int is;
    @Expose
    @SerializedName("questionCode")
    private String questionCode;

    @Expose
    @SerializedName("text")
    private String text;
    @Expose
    @SerializedName("helptext")
    private String helptext;
    @Expose
    @SerializedName("type")
    private int type;
    /**
     * Each code is a distinct value, so a type read from JSON can be compared with these constants
     * by ==.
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

    @Expose
    @SerializedName("list")
    private List<String> list;

    /**
     * A boxed Boolean rather than a primitive: it is null when the key is missing, so unboxing the
     * getter's result, as in an if test, throws NullPointerException.
     */
    @Expose
    @SerializedName("preconditional")
    private Boolean preconditional;

    @Expose
    @SerializedName("conditional")
    private Boolean conditional;

    @Expose
    @SerializedName("required")
    private Boolean required;

    /**
     * A primitive int, so an absent key leaves 0 and cannot be told apart from an explicit 0.
     */
    @Expose
    @SerializedName("index")
    private int index;

    @Expose
    @SerializedName("answer")
    private String answer;

    @Expose
    @SerializedName("voiceFileName")
    private String voiceFileName;


    @Expose
    @SerializedName("uuid")
    private String uuid;

    @Expose
    @SerializedName("unit")
    private String unit;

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

    public String getHelptext() {
        return helptext;
    }

    public void setHelptext(String helptext) {
        this.helptext = helptext;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object; null if the
     * JSON had no list.
     */
    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public Boolean getPreconditional() {
        return preconditional;
    }

    public void setPreconditional(Boolean preconditional) {
        this.preconditional = preconditional;
    }

    public Boolean getConditional() {
        return conditional;
    }

    public void setConditional(Boolean conditional) {
        this.conditional = conditional;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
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

    /**
     * The accessor is spelled UUID, but Gson binds by field, so the JSON key stays uuid.
     */
    public String getUUID() {
        return uuid;
    }

    public void setUUID(String UUID) {
        this.uuid = UUID;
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
}
