/*
 * Holds one shared network setup. Values are stored through chained setters, then start()
 * validates them and builds two OkHttp clients with the same headers and logging, one of which
 * bypasses any proxy, plus a default Retrofit on the proxied client. execute runs an observable
 * and passes its outcome to a RequestListener through RequestObserver. signParams adds app_id and
 * a signature from the native generateSign. Context is shared state needed by execute, by
 * signParams and by the DNS-enabled start path, so setContext must come before those calls.
 */
package net.ixleria.lib.net;

import android.content.Context;
import android.text.TextUtils;

import com.ixleria.apm.okhttp3.OkHttpUtils;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络数据模块
 */
@NBSInstrumented
public class NetworkManager {
    /**
     * Backs both the default Retrofit and every Retrofit from createRetrofit; it is rebuilt on
     * each start().
     */
    private OkHttpClient      client;
    /**
     * Built with the same settings as client plus Proxy.NO_PROXY, so its requests bypass any
     * system proxy.
     */
    private OkHttpClient      directClient;
    private Retrofit          retrofit;
    /**
     * Only set by setContext, because getInstance ignores its argument.
     */
    private Context           context;
    private String            appId;
    private String            securityKey;
    private String            baseUrl;
    /**
     * Shared by every HeaderInterceptor built at start. Each request's own headers are merged into
     * a copy of this map.
     */
    private Map<String, String> headerMaps;
    private HttpLoggingInterceptor.Logger logger;
    private boolean dnsEnabled;

    /**
     * Holder idiom: INSTANCE is created when Holder is first accessed, and the class loader does
     * this once.
     */
    public static class Holder {
        private static final NetworkManager INSTANCE = new NetworkManager();
    }

    /**
     * Loads the native library behind generateSign. Each direct construction loads it too, since
     * the constructor is public.
     */
    public NetworkManager() {
        System.loadLibrary("getParams-jni");
    }

    /**
     * Non-DNS path. Both clients share one BODY-level logging interceptor but get separate
     * HeaderInterceptor objects over the same header map.
     */
    private void initClient(String baseUrl, Map<String, String> headerMaps) {
        this.baseUrl = baseUrl;
        // Falls back to HttpLogger, which writes to logcat, when no logger was set.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(logger == null ? new HttpLogger() : logger);
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .readTimeout(60L, TimeUnit.SECONDS)
                .connectTimeout(60L, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor(headerMaps))
                .addNetworkInterceptor(logging);
        OkHttpUtils.insertToOkHttpClientBuilder(httpClientBuilder.networkInterceptors());
        client = !(httpClientBuilder instanceof OkHttpClient.Builder) ? httpClientBuilder.build() : NBSOkHttp3Instrumentation.builderInit(httpClientBuilder) ;

        //构造不走代理的httpClient
        OkHttpClient.Builder directClientBuilder = new OkHttpClient.Builder()
                .readTimeout(60L, TimeUnit.SECONDS)
                .connectTimeout(60L, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor(headerMaps))
                .addNetworkInterceptor(logging)
                .proxy(Proxy.NO_PROXY);
        OkHttpUtils.insertToOkHttpClientBuilder(directClientBuilder.networkInterceptors());
        directClient = !(directClientBuilder instanceof OkHttpClient.Builder) ? directClientBuilder.build() : NBSOkHttp3Instrumentation.builderInit(directClientBuilder) ;

        // The default Retrofit is tied to client, so its calls may go through a proxy, and it uses
        // the configured base URL.
        retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
    }

    /**
     * Stores the logger, key and app id, then either builds the clients with MsdkDns as their
     * resolver or delegates to initClient. baseUrl is stored on both paths.
     */
    private void init(String baseUrl, String appId, String securityKey, Map<String, String> headerMaps, boolean dnsEnabled, HttpLoggingInterceptor.Logger logger) {
        this.logger = logger;
        this.securityKey = securityKey;
        this.appId = appId;
        if (dnsEnabled) {
            // Only the local variable gets the default; the logger field keeps null.
            if (logger == null) {
                logger = new HttpLogger();
            }
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(logger);
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            this.baseUrl = baseUrl;
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .connectTimeout(60L, TimeUnit.SECONDS)
                    .addInterceptor(new HeaderInterceptor(headerMaps))
                    .addNetworkInterceptor(logging)
                    .dns(MsdkDns.getInstance(context));

            OkHttpUtils.insertToOkHttpClientBuilder(httpClientBuilder.networkInterceptors());
            client = !(httpClientBuilder instanceof OkHttpClient.Builder) ? httpClientBuilder.build() : NBSOkHttp3Instrumentation.builderInit(httpClientBuilder);

            //构造不走代理的httpClient
            OkHttpClient.Builder directClientBuilder = new OkHttpClient.Builder()
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .connectTimeout(60L, TimeUnit.SECONDS)
                    .addInterceptor(new HeaderInterceptor(headerMaps))
                    .addNetworkInterceptor(logging)
                    .dns(MsdkDns.getInstance(context))
                    .proxy(Proxy.NO_PROXY);
            OkHttpUtils.insertToOkHttpClientBuilder(directClientBuilder.networkInterceptors());
            directClient = !(directClientBuilder instanceof OkHttpClient.Builder) ? directClientBuilder.build() : NBSOkHttp3Instrumentation.builderInit(directClientBuilder) ;

            retrofit = new Retrofit.Builder()
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(baseUrl)
                    .build();
        } else {
            initClient(baseUrl, headerMaps);
        }

    }

