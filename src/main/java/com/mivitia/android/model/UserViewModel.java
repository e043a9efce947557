package com.mivitia.android.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mivitia.android.APP;
import com.mivitia.android.api.ApiProvider;
import com.mivitia.android.login.listener.LoginNotifier;
import com.mivitia.android.net.RequestCallback;
import com.mivitia.android.utils.AdsPrefs;
import com.mivitia.android.utils.FileUtils;
import com.mivitia.android.utils.NetworkUtils;

import io.reactivex.e_2;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserViewModel extends ViewModel {

    private MutableLiveData<RequestState<Vip>> vipLiveData;

    private MutableLiveData<RequestState<User>> liveData;

    private MutableLiveData<RequestState<User>> bindLiveData;

    private MutableLiveData<RequestState<BaseResponseMode>> uploadInterestLabelData;

    private MutableLiveData<RequestState<InterestLabelInfo>> interestLabelData;

    private ApiProvider.ApiService apiService;

    public UserViewModel() {
        vipLiveData = new MutableLiveData<>();
        liveData = new MutableLiveData<>();
        bindLiveData = new MutableLiveData<>();
        uploadInterestLabelData = new MutableLiveData<>();
        interestLabelData = new MutableLiveData<>();
        apiService = ApiProvider.getApiService();
    }

    public MutableLiveData<RequestState<User>> getLiveData() {
        return liveData;
    }

    public MutableLiveData<RequestState<Vip>> getVipLiveData() {
        return vipLiveData;
    }

    public MutableLiveData<RequestState<User>> getBindLiveData() {
        return bindLiveData;
    }

    public MutableLiveData<RequestState<BaseResponseMode>> getUploadInterestLabelData() {
        return uploadInterestLabelData;
    }

    public MutableLiveData<RequestState<InterestLabelInfo>> getInterestLabelData() {
        return interestLabelData;
    }

    public void getMyInfo() {
        if (!NetworkUtils.isNetworkAvailable()) {
            liveData.a(new RequestState<User>().onRequestPre());
            return;
        }
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("sid", AdsPrefs.getSid());
        NetworkManager.getInstance(APP.getContext()).signParams(requestParams);

        e_2<UserInfo> call = apiService.getUserInfo(requestParams);
        NetworkManager.getInstance(APP.getContext()).execute(call, new RequestCallback<UserInfo>() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(UserInfo response) {
                if (response == null || response.getUser() == null) {
                    return;
                }

                liveData.a(new RequestState<User>().success(response.getUser()));
                User user = User.getUser();
                User reponseUser = response.getUser();
                user.setReal_name(reponseUser.getReal_name());
                user.setSex(reponseUser.getSex());
                user.setMobile_number(reponseUser.getMobile_number());
                user.setQq_number(reponseUser.getQq_number());
                user.setIsRealNameLocked(reponseUser.getIsRealNameLocked());
                user.setHeadImage(reponseUser.getHeadImage());
                user.setNick_name(reponseUser.getNick_name());
                user.setUser_name(reponseUser.getUser_name());
                user.setRegisterTime(reponseUser.getRegisterTime());
                User.updateUser(user);
            }

            @Override
            public void onRequestError(IxleriaException ixleriaException) {
                liveData.a(new RequestState<User>().failure(ixleriaException));
            }

            @Override
            public void onRequestComplete() {

            }

        });
    }

    public void updateNickName(final String nickname) {

        HashMap<String, String> params = new HashMap<>();
        params.put("sid", AdsPrefs.getSid());
        params.put("nickname", nickname);
        Map<String, String> requestParams = NetworkManager.getInstance(APP.getContext()).signParams(params);
        e_2<BaseResponseMode> call = apiService.updateNickName(requestParams);
        NetworkManager.getInstance(APP.getContext()).execute(call, new RequestCallback<BaseResponseMode>() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(BaseResponseMode response) {
                AdsPrefs.setNickName(nickname);
                liveData.a(new RequestState<User>().success(null));
            }

            @Override
            public void onRequestError(IxleriaException ixleriaException) {
                liveData.a(new RequestState<User>().failure(ixleriaException));
            }

            @Override
            public void onRequestComplete() {

            }

        });
    }

    public void queryVip() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", AdsPrefs.getSid());
        e_2<VipResponse> call = apiService.queryVip(NetworkManager.getInstance(APP.getContext()).signParams(params));
        NetworkManager.getInstance(APP.getContext()).execute(call, new RequestCallback<VipResponse>() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(VipResponse response) {
                if (response == null || response.getObj() == null) {
                    onRequestError(new IxleriaException("未知错误"));
                    return;
                }
                AdsPrefs.setMemberUrl(response.getObj().getMemberUrl());
                AdsPrefs.setUseDays(response.getObj().getUseDays());
                vipLiveData.a(new RequestState<Vip>().success(response.getObj()));
            }

            @Override
            public void onRequestError(IxleriaException ixleriaException) {
                vipLiveData.a(new RequestState<Vip>().failure(ixleriaException));
            }

            @Override
            public void onRequestComplete() {

            }

        });
    }

    public void uploadAvatar(final String path) {

        HashMap<String, String> params = new HashMap<>();
        params.put("sid", AdsPrefs.getSid());
        File file = FileUtils.compressImage(path);
        RequestBody requestFile =
                RequestBody.create(MediaType.b("multipart/form-data"), file);

        //MultipartBody.Part作为单一参数传给后台
        MultipartBody.Part photoPart = MultipartBody.Part.createFormData("files", file.getName(), requestFile);
        e_2<BaseResponseMode> call = apiService.uploadAvatar(NetworkManager.getInstance(APP.getContext()).signParams(params), photoPart);
        NetworkManager.getInstance(APP.getContext()).execute(call, new RequestCallback<BaseResponseMode>() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(BaseResponseMode response) {
                User user = new User();
                user.setHeadImage(path);
                LoginNotifier.getInstance().notifyUserLogin(user);
            }

            @Override
            public void onRequestError(IxleriaException ixleriaException) {
                liveData.a(new RequestState<User>().failure(ixleriaException));
            }

            @Override
            public void onRequestComplete() {

            }

        });
    }

    public void uploadInterestLabelData(String examStage, String examYear, int periodId, String profession, String professionStage) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", AdsPrefs.getSid());
        params.put("examStage", examStage);
        params.put("examYear", examYear);
        params.put("periodId", String.valueOf(periodId));
        params.put("profession", profession);
        params.put("professionStage", professionStage);
        e_2<BaseResponseMode> call = apiService.uploadInterestLabel(NetworkManager.getInstance(APP.getContext()).signParams(params));
        NetworkManager.getInstance(APP.getContext()).execute(call, new RequestCallback<BaseResponseMode>() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(BaseResponseMode response) {
                uploadInterestLabelData.a(new RequestState<BaseResponseMode>().success(response));
            }

            @Override
            public void onRequestError(IxleriaException ixleriaException) {
                uploadInterestLabelData.a(new RequestState<BaseResponseMode>().failure(ixleriaException));
            }

            @Override
            public void onRequestComplete() {

            }

        });
    }

    public void getInterestLabelInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", AdsPrefs.getSid());

        e_2<InterestLabelInfo> call = apiService.getInterestLabelInfo(NetworkManager.getInstance(APP.getContext()).signParams(params));
        NetworkManager.getInstance(APP.getContext()).execute(call, new RequestCallback<InterestLabelInfo>() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(InterestLabelInfo response) {
                interestLabelData.a(new RequestState<InterestLabelInfo>().success(response));
            }

            @Override
            public void onRequestError(IxleriaException ixleriaException) {
                interestLabelData.a(new RequestState<InterestLabelInfo>().failure(ixleriaException));
            }

            @Override
            public void onRequestComplete() {

            }

        });
    }

    public void bindAccount(String domain, String domainUid, String accessToken, String domainUname) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", AdsPrefs.getSid());
        params.put("domain", domain);
        params.put("domain_uid", domainUid);
        params.put("access_token", accessToken);
        params.put("domain_uname", domainUname);
        e_2<BaseResponseMode> call = apiService.bindAccount(NetworkManager.getInstance(APP.getContext()).signParams(params));
        NetworkManager.getInstance(APP.getContext()).execute(call, new RequestCallback<BaseResponseMode>() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(BaseResponseMode response) {
                User user = new User();
                user.setBindWechat(true);
                bindLiveData.a(new RequestState<User>().success(user));
            }

            @Override
            public void onRequestError(IxleriaException ixleriaException) {
                bindLiveData.a(new RequestState<User>().failure(ixleriaException));
            }

            @Override
            public void onRequestComplete() {

            }

        });
    }

    public void unBindAccount(String domain) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", AdsPrefs.getSid());
        params.put("domain", domain);
        e_2<BaseResponseMode> call = apiService.unBindAccount(NetworkManager.getInstance(APP.getContext()).signParams(params));
        NetworkManager.getInstance(APP.getContext()).execute(call, new RequestCallback<BaseResponseMode>() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(BaseResponseMode response) {
                User user = new User();
                user.setBindWechat(false);
                bindLiveData.a(new RequestState<User>().success(user));
            }

            @Override
            public void onRequestError(IxleriaException ixleriaException) {
                bindLiveData.a(new RequestState<User>().failure(ixleriaException));
            }

            @Override
            public void onRequestComplete() {

            }

        });
    }

    public void getBindInfo() {
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("sid", AdsPrefs.getSid());
        e_2<BindInfo> call = apiService.getBindInfo(NetworkManager.getInstance(APP.getContext()).signParams(params));
        NetworkManager.getInstance(APP.getContext()).execute(call, new RequestCallback<BindInfo>() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(BindInfo response) {
                Iterator<BindInfo.ObjEntity> iterator = response.getObj().iterator();
                User user = User.getUser();
                if (user != null) {
                    user.setIsBindWechat(false);
                    while (iterator.hasNext()) {
                        BindInfo.ObjEntity objEntity = iterator.next();
                        if (objEntity.getDomain().equals("WeiXin")) {
                            user.setIsBindWechat(true);
                            user.setBindWeChatName(objEntity.getDomainUname());
                        }
                    }
                    bindLiveData.a(new RequestState<User>().success(user));
                    User.updateUser(user);
                }
            }

            @Override
            public void onRequestError(IxleriaException ixleriaException) {
            }

            @Override
            public void onRequestComplete() {
            }
        });
    }
}
