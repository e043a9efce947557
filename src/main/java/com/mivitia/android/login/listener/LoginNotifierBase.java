/*
 * Empty abstract supertype of LoginNotifier that declares no members.
 */
package com.mivitia.android.login.listener;

public abstract class LoginNotifierBase {
}
