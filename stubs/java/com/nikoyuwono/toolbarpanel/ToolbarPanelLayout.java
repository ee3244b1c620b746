/*
 * Stand-in for ToolbarPanelLayout (com.nikoyuwono:toolbar-panel), which no registry serves: a
 * layout whose panel, the child named by app:panelId, opens below the toolbar and closes again.
 */
package com.nikoyuwono.toolbarpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class ToolbarPanelLayout extends RelativeLayout {

    private int panelId;

    public ToolbarPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("panelId".equals(attrs.getAttributeName(i))) {
                panelId = attrs.getAttributeResourceValue(i, 0);
            }
        }
    }

    public void openPanel() {
        findViewById(panelId).setVisibility(View.VISIBLE);
    }

    public void closePanel() {
        findViewById(panelId).setVisibility(View.GONE);
    }
}
