package com.dorritix.gym.widget.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dorritix.gym.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A bottom dialog with year, month and day wheels (plus hour and minute with precise time on)
 * that picks a moment between a start and an end time. Each wheel offers only what stays inside
 * that range for the wheels before it. Confirm hands the picked time in milliseconds to the
 * Callback; times are in the CSDateUtils zone.
 */
public class CSDatePicker implements PickerView.OnSelectListener {

    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    private static final String PATTERN_RANGE = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final Callback callback;
    private final Calendar beginTime;
    private final Calendar endTime;
    private final Calendar selectedTime;

    private Dialog dialog;
    private PickerView dpvYear;
    private PickerView dpvMonth;
    private PickerView dpvDay;
    private PickerView dpvHour;
    private PickerView dpvMinute;
    private TextView tvTitle;

    private String title;
    private boolean canShowPreciseTime = true;
    private boolean scrollLoop = true;
    private boolean cancelable = true;

    /** Range given as "yyyy-MM-dd HH:mm"; longer text such as seconds is ignored. */
    public CSDatePicker(Context context, Callback callback, String beginDateStr, String endDateStr) {
        this(context, callback,
                CSDateUtils.INSTANCE.parse(beginDateStr, PATTERN_RANGE).getTime(),
                CSDateUtils.INSTANCE.parse(endDateStr, PATTERN_RANGE).getTime());
    }

    public CSDatePicker(Context context, Callback callback, long beginTimestamp, long endTimestamp) {
        this.context = context;
        this.callback = callback;
        beginTime = CSDateUtils.INSTANCE.calendar();
        beginTime.setTimeInMillis(beginTimestamp);
        endTime = CSDateUtils.INSTANCE.calendar();
        endTime.setTimeInMillis(Math.max(beginTimestamp, endTimestamp));
        selectedTime = CSDateUtils.INSTANCE.calendar();
        selectedTime.setTimeInMillis(beginTimestamp);
    }

