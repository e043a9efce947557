/*
 * The phone country list offered on the login screens.
 */
package com.mivitia.android.model;

import java.util.List;

public class CountryResponse extends BaseResponseMode {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private List<Country> phoneCountry;

        public List<Country> getPhoneCountry() {
            return phoneCountry;
        }
    }
}
