/*
 * Wraps a Glide image load in an AsyncTask so callers can run it on an executor. onPreExecute
 * shows the optional progress bar. doInBackground only returns the URL given to the constructor
 * and ignores the execute arguments. onPostExecute then passes that URL to loadImage, which builds
 * request options and has Glide load it into the ImageView. Glide's listener hides the progress
 * bar whether the load succeeds or fails. The task touches views in its constructor and
 * onPreExecute, so it must be created and executed on the main thread.
 */
package org.bramerel.card_maker.imageload;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import ecards.greetings.wishes.maker.R;

public class ImageLoadTask extends AsyncTask<String, Void, String> {
    String imageUrl = null;
    Context context = null;
    ImageView imageView = null;
    /**
     * Optional; the three-argument constructor leaves it null, and every use checks for that.
     */
    ProgressBar progressBar = null;

    public ImageLoadTask(Context context, String imageUrl, ImageView imageView, ProgressBar progressBar){
        this.context = context;
        this.imageUrl = imageUrl;
        this.imageView = imageView;
        this.progressBar = progressBar;
        if (progressBar != null){
            // A transparent background leaves only the spinner visible over the image.
            this.progressBar.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
    }


    public ImageLoadTask(Context context, String imageUrl, ImageView imageView){
        this.context = context;
        this.imageUrl = imageUrl;
        this.imageView = imageView;
    }

    /**
     * Returns the constructor's URL whatever is passed in; a subclass can override it to work out
     * the URL on the background thread.
     */
    protected String resolveUrl(String... params) {
        return imageUrl;
    }

    protected void loadImage(String imageUrl){
        try {
            // With a null URL nothing is loaded, and a progress bar shown in onPreExecute stays
            // visible.
            if (imageUrl != null) {
                // The placeholder and the error image share one drawable; results are kept in
                // every disk cache form but skip the memory cache, so each bind decodes from disk
                // or network.
                RequestOptions options = new RequestOptions()
                        .centerInside()
                        .placeholder(R.drawable.ic_default_image)
                        .error(R.drawable.ic_default_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .skipMemoryCache(true)
                        .priority(Priority.HIGH);
                Glide.with(context)
                        .load(imageUrl)
                        .apply(options)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                                // Returning false lets Glide go on and put the error drawable into
                                // the ImageView.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                                // Returning false lets Glide set the loaded drawable itself.
                                return false;
                            }
                        })
                        .into(imageView);
            }
        } catch (Exception e){
            // Any exception while building the request is only logged.
            e.printStackTrace();
        }
    }

    // Progress updates are not shown.
    protected void onProgress(Void... values) {
    }


    @Override
    protected void onPreExecute() {
        if (progressBar != null){
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No real work happens here; the network fetch and decoding are done by Glide after
     * onPostExecute.
     */
    @Override
    protected String doInBackground(String[] params) {
        return resolveUrl(params);
    }

    @Override
    protected void onProgressUpdate(Void[] values) {
        onProgress(values);
    }

    @Override
    protected void onPostExecute(String url) {
        loadImage(url);
    }
}
