package com.github.chrisbanes.photoview;

/**
 * Stand-in for PhotoView's drag listener (com.github.chrisbanes.photoview, not served here).
 */
public interface OnViewDragListener {

    /**
     * The finger moved by dx, dy pixels since the last report.
     */
    void onDrag(float dx, float dy);
}
