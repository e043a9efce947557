/*
 * Shows the profile page: nickname, masked phone, avatar, VIP status and usage counts when logged
 * in, or a placeholder layout when logged out. refreshUserInfo runs on every resume and on login
 * events; it asks UserViewModel for VIP and profile data. initData observes the VIP LiveData, and
 * each VIP state handled there attaches the user-info observer. updateVip and onUserLogin then
 * repaint the views and write the VIP flags and avatar URL into AdsPrefs. refreshUserInfo
 * dereferences viewModel and the bound views, so initView and initData must run before the first
 * resume. Clicks are routed by login state.
 */
package com.mivitia.android.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.mivitia.android.APP;
import com.mivitia.android.R;
import com.mivitia.android.account.MyAccountInfoActivity;
import com.mivitia.android.account.SystemSettingActivity;
import com.mivitia.android.base.BaseFragment;
import com.mivitia.android.h5.H5Activity;
import com.mivitia.android.interestlabel.InterestLabelActivity;
import com.mivitia.android.login.LoginActivity;
import com.mivitia.android.login.listener.LoginListener;
import com.mivitia.android.login.listener.LoginNotifier;
import com.mivitia.android.model.RequestState;
import com.mivitia.android.model.User;
import com.mivitia.android.model.UserViewModel;
import com.mivitia.android.model.Vip;
import com.mivitia.android.onlineconsult.OnlineConsultActivity;
import com.mivitia.android.utils.AdsPrefs;
import com.mivitia.android.utils.NetworkUtils;
import com.mivitia.android.view.roundimageview.RoundedImageView;

import java.util.HashSet;

@NBSInstrumented
public class MyFragment extends BaseFragment implements LoginListener {

    /**
     * Bound in initView; all view fields stay null until it runs.
     */
    private TextView vipCount, phoneNum, nickName;

    private TextView courseNum, subjectNum, paperNum;
    private ImageView primarySchoolTag, highSchoolTag;
    private RoundedImageView avatar;

    private RelativeLayout infoContainer;
    private View editView;
    /**
     * Created in initData and used by refreshUserInfo, so it must exist before onResume.
     */
    private UserViewModel viewModel;

    /**
     * Standard factory that attaches the arguments bundle before the fragment is added.
     */
    public static MyFragment newInstance(Bundle b) {
        MyFragment fragment = new MyFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume repaints the page after returning from the login, account or
        // settings screens.
        refreshUserInfo();
    }

    @Override
    protected void initView() {

        // 注册登录状态监听
        LoginNotifier.getInstance().addListener(this);
        highSchoolTag = getView().findViewById(R.id.mHighSchoolTag);
        primarySchoolTag = getView().findViewById(R.id.mPrimarySchoolTag);
        courseNum = getView().findViewById(R.id.tv_course_num);
        subjectNum = getView().findViewById(R.id.tv_subject_num);

        paperNum = getView().findViewById(R.id.tv_paper_num);
        vipCount = getView().findViewById(R.id.mVipCount);

        nickName = getView().findViewById(R.id.mNickName);
        phoneNum = getView().findViewById(R.id.mPhoneNum);

        avatar = getView().findViewById(R.id.mAvatar);
        // Clicks are handled by this fragment's onClick override.
        avatar.setOnClickListener(this);
        getView().findViewById(R.id.ll_sys_set).setOnClickListener(this);
        getView().findViewById(R.id.mMyInterestLabel).setOnClickListener(this);
        editView = getView().findViewById(R.id.view_edit);

        infoContainer = getView().findViewById(R.id.mMyInfoTopContainer);
        infoContainer.setOnClickListener(this);

        getView().findViewById(R.id.mVipContainer).setOnClickListener(this);
        getView().findViewById(R.id.mMyCustomerService).setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        LoginNotifier.getInstance().removeListener(this);
        super.onDestroyView();
    }

