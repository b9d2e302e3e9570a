/*
 * Wraps the list found under the JSON key mealPlans; its accessors are named getNutrientPrograms
 * and setNutrientPrograms rather than after the key.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NutritionPrograms {
    @SerializedName("mealPlans")
    @Expose
    private List<NutritionProgram> nutritionPrograms;


    public List<NutritionProgram> getNutrientPrograms() {
        return nutritionPrograms;
    }

    public void setNutrientPrograms(List<NutritionProgram> nutritionPrograms) {
        this.nutritionPrograms = nutritionPrograms;
    }
}
