/*
 * The third-party accounts bound to the user: one entry per domain (e.g. "WeiXin") with the
 * account's name there.
 */
package com.mivitia.android.model;

import java.util.List;

public class BindInfo extends BaseResponseMode {

    private List<ObjEntity> obj;

    public List<ObjEntity> getObj() {
        return obj;
    }

    public static class ObjEntity {
        private String domain;
        private String domainUname;

        public String getDomain() {
            return domain;
        }

        public String getDomainUname() {
            return domainUname;
        }
    }
}
