/*
 * Screen listing card categories. onCreate sets up the toolbar and gives the RecyclerView a layout
 * manager and animator. It also builds the adapter over an empty CategoriesResponse. The adapter
 * is attached to the RecyclerView only after the first successful fetch. onStart calls
 * loadCategories each time the screen becomes visible, so returning from the cards screen fetches
 * the list again. Retrofit delivers its callbacks on the main thread on Android, so the response
 * can update the adapter directly.
 */
package org.bramerel.card_maker.cardCategory;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import ecards.greetings.wishes.maker.R;

import java.util.ArrayList;
import java.util.List;

import org.bramerel.card_maker.general.RecyclerItemClickListener;
import org.bramerel.card_maker.models.CategoriesResponse;
import org.bramerel.card_maker.models.Category;
import org.bramerel.card_maker.network.retrofit.IRetrofitRestService;
import org.bramerel.card_maker.network.retrofit.RestServiceFactory;

import retrofit2.Call;
import retrofit2.Response;

public class SelectCategoryActivity extends AppCompatActivity {
    public CategoryAdapter categoryAdapter = null;
    RecyclerView recyclerView = null;
    private Toolbar toolbar;
    private List<Category> categories = new ArrayList<>();
    RelativeLayout rootLayout = null;
    /**
     * Holds the latest successful response; it starts empty until a fetch succeeds.
     */
    CategoriesResponse response = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_category);
        rootLayout = findViewById(R.id.activity_select_category);
        toolbar = findViewById(R.id.selection_toolbar);
        if (toolbar != null) {
            // The title and its white colour are set on the toolbar before it becomes the support
            // action bar.
            toolbar.setTitle("Select Category");
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            setSupportActionBar(toolbar);
            // getSupportActionBar can return null; any failure here only loses the up arrow.
            try {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            } catch (Exception e){

            }

        }
        response = new CategoriesResponse();
        // With an empty response the adapter reports zero rows until setCategories runs.
        categoryAdapter = new CategoryAdapter(this, response);
        recyclerView = findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL,false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        // Both callbacks are empty; row taps are handled by the card click listener inside
        // CategoryAdapter.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), recyclerView, new RecyclerItemClickListener.ItemTouchCallback() {
            @Override
            public void onItemLongPress(View view, int position) {
            }
            @Override
            public void onClick(View view, int position) {}
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart rather than onCreate refreshes the list every time the screen returns
        // to the foreground.
        loadCategories();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow simply closes this screen and goes back to the previous one.
        finish();
        return false;
    }

    public void loadCategories(){
        final IRetrofitRestService service = RestServiceFactory.createService(getApplicationContext());
        // If no service can be created, nothing is requested and the list stays as it was.
        if (service != null){
            service.getAllCategories().enqueue(new retrofit2.Callback<CategoriesResponse>() {
                @Override
                public void onResponse(Call<CategoriesResponse> call, final Response<CategoriesResponse> response) {
                    // Only a successful reply with a body and a non-null data list replaces the
                    // list; anything else keeps what is shown.
                    if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                        SelectCategoryActivity.this.response = response.body();
                        categoryAdapter.setCategories(SelectCategoryActivity.this.response);
                        // The adapter is attached, or attached again, on each successful load.
                        recyclerView.setAdapter(categoryAdapter);
                    }
                }
                @Override
                public void onFailure(Call<CategoriesResponse> call, Throwable t) {
                }
            });
        }
    }
}
