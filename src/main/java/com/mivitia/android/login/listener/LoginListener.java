/*
 * Callbacks for the start and end of login and the logged-in user.
 */
package com.mivitia.android.login.listener;

import com.mivitia.android.model.User;

public interface LoginListener {

    public void onLoginStart();

    public void onLoginEnd();

    public void onUserLogin(User user);
}
