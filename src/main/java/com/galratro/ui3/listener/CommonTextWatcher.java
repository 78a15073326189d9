package com.galratro.ui3.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * A TextWatcher that does nothing, for the screens to override only what they need. The EditText
 * it is attached to may be given, or null.
 */
public class CommonTextWatcher implements TextWatcher {

    public CommonTextWatcher(EditText editText) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
