/*
 * Hosts the text designer: an edit field whose text is mirrored into a preview TextView, a size
 * seek bar, and a tabbed pager of styling fragments. The preview, the edit field, the current text
 * and the activity itself are published as static fields that the fragments read and change
 * directly, so onCreate must run before any fragment touches them. The done action returns
 * RESULT_OK and finishes only when both texts are non-empty, while back and up first ask for
 * confirmation in a dialog. The soft keyboard is forced open when the edit area is tapped and
 * hidden on tab selection, on taps on the preview area, and on pause and stop.
 */
package org.bramerel.card_maker.textDesigner;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ecards.greetings.wishes.maker.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.bramerel.card_maker.state.SelectionHolder;
import org.bramerel.card_maker.transformer.CubeTransformer;

public class TextDesignerActivity extends AppCompatActivity implements View.OnClickListener {
    public static TextView previewText;
    RelativeLayout textLayout;
    TabLayout tabLayout;
    ViewPager viewPager;
    private Toolbar toolbar;
    /**
     * Latest text: set from the preview, then from the intent extra, then on every edit.
     */
    public static String text;
    TextView sizeTextView;
    int screenWidth, screenHeight;
    DiscreteSeekBar sizeSeekBar;
    /**
     * Set in onCreate so other code can reach the running designer.
     */
    public static TextDesignerActivity instance;
    private TextView doneTextView;

    public static EditText editText;
    private InputMethodManager inputMethodManager;
    RelativeLayout editTextLayout;

    /**
     * Does nothing when the layout has no toolbar; any exception from enabling the up arrow is
     * ignored.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("Beautify Text");
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            setSupportActionBar(toolbar);
            try {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);

            } catch (Exception e) {

            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning false leaves navigation to the dialog, which either finishes the activity or
        // stays put.
        showExitDialog();
        return false;
    }


    /**
     * The dialog cannot be cancelled by back or an outside touch, so only its two buttons close
     * it.
     */
    public void showExitDialog() {
        final Dialog dialog = new Dialog(TextDesignerActivity.this);
        // requestFeature must be called before setContentView, or the window rejects it.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_exit);
        dialog.setCancelable(false);
        TextView message = (TextView) dialog.findViewById(R.id.message);

        message.setText(Html
                .fromHtml("<font color='#000000'>Sure you want to go back without beautifying text?</font>"));

        // A transparent window background lets the dialog layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final View positiveButton = dialog.findViewById(R.id.positive_button);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishes without calling setResult, so the caller gets the default cancelled
                // result.
                dialog.cancel();
                finish();
                overridePendingTransition(R.anim.fadein,R.anim.zoomout);
            }
        });

        View negativeButton = dialog.findViewById(R.id.negative_button);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.show();

    }
    @Override
    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }
    @Override
    public void onBackPressed() {
        showExitDialog();
    }
    @Override
    public void onClick(View v) {
        // Both the action-bar done view and the edit area send their clicks here, told apart by
        // view id.
        switch (v.getId()) {
            case R.id.done_tv: {
                // Done requires both the preview and the edit field to be non-empty; otherwise a
                // toast is shown and the activity stays open.
                if (previewText.getText().toString().isEmpty() || editText.getText().toString().isEmpty()) {
                    Toast.makeText(this, "Please Enter Something", Toast.LENGTH_SHORT).show();

                } else {
                    setResult(RESULT_OK);

                    finish();
                }
                break;
            }

            case R.id.edit_text_rl: {
                // Makes the field focusable again, clears its hint and forces the keyboard open.
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.setHint("");
                editText.requestFocus();
                inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_designer);
        instance = this;

        initToolbar();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.my_actionbar_text, null);
        doneTextView = (TextView) view.findViewById(R.id.done_tv);
        doneTextView.setOnClickListener(this);
        // Clears the per-character color list before any text is loaded.
        SelectionHolder.selectedIds.clear();
        previewText = (TextView) findViewById(R.id.text_to_edit_tv);
        // font1 matches the font list's initial selection at row 0, which maps to fonts/font1.ttf.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/font1.ttf");
        previewText.setTypeface(tf);
        sizeTextView = (TextView) findViewById(R.id.text_size_text);
        text = previewText.getText().toString();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        editText = (EditText) findViewById(R.id.change_text_et);
        editText.requestFocus();
        editTextLayout = (RelativeLayout) findViewById(R.id.edit_text_rl);
        editTextLayout.setOnClickListener(this);
        textLayout = (RelativeLayout) findViewById(R.id.text_layout);
        // The preview area takes a quarter of the screen height, for example 480 px on a 1920 px
        // tall display.
        textLayout.getLayoutParams().height = (int) (screenHeight * 0.25);
        textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        });

        try {
            // When there are no extras, the exception is swallowed and the layout's default text
            // stays. The edit watcher is added later, so filling the field here adds nothing to
            // selectedIds.
            Bundle extras = getIntent().getExtras();
            text = extras.getString("TEXT_TO_EDIT");
            previewText.setText(text);
            editText.setText(text);

        } catch (Exception e) {
        }

        tabLayout = (TabLayout) findViewById(R.id.text_design_tabLayout);
        viewPager = (ViewPager) findViewById(R.id.text_design_view_pager);
        final TextDesignerPagerAdapter textDesignerPagerAdapter = new TextDesignerPagerAdapter(getSupportFragmentManager(),
                tabLayout.getTabCount());

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.setAdapter(textDesignerPagerAdapter);

        // Together with setupWithViewPager, keeps tab selection and page position in step, with
        // tab labels taken from getPageTitle.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setPageTransformer(true, new CubeTransformer());
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setTabTextColors(ContextCompat.getColor(getApplicationContext(), R.color.darkGray),
                ContextCompat.getColor(getBaseContext(), R.color.White));

        // A zero height hides the selected-tab underline.
        tabLayout.setSelectedTabIndicatorHeight(0);

        sizeSeekBar = (DiscreteSeekBar) findViewById(R.id.text_size_seekbar);
        sizeSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Values below 10 are raised to 12 sp: 8 gives 12, while 10 gives 10.
                if (value < 10) {
                    previewText.setTextSize(12);
                } else {
                    previewText.setTextSize(value);
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Replaces the preview with plain text, so colors set by the color tab are lost on
                // each edit.
                previewText.setText(editText.getText().toString());
                text = editText.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Appends one Color.BLACK per character of the preview after each edit without
                // clearing first, so typing "ab" one key at a time adds 1 and then 2 entries.
                for (int i = 0; i < previewText.length(); i++) {

                    SelectionHolder.selectedIds.add(Color.BLACK);
                }

            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case R.id.action_done:
                // Same emptiness check as the done view in onClick.
                if (previewText.getText().toString().isEmpty() || editText.getText().toString().isEmpty()) {
                    Toast.makeText(this, "Please Enter Something", Toast.LENGTH_SHORT).show();

                } else {
                    setResult(RESULT_OK);

                    finish();
                }
                break;
            case R.id.home:
                showExitDialog();
                break;
        }
        // The superclass is called for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard when the activity leaves the foreground, and again in onStop.
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
    @Override
    protected void onStop() {
        super.onStop();
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.done_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
