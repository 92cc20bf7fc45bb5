/*
 * Runs a text-editing screen. The caller's intent extras seed an auto-fitting edit field with
 * text, font, colours and an optional tiled background, and the Done action packs the edited
 * values back into the same bundle as the activity result. onCreate binds the views and then posts
 * LoadExtrasTask on the background view, so loadExtras runs later on the UI thread, where it reads
 * the field's width and height to size the tiled bitmap. A text watcher toggles the hint view and
 * a global-layout listener watches for the soft keyboard. The up button and the home menu item
 * both open a confirm dialog before leaving without setting a result.
 */
package org.bramerel.card_maker.textDecorator.textmodule;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import ecards.greetings.wishes.maker.R;

import org.bramerel.card_maker.utils.KeyboardUtils;
import org.bramerel.card_maker.utils.PrefKeys;
import org.bramerel.card_maker.utils.ResourceLoader;

public class TextDecoratorActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	private Bundle extras;
	private AutoFitEditText textInput;
	private Toolbar toolbar;
	/**
	 * Background alpha read from the extras, defaulting to fully opaque 255; buildResultBundle
	 * does not write it, so the reused bundle keeps the caller's value.
	 */
	private int alpha = 255;
	/**
	 * Zero means no background colour; loadExtras only paints the background view when the value
	 * is non-zero.
	 */
	private int backgroundColor = 0;
	private ImageView backgroundView;
	private TextView hintView;
	/**
	 * "0" marks no background drawable; any other value is looked up as a drawable resource name
	 * and tiled behind the text.
	 */
	private String backgroundDrawableName = "0";

	/**
	 * Cleared by KeyboardLayoutListener once the keyboard is detected; nothing here sets it back
	 * to true.
	 */
	boolean keyboardHidden = true;

	private Typeface typeface;
	private InputMethodManager inputMethodManager;

	private String fontAssetName = "";
	String colorHex = "";
	String shadowColorHex = "";

	// choosable colors
	String colorPalette[] = { "#4182b6", "#4149b6", "#7641b6", "#b741a7",
			"#c54657", "#d1694a", "#24352a", "#b8c847", "#67bb43", "#41b691",
			"#293b2f", "#1c0101", "#420a09", "#b4794b", "#4b86b4", "#93b6d2",
			"#72aa52", "#67aa59", "#fa7916", "#16a1fa", "#165efa", "#1697fa" };
	// last seek bar progress
	int seekValue = 100;

	/**
	 * Same default that loadExtras falls back to when the extras carry no shadow colour.
	 */
	private int shadowColor = Color.parseColor("#7641b6");

	/**
	 * Copied unchanged from the incoming extras to the result, so the caller keeps the text's
	 * position.
	 */
	private float offsetX;
	private float offsetY;

	private int shadowRadius = 0;

	private int opacity = 100;
	private int textColor = Color.parseColor("#4149b6");

	private String text = "";

	int seekProgress = 0;
	int seekBase = 0;

	/**
	 * Installs the toolbar as the action bar and enables the up arrow, whose press arrives in
	 * onSupportNavigateUp.
	 */
	private void initToolbar() {

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			toolbar.setTitle("Your Text");
			toolbar.setTitleTextColor(getResources().getColor(R.color.white));
			setSupportActionBar(toolbar);
			try {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				getSupportActionBar().setDisplayShowHomeEnabled(true);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Returns false so the framework does not navigate up on its own; leaving happens only through
	 * the dialog's positive button.
	 */
	@Override
	public boolean onSupportNavigateUp() {
		showExitDialog();
		return false;
	}

	// Show exit dialog
	public void showExitDialog() {
		final Dialog dialog = new Dialog(this);
		// requestFeature must run before setContentView adds content, otherwise the window rejects
		// it.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert_dialog_exit);
		dialog.setCancelable(false);
		TextView text = (TextView) dialog.findViewById(R.id.message);
		text.setText(Html
				.fromHtml("<font color='#000000'>Sure you want to go back without beautifying text?</font>"));
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.findViewById(R.id.positive_button)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Hides the keyboard and finishes without calling setResult, so the caller
						// receives RESULT_CANCELED and the edits are discarded.
						dialog.cancel();
						inputMethodManager.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
						TextDecoratorActivity.this.finish();
						TextDecoratorActivity.this.overridePendingTransition(
								R.anim.fadein, R.anim.zoomout);
					}
				});

		dialog.findViewById(R.id.negative_button)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only closes the dialog and keeps the user on the editing screen.
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_input);
		initToolbar();
		typeface = ResourceLoader.loadDefaultTypeface(TextDecoratorActivity.this);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		bindViews();
		initEmpty();

		// Deferred so that the field has gone through layout before loadExtras sizes the
		// background bitmap from its width and height.
		backgroundView.post(new LoadExtrasTask());

		textInput.getViewTreeObserver().addOnGlobalLayoutListener(
				new KeyboardLayoutListener());
	}

	/**
	 * Treats the keyboard as shown when the part of the root view below the visible frame exceeds
	 * 128 dp. At density 2.0 the threshold is 256 px, so a root bottom of 1920 with a visible
	 * bottom of 1100 gives 820 and counts as shown.
	 */
	private boolean isKeyboardShown(View rootView) {
		final int SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD = 128;

		Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r);
		DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
		/* height of the root view hidden below the visible frame */
		int heightDiff = rootView.getBottom() - r.bottom;
		/* Threshold size: dp to pixels, multiply with display density */
		boolean isKeyboardShown = heightDiff > SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD
				* dm.density;

		return isKeyboardShown;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void bindViews() {

		textInput = (AutoFitEditText) findViewById(R.id.auto_fit_edit_text);
		backgroundView = (ImageView) findViewById(R.id.lay_back_txt);
		hintView = (TextView) findViewById(R.id.hint_txt);

		textInput.addTextChangedListener(new PlaceholderTextWatcher());
		// Opens the keyboard as soon as the field is bound, so the user can type right away.
		KeyboardUtils.showKeyboard(this, textInput);
	}

	private void initEmpty() {
	}

	/**
	 * Reads every styling value with a default. With no extras it returns at once, and the field
	 * starts empty with the field initialisers' defaults.
	 */
	private void loadExtras() {

		extras = getIntent().getExtras();
		if (extras != null) {

			offsetX = extras.getFloat(PrefKeys.TEXT_POSITION_X_KEY, 0);
			offsetY = extras.getFloat(PrefKeys.TEXT_POSITION_Y_KEY, 0);

			text = extras.getString(PrefKeys.TEXT_KEY, "");
			fontAssetName = extras.getString(PrefKeys.FONT_NAME_KEY, "");
			textColor = extras.getInt(PrefKeys.TEXT_COLOR_KEY,
					Color.parseColor("#4149b6"));
			opacity = extras.getInt(PrefKeys.TEXT_ALPHA_KEY, 100);
			shadowColor = extras.getInt(PrefKeys.TEXT_SHADOW_COLOR_KEY,
					Color.parseColor("#7641b6"));
			shadowRadius = extras
					.getInt(PrefKeys.TEXT_SHADOW_INTENSITY_KEY, 0);
			backgroundDrawableName = extras.getString(
					PrefKeys.TEXT_BACKGROUND_DRAWABLE_KEY, "0");
			backgroundColor = extras.getInt(
					PrefKeys.TEXT_BACKGROUND_COLOR_KEY, 0);
			alpha = extras.getInt(PrefKeys.TEXT_BACKGROUND_ALPHA_KEY, 255);

			// Fires PlaceholderTextWatcher, which hides the hint when the incoming text is
			// non-empty.
			textInput.setText(text);

			// Type 1 sets and applies the text colour, while type 2 only records the shadow colour
			// without drawing a shadow.
			applyColor(textColor, 1);
			applyColor(shadowColor, 2);

			if (!backgroundDrawableName.equals("0")) {

				// The tile is rendered at the field's current width and height, so the background
				// matches the text area.
				backgroundView
						.setImageBitmap(createTiledBitmap(
								this,
								getResources().getIdentifier(
										backgroundDrawableName, "drawable",
										getPackageName()), textInput.getWidth(), textInput.getHeight()));
				backgroundView.setVisibility(View.VISIBLE);
				backgroundView.postInvalidate();
				backgroundView.requestLayout();
			}

			// Applied after any drawable, on the view's background layer, so both can show
			// together.
			if (backgroundColor != 0) {

				backgroundView.setBackgroundColor(backgroundColor);
				backgroundView.setVisibility(View.VISIBLE);
			}

			// Any failure to load the font asset is swallowed, and the field keeps the typeface it
			// already had.
			try {
				textInput.setTypeface(Typeface.createFromAsset(getAssets(),
						fontAssetName));
			} catch (Exception e) {
			}

		}
	}

	/**
	 * A REPEAT shader fills a target-sized rectangle with the decoded resource. For example, a
	 * 100×100 tile on a 300×250 target repeats three times across and two and a half times down.
	 */
	private Bitmap createTiledBitmap(Context context, int resPic, int targetWidth,
			int targetHeight) {

		Rect rect = new Rect(0, 0, targetWidth, targetHeight);
		Paint paint = new Paint();
		BitmapFactory.Options options = new BitmapFactory.Options();

		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
				resPic, options);
		paint.setShader(new BitmapShader(bmp, Shader.TileMode.REPEAT,
				Shader.TileMode.REPEAT));

		Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawRect(rect, paint);

		return result;

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// Both fields record the latest progress value, and this method does nothing else with it.
		seekValue = progress;
		seekProgress = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Reuses the incoming extras, so keys not written here, such as the alpha and shadow
	 * intensity, pass back with the caller's values. A new bundle is created only when none
	 * arrived.
	 */
	private Bundle buildResultBundle() {
		if (extras == null) {

			extras = new Bundle();
		}

		// Trimmed before storing, so "  Hi  " is returned as "Hi".
		text = textInput.getText().toString().trim();

		extras.putFloat(PrefKeys.TEXT_POSITION_X_KEY, offsetX);
		extras.putFloat(PrefKeys.TEXT_POSITION_Y_KEY, offsetY);
		extras.putString(PrefKeys.TEXT_KEY, text);
		extras.putString(PrefKeys.FONT_NAME_KEY, fontAssetName);
		extras.putInt(PrefKeys.TEXT_COLOR_KEY, textColor);
		extras.putInt(PrefKeys.TEXT_SHADOW_COLOR_KEY, shadowColor);
		extras.putString(PrefKeys.TEXT_BACKGROUND_DRAWABLE_KEY,
				backgroundDrawableName);
		extras.putInt(PrefKeys.TEXT_BACKGROUND_COLOR_KEY, backgroundColor);

		return extras;
	}

	/**
	 * Type 1 stores the text colour and applies it to textInput. Type 2 only records the shadow
	 * colour. Any other type is ignored.
	 */
	private void applyColor(int color, int type) {

		// choose color for text
		if (type == 1) {

			textColor = color;
			// For an opaque colour, toHexString gives eight digits: 0xFF4149B6 becomes "ff4149b6",
			// which parseColor reads back as #AARRGGBB.
			colorHex = Integer.toHexString(textColor);
			textInput.setTextColor(Color.parseColor("#" + colorHex));
		}
		// choose color for text shadow

		else if (type == 2) {

			shadowColor = color;
			// Only the hex form is kept; no shadow is applied to the field here.
			shadowColorHex = Integer.toHexString(shadowColor);

		}

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Shows the hint only while the field is empty and hides it as soon as it holds any character.
	 */
	class PlaceholderTextWatcher implements TextWatcher {

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (s.length() == 0) {

				hintView.setVisibility(View.VISIBLE);

			} else {

				hintView.setVisibility(View.GONE);
			}

		}

		public void afterTextChanged(Editable s) {

		}

	}

	/**
	 * Runs on every layout pass of the field's tree and only ever flips keyboardHidden to false.
	 */
	class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		@Override
		public void onGlobalLayout() {
			boolean keyboardShown = isKeyboardShown(textInput
					.getRootView());
			if (keyboardShown) {
				keyboardHidden = false;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.home:
			showExitDialog();
			break;

		case R.id.action_done:

			// Done needs at least one non-whitespace character; otherwise a toast warns the user
			// and the screen stays open.
			if (textInput.getText().toString().trim().length() > 0) {
				inputMethodManager.hideSoftInputFromWindow(
						textInput.getApplicationWindowToken(), 0);
				Intent intent = new Intent();
				intent.putExtras(buildResultBundle());
				setResult(RESULT_OK, intent);
				finish();
				return true;
			} else {
				Toast.makeText(
						this,
						getResources().getString(R.string.text_input_warn_text),
						Toast.LENGTH_LONG).show();

			}
			break;

		}
		// Reached for the home item, for blank text on Done and for any other item.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard whenever the screen leaves the foreground; onStop repeats this.
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
	}

	@Override
	protected void onStop() {
		super.onStop();
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
	}

	class LoadExtrasTask implements Runnable {

		@Override
		public void run() {
			loadExtras();
		}

	}

	@Override
	public void setSupportActionBar(Toolbar toolbar) {
		getDelegate().setSupportActionBar(toolbar);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.done_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
}
