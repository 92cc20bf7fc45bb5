/*
 * Shows sticker images from a list of names in a RecyclerView and overlays a lock on items whose
 * entry in the StickersResponse has isLocked 1. Lock data comes in separately through setStickers
 * and is indexed by the same adapter position as imageNames. Tapping an unlocked sticker returns
 * its position and name to StickersActivity as the activity result and finishes it. Tapping a
 * locked one asks a logged-in user to spend credits, or offers login when there is no user.
 * Spending goes through unlockSticker, which calls chargeForSticker and, on success, clears the
 * lock flag, deducts the cost and returns the same result.
 */
package org.bramerel.card_maker.sticker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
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

import org.bramerel.card_maker.imageload.ImageLoadTask;
import org.bramerel.card_maker.login.LoginActivity;
import org.bramerel.card_maker.models.ChargeResponseModel;
import org.bramerel.card_maker.models.StickersResponse;
import org.bramerel.card_maker.models.UserInfo;
import org.bramerel.card_maker.network.retrofit.IRetrofitRestService;
import org.bramerel.card_maker.network.retrofit.RestServiceFactory;
import org.bramerel.card_maker.usersession.UserSession;
import org.bramerel.card_maker.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapter for the sticker grid.
 */
class StickersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    public static final int STICKER_VIEW_TYPE = 0;
    /**
     * Lock flag, cost and id per position; null until setStickers is called.
     */
    StickersResponse stickers;
    private final StickersActivity activity;
    private final List<String> imageNames;
    /**
     * Width in pixels from which StickerViewHolder sizes each image at half this value.
     */
    private final int itemWidth;

    /**
     * My adapter constructor.
     * @param stickersActivity {Activity} Activity required to show my sticker grid.
     * @param fileNames {List<String>} Image names of the stickers, one per item.
     * @param placeholders {Object} Not used.
     * @param widthPx Item width
     */
    StickersAdapter(final StickersActivity stickersActivity, List<String> fileNames, List<Object> placeholders,
                    final int widthPx) {
        // The placeholders argument is not kept.
        activity = stickersActivity;
        itemWidth = widthPx;
        imageNames = fileNames;
    }

    @Override
    public int getItemViewType(int position) {
        return STICKER_VIEW_TYPE;
    }

    @Override
    public int getItemCount() {
        return imageNames.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case STICKER_VIEW_TYPE:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_sticker_item_container, parent, false);
                return new StickerViewHolder(this, view);
        }
        // Reached only for a view type other than STICKER_VIEW_TYPE, which getItemViewType never
        // returns.
        return null;
    }

    /**
     * a public void  method to save locked sticker data and call corresponding api
     */
    public void unlockSticker(String userId, String stickerId, int position, int creditValue) {
        // Showing the dialog may fail without stopping the charge; each callback dismisses it
        // inside its own try for the same reason.
        ProgressDialog p = null;
        try {
            p = new ProgressDialog(activity);
            p.setMessage("Please wait.....");
            p.setCancelable(false);
            p.setIndeterminate(true);
            p.show();
        } catch (Exception e) {
        }
        // Captured in a final variable so the anonymous callback below can use it.
        final ProgressDialog dismissDialog = p;
        IRetrofitRestService service = RestServiceFactory.createService(activity.getApplicationContext());
        // No request is made when the factory returns null.
        if (service != null) {
            // The call runs asynchronously, and Retrofit delivers these callbacks on the Android
            // main thread.
            service.chargeForSticker(userId, stickerId).enqueue(new Callback<ChargeResponseModel>() {
                @Override
                public void onResponse(Call<ChargeResponseModel> call, Response<ChargeResponseModel> response) {
                    try {
                        dismissDialog.dismiss();
                    } catch (Exception e) {
                    }
                    // Success needs an HTTP success code, a body and a true status. The local lock
                    // flag is cleared so a later bind shows the item unlocked, and the cost is
                    // deducted; for example, creditValue 50 adds -50 to the stored credits.
                    if (response.isSuccessful() && response.body() != null && response.body().getStatus()) {
                        stickers.getData().get(position).setIsLocked(0);

                        UserSession.addCredits(activity, -creditValue);
                        Intent intent = new Intent();
                        intent.putExtra("position", position);
                        intent.putExtra("FULL_IMAGE_NAME", imageNames.get(position));
                        // The result carries "position" and "FULL_IMAGE_NAME", the same extras as
                        // a tap on an unlocked sticker.
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    } else {
                        ToastUtils.showToast(activity, "Transaction failed, please retry!! ");
                    }
                }

                @Override
                public void onFailure(Call<ChargeResponseModel> call, Throwable t) {
                    try {
                        dismissDialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case STICKER_VIEW_TYPE:
                final StickerViewHolder stickerHolder = (StickerViewHolder) holder;
                try {
                    // Uses the holder's current adapter position rather than the position
                    // argument.
                    String imageName = imageNames.get(holder.getAdapterPosition());

                    if (imageName != null) {
                        // Loads run on the shared thread pool, so several cells can load at once.
                        new ImageLoadTask(activity,imageName, stickerHolder.cardImage, stickerHolder.progressBar).executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR, imageName);
                    }
                } catch (Exception e) {
                }
                // An item counts as unlocked here when there is no lock data or its flag is
                // anything other than 1.
                if (stickers == null || stickers.getData() == null || stickers.getData().get(stickerHolder.getAdapterPosition()).getIsLocked() != 1) {
                    try {
                        // Both branches set every overlay view because holders are recycled; a
                        // holder reused from a locked item would otherwise keep its lock.
                        stickerHolder.lockBackImage.setVisibility(View.GONE);
                        stickerHolder.lockImage.setImageBitmap(null);
                        stickerHolder.viewsButton.setVisibility(View.GONE);
                        stickerHolder.viewsText.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        // The lock bitmap is decoded again on every bind of a locked item.
                        Bitmap b = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_lock);
                        stickerHolder.lockImage.setImageBitmap(b);
                        stickerHolder.lockBackImage.setVisibility(View.VISIBLE);
                        stickerHolder.viewsButton.setVisibility(View.VISIBLE);
                        stickerHolder.viewsText.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                }

                // The listener is replaced on each bind, so it always uses this holder's latest
                // state.
                stickerHolder.cardImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap treats only a flag of exactly 0 as unlocked, while the bind
                        // above hides the lock for any value other than 1.
                        if (stickers != null && stickers.getData() != null && stickers.getData().get(stickerHolder.getAdapterPosition()).getIsLocked() == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("position", stickerHolder.getAdapterPosition());
                            // The name is taken at the position from bind time, while the
                            // "position" extra uses the holder's current adapter position.
                            intent.putExtra("FULL_IMAGE_NAME", imageNames.get(position));
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                        } else {
                            // A null user leads to the login dialog below instead of the unlock
                            // prompt.
                            UserInfo info = UserSession.getCurrentUser(activity.getApplicationContext());
                            if (info != null) {
                                long creditValue = info.getCredits();
                                final int cost = stickers.getData().get(stickerHolder.getAdapterPosition()).getCost();
                                // Credits must cover the cost. For example, 50 credits unlocks a
                                // 50-credit sticker but not a 60-credit one.
                                if (creditValue >= cost) {
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                    alertDialogBuilder.setTitle("Unlock Sticker?");
                                    alertDialogBuilder.setMessage("Unlock this Sticker for " + cost + " credits").setCancelable(false)
                                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    try {
                                                        // The overlay is hidden before the charge completes;
                                                        // if the charge fails it stays hidden until the item
                                                        // is bound again.
                                                        stickerHolder.lockBackImage.setVisibility(View.GONE);
                                                        stickerHolder.lockImage.setImageBitmap(null);
                                                        stickerHolder.viewsButton.setVisibility(View.GONE);
                                                        stickerHolder.viewsText.setVisibility(View.GONE);
                                                        unlockSticker(info.getUserId(), stickers.getData().get(stickerHolder.getAdapterPosition()).getId(), stickerHolder.getAdapterPosition(), cost);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();
                                } else {
                                    ToastUtils.showToast(activity, "You don't have enough credits to unlock, Please earn credits to unlock!!");
                                }
                            } else {
                                // A custom dialog with no title and a transparent window
                                // background, so only the layout's own shape shows.
                                final Dialog dialog = new Dialog(activity);
                                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.alert_dialog_login);
                                dialog.setCancelable(false);
                                TextView title = (TextView) dialog.findViewById(R.id.message);
                                title.setText(Html.fromHtml("<font color='#000000'>Earn credits to unlock. Login to earn 100 credits.</font>"));
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                                dialog.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();
                                        Intent intent = new Intent(activity, LoginActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        // LoginActivity.targetActivity is set to StickersActivity
                                        // before login starts.
                                        LoginActivity.targetActivity = StickersActivity.class;
                                        activity.startActivity(intent);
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

    /**
     * Does not notify the adapter, so lock overlays change only when the caller refreshes the
     * list.
     */
    public void setStickers(StickersResponse sticker) {
        this.stickers = sticker;
    }

    /**
     * Sticker item view holder.
     */
    private class StickerViewHolder extends RecyclerView.ViewHolder {
        private ImageView cardImage;
        private ImageView lockImage;
        private ImageView lockBackImage;
        private Button viewsButton;
        private TextView viewsText;
        StickersAdapter adapter;
        private ProgressBar progressBar;

        StickerViewHolder(StickersAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            cardImage = (ImageView) view.findViewById(R.id.cards_iv);
            lockImage = (ImageView) view.findViewById(R.id.lock_iv);
            lockBackImage = (ImageView) view.findViewById(R.id.lock_back_iv);
            viewsButton = (Button) view.findViewById(R.id.cadViewsButt);
            viewsText = (TextView) view.findViewById(R.id.cadViewsTxt);
            progressBar = (ProgressBar) view.findViewById(R.id.progressbar);

            // Converting 0 dp always yields 0 px, so each image is a square of half the item
            // width; for example, itemWidth 700 gives 350 by 350.
            float borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
                    adapter.activity.getResources().getDisplayMetrics());
            cardImage.setLayoutParams(new RelativeLayout.LayoutParams((int) ((adapter.itemWidth / 2) -
                    borderWidth), (int) ((adapter.itemWidth / 2) - borderWidth)));
            // The root view wraps its content, so the cell takes the size of the image set above.
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }
    }
}
