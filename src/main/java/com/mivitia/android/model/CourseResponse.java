/*
 * The study periods with their subjects (courses), one of them selected. The app adds the course
 * banner ads to it (adsMap) before handing it on.
 */
package com.mivitia.android.model;

import java.util.List;
import java.util.Map;

public class CourseResponse extends BaseResponseMode {

    /**
     * One ObjBean per study period, each carrying its own subject list.
     */
    private List<ObjBean> obj;
    /**
     * getAdsMap returns what setAdsMap last stored, or null if it was never set and the parsed
     * response carried no adsMap.
     */
    private Map<String, AdsResponseMode.ObjBean> adsMap;

    public List<ObjBean> getObj() {
        return obj;
    }

    public Map<String, AdsResponseMode.ObjBean> getAdsMap() {
        return adsMap;
    }

    public void setAdsMap(Map<String, AdsResponseMode.ObjBean> adsMap) {
        this.adsMap = adsMap;
    }

    /**
     * One study period: its display name, numeric periodId, selected flag and subjects.
     */
    public static class ObjBean {
        private String name;
        private int periodId;
        /**
         * Writable through setSelected, so the app can move the selection to another period
         * locally without a new response.
         */
        private boolean selected;
        private List<SubjectVoListBean> subjectVoList;

        public String getName() {
            return name;
        }

        public int getPeriodId() {
            return periodId;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public List<SubjectVoListBean> getSubjectVoList() {
            return subjectVoList;
        }

        public static class SubjectVoListBean {
            /**
             * itemType has a setter, so code can assign it after parsing instead of relying on the
             * server's value.
             */
            private int itemType;
            /**
             * subjectId is a long because it is the id getCourseHome puts into
             * /course/home/{subjectId}; productId is a separate int.
             */
            private long subjectId;
            private int productId;
            private String name;
            private String intro;
            private String picture;
            private int currentCourseNum;
            private int courseTotalNum;
            private int chapterNum;
            private int countDown;

            public int getItemType() {
                return itemType;
            }

            public void setItemType(int itemType) {
                this.itemType = itemType;
            }

            public long getSubjectId() {
                return subjectId;
            }

            public int getProductId() {
                return productId;
            }

            public String getName() {
                return name;
            }

            public String getIntro() {
                return intro;
            }

            public String getPicture() {
                return picture;
            }

            public int getCurrentCourseNum() {
                return currentCourseNum;
            }

            public int getCourseTotalNum() {
                return courseTotalNum;
            }

            public int getChapterNum() {
                return chapterNum;
            }

            public int getCountDown() {
                return countDown;
            }

            /**
             * countDown can be overwritten after parsing, replacing the value the server sent.
             */
            public void setCountDown(int countDown) {
                this.countDown = countDown;
            }
        }
    }
}