    protected void refreshUserInfo() {
        // Returns when detached, because the code below needs a context and the fragment's view.
        if (getActivity() == null)
            return;

        if (NetworkUtils.isLoggedIn()) {
            viewModel.queryVip();
            viewModel.getMyInfo();
            // An avatar URL ending in the default avatar path counts as no custom avatar, so the
            // placeholder image is shown instead.
            if (!TextUtils.isEmpty(AdsPrefs.getUserAvatar()) && !AdsPrefs.getUserAvatar().endsWith("/project/setting/1.0/image/avatar.png")) {
                setAvatarVisible(false);
                // The default avatar drawable is shown while Glide loads the stored URL.
                Glide.with(getActivity()).load(AdsPrefs.getUserAvatar()).apply(new RequestOptions().placeholder(R.drawable.icon_default_avatar)).into(avatar);
            } else {
                setAvatarVisible(true);
            }
            nickName.setText(AdsPrefs.getUserNickName());
            phoneNum.setTextColor(ContextCompat.getColor(getContext(), R.color.c_7d4411));
            // An empty stored phone shows a blank line rather than a masked value.
            phoneNum.setText(TextUtils.isEmpty(AdsPrefs.getUserPhone()) ? "" : NetworkUtils.maskPhoneNumber(AdsPrefs.getUserPhone()));
        } else {
            // 显示非会员：
            getView().findViewById(R.id.rl_vip).setVisibility(View.GONE);
            // Each VdsAgent call repeats the visibility change just made, for the GrowingIO
            // instrumentation.
            VdsAgent.onSetViewVisibility(getView().findViewById(R.id.rl_vip), View.GONE);
            getView().findViewById(R.id.rl_no_vip).setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(getView().findViewById(R.id.rl_no_vip), View.VISIBLE);
            highSchoolTag.setVisibility(View.GONE);
            primarySchoolTag.setVisibility(View.GONE);
            avatar.setVisibility(View.GONE);
            getView().findViewById(R.id.iv_no_login_avatar).setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(getView().findViewById(R.id.iv_no_login_avatar), View.VISIBLE);
            editView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(editView, View.GONE);
            infoContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            getView().findViewById(R.id.mVipMarkBg).setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(getView().findViewById(R.id.mVipMarkBg), View.GONE);

            phoneNum.setText("登录解锁更多实用功能");
            phoneNum.setTextColor(ContextCompat.getColor(getContext(), R.color.c_8a93a6));
            nickName.setText("点击登录/注册");
            // Logged-out users see zero for every usage count.
            paperNum.setText("0");
            subjectNum.setText("0");
            courseNum.setText("0");
        }
    }

