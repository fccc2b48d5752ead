// Stand-in for MPAndroidChart's chart base (com.github.mikephil.charting, served by no registry here):
// a View that keeps its data, axes and settings, lays out a content area inside the axis labels, draws
// the grid, the axis labels (through the installed renderers), the data (through the subclass) and the
// axis lines, shows a window of at most the visible x range (moved by moveViewToX), and selects the
// entry nearest to a tap or to highlightValue, telling the OnChartValueSelectedListener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    protected T mData;
    protected Highlight mHighlight;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected final ChartAnimator mAnimator = new ChartAnimator(animation -> postInvalidate());
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    private YAxisRenderer mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
    private OnChartValueSelectedListener mSelectionListener;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    private float mExtraBottomOffset;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    /** The left edge asked for by moveViewToX; the window is kept inside the x axis range. */
    private float mViewXMin = -Float.MAX_VALUE;
    private float mTouchDownX;
    private float mTouchDownY;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    /** Drops the data, the selection and the scroll position. */
    public void clear() {
        mData = null;
        mHighlight = null;
        mViewXMin = -Float.MAX_VALUE;
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    /** Kept for its settings; this stand-in plots everything against the left axis and draws no right one. */
    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return mLeftAxisTransformer;
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        mAnimator.animateXY(durationMillisX, durationMillisY);
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        mXAxisRenderer = renderer;
    }

    public YAxisRenderer getRendererLeftYAxis() {
        return mAxisRendererLeft;
    }

    public void setRendererLeftYAxis(YAxisRenderer renderer) {
        mAxisRendererLeft = renderer;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    /** Kept; this stand-in scrolls only through moveViewToX. */
    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /** Kept; this stand-in does not zoom. */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    /** Kept; this stand-in does not zoom. */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    /** Extra space below the x labels, in dp. */
    public float getExtraBottomOffset() {
        return mExtraBottomOffset;
    }

    public void setExtraBottomOffset(float offsetDp) {
        mExtraBottomOffset = offsetDp;
    }

    /** At most this many x units show at once. */
    public void setVisibleXRangeMaximum(float range) {
        mVisibleXRangeMaximum = range;
    }

    /** Puts x at the left edge of the window (as far as the x axis range allows). */
    public void moveViewToX(float x) {
        mViewXMin = x;
        invalidate();
    }

    public float getLowestVisibleX() {
        calcAxisRanges();
        float min = mXAxis.getAxisMinimum();
        float max = mXAxis.getAxisMaximum();
        return Math.max(min, Math.min(mViewXMin, max - Math.min(mVisibleXRangeMaximum, max - min)));
    }

    public float getHighestVisibleX() {
        float low = getLowestVisibleX();
        return low + Math.min(mVisibleXRangeMaximum, mXAxis.getAxisMaximum() - low);
    }

    /** Selects the entry of data set dataSetIndex nearest to x, or nothing if there is none. */
    public void highlightValue(float x, int dataSetIndex) {
        Entry e = null;
        if (mData != null && dataSetIndex >= 0 && dataSetIndex < mData.getDataSetCount()) {
            e = mData.getDataSets().get(dataSetIndex).getEntryClosestTo(x);
        }
        select(e, dataSetIndex);
    }

    /** The entry nearest along x to the pixel position x (as laid out by the last draw), or null. */
    public Entry getEntryByTouchPoint(float x, float y) {
        float value = mLeftAxisTransformer.getValueX(x);
        int i = dataSetIndexNearest(value);
        return i < 0 ? null : mData.getDataSets().get(i).getEntryClosestTo(value);
    }

    private int dataSetIndexNearest(float x) {
        int nearest = -1;
        float distance = Float.MAX_VALUE;
        for (int i = 0; mData != null && i < mData.getDataSetCount(); i++) {
            Entry e = mData.getDataSets().get(i).getEntryClosestTo(x);
            if (e != null && Math.abs(e.getX() - x) < distance) {
                distance = Math.abs(e.getX() - x);
                nearest = i;
            }
        }
        return nearest;
    }

    private void select(Entry e, int dataSetIndex) {
        mHighlight = e == null ? null : new Highlight(e.getX(), dataSetIndex);
        if (mSelectionListener != null) {
            if (e == null) mSelectionListener.onNothingSelected();
            else mSelectionListener.onValueSelected(e, mHighlight);
        }
        invalidate();
    }

    /** A tap (a touch that does not move) selects the entry nearest to it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mTouchDownX = event.getX();
            mTouchDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.hypot(event.getX() - mTouchDownX, event.getY() - mTouchDownY) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            float value = mLeftAxisTransformer.getValueX(event.getX());
            int i = dataSetIndexNearest(value);
            select(i < 0 ? null : mData.getDataSets().get(i).getEntryClosestTo(value), i);
            performClick();
        }
        return true;
    }

    /** Axis limits not set by hand follow the data; the x range grows by getXRangePadding() on each side. */
    private void calcAxisRanges() {
        if (mData == null) return;
        mXAxis.calculate(mData.getXMin() - getXRangePadding(), mData.getXMax() + getXRangePadding());
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
    }

    protected float getXRangePadding() {
        return 0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) return;
        calcAxisRanges();
        mXAxisRenderer.computeAxis(mXAxis.getAxisMinimum(), mXAxis.getAxisMaximum());
        mAxisRendererLeft.computeAxis(mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMaximum());
        float density = getResources().getDisplayMetrics().density;
        float margin = 8f * density;
        float left = margin + (mAxisLeft.isEnabled() ? mAxisRendererLeft.getRequiredWidth() : 0f);
        float bottom = margin + mExtraBottomOffset * density + (mXAxis.isEnabled() ? mXAxisRenderer.getRequiredHeight() : 0f);
        mViewPortHandler.setContentRect(getPaddingLeft() + left, getPaddingTop() + margin,
                getWidth() - getPaddingRight() - margin, getHeight() - getPaddingBottom() - bottom, getHeight());
        float low = getLowestVisibleX();
        mLeftAxisTransformer.prepare(low, getHighestVisibleX() - low,
                mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMaximum() - mAxisLeft.getAxisMinimum());

        mXAxisRenderer.renderGridLines(canvas);
        mAxisRendererLeft.renderGridLines(canvas);
        // The x labels (and whatever an installed renderer draws with them) go behind the data.
        mXAxisRenderer.renderAxisLabels(canvas);
        int save = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        drawData(canvas);
        canvas.restoreToCount(save);
        mXAxisRenderer.renderAxisLine(canvas);
        mAxisRendererLeft.renderAxisLine(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
    }

    /** Draws the data into the content area, through mLeftAxisTransformer. */
    protected abstract void drawData(Canvas canvas);
}
