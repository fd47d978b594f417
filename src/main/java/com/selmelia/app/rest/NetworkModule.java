/*
 * Dagger module that builds the app's single network stack: an OkHttp builder that adds the user's
 * token and logs traffic, a Retrofit on top of it whose callbacks run on the main thread, the
 * RestClient interface implemented by that Retrofit, and one ServiceHelper. Each provider is a
 * singleton, so every injection shares one client and one Retrofit.
 */
package com.selmelia.app.rest;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.selmelia.app.classes.CustomLoggingInterceptor;
import com.selmelia.app.utils.Config;
import com.selmelia.app.utils.PreferenceHelper;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit on Config.getBaseUrl() + "/api/": RestClient's paths are relative to it.
 */
@Module
public class NetworkModule {

    @Provides
    @Singleton
    OkHttpClient.Builder provideBuilder(Application application) {
        CustomLoggingInterceptor logging = new CustomLoggingInterceptor();
        logging.setLevel(Config.getLoggingInterceptor());
        // The auth interceptor is added before the logging one, so the logged request already
        // carries the Authorization header.
        return new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // The signed-in user's token goes with every request.
                    String token = PreferenceHelper.getInstance().getUserToken();
                    // The token is read on every request, so signing in or out takes effect on the
                    // next call without rebuilding the client. With no token, the request goes out
                    // unchanged.
                    if (token == null || token.isEmpty()) {
                        return chain.proceed(chain.request());
                    }
                    return chain.proceed(chain.request().newBuilder()
                            .header("Authorization", "Bearer " + token).build());
                })
                .addInterceptor(logging);
    }

    @Provides
    @Singleton
    Retrofit provideRetrofit(OkHttpClient.Builder builder) {
        // Retrofit needs a base URL that ends in a slash, which the trailing "/api/" gives.
        return new Retrofit.Builder()
                .baseUrl(Config.getBaseUrl() + "/api/")
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                // Answers are handled on the main thread, where the screens read them.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }

    @Provides
    @Singleton
    RestClient provideRestClient(Retrofit retrofit) {
        return retrofit.create(RestClient.class);
    }

    @Provides
    @Singleton
    ServiceHelper provideServiceHelper() {
        return new ServiceHelper();
    }
}
