/*
 * Draws a month of daily values as a line chart: one column per day, each with a short axis
 * segment, odd days labelled beneath, and points joined by lines above. Callers set the day count
 * with setMonthDay, the values and their column indexes with setDailyList, and the scale with
 * setMAXVALUE. onDraw recomputes every layout field from the current size and padding, then
 * drawData places each value by its column index and draws a labelled bubble at the selected one.
 * onTouchEvent reuses the spacing and first x left by the last draw to pick a point, stores it as
 * selectedIndex and reports it to the OnItemClicked listener.
 */
package com.rennotec.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rennotec.R;

import java.util.ArrayList;
import java.util.List;

public class SleepMonthModeLineChart extends View {


 private Context viewContext;
 Paint paint;
 Paint dashPaint;
 int color = Color.WHITE;
 int strokeWidth = dpToPx(1);
 float pointSpacing = 0;
 float chartWidth = 0;
 float chartHeight = 0;
 String timeLabel = "1000";
 String sampleLabel = "00";
 /**
  * Value that maps to the top of the plot; larger values are clamped to it, and it divides every y
  * calculation, so it must not be 0.
  */
 private int maxValue = 20000;
 float firstPointX = 0;

 int monthDays;

 Bitmap bubbleUp;
 Bitmap bubbleDown;
 Rect axisTextBounds;
 private Rect labelBounds;

 List<Integer> sleepMinutes = new ArrayList<Integer>();
 /**
  * Column index for each entry of sleepMinutes, read side by side with it; it needs at least as
  * many entries, since drawing and touch handling call positions.get(i) for every value.
  */
 List<Integer> positions = new ArrayList<>();

 List<String> dayLabels = new ArrayList<>();


 float labelOffsetX = dpToPx(2);
 float baselineY = 0;
 float gridY = 0;
 float columnWidth = 0;
 float columnGap = dpToPx(3);
 float graphBottom = 0;
 float graphTop = 0;

 int chartTop;

 float pointRadius = dpToPx(3);
 float selectedRadius = dpToPx(4);

 /**
  * Index into sleepMinutes of the point drawn with a bubble; -1 selects none.
  */
 int selectedIndex = -1;

 private OnItemClicked itemClickedListener;

 public SleepMonthModeLineChart(Context context) {
 super(context);
 init();
 }

 public SleepMonthModeLineChart(Context context, AttributeSet attrs) {
 super(context, attrs);

 viewContext = context;
 init();
 }

 /**
  * Center x of a column, e.g. firstPointX 40, pointSpacing 24 and index 3 give 112; both inputs
  * are set while drawing, so before the first draw with data this returns 0.
  */
 private float indexToX(int index) {
 return firstPointX + (pointSpacing * index);
 }

 /**
  * Rounds to the nearest pixel with halves away from zero: at density 3, 1.5 dp gives 4.5 + 0.5 =
  * 5 and -1.5 dp gives -5.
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

 dashPaint = new Paint();
 dashPaint.setColor(color);
 DashPathEffect effect = new DashPathEffect(new float[]{1, 2, 4, 8}, 1);
 dashPaint.setPathEffect(effect);

 // The view has not been laid out during construction, so both start at 0; onDraw recomputes them
 // before any use.
 chartWidth = getWidth();
 chartHeight = getHeight();

 bubbleUp = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_up_icon);
 bubbleDown = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_down_icon);

 // Measured once from a two-character sample; onDraw uses its height to space the axis and
 // drawAxis uses its width to place day labels.
 axisTextBounds = new Rect();
 paint.getTextBounds(sampleLabel, 0, sampleLabel.length(), axisTextBounds);

 }

 /**
  * Draws monthDays segments starting at the left padding, each columnWidth long and columnGap
  * apart, so segment i lies under the point at column i.
  */
 private void drawAxis(Canvas canvas) {
 int counts = monthDays;
 float startX = getPaddingLeft();
 for (int i = 0; i < counts; i++) {
 canvas.drawLine(startX, gridY, startX + columnWidth, gridY, paint);

 // Only even i are labelled, i.e. days 1, 3, 5 and so on; the zero padding therefore applies only
 // to days 1 to 9, e.g. i 4 gives 05.
 if(i%2==0){
 String txt = String.valueOf(i + 1);
 if(i<10){
 txt="0"+txt;
 }
 canvas.drawText(txt, startX - axisTextBounds.width() / 4, baselineY, paint);
 }

 startX = startX + columnWidth + columnGap;
 }


 }

