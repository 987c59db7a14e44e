package app.agenda;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide,
                               u1.h_2 lifecycle, u1.m_2 treeNode,
                               Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public void r(x1.e_2 requestOptions) {
        if (!(requestOptions instanceof CachedRequestOptions)) {
            requestOptions = new CachedRequestOptions().wrap(requestOptions);
        }
        super.r(requestOptions);
    }

    @Override
    public RequestBuilder l(Class resourceClass) {
        // Every builder created here is a GlideRequestBuilder, which makes the casts below hold.
        return new GlideRequestBuilder<>(b, this, resourceClass, k);
    }

    @Override
    public RequestBuilder m() {
        // Bitmap requests apply the stored options u.
        return (GlideRequestBuilder) l(Bitmap.class).D_2(u);
    }

    @Override
    public RequestBuilder n() {
        return (GlideRequestBuilder) l(Drawable.class);
    }

    @Override
    public RequestBuilder p(String string) {
        RequestBuilder builder = n();
        // A string load is a Drawable request with the string as source.
        builder.K(string);
        return (GlideRequestBuilder) builder;
    }
}
