/*
 * Glide RequestManager subclass that hands out AppRequestBuilder objects from as and load(String)
 * and stores request options only as AppRequestOptions, so chains built from either keep the app's
 * subclasses.
 */
package org.bramerel.card_maker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class AppRequestManager extends com.bumptech.glide.RequestManager {
    @Override
    public com.bumptech.glide.RequestBuilder as(Class arg0) {
        // Routing as through asType passes the raw Class on by unchecked conversion, so the new
        // builder's type parameter is not checked at runtime.
        return asType(arg0);
    }

    @Override
    public com.bumptech.glide.RequestBuilder load(String arg0) {
        return loadUrl(arg0);
    }

    public AppRequestManager(com.bumptech.glide.Glide arg1, com.bumptech.glide.manager.Lifecycle arg2, com.bumptech.glide.manager.RequestManagerTreeNode arg3, Context arg4) {
        super(arg1, arg2, arg3, arg4);
    }

    public <ResourceType> AppRequestBuilder<ResourceType> asType(Class<ResourceType> arg0) {
        // Reuses the inherited fields glide and context and passes this manager as the owner of the new
        // builder.
        return new AppRequestBuilder<ResourceType>(this.glide, this, arg0, this.context);
    }

    public AppRequestBuilder<Bitmap> asBitmap() {
        // The cast holds only while super.asBitmap() returns an AppRequestBuilder; otherwise it
        // throws ClassCastException.
        return (AppRequestBuilder)super.asBitmap();
    }

    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder)super.asDrawable();
    }

    public AppRequestBuilder<Drawable> loadUrl(String arg0) {
        return (AppRequestBuilder)super.load(arg0);
    }

    @Override
    protected void setRequestOptions(com.bumptech.glide.request.RequestOptions arg0) {
        // Options already of the subclass are stored as given. Any other instance, such as a plain
        // RequestOptions, is first merged into a fresh AppRequestOptions through applyOptions.
        if(arg0 instanceof AppRequestOptions) {
            super.setRequestOptions(arg0);
        }
        else {
            super.setRequestOptions(new AppRequestOptions().applyOptions(arg0));
        }
    }
}
