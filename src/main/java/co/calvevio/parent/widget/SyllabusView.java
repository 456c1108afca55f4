/*
 * Draws a weekly timetable grid: a header row of weekday names, a left column of period numbers,
 * and one column per day split into morning, afternoon and optional evening blocks separated by
 * blank gap bands. setData copies the groups, or seven placeholder days, and analyzeData takes the
 * largest morning, afternoon and evening counts over all days so every column has the same rows.
 * requestLayout then leads to onMeasure, which sizes the height from those counts and derives the
 * column width. onDraw paints backgrounds, lines, day names, course names and numbers, all from
 * these shared counts and sizes.
 */
package co.calvevio.parent.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import co.calvevio.parent.R;
import co.calvevio.parent.entity.Syllabus;
import co.calvevio.parent.entity.SyllabusGroup;
import co.calvevio.parent.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class SyllabusView extends View {

    /**
     * 一周七天
     */
    private static final String[] days = { "周一", "周二", "周三", "周四", "周五", "周六",  "周日"};

    /**
     * Owned by the view: setData clears and refills it rather than keeping the caller's list. It
     * is empty until setData runs, and onDraw draws nothing while it is.
     */
    private List<SyllabusGroup> syllabusGroups = new ArrayList<>();

    // 星期的字体颜色
    private int dayNameTextColor;
    // 星期的字体大小
    private float dayNameTextSize;
    // 星期行的高度
    private int dayNameHeight;
    // 星期列的画笔
    private TextPaint dayNameTextPaint;

    // 课程的字体颜色
    private int courseNameTextColor;
    // 课程的字体大小
    private float courseNameTextSize;
    // 数字列的宽度
    private int numberWidth;
    // 课程的画笔
    private TextPaint courseNameTextPaint;

    // 课程的数字颜色
    private int numberTextColor;
    // 课程的数字大小
    private float numberTextSize;
    // 课程的数字画笔
    private TextPaint numberTextPaint;

    // 上午课程的最大节数
    private int amMaxCount;
    // 下午课程的最大节数
    private int pmMaxCount;
    // 晚上课程的最大节数
    private int evMaxCount;

    // 课程行的高度
    private int mainHeight;
    // 课程列的宽度
    private int mainWidth;

    // 上下午课程的中间部分的高度
    private int middleHeight;
    // 背景色的画笔
    private Paint cellPaint;
    // 背景色
    private int cellColor;

    // 线的颜色
    private int lineColor;
    // 线的画笔
    private Paint linePaint;
    // 线的粗细度
    private int lineStrokeWidth;

    public SyllabusView(Context context) {
        this(context, null);
    }

    public SyllabusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here; the sizes and colours must be set before the paints that use
     * them are built, hence initData before initView.
     */
    public SyllabusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
        initView();
    }

    /**
     * Fixed colours and pixel sizes; the header height, row height, gap height and number-column
     * width all come from the same 40 dp value through DensityUtils.
     */
    private void initData() {
        dayNameTextColor = Color.parseColor("#00b2f5");
        dayNameTextSize = getResources().getDimension(R.dimen.syllabusView_dayName_textSize);
        dayNameHeight = DensityUtils.dpToPx(getContext(), 40);

        courseNameTextColor = Color.parseColor("#555555");
        courseNameTextSize = getResources().getDimension(R.dimen.syllabusView_courseName_textSize);
        numberWidth = DensityUtils.dpToPx(getContext(), 40);

        numberTextColor = Color.parseColor("#888888");
        numberTextSize = DensityUtils.spToPx(getContext(), 14);

        mainHeight = DensityUtils.dpToPx(getContext(), 40);
        middleHeight = DensityUtils.dpToPx(getContext(), 40);

        cellColor = Color.parseColor("#f7fbff");

        lineColor = Color.parseColor("#ecf3f6");
        lineStrokeWidth = DensityUtils.dpToPx(getContext(), 1);
    }

    /**
     * Every text paint is centre-aligned, so the x passed to drawText is the middle of the text,
     * which is why the draw methods pass column centres.
     */
    private void initView() {
        cellPaint = new Paint();
        cellPaint.setAntiAlias(true);
        cellPaint.setColor(cellColor);
        cellPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(lineStrokeWidth);

        dayNameTextPaint = new TextPaint();
        dayNameTextPaint.setAntiAlias(true);
        dayNameTextPaint.setTextAlign(Paint.Align.CENTER);
        dayNameTextPaint.setTextSize(dayNameTextSize);
        dayNameTextPaint.setColor(dayNameTextColor);

        courseNameTextPaint = new TextPaint();
        courseNameTextPaint.setAntiAlias(true);
        courseNameTextPaint.setTextAlign(Paint.Align.CENTER);
        courseNameTextPaint.setTextSize(courseNameTextSize);
        courseNameTextPaint.setColor(courseNameTextColor);

        numberTextPaint = new TextPaint();
        numberTextPaint.setAntiAlias(true);
        numberTextPaint.setTextAlign(Paint.Align.CENTER);
        numberTextPaint.setTextSize(numberTextSize);
        numberTextPaint.setColor(numberTextColor);
    }

    /**
     * Returns early on an empty list and keeps the counts and width from earlier data; setData
     * never reaches that case because it fills in placeholders.
     */
    private void analyzeData() {
        if (syllabusGroups == null || syllabusGroups.size() <= 0) return;
        analyzeRows();
        analyzeMainWidth();
    }

    private void analyzeMainWidth() {
        // Uses the width measured in the last layout pass; onMeasure calls it again, so a setData
        // before the first measure (width 0) does not leave a negative column width. Example:
        // 1080 px width, 120 px number column, 7 days gives 137 px per column.
        mainWidth = (getMeasuredWidth() - numberWidth) / syllabusGroups.size();
    }

    /**
     * 分析行数
     */
    private void analyzeRows() {
        int maxam = 0;
        int maxpm = 0;
        int maxev = 0;
        // Takes the maximum for each block, not the sum: if Monday has 4 morning courses and
        // Tuesday 3, amMaxCount is 4 and Tuesday's fourth morning row stays empty. A null list
        // counts as zero.
        for (int day = 0; day < syllabusGroups.size(); day++) {
            SyllabusGroup syllabusGroup = syllabusGroups.get(day);

            List<Syllabus> amList = syllabusGroup.getMorning();
            List<Syllabus> pmList = syllabusGroup.getAfternoon();
            List<Syllabus> evList = syllabusGroup.getEvening();

            int amCount = amList != null ? amList.size() : 0;
            int pmCount = pmList != null ? pmList.size() : 0;
            int evCount = evList != null ? evList.size() : 0;

            if (maxam < amCount) maxam = amCount;
            if (maxpm < pmCount) maxpm = pmCount;
            if (maxev < evCount) maxev = evCount;

        }
        amMaxCount = maxam;
        pmMaxCount = maxpm;
        evMaxCount = maxev;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec sizes are used as given whatever the mode, so the width is simply the size the
        // parent offers.
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int mHeight = heightSpecSize;
        int mWidth = widthSpecSize;

        if (syllabusGroups != null && !syllabusGroups.isEmpty()) {
            // Example with every size 40 px and the defaults (4 morning, 3 afternoon, no evening):
            // 40 + 40 × 1 + 40 × 7 = 360 px. An evening block adds a second gap band.
            mHeight = dayNameHeight + middleHeight * (evMaxCount == 0 ? 1 : 2) + mainHeight * (amMaxCount + pmMaxCount + evMaxCount);
        }
        setMeasuredDimension(mWidth, mHeight);
        // Runs after setMeasuredDimension because the column width depends on the width just
        // measured.
        if (!syllabusGroups.isEmpty()) analyzeMainWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (syllabusGroups == null || syllabusGroups.isEmpty()) return;
        // Backgrounds go first so that the lines and text drawn afterwards stay on top of them.
        drawCell(canvas);
        drawHorizontalLine(canvas);
        drawVerticalLine(canvas);
        drawDayNames(canvas);
        drawCourseNames(canvas);
        drawNumber(canvas);
    }

    private void drawHorizontalLine(Canvas canvas) {
        // Trace with every size 40 px, 4 morning and 3 afternoon rows: lines at y = 0, 40, 80,
        // 120, 160, 200, then after the gap at 240, 280, 320. The afternoon's bottom edge gets a
        // line only when an evening block follows, and the last block's bottom edge gets none.
        int width = canvas.getWidth();

        // 画最上面的一条横线
        canvas.drawLine(0, 0, width, 0, linePaint);

        // 画上半节课的横线
        int y = dayNameHeight;
        for (int i = 0; i < amMaxCount; i++) {
            canvas.drawLine(0, y, width, y, linePaint);
            y += mainHeight;
        }
        // Closes the morning block at its bottom edge before y skips the gap band.
        canvas.drawLine(0, y, width, y, linePaint);

        // 画下半节课的横线
        y += middleHeight;
        for (int i = 0; i < pmMaxCount; i++) {
            canvas.drawLine(0, y, width, y, linePaint);
            y += mainHeight;
        }

        // 画晚上课的分隔线
        if (evMaxCount > 0) {
            // Also serves as the afternoon block's bottom edge.
            canvas.drawLine(0, y, width, y, linePaint);
            y += middleHeight;
            for (int i = 0; i < evMaxCount; i++) {
                canvas.drawLine(0, y, width, y, linePaint);
                y += mainHeight;
            }
        }
    }

    /**
     * Draws one line at each day column's left edge, starting at x = numberWidth and stepping by
     * mainWidth. Each line is split into segments that skip the gap bands, and the top segment
     * starts at y = 0 so it also divides the header row.
     */
    private void drawVerticalLine(Canvas canvas) {
        int startX = numberWidth;
        int startY = dayNameHeight + mainHeight * amMaxCount;
        int stopX = startX;
        int stopY = startY + middleHeight + mainHeight * pmMaxCount;
        int evStopY = stopY + middleHeight + mainHeight * evMaxCount;
        for (int i = 0; i < syllabusGroups.size(); i++) {
            // 上午的竖线
            canvas.drawLine(startX, 0, stopX, startY, linePaint);
            // 下午的竖线
            canvas.drawLine(startX, startY + middleHeight, stopX, stopY, linePaint);
            // 晚上的竖线
            if (evMaxCount > 0) {
                canvas.drawLine(startX, stopY + middleHeight, stopX, evStopY, linePaint);
            }
            // The chained assignment moves both start and stop x to the next column edge, e.g. 40,
            // 177, 314 with a 40 px number column and 137 px columns.
            startX = stopX += mainWidth;
        }
    }


    private void drawDayNames(Canvas canvas) {
        // Vertical centring: ascent is negative, so subtracting half of descent + ascent moves the
        // baseline down. With a 40 px header, ascent −30 and descent 8, the baseline is 20 + 11 =
        // 31.
        int dayBaseline = dayNameHeight / 2 - (int) (dayNameTextPaint.descent() + dayNameTextPaint.ascent()) / 2;
        int dayStartX = numberWidth + mainWidth / 2;
        int dayStartY = dayBaseline;
        for (int i = 0; i < syllabusGroups.size(); i++) {
            // Names are taken from the fixed array by position, so the first group is always drawn
            // as Monday; the array holds seven entries.
            String dayName = days[i];
            canvas.drawText(dayName, dayStartX, dayStartY, dayNameTextPaint);
            dayStartX += mainWidth;
        }
    }

    private void drawCourseNames(Canvas canvas) {
        // This is the centre x of the first day column, which the centre-aligned paint needs.
        int courseStartX = numberWidth + mainWidth / 2;
        // 画上半节课的名称
        int courseStartY = dayNameHeight;
        for (int i = 0; i < syllabusGroups.size(); i++) {
            SyllabusGroup syllabusGroup = syllabusGroups.get(i);
            List<Syllabus> nList = syllabusGroup.getMorning();
            if (nList != null) drawPartCourseNames(canvas, nList, courseStartX, courseStartY);

            nList = syllabusGroup.getAfternoon();
            // Afternoon and evening starts use the maximum counts, not this day's counts, so the
            // blocks line up across columns; with every size 40 px and 4 morning rows, the
            // afternoon starts at y = 240.
            if (nList != null) drawPartCourseNames(canvas, nList, courseStartX, courseStartY + middleHeight + mainHeight * amMaxCount);

            nList = syllabusGroup.getEvening();
            if (nList != null) drawPartCourseNames(canvas, nList, courseStartX, courseStartY + middleHeight * 2 + mainHeight * (amMaxCount + pmMaxCount));
            courseStartX += mainWidth;
        }
    }

    private void drawPartCourseNames(Canvas canvas, List<Syllabus> syllabuses, int startX, int startY) {
        // Centres one line of text within a row, using the same baseline formula as the day names.
        int nameBaseline = mainHeight / 2 - (int) (courseNameTextPaint.descent() + courseNameTextPaint.ascent()) / 2;
        int courseStartY;
        // This top offset centres two wrapped lines: the line height is rounded up, doubled and
        // one pixel is added. With a 40 px row and a line height of 14.2, the offset is (40 − 31)
        // / 2 = 4 after truncation.
        int twoLineTopOffset = (int) (mainHeight - (2 * Math.ceil(courseNameTextPaint.descent() - courseNameTextPaint.ascent()) + 1)) / 2;
        for (int j = 0; j < syllabuses.size(); j++) {
            String courseName = syllabuses.get(j).getSubjectName();
            // Names of up to two characters go on one baseline; an empty placeholder name takes
            // this branch and draws nothing visible.
            if (courseName.length() <= 2) {
                courseStartY = startY + nameBaseline;
                canvas.drawText(courseName, startX, courseStartY, courseNameTextPaint);
            } else {
                // Wraps the name at the column width. The canvas is translated so the layout's
                // origin sits at startX and the computed top, then restored so later drawing keeps
                // its coordinates.
                StaticLayout layout = new StaticLayout(courseName, courseNameTextPaint, mainWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
                courseStartY = startY + twoLineTopOffset;
                canvas.save();
                canvas.translate(startX, courseStartY);
                layout.draw(canvas);
                canvas.restore();
            }
            // Each entry takes the next row, so list index j is drawn in row j of its block.
            startY += mainHeight;
        }
    }

    private void drawNumber(Canvas canvas) {
        int numberStartX = numberWidth / 2;
        // The baseline is centred in the first morning row of the number column.
        int numberStartY = dayNameHeight + mainHeight / 2 - (int) (numberTextPaint.descent() + numberTextPaint.ascent()) / 2;
        // 画上午的节数
        for (int i = 0; i < amMaxCount; i++) {
            canvas.drawText(i + 1 + "", numberStartX, numberStartY, numberTextPaint);
            numberStartY += mainHeight;
        }
        // Skips the gap band between the morning and afternoon rows.
        numberStartY = numberStartY + middleHeight;
        // 画下午的节数
        for (int i = 0; i < pmMaxCount; i++) {
            // Numbering carries on across blocks: with 4 morning and 3 afternoon rows the labels
            // are 1–4, then 5–7, and the evening rows continue from 8.
            canvas.drawText(i + amMaxCount + 1 + "", numberStartX, numberStartY, numberTextPaint);
            numberStartY += mainHeight;
        }

        // 画晚上的节数
        if (evMaxCount > 0) {
            numberStartY = numberStartY + middleHeight;
            for (int i = 0; i < evMaxCount; i++) {
                canvas.drawText(i + amMaxCount + pmMaxCount + 1 + "", numberStartX, numberStartY, numberTextPaint);
                numberStartY += mainHeight;
            }
        }
    }

    /**
     * Shades the number column block by block and the header row, leaving the gap bands unshaded.
     * The first number-column rectangle starts at y = 0, so it also covers the corner above the
     * numbers.
     */
    private void drawCell(Canvas canvas) {
        // 画数字列的背景色
        int left = 0;
        int top = 0;
        int right = 0 + numberWidth;
        int bottom = dayNameHeight + mainHeight * amMaxCount;
        canvas.drawRect(left, top, right, bottom, cellPaint);

        left = 0;
        top = bottom + middleHeight;
        right = 0 + numberWidth;
        bottom = top + mainHeight * pmMaxCount;
        canvas.drawRect(left, top, right, bottom, cellPaint);

        if (evMaxCount > 0) {
            left = 0;
            // top still holds the afternoon's top here, so adding the afternoon rows and one gap
            // gives the evening's top.
            top = top + mainHeight * pmMaxCount + middleHeight;
            right = 0 + numberWidth;
            bottom = top + mainHeight * evMaxCount;
            canvas.drawRect(left, top, right, bottom, cellPaint);
        }

        // 画星期行的背景色
        left = numberWidth;
        top = 0;
        // The header shading spans the day columns only; the corner was already shaded with the
        // number column.
        right = left + mainWidth * syllabusGroups.size();
        bottom = dayNameHeight;
        canvas.drawRect(left, top, right, bottom, cellPaint);

        // 画奇数列的背景色
        left = numberWidth + mainWidth;
        // Shades every second day column, indices 1, 3 and 5 for seven days, so shaded and plain
        // columns alternate; left advances two columns per step.
        for (int i = 1; i < syllabusGroups.size(); i += 2) {
            top = dayNameHeight;
            right = left + mainWidth;
            bottom = dayNameHeight + mainHeight * amMaxCount;
            canvas.drawRect(left, top, right, bottom, cellPaint);

            top += middleHeight + mainHeight * amMaxCount;
            bottom = top + mainHeight * pmMaxCount;
            canvas.drawRect(left, top, right, bottom, cellPaint);

            if (evMaxCount > 0) {
                top += middleHeight + mainHeight * pmMaxCount;
                bottom = top + mainHeight * evMaxCount;
                canvas.drawRect(left, top, right, bottom, cellPaint);
            }
            left += mainWidth * 2;
        }
    }

    /**
     * Falls back to placeholder days when given null or an empty list, so the list is never empty
     * after this call. requestLayout leads to a new measure, which resizes the height for the new
     * counts.
     */
    public void setData(List<SyllabusGroup> groups) {
        syllabusGroups.clear();
        if (groups != null && groups.size() != 0) {
            syllabusGroups.addAll(groups);
        } else {
            syllabusGroups.addAll(getDefaultSyllabusGroups());
        }
        analyzeData();
        requestLayout();
    }

    /**
     * Builds seven days, each with four blank morning entries, three blank afternoon entries and
     * no evening. Each day gets its own lists, but all days share the same Syllabus objects.
     */
    private List<SyllabusGroup> getDefaultSyllabusGroups() {
        List<SyllabusGroup> defaultGroups = new ArrayList<SyllabusGroup>();
        List<Syllabus> amList = new ArrayList<Syllabus>();

        for (int i = 0; i < 4; i++) {
            Syllabus syllabus = new Syllabus();
            syllabus.setSubjectID("");
            syllabus.setSubjectName("");
            amList.add(syllabus);
        }

        List<Syllabus> pmList = new ArrayList<Syllabus>();
        for (int i = 0; i < 3; i++) {
            Syllabus syllabus = new Syllabus();
            syllabus.setSubjectID("");
            syllabus.setSubjectName("");
            pmList.add(syllabus);
        }

        for (int i = 0; i < 7; i++) {
            SyllabusGroup syllabusGroup = new SyllabusGroup();
            syllabusGroup.setMorning(new ArrayList<Syllabus>(amList));
            syllabusGroup.setAfternoon(new ArrayList<Syllabus>(pmList));
            defaultGroups.add(syllabusGroup);
        }
        return defaultGroups;
    }
}
