/*
 * Holds a server response whose payload, ObjBean, describes two groups of sites. Each group has a
 * default value, an offline value and a list of Site entries. Callers reach the payload through
 * getObj() and then read it through the bean getters. SiteList adds only this payload to what
 * BaseResponseMode already carries.
 */
package com.mivitia.android.player.model;

import com.mivitia.android.model.BaseResponseMode;

import java.util.ArrayList;
import java.util.List;

public class SiteList extends BaseResponseMode{

    /**
     * obj starts as an empty ObjBean, so getObj() returns a usable bean until a caller passes null
     * to setObj.
     */
    private ObjBean obj=new ObjBean();

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean {

        private String cdnDefault;
        private String cdnOffline;
        private String fmsDefault;
        private String fmsOffline;
        /**
         * Both lists start empty rather than null, so iterating a fresh bean sees zero sites; the
         * setters can still replace either list with null.
         */
        private List<Site> cdnList=new ArrayList<>();
        private List<Site> fmsList=new ArrayList<>();

        public String getCdnDefault() {
            return cdnDefault;
        }

        public void setCdnDefault(String cdnDefault) {
            this.cdnDefault = cdnDefault;
        }

        public String getCdnOffline() {
            return cdnOffline;
        }

        public void setCdnOffline(String cdnOffline) {
            this.cdnOffline = cdnOffline;
        }

        public String getFmsDefault() {
            return fmsDefault;
        }

        public void setFmsDefault(String fmsDefault) {
            this.fmsDefault = fmsDefault;
        }

        public String getFmsOffline() {
            return fmsOffline;
        }

        public void setFmsOffline(String fmsOffline) {
            this.fmsOffline = fmsOffline;
        }

        public List<Site> getCdnList() {
            return cdnList;
        }

        public void setCdnList(List<Site> cdnList) {
            this.cdnList = cdnList;
        }

        public List<Site> getFmsList() {
            return fmsList;
        }

        public void setFmsList(List<Site> fmsList) {
            this.fmsList = fmsList;
        }

    }
}
