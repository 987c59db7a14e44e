package app.agenda;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Each override only narrows the return type so chains keep GlideRequestBuilder; the casts rely on
 * the superclass returning this.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder {

    @Override
    public x1.a_2 B(boolean flag) {
        return (GlideRequestBuilder) super.B(flag);
    }

    @Override
    public RequestBuilder C(x1.d_2 value) {
        super.C(value);
        return this;
    }

    @Override
    public RequestBuilder D_2(x1.a_2 options) {
        return (GlideRequestBuilder) super.D_2(options);
    }

    @Override
    public RequestBuilder I(x1.d_2 value) {
        P = null;
        super.C(value);
        return this;
    }

    @Override
    public RequestBuilder J(Object value) {
        // Stores the load source and sets Q to mark it as set; J and K behave the same.
        O = value;
        Q = true;
        return this;
    }

    @Override
    public RequestBuilder K(String value) {
        O = value;
        Q = true;
        return this;
    }

    @Override
    public x1.a_2 a(x1.a_2 options) {
        // a is routed to D_2, not the superclass a.
        return (GlideRequestBuilder) super.D_2(options);
    }

    @Override
    public x1.a_2 f(Class type) {
        return (GlideRequestBuilder) super.f(type);
    }

    @Override
    public x1.a_2 g(h1.k_2 value) {
        return (GlideRequestBuilder) super.g(value);
    }

    @Override
    public x1.a_2 h(o1.k_2 value) {
        return (GlideRequestBuilder) super.h(value);
    }

    @Override
    public x1.a_2 i(int value) {
        return (GlideRequestBuilder) super.i(value);
    }

    @Override
    public x1.a_2 l() {
        return (GlideRequestBuilder) super.l();
    }

    @Override
    public x1.a_2 m() {
        return (GlideRequestBuilder) super.m();
    }

    @Override
    public x1.a_2 n() {
        return (GlideRequestBuilder) super.n();
    }

    @Override
    public x1.a_2 p(int first, int second) {
        return (GlideRequestBuilder) super.p(first, second);
    }

    @Override
    public x1.a_2 q(int value) {
        return (GlideRequestBuilder) super.q(value);
    }

    @Override
    public x1.a_2 r(Priority priority) {
        return (GlideRequestBuilder) super.r(priority);
    }

    @Override
    public x1.a_2 t(e1.d_2 option, Object value) {
        return (GlideRequestBuilder) super.t(option, value);
    }

    @Override
    public x1.a_2 v(e1.c_2 value) {
        return (GlideRequestBuilder) super.v(value);
    }

    @Override
    public x1.a_2 w(boolean flag) {
        return (GlideRequestBuilder) super.w(flag);
    }

    @Override
    public x1.a_2 x(e1.h_2 value) {
        // Routes through y with true instead of calling the superclass x.
        return (GlideRequestBuilder) y(value, true);
    }

    public GlideRequestBuilder(Glide glide, RequestManager requestManager,
                               Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder) super.clone();
    }

    @Override
    public x1.a_2 e_4() {
        // e_4 returns a clone, so the copy keeps this builder type.
        return clone();
    }
}
