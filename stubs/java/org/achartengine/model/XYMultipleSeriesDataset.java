// Stand-in for AChartEngine's org.achartengine.model.XYMultipleSeriesDataset (served by no registry).
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The series one chart draws; the n-th series is drawn with the renderer's n-th series renderer.
 */
public class XYMultipleSeriesDataset {

    private final List<XYSeries> series = new ArrayList<XYSeries>();

    public void addSeries(XYSeries s) {
        series.add(s);
    }

    public int getSeriesCount() {
        return series.size();
    }

    public XYSeries getSeriesAt(int index) {
        return series.get(index);
    }
}
