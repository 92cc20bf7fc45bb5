/*
 * Gallery of the user's saved cards. loadCreations lists every file in the GreetingsMaker folder
 * of external storage, newest first, into the static paths list. onCreate copies that list into
 * three parallel lists for CreationsAdapter, which shows them in a two-column grid. A tap opens
 * ShareDeleteImageActivity with the item's index. A long press starts a contextual action mode in
 * which taps toggle selection and the menu shares or deletes the selected files; deleting restarts
 * this activity so the list is rebuilt from disk.
 */
package org.bramerel.card_maker.creations;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import ecards.greetings.wishes.maker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("deprecation")
public class MyCreationsActivity extends AppCompatActivity implements
        CreationsAdapter.CreationHolder.ItemClickListener {

    /**
     * Static, so the list outlives this instance; loadCreations empties and refills it on each
     * call.
     */
    static ArrayList<String> paths = new ArrayList<String>();
    CreationsAdapter adapter;
    Point thumbnailSize;
    static File[] files;
    SharedPreferences preferences;
    TextView noCreationsText;
    GridView gridView;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private ActionMode actionMode;
    private MyCreationsActivity.ActionModeCallback actionModeCallback = new
            MyCreationsActivity.ActionModeCallback(this);
    ArrayList<Uri> shareUris = new ArrayList<Uri>();
    private int selectedCount;
    /**
     * itemPaths, placeholders and positions are filled together and stay the same length, with
     * entry i describing paths[i].
     */
    private List<Object> itemPaths = new ArrayList<Object>();
    private List<Object> placeholders = new ArrayList<Object>();
    private List<Object> positions = new ArrayList<Object>();


    /**
     * Appends to the lists, so it relies on being called once per instance, after loadCreations.
     * With three paths the lists become positions 0, 1 and 2, the three paths, and three nulls.
     */
    private void fillItemLists() {
        for (int i = 0; i < paths.size(); i++) {
            positions.add(i, i);
            itemPaths.add(paths.get(i));
            placeholders.add(null);
        }
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("Creations: Long tap more options");
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            setSupportActionBar(toolbar);

            try {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            } catch (Exception e) {
            }

        }
    }

    /**
     * Updates the adapter's selection and the action mode title; a count of 3, for example, gives
     * "3 items selected".
     */
    private void toggleSelection(int position) {
        adapter.toggleSelection(position);
        int count = adapter.getSelectedCount();
        if (count == 0) {
            // When the last item is deselected the mode ends, which through onDestroyActionMode
            // clears the selection and resets actionMode. Returning here avoids touching the
            // finished mode.
            actionMode.finish();
            return;
        } else if (count == 1) {
            actionMode.setTitle(String.valueOf(count) + " item selected");
        } else {
            actionMode.setTitle(String.valueOf(count) + " items selected");
        }
        // Asks the callback's onPrepareActionMode to refresh the menu.
        actionMode.invalidate();
    }

    public void loadCreations() {
        // removeAll with the list itself empties it, so paths from an earlier load are dropped.
        paths.removeAll(paths);
        File f = new File(Environment.getExternalStorageDirectory(), "GreetingsMaker");
        // If the folder is missing or cannot be read, paths stays empty and the no-creations text
        // is shown.
        if (f.isDirectory()) {
            files = f.listFiles();
            if (files == null) return;
            // Sorting according to time modified, newest first
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File o1, File o2) {
                    // A file modified at 2000 ms sorts before one modified at 1000 ms. Files with
                    // equal times keep their listing order, because Arrays.sort on objects is
                    // stable.
                    if (o1.lastModified() > o2.lastModified()) {
                        return -1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });

            for (File file : files) {
                // Every entry is listed as an absolute path, subfolders included.
                paths.add(file.getAbsolutePath());
            }
        }
    }

    @Override
    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        // Runs before the views are set up, because the branch below depends on whether any path
        // was found.
        loadCreations();
        setupToolbar();
        gridView = (GridView) findViewById(R.id.sdcard);
        noCreationsText = (TextView) findViewById(R.id.no_creations_textview);
        gridView.invalidateViews();
        thumbnailSize = new Point();
        thumbnailSize.set(200, 200);
        preferences = getSharedPreferences("CARD_PREFERENCES", Context.MODE_PRIVATE);


        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // With creations, the recycler grid replaces the older grid view; without any, only the
        // empty-state text and the title change.
        if (paths.size() != 0) {
            noCreationsText.setVisibility(View.INVISIBLE);
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context
                    .CONNECTIVITY_SERVICE);
            // The connected-or-connecting state is read once here and passed to the adapter; it is
            // not refreshed later.
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            fillItemLists();
            recyclerView.setHasFixedSize(true);
            gridView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
            adapter = new CreationsAdapter(this, this, positions, itemPaths,
                    placeholders, screenWidth,
                    activeNetwork != null && activeNetwork.isConnectedOrConnecting());
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // view type 1 spans both columns, view type 0 a single one
                    switch (adapter.getItemViewType(position)) {
                        case 1:
                            return 2;
                        case 0:
                            return 1;
                        default:
                            return -1;
                    }
                }
            });

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

        } else {
            // toolbar was assigned in setupToolbar, which runs before this point.
            toolbar.setTitle("My Creations - No Creations!");
            noCreationsText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onItemClick(int position) {
        // Outside action mode a tap opens the item; inside it the same tap toggles selection.
        if (actionMode == null) {
            switch (adapter.getItemViewType(position)) {
                case 1:
                    break;
                case 0:
                    Intent intent = new Intent(getApplicationContext(),
                            ShareDeleteImageActivity.class);
                    // positions holds the index into paths, so the next screen receives the paths
                    // index of the tapped card.
                    intent.putExtra("position", ((Integer) positions.get(position)).intValue());
                    startActivity(intent);
                    break;
            }
        } else {
            switch (adapter.getItemViewType(position)) {
                case 1:
                    break;
                case 0:
                    toggleSelection(position);
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        switch (adapter.getItemViewType(position)) {
            case 1:
                break;
            case 0:

                if (actionMode == null) {
                    // start the contextual action bar on the first long press
                    this.actionMode = startSupportActionMode(actionModeCallback);
                }
                // The long-pressed item becomes the first selection, so the title changes to "1
                // item selected".
                toggleSelection(position);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true when the home item is handled, otherwise the base class result.
        if (item.getItemId() == R.id.home) onBackPressed();
        else return super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }


    /**
     * Drives the contextual bar used for multi-select; it reaches the adapter and actionMode
     * through the activity it was built with.
     */
    private class ActionModeCallback implements ActionMode.Callback {

        MyCreationsActivity activity;

        private ActionModeCallback(MyCreationsActivity myCreationsActivity) {
            activity = myCreationsActivity;
        }

        // called when the action mode is created

        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            // Creating the contextual action bar by inflating its menu
            mode.setSubtitle("Select Pics");
            // This first title is replaced right away by toggleSelection, which the long press
            // calls after the mode starts.
            mode.setTitle("1 Pic selected");
            try {
                // The normal action bar is hidden while the contextual bar is up and shown again
                // in onDestroyActionMode; a failure to hide it is ignored.
                activity.getSupportActionBar().hide();
            } catch (Exception e) {
            }
            mode.getMenuInflater().inflate(R.menu.my_creations_toolbar_options, menu);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing all the selected items
            activity.adapter.clearSelection();

            activity.getSupportActionBar().show();
            // Clearing the field lets the next long press start a fresh mode.
            activity.actionMode = null;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // false tells the framework that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            int id = item.getItemId();
            ArrayList<String> selectedPaths = new ArrayList<>();
            // Selected adapter positions are turned into file paths before the menu action runs,
            // so both actions work on the same set of files.
            for (int i = 0; i < activity.adapter.getSelectedItems().size(); i++) {
                selectedPaths.add((String) activity.adapter.getItem(activity.adapter.getSelectedItems().get(i)));
            }
            activity.selectedCount = selectedPaths.size();
            switch (id) {
                case R.id.delete_pic: {
                    final Dialog dialog = new Dialog(activity);
                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.alert_dialog_delete);
                    // The dialog closes only through its two buttons.
                    dialog.setCancelable(false);
                    TextView message = (TextView) dialog.findViewById(R.id.message);
                    // The message is worded either for one creation or for a count, for example
                    // "delete 3 creations?".
                    if (activity.selectedCount != 1)
                        message.setText(Html.fromHtml("<font color='#000000'>Sure you want to " +
                                "delete " +
                                "</font></font><font color='#000000'>" + activity.selectedCount +
                                "<font color='#000000'> creations? </font>"));
                    else
                        message.setText(Html.fromHtml("<font color='#000000'>Sure you want to " +
                                "delete this creation?" + "</font>"));
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics
                            .Color.TRANSPARENT));
                    dialog.findViewById(R.id.positive_button).setOnClickListener(new View
                            .OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                            // The adapter selection is still in place here because mode.finish()
                            // runs after this loop, so index i reads the same item as
                            // selectedPaths.
                            for (int i = 0; i < selectedPaths.size(); i++) {
                                File file = new File(selectedPaths.get(i));
                                file.delete();
                                // A media scanner broadcast for each deleted path lets media
                                // listings drop the removed image.
                                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.fromFile(new File((String) activity.adapter.getItem(activity.adapter.getSelectedItems().get(i))))));
                            }
                            // A fresh instance is started and this one finished, so onCreate
                            // reloads the folder instead of editing the adapter's lists.
                            activity.startActivity(new Intent(activity.getApplicationContext(),
                                    MyCreationsActivity.class));
                            mode.finish();
                            activity.finish();

                        }
                    });
                    dialog.findViewById(R.id.negative_button).setOnClickListener(new View
                            .OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancelling leaves the action mode and its selection in place.
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                    break;
                }
                case R.id.share_pic_rl: {
                    // Cleared first so URIs from an earlier share are not sent again.
                    activity.shareUris.removeAll(activity.shareUris);
                    for (int i = 0; i < selectedPaths.size(); i++) {
                        activity.shareUris.add(Uri.fromFile(new File(selectedPaths.get(i))));
                    }

                    Intent share_multiple = new Intent();
                    share_multiple.setAction(Intent.ACTION_SEND_MULTIPLE);
                    // All selected files go in one ACTION_SEND_MULTIPLE intent with a generic
                    // image type, offered through a chooser.
                    share_multiple.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                            activity.shareUris);
                    share_multiple.setType("image/*");
                    activity.startActivity(Intent.createChooser(share_multiple,
                            "Share images to..."));

                    // Ends selection mode once the chooser has been launched.
                    mode.finish();
                    break;
                }


                default:
                    break;
            }
            return true;
        }


    }
}
