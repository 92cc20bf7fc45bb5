/*
 * Lets the user pick a two-colour vertical gradient for the text designer's preview text. The
 * gradient comes either from ten preset rows or from a button that mixes two random opaque
 * colours. onAttach must run first to capture the host TextDesignerActivity, because onCreateView,
 * the adapter and every listener reach its previewText or editText. GradientAdapter draws each row
 * as the current preview text painted with that row's preset, and a tap on a row's text or
 * checkbox builds the same preset again and sets it as the shader on the preview text's paint. The
 * fragment's gradient and shader fields are shared with the adapter, which overwrites them on
 * every row bind and every selection.
 */
package org.bramerel.card_maker.textDesigner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import ecards.greetings.wishes.maker.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * Each preset is written out four times: the item-click switch, the bind switch in getView, and
 * the switches in the two row click handlers. A colour change must be made in all four, or a row's
 * look and what it applies to previewText will differ.
 */
public class GradientTabFragment extends Fragment {
	/**
	 * Also read by the text watcher in getView through fragment.adapter, to rebind every row when
	 * the typed text changes.
	 */
	private GradientAdapter adapter;
	/**
	 * Raw list handed to the adapter. onCreateView clears it before refilling, so a recreated view
	 * gets ten rows again rather than twenty.
	 */
	ArrayList items = new ArrayList();
	private ListView colorsListView;
	Button randomButton;
	/**
	 * Set to the same object as gradient right after each assignment to gradient. It is typed as
	 * Shader because Paint.setShader takes that type.
	 */
	Shader shader;
	/**
	 * Static, so it is shared by every instance of the fragment. Each getView call points it at
	 * the row it just inflated, so it holds the most recently bound row, and the text watcher
	 * writes to that row.
	 */
	public static TextView itemText;
	/**
	 * Null until the first row is bound and again after onDestroyView; getView checks it so this
	 * fragment registers one watcher per view on editText.
	 */
	private TextWatcher rowWatcher;
	/**
	 * Read only by index, in presets 5 to 9, which use indices 1 to 6, 8 to 10 and 12. Each entry
	 * is in the #RRGGBB form that Color.parseColor accepts.
	 */
	String[] hexColor = { "#3F51B5", "#FF4081", "#000000", "#FFFF00", "#FF4500", "#FF00FF", "#DC143C", "#C71585",
			"#BA55D3", "#000080", "#006400", "#00BFFF", "#191970", "#8B4513", "#F0DC82", "#FF007F", "#DE5D83",
			"#FF9966", "#7FFFD4", "#008B8B", "#872657", "#FF1C00", "#002147" }; 

