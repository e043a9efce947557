/*
 * Gathers one-call helpers that build and show the app's dialogs and the share popup. Most helpers
 * configure a builder, build it with the given context, show the dialog, and then report the shown
 * dialog to VdsAgent. No helper keeps a reference, so closing is left to each dialog's own
 * controls.
 */
package com.mivitia.android.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.mivitia.android.listener.ItemClickListener;
import com.mivitia.android.model.CourseResponse;
import com.mivitia.android.model.JSShareContentModel;

import java.util.List;

public class DialogUtils {

    public static void showChooseSubjectDialog(Context context,List<CourseResponse.ObjBean> subjects, ItemClickListener listener){

        ChooseSubjectDialog chooseSubjectDialog = new ChooseSubjectDialog.Builder()
                .setSubjects(subjects)
                .setListener(listener)
                .build(context);
        chooseSubjectDialog.show();
        VdsAgent.showDialog(chooseSubjectDialog);
    }

    /**
     * type is passed through to StudyProgressDialog unchanged; its meaning is defined by that
     * dialog.
     */
    public static void showStudyProgressDialog(Context context, int type,View.OnClickListener listener){

        StudyProgressDialog studyProgressDialog = new StudyProgressDialog.StudyProgressDialogBuilder()
                .setConfirmListener(listener)
                .setType(type)
                .build(context);
        studyProgressDialog.show();
        VdsAgent.showDialog(studyProgressDialog);
    }

    public static void showScoreExplanationDialog(Context context, View.OnClickListener listener){

        ScoreExplanationDialog scoreExplanationDialog = new ScoreExplanationDialog.ScoreExplanationDialogBuilder()
                .setConfirmListener(listener)
                .build(context);
        scoreExplanationDialog.show();
        VdsAgent.showDialog(scoreExplanationDialog);
    }

    /**
     * The dialog loads imageUrl with Glide.
     */
    public static void showWechatFollowDialog(Context context, String imageUrl,View.OnClickListener listener){

        WechatFollowDialog wechatFollowDialog = new WechatFollowDialog.Builder()
                .setImageUrl(imageUrl)
                .setListener(listener)
                .build(context);
        wechatFollowDialog.show();
        VdsAgent.showDialog(wechatFollowDialog);

    }

    /**
     * The listener fires only when the ad image is tapped; the close control and outside taps
     * dismiss without calling it.
     */
    public static void showHomeAdDialog(Context context,String imageUrl, HomeAdDialog.OnAdClickListener listener){
        HomeAdDialog homeAdDialog = new HomeAdDialog.Builder()
                .setImageUrl(imageUrl)
                .setListener(listener)
                .build(context);
        homeAdDialog.show();
        VdsAgent.showDialog(homeAdDialog);
    }

    /**
     * Unlike the other helpers, this one needs an Activity and a parent view, which SharePopup
     * receives as is, and no VdsAgent report is made here.
     */
    public static void showShareDialog(Activity activity,View parentView,JSShareContentModel jsShareContentModel){
        SharePopup sharePopup = new SharePopup(activity,parentView,jsShareContentModel);
        sharePopup.show();
    }

    /**
     * No VdsAgent call here, because NoOpenCourseDialog.show reports itself and drops any
     * exception from showing.
     */
    public static void showNoOpenCourseDialog(Context context){
        NoOpenCourseDialog noOpenCourseDialog = new NoOpenCourseDialog(context);
        noOpenCourseDialog.show();
    }
}
