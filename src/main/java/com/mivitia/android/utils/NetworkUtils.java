/*
 * Static helpers for login state, input validation, connectivity, unit conversion, clipboard,
 * keyboard and phone masking. Most of them read system services through the APP singleton. Both
 * connectivity checks lock on the class, and they query ConnectivityManager only after
 * AppUtils.hasPermission confirms the INTERNET permission.
 */
package com.mivitia.android.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.mivitia.android.APP;

import java.util.regex.Pattern;

public class NetworkUtils {

    public static boolean isProductBuild() {
        return "product".equals("product");
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(AdsPrefs.getSid());
    }

    public static boolean isValidPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        // Only length is checked, 6 to 16 inclusive, so "abc12" (5) fails and "abcdef" passes,
        // with no rule on kinds of character.
        if (password.length() < 6 || password.length() > 16) {
            return false;
        }
        return true;
    }

    public static boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        // The ^ and $ anchors make find() require a full match. Each domain label allows at most
        // one hyphenated part, and the last label needs two or more letters. So "a.b@x-y.com"
        // passes while "a@b-c-d.com" fails.
        Pattern pattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
        return pattern.matcher(email).find();
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String phone) {
        return !TextUtils.isEmpty(phone) && Pattern.matches("^1\\d{10}$", phone);
    }

    public static boolean isValidNickname(String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            return false;
        }
        if (nickname.length() > 16 || nickname.length() < 2) {
            return false;
        }
        String regex = "^[0-9a-zA-Z\\u4e00-\\u9fa5_-]*$";
        if (!Pattern.matches(regex, nickname)) {
            return false;
        }

        return true;
    }

    public static boolean isNetworkAvailable() {
        synchronized (NetworkUtils.class) {
            if (AppUtils.hasPermission(Manifest.permission.INTERNET)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) APP.getInstance()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetInfo != null) {
                    // Only isAvailable is tested, not isConnected, so a network reported available
                    // but not yet connected still returns true. isWifiConnected also requires a
                    // connection and TYPE_WIFI.
                    if (activeNetInfo.isAvailable()) {
                        return true;
                    } else {
                        return false;
                    }
                }
                else {
                    return false;
                }
            } else {
                Logger.error("手机", "网络权限未授权");
            }

            return false;
        }
    }

    public static boolean isWifiConnected() {
        synchronized (NetworkUtils.class) {
            if(AppUtils.hasPermission(Manifest.permission.INTERNET)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) APP.getInstance()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.isConnected() &&
                        activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }
                else {
                    return false;
                }
            }
            else {
                return false;
            }
        }
    }

    public static int dipToPx(float dipValue) {
        final float scale = APP.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest value: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dipValue * scale + 0.5f);
    }

    public static void copyToClipboard(String text) {
        ClipboardManager cmb = (ClipboardManager) APP.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text.trim());
    }

    public static void hideKeyboard(Context context) {
        if (context == null) {
            return;
        }

        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager == null) {
                return;
            }
            // context must be an Activity with a focused view. Otherwise the cast or
            // getCurrentFocus() fails, the exception is swallowed and the keyboard stays up.
            inputMethodManager.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    public static String maskPhoneNumber(String phone) {
        try {
            // Indexes 3 to 6 become "****", so "13812345678" becomes "138****5678", and a
            // 3-to-6-character string is masked to its end. Shorter or null input throws, and the
            // catch returns the input unchanged.
            return new StringBuffer(phone).replace(3, 7, "****").toString();
        } catch (Exception e) {
            e.printStackTrace();
            return phone;
        }
    }
}