 private void drawData(Canvas canvas) {
 final int size = sleepMinutes.size();
 // Distance between neighbouring column centers; onTouchEvent relies on the value left here by the
 // last draw.
 pointSpacing = columnWidth + columnGap;
 if (size == 1) {

 int valueSingle = sleepMinutes.get(0);

 if (valueSingle > maxValue) {
 valueSingle = maxValue;
 }
 final float timeSingleX = indexToX(positions.get(0));
 // Maps 0 to chartTop + chartHeight and maxValue to chartTop: with chartTop 8, chartHeight 200 and
 // maxValue 20000, a value of 5000 lands at 8 + 200 - 50 = 158.
 final float timeSingleY = ((chartTop + chartHeight) - ((valueSingle / (float) maxValue) * chartHeight));

 if (selectedIndex == 0) {
 drawTimeBubble(canvas, timeSingleX, timeSingleY, sleepMinutes.get(0));
 } else {
 canvas.drawCircle(timeSingleX, timeSingleY, pointRadius, paint);
 }

 } else {

 // Each pass draws segment i to i+1 and the marker for point i; the last point has no pass of its
 // own, so its marker is drawn when i reaches size - 2.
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

 final float timeFirstY = ((chartTop + chartHeight) - ((valueFirst / (float) maxValue) * chartHeight));
 final float timeSecondY = ((chartTop + chartHeight) - ((valueSecond / (float) maxValue) * chartHeight));

 canvas.drawLine(timeFirstX, timeFirstY, timeSecondX, timeSecondY, paint);


 if (selectedIndex == i) {
 drawTimeBubble(canvas, timeFirstX, timeFirstY, sleepMinutes.get(i));

 } else {
 canvas.drawCircle(timeFirstX, timeFirstY, pointRadius, paint);
 }

 if (i == size - 2) {
 if (selectedIndex == size - 1) {
 drawTimeBubble(canvas, timeSecondX, timeSecondY, sleepMinutes.get(selectedIndex));
 } else {
 canvas.drawCircle(timeSecondX, timeSecondY, pointRadius, paint);
 }

 }
 }
 }
 }

 /**
  * Draws the enlarged dot and a bubble image holding the value as hours and minutes, e.g. 135
  * gives 2时15分. The unclamped value decides placement: up to half of maxValue the bubble goes
  * above the point, otherwise below it.
  */
 void drawTimeBubble(Canvas canvas, float x, float y, int minutes) {
 labelBounds = new Rect();
 canvas.drawCircle(x, y, selectedRadius, paint);
 timeLabel = (minutes / 60)+"时"+(minutes % 60)+"分";
 paint.getTextBounds(timeLabel, 0, timeLabel.length(), labelBounds);
 // Integer arithmetic centers the text within the up-bubble's width, e.g. 60 and 35 give 25 / 2 =
 // 12; the same offset is used for the down bubble.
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

 // The axis labels sit on baselineY at the bottom padding, the axis line sits the label height
 // plus 6 dp above that, and the plot ends 2 dp above the axis line.
 chartWidth = getWidth() - getPaddingLeft() - getPaddingRight();
 baselineY = getHeight() - (getPaddingBottom());
 gridY = baselineY - axisTextBounds.height() - dpToPx(6);
 // Splits the inner width into monthDays columns with monthDays - 1 gaps, e.g. 620 px, 30 days and
 // a 6 px gap give (620 - 174) / 30 = 14.87.
 columnWidth = (chartWidth - columnGap * (monthDays - 1)) / monthDays;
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
 // other point i claims from its x minus selectedRadius up to point i+1's x minus the same radius.
 // A tap outside every range leaves selectedIndex unchanged.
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
  * Only stores the value; it takes effect on the next redraw.
  */
 public void setMAXVALUE(final int maxValue) {
 this.maxValue = maxValue;

 }

 /**
  * Replaces only the values; positions keeps its entries and must still be at least as long.
  */
 public void setPotPosition(List<Integer> sleepMinutes) {
 this.sleepMinutes = sleepMinutes;
 invalidate();
 }

 /**
  * position must be a valid index into dayLabels.
  */
 public void setTouchPos(int position) {

 // The point whose list index equals position gets the bubble on the next draw; drawTimeBubble
 // replaces the timeLabel set here.
 selectedIndex = position;
 timeLabel = dayLabels.get(position);
 invalidate();
 }


 /**
  * Needs a positive count before the chart is drawn, because onDraw divides the width by it; it
  * also rebuilds the zero-padded day labels, e.g. 28 gives 01 to 28.
  */
 public void setMonthDay(final int monthDays){
 this.monthDays=monthDays;
 dayLabels.clear();
 for (int day = 1; day <= monthDays; day++) {
 dayLabels.add(day < 10 ? "0" + day : String.valueOf(day));
 }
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
