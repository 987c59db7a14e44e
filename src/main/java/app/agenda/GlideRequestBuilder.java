package app.agenda;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Each override only narrows the return type so chains keep GlideRequestBuilder; the casts rely on
 * the superclass returning this.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder {

    @Override
    public BaseRequestOptions useAnimationPool(boolean flag) {
        return (GlideRequestBuilder) super.useAnimationPool(flag);
    }

    @Override
    public RequestBuilder addListener(RequestListener value) {
        return (GlideRequestBuilder) super.addListener(value);
    }

    @Override
    public RequestBuilder apply(BaseRequestOptions options) {
        return (GlideRequestBuilder) super.apply(options);
    }

    @Override
    public RequestBuilder listener(RequestListener value) {
        return (GlideRequestBuilder) super.listener(value);
    }

    @Override
    public RequestBuilder load(Object value) {
        // Stores the load source; both load overloads behave the same.
        return (GlideRequestBuilder) super.load(value);
    }

    @Override
    public RequestBuilder load(String value) {
        return (GlideRequestBuilder) super.load(value);
    }

    @Override
    public BaseRequestOptions decode(Class type) {
        return (GlideRequestBuilder) super.decode(type);
    }

    @Override
    public BaseRequestOptions diskCacheStrategy(DiskCacheStrategy value) {
        return (GlideRequestBuilder) super.diskCacheStrategy(value);
    }

    @Override
    public BaseRequestOptions downsample(DownsampleStrategy value) {
        return (GlideRequestBuilder) super.downsample(value);
    }

    @Override
    public BaseRequestOptions error(int value) {
        return (GlideRequestBuilder) super.error(value);
    }

    @Override
    public BaseRequestOptions optionalCenterCrop() {
        return (GlideRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public BaseRequestOptions optionalCenterInside() {
        return (GlideRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public BaseRequestOptions optionalFitCenter() {
        return (GlideRequestBuilder) super.optionalFitCenter();
    }

    @Override
    public BaseRequestOptions override(int first, int second) {
        return (GlideRequestBuilder) super.override(first, second);
    }

    @Override
    public BaseRequestOptions placeholder(int value) {
        return (GlideRequestBuilder) super.placeholder(value);
    }

    @Override
    public BaseRequestOptions priority(Priority priority) {
        return (GlideRequestBuilder) super.priority(priority);
    }

    @Override
    public BaseRequestOptions set(Option option, Object value) {
        return (GlideRequestBuilder) super.set(option, value);
    }

    @Override
    public BaseRequestOptions signature(Key value) {
        return (GlideRequestBuilder) super.signature(value);
    }

    @Override
    public BaseRequestOptions skipMemoryCache(boolean flag) {
        return (GlideRequestBuilder) super.skipMemoryCache(flag);
    }

    @Override
    public BaseRequestOptions transform(Transformation value) {
        return (GlideRequestBuilder) super.transform(value);
    }

    public GlideRequestBuilder(Glide glide, RequestManager requestManager,
                               Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder) super.clone();
    }
}
