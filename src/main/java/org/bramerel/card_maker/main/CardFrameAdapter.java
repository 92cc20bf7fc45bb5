/*
 * Shows a list of card-frame thumbnails and decides, for each row, whether a tap opens the frame
 * in MainCanvasActivity or starts an unlock. Lock state, cost and card id come from the
 * CardResponse data, read with the same position that indexes the thumbnail and full-image name
 * lists. When a signed-in user taps a locked frame, the adapter checks their credits and asks for
 * confirmation. unlockFrame then charges through the REST service and, on success, marks the item
 * unlocked, deducts the credits in the session and opens the canvas. Either callback rebinds the
 * row, and a user with no session gets a login dialog instead.
 */
package org.bramerel.card_maker.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ecards.greetings.wishes.maker.R;

import java.util.List;

import org.bramerel.card_maker.cardsFrames.CardsSelectionActivity;
import org.bramerel.card_maker.imageload.ImageLoadTask;
import org.bramerel.card_maker.login.LoginActivity;
import org.bramerel.card_maker.models.CardInfo;
import org.bramerel.card_maker.models.CardResponse;
import org.bramerel.card_maker.models.ChargeResponseModel;
import org.bramerel.card_maker.models.UserInfo;
import org.bramerel.card_maker.network.retrofit.IRetrofitRestService;
import org.bramerel.card_maker.network.retrofit.RestServiceFactory;
import org.bramerel.card_maker.usersession.UserSession;
import org.bramerel.card_maker.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CardFrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The login dialog's positive button casts this to Activity, so it must be an Activity context
     * for that path. It also shows every dialog and starts every activity here.
     */
    private final Context context;
    /**
     * Parallel lists indexed by adapter position: thumbNames gives the image loaded into a row and
     * sets the item count, and fullImageNames gives the name passed to the canvas. The
     * CardResponse data list is read with the same index, so it needs at least as many entries.
     */
    private final List<String> thumbNames, fullImageNames;
    /**
     * Width in pixels from which FrameViewHolder derives each thumbnail's size.
     */
    private final int frameWidth;
    /**
     * Holds lock state, cost and card id for each position. It may be null until setCardResponse
     * supplies it.
     */
    private CardResponse mCardResponse;

    // Charges the user's credits for a locked frame and opens it once the server confirms
    public void unlockFrame(final String userId, final String cardId, final int adapterPosition, final int cost) {
        // The user cannot cancel this dialog, so it stays up until one of the callbacks below
        // dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        IRetrofitRestService retrofitRestService = RestServiceFactory.createService(context.getApplicationContext());

        if (retrofitRestService != null) {
            // enqueue runs the request off the main thread, and Retrofit on Android delivers
            // onResponse or onFailure on the main thread, so both callbacks can touch views and
            // start activities.
            Call<ChargeResponseModel> call = retrofitRestService.chargeForFrame(userId, cardId);
            call.enqueue(new Callback<ChargeResponseModel>() {
                @Override
                public void onResponse(Call<ChargeResponseModel> call, Response<ChargeResponseModel> response) {
                    try {
                        // Any exception from dismissing is swallowed so that the rest of the
                        // callback still runs.
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    if (response.isSuccessful()) {
                        // A charge counts only when the HTTP call succeeds and the body reports
                        // status true. Otherwise the frame stays locked in the data, no credits
                        // are deducted, and the rebind below shows its lock again.
                        if (response.body() != null && response.body().getStatus()) {
                            // Clears the lock in the shared response, so the rebind below and any
                            // later tap treat this position as open.
                            mCardResponse.getData().get(adapterPosition).setIsLocked(0);
                            // Deducts locally by passing a negative amount; for example, a cost of
                            // 30 lowers the stored credits by 30.
                            UserSession.addCredits(context, -(cost));

                            Intent intent = new Intent(context, MainCanvasActivity.class);
                            intent.putExtra("position", 0);
                            intent.putExtra("ORIENTATION", "Portrait");
                            intent.putExtra("frametype", 0);
                            // Uses the position captured when YES was pressed, so the image opened
                            // matches the card that was charged.
                            intent.putExtra("FULL_IMAGE_NAME", fullImageNames.get(adapterPosition));
                            context.startActivity(intent);
                        }
                    }
                    // Runs for any HTTP reply, so the row that the YES handler already cleared is
                    // redrawn from the current lock state.
                    notifyItemChanged(adapterPosition);
                }

                @Override
                public void onFailure(Call<ChargeResponseModel> call, Throwable t) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    // A network failure also rebinds the row, which restores the lock overlay
                    // hidden before the request.
                    notifyItemChanged(adapterPosition);
                }
            });
        }
    }


    /**
     * Replaces the data read for lock state, cost and ids. Rows already on screen keep their
     * overlay until they are rebound.
     */
    public void setCardResponse(CardResponse cardResponse) {
        this.mCardResponse = cardResponse;
    }

    /**
     * cardWidth becomes frameWidth. cardResponse may be null and supplied later through
     * setCardResponse.
     */
    CardFrameAdapter(Context context, List<String> fullImageNames, List<String> thumbNames, List<Object> frameNames,
                     CardResponse cardResponse, int cardWidth) {
        this.context = context;
        frameWidth = cardWidth;
        this.thumbNames = thumbNames;
        this.fullImageNames = fullImageNames;
        mCardResponse = cardResponse;
    }

    @Override
    public int getItemCount() {
        // The thumbnail list alone decides how many rows exist.
        return thumbNames.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // getItemViewType returns 0 for every position, so this case handles every row.
        switch (getItemViewType(position)) {
            case 0:
                FrameViewHolder frameHolder = (FrameViewHolder) holder;
                // Reads the holder's current adapter position rather than the position argument.
                // The file name is captured now for the click handler.
                final String file = fullImageNames.get(frameHolder.getAdapterPosition());
                ImageLoadTask task = new ImageLoadTask(context, thumbNames.get(frameHolder.getAdapterPosition()), frameHolder.cardImage, frameHolder.progressBar);
                // Each bind starts its own load on the shared thread pool, handing it the row's
                // ImageView and progress bar, so several thumbnails can load in parallel.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, thumbNames.get(frameHolder.getAdapterPosition()));

                // Only isLocked == 1 draws the lock. A null response, null data or any other value
                // falls through to the else branch.
                if (mCardResponse != null && mCardResponse.getData() != null && mCardResponse.getData().get(frameHolder.getAdapterPosition()).getIsLocked() == 1) {
                    try {
                        frameHolder.lockBackImage.setVisibility(View.VISIBLE);
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_lock);
                        frameHolder.lockImage.setImageBitmap(bitmap);
                        frameHolder.viewsButton.setVisibility(View.VISIBLE);
                        frameHolder.viewsText.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                } else {
                    // A recycled holder may still show a previous row's lock, so each view is
                    // reset explicitly here.
                    try {
                        frameHolder.lockBackImage.setVisibility(View.GONE);
                        frameHolder.lockImage.setImageBitmap(null);
                        frameHolder.viewsButton.setVisibility(View.GONE);
                        frameHolder.viewsText.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                }
                // Each bind sets a new listener that replaces the old one, so a recycled holder
                // never acts on its previous row.
                frameHolder.cardImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only isLocked == 0 opens the frame. Every other case, including a null
                        // response, goes to the unlock or login flow; the unlock flow needs the
                        // response for the cost, so until then a signed-in user's tap does nothing.
                        if (mCardResponse != null && mCardResponse.getData() != null && mCardResponse.getData().get(frameHolder.getAdapterPosition()).getIsLocked() == 0) {
                            Intent intent = new Intent(context, MainCanvasActivity.class);
                            intent.putExtra("position", 0);
                            intent.putExtra("ORIENTATION", "Portrait");
                            intent.putExtra("frametype", 0);
                            intent.putExtra("FULL_IMAGE_NAME", file);
                            context.startActivity(intent);
                        } else {
                            // A null user means there is no session, which leads to the login
                            // dialog further down.
                            final UserInfo info = UserSession.getCurrentUser(context.getApplicationContext());
                            if (info != null) {
                                if (mCardResponse == null) {
                                    return;
                                }

                                long credits = info.getCredits();
                                final int cost = mCardResponse.getData().get(frameHolder.getAdapterPosition()).getCost();
                                // Equal credits are enough: with 100 credits and a cost of 100 the
                                // dialog appears, while with 99 the toast is shown instead.
                                if (credits >= cost) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setTitle("Unlock Frame?");
                                    builder.setMessage("Unlock this frame for " + cost + " credits")
                                            .setCancelable(false).
                                            setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // The overlay is cleared right away, before the
                                                    // server answers the charge; a refused or failed
                                                    // charge rebinds the frame locked.
                                                    try {
                                                        frameHolder.lockBackImage.setVisibility(View.GONE);
                                                        frameHolder.lockImage.setImageBitmap(null);
                                                        frameHolder.viewsButton.setVisibility(View.GONE);
                                                        frameHolder.viewsText.setVisibility(View.GONE);
                                                        // The position and card id are read again when YES
                                                        // is pressed, not at bind time.
                                                        unlockFrame(info.getUserId(), mCardResponse.getData().get(frameHolder.getAdapterPosition()).getId(), frameHolder.getAdapterPosition(), cost);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    dialog.dismiss();
                                                }
                                            }).
                                            setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();

                                } else {
                                    ToastUtils.showToast(context, "You don't have enough credits to unlock, Please earn credits to unlock!!");
                                }
                            } else {
                                // Custom-layout dialog. requestFeature must come before
                                // setContentView, which is why the title is removed first.
                                final Dialog dialog = new Dialog(context);
                                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.alert_dialog_login);
                                dialog.setCancelable(false);
                                TextView message = (TextView) dialog.findViewById(R.id.message);
                                message.setText(Html.fromHtml("<font color='#000000'>" + "Earn credits to unlock. Login to earn 100 credits." + "</font>"));
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                                        Color.TRANSPARENT));
                                dialog.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();
                                        // The start below casts context to Activity.
                                        // FLAG_ACTIVITY_SINGLE_TOP reuses a LoginActivity already
                                        // on top of the stack instead of stacking another one.
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        // Stores the target in LoginActivity's static field before
                                        // the login screen starts, so the value is in place when
                                        // that activity reads it.
                                        LoginActivity.targetActivity = CardsSelectionActivity.class;
                                        ((Activity) context).startActivity(intent);
                                    }
                                });
                                dialog.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        }
                    }
                });

                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row inflates the same layout, since viewType is always 0.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_frame_item_container, parent, false);
        return new FrameViewHolder(v);

    }

    @Override
    public int getItemViewType(int position) {

        return 0;
    }

    /**
     * Looks up the row's views once and sizes the thumbnail from frameWidth.
     */
    private class FrameViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar = null;
        private ImageView cardImage, lockBackImage, lockImage;
        private Button viewsButton;
        private TextView viewsText;

        FrameViewHolder(View frameView) {
            super(frameView);

            cardImage = (ImageView) frameView.findViewById(R.id.cards_iv);
            lockBackImage = (ImageView) frameView.findViewById(R.id.lock_back_iv);
            viewsButton = (Button) frameView.findViewById(R.id.cadViewsButt);
            viewsText = (TextView) frameView.findViewById(R.id.cadViewsTxt);
            lockImage = (ImageView) frameView.findViewById(R.id.lock_iv);
            progressBar = (ProgressBar) frameView.findViewById(R.id.progressbar);

            // Converts 0 dp to pixels, which gives 0 on any display, so the subtractions below
            // leave the size unchanged.
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, context.getResources().getDisplayMetrics());
            // Integer arithmetic gives a 2:3 box. For frameWidth 721, the width is 721/2 = 360 and
            // the height is 721*3/4 = 2163/4 = 540.
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                    (int) (frameWidth / 2 - px), (int) (frameWidth * 3 / 4 - px));
            cardImage.setLayoutParams(imageParams);

            // The row wraps its content, so its size follows the thumbnail's fixed dimensions.
            frameView.setLayoutParams(new RecyclerView
                    .LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }
    }

}
