/*
 * Glide's RequestOptions, with every setter shown here reachable two ways. One is an override that
 * keeps the library's signature, for callers holding a RequestOptions reference. The other is a
 * final named method whose return type is AppRequestOptions, for chaining without casts. Both
 * routes end in the same inherited implementation, and the class declares no fields, so all option
 * state lives in the superclass. AppRequestManager stores request options only as this class and
 * converts any other instance through applyOptions.
 */
package org.bramerel.card_maker.utils;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;

/**
 * Each override of a RequestOptions method forwards to a named method, and each named method calls the matching
 * super method and casts the result to AppRequestOptions. That keeps chained calls typed as this
 * class. Each cast holds only while the super method returns an AppRequestOptions; any other class
 * fails with ClassCastException.
 */
public final class AppRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable
{
    @Override
    public com.bumptech.glide.request.RequestOptions clone()
    {
        // A caller holding a RequestOptions reference gets the copy typed as RequestOptions;
        // copyOptions hands back the same copy typed as this class.
        return copyOptions();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions sizeMultiplier(float f) {
        // Glide applies the multiplier to the target size, so 0.5 asks for an image at half the
        // target's width and height.
        return setSizeMultiplier(f);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions placeholder(int resourceId) {
        // Takes an Android drawable resource id, not a drawable, for what Glide shows while the
        // load runs.
        return setPlaceholderId(resourceId);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions override(int arg0, int arg1) {
        // arg0 is the width and arg1 the height, passed on in that order, so override(300, 200)
        // asks for a 300 by 200 pixel result.
        return setOverrideSize(arg0, arg1);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions apply(com.bumptech.glide.request.RequestOptions arg0) {
        // The inherited apply merges in the settings from arg0, reached here through applyOptions.
        return applyOptions(arg0);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions priority(Priority arg0) {
        return setPriority(arg0);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions format(com.bumptech.glide.load.DecodeFormat arg0) {
        // The DecodeFormat sets the bitmap configuration Glide prefers when decoding, such as
        // PREFER_ARGB_8888 or PREFER_RGB_565.
        return setDecodeFormat(arg0);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy arg0) {
        return setDownsample(arg0);
    }

    @Override
    public <Y> com.bumptech.glide.request.RequestOptions set(com.bumptech.glide.load.Option<Y> arg0, Y arg1) {
        // The shared type parameter Y makes the compiler require arg1 to match the value type of
        // the Option key.
        return setOption(arg0, arg1);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions transform(com.bumptech.glide.load.Transformation<Bitmap> arg0) {
        return setBitmapTransformation(arg0);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions error(int arg0) {
        // Like placeholder, this takes a drawable resource id, here for what Glide shows when the
        // load fails.
        return setErrorId(arg0);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy arg0) {
        // DiskCacheStrategy values such as ALL, NONE or DATA choose what Glide writes to and reads
        // from disk for this request.
        return setDiskCacheStrategy(arg0);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions signature(com.bumptech.glide.load.Key arg0) {
        // Glide mixes the Key into its cache keys, so changing it makes earlier cached results
        // miss.
        return setSignature(arg0);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions decode(Class arg0) {
        // The raw Class reaches setResourceClass as Class<?>, so any class passes the compiler
        // here.
        return setResourceClass(arg0);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions onlyRetrieveFromCache(boolean arg0) {
        // With true, Glide answers only from its caches and fails the request instead of fetching
        // from the source.
        return setOnlyRetrieveFromCache(arg0);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions skipMemoryCache(boolean arg0) {
        // With true, the memory cache is bypassed; disk caching is set separately through
        // diskCacheStrategy.
        return setSkipMemoryCache(arg0);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions centerCrop() {
        return setCenterCrop();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions fitCenter() {
        return setFitCenter();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions circleCrop() {
        return setCircleCrop();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions centerInside() {
        return setCenterInside();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions dontTransform() {
        return setDontTransform();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions dontAnimate() {
        return setDontAnimate();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions autoClone() {
        return setAutoClone();
    }

    /**
     * The named methods must call super explicitly. Calling the unqualified RequestOptions method here
     * would land on the override above, which calls back into this method and recurses until the
     * stack overflows.
     */
    public final AppRequestOptions setSizeMultiplier(float arg0) {
        return (AppRequestOptions)super.sizeMultiplier(arg0);
    }

    public final AppRequestOptions setOnlyRetrieveFromCache(boolean arg0) {
        return (AppRequestOptions)super.onlyRetrieveFromCache(arg0);
    }

    public final AppRequestOptions setDiskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy arg0) {
        return (AppRequestOptions)super.diskCacheStrategy(arg0);
    }

    public final AppRequestOptions setPriority(Priority arg0) {
        return (AppRequestOptions)super.priority(arg0);
    }

    public final AppRequestOptions setPlaceholderId(int arg0) {
        return (AppRequestOptions)super.placeholder(arg0);
    }

    public final AppRequestOptions setErrorId(int arg0) {
        return (AppRequestOptions)super.error(arg0);
    }

    public final AppRequestOptions setSkipMemoryCache(boolean arg0) {
        return (AppRequestOptions)super.skipMemoryCache(arg0);
    }

    public final AppRequestOptions setOverrideSize(int arg0, int arg1) {
        return (AppRequestOptions)super.override(arg0, arg1);
    }

    public final AppRequestOptions setSignature(com.bumptech.glide.load.Key arg0) {
        return (AppRequestOptions)super.signature(arg0);
    }

    public final AppRequestOptions copyOptions() {
        return (AppRequestOptions)super.clone();
    }

    public final <Y> AppRequestOptions setOption(com.bumptech.glide.load.Option<Y> arg0, Y arg1) {
        return (AppRequestOptions)super.set(arg0, arg1);
    }

    public final AppRequestOptions setResourceClass(Class<?> arg0) {
        return (AppRequestOptions)super.decode(arg0);
    }

    public final AppRequestOptions setDecodeFormat(com.bumptech.glide.load.DecodeFormat arg0) {
        return (AppRequestOptions)super.format(arg0);
    }

    public final AppRequestOptions setCenterCrop() {
        return (AppRequestOptions)super.centerCrop();
    }

    public final AppRequestOptions setDownsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy arg0) {
        return (AppRequestOptions)super.downsample(arg0);
    }

    public final AppRequestOptions setFitCenter() {
        return (AppRequestOptions)super.fitCenter();
    }

    public final AppRequestOptions setCircleCrop() {
        return (AppRequestOptions)super.circleCrop();
    }

    public final AppRequestOptions setCenterInside() {
        return (AppRequestOptions)super.centerInside();
    }

    public final AppRequestOptions setDontTransform() {
        return (AppRequestOptions)super.dontTransform();
    }

    public final AppRequestOptions setBitmapTransformation(com.bumptech.glide.load.Transformation<Bitmap> arg0) {
        return (AppRequestOptions)super.transform(arg0);
    }

    public final AppRequestOptions applyOptions(com.bumptech.glide.request.RequestOptions arg0) {
        // AppRequestManager.setRequestOptions calls this on a new instance to pull in a plain
        // RequestOptions, so the options it stores keep this class.
        return (AppRequestOptions)super.apply(arg0);
    }

    public final AppRequestOptions setDontAnimate() {
        return (AppRequestOptions)super.dontAnimate();
    }

    public final AppRequestOptions setAutoClone() {
        return (AppRequestOptions)super.autoClone();
    }
}
