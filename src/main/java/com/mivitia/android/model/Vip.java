/*
 * Payload of the VIP query: a membership flag, use days, a member page URL, two sets of counts
 * (courseNum, paperNum, subjectNum and their user-prefixed versions) and a list of periods.
 * queryVip copies memberUrl and useDays into preferences and posts the whole object.
 */
package com.mivitia.android.model;

import java.util.List;

public class Vip {

    private int courseNum;

    private boolean member;

    private int paperNum;

    private int subjectNum;

    private int userCourseNum;

    private int userPaperNum;

    private int userSubjectNum;

    /**
     * Copied into AdsPrefs by queryVip on every successful query.
     */
    private int useDays;

    /**
     * Stored by queryVip as the VIP privilege URL in preferences.
     */
    private String memberUrl;

    /**
     * Null when not set; the getter returns this list itself, not a copy, so changes through it
     * affect this object.
     */
    private List<PeriodVosBean> periodVos;

    public List<PeriodVosBean> getPeriodVos() {
        return periodVos;
    }

    public void setPeriodVos(List<PeriodVosBean> periodVos) {
        this.periodVos = periodVos;
    }

    public int getCourseNum() {
        return courseNum;
    }

    public void setCourseNum(int courseNum) {
        this.courseNum = courseNum;
    }

    public boolean isMember() {
        return member;
    }

    public void setMember(boolean member) {
        this.member = member;
    }

    public int getPaperNum() {
        return paperNum;
    }

    public void setPaperNum(int paperNum) {
        this.paperNum = paperNum;
    }

    public int getSubjectNum() {
        return subjectNum;
    }

    public void setSubjectNum(int subjectNum) {
        this.subjectNum = subjectNum;
    }

    public int getUserCourseNum() {
        return userCourseNum;
    }

    public void setUserCourseNum(int userCourseNum) {
        this.userCourseNum = userCourseNum;
    }

    public int getUserPaperNum() {
        return userPaperNum;
    }

    public void setUserPaperNum(int userPaperNum) {
        this.userPaperNum = userPaperNum;
    }

    public int getUserSubjectNum() {
        return userSubjectNum;
    }

    public void setUserSubjectNum(int userSubjectNum) {
        this.userSubjectNum = userSubjectNum;
    }

    public int getUseDays() {
        return useDays;
    }

    public void setUseDays(int useDays) {
        this.useDays = useDays;
    }

    public String getMemberUrl() {
        return memberUrl;
    }

    public void setMemberUrl(String memberUrl) {
        this.memberUrl = memberUrl;
    }

    /**
     * One period entry with an id and a name.
     */
    public static class PeriodVosBean {

        /**
         * Has a getter but no setter, so no code here assigns it; it stays 0 unless filled by
         * other means.
         */
        private int periodId;
        private String name;

        public int getPeriodId() {
            return periodId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }


}
