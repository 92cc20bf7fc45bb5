/*
 * ArrayAdapter for a radio-style list in which each row shows an image and a checkable label, and
 * only the row at checkedIndex is checked.
 */
package org.bramerel.card_maker.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import ecards.greetings.wishes.maker.R;

public class RadioListAdapter extends ArrayAdapter<CharSequence> {
  /**
   * Set only by the constructor, so the checked row never moves.
   */
  private int checkedIndex = 0;
  private int[] imageResIds = null;

  public RadioListAdapter(Context context, int textViewResourceId, CharSequence[] objects, int[] imageIds, int defaultCheck) {
    super(context, textViewResourceId, objects);
    checkedIndex = defaultCheck;
    // imageIds is indexed by row position, so it needs at least as many entries as objects.
    imageResIds = imageIds;
  }

  @SuppressLint("ViewHolder")
  public View getView(int position, View convertView, ViewGroup parent) {
    // getContext() must be an Activity, or this cast fails.
    LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
    // A fresh row is inflated on every call instead of reusing convertView, so unchecked rows
    // never carry a stale check.
    View view = inflater.inflate(R.layout.radio_btn_list_item, parent, false);
	ImageView image = (ImageView) view.findViewById(R.id.image);
	image.setImageResource(imageResIds[position]);
    CheckedTextView textView = (CheckedTextView) view.findViewById(R.id.check);
    textView.setText(getItem(position));
    if (position == checkedIndex)
      textView.setChecked(true);
    return view;
  }
}
