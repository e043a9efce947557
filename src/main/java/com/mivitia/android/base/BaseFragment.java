/*
 * Common base for fragments that inflates the subclass layout, styles an optional shared toolbar
 * and calls the subclass hooks in a fixed lifecycle order. initArguments runs in onCreate,
 * initView in onViewCreated, and onViewReady followed by initData in onActivityCreated. It also
 * owns a lazily created loading dialog tied to the host activity, and brackets lifecycle calls
 * with instrumentation markers.
 */
package com.mivitia.android.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.mivitia.android.R;
import com.mivitia.android.utils.statusbar.ImmersionBar;
import com.mivitia.android.view.dialog.LoadingDialog;

@NBSInstrumented
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Host context saved in onAttach, null before the fragment is attached.
     */
    protected Context context;
    protected Toolbar toolbar;
    private LoadingDialog loadingDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.mivitia.android.base.BaseFragment", container);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(getLayoutId(), container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.mivitia.android.base.BaseFragment");
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before the toolbar field is assigned, so subclasses cannot rely on that
        // field inside it.
        initView();
        if (getView() != null) {
            toolbar = getView().findViewById(R.id.common_toolbar);
            // Only layouts that contain common_toolbar get the shared background and the status
            // bar adjustment.
            if (toolbar != null) {
                toolbar.setBackgroundResource(R.drawable.bg_toolbar);
                ImmersionBar.setTitleBar(getActivity(), toolbar);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Arguments are read after super.onCreate and before any view exists.
        initArguments();
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the host activity is created and after initView, so initData can use the bound
        // views.
        onViewReady();
        initData();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        NBSActionInstrumentation.onClickEventExit();
    }

    protected void onViewReady() {
    }

    protected void initArguments() {
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected void showLoading() {
        // Both dialog methods do nothing when the fragment is detached; showing also does nothing
        // when the host activity is finishing, while hiding still dismisses the dialog.
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (loadingDialog == null) {
            // The dialog is bound to the host activity and built only once, and touches outside it
            // do not dismiss it.
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setOwnerActivity(getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // Calls made while the dialog is already showing have no effect.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            VdsAgent.showDialog((Dialog) loadingDialog);
        }
    }

    protected void hideLoading() {
        if (getActivity() == null) return;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        hideLoading();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The lifecycle overrides only add instrumentation around the framework call.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.mivitia.android.base.BaseFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.mivitia.android.base.BaseFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.mivitia.android.base.BaseFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.mivitia.android.base.BaseFragment");
    }
}
