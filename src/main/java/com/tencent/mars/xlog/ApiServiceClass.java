/*
 * Builds and caches a Retrofit client whose single call posts one log file as a multipart part,
 * with extra query parameters, to a base URL taken from KlogUploadSpec.
 */
package com.tencent.mars.xlog;

import io.reactivex.Observable;

import java.util.Map;

import net.ixleria.lib.net.NetworkManager;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

public class ApiServiceClass {

    private static ApiService apiService;

    public interface ApiService {

        @Multipart
        @POST("/upload/log/file")
        Observable<UploadModel> uploadFile(
                @QueryMap Map<String, String> params,
                @Part MultipartBody.Part file);



    }

    public static ApiService getApiService() {
        // Built on the first call only, so the Klog context and the upload domain URL must be set
        // beforehand; later changes to either are not seen by the cached client.
        if (apiService == null) {
            apiService = NetworkManager.getInstance(Klog.getInstance().getContext())
                    .createRetrofit(KlogUploadSpec.getInstance().getUploadDomainUrl())
                    .create(ApiService.class);
        }
        return apiService;
    }
}
