package app.agenda;

import com.bumptech.glide.Priority;

/**
 * Each override only narrows the return type so chained calls stay CachedRequestOptions; the casts
 * assume the superclass returns this same instance.
 */
public final class CachedRequestOptions extends x1.e_2 {
    @Override
    public x1.a_2 B(boolean flag) {
        return (CachedRequestOptions) super.B(flag);
    }

    @Override
    public x1.a_2 a(x1.a_2 options) {
        return (CachedRequestOptions) super.a(options);
    }

    @Override
    public x1.a_2 b() {
        return (CachedRequestOptions) super.b();
    }

    @Override
    public x1.a_2 c() {
        return (CachedRequestOptions) super.c();
    }

    @Override
    public Object clone() {
        // Clone delegates to e_4, which returns a copy cast to this type.
        return (CachedRequestOptions) super.e_4();
    }

    @Override
    public x1.a_2 d() {
        // Builds options through A with the fixed strategy pair, then sets H on the result before
        // returning it.
        x1.a_2 options = A(o1.k_2.b, new o1.i_2());
        options.H = true;
        return (CachedRequestOptions) options;
    }

    @Override
    public x1.a_2 e_4() {
        return (CachedRequestOptions) super.e_4();
    }

    @Override
    public x1.a_2 f(Class type) {
        return (CachedRequestOptions) super.f(type);
    }

    @Override
    public x1.a_2 g(h1.k_2 value) {
        return (CachedRequestOptions) super.g(value);
    }

    @Override
    public x1.a_2 h(o1.k_2 value) {
        return (CachedRequestOptions) super.h(value);
    }

    @Override
    public x1.a_2 i(int value) {
        return (CachedRequestOptions) super.i(value);
    }

    @Override
    public x1.a_2 k() {
        // Sets C on this instance in place and returns it without copying.
        C = true;
        return this;
    }

    @Override
    public x1.a_2 l() {
        return (CachedRequestOptions) super.l();
    }

    @Override
    public x1.a_2 m() {
        return (CachedRequestOptions) super.m();
    }

    @Override
    public x1.a_2 n() {
        return (CachedRequestOptions) super.n();
    }

    @Override
    public x1.a_2 p(int first, int second) {
        return (CachedRequestOptions) super.p(first, second);
    }

    @Override
    public x1.a_2 q(int value) {
        return (CachedRequestOptions) super.q(value);
    }

    @Override
    public x1.a_2 r(Priority priority) {
        return (CachedRequestOptions) super.r(priority);
    }

    @Override
    public x1.a_2 t(e1.d_2 option, Object value) {
        return (CachedRequestOptions) super.t(option, value);
    }

    @Override
    public x1.a_2 v(e1.c_2 value) {
        return (CachedRequestOptions) super.v(value);
    }

    @Override
    public x1.a_2 w(boolean flag) {
        return (CachedRequestOptions) super.w(flag);
    }

    @Override
    public x1.a_2 x(e1.h_2 value) {
        // Routes through y with true instead of calling the superclass x.
        return (CachedRequestOptions) y(value, true);
    }

    /**
     * Merges the given options into this instance, used to convert plain options into this type.
     */
    public CachedRequestOptions wrap(x1.a_2<?> options) {
        return (CachedRequestOptions) super.a(options);
    }
}
