/*
 * Wraps a single-line EditText, created in code, inside a vertical LinearLayout and passes calls
 * straight to it for text, IME options and editor actions. The hint and password input type come
 * from XML attributes read once in the constructor.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

/**
 * A labelled text field (attrs betHint, betPassword). getContent gives the trimmed text; the
 * text-changed and focus listeners hear the inner field.
 */
public class BeautyEditText extends LinearLayout {
    private final EditText editText;

    public interface onTextChangedListener {
        void onTextChanged();
    }

    public interface onFocusChangeExtendListener {
        void onFocusChangeListener(android.view.View v, boolean hasFocus);
    }

    public BeautyEditText(Context context) {
        this(context, null);
    }

    public BeautyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BeautyEditText);
        String hint = ta.getString(R.styleable.BeautyEditText_betHint);
        // Defaults to false, in which case the field keeps EditText's default input type.
        boolean password = ta.getBoolean(R.styleable.BeautyEditText_betPassword, false);
        ta.recycle();
        editText = new EditText(context);
        editText.setHint(hint);
        // With a single line, Enter triggers the editor action rather than inserting a newline.
        editText.setSingleLine(true);
        if (password) {
            // The password variation only has meaning when combined with the text class.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * The live Editable is returned, so edits made through it change the field.
     */
    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public String getContent() {
        // For example, "  bob " becomes "bob", and text made only of spaces gives an empty string.
        return editText.getText().toString().trim();
    }

    public void setEditViewIMOption(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    public void setOnTextChangedListener(final onTextChangedListener listener) {
        // Each call adds one more watcher and earlier ones stay, so calling twice notifies both
        // listeners.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including setText from code.
                listener.onTextChanged();
            }
        });
    }

    public void setOnFocusChangeExtend(final onFocusChangeExtendListener listener) {
        // Unlike the text listener, this replaces any previous focus listener. The View passed on
        // is the inner EditText, not this layout.
        editText.setOnFocusChangeListener(listener::onFocusChangeListener);
    }
}
