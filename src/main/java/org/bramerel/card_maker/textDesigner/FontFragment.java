/*
 * Shows a list of font samples and applies the chosen font to the designer's preview text. Row n
 * (position + 1) draws its sample in the asset "Misc/font<n>.ttf", while choosing that row loads
 * "fonts/font<n>.ttf" onto the preview. The row count comes from LaunchScreenActivity.fontCount,
 * not from the backing list. The adapter tracks one selected position for all rows, and a single
 * watcher on the activity's edit field refreshes the list as the user types.
 */
package org.bramerel.card_maker.textDesigner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import ecards.greetings.wishes.maker.R;

import java.util.ArrayList;

import org.bramerel.card_maker.launchScreen.LaunchScreenActivity;

public class FontFragment extends Fragment {

    private Activity attachedActivity;
    private ListView fontListView;
    private FontListAdapter adapter;
    /**
     * Static and reassigned on every getView call, so it refers to the text view of the row built
     * most recently.
     */
    public static TextView sampleTextView;
    /**
     * Kept so the text watcher is registered on the edit field at most once per fragment instance.
     */
    private TextWatcher sampleWatcher;

    TextDesignerActivity
            activity;

    ArrayList fontSamples = new ArrayList();


    /**
     * Stores the context as attachedActivity when it is an Activity and casts the host to
     * TextDesignerActivity; a failed cast is only printed.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (context instanceof Activity) {
                this.attachedActivity = (Activity) context;
            }
            activity = (TextDesignerActivity) getActivity();

        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attachedActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.font_tab, container, false);

        // Fills 39 entries (0 to 38 inclusive) each time the view is created. The rows shown come
        // from getCount, and getView takes its text from the preview, not from this list.
        fontSamples.clear();
        for (int i = 0; i <= 38; i++) {
            fontSamples.add(activity.previewText.getText().toString());
        }
        fontListView = (ListView) rootView.findViewById(R.id.font_listview);

        // Receives this fragment so that rows are inflated with its activity's layout inflater.
        adapter = new FontListAdapter(this, getActivity(), android.R.layout.simple_list_item_single_choice, fontSamples);

        fontListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        fontListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // Position 0 maps to fonts/font1.ttf, matching the numbering used by the rows.
                Typeface tf = Typeface.createFromAsset(attachedActivity.getAssets(), "fonts/font" + (position + 1) + ".ttf");
                activity.previewText.setTypeface(tf);
            }
        });

        return rootView;
    }

    public class FontListAdapter extends ArrayAdapter {

        private Context context;
        FontFragment fragment;

        public FontListAdapter(FontFragment fragment, Context context, int textViewResourceId,
                               ArrayList objects) {
            super(context, textViewResourceId, objects);
            this.fragment = fragment;
            this.context = context;
        }

        /**
         * Index of the row whose checkbox is checked; it starts at 0, so the first font row is
         * shown selected.
         */
        int selectedPosition = 0;




        /**
         * Dropdown rows are built by getView, so they look the same as list rows.
         */
        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            return createDropDownView(position, convertView, parent);
        }

        public View createDropDownView(int position, View convertView,
                                       ViewGroup parent) {
            return getView(position, convertView, parent);
        }

        /**
         * The list length is fontCount even when fontSamples holds fewer entries; 60 is returned
         * only if reading that field throws.
         */
        @Override
        public int getCount() {
            try {
                return LaunchScreenActivity.fontCount;
            } catch (Exception e) {
                return 60;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
            // A new row is inflated on every call and convertView is ignored, so each row gets
            // fresh listeners that capture its own position and checkbox.
            View row = inflater.inflate(R.layout.font_list_layout, parent, false);
            sampleTextView = (TextView) row.findViewById(R.id.text_font_tv);
            final CheckBox checkBox = (CheckBox) row.findViewById(R.id.selected_item_cb);
            // Only the row at selectedPosition shows as checked, so a refresh moves the check mark
            // to the latest choice.
            checkBox.setChecked(position == selectedPosition);
            sampleTextView.setText(activity.previewText.getText().toString());

            // With an empty edit field, the row shows placeholder text instead of an empty sample.
            if (activity.editText.getText().toString().length() == 0) {
                sampleTextView.setText("Sample Text");
            }
            // One watcher for the fragment, added with its first row. It writes to whichever row
            // sampleTextView last pointed to, then asks the list to rebuild all rows.
            if (sampleWatcher == null) activity.editText.addTextChangedListener(sampleWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    sampleTextView.setText(activity.editText.getText().toString());
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    sampleTextView.setText(activity.editText.getText().toString());
                }
            });
            // The samples come from the Misc folder, while the preview loads from fonts; both use
            // position + 1 as the file number.
            Typeface typeface = Typeface.createFromAsset(attachedActivity.getAssets(), "Misc/font" + (position + 1) + ".ttf");
            sampleTextView.setTypeface(typeface);
            sampleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Unchecking and then checking leaves the box checked, so the branch below
                    // runs on each tap of the sample.
                    checkBox.setChecked(false);
                    checkBox.setChecked(true);
                    if(checkBox.isChecked()) {
                        selectedPosition = position;
                        v.setBackgroundColor(attachedActivity.getResources().getColor(R.color.gold));
                        Typeface tf = Typeface.createFromAsset(attachedActivity.getAssets(), "fonts/font" + (position + 1) + ".ttf");
                        activity.previewText.setTypeface(tf);
                    }

                    // Rebuilds every row so that the check mark follows selectedPosition.
                    notifyDataSetChanged();
                }
            });
            checkBox.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checking applies this row's font to the preview; unchecking resets the
                    // selection to row 0 but leaves the preview font as it is.
                    if (checkBox.isChecked()) {
                        selectedPosition = position;
                        Typeface tf = Typeface.createFromAsset(attachedActivity.getAssets(), "fonts/font" + (position + 1) + ".ttf");
                        activity.previewText.setTypeface(tf);

                    } else {
                        selectedPosition=0;
                    }

                    notifyDataSetChanged();
                }
            });

            return row;
        }
    }
}
