// Stand-in for AndroidPicker (cn.qqtheme.framework.picker): a year/month/day picker dialog built from NumberPickers, not the real library.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

public class DatePicker {
    private final Activity activity;
    private String yearLabel = "年", monthLabel = "月", dayLabel = "日";
    private int startYear = 2010, startMonth = 1, startDay = 1;
    private int endYear = 2030, endMonth = 12, endDay = 31;
    private int selectedYear, selectedMonth, selectedDay;
    private boolean resetWhileWheel = true;
    private OnYearMonthDayPickListener listener;
    private NumberPicker yearView, monthView, dayView;

    /**
     * mode is ignored, so this stub always shows year, month and day columns. AndroidPicker uses
     * it to choose among year-month-day, year-month and month-day.
     */
    public DatePicker(Activity activity, int mode) {
        this.activity = activity;
        Calendar now = Calendar.getInstance();
        selectedYear = now.get(Calendar.YEAR);
        selectedMonth = now.get(Calendar.MONTH) + 1;
        selectedDay = now.get(Calendar.DAY_OF_MONTH);
    }

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public void setLabel(String yearLabel, String monthLabel, String dayLabel) {
        this.yearLabel = yearLabel;
        this.monthLabel = monthLabel;
        this.dayLabel = dayLabel;
    }

    public void setDateRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setDateRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setResetWhileWheel(boolean reset) {
        resetWhileWheel = reset;
    }

    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        yearView = column(row, yearLabel);
        monthView = column(row, monthLabel);
        dayView = column(row, dayLabel);
        int y = clamp(selectedYear, startYear, endYear);
        yearView.setMinValue(startYear);
        yearView.setMaxValue(endYear);
        yearView.setValue(y);
        updateMonths(selectedMonth, selectedDay);
        yearView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMonths(resetWhileWheel ? 1 : monthView.getValue(), resetWhileWheel ? 1 : dayView.getValue());
            }
        });
        monthView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays(resetWhileWheel ? 1 : dayView.getValue());
            }
        });
        new AlertDialog.Builder(activity)
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        yearView.clearFocus();
                        monthView.clearFocus();
                        dayView.clearFocus();
                        if (listener != null) {
                            listener.onDatePicked(String.valueOf(yearView.getValue()), pad(monthView.getValue()), pad(dayView.getValue()));
                        }
                    }
                })
                .show();
    }

    private NumberPicker column(LinearLayout row, String label) {
        LinearLayout cell = new LinearLayout(activity);
        cell.setOrientation(LinearLayout.HORIZONTAL);
        cell.setGravity(Gravity.CENTER_VERTICAL);
        NumberPicker picker = new NumberPicker(activity);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        cell.addView(picker);
        if (label != null && !label.isEmpty()) {
            TextView tv = new TextView(activity);
            tv.setText(label);
            cell.addView(tv);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        row.addView(cell, lp);
        return picker;
    }

    private void updateMonths(int month, int day) {
        int y = yearView.getValue();
        int min = y == startYear ? startMonth : 1;
        int max = y == endYear ? endMonth : 12;
        monthView.setMinValue(1);
        monthView.setMaxValue(max);
        monthView.setMinValue(min);
        monthView.setValue(clamp(month, min, max));
        updateDays(day);
    }

    private void updateDays(int day) {
        int y = yearView.getValue(), m = monthView.getValue();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        int min = (y == startYear && m == startMonth) ? startDay : 1;
        int max = (y == endYear && m == endMonth) ? Math.min(endDay, c.getActualMaximum(Calendar.DAY_OF_MONTH)) : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayView.setMinValue(1);
        dayView.setMaxValue(max);
        dayView.setMinValue(Math.min(min, max));
        dayView.setValue(clamp(day, Math.min(min, max), max));
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    private static String pad(int v) {
        return String.format(Locale.US, "%02d", v);
    }
}
