// Stand-in for aliab's Persian-Date-Picker-Dialog (ir.hamsaa.persiandatepicker.api.PersianPickerDate): the
// picked Persian date; months count from 1 (Farvardin).
package ir.hamsaa.persiandatepicker.api;

/**
 * This stub gives only the year, month and day, while the library's PersianPickerDate also offers
 * other forms of the date.
 */
public interface PersianPickerDate {

    int getPersianYear();

    int getPersianMonth();

    int getPersianDay();
}
