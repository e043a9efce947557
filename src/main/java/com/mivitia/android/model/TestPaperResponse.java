/*
 * One page of practice papers: each paper's name, page URL and whether it is for members only,
 * and whether a further page exists.
 */
package com.mivitia.android.model;

import java.util.List;

public class TestPaperResponse extends BaseResponseMode {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private List<TestPaper> testPaperVos;
        private boolean hasNext;

        public List<TestPaper> getTestPaperVos() {
            return testPaperVos;
        }

        public boolean isHasNext() {
            return hasNext;
        }
    }

    public static class TestPaper {
        private String name;
        private String url;
        private boolean member;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public boolean isMember() {
            return member;
        }
    }
}
