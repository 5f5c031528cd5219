/*
 * Keeps the clear icon in step with the text. A TextWatcher added in the constructor updates the
 * icon and tells the listener after each edit. onTouchEvent turns a tap on the icon into
 * setText(""), which passes through the same watcher, so the listener receives the empty text.
 */
package com.tormetix.app.schoolbeautycome.widget.SearchAutoCompleteTextView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * The search field: every edit is reported as text to OnTextChanged, and while there is text a
 * clear icon at the end empties the field.
 */
public class SearchAutoCompleteTextView extends EditText {

    public interface OnTextChanged {
        void textChanged(String text);
    }

    private OnTextChanged mOnTextChanged;
    private Drawable mClearIcon;

    public SearchAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is sized from the text size: 40 px text gives a 48 px square.
        int size = (int) (getTextSize() * 1.2f);
        mClearIcon.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
                if (mOnTextChanged != null) {
                    mOnTextChanged.textChanged(s.toString());
                }
            }
        });
        // Text set from XML inside super() came before the watcher existed, so the icon state is
        // set once here.
        updateClearIcon();
    }

    public void setOnTextChanged(OnTextChanged listener) {
        mOnTextChanged = listener;
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        // Replaces only the end drawable and keeps the start, top and bottom ones from
        // getCompoundDrawables.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? mClearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A release anywhere from the icon's left edge to the right border clears the field, and
        // the vertical position is not checked. The event is consumed and not passed on to
        // EditText.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - mClearIcon.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
