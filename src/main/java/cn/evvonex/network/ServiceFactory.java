package cn.evvonex.network;

import cn.evvonex.utils.CommonUtils;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service. The base URL is the system property "evvonex.api.base"
 * (production host by default); the service is rebuilt when the property changes.
 */
public class ServiceFactory {

    public static final String BASE_URL_PROPERTY = "evvonex.api.base";
    public static final String DEFAULT_BASE_URL = "https://api.h5host.example/";

    private static ApiService apiService;
    private static String apiServiceUrl;

    private ServiceFactory() {
    }

    public static synchronized ApiService getApiService() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        if (apiService == null || !baseUrl.equals(apiServiceUrl)) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(new OkHttpClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(CommonUtils.getGson()))
                    .build();
            apiService = retrofit.create(ApiService.class);
            apiServiceUrl = baseUrl;
        }
        return apiService;
    }

    /**
     * DuoYou calls live on the same host under "duoyou/".
     */
    public static ApiService getDuoyouApiService() {
        return getApiService();
    }
}
