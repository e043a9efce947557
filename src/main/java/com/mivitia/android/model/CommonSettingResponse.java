/*
 * Response model for common settings. On top of BaseResponseMode it carries an obj payload that
 * nests an examDate part holding a left-day count and a wxSetting part holding wechatName and url.
 * Every field is plain storage with a getter and setter and no checks.
 */
package com.mivitia.android.model;

public class CommonSettingResponse extends BaseResponseMode {

    /**
     * Null until set, so callers must check it before reading the nested parts.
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
         * Either nested part may be null if never set, independently of the other.
         */
        private ExamDateBean examDate;

        private WxSettingBean wxSetting;

        public ExamDateBean getExamDate() {
            return examDate;
        }

        public void setExamDate(ExamDateBean examDate) {
            this.examDate = examDate;
        }

        public WxSettingBean getWxSetting() {
            return wxSetting;
        }

        public void setWxSetting(WxSettingBean wxSetting) {
            this.wxSetting = wxSetting;
        }

        public static class ExamDateBean {
            /**
             * A primitive int, so it reads 0 when never set, which cannot be told apart from a
             * real zero.
             */
            private int leftDay;

            public int getLeftDay() {
                return leftDay;
            }

            public void setLeftDay(int leftDay) {
                this.leftDay = leftDay;
            }
        }

        public static class WxSettingBean {
            private String wechatName;
            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getWechatName() {
                return wechatName;
            }

            public void setWechatName(String wechatName) {
                this.wechatName = wechatName;
            }
        }
    }
}
