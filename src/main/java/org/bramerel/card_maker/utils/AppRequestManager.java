package org.bramerel.card_maker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class AppRequestManager extends com.bumptech.glide.k {
    @Override
    public com.bumptech.glide.j a(Class arg0) {
        return asType(arg0);
    }

    @Override
    public com.bumptech.glide.j a(String arg0) {
        return loadUrl(arg0);
    }

    @Override
    public com.bumptech.glide.j f() {
        return asBitmap();
    }

    @Override
    public com.bumptech.glide.j g() {
        return asDrawable();
    }

    public AppRequestManager(com.bumptech.glide.d_2 arg1, com.bumptech.glide.c.h arg2, com.bumptech.glide.c.m arg3, Context arg4) {
        super(arg1, arg2, arg3, arg4);
    }

    public <ResourceType> AppRequestBuilder<ResourceType> asType(Class<ResourceType> arg0) {
        // Reuses the inherited fields a and b and passes this manager as the owner of the new
        // builder.
        return new AppRequestBuilder<ResourceType>(this.a, this, arg0, this.b);
    }

    public AppRequestBuilder<Bitmap> asBitmap() {
        // The cast holds only while super.f() returns an AppRequestBuilder; otherwise it throws
        // ClassCastException.
        return (AppRequestBuilder)super.f();
    }

    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder)super.g();
    }

    public AppRequestBuilder<Drawable> loadUrl(String arg0) {
        return (AppRequestBuilder)super.a(arg0);
    }

    @Override
    protected void a(com.bumptech.glide.f.e arg0) {
        if(arg0 instanceof AppRequestOptions) {
            super.a(arg0);
        }
        else {
            super.a(new AppRequestOptions().applyOptions(arg0));
        }
    }
}
