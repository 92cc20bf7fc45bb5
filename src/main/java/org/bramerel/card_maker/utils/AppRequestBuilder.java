/*
 * Glide RequestBuilder subclass that AppRequestManager.asType creates, so a request chain started
 * there stays typed as AppRequestBuilder through load, apply, listener and clone. It declares no
 * fields, and each call still builds the request inside the inherited Glide class.
 */
package org.bramerel.card_maker.utils;

import android.content.Context;

/**
 * Uses the same forwarding pattern as AppRequestOptions: overrides call named methods,
 * which call super and cast. The casts are to the raw AppRequestBuilder, so TranscodeType is not
 * checked at runtime.
 */
public class AppRequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType> implements Cloneable
{
    @Override
    public  com.bumptech.glide.RequestBuilder listener(com.bumptech.glide.request.RequestListener arg0) {
        // The raw listener enters the typed setListener by unchecked conversion, so a listener
        // declared for another resource type is not rejected at compile time here.
        return setListener(arg0);
    }

    @Override
    public  com.bumptech.glide.RequestBuilder apply(com.bumptech.glide.request.RequestOptions arg0) {
        return applyOptions(arg0);
    }

    @Override
    public com.bumptech.glide.RequestBuilder load(Object arg0) {
        return loadObject(arg0);
    }

    @Override
    public com.bumptech.glide.RequestBuilder load(String arg0) {
        return loadString(arg0);
    }

    @Override
    public com.bumptech.glide.RequestBuilder load(byte[] arg0) {
        return loadBytes(arg0);
    }

    @Override
    public com.bumptech.glide.RequestBuilder clone() {
        return copyBuilder();
    }

    /**
     * Package-private, so only code in this package, such as AppRequestManager, can construct one.
     * The Glide instance, owning manager, transcode class and context go to the superclass
     * unchanged.
     */
    AppRequestBuilder(com.bumptech.glide.Glide arg1,
                        com.bumptech.glide.RequestManager arg2,
                        Class<TranscodeType> arg3,
                        Context arg4) {
        super(arg1, arg2, arg3, arg4);
    }

    public AppRequestBuilder<TranscodeType> applyOptions(com.bumptech.glide.request.RequestOptions arg0) {
        return (AppRequestBuilder)super.apply(arg0);
    }

    public AppRequestBuilder<TranscodeType> setListener(com.bumptech.glide.request.RequestListener<TranscodeType> arg0) {
        return (AppRequestBuilder)super.listener(arg0);
    }

    public AppRequestBuilder<TranscodeType> loadObject(Object arg0) {
        // Overloads are picked by static type: a String held in an Object variable reaches
        // super.load(Object) here, not the String overload.
        return (AppRequestBuilder)super.load(arg0);
    }

    public AppRequestBuilder<TranscodeType> loadString(String arg0) {
        return (AppRequestBuilder)super.load(arg0);
    }

    public AppRequestBuilder<TranscodeType> loadBytes(byte[] arg0) {
        return (AppRequestBuilder)super.load(arg0);
    }

    public AppRequestBuilder<TranscodeType> copyBuilder() {
        return (AppRequestBuilder)super.clone();
    }
}
