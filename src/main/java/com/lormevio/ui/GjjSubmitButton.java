/*
 * TextView whose enabled state follows the text of the input given to bindInput, set once at
 * binding and again after each edit.
 */
package com.lormevio.ui;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.common.SimpleTextWatcher;

/**
 * 提交按钮: 绑定的输入框为空时不可点
 */
public class GjjSubmitButton extends TextView {
    private boolean trim;

    public GjjSubmitButton(Context context) {
        super(context);
    }

    public GjjSubmitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Enabled only while the input holds text ({@code trim}: blank text counts as empty). */
    public void bindInput(EditText input, boolean trim) {
        input.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                update(s);
            }
        });
        // trim is a single field read by every watcher, so the last bindInput call decides
        // trimming for all bound inputs; with trim on, text of only spaces disables the button.
        this.trim = trim;
        update(input.getText());
    }

    private void update(CharSequence text) {
        setEnabled((trim ? text.toString().trim() : text.toString()).length() > 0);
    }
}
