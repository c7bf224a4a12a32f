/*
 * Dagger module that assembles the HTTP stack for PengembalianApiService: an OkHttp client with a
 * logging interceptor, Gson conversion, an RxJava2 call adapter, and the base URL read from
 * SessionManager. Only the converter and adapter factories are singletons, so Retrofit and the
 * service are rebuilt on each injection.
 */
package com.lanrivio.pengembalianbarang.di.modules

import android.content.pm.ApplicationInfo
import com.lanrivio.pengembalianbarang.data.source.remote.PengembalianApiService
import com.lanrivio.pengembalianbarang.misc.SessionManager

import dagger.Module
import dagger.Provides

import java.util.concurrent.TimeUnit

import javax.inject.Singleton

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class NetModule {

    @Provides
    fun providesOkHttpClient(): OkHttpClient {
        val okHttpClient = OkHttpClient.Builder()
            .readTimeout(10, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .build()
        return okHttpClient
    }

    @Provides
    fun provideRetrofit(rxJavaCallAdapterFactory: RxJava2CallAdapterFactory, gsonConverterFactory : GsonConverterFactory, sessionManager : SessionManager) : Retrofit {

        // Log message for Debugging
        val loggingInterceptor = HttpLoggingInterceptor()
        // Full request and response bodies are logged only in a debuggable build.
        loggingInterceptor.level = if (sessionManager._context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
            // `and` binds tighter than `!=`, so the flags are masked first and the result is then
            // compared with zero.
            HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE

        val okHttpClient = OkHttpClient.Builder()
        val client = okHttpClient.addInterceptor(loggingInterceptor).build()

        // Retrofit requires the base URL to end in "/"; the service's relative paths, such as
        // REST/API/General/GetDataDDL, are appended to it.
        var retrofit = Retrofit.Builder()
           .baseUrl(sessionManager.urlConfig)
           .client(client)
           .addCallAdapterFactory(rxJavaCallAdapterFactory)
           .addConverterFactory(gsonConverterFactory)
           .build()

       // Because this provider is unscoped, each new Retrofit picks up whatever urlConfig the
       // session holds at that moment.
       return retrofit
    }

    @Provides
    fun providesTotalApiInterface(retrofit: Retrofit): PengembalianApiService {
        // create returns a proxy that turns each annotated method call into an HTTP request.
        return retrofit.create(PengembalianApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideGsonConverterFactory() : GsonConverterFactory {
        return GsonConverterFactory.create()
    }

    @Provides
    @Singleton
    fun provideRxJavaCallAdapter() : RxJava2CallAdapterFactory {
        return RxJava2CallAdapterFactory.create()
    }
}
