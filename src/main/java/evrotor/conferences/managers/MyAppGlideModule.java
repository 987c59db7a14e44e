package evrotor.conferences.managers;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

import okhttp3.OkHttpClient;

@GlideModule
public class MyAppGlideModule extends AppGlideModule {
    /**
     * Registers an OkHttp-backed loader so that GlideUrl image models are fetched as InputStream
     * through this client.
     */
    @Override
    public void registerComponents(Context context,
                  Glide glide,
                  Registry registry) {
        // Image requests go through an OkHttp client with the platform's default certificate checks
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(okHttpClient));
    }

    /**
     * Builder defaults are left unchanged.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }
}
