/*
 * Lets the user fill a text field with a date and an hour. The dialog holds a DatePicker and a
 * NumberPicker limited to 0–23. Both start from the field's text, or from initDateTime if that
 * text does not parse, or from the current time. "设置" writes the choice back to the field in
 * FORMAT, and cancel leaves the field unchanged. parse accepts either the full format or a date
 * alone.
 */
package com.jh.zds.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** A date and hour picker that writes "yyyy-MM-dd HH" into the field. */
public class DateTimePickDialogUtil {
    /**
     * Both parse and the write-back use this pattern, so a value written here reopens on the same
     * date and hour.
     */
    private static final String FORMAT = "yyyy-MM-dd HH";
    private final Activity activity;
    private final String initDateTime;

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    /** Opens the picker on the field's date and hour (or the initial time) and writes the choice into the field. */
    public AlertDialog dateTimePicKDialog(final EditText field) {
        Calendar c = Calendar.getInstance();
        Date start = parse(field.getText().toString());
        if (start == null) {
            start = parse(initDateTime);
        }
        // If neither text parses, the pickers start at the current date and hour.
        c.setTime(start != null ? start : new Date());

        final DatePicker datePicker = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? new DatePicker(activity, null, 0, android.R.style.Widget_DatePicker) : new DatePicker(activity);
        // Hides the calendar view so the dialog shows only the date fields beside the hour picker.
        datePicker.setCalendarViewShown(false);
        // Months are 0-based in both Calendar and DatePicker, so the value passes through
        // unchanged. No change listener is attached.
        datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
        final NumberPicker hourPicker = new NumberPicker(activity);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setValue(c.get(Calendar.HOUR_OF_DAY));
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(datePicker);
        layout.addView(hourPicker);

        return new AlertDialog.Builder(activity).setTitle("选择日期和时辰").setView(layout)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar picked = Calendar.getInstance();
                        // Minute is set to 0; seconds and milliseconds keep the current time's
                        // values, but FORMAT drops them.
                        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                hourPicker.getValue(), 0);
                        // Locale.US keeps the digits ASCII whatever the device locale is.
                        field.setText(new SimpleDateFormat(FORMAT, Locale.US).format(picked.getTime()));
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    private static Date parse(String text) {
        // The full pattern is tried first. "2020-01-02 15" parses with hour 15, while "2020-01-02"
        // fails that pattern and parses with the date-only one at hour 0.
        for (String format : new String[]{FORMAT, "yyyy-MM-dd"}) {
            try {
                // Null text returns null on the first pass and skips the date-only try.
                return text == null ? null : new SimpleDateFormat(format, Locale.US).parse(text);
            } catch (ParseException e) {
                // try the date-only form
            }
        }
        // Text matching neither pattern gives null, and the caller falls back.
        return null;
    }
}
