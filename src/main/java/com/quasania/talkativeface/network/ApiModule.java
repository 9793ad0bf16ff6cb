/*
 * Hilt calls provideApi once for the app and shares the result; ShowResult calls it directly,
 * which builds a new Retrofit client each time. Gson turns the JSON answers into UploadResponse.
 */
package com.quasania.talkativeface.network;

import android.content.Context;

import com.pereface.facedance.magicface.R;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.qualifiers.ApplicationContext;
import dagger.hilt.components.SingletonComponent;

import javax.inject.Singleton;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Provides the video server's API at the base URL of the server_url setting.
 */
@Module
@InstallIn(SingletonComponent.class)
public final class ApiModule {
    @Provides
    @Singleton
    public static VideoApi provideApi(@ApplicationContext Context context) {
        // Retrofit requires the base URL to end in a slash; upload and video/{id} are resolved
        // against it.
        return new Retrofit.Builder()
                .baseUrl(context.getString(R.string.server_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(VideoApi.class);
    }
}
