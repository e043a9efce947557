/*
 * Fetches a server timestamp into obj synchronously and falls back to the device clock.
 * syncGetTimeStamp signs an empty map, runs the Retrofit call with execute() on the calling
 * thread, and copies the body's obj on success.
 */
package com.mivitia.android.model;

import com.mivitia.android.APP;
import com.mivitia.android.api.TimeStampService;

import java.util.HashMap;

import net.ixleria.lib.net.NetworkManager;

import retrofit2.Response;

public class ResponseTimeStamp extends BaseResponseMode{

    private long obj;

    public long getObj() {
        return obj;
    }

    public void setObj(long obj) {
        this.obj = obj;
    }


    public void syncGetTimeStamp(){
        try {
            HashMap<String,String> map = new HashMap<>();
            Response<ResponseTimeStamp> responseTimeStampResponse = TimeStampService.getApiService().getTimeStamp(NetworkManager.getInstance(APP.getContext())
                    .signParams(map)).execute();
            // A non-2xx reply falls back to System.currentTimeMillis(); a null body throws inside
            // the try and lands in the same fallback below.
            if (responseTimeStampResponse.isSuccessful()){
                obj = responseTimeStampResponse.body().getObj();
            }else {
                obj = System.currentTimeMillis();
            }
        }catch (Exception e){
            e.printStackTrace();
            obj = System.currentTimeMillis();
        }
    }
}
