package org.bramerel.card_maker.utils;

import android.content.Context;

/**
 * Uses the same forwarding pattern as AppRequestOptions: one-letter overrides call named methods,
 * which call super and cast. The casts are to the raw AppRequestBuilder, so TranscodeType is not
 * checked at runtime.
 */
public class AppRequestBuilder<TranscodeType> extends com.bumptech.glide.j<TranscodeType> implements Cloneable
{
    @Override
    public  com.bumptech.glide.j a(com.bumptech.glide.f.d_2 arg0) {
        return setTransitionOptions(arg0);
    }

    @Override
    public  com.bumptech.glide.j a(com.bumptech.glide.f.e arg0) {
        return applyOptions(arg0);
    }

    @Override
    public com.bumptech.glide.j a(Object arg0) {
        return loadObject(arg0);
    }

    @Override
    public com.bumptech.glide.j a(String arg0) {
        return loadString(arg0);
    }

    @Override
    public com.bumptech.glide.j a(byte[] arg0) {
        return loadBytes(arg0);
    }

    @Override
    public com.bumptech.glide.j b() {
        return copyBuilder();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyBuilder();
    }

    /**
     * Package-private, so only code in this package, such as AppRequestManager.asType, can create
     * a builder.
     */
    AppRequestBuilder(com.bumptech.glide.d_2 arg1,
                        com.bumptech.glide.k arg2,
                        Class<TranscodeType> arg3,
                        Context arg4) {
        super(arg1, arg2, arg3, arg4);
    }

    public AppRequestBuilder<TranscodeType> applyOptions(com.bumptech.glide.f.e arg0) {
        return (AppRequestBuilder)super.a(arg0);
    }

    public AppRequestBuilder<TranscodeType> setTransitionOptions(com.bumptech.glide.f.d_2<TranscodeType> arg0) {
        return (AppRequestBuilder)super.a(arg0);
    }

    public AppRequestBuilder<TranscodeType> loadObject(Object arg0) {
        return (AppRequestBuilder)super.a(arg0);
    }

    public AppRequestBuilder<TranscodeType> loadString(String arg0) {
        return (AppRequestBuilder)super.a(arg0);
    }

    public AppRequestBuilder<TranscodeType> loadBytes(byte[] arg0) {
        return (AppRequestBuilder)super.a(arg0);
    }

    public AppRequestBuilder<TranscodeType> copyBuilder() {
        return (AppRequestBuilder)super.b();
    }
}
