/*
 * Gson model for a lookup response. The object under "farmersFields" becomes a StaticFields whose
 * seven list keys and one single-object key each map to StaticField entries. All classes expose
 * getters only, so instances are filled by Gson through reflection, not by callers. StaticField
 * merges every attribute any entry may carry, so an entry simply leaves unused fields at their
 * defaults. @SerializedName keys must match the JSON exactly, case included. A key missing from
 * the response leaves its list or object null rather than empty.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FarmersStaticFields {
    @SerializedName("farmersFields")
    @Expose
    private StaticFields staticFields;

    public StaticFields getStaticFields() {
        return staticFields;
    }

    /**
     * Static nested class, so Gson can build it without an outer FarmersStaticFields instance.
     */
    public static class StaticFields {
        /**
         * Each upper-case key maps to one list of StaticField entries. A missing key gives null,
         * not an empty list, so callers iterating must check for null.
         */
        @SerializedName("OWNERSHIP_TYPE")
        @Expose
        private List<StaticField> ownerShipTypes;

        @SerializedName("IRRIGATION_SOURCES")
        @Expose
        private List<StaticField> irrigationSource;

        @SerializedName("CULTIVATION_TYPE")
        @Expose
        private List<StaticField> cultivationType;

        @SerializedName("EXPERIMENT_CATEGORIES")
        @Expose
        private List<StaticField> experimentCategories;

        @SerializedName("EXPERIMENT_TYPES")
        @Expose
        private List<StaticField> experimentTypes;

        @SerializedName("EXPERIMENT_KINDS")
        @Expose
        private List<StaticField> experimentKinds;

        @SerializedName("EXPERIMENT_SAMPLING_DEPTH")
        @Expose
        private List<StaticField> experimentSamplingDepths;

        /**
         * Unlike the other keys this one holds a single object, not an array. Changing it to a
         * list in the JSON would make Gson's parse fail.
         */
        @SerializedName("CALVAZA_INFORMATION")
        @Expose
        private StaticField calvazaInformation;



        public List<StaticField> getOwnerShipTypes() {
            return ownerShipTypes;
        }

        public List<StaticField> getIrrigationSource() {
            return irrigationSource;
        }

        public List<StaticField> getCultivationType() {
            return cultivationType;
        }

        public List<StaticField> getExperimentCategories() {
            return experimentCategories;
        }

        public List<StaticField> getExperimentTypes() {
            return experimentTypes;
        }

        public List<StaticField> getExperimentKinds() {
            return experimentKinds;
        }

        public List<StaticField> getExperimentSamplingDepths() {
            return experimentSamplingDepths;
        }

        public StaticField getCalvazaInformation() {
            return calvazaInformation;
        }

        /**
         * One entry shape shared by all lists. For example, an OWNERSHIP_TYPE entry with no
         * "POSTAL_CODE" key reads null from getPostalCode, and a missing "id" reads 0.
         */
        public static class StaticField {
            @SerializedName("id")
            @Expose
            private int id;

            @SerializedName("categoryEN")
            @Expose
            private String categoryEN;

            @SerializedName("categoryFA")
            @Expose
            private String categoryFA;

            @SerializedName("name")
            @Expose
            private String name;

            /**
             * Reads false when the key is absent, which is indistinguishable from an explicit
             * false.
             */
            @SerializedName("multipleType")
            @Expose
            private boolean multipleType;

            /**
             * The JSON key is "iconURL" while the field is iconUrl; only the annotation links
             * them, so renaming the field is harmless but changing the key is not.
             */
            @SerializedName("iconURL")
            @Expose
            private String iconUrl;

            @SerializedName("categoryId")
            @Expose
            private int categoryId;

            /**
             * Postal code and address keys are upper-case, unlike the camel-case keys above, and
             * must stay so to match the JSON.
             */
            @SerializedName("POSTAL_CODE")
            @Expose
            private String postalCode;

            @SerializedName("ADDRESS")
            @Expose
            private String address;

            public int getId() {
                return id;
            }

            public String getCategoryEN() {
                return categoryEN;
            }

            public String getCategoryFA() {
                return categoryFA;
            }

            public String getName() {
                return name;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public boolean isMultipleType() {
                return multipleType;
            }

            public int getCategoryId() {
                return categoryId;
            }

            public String getPostalCode() {
                return postalCode;
            }

            public String getAddress() {
                return address;
            }
        }

    }
}
