/*
 * Wires the app's Glide setup into Glide's startup. Every module method forwards to the single
 * CardMakerGlideModule instance, so that module alone decides the options, the registered
 * components and whether manifest modules are parsed. The factory returned at the end decides the
 * class of every request manager Glide builds, one per lifecycle.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import org.bramerel.card_maker.utils.AppRequestManager;
import org.bramerel.card_maker.utils.CardMakerGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Glide looks this class up by name when it starts (the place its annotation processor would
 * fill). It hands Glide the app's module, CardMakerGlideModule, and a factory that makes every
 * request manager an AppRequestManager.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * One instance serves every call below, so any state CardMakerGlideModule keeps between
     * applyOptions and registerComponents is shared.
     */
    private final CardMakerGlideModule appGlideModule = new CardMakerGlideModule();

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means no other module class is skipped.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Glide calls build once per lifecycle it manages, for example one per activity or
        // fragment.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                // Every manager is an AppRequestManager, so code that casts Glide's request
                // managers to that type can rely on it.
                return new AppRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