    /**
     * visible refers to the placeholder avatar: true shows the placeholder and hides the real
     * avatar, false does the reverse.
     */
    private void setAvatarVisible(boolean visible) {
        if (visible) {
            getView().findViewById(R.id.iv_no_login_avatar).setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(getView().findViewById(R.id.iv_no_login_avatar), View.VISIBLE);
            avatar.setVisibility(View.GONE);
        } else {
            avatar.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.iv_no_login_avatar).setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(getView().findViewById(R.id.iv_no_login_avatar), View.GONE);
        }
    }

    private void updateVip(Vip vip) {
        // The edit icon is shown for both members and non-members; only its background differs
        // between them.
        editView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(editView, View.VISIBLE);
        if (vip.isMember()) {
            getView().findViewById(R.id.mVipMarkBg).setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(getView().findViewById(R.id.mVipMarkBg), View.VISIBLE);
            infoContainer.setBackgroundResource(R.drawable.bg_my_header);
            // 显示会员：
            getView().findViewById(R.id.rl_vip).setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(getView().findViewById(R.id.rl_vip), View.VISIBLE);
            getView().findViewById(R.id.rl_no_vip).setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(getView().findViewById(R.id.rl_no_vip), View.GONE);
            // Fills the vip_count string resource with the course, subject and paper numbers, in
            // that order.
            vipCount.setText(getString(R.string.vip_count, vip.getCourseNum(), vip.getSubjectNum(), vip.getPaperNum()));

            // Collects the member's period ids. Period 3 shows the high-school tag and period 2
            // shows the primary-school tag. For example, periods [2,3] show both tags and set both
            // prefs flags to true. The tags are only switched on here; they are hidden by the
            // non-member branch or by the logged-out path.
            HashSet<Integer> ids = new HashSet<>();
            if (vip.getPeriodVos() != null) {
                if (vip.getPeriodVos().size() > 0) {
                    for (Vip.PeriodVosBean b : vip.getPeriodVos()) {
                        ids.add(b.getPeriodId());
                        if (b.getPeriodId() == 3)
                            highSchoolTag.setVisibility(View.VISIBLE);
                        else if (b.getPeriodId() == 2)
                            primarySchoolTag.setVisibility(View.VISIBLE);
                    }
                }
            }

            AdsPrefs.setPrimarySchoolVip(ids.contains(2));
            AdsPrefs.setHighSchoolVip(ids.contains(3));

            editView.setBackgroundResource(R.drawable.icon_vip_edit);
            phoneNum.setTextColor(ContextCompat.getColor(getContext(), R.color.c_7d4411));

        } else {
            // Non-members lose both period VIP flags in prefs, whatever was stored before.
            AdsPrefs.setPrimarySchoolVip(false);
            AdsPrefs.setHighSchoolVip(false);

            highSchoolTag.setVisibility(View.GONE);
            primarySchoolTag.setVisibility(View.GONE);
            infoContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            editView.setBackgroundResource(R.drawable.icon_no_vip_edit);
            // 显示非会员：
            getView().findViewById(R.id.rl_vip).setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(getView().findViewById(R.id.rl_vip), View.GONE);
            getView().findViewById(R.id.rl_no_vip).setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(getView().findViewById(R.id.rl_no_vip), View.VISIBLE);
            getView().findViewById(R.id.mVipMarkBg).setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(getView().findViewById(R.id.mVipMarkBg), View.GONE);

            phoneNum.setTextColor(ContextCompat.getColor(getContext(), R.color.c_8a93a6));
        }
        // The user's own counts are shown in both branches.
        paperNum.setText(String.valueOf(vip.getUserPaperNum()));
        subjectNum.setText(String.valueOf(vip.getUserSubjectNum()));
        courseNum.setText(String.valueOf(vip.getUserCourseNum()));
    }

    @Override
    protected void initData() {
        // The ViewModel is scoped to this fragment, so it survives configuration changes but not
        // the fragment itself.
        viewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        // Observed with the fragment as lifecycle owner, so updates stop when it is destroyed.
        viewModel.getVipLiveData().observe(MyFragment.this, vipState -> observeVipState(vipState));
    }

    private void observeVipState(RequestState<Vip> vipState) {
        if (vipState.isSuccess())
            updateVip(vipState.getData());
        else if (vipState.isFailure()) {

        }
        // The user observer is attached only here, so profile data is applied after a VIP state
        // arrives; LiveData then hands the new observer its latest stored value.
        viewModel.getLiveData().observe(MyFragment.this, userState -> observeUserState(userState));
    }

    private void observeUserState(RequestState<User> userState) {
        // Non-success states and null data leave the current display unchanged.
        if (userState != null && userState.isSuccess()) {
            if (userState.getData() == null)
                return;
            // Reuses the login repaint path, then stores the head image so the next
            // refreshUserInfo loads the same avatar.
            onUserLogin(userState.getData());
            AdsPrefs.setUserAvatar(userState.getData().getHeadImage());
        }
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        // Every exit from this method calls onClickEventExit, including the early returns, to
        // match this enter call.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        super.onClick(v);
        // Logged out, customer service and settings open directly, and every other target sends
        // the user to login.
        if (!NetworkUtils.isLoggedIn()) {
            if (v.getId() == R.id.mMyCustomerService) {
                // With no network the consult screen is not opened and only a toast is shown.
                if (!NetworkUtils.isNetworkAvailable()) {
                    APP.showToast("请检查网络");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                startActivity(new Intent(getContext(), OnlineConsultActivity.class));
            } else if (v.getId() == R.id.ll_sys_set) {
                startActivity(new Intent(getContext(), SystemSettingActivity.class));
            } else if (v.getId() == R.id.mMyInterestLabel) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            } else {
                startActivity(new Intent(getContext(), LoginActivity.class));
            }

        } else {
            // Logged in, each id opens its own screen; ids not listed here do nothing.
            switch (v.getId()) {
                case R.id.ll_sys_set:
                    startActivity(new Intent(getContext(), SystemSettingActivity.class));
                    break;
                case R.id.mAvatar:
                case R.id.mMyInfoTopContainer:
                    startActivity(new Intent(getContext(), MyAccountInfoActivity.class));
                    break;
                case R.id.mVipContainer:
                    // The VIP privilege page URL comes from prefs and opens in the H5 screen with
                    // the title "会员权益".
                    H5Activity.start(getContext(), AdsPrefs.getVipPrivilegeUrl(), "会员权益");
                    break;
                case R.id.mMyCustomerService:
                    if (!NetworkUtils.isNetworkAvailable()) {
                        APP.showToast("请检查网络");
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    startActivity(new Intent(getContext(), OnlineConsultActivity.class));
                    break;
                case R.id.mMyInterestLabel:
                    startActivity(new Intent(getContext(), InterestLabelActivity.class));
                    break;
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onLoginStart() {
        // Both the start and the end of login repaint the page, so it tracks the state at each
        // step.
        refreshUserInfo();
    }

    @Override
    public void onLoginEnd() {
        refreshUserInfo();
    }

    @Override
    public void onUserLogin(final User user) {
        // Returns when detached, because Glide and the views need the activity.
        if (getActivity() == null)
            return;

        // An empty nickname keeps the text already shown.
        if (!TextUtils.isEmpty(user.getNick_name())) {
            nickName.setText(user.getNick_name());
        }
        // Same default-avatar rule as in refreshUserInfo, but this load sets no placeholder.
        if (!TextUtils.isEmpty(user.getHeadImage()) && !user.getHeadImage().endsWith("/project/setting/1.0/image/avatar.png")) {
            setAvatarVisible(false);
            Glide.with(getActivity()).load(user.getHeadImage()).into(avatar);
        } else
            setAvatarVisible(true);
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated by BaseFragment; every id looked up in initView must exist in it.
        return R.layout.fragment_my;
    }
}
