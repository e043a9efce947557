/*
 * Consent screen that lists the permissions the app may later request, shows the agreement text
 * and waits for the agree button. initViews must run before initPermissions, since initPermissions
 * fills privacyDescription and sets the adapter on permissionList, both looked up in initViews.
 * Pressing agree records consent in AdsPrefs and finishes with result 1003, which SplashActivity
 * answers by requesting permissions again. Leaving any other way returns the default cancelled
 * result 0, on which SplashActivity finishes.
 */
package com.mivitia.android;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.mivitia.android.base.BaseActivity;
import com.mivitia.android.model.PermissionBean;
import com.mivitia.android.utils.AdsPrefs;
import com.mivitia.android.utils.AgreementLinks;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class AuthorizeActivity extends BaseActivity {
    /**
     * Built once in initPermissions before the adapter is set; the adapter's count and binding
     * read it directly, so it must be filled before the list is laid out.
     */
    private List<PermissionBean> permissions;
    private RecyclerView permissionList;
    private TextView privacyDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        initViews();
        initPermissions();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initPermissions() {
        permissions = new ArrayList<>();
        // Each entry pairs an icon resource with a title and description string; the order here is
        // the order shown on screen.
        permissions.add(new PermissionBean(R.drawable.icon_camera, getString(R.string.use_camera_and_gallery), getString(R.string.use_camera_and_gallery_description)));
        permissions.add(new PermissionBean(R.drawable.icon_mobile_phone, getString(R.string.use_mobilephone_information), getString(R.string.use_mobilephone_information_description)));
        permissions.add(new PermissionBean(R.drawable.icon_create_file, getString(R.string.use_creating_files_permission), getString(R.string.use_creating_files_description)));
        permissions.add(new PermissionBean(R.drawable.icon_recommend, getString(R.string.use_recommending_informations), getString(R.string.use_recommending_informations_description)));
        String text = "上述权限将在需要时向您申请，关闭某些权限可能会导致您无法完整使用APP的功能。在使用APP前，请您阅读并同意我们的";
        // privacyDescription must already have been found by initViews at this point.
        AgreementLinks.setAgreementText(this, text, privacyDescription);
        permissionList.setAdapter(new PermissionAdapter(this));

    }

    private void initViews() {
        permissionList = findViewById(R.id.mPermissionRecyclerView);
        permissionList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        privacyDescription = findViewById(R.id.mPrivacyDescription);
        findViewById(R.id.mAgreeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                // 记录已同意授权
                AdsPrefs.setPermissionAllowed();
                setResult(1003);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_authorize;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is only reported to NBS; super handles it, so back closes the screen with the
        // default result.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The state monitor is told the activity started before super runs, and onStop reports the
        // stop the same way.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    /**
     * Adapter over the outer permissions list; it inflates item_permission_list for every position
     * whatever the view type.
     */
    public class PermissionAdapter extends RecyclerView.Adapter {
        private Context context;

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            // The cast holds because createPermissionHolder is the only factory and always returns
            // a PermissionViewHolder.
            bindPermissionHolder((PermissionViewHolder) viewHolder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return createPermissionHolder(viewGroup, viewType);
        }

        public PermissionAdapter(Context context) {
            this.context = context;
        }

        /**
         * 创建授权列表的viewholder
         */
        @NonNull
        public PermissionViewHolder createPermissionHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // Inflated with a null parent, so the row root's layout parameters are not taken from
            // a parent.
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_permission_list, null);
            return new PermissionViewHolder(itemView);
        }

        /**
         * Only the last row gets extra bottom padding, read from R.dimen.y152. Every other row is
         * set to 0 explicitly, because a recycled holder that once showed the last row would
         * otherwise keep that padding. With four permissions, position 3 is padded and positions 0
         * to 2 are not.
         */
        public void bindPermissionHolder(@NonNull PermissionViewHolder viewHolder, int position) {
            /**
             *  根据适配器的item的索引获取item item的相关数据信息。
             */
            Float bottomPadding = 0.0f;
            if (position == permissions.size() - 1) bottomPadding = context.getResources().getDimension(R.dimen.y152);
            PermissionBean permissionBean = permissions.get(position);
            /**
             *  将获取到的item信息通过对应viewholder取到的控件将数据进行设值。
             */
            Glide.with(context).load(permissionBean.imgResId).into(viewHolder.icon);
            viewHolder.title.setText(permissionBean.itemTitle);
            viewHolder.description.setText(permissionBean.itemDescription);
            viewHolder.container.setPadding(0, 0, 0, bottomPadding.intValue());
        }

        @Override
        public int getItemCount() {
            return permissions.size();
        }
    }

    /**
     * 权限列表viewholder
     */
    public class PermissionViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView description;
        public FrameLayout container;

        /**
         * Looks up the four views once per inflated row so bindPermissionHolder only sets values;
         * container is the view whose bottom padding marks the last row.
         */
        public PermissionViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.mPermissionIcon);
            title = itemView.findViewById(R.id.mPermissionTitle);
            description = itemView.findViewById(R.id.mPermissionDescription);
            container = itemView.findViewById(R.id.mPermissionItemContainer);

        }
    }
}
