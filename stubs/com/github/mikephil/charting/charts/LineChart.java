// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting, served by no registry here):
// draws each set as a line through its entries, with a dot on each when the set asks for circles.
// See Chart for the rest.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends Chart<LineData> {
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** While animating, the first phaseX of the entries show, their values scaled by phaseY. */
    @Override
    protected void drawData(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(density);
        for (LineDataSet set : mData.getDataSets()) {
            List<Entry> values = set.getValues();
            int count = (int) Math.ceil(values.size() * mAnimator.getPhaseX());
            float[] pts = new float[count * 2];
            for (int i = 0; i < count; i++) {
                pts[2 * i] = values.get(i).getX();
                pts[2 * i + 1] = values.get(i).getY() * mAnimator.getPhaseY();
            }
            mLeftAxisTransformer.pointValuesToPixel(pts);
            Path line = new Path();
            for (int i = 0; i < count; i++) {
                if (i == 0) line.moveTo(pts[0], pts[1]);
                else line.lineTo(pts[2 * i], pts[2 * i + 1]);
            }
            mLinePaint.setColor(set.getColor());
            canvas.drawPath(line, mLinePaint);
            if (set.isDrawCirclesEnabled()) {
                mCirclePaint.setColor(set.getColor());
                for (int i = 0; i < count; i++) {
                    canvas.drawCircle(pts[2 * i], pts[2 * i + 1], 3f * density, mCirclePaint);
                }
            }
        }
    }
}
