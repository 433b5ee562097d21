/*
 * Draws a week of values as a line chart over seven fixed columns, labelled from weekDayLabels
 * built in init. Values and their column indexes arrive through setDailyList and the scale through
 * setMAXVALUE, each asking for a redraw. onDraw recomputes layout from the current size and
 * padding every frame, then drawData joins consecutive points and draws a labelled bubble at every
 * point. onTouchEvent maps a tap to a point's range using the spacing and first x left by the last
 * draw, stores it as selectedIndex and reports it to the OnItemClicked listener.
 */
package com.rennotec.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.rennotec.R;

import java.util.ArrayList;
import java.util.List;

public class SleepWeekModeLineChart extends View  {


 private Context viewContext;
 Paint paint;
 int color = Color.WHITE;
 int strokeWidth = dpToPx(1);
 float pointSpacing = 0;
 float chartWidth = 0;
 float chartHeight = 0;
 /**
  * Rebuilt by setMAXVALUE from half the new maximum plus a unit suffix.
  */
 String stepGoalLabel = "10000步";
 String timeLabel = "1000";
 String sampleLabel = "00:00";
 /**
  * Value that maps to the top of the plot; larger values are clamped to it, and it divides every y
  * calculation, so it must not be 0.
  */
 private int maxValue = 20000;
 float firstPointX = 0;

 Bitmap bubbleUp;
 Bitmap bubbleDown;
 Rect axisTextBounds;
 private Rect labelBounds;

 List<Integer> sleepMinutes = new ArrayList<Integer>();
 /**
  * Column index, 0 to 6, for each entry of sleepMinutes; it needs at least as many entries, since
  * drawing and touch handling read positions.get(i) for every value.
  */
 List<Integer> positions = new ArrayList<>();

 List<String> weekDayLabels = new ArrayList<>();


 float labelOffsetX = dpToPx(2);
 float baselineY = 0;
 float gridY = 0;
 float columnWidth = 0;
 float columnGap = dpToPx(10);
 float graphBottom = 0;
 float graphTop = 0;

 int chartTop;

 float pointRadius = dpToPx(3);
 float selectedRadius = dpToPx(4);

 /**
  * Set by taps and setTouchPos; drawing here puts a bubble on every point regardless of its value.
  */
 int selectedIndex = -1;

 DisplayMetrics displayMetrics;
 private OnItemClicked itemClickedListener;

 public SleepWeekModeLineChart(Context context) {
 super(context);
 viewContext = context;
 init();
 }

 public SleepWeekModeLineChart(Context context, AttributeSet attrs) {
 super(context, attrs);

 viewContext = context;
 init();
 }

 /**
  * Center x of a column, e.g. firstPointX 41, pointSpacing 103 and index 2 give 247; before the
  * first draw with data both inputs are 0.
  */
 private float indexToX(int index) {
 return firstPointX + (pointSpacing * index);
 }

 /**
  * Rounds to the nearest pixel with halves away from zero: at density 3, 1.5 dp gives 5 and -1.5
  * dp gives -5.
  */
 private int dpToPx(float dp) {
 // Get the screen's density scale
 final float scale = getContext().getResources().getDisplayMetrics().density;
 // Convert the dps to pixels, based on density scale
 return (int) (dp * scale + 0.5f * (dp >= 0 ? 1 : -1));
 }


