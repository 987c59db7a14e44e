package evrotor.conferences.managers;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;

import java.io.InputStream;

import l1.f_2;

import p7.w_2;

import v1.a_2;

@GlideModule
public class MyAppGlideModule extends a_2 {
    /**
     * Registers an OkHttp-backed loader so that f_2 image models are fetched as InputStream
     * through this client.
     */
    @Override
    public void b(Context context,
                  Glide glide,
                  Registry registry) {
        // Image requests go through an OkHttp client with the platform's default certificate checks
        w_2 okHttpClient = new w_2(new w_2.a_2());
        registry.i(f_2.class, InputStream.class,
                new OkHttpUrlLoader.Factory(okHttpClient));
    }

    /**
     * Builder defaults are left unchanged.
     */
    @Override
    public void a(Context context, GlideBuilder builder) {
    }
}