    /**
     * The context argument is not used, and the same instance is always returned.
     */
    public static NetworkManager getInstance(Context context) {
        return Holder.INSTANCE;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * Builds an extra Retrofit on the shared client for another base URL. It leaves getRetrofit's
     * instance unchanged.
     */
    public Retrofit createRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
    }

    /**
     * 执行网络请求
     */
    public <M> void execute(Observable<M> observable, RequestListener callBack) {
        try {
            if (callBack == null) {
                throw new IllegalStateException("IxleriaRequestListener can not be null!");
            }
            // With no network the listener gets code -1000 through onRequestError, and nothing
            // subscribes. Otherwise onRequestPre runs before subscribing, and later callbacks come
            // through RequestObserver; a network failure reaches it wrapped in a KooThrowable.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                callBack.onRequestError(new IxleriaException(-1000, "无网络,请检查网络"));
            } else {
                callBack.onRequestPre();
                observable
                        .subscribeOn(Schedulers.io())
                        .onErrorResumeNext((Throwable e) -> Observable.error(e instanceof IOException ? new KooThrowable(e, null) : e))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RequestObserver(callBack));
            }
        } catch (Exception e) {
            // Any exception thrown while setting up the subscription is reported without a code,
            // so getErrorCode returns 0.
            callBack.onRequestError(new IxleriaException("未知错误,请重新操作"));
        }
    }

    /**
     * Mutates and returns the caller's map. For example {a=1} becomes {a=1, app_id=…,
     * validation=sign}. app_id is overwritten if present, and the signature covers every entry
     * except validation, which is added afterwards.
     */
    public Map<String, String> signParams(Map<String, String> paramsMaps) {
        paramsMaps.put("app_id", appId);
        ArrayList<NameValuePair> serverRequestParams = toNameValuePairs(paramsMaps);
        String sign = generateSign(context, serverRequestParams, securityKey);
        paramsMaps.put("validation", sign);
        return paramsMaps;
    }

    /**
     * Implemented in the native library that the constructor loads.
     */
    public static native String generateSign(Context context, ArrayList<NameValuePair> requestParams, String securityKey);

    /**
     * Pair order follows the map's key iteration order, so a HashMap gives no fixed order.
     */
    public ArrayList<NameValuePair> toNameValuePairs(Map<String, String> params) {
        ArrayList<NameValuePair> paramsList = new ArrayList<>();
        for (String key : params.keySet()) {
            paramsList.add(new BasicNameValuePair(key, params.get(key)));
        }
        return paramsList;
    }

    /**
     * None of these setters takes effect until start() is called again.
     */
    public NetworkManager setContext(Context context) {
        this.context = context;
        return this;
    }

    public NetworkManager setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public NetworkManager setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
        return this;
    }

    public NetworkManager setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public NetworkManager setHeaderMaps(Map<String, String> headerMaps) {
        this.headerMaps = headerMaps;
        return this;
    }

    public NetworkManager setLogger(HttpLoggingInterceptor.Logger logger) {
        this.logger = logger;
        return this;
    }

    public NetworkManager setDnsEnabled(boolean dnsEnabled) {
        this.dnsEnabled = dnsEnabled;
        return this;
    }

    /**
     * Requires a non-empty baseUrl, appId and securityKey and a non-null headerMaps; the logger
     * and DNS flag are optional. Calling it again rebuilds both clients and the default Retrofit.
     */
    public void start() {
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(securityKey) || headerMaps == null) {
            throw new RuntimeException("请检查参数是否配置:appID,baseUrl,mSecurityKey,headerMaps");
        }
        init(baseUrl, appId, securityKey, headerMaps, dnsEnabled, logger);
    }
}
