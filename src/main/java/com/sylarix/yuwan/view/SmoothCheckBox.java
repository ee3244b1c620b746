/*
 * Draws a round check box and keeps its checked state. A click calls toggle, toggle goes through
 * setChecked, and setChecked is the only place the field changes; it redraws and notifies the
 * listener only when the value really flips. onDraw reads the state on each frame and paints a
 * filled blue disc when checked and a gray ring otherwise.
 */
package com.sylarix.yuwan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * A round check box: a tap toggles it, a filled circle shows it checked, an outline unchecked.
 */
public class SmoothCheckBox extends View implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }

    /**
     * Shared by both looks. onDraw sets style, width and color every time, so nothing carries over
     * from one draw to the next.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set up in the constructor, so any click on the view flips the state.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the value it already has does nothing: no redraw and no callback, so a listener
        // that sets the current value again does not loop.
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
            // The field is written before the callback, so isChecked inside the listener already
            // returns the new value.
            if (listener != null) {
                listener.onCheckedChanged(this, checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by 2 px so the 3 px stroke stays inside the view. A 40×40 view gets radius 18, and
        // the stroke reaches 19.5 px from the center.
        float r = Math.min(getWidth(), getHeight()) / 2f - 2;
        paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(checked ? Color.rgb(0x1E, 0x88, 0xE5) : Color.GRAY);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}