    public void setTitle(String title) {
        this.title = title;
        if (tvTitle != null) tvTitle.setText(title);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) dialog.setCancelable(cancelable);
    }

    public boolean isScrollLoop() {
        return scrollLoop;
    }

    /** Whether a wheel runs on from its last entry to its first. */
    public void setScrollLoop(boolean scrollLoop) {
        this.scrollLoop = scrollLoop;
    }

    public boolean getCanShowPreciseTime() {
        return canShowPreciseTime;
    }

    /** true adds the hour and minute wheels; false picks a day only. */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        this.canShowPreciseTime = canShowPreciseTime;
    }

    /** Opens the picker at timestamp, moved into the range when outside it. */
    public void show(long timestamp) {
        if (dialog == null) initDialog();
        long time = Math.max(beginTime.getTimeInMillis(), Math.min(endTime.getTimeInMillis(), timestamp));
        selectedTime.setTimeInMillis(time);
        selectedTime.set(Calendar.SECOND, 0);
        selectedTime.set(Calendar.MILLISECOND, 0);
        if (selectedTime.before(beginTime)) selectedTime.setTimeInMillis(beginTime.getTimeInMillis());

        int timeVisibility = canShowPreciseTime ? View.VISIBLE : View.GONE;
        dpvHour.setVisibility(timeVisibility);
        dpvMinute.setVisibility(timeVisibility);
        dialog.findViewById(R.id.tv_hour_unit).setVisibility(timeVisibility);
        dialog.findViewById(R.id.tv_minute_unit).setVisibility(timeVisibility);
        for (PickerView view : new PickerView[]{dpvYear, dpvMonth, dpvDay, dpvHour, dpvMinute}) {
            view.setCanScrollLoop(scrollLoop);
        }
        tvTitle.setText(title == null ? "" : title);
        refreshWheels(Calendar.YEAR);
        dialog.show();
    }

    private void initDialog() {
        dialog = new Dialog(context, R.style.AppBottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_picker, null, false);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        tvTitle = view.findViewById(R.id.tv_title);
        dpvYear = view.findViewById(R.id.dpv_year);
        dpvMonth = view.findViewById(R.id.dpv_month);
        dpvDay = view.findViewById(R.id.dpv_day);
        dpvHour = view.findViewById(R.id.dpv_hour);
        dpvMinute = view.findViewById(R.id.dpv_minute);
        for (PickerView picker : new PickerView[]{dpvYear, dpvMonth, dpvDay, dpvHour, dpvMinute}) {
            picker.setOnSelectListener(this);
        }
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (callback != null) callback.onTimeSelected(selectedTime.getTimeInMillis());
            dialog.dismiss();
        });
    }

    @Override
    public void onSelect(View view, String selected) {
        int value;
        try {
            value = Integer.parseInt(selected);
        } catch (NumberFormatException e) {
            return;
        }
        int id = view.getId();
        if (id == R.id.dpv_year) {
            setKeepingDay(Calendar.YEAR, value);
            refreshWheels(Calendar.MONTH);
        } else if (id == R.id.dpv_month) {
            setKeepingDay(Calendar.MONTH, value - 1);
            refreshWheels(Calendar.DAY_OF_MONTH);
        } else if (id == R.id.dpv_day) {
            selectedTime.set(Calendar.DAY_OF_MONTH, value);
            refreshWheels(Calendar.HOUR_OF_DAY);
        } else if (id == R.id.dpv_hour) {
            selectedTime.set(Calendar.HOUR_OF_DAY, value);
            refreshWheels(Calendar.MINUTE);
        } else if (id == R.id.dpv_minute) {
            selectedTime.set(Calendar.MINUTE, value);
        }
    }

    /** Sets year or month; a day past the new month's end becomes its last day (Jan 31 -> Feb 28). */
    private void setKeepingDay(int field, int value) {
        int day = selectedTime.get(Calendar.DAY_OF_MONTH);
        selectedTime.set(Calendar.DAY_OF_MONTH, 1);
        selectedTime.set(field, value);
        selectedTime.set(Calendar.DAY_OF_MONTH, Math.min(day, selectedTime.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    /**
     * Rebuilds the wheel of field and every smaller one for the current selection: each lists only
     * the values inside the range, and a selected value outside it moves to the nearest end.
     */
    private void refreshWheels(int fromField) {
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
        PickerView[] wheels = {dpvYear, dpvMonth, dpvDay, dpvHour, dpvMinute};
        boolean started = false;
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] == fromField) started = true;
            if (!started) continue;
            int field = fields[i];
            int min = atBegin(i) ? beginTime.get(field) : selectedTime.getActualMinimum(field);
            int max = atEnd(i) ? endTime.get(field) : selectedTime.getActualMaximum(field);
            int current = Math.max(min, Math.min(max, selectedTime.get(field)));
            if (field == Calendar.YEAR || field == Calendar.MONTH) {
                setKeepingDay(field, current);
            } else {
                selectedTime.set(field, current);
            }
            List<String> units = new ArrayList<>();
            // Months are 0-based in Calendar and shown from 01.
            int shift = field == Calendar.MONTH ? 1 : 0;
            for (int v = min; v <= max; v++) {
                units.add(field == Calendar.YEAR ? String.valueOf(v) : String.format(Locale.ROOT, "%02d", v + shift));
            }
            wheels[i].setDataList(units);
            wheels[i].setSelected(current - min);
            wheels[i].setCanScroll(units.size() > 1);
        }
    }

    /** Whether every field before fields[index] equals the begin time's, so fields[index] starts there. */
    private boolean atBegin(int index) {
        return sameUpTo(beginTime, index);
    }

    private boolean atEnd(int index) {
        return sameUpTo(endTime, index);
    }

    private boolean sameUpTo(Calendar bound, int index) {
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY};
        for (int i = 0; i < index; i++) {
            if (selectedTime.get(fields[i]) != bound.get(fields[i])) return false;
        }
        return true;
    }
}
