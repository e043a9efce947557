package com.mivitia.android.home.practice;

import com.mivitia.android.APP;
import com.mivitia.android.api.ApiService;
import com.mivitia.android.model.CourseResponse;
import com.mivitia.android.model.TestPaperResponse;
import com.mivitia.android.net.RequestCallback;
import com.mivitia.android.net.ResponseCallback;

import io.reactivex.e_2;

import java.util.HashMap;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class PracticeRepository {

    public void requestCourses(HashMap<String, String> params, final ResponseCallback<CourseResponse> callback) {
        e_2<CourseResponse> coursesObservable = ApiService.getService().getCourses(
                NetworkManager.getInstance(APP.getInstance()).signParams(params));
        NetworkManager.getInstance(APP.getInstance()).execute(coursesObservable, new RequestCallback() {
            @Override
            public void onRequestPre() {
            }

            @Override
            public void requestSuccess(Object data) {
                deliverCourses((CourseResponse) data);
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (callback != null) {
                    callback.onError(e);
                }
                e.printStackTrace();
            }

            @Override
            public void onRequestComplete() {
            }

            public void deliverCourses(CourseResponse data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }

    public void requestTestPapers(HashMap<String, String> params, final ResponseCallback<TestPaperResponse> callback) {
        e_2<TestPaperResponse> testPapersObservable = ApiService.getService().getTestPapers(
                NetworkManager.getInstance(APP.getInstance()).signParams(params));
        NetworkManager.getInstance(APP.getInstance()).execute(testPapersObservable, new RequestCallback() {
            @Override
            public void onRequestPre() {
            }

            @Override
            public void requestSuccess(Object data) {
                deliverTestPapers((TestPaperResponse) data);
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (callback != null) {
                    callback.onError(e);
                }
                e.printStackTrace();
            }

            @Override
            public void onRequestComplete() {
            }

            public void deliverTestPapers(TestPaperResponse data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }
}
