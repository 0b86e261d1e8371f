package com.ixteza.library.views;

import android.content.Context;
import android.graphics.text.LineBreaker;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text view whose lines are justified to both edges, where the platform can do it.
 */
public class TextViewJustify extends AppCompatTextView {

    public TextViewJustify(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setJustificationMode(LineBreaker.JUSTIFICATION_MODE_INTER_WORD);
        }
    }
}
