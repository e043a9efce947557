/*
 * Answer to the update check: obj.appVersion tells whether a newer version exists (status 2),
 * its name and notes, whether it is forced, and where its APK is downloaded from.
 */
package com.mivitia.android.model;

public class CheckUpdateResponse extends BaseResponseMode {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private AppVersionBean appVersion;

        public AppVersionBean getAppVersion() {
            return appVersion;
        }

        public static class AppVersionBean {
            private int status;
            private String lastVersion;
            private String description;
            private boolean forceUpdate;
            private String downloadUrl;

            public int getStatus() {
                return status;
            }

            public String getLastVersion() {
                return lastVersion;
            }

            public String getDescription() {
                return description;
            }

            public boolean isForceUpdate() {
                return forceUpdate;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }
        }
    }
}
