// Stand-in for aliab's Persian-Date-Picker-Dialog (ir.hamsaa.persiandatepicker.PersianDatePickerDialog): a
// builder that shows day, month and year wheels of the Persian (Jalali) calendar in a dialog or a bottom
// sheet, with select, cancel and today buttons. Months count from 1; the wheels start at setInitDate, or at
// today's date converted from the Gregorian calendar.
package ir.hamsaa.persiandatepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Calendar;

import ir.hamsaa.persiandatepicker.api.PersianPickerDate;
import ir.hamsaa.persiandatepicker.api.PersianPickerListener;

public class PersianDatePickerDialog {

    private static final String[] MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    private final Context context;
    private String positiveButtonString = "تایید";
    private String negativeButtonString = "انصراف";
    private String todayButtonString = "امروز";
    private boolean todayButtonVisible;
    private int minYear = 1300;
    private int maxYear;
    private int initYear;
    private int initMonth;
    private int initDay;
    private int actionTextColor = 0xFF00A9BF;
    private Typeface typeFace;
    private int titleType;
    private boolean showInBottomSheet;
    private PersianPickerListener listener;

    public PersianDatePickerDialog(Context context) {
        this.context = context;
        int[] today = today();
        maxYear = today[0];
        initYear = today[0];
        initMonth = today[1];
        initDay = today[2];
    }

    public PersianDatePickerDialog setPositiveButtonString(String positiveButtonString) {
        this.positiveButtonString = positiveButtonString;
        return this;
    }

    public PersianDatePickerDialog setNegativeButton(String negativeButtonString) {
        this.negativeButtonString = negativeButtonString;
        return this;
    }

    public PersianDatePickerDialog setTodayButton(String todayButtonString) {
        this.todayButtonString = todayButtonString;
        return this;
    }

    public PersianDatePickerDialog setTodayButtonVisible(boolean todayButtonVisible) {
        this.todayButtonVisible = todayButtonVisible;
        return this;
    }

    public PersianDatePickerDialog setMinYear(int minYear) {
        this.minYear = minYear;
        return this;
    }

    public PersianDatePickerDialog setMaxYear(int maxYear) {
        this.maxYear = maxYear;
        return this;
    }

    public PersianDatePickerDialog setInitDate(int year, int month, int day) {
        initYear = year;
        initMonth = month;
        initDay = day;
        return this;
    }

    public PersianDatePickerDialog setActionTextColor(int actionTextColor) {
        this.actionTextColor = actionTextColor;
        return this;
    }

    public PersianDatePickerDialog setTypeFace(Typeface typeFace) {
        this.typeFace = typeFace;
        return this;
    }

    /** 0 shows no title; any other type shows the chosen date as "day month year" above the wheels. */
    public PersianDatePickerDialog setTitleType(int titleType) {
        this.titleType = titleType;
        return this;
    }

    public PersianDatePickerDialog setShowInBottomSheet(boolean showInBottomSheet) {
        this.showInBottomSheet = showInBottomSheet;
        return this;
    }

    public PersianDatePickerDialog setListener(PersianPickerListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        NumberPicker dayPicker = new NumberPicker(context);
        NumberPicker monthPicker = new NumberPicker(context);
        NumberPicker yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(minYear);
        yearPicker.setMaxValue(maxYear);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setDisplayedValues(MONTH_NAMES);
        dayPicker.setMinValue(1);

        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(typeFace);
        title.setVisibility(titleType == 0 ? View.GONE : View.VISIBLE);

        Runnable update = () -> {
            dayPicker.setMaxValue(monthLength(yearPicker.getValue(), monthPicker.getValue()));
            title.setText(dayPicker.getValue() + " " + MONTH_NAMES[monthPicker.getValue() - 1] + " " + yearPicker.getValue());
        };
        yearPicker.setValue(initYear);
        monthPicker.setValue(initMonth);
        dayPicker.setMaxValue(31);
        dayPicker.setValue(initDay);
        update.run();
        NumberPicker.OnValueChangeListener onChange = (picker, oldValue, newValue) -> update.run();
        yearPicker.setOnValueChangedListener(onChange);
        monthPicker.setOnValueChangedListener(onChange);
        dayPicker.setOnValueChangedListener(onChange);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.addView(dayPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        wheels.addView(monthPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        wheels.addView(yearPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        Button positive = button(positiveButtonString);
        Button today = button(todayButtonString);
        today.setVisibility(todayButtonVisible ? View.VISIBLE : View.GONE);
        Button negative = button(negativeButtonString);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.addView(positive);
        buttons.addView(today);
        buttons.addView(negative);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(title);
        content.addView(wheels);
        content.addView(buttons);

        Dialog dialog;
        if (showInBottomSheet) {
            dialog = new BottomSheetDialog(context);
            dialog.setContentView(content);
        } else {
            dialog = new AlertDialog.Builder(context).setView(content).create();
        }
        dialog.setOnCancelListener(d -> {
            if (listener != null) listener.onDismissed();
        });
        positive.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onDateSelected(new PickedDate(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue()));
            }
        });
        negative.setOnClickListener(v -> dialog.cancel());
        today.setOnClickListener(v -> {
            int[] date = today();
            yearPicker.setValue(date[0]);
            monthPicker.setValue(date[1]);
            update.run();
            dayPicker.setValue(date[2]);
            update.run();
        });
        dialog.show();
    }

    private Button button(String text) {
        Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        button.setTextColor(actionTextColor);
        button.setTypeface(typeFace);
        return button;
    }

    private static int monthLength(int year, int month) {
        if (month <= 6) return 31;
        if (month <= 11) return 30;
        return isLeapYear(year) ? 30 : 29;
    }

    /** Leap years of the 33-year arithmetic used by gregorianToPersian. */
    private static boolean isLeapYear(int year) {
        int r = (year + 1595) % 33;
        return r % 4 == 0 && r != 32;
    }

    private static int[] today() {
        Calendar now = Calendar.getInstance();
        return gregorianToPersian(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
    }

    /** Gregorian year, month (1-12), day to Persian year, month (1-12), day, by day count. */
    private static int[] gregorianToPersian(int gy, int gm, int gd) {
        int[] daysBeforeMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        int days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + daysBeforeMonth[gm - 1];
        int jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        if (days < 186) return new int[]{jy, 1 + days / 31, 1 + days % 31};
        return new int[]{jy, 7 + (days - 186) / 30, 1 + (days - 186) % 30};
    }

    /**
     * Holds only the three Persian fields, while the library's picked date also gives the
     * Gregorian date and a timestamp.
     */
    private static class PickedDate implements PersianPickerDate {
        private final int year;
        private final int month;
        private final int day;

        PickedDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        @Override
        public int getPersianYear() {
            return year;
        }

        @Override
        public int getPersianMonth() {
            return month;
        }

        @Override
        public int getPersianDay() {
            return day;
        }
    }
}
