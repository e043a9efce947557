/*
 * Account screen reached from the my tab: shows the stored user (avatar, nickname, phone) and
 * offers what UserViewModel holds for it. A new nickname is checked and sent with updateNickName;
 * a picture picked in PictureSelector's gallery is sent with uploadAvatar; the WeChat row shows
 * the bind state from getBindInfo, and its button unbinds, or signs in with WeChat and binds.
 */
package com.mivitia.android.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dramevel.snslib.auth.SnsAuthFactory;
import com.dramevel.snslib.auth.SnsAuthHandler;
import com.dramevel.snslib.auth.SnsAuthListener;
import com.dramevel.snslib.util.AuthPlatFrom;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.mivitia.android.APP;
import com.mivitia.android.R;
import com.mivitia.android.base.BaseActivity;
import com.mivitia.android.model.RequestState;
import com.mivitia.android.model.User;
import com.mivitia.android.model.UserViewModel;
import com.mivitia.android.utils.GlideImageEngine;
import com.mivitia.android.utils.NetworkUtils;

import java.util.Map;

public class MyAccountInfoActivity extends BaseActivity {

    /**
     * The same platform key names WeChat in both bindAccount and unBindAccount.
     */
    private static final String WECHAT_DOMAIN = "WeiXin";

    private ImageView avatarView;
    private EditText nicknameInput;
    private TextView wechatStateText;
    private TextView wechatButton;
    private UserViewModel viewModel;
    /**
     * Decides whether the WeChat button unbinds or binds; it stays false until getBindInfo
     * answers, so a tap before that starts a bind.
     */
    private boolean wechatBound;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_my_account_info;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.account_info);
        avatarView = findViewById(R.id.iv_account_avatar);
        nicknameInput = findViewById(R.id.et_account_nickname);
        wechatStateText = findViewById(R.id.tv_account_wechat);
        wechatButton = findViewById(R.id.btn_account_wechat);
        // The activity listens to all three views itself, and onClick tells them apart by id.
        avatarView.setOnClickListener(this);
        findViewById(R.id.btn_account_nickname).setOnClickListener(this);
        wechatButton.setOnClickListener(this);

        // With no stored user, the avatar, nickname and phone keep what the layout shows.
        User user = User.getUser();
        if (user != null) {
            // The placeholder shows while the picture loads and, with no error image set, also
            // when loading fails.
            Glide.with(this).load(user.getHeadImage())
                    .apply(new RequestOptions().placeholder(R.drawable.icon_default_avatar)).into(avatarView);
            nicknameInput.setText(user.getNick_name());
            TextView phoneText = findViewById(R.id.tv_account_phone);
            // An empty or missing phone shows nothing; otherwise only the masked form from
            // NetworkUtils is shown.
            phoneText.setText(TextUtils.isEmpty(user.getBinding_mobile()) ? "" : NetworkUtils.maskPhoneNumber(user.getBinding_mobile()));
        }

        // The view model is scoped to this activity, and both observers follow its lifecycle, so
        // answers stop arriving once it is destroyed.
        viewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        viewModel.getLiveData().observe(this, this::onUserState);
        viewModel.getBindLiveData().observe(this, this::onBindState);
        // Its answer reaches onBindState, which sets wechatBound and the WeChat row.
        viewModel.getBindInfo();
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's own click handling runs first, for every view.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_account_avatar:
                // Single mode with direct return closes the gallery at the first pick; the picture
                // comes back in onActivityResult under CHOOSE_REQUEST.
                PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).imageEngine(GlideImageEngine.getInstance())
                        .selectionMode(PictureConfig.SINGLE).isSingleDirectReturn(true).forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            case R.id.btn_account_nickname:
                String nickname = nicknameInput.getText().toString().trim();
                // A rejected nickname returns before showLoading, so no spinner is left showing.
                if (!NetworkUtils.isValidNickname(nickname)) {
                    APP.showToastById(R.string.account_nickname_invalid);
                    return;
                }
                showLoading();
                viewModel.updateNickName(nickname);
                break;
            case R.id.btn_account_wechat:
                // Unbinding needs no sign-in; binding first gets a WeChat answer in bindWechat.
                if (wechatBound) {
                    showLoading();
                    viewModel.unBindAccount(WECHAT_DOMAIN);
                } else {
                    bindWechat();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests and a cancelled pick are ignored.
        if (requestCode != PictureConfig.CHOOSE_REQUEST || resultCode != RESULT_OK) {
            return;
        }
        // From Android Q on, the item's path is a content address; its real path is the file.
        String path = PictureSelector.obtainMultipleResult(data).get(0).getRealPath();
        // The picked picture is shown at once, before uploadAvatar is sent; no loading spinner is
        // shown for the upload.
        Glide.with(this).load(path).into(avatarView);
        viewModel.uploadAvatar(path);
    }

    private void bindWechat() {
        // Without a network no sign-in is started; the user only sees a toast.
        if (!NetworkUtils.isNetworkAvailable()) {
            APP.showToastById(R.string.net_error);
            return;
        }
        // The same WeChat sign-in as the login screen; its answer is bound to this account.
        final SnsAuthHandler authHandler = SnsAuthFactory.create(AuthPlatFrom.WEIXIN);
        authHandler.setActivity(this);
        authHandler.setAppId("YOUR_WECHAT_APP_ID");
        authHandler.setWindowTitle("YOUR_WECHAT_APP_SECRET");
        authHandler.setAuthListener(new SnsAuthListener() {
            @Override
            public void onAuthCancel() {
                // Every callback clears the handler's activity, so the handler no longer refers to
                // this screen once sign-in ends.
                authHandler.setActivity(null);
            }

            @Override
            public void onAuthFail(Map map, AuthPlatFrom platFrom) {
                authHandler.setActivity(null);
                APP.showToastById(R.string.account_wechat_auth_fail);
            }

            @Override
            public void onAuthSuccess(Map map, AuthPlatFrom platFrom) {
                authHandler.setActivity(null);
                showLoading();
                // Missing values reach bindAccount as empty strings through valueOf.
                viewModel.bindAccount(WECHAT_DOMAIN, valueOf(map, "uid"), valueOf(map, "accessToken"),
                        valueOf(map, "userName"));
            }
        });
        authHandler.auth();
    }

    /**
     * A null map or a missing key gives ""; any other value gives its toString, so a map holding
     * uid 123 gives "123".
     */
    private static String valueOf(Map map, String key) {
        return map != null && map.get(key) != null ? map.get(key).toString() : "";
    }

    private void onUserState(RequestState<User> state) {
        // Every answer hides the loading spinner, whichever request it belongs to.
        hideLoading();
        if (state.isSuccess()) {
            // updateNickName reports success with no user; getMyInfo is not called here.
            if (state.getData() == null) {
                APP.showToastById(R.string.account_nickname_saved);
            }
        } else if (state.isFailure() && state.getError() != null) {
            APP.showToast(state.getError().getErrorMessage());
        }
    }

    private void onBindState(RequestState<User> state) {
        hideLoading();
        // Only a success that carries a user changes the WeChat row and wechatBound.
        if (state.isSuccess() && state.getData() != null) {
            User user = state.getData();
            wechatBound = user.isBindWechat();
            if (wechatBound) {
                String name = user.getBindWeChatName();
                // With no bound name the plain bound text is shown; otherwise the name is filled
                // into the bound text.
                wechatStateText.setText(TextUtils.isEmpty(name) ? getString(R.string.account_wechat_bound)
                        : getString(R.string.account_wechat_bound_name, name));
                wechatButton.setText(R.string.account_wechat_unbind);
            } else {
                wechatStateText.setText(R.string.account_wechat_unbound);
                wechatButton.setText(R.string.account_wechat_bind);
            }
        } else if (state.isFailure() && state.getError() != null) {
            APP.showToast(state.getError().getErrorMessage());
        }
    }
}
