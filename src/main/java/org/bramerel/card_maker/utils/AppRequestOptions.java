package org.bramerel.card_maker.utils;

import android.graphics.Bitmap;

import com.bumptech.glide.h_2;

/**
 * Each one-letter override forwards to a named method, and each named method calls the matching
 * super method and casts the result to AppRequestOptions. That keeps chained calls typed as this
 * class. Each cast holds only while the super method returns an AppRequestOptions; any other class
 * fails with ClassCastException.
 */
public final class AppRequestOptions extends com.bumptech.glide.f.e implements Cloneable
{
    @Override
    public com.bumptech.glide.f.e a()
    {
        return copyOptions();
    }

    @Override
    public com.bumptech.glide.f.e a(float f) {
        return setSizeMultiplier(f);
    }

    @Override
    public com.bumptech.glide.f.e a(int width) {
        return setPlaceholderId(width);
    }

    @Override
    public com.bumptech.glide.f.e a(int arg0, int arg1) {
        return setOverrideSize(arg0, arg1);
    }

    @Override
    public com.bumptech.glide.f.e a(com.bumptech.glide.f.e arg0) {
        return applyOptions(arg0);
    }

    @Override
    public com.bumptech.glide.f.e a(h_2 arg0) {
        return setPriority(arg0);
    }

    @Override
    public com.bumptech.glide.f.e a(com.bumptech.glide.load.b_2 arg0) {
        return setDecodeFormat(arg0);
    }

    @Override
    public com.bumptech.glide.f.e a(com.bumptech.glide.load.d.a.j arg0) {
        return setDownsample(arg0);
    }

    @Override
    public <Y> com.bumptech.glide.f.e a(com.bumptech.glide.load.h<Y> arg0, Y arg1) {
        return setOption(arg0, arg1);
    }

    @Override
    public com.bumptech.glide.f.e a(com.bumptech.glide.load.l<Bitmap> arg0) {
        return setBitmapTransformation(arg0);
    }

    @Override
    public com.bumptech.glide.f.e b(int arg0) {
        return setErrorId(arg0);
    }

    @Override
    public com.bumptech.glide.f.e b(com.bumptech.glide.load.b.i arg0) {
        return setDiskCacheStrategy(arg0);
    }

    @Override
    public com.bumptech.glide.f.e b(com.bumptech.glide.load.g arg0) {
        return setTransformation(arg0);
    }

    @Override
    public com.bumptech.glide.f.e b(Class arg0) {
        return setResourceClass(arg0);
    }

    @Override
    public com.bumptech.glide.f.e b(boolean arg0) {
        return setCacheable(arg0);
    }

    @Override
    public com.bumptech.glide.f.e c(boolean arg0) {
        return setSkipMemoryCache(arg0);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyOptions();
    }

    @Override
    public com.bumptech.glide.f.e d() {
        return copyCenterCrop();
    }

    @Override
    public com.bumptech.glide.f.e e() {
        return copyFitCenter();
    }

    @Override
    public com.bumptech.glide.f.e f() {
        return copyCircleCrop();
    }

    @Override
    public com.bumptech.glide.f.e g() {
        return copyCenterInside();
    }

    @Override
    public com.bumptech.glide.f.e h() {
        return copyNoTransform();
    }

    @Override
    public com.bumptech.glide.f.e i() {
        return copyNoAnimation();
    }

    @Override
    public com.bumptech.glide.f.e j() {
        return copyFallbackOptions();
    }

    /**
     * The named methods must call super explicitly. Calling the unqualified one-letter method here
     * would land on the override above, which calls back into this method and recurses until the
     * stack overflows.
     */
    public final AppRequestOptions setSizeMultiplier(float arg0) {
        return (AppRequestOptions)super.a(arg0);
    }

    public final AppRequestOptions setCacheable(boolean arg0) {
        return (AppRequestOptions)super.b(arg0);
    }

    public final AppRequestOptions setDiskCacheStrategy(com.bumptech.glide.load.b.i arg0) {
        return (AppRequestOptions)super.b(arg0);
    }

    public final AppRequestOptions setPriority(h_2 arg0) {
        return (AppRequestOptions)super.a(arg0);
    }

    /**
     * a(int) and b(int) are both int overloads that differ only by letter. This one uses a, and
     * setErrorId uses b. Swapping the letters still compiles and silently swaps which value gets
     * set.
     */
    public final AppRequestOptions setPlaceholderId(int arg0) {
        return (AppRequestOptions)super.a(arg0);
    }

    public final AppRequestOptions setErrorId(int arg0) {
        return (AppRequestOptions)super.b(arg0);
    }

    public final AppRequestOptions setSkipMemoryCache(boolean arg0) {
        return (AppRequestOptions)super.c(arg0);
    }

    public final AppRequestOptions setOverrideSize(int arg0, int arg1) {
        return (AppRequestOptions)super.a(arg0, arg1);
    }

    public final AppRequestOptions setTransformation(com.bumptech.glide.load.g arg0) {
        return (AppRequestOptions)super.b(arg0);
    }

    public final AppRequestOptions copyOptions() {
        return (AppRequestOptions)super.a();
    }

    /**
     * Y ties the value to the option's type parameter, so a value of the wrong type fails at
     * compile time instead of at load time.
     */
    public final <Y> AppRequestOptions setOption(com.bumptech.glide.load.h<Y> arg0, Y arg1) {
        return (AppRequestOptions)super.a(arg0, arg1);
    }

    public final AppRequestOptions setResourceClass(Class<?> arg0) {
        return (AppRequestOptions)super.b(arg0);
    }

    public final AppRequestOptions setDecodeFormat(com.bumptech.glide.load.b_2 arg0) {
        return (AppRequestOptions)super.a(arg0);
    }

    public final AppRequestOptions copyCenterCrop() {
        return (AppRequestOptions)super.d();
    }

    public final AppRequestOptions setDownsample(com.bumptech.glide.load.d.a.j arg0) {
        return (AppRequestOptions)super.a(arg0);
    }

    public final AppRequestOptions copyFitCenter() {
        return (AppRequestOptions)super.e();
    }

    public final AppRequestOptions copyCircleCrop() {
        return (AppRequestOptions)super.f();
    }

    public final AppRequestOptions copyCenterInside() {
        return (AppRequestOptions)super.g();
    }

    public final AppRequestOptions copyNoTransform() {
        return (AppRequestOptions)super.h();
    }

    public final AppRequestOptions setBitmapTransformation(com.bumptech.glide.load.l<Bitmap> arg0) {
        return (AppRequestOptions)super.a(arg0);
    }

    /**
     * Accepts any instance of the base type, not only AppRequestOptions. AppRequestManager relies
     * on this to wrap options of other classes.
     */
    public final AppRequestOptions applyOptions(com.bumptech.glide.f.e arg0) {
        return (AppRequestOptions)super.a(arg0);
    }

    public final AppRequestOptions copyNoAnimation() {
        return (AppRequestOptions)super.i();
    }

    public final AppRequestOptions copyFallbackOptions() {
        return (AppRequestOptions)super.j();
    }
}
