/*
 * Models a filled questionnaire as JSON: identifying codes, a source, an area, a pid and a nested
 * Data payload. Data splits answers into farm, zone and lab test question lists, per-plot question
 * lists held in Plot, fertilizer stock rows held in Inventory, and lists of image, voice and file
 * names. Every type only maps JSON keys to fields through getters and setters; none validates or
 * links the values, so keeping codes and nested lists consistent is left to callers.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Questionnaire {
    @SerializedName("questionnaireCode")
    @Expose
    private String questionnaireCode;
    /**
     * Three independent codes; nothing here requires the filler to match the farmer or the expert.
     */
    @SerializedName("expertCode")
    @Expose
    private String expertCode;
    @SerializedName("farmerCode")
    @Expose
    private String farmerCode;
    @SerializedName("fillerCode")
    @Expose
    private String fillerCode;
    @SerializedName("source")
    @Expose
    private String source;
    /**
     * A primitive double, so a missing key reads as 0.0; no unit is stated here.
     */
    @SerializedName("area")
    @Expose
    private double area;
    /**
     * Also primitive, reading as 0 when the key is absent.
     */
    @SerializedName("pid")
    @Expose
    private int pid;
    /**
     * Null until set or parsed, so callers must check it before reading any nested list.
     */
    @SerializedName("data")
    @Expose
    private Data data;

    public String getQuestionnaireCode() {
        return questionnaireCode;
    }

    public void setQuestionnaireCode(String questionnaireCode) {
        this.questionnaireCode = questionnaireCode;
    }

    public String getExpertCode() {
        return expertCode;
    }

    public void setExpertCode(String expertCode) {
        this.expertCode = expertCode;
    }

    public String getFarmerCode() {
        return farmerCode;
    }

    public void setFarmerCode(String farmerCode) {
        this.farmerCode = farmerCode;
    }

    public String getFillerCode() {
        return fillerCode;
    }

    public void setFillerCode(String fillerCode) {
        this.fillerCode = fillerCode;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public double getArea() {
        return area;
    }

    public void setArea(double area) {
        this.area = area;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Groups the questions answered for a single plot; Data holds a list of these, so plot answers
     * stay separate per plot instead of in one flat list.
     */
    public static class Plot {

        @SerializedName("plotQuestions")
        @Expose
        private List<QuestionnaireModels> plotQuestions;

        public List<QuestionnaireModels> getPlotQuestions() {
            return plotQuestions;
        }

        public void setPlotQuestions(List<QuestionnaireModels> plotQuestions) {
            this.plotQuestions = plotQuestions;
        }

    }

    /**
     * Holds the questionnaire body: question answers are lists of QuestionnaireModels, while
     * images, fertilizers, voices and test files are lists of strings, and each list is null when
     * its key is missing.
     */
    public static class Data {

        //farm questions
        @SerializedName("farmQuestions")
        @Expose
        private List<QuestionnaireModels> farmQuestions;

        //zone questions
        @SerializedName("zoneQuestions")
        @Expose
        private List<QuestionnaireModels> zoneQuestions;

        @SerializedName("farmOrchardImages")
        @Expose
        private List<String> farmOrchardImages;

        /**
         * Plain names as strings, kept apart from the structured inventory rows below.
         */
        @SerializedName("fertilizers")
        @Expose
        private List<String> fertilizers;

        /**
         * The same key, inventory, names this list here and the amount string inside each
         * Inventory row.
         */
        @SerializedName("inventory")
        @Expose
        private List<Inventory> inventory;

        /**
         * Soil, water and leaf test answers sit in these three lists, while files for the same
         * tests go in soilTestFiles, waterTestFiles and leafTestFiles; the two sides are not
         * linked by index or id.
         */
        @SerializedName("soilTest")
        @Expose
        private List<QuestionnaireModels> soilTest;

        @SerializedName("waterTest")
        @Expose
        private List<QuestionnaireModels> waterTest;

        @SerializedName("leafTest")
        @Expose
        private List<QuestionnaireModels> leafTest;

        /**
         * Each Plot carries its own plotQuestions list, so two plots give two entries here.
         */
        @SerializedName("plots")
        @Expose
        private List<Plot> plots;

        /**
         * Stored as plain strings; nothing here records or plays them.
         */
        @SerializedName("moreDescriptionsVoices")
        @Expose
        private List<String> moreDescriptionsVoices;

        @SerializedName("soilTestFiles")
        @Expose
        private List<String> soilTestFiles;

        @SerializedName("waterTestFiles")
        @Expose
        private List<String> waterTestFiles;

        @SerializedName("leafTestFiles")
        @Expose
        private List<String> leafTestFiles;

        public List<QuestionnaireModels> getFarmQuestions() {
            return farmQuestions;
        }

        public void setFarmQuestions(List<QuestionnaireModels> farmQuestions) {
            this.farmQuestions = farmQuestions;
        }

        public List<QuestionnaireModels> getZoneQuestions() {
            return zoneQuestions;
        }

        public void setZoneQuestions(List<QuestionnaireModels> zoneQuestions) {
            this.zoneQuestions = zoneQuestions;
        }

        public List<String> getFarmOrchardImages() {
            return farmOrchardImages;
        }

        public void setFarmOrchardImages(List<String> farmOrchardImages) {
            this.farmOrchardImages = farmOrchardImages;
        }

        public List<String> getFertilizers() {
            return fertilizers;
        }

        public void setFertilizers(List<String> fertilizers) {
            this.fertilizers = fertilizers;
        }

        public List<Inventory> getInventory() {
            return inventory;
        }

        public void setInventory(List<Inventory> inventory) {
            this.inventory = inventory;
        }

        public List<QuestionnaireModels> getSoilTest() {
            return soilTest;
        }

        public void setSoilTest(List<QuestionnaireModels> soilTest) {
            this.soilTest = soilTest;
        }

        public List<QuestionnaireModels> getWaterTest() {
            return waterTest;
        }

        public void setWaterTest(List<QuestionnaireModels> waterTest) {
            this.waterTest = waterTest;
        }

        public List<QuestionnaireModels> getLeafTest() {
            return leafTest;
        }

        public void setLeafTest(List<QuestionnaireModels> leafTest) {
            this.leafTest = leafTest;
        }

        public List<Plot> getPlots() {
            return plots;
        }

        public void setPlots(List<Plot> plots) {
            this.plots = plots;
        }

        public List<String> getMoreDescriptionsVoices() {
            return moreDescriptionsVoices;
        }

        public void setMoreDescriptionsVoices(List<String> moreDescriptionsVoices) {
            this.moreDescriptionsVoices = moreDescriptionsVoices;
        }

        public List<String> getSoilTestFiles() {
            return soilTestFiles;
        }

        public void setSoilTestFiles(List<String> soilTestFiles) {
            this.soilTestFiles = soilTestFiles;
        }

        public List<String> getWaterTestFiles() {
            return waterTestFiles;
        }

        public void setWaterTestFiles(List<String> waterTestFiles) {
            this.waterTestFiles = waterTestFiles;
        }

        public List<String> getLeafTestFiles() {
            return leafTestFiles;
        }

        public void setLeafTestFiles(List<String> leafTestFiles) {
            this.leafTestFiles = leafTestFiles;
        }
    }

    /**
     * One fertilizer stock row: type, name, amount on hand and the names of two images, one of the
     * pack and one of its table of elements.
     */
    public static class Inventory {
        @SerializedName("fertilizerType")
        @Expose
        private String fertilizerType;

        @SerializedName("fertilizerName")
        @Expose
        private String fertilizerName;

        /**
         * The stock amount is free text, not a number, so a value such as "20 kg" passes through
         * unchanged.
         */
        @SerializedName("inventory")
        @Expose
        private String inventory;

        /**
         * This field and the next hold image names only; the images themselves are not loaded
         * here.
         */
        @SerializedName("onPackImageName")
        @Expose
        private String onPackImageName;

        @SerializedName("tableOfElementsImageName")
        @Expose
        private String tableOfElementsImageName;

        public String getFertilizerName() {
            return fertilizerName;
        }

        public void setFertilizerName(String fertilizerName) {
            this.fertilizerName = fertilizerName;
        }

        public String getInventory() {
            return inventory;
        }

        public void setInventory(String inventory) {
            this.inventory = inventory;
        }

        public String getFertilizerType() {
            return fertilizerType;
        }

        public void setFertilizerType(String fertilizerType) {
            this.fertilizerType = fertilizerType;
        }

        public String getOnPackImageName() {
            return onPackImageName;
        }

        public void setOnPackImageName(String onPackImageName) {
            this.onPackImageName = onPackImageName;
        }

        public String getTableOfElementsImageName() {
            return tableOfElementsImageName;
        }

        public void setTableOfElementsImageName(String tableOfElementsImageName) {
            this.tableOfElementsImageName = tableOfElementsImageName;
        }
    }

}
