package eu.cylenia.siaupdate.retrofit.api.Client;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import eu.cylenia.siaupdate.retrofit.api.ApiService;
import eu.cylenia.siaupdate.utils.ApplicationCache;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service for the server address of the app's settings (R.string.server_url).
 */
public class RetroClient {

    public static ApiService getApiService() {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(ApplicationCache.getServerUrl())
                .addConverterFactory(GsonConverterFactory.create())
                // Replies reach the screens on the main thread, as their callbacks expect.
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainThread.post(command);
                    }
                })
                .build()
                .create(ApiService.class);
    }
}
