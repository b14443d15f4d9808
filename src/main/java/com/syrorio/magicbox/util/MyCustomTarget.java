package com.syrorio.magicbox.util;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide CustomTarget whose ready and cleared callbacks do nothing, so callers override only what
 * they need. The two-int constructor passes a fixed target width and height to CustomTarget.
 */
public class MyCustomTarget<T> extends CustomTarget<T> {
    public MyCustomTarget() {
        super();
    }

    public MyCustomTarget(int width, int height) {
        super(width, height);
    }

    @Override
    public void onResourceReady(@NonNull T resource, @Nullable Transition<? super T> transition) {

    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }
}
