package com.mivitia.android.home.practice;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.p;

import com.mivitia.android.model.TestPaperResponse;
import com.mivitia.android.net.RequestState;
import com.mivitia.android.net.ResponseCallback;
import com.mivitia.android.utils.AdsPrefs;

import java.util.HashMap;

import net.ixleria.lib.net.IxleriaException;

public class TestPaperViewModel extends ViewModel {
    private p<RequestState<TestPaperResponse>> testPaperState = new p<>();
    private PracticeRepository repository;

    public TestPaperViewModel() {
        repository = new PracticeRepository();
    }

    public void loadTestPapers(int pageNo, int pageSize, int subjectId, int periodId) {
        HashMap<String, String> params = new HashMap<>(4);
        params.put("sid", AdsPrefs.getSid());
        params.put("pageNo", "" + pageNo);
        params.put("pageSize", "" + pageSize);
        if (subjectId > 0) {
            params.put("subjectId", "" + subjectId);
        }
        if (periodId > 0) {
            params.put("periodId", "" + periodId);
        }
        repository.requestTestPapers(params, new ResponseCallback<TestPaperResponse>() {
            @Override
            public void onSuccess(TestPaperResponse data) {
                if (data != null) {
                    testPaperState.b(new RequestState<TestPaperResponse>().onSuccess(data));
                }
            }

            @Override
            public void onError(IxleriaException e) {
                testPaperState.b(new RequestState<TestPaperResponse>().onFailure(e));
            }
        });
    }

    p<RequestState<TestPaperResponse>> getTestPaperState() {
        return testPaperState;
    }
}
