// Stand-in for AChartEngine's org.achartengine.GraphicalView (served by no registry).
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Locale;
import java.util.Map;

/**
 * A line chart: axes with numeric labels (and the renderer's text labels under the x axis), each
 * series as a line in its renderer's colour with its point marks and values, a legend at the
 * bottom. Dragging pans the visible range along the axes the renderer allows, within its pan
 * limits.
 */
public class GraphicalView extends View {

    private static final float POINT_RADIUS = 5;
    private static final float LINE_WIDTH = 3;

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF area = new RectF();
    /** The visible range last drawn: min x, max x, min y, max y. */
    private final double[] range = new double[4];
    private float lastX, lastY;

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] m = renderer.getMargins();
        int legendHeight = renderer.getLegendHeight() > 0 ? renderer.getLegendHeight()
                : (int) (renderer.getLegendTextSize() * 2);
        area.set(m[1], m[0], getWidth() - m[3], getHeight() - m[2] - legendHeight);
        computeRange();

        if (renderer.getMarginsColor() != Color.TRANSPARENT)
            canvas.drawColor(renderer.getMarginsColor());
        if (renderer.isApplyBackgroundColor()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(area, paint);
        }

        drawAxesAndLabels(canvas);

        canvas.save();
        canvas.clipRect(area.left - POINT_RADIUS, area.top - POINT_RADIUS,
                area.right + POINT_RADIUS, area.bottom + POINT_RADIUS);
        int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
        for (int i = 0; i < count; i++)
            drawSeries(canvas, dataset.getSeriesAt(i), renderer.getSeriesRendererAt(i));
        canvas.restore();

        drawLegend(canvas, count, getHeight() - legendHeight, legendHeight);
    }

    private void computeRange() {
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            XYSeries s = dataset.getSeriesAt(i);
            for (int j = 0; j < s.getItemCount(); j++) {
                minX = Math.min(minX, s.getX(j));
                maxX = Math.max(maxX, s.getX(j));
                minY = Math.min(minY, s.getY(j));
                maxY = Math.max(maxY, s.getY(j));
            }
        }
        if (minX > maxX) {
            minX = minY = 0;
            maxX = maxY = 1;
        }
        range[0] = Double.isNaN(renderer.getXAxisMin()) ? minX : renderer.getXAxisMin();
        range[1] = Double.isNaN(renderer.getXAxisMax()) ? maxX : renderer.getXAxisMax();
        range[2] = Double.isNaN(renderer.getYAxisMin()) ? minY : renderer.getYAxisMin();
        range[3] = Double.isNaN(renderer.getYAxisMax()) ? maxY : renderer.getYAxisMax();
        // An empty range (e.g. every value 0) is widened by one so points still have a place.
        if (range[1] <= range[0])
            range[1] = range[0] + 1;
        if (range[3] <= range[2])
            range[3] = range[2] + 1;
    }

    private float toX(double x) {
        return (float) (area.left + (x - range[0]) / (range[1] - range[0]) * area.width());
    }

    private float toY(double y) {
        return (float) (area.bottom - (y - range[2]) / (range[3] - range[2]) * area.height());
    }

    private void drawAxesAndLabels(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.GRAY);
        canvas.drawLine(area.left, area.top, area.left, area.bottom, paint);
        canvas.drawLine(area.left, area.bottom, area.right, area.bottom, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        float labelSize = renderer.getLabelsTextSize();
        paint.setTextSize(labelSize);

        Paint.Align yAlign = renderer.getYLabelsAlign();
        paint.setTextAlign(yAlign);
        float yLabelX = yAlign == Paint.Align.LEFT ? area.left + 4 : area.left - 4;
        int yLabels = renderer.getYLabels();
        for (int i = 0; i <= yLabels && yLabels > 0; i++) {
            double v = range[2] + i * (range[3] - range[2]) / yLabels;
            canvas.drawText(format(v), yLabelX, toY(v) + labelSize / 3, paint);
        }

        paint.setTextAlign(Paint.Align.CENTER);
        float xLabelY = area.bottom + labelSize + 4;
        int xLabels = renderer.getXLabels();
        for (int i = 0; i <= xLabels && xLabels > 0; i++) {
            double v = range[0] + i * (range[1] - range[0]) / xLabels;
            canvas.drawText(format(v), toX(v), xLabelY, paint);
        }
        for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
            double x = label.getKey();
            if (x >= range[0] && x <= range[1])
                canvas.drawText(label.getValue(), toX(x), xLabelY, paint);
        }

        float titleSize = renderer.getAxisTitleTextSize();
        paint.setTextSize(titleSize);
        if (renderer.getXTitle() != null && renderer.getXTitle().length() > 0)
            canvas.drawText(renderer.getXTitle(), area.centerX(), xLabelY + titleSize + 4, paint);
        if (renderer.getYTitle() != null && renderer.getYTitle().length() > 0) {
            canvas.save();
            canvas.rotate(-90, titleSize, area.centerY());
            canvas.drawText(renderer.getYTitle(), titleSize, area.centerY(), paint);
            canvas.restore();
        }
        if (renderer.getChartTitle() != null && renderer.getChartTitle().length() > 0) {
            paint.setTextSize(renderer.getChartTitleTextSize());
            canvas.drawText(renderer.getChartTitle(), getWidth() / 2f,
                    renderer.getChartTitleTextSize() + 2, paint);
        }
    }

    private void drawSeries(Canvas canvas, XYSeries series, XYSeriesRenderer r) {
        paint.setColor(r.getColor());
        paint.setStrokeWidth(LINE_WIDTH);
        paint.setStyle(Paint.Style.STROKE);
        for (int j = 1; j < series.getItemCount(); j++) {
            canvas.drawLine(toX(series.getX(j - 1)), toY(series.getY(j - 1)),
                    toX(series.getX(j)), toY(series.getY(j)), paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(r.getChartValuesTextSize());
        paint.setTextAlign(r.getChartValuesTextAlign());
        for (int j = 0; j < series.getItemCount(); j++) {
            float x = toX(series.getX(j));
            float y = toY(series.getY(j));
            // Only CIRCLE marks are drawn; AChartEngine also draws its other point styles, such as
            // SQUARE and TRIANGLE.
            if (r.getPointStyle() == PointStyle.CIRCLE)
                canvas.drawCircle(x, y, POINT_RADIUS, paint);
            if (r.isDisplayChartValues())
                canvas.drawText(format(series.getY(j)), x, y - POINT_RADIUS - 4, paint);
        }
    }

    private void drawLegend(Canvas canvas, int count, float top, int height) {
        float size = renderer.getLegendTextSize();
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.LEFT);
        float x = area.left;
        float y = top + height / 2f;
        for (int i = 0; i < count; i++) {
            String title = dataset.getSeriesAt(i).getTitle();
            paint.setColor(renderer.getSeriesRendererAt(i).getColor());
            paint.setStrokeWidth(LINE_WIDTH);
            canvas.drawLine(x, y, x + size, y, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(title != null ? title : "", x + size + 6, y + size / 3, paint);
            x += size + 6 + paint.measureText(title != null ? title : "") + size;
        }
    }

    private static String format(double v) {
        if (v == Math.rint(v))
            return String.valueOf((long) v);
        return String.format(Locale.US, "%.2f", v);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only dragging is handled; AChartEngine also zooms with a two-finger pinch when the
        // renderer enables zoom.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastX = event.getX();
            lastY = event.getY();
            return true;
        case MotionEvent.ACTION_MOVE:
            if (area.width() > 0 && area.height() > 0) {
                double[] limits = renderer.getPanLimits();
                if (renderer.isPanXEnabled()) {
                    double dx = -(event.getX() - lastX) / area.width() * (range[1] - range[0]);
                    dx = clamp(dx, range[0], range[1], limits, 0);
                    renderer.setXAxisMin(range[0] + dx);
                    renderer.setXAxisMax(range[1] + dx);
                }
                if (renderer.isPanYEnabled()) {
                    double dy = (event.getY() - lastY) / area.height() * (range[3] - range[2]);
                    dy = clamp(dy, range[2], range[3], limits, 2);
                    renderer.setYAxisMin(range[2] + dy);
                    renderer.setYAxisMax(range[3] + dy);
                }
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
            }
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }

    /** The shift d of [min, max], cut so the range stays within limits[at], limits[at + 1]. */
    private static double clamp(double d, double min, double max, double[] limits, int at) {
        if (limits == null || limits.length < at + 2)
            return d;
        if (min + d < limits[at])
            d = limits[at] - min;
        if (max + d > limits[at + 1])
            d = Math.max(limits[at + 1] - max, limits[at] - min);
        return d;
    }
}
