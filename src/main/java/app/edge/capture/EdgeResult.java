/*
 * Holds the outcome of one edge-detection pass: a success flag that defaults to false, the corners
 * in frame and overlay coordinates, and three public rectangles. The rectangles stay null unless
 * the task assigns them.
 */
package app.edge.capture;

import android.graphics.Point;
import android.graphics.Rect;

public class EdgeResult {
    private boolean success = false;
    private Point[] edgePoints = null;
    private Point[] edgePointsOnOverlayView = null;

    public Rect innerRect;
    public Rect outerRect;
    public Rect findRect;

    public Point[] getEdgePoints() {
        return edgePoints;
    }

    public Point[] getEdgePointsOnOverlayView() {
        return edgePointsOnOverlayView;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setEdgePoints(Point[] edgePoints) {
        this.edgePoints = edgePoints;
    }

    public void setEdgePointsOnOverlayView(Point[] edgePointsOnOverlayView) {
        this.edgePointsOnOverlayView = edgePointsOnOverlayView;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
