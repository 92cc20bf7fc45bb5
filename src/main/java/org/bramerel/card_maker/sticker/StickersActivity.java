/*
 * Lets the user pick a sticker for the current frame category and returns the choice to the
 * caller. onCreate resolves the user and category, starts an asynchronous fetch, and then shows
 * either a two-column RecyclerView or a GridView, depending on connectivity. The fetch callback
 * stores the response and appends its image names to lists shared with the RecyclerView adapter.
 * Retrofit delivers that callback on the main thread after onCreate returns, so when online the
 * adapter already exists by then. A grid tap sends back the position and the full image name with
 * RESULT_OK.
 */
package org.bramerel.card_maker.sticker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import ecards.greetings.wishes.maker.R;

import java.util.ArrayList;
import java.util.List;

import org.bramerel.card_maker.main.AppController;
import org.bramerel.card_maker.models.StickersResponse;
import org.bramerel.card_maker.models.UserInfo;
import org.bramerel.card_maker.network.retrofit.IRetrofitRestService;
import org.bramerel.card_maker.network.retrofit.RestServiceFactory;
import org.bramerel.card_maker.usersession.UserSession;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StickersActivity extends android.support.v7.app.AppCompatActivity {

    private Toolbar toolbar;

    private ProgressBar progressBar;

    private RecyclerView recyclerView;

    private SharedPreferences preferences;
    GridView gridView;
    private StickersResponse response;

    StickersAdapter adapter;

    /**
     * showStickers fills both lists in parallel, adding one null placeholder per image name; both
     * lists are passed to StickersAdapter in onCreate.
     */
    private List<String> imageNames = new ArrayList<>();
    private List<Object> placeholders = new ArrayList<Object>();

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("Select Sticker");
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
     * Appends to the lists rather than replacing them, so a second call would add the names again.
     * With an empty data list nothing is appended and the adapter is not touched.
     */
    private void showStickers() {
        for (int i = 0; i < response.getData().size(); i++) {
            imageNames.add(response.getData().get(i).getFullImage());
            placeholders.add(null);
        }
        if(response.getData().size()>0)
        {
            adapter.setStickers(response);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // overridePendingTransition applies to the transition just started by super's finish,
        // giving the back press its slide-out animation.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stickers_cards);
        setupToolbar();
        // User ID "0" is sent when no session user exists.
        String userID = "0";
        UserInfo currentUser = UserSession.getCurrentUser(getApplicationContext());
        if (currentUser != null) {
            userID = currentUser.getUserId();
        }

        progressBar = (ProgressBar) findViewById(R.id.main_progress);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);

        // -1 means no category has been chosen in this process, so the saved CATEGORY_ID
        // preference is used instead; that can also be -1 if it was never stored.
        if (AppController.selectedPosition == -1) {
            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            int categoryId = preferences.getInt("CATEGORY_ID", -1);
            AppController.selectedPosition = categoryId;
        }

        // The request starts before the adapter is created; its callback can only run after
        // onCreate has returned.
        fetchStickers(userID, AppController.selectedPosition);
        gridView = (GridView) findViewById(R.id.gridview_items2);
        gridView.setWillNotDraw(true);
        gridView.setFocusableInTouchMode(true);
        gridView.setClickable(true);

        StickerGridAdapter adapterGv = new StickerGridAdapter(StickersActivity.this,
                null, getResources(), "horizontal");
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        // Connectivity is checked once here, and the view chosen does not switch later.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            recyclerView.setHasFixedSize(true);
            gridView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);

            adapter = new StickersAdapter(this, imageNames, placeholders, screenWidth);

            // View type 0 fills one of the two columns, so two such items sit side by side; type 1
            // spans the whole row.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // span size per view type
                    switch (adapter.getItemViewType(position)) {
                        case 0:
                            return 1;
                        case 1:
                            return 2;

                        default:
                            return -1;
                    }
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

        } else {
            gridView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
            gridView.setAdapter(adapterGv);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    // Returns the tapped position and the matching full image name from the
                    // fetched response to the calling activity.
                    intent.putExtra("FULL_IMAGE_NAME", response.getData().get(position).getFullImage());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Routed through onBackPressed so the up button gets the same slide-out animation.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }


    public void fetchStickers(final String userID, int categoryId) {
        final IRetrofitRestService retrofitRestService = RestServiceFactory.createService(getApplicationContext());
        // With a null service no request is made, and the progress bar shown in onCreate stays
        // visible.
        if (retrofitRestService != null) {
            Call<StickersResponse> stickersResponseCall =
                    retrofitRestService.stickersByFrameCategory(userID, categoryId);

            stickersResponseCall.enqueue(new Callback<StickersResponse>() {
                @Override
                public void onResponse(Call<StickersResponse> call,
                                       Response<StickersResponse> response) {
                    // The bar hides on any HTTP response, but stickers show only for a success
                    // with a body and a data list; other responses show nothing and no message.
                    progressBar.setVisibility(View.GONE);
                    if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                        StickersActivity.this.response = response.body();
                        showStickers();
                    }
                }

                @Override
                public void onFailure(Call<StickersResponse> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    // Network and conversion failures reach here and show a toast; no retry is
                    // made.
                    Toast.makeText(StickersActivity.this, "No Response from Server, Please try again", Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
