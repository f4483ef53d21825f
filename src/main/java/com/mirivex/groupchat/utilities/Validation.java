package com.mirivex.groupchat.utilities;

import android.util.Patterns;
import android.widget.EditText;

/**
 * Form checks. A failed check puts its message on the field with setError and returns false;
 * a passed check clears the field's error.
 */
public class Validation {

    private static final String REQUIRED_MSG = "Required";
    private static final String EMAIL_MSG = "Invalid email";
    private static final String GROUP_ID_MSG = "Use letters, numbers, - and _ only, without spaces";
    // A group code: up to 30 letters, digits, "-" and "_".
    private static final String GROUP_ID_REGEX = "[A-Za-z0-9_-]{1,30}";

    public static boolean hasText(EditText editText) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        if (text.length() == 0) {
            editText.setError(REQUIRED_MSG);
            return false;
        }
        return true;
    }

    /**
     * An empty field passes unless required.
     */
    public static boolean isEmailAddress(EditText editText, boolean required) {
        return isValid(editText, Patterns.EMAIL_ADDRESS.pattern(), EMAIL_MSG, required);
    }

    /**
     * An empty field passes unless required.
     */
    public static boolean isGroupId(EditText editText, boolean required) {
        return isValid(editText, GROUP_ID_REGEX, GROUP_ID_MSG, required);
    }

    private static boolean isValid(EditText editText, String regex, String errorMsg, boolean required) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        if (required && !hasText(editText)) {
            return false;
        }
        if (text.length() > 0 && !text.matches(regex)) {
            editText.setError(errorMsg);
            return false;
        }
        return true;
    }
}
