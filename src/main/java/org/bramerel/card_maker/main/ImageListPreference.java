/*
 * ListPreference whose dialog shows an image beside each entry, using a RadioListAdapter fed with
 * the entry labels, resource ids resolved from a string array, and the index of the stored value.
 */
package org.bramerel.card_maker.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

import ecards.greetings.wishes.maker.R;

public class ImageListPreference extends ListPreference {

    private int[] resourceIds;

    public ImageListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        resourceIds = null;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageListPreference);

        // The string array's resource id is read from the last attribute index in the TypedArray;
        // a missing id (-1) would make getStringArray throw.
        final int lastIndex = a.getIndexCount() - 1;
        int id = a.getResourceId(lastIndex, -1);
        String[] values = context.getResources().getStringArray(id);

        resourceIds = new int[values.length];

        // each entry is a file path; its base name is looked up as a resource
        for (int i = 0; i < values.length; ++i) {
            // Keeps the text between the first '/' and the last '.'; example:
            // "res/drawable/rose.png" becomes "drawable/rose". getIdentifier returns 0 when no
            // such resource exists.
            String name = values[i].substring(values[i].indexOf('/') + 1, values[i].lastIndexOf('.'));
            resourceIds[i] = context.getResources().getIdentifier(name, null, context.getPackageName());
        }

        a.recycle();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // A missing stored value is treated as "1"; findIndexOfValue gives -1 when no entry value
        // matches.
        int currentIndex = findIndexOfValue(getSharedPreferences().getString(getKey(), "1"));
        RadioListAdapter adapter =
                new RadioListAdapter(getContext(), R.layout.single_list_item, getEntries(), resourceIds, currentIndex);
        builder.setAdapter(adapter, this);
        super.onPrepareDialogBuilder(builder);
    }
}
