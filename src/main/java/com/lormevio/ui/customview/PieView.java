/*
 * Draws an animated donut chart with leader-line labels, a caption in the hole and a legend row
 * along the bottom. setData replaces and sorts the slices, sums their values and starts an
 * animator whose fraction grows every wedge from zero to its full sweep. Wedges appear once the
 * animation has started, and labels only after it ends. Each draw recomputes the center from the
 * measured size, paints the wedges, covers the middle with a white disc, then places each label by
 * having computeLabelPoints write elbowPoint and labelPoint and reading them straight back.
 */
package com.lormevio.ui.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PieView extends View {
	/**
	 * ringWidth plus innerRadius is the outer radius, 80dp with these values.
	 */
	private int ringWidth = dpToPx(35f);
	/**
	 * leadLength is the radial first segment of a leader line; elbowLength is its horizontal
	 * second segment.
	 */
	private int leadLength = dpToPx(15f);
	private int elbowLength = dpToPx(70f);
	private int innerRadius = dpToPx(45);
	private int dotRadius = dpToPx(3f);
	private int bulletRadius = dpToPx(6f);
	private int legendSpacing = dpToPx(12f);
	private int textPadding = dpToPx(3f);
	private int textColor = Color.parseColor("#2c2c2c");

	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint centerTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF pieBounds = new RectF();

	private float textHeight;
	private int centerX;
	private int centerY;
	private double totalValue;
	private String centerText;
	private StaticLayout centerLayout;

	/**
	 * Scratch output of computeLabelPoints, valid only until the next slice overwrites it.
	 */
	final int[] elbowPoint = new int[2];
	final int[] labelPoint = new int[2];
	private float animatedFraction;
	private ValueAnimator animator;

	/**
	 * Cleared when an animation starts and set when it ends, so labels never show over growing
	 * wedges.
	 */
	private boolean labelsVisible;
	/**
	 * Set when the first animation starts and never cleared, so wedges keep drawing afterwards.
	 */
	private boolean isAnimating;

	private final List<Slice> slices = new ArrayList<>();

	public PieView(Context context) {
		this(context, null);
	}

	public PieView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PieView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		fillPaint.setStyle(Paint.Style.FILL);

		labelPaint.setColor(textColor);
		labelPaint.setTextSize(spToPx(15));
		Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
		textHeight = fontMetrics.descent - fontMetrics.ascent;

		centerTextPaint.setColor(textColor);
		centerTextPaint.setTextSize(spToPx(15));

		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(dpToPx(3));

		// Runs from 0 to 1 over 800ms after a 200ms delay; each frame stores the fraction and
		// redraws.
		animator = new ValueAnimator();
		animator.setFloatValues(0f, 1f);
		animator.setStartDelay(200);
		animator.setDuration(800);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				animatedFraction = animation.getAnimatedFraction();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				labelsVisible = false;
				isAnimating = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				labelsVisible = true;
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int width = getMeasuredWidth();
		final int height = getMeasuredHeight();
		centerX = width / 2;
		// The donut sits at 42% of the height, leaving the lower part of the view for the legend.
		centerY = (int) (height * 0.42);

		final int paddingLeft = getPaddingLeft();
		final int paddingTop = getPaddingTop();
		final int paddingRight = getPaddingRight();
		final int paddingBottom = getPaddingBottom();
		final int cardWidth = width - paddingLeft - paddingRight;
		final int cardHeight = height - paddingTop - paddingBottom;

		final int totalRadius = ringWidth + innerRadius;
		pieBounds.set(centerX - totalRadius, centerY - totalRadius, centerX + totalRadius, centerY + totalRadius);

		if (isAnimating) {
			drawSlices(canvas);
		}

		// The white disc over the wedges' centers turns the pie into a ring and gives the caption
		// a plain background.
		fillPaint.setColor(Color.WHITE);
		canvas.drawCircle(centerX, centerY, innerRadius, fillPaint);

		drawCenterText(canvas);

		if (labelsVisible) {
			drawLabels(canvas);
		}

		drawLegend(canvas, cardWidth, cardHeight, paddingLeft, paddingTop);
	}

	/**
	 * An order of 0 sorts ascending by value and any other order descending; a blank description
	 * or empty list leaves the chart as it was. A call while the animator runs joins that
	 * animation. A call after it has ended restarts it, which hides the labels and regrows the
	 * wedges.
	 */
	public void setData(String desc, List<Slice> pieList, int order) {
		if (desc == null || TextUtils.isEmpty(desc.trim()) || pieList == null || pieList.isEmpty()) {
			return;
		}
		if (!slices.isEmpty()) {
			slices.clear();
		}
		slices.addAll(pieList);
		centerText = desc;
		// Wrap width is desc's width in labelPaint, which has the same text size as
		// centerTextPaint, rounded up, so the text stays on one line.
		centerLayout = new StaticLayout(centerText, centerTextPaint, (int) Math.ceil(labelPaint.measureText(desc)),
				Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);

		// Sorting fixes the clockwise order and decides which slices are index 0 and 1 in label
		// placement.
		sortSlices(order);

		totalValue = getTotalValue();
		if (!animator.isRunning()) {
			animator.start();
		}
	}

	/**
	 * Wedges run clockwise from 12 o'clock, which is -90 degrees on the Canvas. For values 30 and
	 * 70 at full fraction, the first covers -90 to 18 degrees (drawn to 19) and the second 18 to
	 * 270.
	 */
	private void drawSlices(Canvas canvas) {
		// Each sweep but the last gets one extra degree to close the gaps.
		float startAngle = -90;
		final int size = slices.size();
		for (int i = 0; i < size; i++) {
			Slice slice = slices.get(i);
			fillPaint.setColor(slice.color);
			float sweep = (float) (slice.value / totalValue) * 360 * animatedFraction;
			canvas.drawArc(pieBounds, startAngle, i == size - 1 ? sweep : sweep + 1, true, fillPaint);
			startAngle = startAngle + sweep;
		}
	}

	/**
	 * Each leader starts on the outer rim at the middle of its slice, given as a fraction of a
	 * turn from the top; for values 30 and 70 the midpoints are 0.15 of a turn (54 degrees
	 * clockwise) and 0.65.
	 */
	private void drawLabels(Canvas canvas) {
		final int size = slices.size();
		float startValue = 0;
		for (int i = 0; i < size; i++) {
			Slice slice = slices.get(i);
			float fraction = (float) ((startValue + slice.value / 2) / (totalValue));
			int pointX = polarX(centerX, innerRadius + ringWidth, fraction);
			int pointY = polarY(centerY, innerRadius + ringWidth, fraction);

			// Must run before the drawing below, which reads elbowPoint and labelPoint.
			computeLabelPoints(pointX, pointY, fraction, i);

			// Slices at or under 0.5% of the total get no label, but startValue still advances
			// below, so later midpoints stay correct.
			if (slice.value / totalValue > 0.005) {
				fillPaint.setColor(slice.color);
				canvas.drawLine(pointX, pointY, elbowPoint[0], elbowPoint[1], fillPaint);
				canvas.drawLine(elbowPoint[0], elbowPoint[1], labelPoint[0], labelPoint[1], fillPaint);
				canvas.drawCircle(labelPoint[0], labelPoint[1], dotRadius, fillPaint);

				drawSliceText(canvas, slice);
			}

			startValue = (float) (startValue + slice.value);
		}
	}

	/**
	 * Text sits on the side of the dot that faces the ring: on the left half it starts just right
	 * of the dot, and on the right half it ends just left of it. The label goes above the
	 * horizontal line and valueText one text height below it, both starting where the label
	 * starts.
	 */
	private void drawSliceText(Canvas canvas, Slice slice) {
		if (centerX - labelPoint[0] > 0) {
			labelPaint.setColor(textColor);
			canvas.drawText(slice.label, labelPoint[0] + textPadding, labelPoint[1] - textPadding - dpToPx(3), labelPaint);
			labelPaint.setColor(slice.color);
			canvas.drawText(slice.valueText, labelPoint[0] + textPadding, labelPoint[1] + textHeight, labelPaint);
		} else {
			float width = labelPaint.measureText(slice.label);
			labelPaint.setColor(textColor);
			canvas.drawText(slice.label, labelPoint[0] - width - textPadding, labelPoint[1] - textPadding - dpToPx(3), labelPaint);
			labelPaint.setColor(slice.color);
			canvas.drawText(slice.valueText, labelPoint[0] - width - textPadding, labelPoint[1] + textHeight, labelPaint);
		}
	}

	/**
	 * Shifts the canvas so the layout's left edge is half the caption's width left of centerX and
	 * its top one full line height above centerY. It then draws the layout and restores the canvas
	 * so later drawing is not shifted.
	 */
	private void drawCenterText(Canvas canvas) {
		Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
		if (centerLayout != null) {
			canvas.save();
			final float textWidth = labelPaint.measureText(centerText);
			canvas.translate(centerX - textWidth / 2, centerY - (fontMetrics.bottom - fontMetrics.top));
			centerLayout.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Splits the content width into equal columns, one per slice, by integer division; each column
	 * gets its valueText centered textHeight above the bottom padding edge, with a stroked bullet
	 * above it. With a 300px width and 4 slices, columns are 75px wide and centers fall at
	 * paddingLeft + 37, 112, 187 and 262.
	 */
	private void drawLegend(Canvas canvas, int width, int height, int paddingLeft, int paddingTop) {
		if (slices.isEmpty()) {
			return;
		}
		final int columnWidth = width / slices.size();
		final int size = slices.size();
		for (int i = 0; i < size; i++) {
			Slice slice = slices.get(i);
			labelPaint.setColor(textColor);
			drawCenteredText(canvas, columnWidth / 2 + paddingLeft + i * columnWidth, paddingTop + height -
					textHeight, slice.valueText, labelPaint);
			strokePaint.setColor(slice.color);
			canvas.drawCircle(columnWidth / 2 + paddingLeft + i * columnWidth, paddingTop + height -
					textHeight - bulletRadius * 2 - legendSpacing, bulletRadius, strokePaint);
		}
	}

	private void sortSlices(final int order) {
		Collections.sort(slices, new Comparator<Slice>() {
			@Override
			public int compare(Slice a,
			                   Slice b) {
				// With order 0 the smaller value sorts first, any other order reverses this, and
				// equal values compare as 0.
				return a.value < b.value ? order != 0 ? 1 : -1 : a.value > b.value ? order != 0 ? -1 : 1 : 0;
			}
		});
	}

	private double getTotalValue() {
		double sum = 0;
		for (Slice slice : slices) {
			sum += slice.value;
		}
		return sum;
	}

	private void drawCenteredText(Canvas canvas, float cx, float cy, String text, Paint paint) {
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Offsetting by minus half of ascent + descent puts the middle of the glyph box on cy.
		float baseY = -(fontMetrics.descent + fontMetrics.ascent) / 2;
		canvas.drawText(text, cx - paint.measureText(text) / 2.0f, baseY + cy, paint);
	}

	/**
	 * Using sin for x and subtracting cos for y measures angles clockwise from the top, matching
	 * drawSlices; a fraction of 0.25 gives the point straight right of the center. The int cast
	 * truncates toward zero.
	 */
	private int polarX(int cx, int length, double fraction) {
		return (int) (length * Math.sin(2 * fraction * Math.PI)) + cx;
	}

	private int polarY(int cy, int length, double fraction) {
		return cy - (int) (length * Math.cos(2 * fraction * Math.PI));
	}

	/**
	 * A point exactly on an axis through the center gets a straight leader: above goes up then
	 * left, below goes down then right, right of center goes right then right, and left of center
	 * goes left then left. Any other point moves outward along its radius by leadLength, then runs
	 * horizontally right on the right half and left on the left half.
	 */
	private void computeLabelPoints(int ex, int ey, double fraction, int index) {
		final int dx = centerX - ex;
		final int dy = centerY - ey;

		if (dx == 0 && dy > 0) {
			elbowPoint[0] = centerX;
			elbowPoint[1] = ey - leadLength;
			labelPoint[0] = elbowPoint[0] - elbowLength;
		} else if (dx == 0 && dy < 0) {
			elbowPoint[0] = centerX;
			elbowPoint[1] = ey + leadLength;
			labelPoint[0] = elbowPoint[0] + elbowLength;
		} else if (dx < 0 && dy == 0) {
			elbowPoint[0] = ex + leadLength;
			elbowPoint[1] = centerY;
			labelPoint[0] = elbowPoint[0] + elbowLength;
		} else if (dx > 0 && dy == 0) {
			elbowPoint[0] = ex - leadLength;
			elbowPoint[1] = centerY;
			labelPoint[0] = elbowPoint[0] - elbowLength;
		} else if (isUpperRight(ex, ey)) {
			// The first two sorted slices in the upper-right quadrant get special placement so
			// their labels do not collide; the rest are placed as on the lower right.
			if (index == 0) {
				// For the first slice, a midpoint before 0.1 of a turn (36 degrees) turns the
				// elbow's x step inward and sends the label left.
				if (fraction >= .1) {
					elbowPoint[0] = (int) (leadLength * Math.sin(2 * fraction * Math.PI)) + ex;
					elbowPoint[1] = ey - (int) (leadLength * Math.cos(2 * fraction * Math.PI));
					labelPoint[0] = elbowPoint[0] + elbowLength;
				} else {
					elbowPoint[0] = ex - (int) (leadLength * Math.sin(2 * fraction * Math.PI));
					elbowPoint[1] = ey - (int) (leadLength * Math.cos(2 * fraction * Math.PI));
					labelPoint[0] = elbowPoint[0] - elbowLength;
				}
			} else if (index == 1) {
				elbowPoint[0] = (int) (leadLength * Math.sin(2 * fraction * Math.PI)) + ex;
				// The second slice's elbow is lifted a further 30dp.
				elbowPoint[1] = ey - (int) (leadLength * Math.cos(2 * fraction * Math.PI)) - dpToPx(30);
				labelPoint[0] = elbowPoint[0] + elbowLength;
			} else {
				elbowPoint[0] = (int) (leadLength * Math.sin(2 * fraction * Math.PI)) + ex;
				elbowPoint[1] = ey - (int) (leadLength * Math.cos(2 * fraction * Math.PI));
				labelPoint[0] = elbowPoint[0] + elbowLength;
			}
		} else if (isLowerRight(ex, ey)) {
			elbowPoint[0] = (int) (leadLength * Math.sin(2 * fraction * Math.PI)) + ex;
			elbowPoint[1] = ey - (int) (leadLength * Math.cos(2 * fraction * Math.PI));
			labelPoint[0] = elbowPoint[0] + elbowLength;
		} else if (isLowerLeft(ex, ey)) {
			elbowPoint[0] = (int) (leadLength * Math.sin(2 * fraction * Math.PI)) + ex;
			elbowPoint[1] = ey - (int) (leadLength * Math.cos(2 * fraction * Math.PI));
			labelPoint[0] = elbowPoint[0] - elbowLength;
		} else if (isUpperLeft(ex, ey)) {
			elbowPoint[0] = (int) (leadLength * Math.sin(2 * fraction * Math.PI)) + ex;
			elbowPoint[1] = ey - (int) (leadLength * Math.cos(2 * fraction * Math.PI));
			labelPoint[0] = elbowPoint[0] - elbowLength;
		} else {
			// Reached only when the point coincides with the center; labelPoint[0] then keeps its
			// previous value.
			elbowPoint[0] = 0;
			elbowPoint[1] = 1;
		}
		// Keeps the second segment horizontal.
		labelPoint[1] = elbowPoint[1];
	}

	private int dpToPx(float dp) {
		float density = getContext().getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	private int spToPx(float sp) {
		final float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * fontScale + 0.5f);
	}

	/**
	 * Strict comparisons leave points on either axis to the straight-leader cases in
	 * computeLabelPoints.
	 */
	private boolean isUpperRight(int x, int y) {
		return centerX < x && centerY > y;
	}

	private boolean isLowerRight(int x, int y) {
		return centerX < x && centerY < y;
	}

	private boolean isLowerLeft(int x, int y) {
		return centerX > x && centerY < y;
	}

	private boolean isUpperLeft(int x, int y) {
		return centerX > x && centerY > y;
	}

	/**
	 * value sets the slice's share of totalValue; label and valueText are drawn at the leader
	 * line, and valueText again in the legend.
	 */
	public static class Slice {
		public String label;
		public String valueText;
		public double value;
		public int color;

		public Slice(String label, String valueText, double value, int color) {
			this.label = label;
			this.valueText = valueText;
			this.value = value;
			this.color = color;
		}
	}
}
