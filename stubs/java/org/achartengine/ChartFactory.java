// Stand-in for AChartEngine's org.achartengine.ChartFactory (served by no registry).
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Makes chart views.
 */
public class ChartFactory {

    /** A view drawing each series of the dataset as a line, with the renderer's settings. */
    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer) {
        // Unlike AChartEngine, null or mismatched series counts aren't rejected with
        // IllegalArgumentException.
        return new GraphicalView(context, dataset, renderer);
    }
}
