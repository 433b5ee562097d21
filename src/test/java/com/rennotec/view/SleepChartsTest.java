/*
 * Draws both sleep charts onto a bitmap canvas of fixed size and reads what was drawn back from
 * the canvas's shadow: texts, circles, lines, and a description that lists the bitmaps drawn.
 * setDailyList pairs values in minutes with the day indexes they belong to, and 500 minutes shows
 * as 8 and 20. Touches are single ACTION_DOWN events at a chosen x, and a selection shows in
 * selectedIndex, in the clicked list the listener fills, and in the next draw.
 */
package com.rennotec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Charts at density 1. Week, 760 wide: columns 100 wide with gaps of 10, so column i's centre is
 * at 50 + 110 * i. Month of 30 days, 387 wide: columns 10 wide with gaps of 3, centre 5 + 13 * i.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepChartsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by each chart's item listener, in touch order.
     */
    private final List<Integer> clicked = new ArrayList<>();

    /**
     * layout sizes the chart without a parent; the height is 300 in every test.
     */
    private ShadowCanvas draw(View chart, int width) {
        chart.layout(0, 0, width, 300);
        Canvas canvas = new Canvas(Bitmap.createBitmap(width, 300, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        return shadowOf(canvas);
    }

    private void touch(View chart, float x) {
        // Only ACTION_DOWN is sent, at mid-height y 150, so x alone picks the column.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 150, 0));
    }

    private List<String> texts(ShadowCanvas canvas) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            texts.add(canvas.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    private SleepWeekModeLineChart weekChart() {
        SleepWeekModeLineChart chart = new SleepWeekModeLineChart(context);
        chart.setMAXVALUE(600);
        // 120 minutes on day 0 and 500 on day 3, against a maximum of 600.
        chart.setDailyList(Arrays.asList(120, 500), Arrays.asList(0, 3));
        chart.setOnItemClicked(clicked::add);
        return chart;
    }

    private SleepMonthModeLineChart monthChart() {
        SleepMonthModeLineChart chart = new SleepMonthModeLineChart(context);
        chart.setMAXVALUE(600);
        chart.setMonthDay(30);
        // 60, 400 and 420 minutes on days 0, 4 and 9 of a 30-day month.
        chart.setDailyList(Arrays.asList(60, 400, 420), Arrays.asList(0, 4, 9));
        chart.setOnItemClicked(clicked::add);
        return chart;
    }

    @Test
    public void weekChartPutsEachSampleInItsDayColumnWithItsBubble() {
        ShadowCanvas canvas = draw(weekChart(), 760);

        // Seven day labels come first, then one bubble text per sample: 120 minutes gives 2 and 0,
        // 500 gives 8 and 20.
        assertEquals(Arrays.asList("周一", "周二", "周三", "周四", "周五", "周六", "周日",
                "2时0分", "8时20分"), texts(canvas));
        for (int i = 0; i < 7; i++) {
            // Day i's label is drawn at x 25 + 110 * i, so Monday is at 25 and Sunday at 685.
            assertEquals(25 + 110 * i, canvas.getDrawnTextEvent(i).x, 0.01);
        }
        ShadowCanvas.CirclePaintHistoryEvent first = canvas.getDrawnCircle(0);
        ShadowCanvas.CirclePaintHistoryEvent second = canvas.getDrawnCircle(1);
        assertEquals(50, first.centerX, 0.01);
        // Day 3's column centre is 50 + 110 * 3 = 380.
        assertEquals(380, second.centerX, 0.01);
        // The larger value is drawn higher, so its y is smaller.
        assertTrue(first.centerY > second.centerY);
        // Up to half the maximum the bubble stands above the point, beyond it below.
        assertTrue(canvas.getDescription().contains("bubble_up_icon at (6,"));
        // 120 of 600 is under half, so its bubble points up at x 6; 500 is over half, so its
        // bubble points down at x 336, 44 left of centre 380, as 6 is of 50.
        assertTrue(canvas.getDescription().contains("bubble_down_icon at (336,"));
        assertTrue(canvas.getDrawnTextEvent(7).y < first.centerY);
        assertTrue(canvas.getDrawnTextEvent(8).y > second.centerY);
    }

    @Test
    public void monthChartLabelsOddDaysAndJoinsItsSamples() {
        ShadowCanvas canvas = draw(monthChart(), 387);

        assertEquals(Arrays.asList("01", "03", "05", "07", "09", "11", "13", "15", "17", "19",
                "21", "23", "25", "27", "29"), texts(canvas));
        // Only odd days are labelled, so neighbouring labels are two 13-wide steps apart: 26.
        assertEquals(26, canvas.getDrawnTextEvent(1).x - canvas.getDrawnTextEvent(0).x, 0.01);
        // Thirty lines, one per day column, then two joining the three samples in order.
        assertEquals(30 + 2, canvas.getLinePaintHistoryCount());
        // Day 29's column centre is 5 + 13 * 29 = 377.
        assertEquals(377, canvas.getDrawnLine(29).startX, 0.01);
        assertEquals(5, canvas.getDrawnLine(30).startX, 0.01);
        // The first join runs from day 0 at 5 to day 4 at 5 + 13 * 4 = 57, and the next ends at
        // day 9, 5 + 13 * 9 = 122.
        assertEquals(57, canvas.getDrawnLine(30).stopX, 0.01);
        assertEquals(122, canvas.getDrawnLine(31).stopX, 0.01);
        assertEquals(3, canvas.getCirclePaintHistoryCount());
        // The join ends exactly on the second sample's circle.
        assertEquals(canvas.getDrawnLine(30).stopY, canvas.getDrawnCircle(1).centerY, 0.01);
    }

    @Test
    public void weekChartSelectsByTouchAndFromCode() {
        SleepWeekModeLineChart chart = weekChart();
        draw(chart, 760);

        // x 50 is day 0's centre and 380 is day 3's, which is sample index 1: the listener gets
        // sample indexes, not days.
        touch(chart, 50);
        assertEquals(0, chart.selectedIndex);
        touch(chart, 380);
        assertEquals(1, chart.selectedIndex);
        assertEquals(Arrays.asList(0, 1), clicked);
        // setTouchPos selects by sample index without a touch.
        chart.setTouchPos(0);
        assertEquals(0, chart.selectedIndex);
    }

    @Test
    public void monthChartSelectsByTouchAndFromCodeAndDrawsTheSelectedBubble() {
        SleepMonthModeLineChart chart = monthChart();
        draw(chart, 387);

        // 57 is day 4's column centre, which holds the second sample.
        touch(chart, 57);
        ShadowCanvas canvas = draw(chart, 387);
        assertEquals(Arrays.asList(1), clicked);
        // Index 15 follows the fifteen odd-day labels, so it is the selected sample's bubble: 400
        // minutes as 6 and 40.
        assertEquals("6时40分", texts(canvas).get(15));
        assertEquals(57, canvas.getDrawnCircle(1).centerX, 0.01);
        // The selected sample's circle is drawn with radius 4.
        assertEquals(4, canvas.getDrawnCircle(1).radius, 0.01);

        touch(chart, 122);
        assertEquals(2, chart.selectedIndex);
        assertEquals(Arrays.asList(1, 2), clicked);
        chart.setTouchPos(0);
        canvas = draw(chart, 387);
        // Back on sample 0, its 60 minutes show as 1 and 0.
        assertEquals("1时0分", texts(canvas).get(15));
        assertEquals(4, canvas.getDrawnCircle(0).radius, 0.01);
    }
}
