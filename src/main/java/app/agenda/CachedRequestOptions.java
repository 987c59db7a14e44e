/*
 * Subclasses Glide's RequestOptions so every chaining method returns CachedRequestOptions, not the
 * base type. Each override calls the superclass method and casts the result back. The cast relies
 * on the superclass returning either this object or a copy of the same runtime class.
 * GlideRequestManager uses the type to tell options it has already wrapped from plain ones.
 */
package app.agenda;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * GlideRequestManager checks for this class with instanceof before it wraps options.
 */
public final class CachedRequestOptions extends RequestOptions {
    @Override
    public CachedRequestOptions useAnimationPool(boolean flag) {
        return (CachedRequestOptions) super.useAnimationPool(flag);
    }

    @Override
    public CachedRequestOptions apply(BaseRequestOptions options) {
        // Merges the given options' settings into this instance and returns it; wrap below does
        // the same.
        return (CachedRequestOptions) super.apply(options);
    }

    @Override
    public CachedRequestOptions autoClone() {
        // After this call, later modifying calls work on a copy instead of changing this instance.
        return (CachedRequestOptions) super.autoClone();
    }

    @Override
    public CachedRequestOptions centerCrop() {
        return (CachedRequestOptions) super.centerCrop();
    }

    @Override
    public CachedRequestOptions centerInside() {
        return (CachedRequestOptions) super.centerInside();
    }

    @Override
    public CachedRequestOptions clone() {
        // super.clone keeps the runtime class, so the copy is a CachedRequestOptions and the cast
        // holds.
        return (CachedRequestOptions) super.clone();
    }

    @Override
    public CachedRequestOptions decode(Class resourceClass) {
        return (CachedRequestOptions) super.decode(resourceClass);
    }

    @Override
    public CachedRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        // Selects which versions of a loaded resource are kept in the disk cache.
        return (CachedRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public CachedRequestOptions downsample(DownsampleStrategy strategy) {
        return (CachedRequestOptions) super.downsample(strategy);
    }

    @Override
    public CachedRequestOptions error(int resourceId) {
        return (CachedRequestOptions) super.error(resourceId);
    }

    @Override
    public CachedRequestOptions lock() {
        // Locks this instance in place and returns it without copying.
        return (CachedRequestOptions) super.lock();
    }

    @Override
    public CachedRequestOptions optionalCenterCrop() {
        return (CachedRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public CachedRequestOptions optionalCenterInside() {
        return (CachedRequestOptions) super.optionalCenterInside();
    }

    @Override
    public CachedRequestOptions optionalFitCenter() {
        return (CachedRequestOptions) super.optionalFitCenter();
    }

    @Override
    public CachedRequestOptions override(int width, int height) {
        // Sets the target size in pixels for the loaded resource.
        return (CachedRequestOptions) super.override(width, height);
    }

    @Override
    public CachedRequestOptions placeholder(int resourceId) {
        return (CachedRequestOptions) super.placeholder(resourceId);
    }

    @Override
    public CachedRequestOptions priority(Priority priority) {
        return (CachedRequestOptions) super.priority(priority);
    }

    @Override
    public CachedRequestOptions set(Option option, Object value) {
        return (CachedRequestOptions) super.set(option, value);
    }

    @Override
    public CachedRequestOptions signature(Key key) {
        return (CachedRequestOptions) super.signature(key);
    }

    @Override
    public CachedRequestOptions skipMemoryCache(boolean flag) {
        return (CachedRequestOptions) super.skipMemoryCache(flag);
    }

    @Override
    public CachedRequestOptions transform(Transformation transformation) {
        return (CachedRequestOptions) super.transform(transformation);
    }

    /**
     * Copies any options object's settings into this instance through apply; GlideRequestManager
     * uses it to turn a plain RequestOptions into a CachedRequestOptions. Unlike apply above, it
     * is not an override.
     */
    public CachedRequestOptions wrap(BaseRequestOptions<?> options) {
        return (CachedRequestOptions) super.apply(options);
    }
}
