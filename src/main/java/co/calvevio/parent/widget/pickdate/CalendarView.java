/*
 * Draws one month as a grid, with a row of weekday headings starting with Sunday, and lets the
 * user pick a day by tapping. Each onDraw recomputes the spacing from the canvas size. It places
 * day 1 in the column of its weekday and wraps every seventh column to a new row. It highlights
 * today and the selected day and records each day's centre in points. onTouchEvent hit-tests a tap
 * against those centres, so taps work only after a draw. A hit changes the day of the view's own
 * calendar, passes that same object to the listener and redraws.
 */
package co.calvevio.parent.widget.pickdate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import co.calvevio.parent.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarView extends View {

    /**
     * Index 0 is the Sunday column, matching the DAY_OF_WEEK - 1 column offset used in onDraw.
     */
    private static final String[] weekNames = {"日","一","二","三","四","五","六"};

    // 半径
    private int radius;
    // 日期字体尺寸
    private float dayTextSize;
    // 日期字体颜色
    private int dayTextColor;
    // 选中日期字体颜色
    private int selectedDayTextColor;
    // 今日背景颜色
    private int todayCircleColor;
    // 选中日期背景颜色
    private int selectedCircleColor;

    // 日期的横向间隔
    private int colSpace;
    // 日期的纵向间隔
    private int verSpace;

    // 当前日期
    private Calendar calendar;
    // 实际今日日期
    private Calendar todayCalendar;

    // 日历日期选择监听器
    private OnPickDateListener onPickDateListener;

    /**
     * onDraw switches this paint's colour for the selected day, so it is reset to dayTextColor
     * before every day.
     */
    private TextPaint dayTextPaint;
    /**
     * Its colour is set to the today or selected colour right before each circle is drawn.
     */
    private Paint circlePaint;

    // 每个日期的中心点位置
    private DayPoint[] points;

    // 用于判定手指是否有移动，如果有移动则不处理点击事件
    private float lastX;
    private float lastY;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must finish before the first draw, since onDraw uses the paints and both calendars.
        initData();
    }

    private void initData() {
        // Truncated to whole pixels; all grid spacing is built from this radius.
        radius = (int)getResources().getDimension(R.dimen.calendarView_radius);
        dayTextSize = getResources().getDimension(R.dimen.calendarView_day_textSize);
        dayTextColor = Color.parseColor("#555555");
        selectedDayTextColor = Color.parseColor("#FFFFFF");
        todayCircleColor = Color.parseColor("#ebebeb");
        selectedCircleColor = Color.parseColor("#ff9812");

        calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTime(new Date());
        // Captured once at construction and used only to place the today highlight.
        todayCalendar = Calendar.getInstance(Locale.CHINA);
        todayCalendar.setTime(new Date());

        // 日期字体画笔
        dayTextPaint = new TextPaint();
        dayTextPaint.setTextAlign(Paint.Align.CENTER);
        dayTextPaint.setAntiAlias(true);
        dayTextPaint.setTextSize(dayTextSize);
        dayTextPaint.setColor(dayTextColor);
        dayTextPaint.setStyle(Paint.Style.FILL);

        // 圆形背景画笔
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Starts from the current time, replaces the year and month and moves to the 1st. It returns
     * DAY_OF_WEEK, 1 for Sunday through 7 for Saturday, so a month starting on a Wednesday gives
     * 4, column 3.
     */
    private int getFirstWeek(int year,int month) {
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DATE, 1);
        // MONDAY > SUNDAY (2 > 1)
        return c.get(Calendar.DAY_OF_WEEK);
    }

    private int getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so descent - ascent is the full line height, rounded up. For
        // example, ascent -28.5 and descent 7.2 give 36.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    public void setOnPickDateListener(OnPickDateListener onPickDateListener) {
        this.onPickDateListener = onPickDateListener;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        // Swaps the reference without redrawing or notifying. From then on, taps mutate the
        // caller's object.
        this.calendar = calendar;
    }

    /**
     * 设置日期
     *
     * @param year  年份
     * @param month 月份(0~11)
     * @param day   日天(1~31)
     */
    public void setCalendar(int year, int month, int day) {
        // Keeps the time-of-day fields, redraws and then notifies the listener with the live
        // calendar.
        calendar.set(year, month, day);
        invalidate();
        if (onPickDateListener != null) {
            onPickDateListener.onPickDate(calendar);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Raw canvas size; the paddings are subtracted in each formula below.
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        int fontHeight = getFontHeight(dayTextPaint);

        // 计算列间距
        colSpace = (width - getPaddingLeft() - getPaddingRight() - radius * 14) / 6;
        // 这个月的第一天是星期几(2星期一~1星期天)
        int firstWeek = getFirstWeek(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH));
        // 这个月的天数
        int monthDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // 计算行间距
        if (monthDay - (8 - firstWeek) > 28) {
            verSpace = (height - getPaddingTop() - getPaddingBottom() - fontHeight - radius - radius * 12) / 5;
        } else {
            verSpace = (height - getPaddingTop() - getPaddingBottom() - fontHeight - radius - radius * 10) / 4;
        }

        dayTextPaint.setColor(dayTextColor);
        // 绘制星期标题
        for (int i = 0; i < 7; i++) {
            float cx = (radius * 2 + colSpace) * i + radius + getPaddingLeft();
            // fontHeight / 2 is integer division. Subtracting half of (descent + ascent), which is
            // negative, moves the baseline so the text centres in the header band.
            float cy = fontHeight / 2 + getPaddingTop() - (int) (dayTextPaint.descent() + dayTextPaint.ascent()) / 2;
            canvas.drawText(weekNames[i], cx, cy, dayTextPaint);
        }

        // Day 1 goes in column firstWeek - 1. The first row's centre sits one circle diameter
        // below the header.
        float cx = (radius * 2 + colSpace) * (firstWeek - 1) + radius + getPaddingLeft();
        float cy = fontHeight + radius * 2 + getPaddingTop();
        points = new DayPoint[monthDay];
        for (int i = 0; i < monthDay; i++) {
            // firstWeek now counts the weekday of day i. Once it passes 7 the layout returns to
            // the Sunday column one row lower.
            if (firstWeek > 7) {
                firstWeek = 1;
                cx = radius + getPaddingLeft();
                cy += verSpace + radius * 2;
            } else {
                // Skipped for day 1 so that it stays in the column computed above.
                if (i > 0) {
                    cx += colSpace + radius * 2;
                }
            }
            firstWeek++;
            // points[i] belongs to day i + 1; onTouchEvent relies on this index mapping.
            points[i] = new DayPoint(cx, cy);
            // 日期字体默认颜色
            dayTextPaint.setColor(dayTextColor);
            // 绘制今日背景
            if (calendar.get(Calendar.MONTH) == todayCalendar.get(Calendar.MONTH)
                    && calendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)
                    && (i + 1) == todayCalendar.get(Calendar.DAY_OF_MONTH)) {
                circlePaint.setColor(todayCircleColor);
                canvas.drawCircle(cx, cy, radius, circlePaint);
            }
            // 绘制选中日期
            if ((i + 1) == calendar.get(Calendar.DAY_OF_MONTH)) {
                circlePaint.setColor(selectedCircleColor);
                canvas.drawCircle(cx, cy, radius, circlePaint);
                dayTextPaint.setColor(selectedDayTextColor);
            }
            // 绘制日期
            canvas.drawText(""+(i + 1), cx, cy - (int) (dayTextPaint.descent() + dayTextPaint.ascent()) / 2, dayTextPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float x = event.getX();
                float y = event.getY();
                // Movement of up to 10 px on each axis still counts as a tap; CANCEL is handled
                // like UP.
                if (Math.abs(lastX - x) <= 10 && Math.abs(lastY - y) <= 10) {
                    if (points != null) {
                        for (int i = 0; i < points.length; i++) {
                            DayPoint day = points[i];
                            // The hit area is a 2 * radius square around the centre. Only the day
                            // of the shown month changes, and the listener receives the live
                            // calendar.
                            if (Math.abs(day.centerX - x) <= radius && Math.abs(day.centerY - y) < radius) {
                                calendar.set(Calendar.DAY_OF_MONTH, (i + 1));
                                if (onPickDateListener != null) {
                                    onPickDateListener.onPickDate(calendar);
                                }
                                invalidate();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Consuming every event, DOWN included, keeps the MOVE and UP events of the gesture coming
        // here.
        return true;
    }

    /**
     * The centre of one day cell in view pixels, rebuilt on each draw.
     */
    class DayPoint {
        public float centerX;
        public float centerY;
        public DayPoint(float centerX, float centerY) {
            super();
            this.centerX = centerX;
            this.centerY = centerY;
        }
    }
}
