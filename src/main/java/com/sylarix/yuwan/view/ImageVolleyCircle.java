/*
 * Clips the Volley image view's drawing to the largest circle centered in the view, so the picture
 * shows round. The circle path is rebuilt on every draw from the view's current size, so it
 * follows any change of size.
 */
package com.sylarix.yuwan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A network image view (Volley) that shows its picture cut to a circle, for avatars.
 */
public class ImageVolleyCircle extends NetworkImageView {

    /**
     * Reused across draws so no Path is allocated per frame; onDraw resets it before each use.
     */
    private final Path circle = new Path();

    public ImageVolleyCircle(Context context) {
        super(context);
    }

    public ImageVolleyCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circle.reset();
        // The radius is half the shorter side. A 100×60 view gets its center at (50, 30) and
        // radius 30, so both ends of the wider side are cut off.
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore bracket the clip so it does not stay on the canvas after this view has
        // drawn.
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
    }
}
