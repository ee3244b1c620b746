package com.sylarix.yuwan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field of the phone and code forms.
 */
public class AIEditText extends EditText {

    public AIEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
