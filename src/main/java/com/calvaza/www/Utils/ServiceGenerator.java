/*
 * Builds Retrofit service proxies for four backends whose base URLs come from Constants: a main
 * API, a checklist download API and two further APIs. Two shared OkHttpClients, one logging full
 * bodies and one not, are cloned on each call with newBuilder and given extra interceptors, and
 * for some backends a CustomAuthenticator. Each clone is attached to a copy of the matching static
 * Retrofit instance. Every returned service gets an RxJava2 call adapter bound to the io
 * scheduler, so Rx-returning calls subscribe off the calling thread by default. Any failure during
 * construction is rethrown as a RuntimeException.
 */
package com.calvaza.www.Utils;

import android.content.Context;

import com.calvaza.www.Helpers.Constants;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import me.jessyan.progressmanager.ProgressManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {
    // Create an OkHttpClient with progress tracking
    private static final OkHttpClient httpClient =
            ProgressManager.getInstance().with(new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
            ).build();

    /**
     * Same settings as httpClient but with no logging interceptor; only
     * createServiceWithCookieAuthForCalvazaWithoutLog builds on it.
     */
    private static final OkHttpClient withoutLogHttpClient =
            ProgressManager.getInstance().with(new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .connectTimeout(5, TimeUnit.MINUTES)
            ).build();

    /**
     * Each builder holds only a base URL and a Gson converter; the factories copy the built
     * instances with newBuilder and add the client and call adapter per call.
     */
    private static final Retrofit.Builder checklistDownloadBuilder =
            new Retrofit.Builder()
                    .baseUrl(Constants.CHECKLIST_DOWNLOAD_API_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create());

    private static final Retrofit.Builder builder =
            new Retrofit.Builder()
                    .baseUrl(Constants.API_CALVAZA_URL)
                    .addConverterFactory(GsonConverterFactory.create());

    private static final Retrofit.Builder agroIranExpertBuilder =
            new Retrofit.Builder()
                    .baseUrl(Constants.API_AGROIRANEXPERT_URL)
                    .addConverterFactory(GsonConverterFactory.create());

    private static final Retrofit.Builder agroIranFarmerBuilder =
            new Retrofit.Builder()
                    .baseUrl(Constants.API_AGROIRANFARMER_URL)
                    .addConverterFactory(GsonConverterFactory.create());

    public static Retrofit retrofit = builder.build();

    public static Retrofit calvaZaRetrofit = builder.build();

    /**
     * Built from the same builder as calvaZaRetrofit, so it has no logging setting of its own; the
     * unlogged behaviour comes only from the client that the WithoutLog factory supplies.
     */
    public static Retrofit calvaZaRetrofitWithoutLog = builder.build();

    public static Retrofit checklistDownloadRetrofit =
            checklistDownloadBuilder.build();

    public static Retrofit agroIranExpertRetrofit = agroIranExpertBuilder.build();

    public static Retrofit agroIranFarmerRetrofit = agroIranFarmerBuilder.build();

    // Create a generic method to create a new Retrofit instance with authentication
    public static <S> S createServiceWithCookieAuthForCalvaza(Class<S> serviceClass, String authToken, Context context) {
        try {
            // newBuilder copies httpClient's interceptors and shares its connection pool and
            // dispatcher, so this per-call client is cheap to make and leaves httpClient
            // unchanged. The CustomAuthenticator is what OkHttp consults when a response comes
            // back 401.
            OkHttpClient client = httpClient.newBuilder()
                    .addInterceptor(chain -> {
                        Request.Builder builder = chain.request().newBuilder();
                        // Add the token only if it's neither null nor empty
                        if (authToken != null && !authToken.equals("")) {
                            // This interceptor is appended after the logging interceptor, so the
                            // body log shows the request before this Cookie header is added.
                            // addHeader keeps any Cookie header already on the request rather than
                            // replacing it.
                            builder.addHeader("Cookie", authToken);
                        }
                        return chain.proceed(builder.build());
                    }).authenticator(CustomAuthenticator.getInstance(context))
                    .build();

            // Create a new Retrofit instance for the specific service
            Retrofit specificRetrofit = calvaZaRetrofit.newBuilder()
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .client(client)
                    .baseUrl(Constants.API_CALVAZA_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            // Retrofit.create requires serviceClass to be an interface and throws
            // IllegalArgumentException otherwise; the catch below wraps that exception.
            return specificRetrofit.create(serviceClass);
        } catch (Exception e) {
            // Callers need no checked handling, and the original exception stays reachable as the
            // cause.
            throw new RuntimeException(e);
        }
    }

    /**
     * Same as createServiceWithCookieAuthForCalvaza, but built on withoutLogHttpClient so request
     * and response bodies are not logged.
     */
    public static <S> S createServiceWithCookieAuthForCalvazaWithoutLog(Class<S> serviceClass, String authToken, Context context) {
        try {
            // Cookie and authenticator handling match the logged variant; only the base client
            // differs, so this client adds no HTTP logging of its own.
            OkHttpClient client = withoutLogHttpClient.newBuilder()
                    .addInterceptor(chain -> {
                        Request.Builder builder = chain.request().newBuilder();
                        // Add the token only if it's neither null nor empty
                        if (authToken != null && !authToken.equals("")) {
                            builder.addHeader("Cookie", authToken);
                        }
                        return chain.proceed(builder.build());
                    }).authenticator(CustomAuthenticator.getInstance(context))
                    .build();

            // Create a new Retrofit instance for the specific service
            Retrofit specificRetrofit = calvaZaRetrofitWithoutLog.newBuilder()
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .client(client)
                    .baseUrl(Constants.API_CALVAZA_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            return specificRetrofit.create(serviceClass);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses the logging client and CustomAuthenticator but sends no Cookie header; the interceptor
     * rebuilds each request without changes and passes it on.
     */
    public static <S> S createChecklistDownloadServiceWithAuth(Class<S> serviceClass, Context context) {
        try {
            OkHttpClient client = httpClient.newBuilder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().build()))
                    .authenticator(CustomAuthenticator.getInstance(context))
                    .build();

            // Create a new Retrofit instance for the specific service
            Retrofit specificRetrofit = checklistDownloadRetrofit.newBuilder()
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .client(client)
                    .baseUrl(Constants.CHECKLIST_DOWNLOAD_API_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            return specificRetrofit.create(serviceClass);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same logging client but with no cookie and no authenticator, so OkHttp hands a 401 response
     * back to Retrofit as is instead of retrying it.
     */
    public static <S> S createServiceForAgroIranFarmer(Class<S> serviceClass) {
        try {
            OkHttpClient client = httpClient.newBuilder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().build()))
                    .build();

            // Create a new Retrofit instance for the specific service
            Retrofit specificRetrofit = agroIranFarmerRetrofit.newBuilder()
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .client(client)
                    .baseUrl(Constants.API_AGROIRANFARMER_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            return specificRetrofit.create(serviceClass);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Mirrors createServiceForAgroIranFarmer; only the source Retrofit and the base URL differ.
     */
    public static <S> S createServiceForAgroIranExpert(Class<S> serviceClass) {
        try {
            OkHttpClient client = httpClient.newBuilder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().build()))
                    .build();

            // Create a new Retrofit instance for the specific service
            Retrofit specificRetrofit = agroIranExpertRetrofit.newBuilder()
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .client(client)
                    .baseUrl(Constants.API_AGROIRANEXPERT_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            return specificRetrofit.create(serviceClass);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
