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
 * Each override only narrows the return type so chained calls stay CachedRequestOptions; the casts
 * assume the superclass returns this same instance.
 */
public final class CachedRequestOptions extends RequestOptions {
    @Override
    public CachedRequestOptions useAnimationPool(boolean flag) {
        return (CachedRequestOptions) super.useAnimationPool(flag);
    }

    @Override
    public CachedRequestOptions apply(BaseRequestOptions options) {
        return (CachedRequestOptions) super.apply(options);
    }

    @Override
    public CachedRequestOptions autoClone() {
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
        return (CachedRequestOptions) super.clone();
    }

    @Override
    public CachedRequestOptions decode(Class type) {
        return (CachedRequestOptions) super.decode(type);
    }

    @Override
    public CachedRequestOptions diskCacheStrategy(DiskCacheStrategy value) {
        return (CachedRequestOptions) super.diskCacheStrategy(value);
    }

    @Override
    public CachedRequestOptions downsample(DownsampleStrategy value) {
        return (CachedRequestOptions) super.downsample(value);
    }

    @Override
    public CachedRequestOptions error(int value) {
        return (CachedRequestOptions) super.error(value);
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
    public CachedRequestOptions override(int first, int second) {
        return (CachedRequestOptions) super.override(first, second);
    }

    @Override
    public CachedRequestOptions placeholder(int value) {
        return (CachedRequestOptions) super.placeholder(value);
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
    public CachedRequestOptions signature(Key value) {
        return (CachedRequestOptions) super.signature(value);
    }

    @Override
    public CachedRequestOptions skipMemoryCache(boolean flag) {
        return (CachedRequestOptions) super.skipMemoryCache(flag);
    }

    @Override
    public CachedRequestOptions transform(Transformation value) {
        return (CachedRequestOptions) super.transform(value);
    }

    /**
     * Merges the given options into this instance, used to convert plain options into this type.
     */
    public CachedRequestOptions wrap(BaseRequestOptions<?> options) {
        return (CachedRequestOptions) super.apply(options);
    }
}
