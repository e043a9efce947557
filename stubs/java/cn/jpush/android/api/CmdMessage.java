/* Stand-in for JPush's CmdMessage: not served by any registry; the stand-in runs no SDK commands, so none is ever made. */
package cn.jpush.android.api;

public class CmdMessage {

    private CmdMessage() {
    }
}