	/**
	 * Alpha is fixed at 255, so the colour is fully opaque. Each channel comes from nextInt(256),
	 * which returns 0 to 255 inclusive, so every value fits one byte of the packed ARGB int. A new
	 * Random is made on each call.
	 */
	private int randomColor() {
		Random rnd = new Random();
		return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));

	}

	/**
	 * Most recent gradient built by the random button, an item click, a row click or a row bind.
	 * After a full list bind it holds the last bound row's preset, not necessarily the one shown
	 * on previewText.
	 */
	LinearGradient gradient;
	
	/**
	 * Casts the host activity once so the view code can reach previewText and editText directly. A
	 * ClassCastException is caught, which leaves designerActivity null.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			designerActivity = (TextDesignerActivity) getActivity();
		} catch (ClassCastException e) {

		}
	}
	/**
	 * Host activity set in onAttach. onCreateView, the adapter and all listeners here read it
	 * without a null check, so the fragment must be hosted by TextDesignerActivity.
	 */
	TextDesignerActivity designerActivity ;
	/**
	 * Inflates the tab, wires the random button, fills the ten-row list and wires item clicks. The
	 * list fill already reads designerActivity.previewText, so onAttach must have set
	 * designerActivity before this runs.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.gradient_tab, container, false);
		randomButton = (Button) rootView.findViewById(R.id.random_gradient);
		randomButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 // The bounce animation plays only on the button; the gradient below is applied at
				 // once, not when the animation ends.
				 Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
				randomButton.startAnimation(myAnim);
				int[] colors = { randomColor(), randomColor() };
				float[] pos = { 0.0f, 1.0f };
				// Both x values are 0, so the colour changes only along y, from the first colour
				// at y=0 to the second at y=50. MIRROR repeats the band reversed beyond that, so
				// y=75 gets the same blend as y=25 and y=100 matches y=0.
				gradient = new LinearGradient(0, 0, 0, 50, colors, pos, Shader.TileMode.MIRROR);
				shader = gradient;
				// A shader on the paint replaces its plain colour when the text is drawn. Setting
				// it does not redraw the view, so the invalidate call that follows is what makes
				// the new gradient appear.
				designerActivity.previewText.getPaint().setShader(shader);
				designerActivity.previewText.invalidate();

			}

		});
		// This fills ten rows, positions 0 to 9, one for each preset case. getView does not read
		// these strings; it shows the preview text instead, so this list only sets the row count.
		// A row past 9 would match no case and get no gradient.
		items.clear();
		for (int i = 0; i <= 9; i++)
			items.add(designerActivity.previewText.getText().toString());

		colorsListView = (ListView) rootView.findViewById(R.id.gradient_colors_listview);
		// Passes the fragment so the adapter can reach its gradient, shader, hexColor and adapter
		// fields. ArrayAdapter is given the simple_list_item_single_choice id, but the overridden
		// getView inflates its own row layout instead.
		adapter = new GradientAdapter(this, getActivity(), android.R.layout.simple_list_item_single_choice, items);
		colorsListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		colorsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The position maps one-to-one to a preset, 0 to 9, matching the ten rows filled
				// above. Any other position falls through the switch and changes nothing.
				switch (position) {
				case 0:
					int[] colors0 = { Color.DKGRAY, Color.CYAN };
					float[] pos0 = { 0.0f, 1.0f };
					gradient = new LinearGradient(0, 0, 0, 50, colors0, pos0, Shader.TileMode.MIRROR);
					shader = gradient;
					designerActivity.previewText.getPaint().setShader(shader);
					designerActivity.previewText.invalidate();
					break;

				case 1:

					int[] colors1 = { Color.parseColor("#DD5E89"), Color.parseColor("#F7BB97") };
					float[] pos1 = { 0.0f, 1.0f };
					gradient = new LinearGradient(0, 0, 0, 50, colors1, pos1, Shader.TileMode.MIRROR);
					shader = gradient;
					designerActivity.previewText.getPaint().setShader(shader);
					designerActivity.previewText.invalidate();
					break;

				case 2:
					int[] colors2 = { Color.parseColor("#4CB8C4"), Color.parseColor("#3CD3AD") };
					float[] pos2 = { 0.0f, 1.0f };
					gradient = new LinearGradient(0, 0, 0, 50, colors2, pos2, Shader.TileMode.MIRROR);
					shader = gradient;
					designerActivity.previewText.getPaint().setShader(shader);
					designerActivity.previewText.invalidate();
					break;

				case 3:

					int[] colors3 = { Color.parseColor("#1D2B64"), Color.parseColor("#F8CDDA") };
					float[] pos3 = { 0.0f, 1.0f };
					gradient = new LinearGradient(0, 0, 0, 50, colors3, pos3, Shader.TileMode.MIRROR);
					shader = gradient;
					designerActivity.previewText.getPaint().setShader(shader);
					designerActivity.previewText.invalidate();
					break;

				case 4:

					int[] colors4 = { Color.parseColor("#FF512F"), Color.parseColor("#F09819") };
					float[] pos4 = { 0.0f, 1.0f };
					gradient = new LinearGradient(0, 0, 0, 50, colors4, pos4, Shader.TileMode.MIRROR);
					shader = gradient;
					designerActivity.previewText.getPaint().setShader(shader);
					designerActivity.previewText.invalidate();
					break;

				case 5:
					// Presets 5 to 9 take their pairs from hexColor by index: 5 uses 1 and 2, 6
					// uses 3 and 4, 7 uses 5 and 6, 8 uses 12 and 8, and 9 uses 9 and 10.
					int[] colors5 = { Color.parseColor(hexColor[1]), Color.parseColor(hexColor[2]) };
					float[] pos5 = { 0.0f, 1.0f };
					gradient = new LinearGradient(0, 0, 0, 50, colors5, pos5, Shader.TileMode.MIRROR);
					shader = gradient;
					designerActivity.previewText.getPaint().setShader(shader);
					designerActivity.previewText.invalidate();

					break;
				case 6:

					int[] colors6 = { Color.parseColor(hexColor[3]), Color.parseColor(hexColor[4]) };
					float[] pos6 = { 0.0f, 1.0f };
					gradient = new LinearGradient(0, 0, 0, 50, colors6, pos6, Shader.TileMode.MIRROR);
					shader = gradient;
					designerActivity.previewText.getPaint().setShader(shader);
					designerActivity.previewText.invalidate();

					break;

				case 7:
					int[] colors7 = { Color.parseColor(hexColor[5]), Color.parseColor(hexColor[6]) };
					float[] pos7 = { 0.0f, 1.0f };
					gradient = new LinearGradient(0, 0, 0, 50, colors7, pos7, Shader.TileMode.MIRROR);
					shader = gradient;
					designerActivity.previewText.getPaint().setShader(shader);
					designerActivity.previewText.invalidate();

					break;

				case 8:

					int[] colors8 = { Color.parseColor(hexColor[12]), Color.parseColor(hexColor[8]) };
					float[] pos8 = { 0.0f, 1.0f };
					gradient = new LinearGradient(0, 0, 0, 50, colors8, pos8, Shader.TileMode.MIRROR);
					shader = gradient;
					designerActivity.previewText.getPaint().setShader(shader);
					designerActivity.previewText.invalidate();

					break;

				case 9:
					int[] colors9 = { Color.parseColor(hexColor[9]), Color.parseColor(hexColor[10]) };
					float[] pos9 = { 0.0f, 1.0f };
					gradient = new LinearGradient(0, 0, 0, 50, colors9, pos9, Shader.TileMode.MIRROR);
					shader = gradient;
					designerActivity.previewText.getPaint().setShader(shader);
					designerActivity.previewText.invalidate();

					break;

				}
			}
		});
		return rootView;
	}

	/**
	 * The rows' text watcher goes with the view, so a new view adds its own.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		designerActivity.editText.removeTextChangedListener(rowWatcher);
		// Clearing the reference lets the first getView of the next view register a new watcher;
		// if it stayed set, the null check in getView would skip registration.
		rowWatcher = null;
	}

	/**
	 * Inner class, so designerActivity and the static itemText come from the enclosing fragment.
	 * The fragment is also passed in explicitly and used for its gradient fields, palette and
	 * adapter reference.
	 */
	public class GradientAdapter extends ArrayAdapter {
		private Context context;

		public GradientAdapter(GradientTabFragment fragment, Context context, int textViewResourceId,
				ArrayList objects) {
			super(context, textViewResourceId, objects);
			this.fragment = fragment;
			this.context = context;
		}

		final GradientTabFragment fragment;

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			// Routes the dropdown row through getView, so a dropdown row is built and wired
			// exactly like a list row.
			return dropDownView(position, convertView, parent);
		}

		/**
		 * Index of the checked row. It starts at 0, so row 0 shows as checked before any gradient
		 * has been applied. Both click handlers set it and then rebind the list so the mark moves.
		 */
		int selectedPosition = 0;

		public View dropDownView(int position, View convertView, ViewGroup parent) {
			return getView(position, convertView, parent);
		}

		/**
		 * Inflates a new row on every call and ignores convertView, so the text, shader and click
		 * handlers below are set up again on each rebind. The row's text gets the preset for its
		 * position as its paint's shader. Both its text and its checkbox get handlers that apply
		 * the same preset to previewText.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
			// Passing parent with attachToRoot false gives the row the list's layout params
			// without adding it; the ListView adds the returned view itself.
			View rowView = inflater.inflate(R.layout.text_designer_gradient_item_layout, parent, false);

			itemText = (TextView) rowView.findViewById(R.id.gradient_font_tv);
			final CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.text_designer_gradient_checkbox);

			// The checked state comes only from selectedPosition, so after a rebind the selected
			// row is the only one checked.
			checkBox.setChecked(position == selectedPosition);

			itemText.setText(designerActivity.previewText.getText().toString());
			// The placeholder depends on editText, not previewText: an empty editText gives
			// "Sample Text" whatever previewText holds.
			if (designerActivity.editText.getText().toString().length() == 0) {
				itemText.setText("Sample Text");
			}
			// One watcher for the list, added with its first row. onTextChanged calls
			// notifyDataSetChanged, so every row is rebound and reads the text again.
			if (rowWatcher == null) designerActivity.editText.addTextChangedListener(rowWatcher = new TextWatcher() {

				// Writes editText's text into the row itemText points at, then asks the adapter to
				// rebind. On rebind, each row reads previewText again in getView.
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					itemText.setText(designerActivity.editText.getText().toString());
					fragment.adapter.notifyDataSetChanged();

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Sets the same text on itemText once the edit has been applied.
					// beforeTextChanged above does nothing.
					itemText.setText(designerActivity.editText.getText().toString());
				}

			});
			// Each bind stores the row's preset in fragment.gradient and fragment.shader and sets
			// it only on this row's paint. previewText is changed only by the click handlers.
			switch (position) {
			case 0:
				fragment.gradient = new LinearGradient(0, 0, 0, 50, new int[] { Color.DKGRAY, Color.CYAN },
						new float[] { 0.0f, 1.0f }, Shader.TileMode.MIRROR);
				fragment.shader = fragment.gradient;
				// The row is freshly inflated and is drawn after it is returned, so the shader set
				// in each case is already in place for its first draw.
				itemText.getPaint().setShader(fragment.shader);
				itemText.invalidate();
				break;

			case 1:
				fragment.gradient = new LinearGradient(0, 0, 0, 50,
						new int[] { Color.parseColor("#DD5E89"), Color.parseColor("#F7BB97") },
						new float[] { 0.0f, 1.0f }, Shader.TileMode.MIRROR);
				fragment.shader = fragment.gradient;
				itemText.getPaint().setShader(fragment.shader);

				break;

			case 2:
				fragment.gradient = new LinearGradient(0, 0, 0, 50,
						new int[] { Color.parseColor("#4CB8C4"), Color.parseColor("#3CD3AD") },
						new float[] { 0.0f, 1.0f }, Shader.TileMode.MIRROR);
				fragment.shader = fragment.gradient;
				itemText.getPaint().setShader(fragment.shader);

				break;

			case 3:

				fragment.gradient = new LinearGradient(0, 0, 0, 50,
						new int[] { Color.parseColor("#1D2B64"), Color.parseColor("#F8CDDA") },
						new float[] { 0.0f, 1.0f }, Shader.TileMode.MIRROR);
				fragment.shader = fragment.gradient;
				itemText.getPaint().setShader(fragment.shader);

				break;

			case 4:

				fragment.gradient = new LinearGradient(0, 0, 0, 50,
						new int[] { Color.parseColor("#FF512F"), Color.parseColor("#F09819") },
						new float[] { 0.0f, 1.0f }, Shader.TileMode.MIRROR);
				fragment.shader = fragment.gradient;
				itemText.getPaint().setShader(fragment.shader);

				break;

			case 5:

				fragment.gradient = new LinearGradient(0, 0, 0, 50,
						new int[] { Color.parseColor(fragment.hexColor[1]), Color.parseColor(fragment.hexColor[2]) },
						new float[] { 0.0f, 1.0f }, Shader.TileMode.MIRROR);
				fragment.shader = fragment.gradient;
				itemText.getPaint().setShader(fragment.shader);

				break;

			case 6:
				fragment.gradient = new LinearGradient(0, 0, 0, 50,
						new int[] { Color.parseColor(fragment.hexColor[3]), Color.parseColor(fragment.hexColor[4]) },
						new float[] { 0.0f, 1.0f }, Shader.TileMode.MIRROR);
				fragment.shader = fragment.gradient;
				itemText.getPaint().setShader(fragment.shader);

				break;

			case 7:
				fragment.gradient = new LinearGradient(0, 0, 0, 50,
						new int[] { Color.parseColor(fragment.hexColor[5]), Color.parseColor(fragment.hexColor[6]) },
						new float[] { 0.0f, 1.0f }, Shader.TileMode.MIRROR);
				fragment.shader = fragment.gradient;
				itemText.getPaint().setShader(fragment.shader);

				break;

			case 8:

				// Index 12 is listed first, so hexColor[12] sits at y=0 and hexColor[8] at y=50 in
				// this preset.
				fragment.gradient = new LinearGradient(0, 0, 0, 50,
						new int[] { Color.parseColor(fragment.hexColor[12]), Color.parseColor(fragment.hexColor[8]) },
						new float[] { 0.0f, 1.0f }, Shader.TileMode.MIRROR);
				fragment.shader = fragment.gradient;
				itemText.getPaint().setShader(fragment.shader);

				break;

			case 9:
				fragment.gradient = new LinearGradient(0, 0, 0, 50,
						new int[] { Color.parseColor(fragment.hexColor[9]), Color.parseColor(fragment.hexColor[10]) },
						new float[] { 0.0f, 1.0f }, Shader.TileMode.MIRROR);
				fragment.shader = fragment.gradient;
				itemText.getPaint().setShader(fragment.shader);

				break;

			}
			// Tapping the row's text selects the row the same way as checking its checkbox.
			itemText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					checkBox.setChecked(false);
					// Setting false and then true leaves the box checked whatever its prior state,
					// so the check below always passes and a text tap always applies the preset.
					checkBox.setChecked(true);

					if (checkBox.isChecked()) {
						// position is the final parameter captured when this row was bound, so the
						// handler applies the preset of the row it was created for.
						selectedPosition = position;

						switch (position) {
						case 0:
							int[] colors0 = { Color.DKGRAY, Color.CYAN };
							float[] pos0 = { 0.0f, 1.0f };
							fragment.gradient = new LinearGradient(0, 0, 0, 50, colors0, pos0, Shader.TileMode.MIRROR);
							fragment.shader = fragment.gradient;
							designerActivity.previewText.getPaint().setShader(fragment.shader);
							designerActivity.previewText.invalidate();
							break;

						case 1:
							int[] colors1 = { Color.parseColor("#DD5E89"), Color.parseColor("#F7BB97") };
							float[] pos1 = { 0.0f, 1.0f };
							fragment.gradient = new LinearGradient(0, 0, 0, 50, colors1, pos1, Shader.TileMode.MIRROR);
							fragment.shader = fragment.gradient;
							designerActivity.previewText.getPaint().setShader(fragment.shader);
							designerActivity.previewText.invalidate();
							break;

						case 2:
							int[] colors2 = { Color.parseColor("#4CB8C4"), Color.parseColor("#3CD3AD") };
							float[] pos2 = { 0.0f, 1.0f };
							fragment.gradient = new LinearGradient(0, 0, 0, 50, colors2, pos2, Shader.TileMode.MIRROR);
							fragment.shader = fragment.gradient;
							designerActivity.previewText.getPaint().setShader(fragment.shader);
							designerActivity.previewText.invalidate();
							break;

						case 3:

							int[] colors3 = { Color.parseColor("#1D2B64"), Color.parseColor("#F8CDDA") };
							float[] pos3 = { 0.0f, 1.0f };
							fragment.gradient = new LinearGradient(0, 0, 0, 50, colors3, pos3, Shader.TileMode.MIRROR);
							fragment.shader = fragment.gradient;
							designerActivity.previewText.getPaint().setShader(fragment.shader);
							designerActivity.previewText.invalidate();
							break;

						case 4:

							int[] colors4 = { Color.parseColor("#FF512F"), Color.parseColor("#F09819") };
							float[] pos4 = { 0.0f, 1.0f };
							fragment.gradient = new LinearGradient(0, 0, 0, 50, colors4, pos4, Shader.TileMode.MIRROR);
							fragment.shader = fragment.gradient;
							designerActivity.previewText.getPaint().setShader(fragment.shader);
							designerActivity.previewText.invalidate();

							break;

						case 5:
							int[] colors5 = { Color.parseColor(fragment.hexColor[1]),
									Color.parseColor(fragment.hexColor[2]) };
							float[] pos5 = { 0.0f, 1.0f };
							fragment.gradient = new LinearGradient(0, 0, 0, 50, colors5, pos5, Shader.TileMode.MIRROR);
							fragment.shader = fragment.gradient;
							designerActivity.previewText.getPaint().setShader(fragment.shader);
							designerActivity.previewText.invalidate();

							break;
						case 6:

							int[] colors6 = { Color.parseColor(fragment.hexColor[3]),
									Color.parseColor(fragment.hexColor[4]) };
							float[] pos6 = { 0.0f, 1.0f };
							fragment.gradient = new LinearGradient(0, 0, 0, 50, colors6, pos6, Shader.TileMode.MIRROR);
							fragment.shader = fragment.gradient;
							designerActivity.previewText.getPaint().setShader(fragment.shader);
							designerActivity.previewText.invalidate();
							break;

						case 7:

							int[] colors7 = { Color.parseColor(fragment.hexColor[5]),
									Color.parseColor(fragment.hexColor[6]) };
							float[] pos7 = { 0.0f, 1.0f };
							fragment.gradient = new LinearGradient(0, 0, 0, 50, colors7, pos7, Shader.TileMode.MIRROR);
							fragment.shader = fragment.gradient;
							designerActivity.previewText.getPaint().setShader(fragment.shader);
							designerActivity.previewText.invalidate();
							break;

						case 8:

							int[] colors8 = { Color.parseColor(fragment.hexColor[12]),
									Color.parseColor(fragment.hexColor[8]) };
							float[] pos8 = { 0.0f, 1.0f };
							fragment.gradient = new LinearGradient(0, 0, 0, 50, colors8, pos8, Shader.TileMode.MIRROR);
							fragment.shader = fragment.gradient;
							designerActivity.previewText.getPaint().setShader(fragment.shader);
							designerActivity.previewText.invalidate();
							break;

						case 9:
							int[] colors9 = { Color.parseColor(fragment.hexColor[9]),
									Color.parseColor(fragment.hexColor[10]) };
							float[] pos9 = { 0.0f, 1.0f };
							fragment.gradient = new LinearGradient(0, 0, 0, 50, colors9, pos9, Shader.TileMode.MIRROR);
							fragment.shader = fragment.gradient;
							designerActivity.previewText.getPaint().setShader(fragment.shader);
							designerActivity.previewText.invalidate();

							break;
						}
					}
					// Rebinding moves the checked mark, because each new row checks itself only
					// when its position equals selectedPosition.
					notifyDataSetChanged();
				}
			});
			// A tap toggles the box before this handler runs. Tapping an unchecked box checks it,
			// so the preset is applied. Tapping the already-checked box unchecks it, so the switch
			// is skipped. For example, with row 3 selected, tapping row 3's box leaves
			// selectedPosition at 3, and the rebind below checks row 3 again.
			checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (checkBox.isChecked()) {
						selectedPosition = position;
						switch (position) {
						case 0:
							int[] colors0 = { Color.DKGRAY, Color.CYAN };
							float[] pos0 = { 0.0f, 1.0f };
							fragment.gradient = new LinearGradient(0, 0, 0, 50, colors0, pos0, Shader.TileMode.MIRROR);
							fragment.shader = fragment.gradient;
							designerActivity.previewText.getPaint().setShader(fragment.shader);
							designerActivity.previewText.invalidate();
							break;

						case 1:
							int[] colors1 = { Color.parseColor("#DD5E89"), Color.parseColor("#F7BB97") };
							float[] pos1 = { 0.0f, 1.0f };
							fragment.gradient = new LinearGradient(0, 0, 0, 50, colors1, pos1, Shader.TileMode.MIRROR);
							fragment.shader = fragment.gradient;
							designerActivity.previewText.getPaint().setShader(fragment.shader);
							designerActivity.previewText.invalidate();
							break;

						case 2:
							int[] colors2 = { Color.parseColor("#4CB8C4"), Color.parseColor("#3CD3AD") };
							float[] pos2 = { 0.0f, 1.0f };
							fragment.gradient = new LinearGradient(0, 0, 0, 50, colors2, pos2, Shader.TileMode.MIRROR);
							fragment.shader = fragment.gradient;
							designerActivity.previewText.getPaint().setShader(fragment.shader);
							designerActivity.previewText.invalidate();
							break;

						case 3:

							int[] colors3 = { Color.parseColor("#1D2B64"), Color.parseColor("#F8CDDA") };
							float[] pos3 = { 0.0f, 1.0f };
							fragment.gradient = new LinearGradient(0, 0, 0, 50, colors3, pos3, Shader.TileMode.MIRROR);
							fragment.shader = fragment.gradient;
							designerActivity.previewText.getPaint().setShader(fragment.shader);
							designerActivity.previewText.invalidate();
							break;

						case 4:

							int[] colors4 = { Color.parseColor("#FF512F"), Color.parseColor("#F09819") };
							float[] pos4 = { 0.0f, 1.0f };
							fragment.gradient = new LinearGradient(0, 0, 0, 50, colors4, pos4, Shader.TileMode.MIRROR);
							fragment.shader = fragment.gradient;
							designerActivity.previewText.getPaint().setShader(fragment.shader);
							designerActivity.previewText.invalidate();

							break;

						case 5:
							int[] colors5 = { Color.parseColor(fragment.hexColor[1]),
									Color.parseColor(fragment.hexColor[2]) };
							float[] pos5 = { 0.0f, 1.0f };
							fragment.gradient = new LinearGradient(0, 0, 0, 50, colors5, pos5, Shader.TileMode.MIRROR);
							fragment.shader = fragment.gradient;
							designerActivity.previewText.getPaint().setShader(fragment.shader);
							designerActivity.previewText.invalidate();

							break;
						case 6:

							int[] colors6 = { Color.parseColor(fragment.hexColor[3]),
									Color.parseColor(fragment.hexColor[4]) };
							float[] pos6 = { 0.0f, 1.0f };
							fragment.gradient = new LinearGradient(0, 0, 0, 50, colors6, pos6, Shader.TileMode.MIRROR);
							fragment.shader = fragment.gradient;
							designerActivity.previewText.getPaint().setShader(fragment.shader);
							designerActivity.previewText.invalidate();
							break;

						case 7:

							int[] colors7 = { Color.parseColor(fragment.hexColor[5]),
									Color.parseColor(fragment.hexColor[6]) };
							float[] pos7 = { 0.0f, 1.0f };
							fragment.gradient = new LinearGradient(0, 0, 0, 50, colors7, pos7, Shader.TileMode.MIRROR);
							fragment.shader = fragment.gradient;
							designerActivity.previewText.getPaint().setShader(fragment.shader);
							designerActivity.previewText.invalidate();
							break;

						case 8:

							int[] colors8 = { Color.parseColor(fragment.hexColor[12]),
									Color.parseColor(fragment.hexColor[8]) };
							float[] pos8 = { 0.0f, 1.0f };
							fragment.gradient = new LinearGradient(0, 0, 0, 50, colors8, pos8, Shader.TileMode.MIRROR);
							fragment.shader = fragment.gradient;
							designerActivity.previewText.getPaint().setShader(fragment.shader);
							designerActivity.previewText.invalidate();
							break;

						case 9:
							int[] colors9 = { Color.parseColor(fragment.hexColor[9]),
									Color.parseColor(fragment.hexColor[10]) };
							float[] pos9 = { 0.0f, 1.0f };
							fragment.gradient = new LinearGradient(0, 0, 0, 50, colors9, pos9, Shader.TileMode.MIRROR);
							fragment.shader = fragment.gradient;
							designerActivity.previewText.getPaint().setShader(fragment.shader);
							designerActivity.previewText.invalidate();

							break;
						}
					}
					// Runs whether or not the box ended up checked, so an unchecked selected row
					// is restored from selectedPosition on the rebind.
					notifyDataSetChanged();

				}
			});

			return rowView;
		}

	}
}
