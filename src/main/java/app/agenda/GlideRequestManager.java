/*
 * Routes Glide requests through the app's subclasses: options set on the manager are converted to
 * CachedRequestOptions before they are stored, and every builder comes from the overridden as, so
 * it is a GlideRequestBuilder. asBitmap, asDrawable and load(String) all reach as, which is why
 * their casts hold.
 */
package app.agenda;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide,
                               Lifecycle lifecycle, RequestManagerTreeNode treeNode,
                               Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public void setRequestOptions(RequestOptions requestOptions) {
        // Options of any other class are copied into a new CachedRequestOptions first, so the
        // stored options always have that type.
        if (!(requestOptions instanceof CachedRequestOptions)) {
            requestOptions = new CachedRequestOptions().wrap(requestOptions);
        }
        super.setRequestOptions(requestOptions);
    }

    @Override
    public RequestBuilder as(Class resourceClass) {
        // glide and context are fields inherited from RequestManager.
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public RequestBuilder asBitmap() {
        // Bitmap requests apply the library's bitmap decode options.
        return (GlideRequestBuilder) super.asBitmap();
    }

    @Override
    public RequestBuilder asDrawable() {
        return (GlideRequestBuilder) as(Drawable.class);
    }

    @Override
    public RequestBuilder load(String string) {
        // A string load is a drawable request: the builder from asDrawable receives the string as
        // its source.
        RequestBuilder builder = asDrawable();
        builder = builder.load(string);
        return (GlideRequestBuilder) builder;
    }
}
