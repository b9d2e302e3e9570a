// Stand-in for PersianMaterialDateTimePicker (com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog):
// a framework DialogFragment with day, month and year wheels of the Persian (Jalali) calendar that hands the
// chosen date to its OnDateSetListener. Months count from 0 (Farvardin), as in the library.
package com.mohamadamin.persianmaterialdatetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class DatePickerDialog extends DialogFragment {

    private static final int MIN_YEAR = 1350;
    private static final int MAX_YEAR = 1450;
    private static final String[] MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * The date and callback are kept only in these fields and nothing is written in
     * onSaveInstanceState, so a recreated dialog loses them; the library saves the selected date
     * there.
     */
    private OnDateSetListener callBack;
    private int year;
    private int monthOfYear;
    private int dayOfMonth;
    private boolean themeDark;

    public DatePickerDialog() {
    }

    public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.callBack = callBack;
        dialog.year = year;
        dialog.monthOfYear = monthOfYear;
        dialog.dayOfMonth = dayOfMonth;
        return dialog;
    }

    public void setThemeDark(boolean themeDark) {
        this.themeDark = themeDark;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        NumberPicker dayPicker = new NumberPicker(getActivity());
        NumberPicker monthPicker = new NumberPicker(getActivity());
        NumberPicker yearPicker = new NumberPicker(getActivity());
        yearPicker.setMinValue(MIN_YEAR);
        yearPicker.setMaxValue(MAX_YEAR);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        monthPicker.setDisplayedValues(MONTH_NAMES);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);
        yearPicker.setValue(year);
        monthPicker.setValue(monthOfYear);
        dayPicker.setValue(dayOfMonth);
        dayPicker.setMaxValue(monthLength(yearPicker.getValue(), monthPicker.getValue()));
        NumberPicker.OnValueChangeListener onChange = (picker, oldValue, newValue) ->
                dayPicker.setMaxValue(monthLength(yearPicker.getValue(), monthPicker.getValue()));
        yearPicker.setOnValueChangedListener(onChange);
        monthPicker.setOnValueChangedListener(onChange);

        LinearLayout wheels = new LinearLayout(getActivity());
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        wheels.addView(dayPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        wheels.addView(monthPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        wheels.addView(yearPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        return new AlertDialog.Builder(getActivity(),
                themeDark ? android.R.style.Theme_DeviceDefault_Dialog_Alert : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setView(wheels)
                .setPositiveButton("تایید", (dialog, which) -> {
                    if (callBack != null) {
                        callBack.onDateSet(this, yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
                    }
                })
                .setNegativeButton("انصراف", null)
                .create();
    }

    /** Days in a Persian month counted from 0. */
    private static int monthLength(int year, int monthOfYear) {
        if (monthOfYear < 6) return 31;
        if (monthOfYear < 11) return 30;
        int r = (year + 1595) % 33;
        return r % 4 == 0 && r != 32 ? 30 : 29;
    }
}
