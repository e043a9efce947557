/*
 * Uploads a local file as a multipart part to the upload API and publishes the outcome through one
 * LiveData that observers read via getLiveData. The request parameters carry the sid and a SHA-256
 * of the file, and they are signed by NetworkManager before the call. On success, the caller's
 * token is attached to the returned model so observers can match the result to the request that
 * asked for it.
 */
package com.mivitia.android.h5;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mivitia.android.APP;
import com.mivitia.android.api.UploadApiProvider;
import com.mivitia.android.model.RequestState;
import com.mivitia.android.model.UploadModel;
import com.mivitia.android.net.RequestCallback;
import com.mivitia.android.utils.AdsPrefs;
import com.mivitia.android.utils.FileHashUtils;

import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class H5ViewModel extends ViewModel {

    private UploadApiProvider.UploadApiClient uploadService = UploadApiProvider.getUploadApi();

    private MutableLiveData<RequestState<UploadModel>> liveData = new MutableLiveData<>();

    public MutableLiveData<RequestState<UploadModel>> getLiveData() {
        return liveData;
    }

    public void uploadFile(String path, final String token, final boolean isAudio) {
        File file = new File(path);
        // A missing file returns quietly without posting anything, so observers get neither
        // success nor failure for that call.
        if (!file.exists()) {
            return;
        }
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The part name is prefixed with the current epoch milliseconds and an underscore, so
        // repeated uploads of the same file get different names.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", System.currentTimeMillis() + "_" + file.getName(), requestFile);
        Map<String, String> map = new HashMap<>();
        map.put("sid", AdsPrefs.getSid());
        map.put("shaCode", FileHashUtils.computeSha256(new File(path)));
        // Signing happens after sid and shaCode are added, so the signature covers both values.
        map = NetworkManager.getInstance(APP.getInstance()).signParams(map);
        Observable<UploadModel> observable = uploadService.uploadFile(map, body);
        NetworkManager.getInstance(APP.getInstance()).execute(observable, new RequestCallback<UploadModel>() {
            @Override
            public void onRequestPre() {
            }

            @Override
            public void requestSuccess(UploadModel model) {
                // The server model carries no token of its own, so the one passed to uploadFile is
                // copied in before the model is posted.
                model.token = token;
                liveData.postValue(new RequestState<UploadModel>().success(model));
            }

            @Override
            public void onRequestError(IxleriaException e) {
                liveData.postValue(new RequestState<UploadModel>().failure(e));
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }
}
