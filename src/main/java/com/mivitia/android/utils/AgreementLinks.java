/*
 * Appends the caller's text and then three tappable agreement titles to a TextView. Each title
 * opens an in-app H5Activity page with its own address and title. Each title is built in its own
 * SpannableStringBuilder, with a ClickableSpan and a color span over its whole length. The pieces
 * are then joined with "和" and "及" in one builder. Taps only reach the spans because
 * LinkMovementMethod is installed at the end.
 */
package com.mivitia.android.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.mivitia.android.h5.H5Activity;

public class AgreementLinks {

    /**
     * Appends rather than replaces, so calling this twice on one TextView adds a second set of
     * links. All three click handlers capture context, so it must still be able to start an
     * activity whenever a link is tapped.
     */
    public static void setAgreementText(final Context context, String text, TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableStringBuilder userAgreement = new SpannableStringBuilder();
        SpannableStringBuilder privacyPolicy = new SpannableStringBuilder();
        SpannableStringBuilder kidsPrivacyPolicy = new SpannableStringBuilder();
        userAgreement.append("《用户协议》");
        userAgreement.setSpan(new ClickableSpan() {
            @Override
            @Instrumented
            public void onClick(@NonNull View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                H5Activity.start(context, "https://m.edu-portal.example//user/agreement", "用户协议");
                NBSActionInstrumentation.onClickEventExit();
            }

            // The empty body, here and in the other two spans, skips ClickableSpan's default
            // drawing, which underlines the text and paints it in the link color. The
            // ForegroundColorSpan that follows supplies the color instead.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
            }
        }, 0, userAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        userAgreement.setSpan(new ForegroundColorSpan(Color.parseColor("#84ACDF")), 0, userAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        privacyPolicy.append("《隐私保护政策》");
        privacyPolicy.setSpan(new ClickableSpan() {
            @Override
            @Instrumented
            public void onClick(@NonNull View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                H5Activity.start(context, "https://m.edu-portal.example//user/policy", "隐私保护政策");
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
            }
        }, 0, privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyPolicy.setSpan(new ForegroundColorSpan(Color.parseColor("#84ACDF")), 0, privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        kidsPrivacyPolicy.append("《儿童隐私保护政策》");
        kidsPrivacyPolicy.setSpan(new ClickableSpan() {
            @Override
            @Instrumented
            public void onClick(@NonNull View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                H5Activity.start(context, "https://m.edu-portal.example/user/kids-policy", "儿童隐私保护政策");
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
            }
        }, 0, kidsPrivacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        kidsPrivacyPolicy.setSpan(new ForegroundColorSpan(Color.parseColor("#84ACDF")), 0, kidsPrivacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append(text)
                .append(userAgreement)
                .append("和")
                .append(privacyPolicy)
                .append("及")
                .append(kidsPrivacyPolicy);
        // A zero highlight color is fully transparent, so no colored block shows behind a link
        // while it is pressed.
        textView.setHighlightColor(0);
        // Without LinkMovementMethod the TextView does not route touches to the ClickableSpans, so
        // none of the three onClick methods would run.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.append(builder);
    }

}
