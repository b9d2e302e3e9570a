/*
 * Callback that delivers the list of static fields offered as experiment categories once they are
 * ready.
 */
package com.calvaza.www.Interfaces;

import com.calvaza.www.Models.FarmersStaticFields;

import java.util.List;

public interface ExperimentCategories {
    void onExperimentCategoriesReady(List<FarmersStaticFields.StaticFields.StaticField> categories);
}
