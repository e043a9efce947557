/*
 * Upload of watched-video progress (processData, a JSON list) to the upload host.
 */
package com.mivitia.android.api.upload;

import com.mivitia.android.ServerConfig;
import com.mivitia.android.player.model.UploadProgressResponse;

import java.util.Map;

import io.reactivex.Observable;
import net.ixleria.lib.net.NetworkManager;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface UploadApiClient {

    @POST("/upload/video/process")
    Observable<UploadProgressResponse> uploadVideoProcess(@QueryMap Map<String, String> params);

    /**
     * ServerConfig.getUploadUrl() is read afresh on each call, so a client built after the upload
     * URL changes points at the new host.
     */
    static UploadApiClient getInstance() {
        return NetworkManager.getInstance(null).createRetrofit(ServerConfig.getInstance().getUploadUrl())
                .create(UploadApiClient.class);
    }
}
