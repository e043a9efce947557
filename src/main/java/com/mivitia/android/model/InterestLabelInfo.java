/*
 * Response model for interest labels: a BaseResponseMode whose obj payload groups four lists, for
 * exam stage, exam year, period and profession. All four lists use
 * ChoosingLabelBean.ChoosingLabelItem as their item type. Their entries therefore carry the same
 * name, selection flag, period id and nested stage list as the options page items.
 */
package com.mivitia.android.model;

import java.util.List;

/**
 * 兴趣标签的javaBean
 */

public class InterestLabelInfo extends BaseResponseMode {

    /**
     * Null until set, so callers must check it before reading any list.
     */
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean {
        /**
         * All four lists are null until set. No empty defaults are created, unlike the lists in
         * ChoosingLabelBean.
         */
        private List<ChoosingLabelBean.ChoosingLabelItem> examStage;
        private List<ChoosingLabelBean.ChoosingLabelItem> examYear;
        private List<ChoosingLabelBean.ChoosingLabelItem> period;
        private List<ChoosingLabelBean.ChoosingLabelItem> profession;

        public List<ChoosingLabelBean.ChoosingLabelItem> getExamStage() {
            return examStage;
        }

        public void setExamStage(List<ChoosingLabelBean.ChoosingLabelItem> examStage) {
            this.examStage = examStage;
        }

        public List<ChoosingLabelBean.ChoosingLabelItem> getExamYear() {
            return examYear;
        }

        public void setExamYear(List<ChoosingLabelBean.ChoosingLabelItem> examYear) {
            this.examYear = examYear;
        }

        public List<ChoosingLabelBean.ChoosingLabelItem> getPeriod() {
            return period;
        }

        public void setPeriod(List<ChoosingLabelBean.ChoosingLabelItem> period) {
            this.period = period;
        }

        public List<ChoosingLabelBean.ChoosingLabelItem> getProfession() {
            return profession;
        }

        public void setProfession(List<ChoosingLabelBean.ChoosingLabelItem> profession) {
            this.profession = profession;
        }

    }

}
