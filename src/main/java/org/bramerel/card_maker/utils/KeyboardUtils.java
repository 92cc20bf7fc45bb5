package org.bramerel.card_maker.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils
{
    public static void showKeyboard(Activity activity, View view)
    {
        // The keyboard is requested only when the view accepts focus. If requestFocus() returns
        // false, nothing happens.
        if (view.requestFocus()) 
        {
            InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean showSoftInput = inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);

            // If the input method did not show the keyboard, ask the window to show it instead.
            if(!showSoftInput) 
            {
                // This soft input mode stays on the window after this call returns.
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        }
    }
}
