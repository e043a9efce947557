/*
 * Runs a three-step picker for a user's interest labels: step 0 profession, step 1 period, step 2
 * exam year plus exam stage. labelBeans holds one ChoosingLabelBean per step; currentStep indexes
 * it and currentItems aliases that step's item list, which one shared labelAdapter displays, while
 * a second adapter shows exam stages in a grid visible only on step 2 and a bottom-sheet dialog
 * offers the stages of the first profession. Server data arrives through UserViewModel,
 * pre-selects items and fills the beans; the last step uploads the selections and then opens
 * MainActivity.
 */
package com.mivitia.android.interestlabel;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.mivitia.android.R;
import com.mivitia.android.base.BaseActivity;
import com.mivitia.android.listener.ItemClickListener;
import com.mivitia.android.home.MainActivity;
import com.mivitia.android.model.BaseResponseMode;
import com.mivitia.android.model.ChoosingLabelBean;
import com.mivitia.android.model.InterestLabelInfo;
import com.mivitia.android.model.RequestState;
import com.mivitia.android.model.UserViewModel;
import com.mivitia.android.utils.AdsPrefs;
import com.mivitia.android.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class InterestLabelActivity extends BaseActivity {

    private View logoDescription;
    private TextView nextStepButton;
    private RecyclerView choosingRecyclerView;
    private LinearLayout choosingContainer;
    private ChoosingLabelAdapter labelAdapter;
    private List<ChoosingLabelBean> labelBeans;
    private ImageView logoImage;

    /**
     * Index into labelBeans, 0 to 2; goToNextStep and goToLastStep are its only writers.
     */
    private int currentStep = 0;
    /**
     * The same list object as the current bean's item list, so selection flags set through it stay
     * in the bean when the step changes.
     */
    private List<ChoosingLabelBean.ChoosingLabelItem> currentItems = new ArrayList<>();
    private RelativeLayout titleContainer;
    private TextView lastStepButton;
    private TextView currentPosition;
    private ChoosingPeriodDialog periodDialog;
    private TextView choosingTitle;
    private View dashLine;
    private RecyclerView choosingPeriodRecyclerView;
    private ChoosingLabelAdapter periodAdapter;
    private List<ChoosingLabelBean.ChoosingLabelItem> stageItems;
    private List<ChoosingLabelBean.ChoosingLabelItem> examStageItems;
    private UserViewModel userViewModel;
    private String selectedProfession;
    /**
     * Empty unless a stage is picked or arrives pre-selected; a plain list tap on step 0 resets it
     * to empty.
     */
    private String selectedMajor = "";
    private String selectedExamStage;
    private String selectedExamYear;
    private int selectedPeriodId;
    private View closeButton;
    /**
     * Bound to the main looper so the delayed intro animation runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_interest_label;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // initData must come before initViews, which hands stageItems to the dialog, and before
        // initRecyclerViews, which gives currentItems and examStageItems to the adapters; the view
        // model comes last because its callbacks use the adapters and the dialog.
        initData();
        initViews();
        //开启动画
        playIntroAnimation();
        //初始化recycleview
        initRecyclerViews();
        //初始化viewmodel
        initViewModel();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViewModel() {
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        //上传用户标签返回
        userViewModel.getUploadInterestLabelData().observe(this, this::onUploadResult);
        userViewModel.getInterestLabelData().observe(this, this::handleLabelInfo);
        // Starts the label fetch; the result reaches handleLabelInfo through the LiveData observed
        // above.
        userViewModel.getInterestLabelInfo();
    }

    /**
     * Copies the server's lists into the three step beans, records pre-selected values in the
     * selected fields and marks a step chosen when it has a selection. A failed request, or one
     * with no data or no obj, changes nothing and the initial empty lists stay.
     */
    private void handleLabelInfo(RequestState<InterestLabelInfo> requestState) {
        //请求网络成功
        if (requestState != null && requestState.isSuccess() && requestState.getData() != null) {
            if (requestState.getData().getObj() != null) {
                final InterestLabelInfo.ObjBean objBean = requestState.getData().getObj();
                List<ChoosingLabelBean.ChoosingLabelItem> professions = objBean.getProfession();
                // These indices follow the order initData added the beans: profession, period,
                // exam.
                ChoosingLabelBean choosingLabelBean = labelBeans.get(0);
                ChoosingLabelBean choosingPeriodBean = labelBeans.get(1);
                ChoosingLabelBean choosingExamStageBean = labelBeans.get(2);
                for (int i = 0; i < professions.size(); i++) {
                    ChoosingLabelBean.ChoosingLabelItem professionItem = professions.get(i);
                    if (professionItem.isSeleted()) {
                        selectedProfession = professionItem.getName();
                        choosingLabelBean.setChoosed(true);
                    }
                    // The profession named "大学生" is flagged as the college item, which makes
                    // ChoosingLabelAdapter show its arrow. Its stage list is read from the first
                    // profession entry, and a selected stage renames that first entry to "大学生-"
                    // plus the stage name, e.g. stage "X" gives "大学生-X".
                    if ("大学生".equals(professionItem.getName())) {
                        professionItem.setCollegeLabelItem(true);
                        List<ChoosingLabelBean.ChoosingLabelItem> stage = objBean.getProfession().get(0).getStage();
                        for (ChoosingLabelBean.ChoosingLabelItem item : stage) {
                            if (item.isSeleted()) {
                                selectedMajor = item.getName();
                                objBean.getProfession().get(0).setName("大学生-" + selectedMajor);
                            }
                        }
                    }
                }
                choosingLabelBean.setChoosingLabelItemList(professions);
                List<ChoosingLabelBean.ChoosingLabelItem> period = objBean.getPeriod();
                for (ChoosingLabelBean.ChoosingLabelItem choosingLabelItem : period) {
                    if (choosingLabelItem.isSeleted()) {
                        selectedPeriodId = choosingLabelItem.getPeriodId();
                        choosingPeriodBean.setChoosed(true);
                    }
                }
                choosingPeriodBean.setChoosingLabelItemList(period);
                List<ChoosingLabelBean.ChoosingLabelItem> examYear = objBean.getExamYear();
                for (ChoosingLabelBean.ChoosingLabelItem choosingLabelItem : examYear) {
                    if (choosingLabelItem.isSeleted()) {
                        selectedExamYear = choosingLabelItem.getName();
                    }
                    // Year items get viewType 1 so the adapter inflates grid cells for them in
                    // step 2's three-column grid.
                    choosingLabelItem.setViewType(1);
                }
                choosingExamStageBean.setChoosingLabelItemList(examYear);
                List<ChoosingLabelBean.ChoosingLabelItem> examStage = objBean.getExamStage();
                for (ChoosingLabelBean.ChoosingLabelItem choosingLabelItem : examStage) {
                    if (choosingLabelItem.isSeleted()) {
                        selectedExamStage = choosingLabelItem.getName();
                    }
                    choosingLabelItem.setViewType(1);
                }
                // Exam stages go into the exam bean's period list; its label list holds the years
                // shown in the main list on step 2.
                choosingExamStageBean.setChoosingPeriodItemList(examStage);

                examStageItems = examStage;
                stageItems = objBean.getProfession().get(0).getStage();
                // Step 2 counts as chosen only when a year and a stage are both selected.
                choosingExamStageBean.setChoosed(isLabelSelected(examYear));
                // The dialog only stores the new list here; its adapter gets it the next time
                // showDialog runs.
                periodDialog.setItems(stageItems);
                refreshLists();
                // The button reflects step 0, the step shown until a profession has been chosen.
                setNextButtonEnabled(choosingLabelBean.isChoosed());
            }
        }
    }

    /**
     * Re-points currentItems at step 0's list, since handleLabelInfo replaced the bean's list
     * object and the old alias no longer matches it.
     */
    private void refreshLists() {
        currentItems = labelBeans.get(0).getChoosingLabelItemList();
        labelAdapter.setItems(currentItems);
        periodAdapter.setItems(examStageItems);
    }

    /**
     * Hides the loading indicator and leaves for MainActivity whatever the request state, success
     * or failure.
     */
    private void onUploadResult(RequestState<BaseResponseMode> requestState) {
        hideLoading();
        navigateToMain();
    }

    /**
     * Also reached from the close button and from goToNextStep without a network; each path stores
     * false for the show-choosing-interest-label preference.
     */
    private void navigateToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
        AdsPrefs.setShowChoosingInterestLabel(false);
    }

    private void initRecyclerViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        choosingRecyclerView.setLayoutManager(layoutManager);
        labelAdapter = new ChoosingLabelAdapter(this, currentItems);
        choosingRecyclerView.setAdapter(labelAdapter);
        labelAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // On step 0, row 0 opens the stage dialog instead of being selected; the dialog's
                // listener later selects row 0 with the chosen stage. The open flag makes the
                // adapter turn that row's arrow until the dismiss listener clears it.
                if (currentStep == 0 && pos == 0) {
                    periodDialog.showDialog();
                    currentItems.get(0).setShowChoosingPeriodDialog(true);
                    labelAdapter.setItems(currentItems);
                } else {
                    // Empty text means no stage name: the row is selected without a rename, and on
                    // step 0 selectedMajor is reset to empty.
                    onLabelSelected(pos, "");
                }
            }

        });
        // Exam stages are laid out three per row; setPeriodVisible keeps this grid hidden except
        // on step 2.
        choosingPeriodRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        periodAdapter = new ChoosingLabelAdapter(this, examStageItems);
        choosingPeriodRecyclerView.setAdapter(periodAdapter);
        periodAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                selectExamStage(pos);
            }
        });
    }

    /**
     * Single-select over exam stages: tapping position 1 of three sets the flags to false, true,
     * false. It runs only from the stage grid, shown on step 2, so the chosen flag recomputed here
     * is step 2's, which also needs a year selected in currentItems.
     */
    private void selectExamStage(int position) {
        selectedExamStage = examStageItems.get(position).getName();
        for (int i = 0; i < examStageItems.size(); i++) {
            examStageItems.get(i).setSeleted(i == position);
        }
        labelBeans.get(currentStep).setChoosed(isLabelSelected(currentItems));
        setNextButtonEnabled(isLabelSelected(currentItems));
        periodAdapter.setItems(examStageItems);
    }

    // Both the given list and the exam stage list need a selected item
    private boolean isLabelSelected(List<ChoosingLabelBean.ChoosingLabelItem> choosingLabelItems) {
        boolean labelChosen = false;
        for (ChoosingLabelBean.ChoosingLabelItem labelItem : choosingLabelItems) {
            if (labelItem.isSeleted()) {
                labelChosen = true;
                break;
            }
        }
        boolean examStageChosen = false;
        for (ChoosingLabelBean.ChoosingLabelItem labelItem : examStageItems) {
            if (labelItem.isSeleted()) {
                examStageChosen = true;
                break;
            }
        }
        // An empty list gives false on either side, so with no stages loaded step 2 can never be
        // chosen.
        return labelChosen && examStageChosen;
    }

    /**
     * Records the tapped item's value for the current step, makes it the only selected item in
     * currentItems and updates the step's chosen flag and the Next button. text is a stage name
     * when called from the period dialog and empty for list taps.
     */
    private void onLabelSelected(int position, String text) {
        switch (currentStep) {
            case 0:
                // Read before the rename below, so a dialog pick stores the row's previous name,
                // e.g. "大学生" or an earlier "大学生-Y"; goToNextStep keeps only the part before the
                // first dash when uploading.
                selectedProfession = currentItems.get(position).getName();
                if (text != null) {
                    selectedMajor = text;
                }
                break;
            case 1:
                selectedPeriodId = currentItems.get(position).getPeriodId();
                break;
            case 2:
                selectedExamYear = currentItems.get(position).getName();
                break;
            default:
                break;
        }
        for (int i = 0; i < currentItems.size(); i++) {
            ChoosingLabelBean.ChoosingLabelItem labelItem = currentItems.get(i);
            labelItem.setSeleted(i == position);
            // Renames only the selected row, and only when a stage name was passed: stage "X"
            // turns that row into "大学生-X".
            if (!TextUtils.isEmpty(text) && i == position) {
                currentItems.get(i).setName("大学生-" + text);
            }
        }
        // Step 2 also depends on the exam stage grid, so its chosen flag is recomputed; on steps 0
        // and 1 one tapped item is enough.
        if (currentStep == 2) {
            labelBeans.get(currentStep).setChoosed(isLabelSelected(currentItems));
            setNextButtonEnabled(isLabelSelected(currentItems));
        } else {
            labelBeans.get(currentStep).setChoosed(true);
            setNextButtonEnabled(true);
        }
        labelAdapter.setItems(currentItems);
    }

    /**
     * Disabling only stops clicks and dims the background; the click listener stays attached, so
     * re-enabling needs nothing else.
     */
    private void setNextButtonEnabled(boolean enabled) {
        nextStepButton.setClickable(enabled);
        if (enabled) {
            nextStepButton.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_corner_22_ff9324_ff8123_solid));
        } else {
            nextStepButton.setBackground(ContextCompat.getDrawable(this,  R.drawable.bg_corner_22_ff9324_ff8123_opacity30_solid));
        }
    }

    /**
     * Builds the three step beans, all unchosen, in the fixed order profession, period, exam that
     * every labelBeans index relies on.
     */
    private void initData() {
        labelBeans = new ArrayList<>();
        ChoosingLabelBean professionLabelBean = new ChoosingLabelBean();
        professionLabelBean.setChoosed(false);
        // 标签时间
        ChoosingLabelBean choosingPeriodBean = new ChoosingLabelBean();
        choosingPeriodBean.setChoosed(false);
        //年份、阶段标签bean
        ChoosingLabelBean examStageBean = new ChoosingLabelBean();
        examStageBean.setChoosed(false);
        labelBeans.add(professionLabelBean);
        labelBeans.add(choosingPeriodBean);
        labelBeans.add(examStageBean);
        currentItems = labelBeans.get(currentStep).getChoosingLabelItemList();
        stageItems = new ArrayList<>();
        examStageItems = new ArrayList<>();
        // The exam bean's period list and examStageItems start as the same empty list;
        // handleLabelInfo later replaces both.
        examStageBean.setChoosingPeriodItemList(examStageItems);
    }

    /**
     * After a one-second delay the logo slides up and left by two dimension offsets while
     * shrinking to half size, and the choosing container fades to full opacity, both over 500 ms.
     * The logo description is hidden at once, while the title, Next button and list appear only
     * when the logo animation ends.
     */
    private void playIntroAnimation() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int logoMoveLeft = getResources().getDimensionPixelSize(R.dimen.x118);
                int logoMoveTop = getResources().getDimensionPixelSize(R.dimen.y153);
                logoImage.animate()
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                showContentViews();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        })
                        .translationXBy(-logoMoveLeft)
                        .translationYBy(-logoMoveTop)
                        .scaleX(0.5f)
                        .scaleY(0.5f)
                        .setDuration(500)
                        .withLayer();
                choosingContainer.animate()
                        .alpha(1)
                        .setDuration(500)
                        .withLayer();
                logoDescription.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(logoDescription, View.GONE);
            }
        }, 1000);
    }

    private void showContentViews() {
        titleContainer.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(titleContainer, View.VISIBLE);
        nextStepButton.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(nextStepButton, View.VISIBLE);
        choosingRecyclerView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(choosingRecyclerView, View.VISIBLE);
    }


    /**
     * Shows or hides the stage grid and its divider together, reporting each change to VdsAgent as
     * elsewhere in this activity.
     */
    private void setPeriodVisible(boolean visible) {
        choosingPeriodRecyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        VdsAgent.onSetViewVisibility(choosingPeriodRecyclerView, visible ? View.VISIBLE : View.GONE);
        dashLine.setVisibility(visible ? View.VISIBLE : View.GONE);
        VdsAgent.onSetViewVisibility(dashLine, visible ? View.VISIBLE : View.GONE);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.mNextStep:
                goToNextStep();
                break;

            case R.id.mLastStep: {
                goToLastStep();
            }
            break;

            case R.id.mCloseBtn: {
                navigateToMain();
            }

            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Moves back one step; the label shows the step 1-based, so index 1 displays "2". The back
     * button is hidden again on reaching step 0.
     */
    private void goToLastStep() {
        currentStep--;
        currentPosition.setText(String.valueOf(currentStep + 1));
        if (currentStep == 0) {
            lastStepButton.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(lastStepButton, View.GONE);
            choosingTitle.setText("你的职业：");
        } else if (currentStep == 1) {
            choosingTitle.setText("你的备考目标：");
        }
        // Steps 0 and 1 use a single-column list, undoing the three-column grid and the stage grid
        // that step 2 switched on.
        choosingRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        nextStepButton.setText("下一步");
        setPeriodVisible(false);
        // Earlier selections persist because currentItems aliases the bean's own list, and the
        // button follows the bean's saved chosen flag.
        currentItems = labelBeans.get(currentStep).getChoosingLabelItemList();
        labelAdapter.setItems(currentItems);
        setNextButtonEnabled(labelBeans.get(currentStep).isChoosed());
    }

    private void goToNextStep() {
        // On the last step Next submits: with a network the selections are uploaded and
        // onUploadResult later opens MainActivity; without one the user goes straight to
        // MainActivity and nothing is uploaded.
        if (currentStep == 2) {
            if (NetworkUtils.isNetworkAvailable()) {
                showLoading();
                // Drops the stage suffix added for the college row: "大学生-X" uploads as "大学生", with
                // the stage sent separately as selectedMajor.
                if (selectedProfession.contains("-")) {
                    selectedProfession = selectedProfession.split("-")[0];
                }
                // The preference is stored as false here already, before the upload result
                // arrives.
                AdsPrefs.setShowChoosingInterestLabel(false);
                userViewModel.uploadInterestLabelData(selectedExamStage, selectedExamYear, selectedPeriodId, selectedProfession, selectedMajor);
            } else {
                navigateToMain();
            }
            return;
        }
        currentStep++;
        currentPosition.setText(String.valueOf(currentStep + 1));
        lastStepButton.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(lastStepButton, View.VISIBLE);
        // Step 2 shows years three per row with the stage grid below them and its own button
        // label.
        if (currentStep == 2) {
            choosingRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            nextStepButton.setText("定制专属笔试课程");
            choosingTitle.setText("你的预计考试时间：");
            setPeriodVisible(true);
        } else if (currentStep == 1) {
            choosingTitle.setText("你的备考目标：");
            nextStepButton.setText("下一步");
        } else {
            nextStepButton.setText("下一步");
        }
        currentItems = labelBeans.get(currentStep).getChoosingLabelItemList();
        labelAdapter.setItems(currentItems);
        // A step completed earlier keeps its chosen flag, so the button is enabled again without
        // selecting anew.
        setNextButtonEnabled(labelBeans.get(currentStep).isChoosed());
    }

    private void initViews() {
        logoImage = findViewById(R.id.mNtceLogo);
        choosingContainer = findViewById(R.id.mChoosingLabelContainer);
        logoDescription = findViewById(R.id.mLogoDescription);
        currentPosition = findViewById(R.id.mCurrentPosition);
        titleContainer = findViewById(R.id.mChoosingTitle);
        dashLine = findViewById(R.id.dash_line);
        choosingRecyclerView = findViewById(R.id.mChoosingRecyclerView);
        choosingPeriodRecyclerView = findViewById(R.id.mChoosingPeriodRecyclerView);
        nextStepButton = findViewById(R.id.mNextStep);
        lastStepButton = findViewById(R.id.mLastStep);
        closeButton = findViewById(R.id.mCloseBtn);
        choosingTitle = findViewById(R.id.mChoosingLabelTitle);
        nextStepButton.setOnClickListener(this);
        lastStepButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Next starts disabled until a step bean is chosen.
        setNextButtonEnabled(false);
        // stageItems is still the empty list from initData here; handleLabelInfo later passes the
        // loaded list through setItems.
        periodDialog = new ChoosingPeriodDialog(this, new ChoosingPeriodAdapter.OnPeriodItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A stage pick selects profession row 0 with the stage as its suffix, then marks
                // the picked stage as the only selected one before closing the sheet.
                onLabelSelected(0, stageItems.get(position).getName());
                for (int i = 0; i < stageItems.size(); i++) {
                    stageItems.get(i).setSeleted(i == position);
                }
                periodDialog.dismissDialog();
            }
        }, stageItems);
        periodDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Runs on every dismissal, including the one after a stage pick, and clears the
                // flag that turns row 0's arrow.
                currentItems.get(0).setShowChoosingPeriodDialog(false);
                labelAdapter.setItems(currentItems);
            }
        });
        // Shows the step 1-based, "1" at start.
        currentPosition.setText(String.valueOf(currentStep + 1));
    }

    /**
     * This override and the lifecycle overrides below only wrap the superclass calls with NBS
     * instrumentation calls and add no behaviour of their own.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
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
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
       	NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
