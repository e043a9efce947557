/*
 * Upload of a file from a web page (recorded audio, pictures) to the upload host, with its
 * signed parameters as the query and the file as a multipart part.
 */
package com.mivitia.android.api;

import com.mivitia.android.ServerConfig;
import com.mivitia.android.model.UploadModel;

import java.util.Map;

import io.reactivex.Observable;
import net.ixleria.lib.net.NetworkManager;
import okhttp3.MultipartBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

public class UploadApiProvider {

    public interface UploadApiClient {

        @Multipart
        @POST("/upload/file")
        Observable<UploadModel> uploadFile(@QueryMap Map<String, String> params, @Part MultipartBody.Part file);
    }

    public static UploadApiClient getUploadApi() {
        return NetworkManager.getInstance(null).createRetrofit(ServerConfig.getInstance().getUploadUrl())
                .create(UploadApiClient.class);
    }
}
