/*
 * Draws a horizontally laid-out bar chart of monthly payments grouped by year, with a tappable
 * selection marker. setData flattens the year list into monthList, pairs each month with a
 * placeholder Rect in rectModelMap and finds the month with the largest pay. onLayout caches the
 * height and padding, and onDraw positions every Rect from those values before the end tick, unit,
 * year band and selection marker read them back. ACTION_UP picks the Rect under the finger, stores
 * its slot in selectedIndex and redraws. All drawing shares barPaint and textPaint, so each step
 * sets its own color first.
 */
package com.lormevio.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lormevio.data.PaymentChartModel;
import com.lormevio.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PaymentChart extends View {
	private final int grayColor = Color.parseColor("#bababa");
	private final int darkColor = Color.parseColor("#222222");
	private final int accentColor = Color.parseColor("#1dccd0");
	private final int backgroundColor = Color.parseColor("#f5f5f5");

	/**
	 * Bars touch, so bar i spans paddingLeft + barWidth*i to paddingLeft + barWidth*(i+1).
	 */
	private final int barWidth = dpToPx(24);
	private final int textMargin = dpToPx(10);

	private final float dotRadius = dpToPx(2f);

	private final float outerDotRadius = dpToPx(5f);
	private final float innerDotRadius = dpToPx(2);

	/**
	 * Y of the top of the bar area; bars grow upward from chartTop + barHeight, so this leaves
	 * room for tall bars and the selection bubble above them.
	 */
	private final int chartTop = dpToPx(70);

	private final int labelOffset = dpToPx(20);
	private final int labelGap = dpToPx(5);
	private final int cornerRadius = dpToPx(5);

	/**
	 * topPadding is the gap between the month labels' baseline and the year band; bottomPadding is
	 * the band's height.
	 */
	private int topPadding = dpToPx(30);
	private int bottomPadding = dpToPx(30);

	/**
	 * 左侧起点
	 */
	private int paddingLeft;
	/**
	 * 顶部起点
	 */
	private int paddingTop;
	/**
	 * 底部起点
	 */
	private int paddingBottom;

	/**
	 * Cached in onLayout only on a changed layout; drawBars sizes the bars from it.
	 */
	private int viewHeight;

	private Paint barPaint;
	private Paint textPaint;
	private RectF labelRect;
	private float textHeight;
	private float textAscent;

	/**
	 * Month with the largest pay; it sets both the bar scale and the span of every gradient.
	 */
	private PaymentChartModel.PaymentModel maxModel;
	private final List<PaymentChartModel.PaymentModel> monthList = new ArrayList<>();
	/**
	 * Keys are Rects rewritten on every draw to bar bounds, then read back for hit testing and the
	 * selection marker; values are the months they stand for.
	 */
	private final SimpleArrayMap<Rect, PaymentChartModel.PaymentModel> rectModelMap = new ArrayMap<>();
	private List<PaymentChartModel.PaymentYearModel> yearList;
	/**
	 * 当前展示下标
	 */
	private int selectedIndex = -1;

	private ColorStyle normalStyle;
	private ColorStyle offStyle;
	private ColorStyle multiStyle;

	/**
	 * Built lazily, once per bar kind, and reused on every later draw.
	 */
	private Shader normalShader;
	private Shader offShader;
	private Shader multiShader;

	private Paint.FontMetrics fontMetrics;

	public PaymentChart(Context context) {
		this(context, null);
	}

	public PaymentChart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PaymentChart(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		normalStyle = new ColorStyle(ColorStyle.NORMAL, Color.parseColor("#3b7aff"), Color.parseColor("#b8d6ff"));
		offStyle = new ColorStyle(ColorStyle.OFF, Color.parseColor("#fe912b"), Color.parseColor("#ffe4cb"));
		multiStyle = new ColorStyle(ColorStyle.MULTI, Color.parseColor("#0dd06d"), Color.parseColor("#ccffe5"));

		barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		barPaint.setColor(grayColor);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(spToPx(12));

		fontMetrics = textPaint.getFontMetrics();
		textHeight = fontMetrics.descent - fontMetrics.ascent;
		textAscent = Math.abs(fontMetrics.ascent);

		labelRect = new RectF();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Unchanged layout passes skip the copy; until a changed pass these fields stay 0.
		if (changed) {
			viewHeight = getMeasuredHeight();

			paddingLeft = getPaddingLeft();
			paddingTop = getPaddingTop();
			paddingBottom = getPaddingBottom();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Also guards the draw helpers, which read maxModel, yearList and the last map slot, none
		// of which exist before setData.
		if (isEmptyList(monthList)) {
			return;
		}
		drawBars(canvas);
		drawEndDot(canvas);
		drawUnit(canvas);
		drawYearLabels(canvas);
		drawSelectedBar(canvas, selectedIndex);
	}

	/**
	 * Scales bars so the largest pay fills 45% of the padded height: a 400px view without padding
	 * gives barHeight 180, a max pay of 900 gives step 0.2, and a pay of 450 makes a 90px bar
	 * whose top is at chartTop + 90.
	 */
	private void drawBars(Canvas canvas) {
		int barHeight = (int) ((viewHeight - paddingTop - paddingBottom) * 0.45f);
		// With a max below 1 the step is 0, and every bar collapses to zero height.
		float step = maxModel.getPay() >= 1 ? barHeight / maxModel.getPay() : 0;

		int size = monthList.size();
		for (int i = 0; i < size; i++) {
			PaymentChartModel.PaymentModel model = monthList.get(i);
			// Zero or negative pay still gets a stub 2% as tall as the max, so the month stays
			// visible and tappable.
			float pay = model.getPay() <= 0 ? 0.02f * maxModel.getPay() : model.getPay();
			Rect rect = rectModelMap.keyAt(i);
			// Writes the bounds into the Rect in slot i, which hit testing and the selection
			// bubble read later.
			rect.set(paddingLeft + barWidth * i,
					chartTop + barHeight - Math.round(pay * step),
					paddingLeft + barWidth * i + barWidth,
					chartTop + barHeight);

			setBarShader(model, chartTop, barHeight, step);
			canvas.drawRect(rect, barPaint);

			textPaint.setColor(grayColor);
			// A gray tick at each bar's lower-left corner marks month boundaries on the baseline.
			canvas.drawCircle(rect.left, rect.bottom, dotRadius, textPaint);

			// Only every second month is labeled, starting with the first.
			if (i % 2 == 0) {
				drawMonthLabel(canvas, model, barWidth, rect);
			}
		}
	}

	/**
	 * Closes the row of ticks with one at the right edge of the last slot's Rect.
	 */
	private void drawEndDot(Canvas canvas) {
		Rect rect = rectModelMap.keyAt(rectModelMap.size() - 1);
		textPaint.setColor(grayColor);
		canvas.drawCircle(rect.left + barWidth, rect.bottom, dotRadius, textPaint);
	}

	private void drawUnit(Canvas canvas) {
		Rect rect = rectModelMap.keyAt(rectModelMap.size() - 1);
		// Uses the month labels' baseline, so the unit reads as the last label in the row.
		float top = rect.bottom + textAscent + textMargin;
		canvas.drawText("月", rect.right, top, textPaint);
	}

	/**
	 * Draws a rounded band below the month labels and centers each year under its run of bars.
	 * baseIndex is the running month count, so each center is the end of the run minus half its
	 * width: with years of 3 and 12 months and 24px bars, the centers are paddingLeft + 36 and
	 * paddingLeft + 216.
	 */
	private void drawYearLabels(Canvas canvas) {
		Rect rect = rectModelMap.keyAt(rectModelMap.size() - 1);
		float top = rect.bottom + textAscent + textMargin;
		labelRect.set(paddingLeft, top + topPadding, rect.right + dpToPx(10),
				top + topPadding + bottomPadding);

		textPaint.setColor(backgroundColor);
		canvas.drawRoundRect(labelRect, cornerRadius, cornerRadius, textPaint);
		textPaint.setColor(darkColor);
		int baseIndex = 0;
		for (PaymentChartModel.PaymentYearModel yearModel : yearList) {
			baseIndex += yearModel.getMonthList().size();
			int left = paddingLeft + barWidth * baseIndex - yearModel.getMonthList().size() * barWidth / 2;
			String str = String.format(Locale.US, "%1s年", yearModel.getYear());
			// Putting the baseline half the ascent below the band's middle roughly centers the
			// glyphs vertically.
			canvas.drawText(str, left - textPaint.measureText(str) / 2.0f,
					labelRect.top + labelRect.height() / 2 + textAscent / 2, textPaint);
		}
	}

	/**
	 * Out-of-range indexes, including the initial -1, draw nothing. Otherwise it draws a white dot
	 * inside an accent dot at the bar's top center, a rounded bubble above the bar with the pay,
	 * and the month in accent color above the bubble.
	 */
	private void drawSelectedBar(Canvas canvas, int index) {
		if (index < 0 || index >= rectModelMap.size()) {
			return;
		}
		Rect rect = rectModelMap.keyAt(index);
		PaymentChartModel.PaymentModel model = rectModelMap.valueAt(index);

		textPaint.setColor(accentColor);
		canvas.drawCircle(rect.left + rect.width() / 2, rect.top, outerDotRadius, textPaint);

		textPaint.setColor(Color.WHITE);
		canvas.drawCircle(rect.left + rect.width() / 2, rect.top, innerDotRadius, textPaint);

		// The cast drops any fraction, so 12.9 shows as 12.
		String string = String.valueOf((int) model.getPay());
		float halfWidth = textPaint.measureText(string) / 2.0f;
		int textPadding = dpToPx(5);
		int extraPadding = dpToPx(2);

		// The bubble is the text width plus textPadding on each side, and textHeight plus
		// extraPadding above and below; its bottom sits extraPadding below rect.top - labelOffset.
		labelRect.set(rect.left + rect.width() / 2 - halfWidth - textPadding,
				rect.top - labelOffset - textHeight - extraPadding,
				(rect.left + rect.width() / 2) + halfWidth + textPadding,
				rect.top - labelOffset + extraPadding);
		textPaint.setColor(backgroundColor);
		canvas.drawRoundRect(labelRect, cornerRadius, cornerRadius, textPaint);

		textPaint.setColor(darkColor);
		drawCenteredText(canvas, labelRect.left + labelRect.width() / 2.0f,
				labelRect.top + labelRect.height() / 2.0f, string);

		String dateStr = String.format(Locale.US, "%s月", model.getMonth());
		float dateWidth = textPaint.measureText(dateStr);
		textPaint.setColor(accentColor);
		// The month's baseline sits labelGap above the bubble's top.
		canvas.drawText(dateStr, rect.left + rect.width() / 2 - dateWidth / 2.0f, rect.top - labelOffset - labelRect.height() - labelGap,
				textPaint);
	}

	private void drawCenteredText(Canvas canvas, float cx, float cy, String text) {
		// ascent is negative, so subtracting half of ascent + descent from cy puts the middle of
		// the glyph box on cy.
		float y = cy - (fontMetrics.ascent + fontMetrics.descent) / 2;
		canvas.drawText(text, cx - textPaint.measureText(text) / 2.0f, y, textPaint);
	}

	private void drawMonthLabel(Canvas canvas, PaymentChartModel.PaymentModel model, int barWidth, Rect rect) {
		textPaint.setColor(grayColor);
		String text = String.valueOf(model.getMonth());
		float width = textPaint.measureText(text);
		canvas.drawText(text, rect.left + barWidth / 2 - width / 2.0f, rect.bottom + textAscent + textMargin, textPaint);
	}

	/**
	 * Each kind's gradient runs from the top of the tallest bar to the baseline, so a shorter bar
	 * shows only the lower part of the same gradient. Because the shader is cached, the span from
	 * its first creation is kept.
	 */
	private void setBarShader(PaymentChartModel.PaymentModel model, int paddingTop, int barHeight, float step) {
		if (model.isOff()) {
			barPaint.setShader(getOffShader(
					paddingTop + barHeight - Math.round(maxModel.getPay() * step),
					paddingTop + barHeight));
		} else if (model.isMulti()) {
			barPaint.setShader(getMultiShader(
					paddingTop + barHeight - Math.round(maxModel.getPay() * step),
					paddingTop + barHeight));
		} else {
			barPaint.setShader(getNormalShader(
					paddingTop + barHeight - Math.round(maxModel.getPay() * step),
					paddingTop + barHeight));
		}
	}

	private Shader getNormalShader(int start, int end) {
		// Returns null, leaving the gray paint, until both start and end are positive.
		if (normalShader == null && start > 0 && end > 0) {
			normalShader = new LinearGradient(
					0, start, 0, end,
					new int[]{normalStyle.startColor, normalStyle.endColor}, null,
					Shader.TileMode.CLAMP);
		}
		return normalShader;
	}

	private Shader getOffShader(int start, int end) {
		if (offShader == null && start > 0 && end > 0) {
			offShader = new LinearGradient(
					0, start, 0, end,
					new int[]{offStyle.startColor, offStyle.endColor}, null,
					Shader.TileMode.CLAMP);
		}
		return offShader;
	}

	private Shader getMultiShader(int start, int end) {
		if (multiShader == null && start > 0 && end > 0) {
			multiShader = new LinearGradient(
					0, start, 0, end,
					new int[]{multiStyle.startColor, multiStyle.endColor}, null,
					Shader.TileMode.CLAMP);
		}
		return multiShader;
	}

	/**
	 * Null or empty input is ignored. The new data replaces the old; months are appended year by
	 * year, so bar order follows list order.
	 */
	public void setData(List<PaymentChartModel.PaymentYearModel> paymentModels) {
		if (isEmptyList(paymentModels)) {
			return;
		}
		yearList = paymentModels;
		monthList.clear();
		rectModelMap.clear();
		for (PaymentChartModel.PaymentYearModel model : paymentModels) {
			monthList.addAll(model.getMonthList());
		}
		int size = monthList.size();
		for (int i = 0; i < size; i++) {
			// Each placeholder gets distinct coordinates, because Rect equality compares
			// coordinates; drawBars later overwrites them with real bounds.
			rectModelMap.put(new Rect(i, i, i, i), monthList.get(i));
		}
		maxModel = getMaxPayment(monthList);
		// Requests room for every bar plus horizontal padding, but never less than the screen
		// width; for example, 24 months at 24dp need 576dp plus padding.
		setMinimumWidth(Math.max(barWidth * monthList.size() + getPaddingLeft() + getPaddingRight(), CommonUtils.getScreenWidth()));
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				handleTouchUp(event);
				break;
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_CANCEL:
			default:
				break;
		}
		// Returning true for every action, including ACTION_DOWN, keeps the gesture coming to this
		// view so that ACTION_UP arrives.
		return true;
	}

	public void handleTouchUp(MotionEvent event) {
		int index = findBarIndex(event.getX(), event.getY());
		// A miss, or a tap on the bar already selected, causes no redraw.
		if (index < 0 || index >= rectModelMap.size() || index == selectedIndex) {
			return;
		}
		selectedIndex = index;
		invalidate();
	}

	/**
	 * Returns the first slot whose Rect contains the point, edges included, so a tap exactly on a
	 * shared border goes to the lower slot; returns -1 when nothing matches.
	 */
	private int findBarIndex(float x, float y) {
		int size = rectModelMap.size();
		for (int i = 0; i < size; i++) {
			Rect rect = rectModelMap.keyAt(i);
			if (x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom) {
				return i;
			}
		}
		return -1;
	}

	private boolean isEmptyList(List list) {
		return list == null || list.isEmpty();
	}

	private PaymentChartModel.PaymentModel getMaxPayment(List<PaymentChartModel.PaymentModel> list) {
		// setData calls this only with a non-empty list, which Collections.max requires.
		return Collections.max(list, new Comparator<PaymentChartModel.PaymentModel>() {
			@Override
			public int compare(PaymentChartModel.PaymentModel a,
			                   PaymentChartModel.PaymentModel b) {
				return a.getPay() > b.getPay() ? 1 : a.getPay() < b.getPay() ? -1 : 0;
			}
		});
	}

	/**
	 * Adding 0.5 before truncating rounds positive values to the nearest pixel; at density 2.75,
	 * 24dp gives 66.5 and so 66px.
	 */
	private int dpToPx(float dp) {
		final float density = getContext().getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5F);
	}

	public int spToPx(float sp) {
		// scaledDensity includes the user's font-size setting, so text follows it.
		final float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * fontScale + 0.5f);
	}

	/**
	 * Holds the two gradient colors for one bar kind, tagged NORMAL, OFF or MULTI.
	 */
	private static class ColorStyle {
		public static final int NORMAL = 0;
		public static final int OFF = 1;
		public static final int MULTI = 2;

		public int index;
		public int startColor;
		public int endColor;

		public ColorStyle() {

		}

		public ColorStyle(int index, int startColor, int endColor) {
			this.index = index;
			this.startColor = startColor;
			this.endColor = endColor;
		}
	}
}
