// Stand-in for aliab's Persian-Date-Picker-Dialog (ir.hamsaa.persiandatepicker.api.PersianPickerListener):
// told of the date picked, or that the picker was closed without one.
package ir.hamsaa.persiandatepicker.api;

public interface PersianPickerListener {

    void onDateSelected(PersianPickerDate persianPickerDate);

    void onDismissed();
}
