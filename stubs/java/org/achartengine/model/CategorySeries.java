// Stand-in for AChartEngine's org.achartengine.model.CategorySeries (served by no registry).
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list of (category, value) pairs; as an XYSeries the n-th pair becomes the point
 * (n, value), n counted from 1.
 */
public class CategorySeries {

    private final String title;
    private final List<String> categories = new ArrayList<String>();
    private final List<Double> values = new ArrayList<Double>();

    public CategorySeries(String title) {
        this.title = title;
    }

    public void add(String category, double value) {
        categories.add(category);
        values.add(value);
    }

    public XYSeries toXYSeries() {
        XYSeries series = new XYSeries(title);
        for (int i = 0; i < values.size(); i++)
            series.add(i + 1, values.get(i));
        return series;
    }
}
