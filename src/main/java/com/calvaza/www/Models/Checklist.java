package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A filled visit checklist: the basic questions and one Plot per plot, each with its stations.
 * It is kept as JSON in SharedPrefManager and sent as the data part of the visit upload, whose
 * file part names (plots{i}stations{j}images{k}, ...) follow these keys.
 */
public class Checklist {
    @SerializedName("basicQuestions")
    @Expose
    private List<ChecklistModels> basicQuestions;

    /**
     * Order matters: the upload part names address plots and stations by their index in these
     * lists.
     */
    @SerializedName("plots")
    @Expose
    private List<Plot> plots;

    /**
     * There is no getter. The basic answers are only written into the JSON.
     */
    public void setBasicQuestions(List<ChecklistModels> basicQuestions) {
        this.basicQuestions = basicQuestions;
    }

    public List<Plot> getPlots() {
        return plots;
    }

    public void setPlots(List<Plot> plots) {
        this.plots = plots;
    }

    /**
     * Answers for one plot. The first two plot questions hold the plot's name and area.
     */
    public static class Plot {
        @SerializedName("plotQuestions")
        @Expose
        private List<ChecklistModels> plotQuestions;

        /**
         * 1-based; 0 means the growth stage has not been picked yet.
         */
        @SerializedName("growthStage")
        @Expose
        private int growthStage;

        /**
         * 1-based; 0 means the plot shape has not been picked yet.
         */
        @SerializedName("plotShape")
        @Expose
        private int plotShape;

        /**
         * Null until the plot's first station is saved.
         */
        @SerializedName("stations")
        @Expose
        private List<Stations> stations;

        public List<ChecklistModels> getPlotQuestions() {
            return plotQuestions;
        }

        public void setPlotQuestions(List<ChecklistModels> plotQuestions) {
            this.plotQuestions = plotQuestions;
        }

        public int getGrowthStage() {
            return growthStage;
        }

        /**
         * Takes the 1-based choice, and storing 0 marks the stage as not picked again. A missing
         * JSON key also reads as 0.
         */
        public void setGrowthStage(int growthStage) {
            this.growthStage = growthStage;
        }

        public int getPlotShape() {
            return plotShape;
        }

        /**
         * Same 1-based rule as growthStage, with 0 meaning not picked.
         */
        public void setPlotShape(int plotShape) {
            this.plotShape = plotShape;
        }

        /**
         * Returns the stored list itself, so adding to it changes this plot.
         */
        public List<Stations> getStations() {
            return stations;
        }

        public void setStations(List<Stations> stations) {
            this.stations = stations;
        }

        /**
         * One sampling station of a plot: the Station payload (images, voices, latitude,
         * longitude) plus its UTM position and answers. All coordinates are strings.
         */
        public static class Stations extends Station {
            /**
             * Easting, northing, zone and zoneLetter together make one UTM position, for example
             * zone "39" with letter "S". Set all four together.
             */
            @SerializedName("easting")
            @Expose
            private String easting;

            @SerializedName("northing")
            @Expose
            private String northing;

            @SerializedName("zone")
            @Expose
            private String zone;

            @SerializedName("zoneLetter")
            @Expose
            private String zoneLetter;

            @SerializedName("stationQuestions")
            @Expose
            private List<ChecklistModels> stationQuestions;

            /**
             * Stations has no getters. The position and answers are only written out for the
             * upload JSON.
             */
            public void setEasting(String easting) {
                this.easting = easting;
            }

            public void setNorthing(String northing) {
                this.northing = northing;
            }

            public void setZone(String zone) {
                this.zone = zone;
            }

            public void setZoneLetter(String zoneLetter) {
                this.zoneLetter = zoneLetter;
            }

            public void setStationQuestions(List<ChecklistModels> stationQuestions) {
                this.stationQuestions = stationQuestions;
            }
        }
    }
}
