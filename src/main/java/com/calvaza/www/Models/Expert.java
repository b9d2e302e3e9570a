/*
 * Gson model of an expert, read from JSON only: it has getters and no setters, so every value
 * comes from the parsed body and any key missing from it stays null. Names, province and code are
 * flat strings, while degree, field of study and activity fields are nested objects that each
 * carry just a name.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An expert as listed by the experts endpoint and inside a LabRequest.
 */
public class Expert {
    /**
     * A storage path, not a full URL; callers prefix the storage host.
     */
    @SerializedName("avatar")
    @Expose
    private String avatar;

    @SerializedName("firstName")
    @Expose
    private String firstName;

    @SerializedName("lastName")
    @Expose
    private String lastName;

    /**
     * Held as a name string; there is no province id here, unlike Farmer.
     */
    @SerializedName("province")
    @Expose
    private String province;

    @SerializedName("expertCode")
    @Expose
    private String expertCode;

    /**
     * An object, not a string: the text is getAcademicDegree().getName(), and the first call
     * returns null when the key is absent, so check it before the second.
     */
    @SerializedName("academicDegree")
    @Expose
    private AcademicDegree academicDegree;

    @SerializedName("academicField")
    @Expose
    private AcademicField academicField;

    /**
     * Null rather than empty when the key is absent, so check it before iterating.
     */
    @SerializedName("activityFields")
    @Expose
    private List<ActivityField> activityFields;

    public String getAvatar() {
        return avatar;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getProvince() {
        return province;
    }

    public String getExpertCode() {
        return expertCode;
    }

    public AcademicDegree getAcademicDegree() {
        return academicDegree;
    }

    public AcademicField getAcademicField() {
        return academicField;
    }

    public List<ActivityField> getActivityFields() {
        return activityFields;
    }

    /**
     * The expert's degree, e.g. "دکتری".
     */
    public static class AcademicDegree {
        @SerializedName("name")
        @Expose
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * The expert's field of study.
     */
    public static class AcademicField {
        @SerializedName("name")
        @Expose
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * One field the expert works in.
     */
    public static class ActivityField {
        @SerializedName("name")
        @Expose
        private String name;

        public String getName() {
            return name;
        }
    }
}
