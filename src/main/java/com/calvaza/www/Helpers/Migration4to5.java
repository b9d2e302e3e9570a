/*
 * Empty Room AutoMigrationSpec, so its auto-migration runs with no custom callbacks.
 */
package com.calvaza.www.Helpers;

import androidx.room.migration.AutoMigrationSpec;

public class Migration4to5 implements AutoMigrationSpec {
}
