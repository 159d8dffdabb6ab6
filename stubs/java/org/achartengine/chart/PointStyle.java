// Stand-in for AChartEngine's org.achartengine.chart.PointStyle (served by no registry).
package org.achartengine.chart;

/**
 * How a line chart marks its points: POINT draws no mark, CIRCLE a filled circle.
 */
public enum PointStyle {
    /**
     * AChartEngine also defines X, TRIANGLE, SQUARE and DIAMOND; this stub has only these two.
     */
    POINT, CIRCLE
}
