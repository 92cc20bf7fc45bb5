/*
 * Launches the app's launcher activity through AppTestBase, then walks the window's view tree
 * depth-first and prints every shown TextView with text, Buttons included since they are
 * TextViews. It prints the server's base URL first, so the output can be matched to the catalogue
 * served.
 */
package org.bramerel.card_maker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app in its host, Robolectric, as the launcher does, with the content server from
 * stubs/ running, and prints what the first screen shows. Not part of the test run:
 * mvn -q test -Dtest=AppHost
 */
public class AppHost extends AppTestBase {

    @Test
    public void run() throws Exception {
        Activity screen = launch();
        System.out.println("Content server: " + server.baseUrl());
        System.out.println("Started " + screen.getClass().getName() + ", showing:");
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not shown cannot have shown descendants, so the whole subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