 private void init() {

 paint = new Paint();
 paint.setColor(color);
 paint.setStrokeWidth(strokeWidth);
 paint.setStrokeJoin(Paint.Join.ROUND);
 paint.setAntiAlias(true);
 paint.setTextSize(dpToPx(12));


 // The view has not been laid out yet, so both start at 0; onDraw recomputes them.
 chartWidth = getWidth();
 chartHeight = getHeight();

 bubbleUp = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_up_icon);
 bubbleDown = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_down_icon);

 // Measured once from a five-character sample; onDraw uses its height to leave room for the labels
 // under the axis.
 axisTextBounds = new Rect();
 paint.getTextBounds(sampleLabel, 0, sampleLabel.length(), axisTextBounds);

 WindowManager wm = (WindowManager) viewContext.getSystemService(Context.WINDOW_SERVICE);
 displayMetrics = new DisplayMetrics();
 wm.getDefaultDisplay().getMetrics(displayMetrics);

 // X-axis labels
 weekDayLabels.add("周一");
 weekDayLabels.add("周二");
 weekDayLabels.add("周三");
 weekDayLabels.add("周四");
 weekDayLabels.add("周五");
 weekDayLabels.add("周六");
 weekDayLabels.add("周日");

 }


 /**
  * Draws exactly seven columns, i from 0 to 6, so weekDayLabels must hold seven entries; each
  * label starts a quarter column in from its column's left edge.
  */
 private void drawAxis(Canvas canvas) {

 int startIdx = 0;
 int endIdx = 6;
 float startX = getPaddingLeft();
 for (int i = startIdx; i <= endIdx; i++) {

 //Draw x axis
 canvas.drawLine(startX, gridY, startX + columnWidth, gridY, paint);

 //Draw x axis labels
 String weekDay = weekDayLabels.get(i);
 canvas.drawText(weekDay, startX + columnWidth / 4, baselineY, paint);

 startX = startX + columnWidth + columnGap;
 }


 }

 private void drawData(Canvas canvas) {
 final int size = sleepMinutes.size();
 pointSpacing = columnWidth + columnGap;
 // A lone value has no segment and is always drawn with a bubble.
 if (size == 1) {

 int valueSingle = sleepMinutes.get(0);

 if (valueSingle > maxValue) {
 valueSingle = maxValue;
 }
 final float timeSingleX = indexToX(positions.get(0));
 final float timeSingleY = ((chartTop + chartHeight) - ((valueSingle / (float) maxValue) * chartHeight));


 drawTimeBubble(canvas, timeSingleX, timeSingleY, sleepMinutes.get(0));


 } else {

 // Each pass draws segment i to i+1 and the bubble for point i; the last point's bubble is drawn
 // on the final pass, when i equals size - 2.
 for (int i = 0; i < size - 1; i++) {
 int valueFirst = sleepMinutes.get(i);
 int valueSecond = sleepMinutes.get(i + 1);

 if (valueFirst > maxValue) {
 valueFirst = maxValue;
 }
 if (valueSecond > maxValue) {
 valueSecond = maxValue;
 }

 final float timeFirstX = indexToX(positions.get(i));
 final float timeSecondX = indexToX(positions.get(i + 1));

 // Maps 0 to chartTop + chartHeight and maxValue to chartTop: with chartTop 8, chartHeight 150 and
 // maxValue 600, a value of 450 lands at 8 + 150 - 112.5 = 45.5.
 final float timeFirstY = ((chartTop + chartHeight) - ((valueFirst / (float) maxValue) * chartHeight));
 final float timeSecondY = ((chartTop + chartHeight) - ((valueSecond / (float) maxValue) * chartHeight));

 canvas.drawLine(timeFirstX, timeFirstY, timeSecondX, timeSecondY, paint);

 drawTimeBubble(canvas, timeFirstX, timeFirstY, sleepMinutes.get(i));


 if (i == size - 2) {
 drawTimeBubble(canvas, timeSecondX, timeSecondY, sleepMinutes.get(size - 1));

 }
 }
 }
 }

 /**
  * Shows the value as hours and minutes, e.g. 90 gives 1时30分; up to half of maxValue the bubble
  * goes above the point, otherwise below, judged on the unclamped value.
  */
 void drawTimeBubble(Canvas canvas, float x, float y, int minutes) {
 labelBounds = new Rect();
 timeLabel = (minutes / 60)+"时"+(minutes % 60)+"分";
 paint.getTextBounds(timeLabel, 0, timeLabel.length(), labelBounds);
 canvas.drawCircle(x, y, selectedRadius, paint);
 // Integer arithmetic centers the text within the up-bubble's width, and the same offset serves
 // the down bubble.
 labelOffsetX = (bubbleUp.getWidth() - labelBounds.width()) / 2;
 if (minutes <= maxValue / 2) {
 float textY = (y - selectedRadius) - labelBounds.height() + dpToPx(3);
 canvas.drawBitmap(bubbleUp, x - bubbleUp.getWidth() / 2, (y - selectedRadius) - bubbleUp.getHeight(), paint);
 canvas.drawText(timeLabel, ((x - bubbleUp.getWidth() / 2) + labelOffsetX), textY, paint);
 } else {
 float textY = y + bubbleDown.getHeight() - selectedRadius + dpToPx(4.3f);
 canvas.drawBitmap(bubbleDown, x - bubbleDown.getWidth() / 2, y + selectedRadius, paint);
 canvas.drawText(timeLabel, ((x - bubbleDown.getWidth() / 2) + labelOffsetX), textY, paint);

 }

 }

 @Override
 protected void onDraw(Canvas canvas) {
 super.onDraw(canvas);

 chartWidth = getWidth() - getPaddingLeft() - getPaddingRight();
 baselineY = getHeight() - (getPaddingBottom());
 gridY = baselineY - axisTextBounds.height() - dpToPx(6);
 // Seven columns share the inner width with six gaps, e.g. 700 px and 20 px gaps give (700 - 120)
 // / 7 = 82.86.
 columnWidth = (chartWidth - columnGap * 6) / 7;
 chartTop = dpToPx(4);
 graphBottom = gridY - dpToPx(2);
 graphTop = chartTop + getPaddingTop();
 chartHeight = graphBottom - graphTop;


 drawAxis(canvas);

 // The axis is drawn even without data; points need at least one value.
 if (sleepMinutes == null || sleepMinutes.size() < 1) {
 return;
 }
 firstPointX = getPaddingLeft() + (columnWidth / 2);

 paint.setColor(color);
 paint.setStyle(Paint.Style.FILL);
 canvas.save();

 drawData(canvas);
 canvas.restore();

 }

 @Override
 public boolean onTouchEvent(MotionEvent event) {
 if (sleepMinutes == null) {
 return false;
 }

 final int size = sleepMinutes.size();
 if (size < 1) {
 return false;
 }

 // Rebuilds each point's x from the spacing and firstPointX left by the last draw.
 List<Float> posx = new ArrayList<>();
 for (int i = 0; i < size; i++) {
 posx.add(indexToX(positions.get(i)));
 }

 switch (event.getAction()) {
 case MotionEvent.ACTION_DOWN:
 final float x = event.getX();

 // The last point claims from its x minus selectedRadius to one full spacing right of it; any
 // other point i claims up to point i+1's x minus that radius. A tap outside every range leaves
 // selectedIndex unchanged.
 if (x >= posx.get(size - 1) - selectedRadius && x <= posx.get(size - 1) + pointSpacing) {
 selectedIndex = size - 1;
 invalidate();

 if (itemClickedListener != null) {
 itemClickedListener.onItemClicked(selectedIndex);
 }

 } else {
 for (int i = 0; i < size - 1; i++) {
 if (x >= posx.get(i) - selectedRadius && x <= posx.get(i + 1) - selectedRadius) {
 selectedIndex = i;
 invalidate();

 if (itemClickedListener != null) {
 itemClickedListener.onItemClicked(selectedIndex);
 }
 break;
 }
 }
 }

 break;
 }

 return super.onTouchEvent(event);
 }

 /**
  * Does not redraw; e.g. 16000 sets the label to 8000 followed by the unit suffix.
  */
 public void setMAXVALUE(final int maxValue) {
 this.maxValue = maxValue;
 stepGoalLabel = this.maxValue/2 + "步";
 }

 /**
  * Replaces only the values; positions must still be at least as long.
  */
 public void setPotPosition(List<Integer> sleepMinutes) {
 this.sleepMinutes = sleepMinutes;
 invalidate();
 }

 /**
  * position must be a valid index into weekDayLabels.
  */
 public void setTouchPos(int position) {

 // The position must also be 0 to 6, since it indexes the seven weekday labels.
 selectedIndex = position;
 timeLabel = weekDayLabels.get(position);
 invalidate();
 }


 /**
  * Sets values and column indexes together, so every value has an entry in positions.
  */
 public void setDailyList(final List<Integer> sleepMinutes,List<Integer> positions) {
 this.sleepMinutes = sleepMinutes;
 this.positions=positions;
 invalidate();
 }

 public void setOnItemClicked(final OnItemClicked itemClickedListener) {
 this.itemClickedListener = itemClickedListener;
 }

 public interface OnItemClicked {
 void onItemClicked(final int pos);
 }

}
