/*
 * Fragment that shows the portrait cards of one category. onCreate reads CATEGORY_ID from the
 * arguments and starts an asynchronous fetch. onCreateView uses a two-column RecyclerView when a
 * network is connected or connecting, and a GridView of stickers otherwise. When the fetch
 * succeeds, the response is stored in cardResponse, and populateAdapter appends its image URLs to
 * the lists shared with the RecyclerView adapter and then refreshes it. The activity field is set
 * in onAttach and cleared in onDetach, and both onCreate and fetchCards rely on it being set.
 */
package org.bramerel.card_maker.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import ecards.greetings.wishes.maker.R;

import java.util.ArrayList;
import java.util.List;

import org.bramerel.card_maker.models.CardResponse;
import org.bramerel.card_maker.models.UserInfo;
import org.bramerel.card_maker.network.retrofit.IRetrofitRestService;
import org.bramerel.card_maker.network.retrofit.RestServiceFactory;
import org.bramerel.card_maker.sticker.StickerGridAdapter;
import org.bramerel.card_maker.usersession.UserSession;
import org.bramerel.card_maker.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CardGridFragment extends Fragment {
	 CardFrameAdapter adapter;
	 private RecyclerView recyclerView;
	 /**
	  * These three lists are handed to CardFrameAdapter by reference and kept index-aligned, so
	  * entry i of each belongs to card i of the response.
	  */
	 private List<String> thumbnailUrls = new ArrayList<>();
	 private List<Object> placeholders = new ArrayList<>();
	 private List<String> fullImageUrls = new ArrayList<>();
	 CardResponse cardResponse;
	 GridView gridView;
	 private Activity activity;
	 private int categoryId;

	 @Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// onAttach runs before onCreate, so activity is already set here.
		categoryId = getArguments().getInt("CATEGORY_ID");
		// Starts as "0", but a session user replaces it with getUserId(), which may be null.
		String userId = "0";
		UserInfo userInfo = UserSession.getCurrentUser(activity.getApplicationContext());
		if (userInfo != null) {
			userId = userInfo.getUserId();
		}
		fetchCards(userId, categoryId, "Portrait");
	}

	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
							  Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.portrait_fragment, container, false);
		gridView = (GridView)view.findViewById(R.id.portrait_gridview);
		StickerGridAdapter stickerAdapter = new StickerGridAdapter(activity, null, getResources(), "Portrait");

		final int screenWidth = getResources().getDisplayMetrics().widthPixels;
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

		 ConnectivityManager connMgr = (ConnectivityManager)
				 activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		 NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		// The network check runs once per view creation, so a connection lost or gained later does
		// not switch between the two grids.
		if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
			recyclerView.setHasFixedSize(true);
			gridView.setVisibility(View.INVISIBLE);
			recyclerView.setVisibility(View.VISIBLE);
			GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
			adapter = new CardFrameAdapter(activity, fullImageUrls, thumbnailUrls, placeholders, cardResponse, screenWidth);

			gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					// View type 0 takes one of the two columns and type 1 takes the full width;
					// any other type gets -1.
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
			recyclerView.setLayoutManager(gridLayoutManager);
			recyclerView.setAdapter(adapter);
		} else {
			gridView.setAdapter(stickerAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Offline the card fetch fails, so there is no card to open.
					if (cardResponse == null) {
						return;
					}
					Intent intent = new Intent(activity.getApplicationContext(), MainCanvasActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("ORIENTATION", "Portrait");
					intent.putExtra("frametype", 0);
					// The clicked grid position is used directly as an index into the fetched card
					// list.
					intent.putExtra("FULL_IMAGE_NAME", cardResponse.getData().get(position).getFullImage());
					startActivity(intent);
				}
			});

		}

        return view;
    }

	private void populateAdapter() {
		if (cardResponse != null) {
			for (int i = 0; i < cardResponse.getData().size(); i++) {
				// Adding at index i while the list grows from empty is an append, which keeps the
				// three lists aligned.
				fullImageUrls.add(i, cardResponse.getData().get(i).getFullImage());
				thumbnailUrls.add(cardResponse.getData().get(i).getThumbnail());
				placeholders.add(null);
			}
			// Requires adapter, which onCreateView assigns only when a network was available.
			adapter.setCardResponse(cardResponse);
		}
		adapter.notifyDataSetChanged();
	}


	public void fetchCards(String userId, int categoryId, String orientation) {
		IRetrofitRestService restService = RestServiceFactory.createService(activity.getApplicationContext());
		if (restService != null) {
			Call<CardResponse> callResponse = restService.getCardsByCategoryOrientation(userId, categoryId, orientation);
			callResponse.enqueue(new Callback<CardResponse>() {
				@Override
				public void onResponse(Call<CardResponse> call, Response<CardResponse> response) {
					// Only a successful response with a non-null body and data list replaces
					// cardResponse. Any other response leaves the grid as it was and shows
					// nothing.
					if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
						cardResponse = response.body();
						populateAdapter();
					}
				}

				@Override
				public void onFailure(Call<CardResponse> call, Throwable t) {
					// activity is null once the fragment is detached, so a late failure shows no
					// toast.
					if (activity != null) {
						ToastUtils.showToast(activity, "No Response from Server, Please try again");
					}
				}
			});
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		activity = null;
	}

}
