/*
 * Builds one shared Retrofit instance in a static initializer and exposes it through the INSTANCE
 * singleton. The instance combines a lenient Gson converter with an OkHttp client that logs its
 * traffic. Service interfaces such as StoryService can be created from getRetrofit.
 */
package app.stories;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {
    public static final ApiClient INSTANCE = new ApiClient();

    private static Retrofit retrofit;

    static {
        String baseurl="https://stories.example/";

        // Lenient parsing accepts slightly malformed JSON replies instead of failing on them.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs headers plus the full request and response bodies of every call.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(baseurl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    private ApiClient() {
    }

    public final Retrofit getRetrofit() {
        return retrofit;
    }
}
