/*
 * Common base for activities that inflates the subclass's layout, styles the status and navigation
 * bars, sets up an optional shared toolbar, and closes the screen when the toolbar's home button
 * is pressed. It also owns three lazily created helpers: a loading dialog, a wrapped loading,
 * failure and empty state view whose retry calls onLoadRetry, and a CompositeDisposable that
 * gathers RxJava subscriptions until onDestroy. Subclasses supply the layout id and may override
 * the protected hooks that steer bar styling.
 */
package com.mivitia.android.base;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.mivitia.android.R;
import com.mivitia.android.utils.statusbar.ImmersionBar;
import com.mivitia.android.utils.statusbar.StatusBarUtil;
import com.mivitia.android.view.dialog.LoadingDialog;
import com.mivitia.android.view.loadingview.LoadingViewManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

@NBSInstrumented
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created on the first addSubscrebe call and cleared in onDestroy.
     */
    protected CompositeDisposable mComDisposable;
    private LoadingDialog mLoadingDialog;
    /**
     * Created in onCreate and released in onDestroy.
     */
    protected ImmersionBar mImmersionBar;
    protected LoadingViewManager.LoadingViewHolder mHolder;
    protected Toolbar mToolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view goes first because the toolbar lookup below needs the inflated layout.
        setContentView(getContentViewLayoutId());
        immersionBarSetting();
        toolbarSetting();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading dialog goes with the activity's window.
        hideLoading();
        // Disposes every collected subscription so their callbacks do not reach the views of a
        // destroyed activity.
        unSubscribe();
        destroyImmersionBar();
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        VdsAgent.onOptionsItemSelected(this, item);
        // The toolbar's back arrow arrives as android.R.id.home and closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            VdsAgent.handleClickResult(new Boolean(true));
            NBSActionInstrumentation.onOptionsItemSelectedExit();
            return true;
        }
        // Other items fall through to the framework, and the result is reported to instrumentation
        // before returning.
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return handled;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Only records the click, so subclasses call super and then handle their own view ids.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        NBSActionInstrumentation.onClickEventExit();
    }

    protected void initLoadingStatusViewIfNeed() {
        // Wraps the activity once and reuses the same holder on later calls.
        if (mHolder == null) {
            mHolder = LoadingViewManager.getDefault().wrap(this).withRetry(new Runnable() {
                @Override
                public void run() {
                    onLoadRetry();
                }
            });
        }
    }

    public void showLoadingView() {
        // Each status method wraps the activity on first use, so any of them can be called first.
        initLoadingStatusViewIfNeed();
        mHolder.showLoading();
    }

    public void showLoadSuccess() {
        initLoadingStatusViewIfNeed();
        mHolder.showLoadSuccess();
    }

    public void showLoadFailed() {
        initLoadingStatusViewIfNeed();
        mHolder.showLoadFailed();
    }

    public void showEmpty() {
        initLoadingStatusViewIfNeed();
        mHolder.showEmpty();
    }

    /**
     * Retry hook for the failed-state view that does nothing unless overridden.
     */
    protected void onLoadRetry() {
    }

    protected void showLoading() {
        // The dialog is built once and reused, and touches outside it do not dismiss it.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setOwnerActivity(this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        // Skipped while the activity is finishing so no dialog opens on a closing window, and
        // skipped when already showing so repeated calls have no effect.
        if (!isFinishing() && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
            VdsAgent.showDialog((Dialog) mLoadingDialog);
        }
    }

    protected void hideLoading() {
        // Does nothing if the dialog was never created or is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 添加订阅，页面销毁时统一清理
     */
    public void addSubscrebe(Disposable disposable) {
        if (mComDisposable == null) {
            mComDisposable = new CompositeDisposable();
        }
        mComDisposable.add(disposable);
    }

    protected void unSubscribe() {
        if (mComDisposable != null) {
            // clear() disposes all added subscriptions but leaves the container usable for new
            // ones.
            mComDisposable.clear();
        }
    }

    protected void destroyImmersionBar() {
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * 通用标题栏设置
     */
    private void toolbarSetting() {
        // The toolbar is optional, and layouts without common_toolbar skip all action bar setup.
        mToolbar = findViewById(R.id.common_toolbar);
        if (mToolbar != null) {
            //动态设置状态栏高度
            if (isSetToolBarHeight()) {
                ImmersionBar.setTitleBar(this, mToolbar);
            }
            // getSupportActionBar is non-null for subclasses only when this toolbar exists.
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            mToolbar.setNavigationIcon(R.drawable.icon_back);
        }
    }

    private void immersionBarSetting() {
        mImmersionBar = ImmersionBar.with(this);
        // Applied only above API 28.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            //导航栏颜色，默认白色
            mImmersionBar.navigationBarColor(getNavigationBarColor());
        }
        if (isKeyboardEnable()) {
            mImmersionBar.keyboardEnable(isKeyboardEnable());
        }
        // isBlackFont returns true by default, so this branch is taken unless a subclass returns
        // false, and only then is isImmersionBar consulted.
        if (isBlackFont()) {
            StatusBarUtil.setColor(this, getStatusBarBg());
            mImmersionBar.statusBarDarkFont(true, 0.2f).init();
        } else if (isImmersionBar()) {
            mImmersionBar.transparentStatusBar().init();
        }
    }

    /**
     * Layout resource inflated by onCreate, which every subclass must supply.
     */
    protected abstract int getContentViewLayoutId();

    protected int getNavigationBarColor() {
        // Returns a color resource id, not a color value, unlike getStatusBarBg.
        return R.color.white;
    }

    protected boolean isKeyboardEnable() {
        return false;
    }

    protected boolean isImmersionBar() {
        return false;
    }

    protected boolean isBlackFont() {
        return true;
    }

    protected boolean isSetToolBarHeight() {
        return true;
    }

    protected int getStatusBarBg() {
        // Returns an ARGB color value used as the status bar background in the black-font branch.
        return Color.WHITE;
    }
}
