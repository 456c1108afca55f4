/*
 * A horizontal bar that shows one date as text between a previous and a next button. The buttons
 * move the date by one day, and tapping the text opens a date-picker dialog. All three paths
 * change the same Calendar, reformat the text with dateFormat and then pass that Calendar to the
 * listener. The constructor runs initData, initView and setDate in that order, because setDate
 * needs both the calendar and nameText.
 */
package co.calvevio.parent.widget.pickdate;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.calvevio.parent.R;
import co.calvevio.parent.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class PickDateBar extends LinearLayout implements View.OnClickListener {

    // 日历
    private Calendar calendar;
    // 日期格式化
    private String dateFormat;


    /**
     * A new dialog is built on each text tap, replacing this reference.
     */
    private DatePickerDialog datePickerDialog;

    // 日期text
    private TextView nameText;

    // 日历日期选择监听器
    private OnPickDateListener onPickDateListener;

    public PickDateBar(Context context) {
        this(context, null);
    }

    public PickDateBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickDateBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
        initView();
        setDate();
    }

    private void initData() {
        calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // The default pattern passed to DateUtils.formatDate; setDateFormat replaces it.
        dateFormat = "yyyy-MM-dd";
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Attaches the layout's children to this bar, so the findViewById calls below find the
        // buttons and the text.
        inflate(getContext(), R.layout.view_pickdate_bar, this);
        // 前一天
        ((ImageButton) findViewById(R.id.previousBtn)).setOnClickListener(this);
        // 后一天
        ((ImageButton) findViewById(R.id.nextBtn)).setOnClickListener(this);
        // 日期
        nameText = (TextView) findViewById(R.id.nameText);
        nameText.setOnClickListener(this);
    }

    private void setDate() {
        nameText.setText(DateUtils.formatDate(calendar.getTime(), dateFormat));
    }

    /**
     * The bar's own Calendar, which its buttons and date dialog change.
     */
    public Calendar getCalendar() {
        return calendar;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
        // Reformats the shown text at once, without notifying the listener.
        setDate();
    }

    public void setOnPickDateListener(OnPickDateListener onPickDateListener) {
        this.onPickDateListener = onPickDateListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.previousBtn:
                // Calendar.add rolls across month and year boundaries, so 1 January minus one day
                // becomes 31 December of the previous year.
                calendar.add(Calendar.DATE, -1);
                setDate();
                if (onPickDateListener != null) {
                    onPickDateListener.onPickDate(calendar);
                }
                break;
            case R.id.nextBtn:
                calendar.add(Calendar.DATE, 1);
                setDate();
                if (onPickDateListener != null) {
                    onPickDateListener.onPickDate(calendar);
                }
                break;
            case R.id.nameText:
                // The dialog starts at the bar's current date. Month is 0-based on both sides, so
                // it passes straight through to Calendar.set.
                datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener(){
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // Keeps the time-of-day fields and changes only the year, month and day.
                        calendar.set(year, month, day);
                        setDate();
                        if (onPickDateListener != null) {
                            onPickDateListener.onPickDate(calendar);
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;
            default:
                break;
        }
    }
}
