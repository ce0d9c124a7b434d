/*
 * Lets the user pick an optional start and end date and passes both to a listener on confirm.
 * Tapping a date label opens a system date picker whose allowed range depends on the other date
 * already chosen. The picked day is stored in mStartDate or mEndDate and shown as yyyy-MM-dd text.
 * A clear button sets its date back to null and shows the no-limit text. Nothing is sent until the
 * confirm view is tapped, and the listener then receives whatever the two fields hold, null
 * included.
 */
package com.nordevo.firereporter.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.nordevo.firereporter.R;
import com.nordevo.firereporter.base.BaseDialogFragment;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PickDateFilterDialog extends BaseDialogFragment implements View.OnClickListener {
    private Context mContext;

    private final SimpleDateFormat mDateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * Null means no bound on that side. Both start null, are set only by the picker callbacks, and
     * are reset by the clear buttons.
     */
    private Date mStartDate;
    private Date mEndDate;

    private TextView mTvStartDate;
    private TextView mTvEndDate;

    /**
     * For the framework, which recreates a shown dialog through it; the host's listener is not
     * restored, so confirm then does nothing.
     */
    public PickDateFilterDialog() {
    }

    public PickDateFilterDialog(Context context) {
        this.mContext = context;
    }

    @Override
    protected void initView() {
        // The context of the host the dialog is attached to, also after a recreation.
        this.mContext = getContext();
        this.mTvStartDate = findViewById(R.id.tv_start_date);
        this.mTvEndDate = findViewById(R.id.tv_end_date);

        this.mTvStartDate.setOnClickListener(this);
        this.mTvEndDate.setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        findViewById(R.id.clear_end_date).setOnClickListener(this.clearListener);
        findViewById(R.id.clear_start_date).setOnClickListener(this.clearListener);
    }

    /**
     * Handles the two clear buttons through a listener of their own, since initView routes the
     * date labels and confirm to onClick.
     */
    private final View.OnClickListener clearListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.clear_end_date:
                    mEndDate = null;
                    mTvEndDate.setText(R.string.no_limit);
                    break;
                case R.id.clear_start_date:
                    mStartDate = null;
                    mTvStartDate.setText(R.string.no_limit);
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_start_date:
                // month is zero-based, as in Calendar, so it is passed to set() unchanged; March
                // arrives as 2.
                DatePickerDialog startDatePickerDialog = new DatePickerDialog(mContext, 0, (datePicker, year, month, dayOfMonth) -> {
                    Calendar calendar = Calendar.getInstance(Locale.CHINA);
                    // Midnight, with the milliseconds zeroed on the next line, makes the start the
                    // first instant of the picked day.
                    calendar.set(year, month, dayOfMonth, 0, 0, 0);
                    calendar.set(Calendar.MILLISECOND, 0);

                    mStartDate = calendar.getTime();
                    mTvStartDate.setText(mDateFormatter.format(calendar.getTime()));
                }, getYear(), getMonth(), getDay());
                DatePicker startDatePicker = startDatePickerDialog.getDatePicker();

                // The start may not pass the chosen end date, or the current moment when no end is
                // set.
                if (mEndDate != null)
                    startDatePicker.setMaxDate(mEndDate.getTime());
                else
                    startDatePicker.setMaxDate(getCalendarInstance().getTimeInMillis());

                startDatePickerDialog.show();
                Toasty.info(mContext, "选择起始日期").show();
                break;
            case R.id.tv_end_date:
                DatePickerDialog endDatePickerDialog = new DatePickerDialog(mContext, 0, (datePicker, year, month, dayOfMonth) -> {
                    Calendar calendar = Calendar.getInstance(Locale.CHINA);
                    // 23:59:59 stretches the end to the close of the picked day, so picking the
                    // same day for both gives a span of that whole day.
                    calendar.set(year, month, dayOfMonth, 23, 59, 59);

                    mEndDate = calendar.getTime();
                    mTvEndDate.setText(mDateFormatter.format(calendar.getTime()));
                }, getYear(), getMonth(), getDay());
                DatePicker endDatePicker = endDatePickerDialog.getDatePicker();

                // The end is held between the start date, if one is set, and the current moment.
                if (mStartDate != null)
                    endDatePicker.setMinDate(mStartDate.getTime());
                endDatePicker.setMaxDate(getCalendarInstance().getTimeInMillis());

                endDatePickerDialog.show();
                Toasty.info(mContext, "选择结束日期").show();
                break;
            case R.id.tv_confirm:
                // Either date may be null. The dialog stays open, and the listener gets the dialog
                // itself, for example to dismiss it.
                if (onSelectDateListener != null)
                    onSelectDateListener.onSelect(this, mStartDate, mEndDate);
                break;
        }
    }

    /**
     * Each helper builds a fresh Calendar, so both pickers open on the current day.
     */
    private Calendar getCalendarInstance() {
        return Calendar.getInstance(Locale.CHINA);
    }

    private int getYear() {
        return getCalendarInstance().get(Calendar.YEAR);
    }

    private int getMonth() {
        return getCalendarInstance().get(Calendar.MONTH);
    }

    private int getDay() {
        return getCalendarInstance().get(Calendar.DAY_OF_MONTH);
    }

    public interface OnSelectDateListener {
        void onSelect(PickDateFilterDialog dialog, Date startDate, Date endDate);
    }

    private OnSelectDateListener onSelectDateListener;

    /**
     * Must be set before confirm is tapped; a later call replaces the earlier listener.
     */
    public void setOnSelectDateListener(OnSelectDateListener onSelectDateListener) {
        this.onSelectDateListener = onSelectDateListener;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.dialog_pick_date_filter;
    }
}
