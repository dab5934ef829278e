/*
 * Shows four NumberPicker columns side by side for a Gregorian year, month, day and hour. The year
 * runs from 1900 to the current year and starts at 1990. The day column's maximum follows the
 * chosen year and month. dispatchDateSet reads all four values and passes them to a listener with
 * calendar type 0 and a formatted tag.
 */
package oms.mmc.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 公历日期与时辰的选择：年、月、日、时四列
 */
public class DateTimePickerView extends LinearLayout implements NumberPicker.OnValueChangeListener {

    public interface OnDateSetListener {
        /***
         * @param calendarType 历法，0 为公历
         * @param month        1 到 12
         * @param timeTag      选中的日期时间，如 1990-01-31 08
         */
        void onDateSet(DateTimePickerView view, int calendarType, int year, int month, int day, int hour, String timeTag);
    }

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;

    public DateTimePickerView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        Calendar now = Calendar.getInstance();
        yearPicker = addPicker(1900, now.get(Calendar.YEAR), 1990);
        monthPicker = addPicker(1, 12, 1);
        dayPicker = addPicker(1, 31, 1);
        hourPicker = addPicker(0, 23, 0);
        updateDays();
    }

    private NumberPicker addPicker(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setOnValueChangedListener(this);
        // Width 0 with weight 1 gives each column a quarter of the row.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Only year or month changes alter the month length; an hour change also reaches
        // updateDays, which sets the same maximum again.
        if (picker != dayPicker) {
            updateDays();
        }
    }

    /***
     * 日的范围随年月变
     */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time fields so only the set date remains, and Calendar months
        // are 0-based, hence the -1.
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        // Example: year 2000, month 2 gives 29 and 2001 gives 28. When the maximum drops below the
        // chosen day, NumberPicker lowers the day, so 31 becomes 29.
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    void dispatchDateSet(OnDateSetListener listener) {
        int year = yearPicker.getValue();
        int month = monthPicker.getValue();
        int day = dayPicker.getValue();
        int hour = hourPicker.getValue();
        listener.onDateSet(this, 0, year, month, day, hour,
                String.format(Locale.US, "%04d-%02d-%02d %02d", year, month, day, hour));
    }
}
