package com.calvaza.www.Models;

/**
 * One option of a radio-button spinner. It has the same title and selected state, saved under
 * the same keys, as MultiSelectionSpinner; only the adapter allows a single selection.
 */
public class RadioButtonSpinner extends MultiSelectionSpinner {
}
