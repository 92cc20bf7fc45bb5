/*
 * Shows a short message. From Android N (API 24) on it uses a plain Toast, and before that a red
 * SuperToast with the FLYIN animation. Any exception in either path falls back to a plain Toast.
 */
package org.bramerel.card_maker.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.widget.Toast;

import com.github.johnpersano.supertoasts.SuperToast;

public class ToastUtils {
    private static SuperToast superToast;

    public static final String TAG = ToastUtils.class.getSimpleName();

    public static void showToast(Context context, String message) {

        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){

                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }else {

                // Created once from the application context and then reused, so the static field
                // holds no Activity. Each call resets its style and text.
                if (superToast == null)
                    superToast = new SuperToast(context.getApplicationContext());

                superToast.setDuration(SuperToast.Duration.MEDIUM);
                superToast.setTextColor(Color.WHITE);
                superToast.setAnimations(SuperToast.Animations.FLYIN);
                superToast.setBackground(SuperToast.Background.RED);
                superToast.setText(message);
                superToast.show();

            }
        } catch (Exception e) {

            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

        }
    }

}
