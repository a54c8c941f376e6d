package com.sydelix.lcm.base.countrycode;

import java.util.List;

/**
 * The region list the server returns from /rest/area/list. The list counts only when open is 1.
 */
public class CountryCodeModel {

    private int open;
    private List<CountryCodeListBean> countryCodeList;

    public int getOpen() {
        return open;
    }

    public List<CountryCodeListBean> getCountryCodeList() {
        return countryCodeList;
    }

    public static class CountryCodeListBean {
        private String regionCode;
        private String localRegionName;
        private String regionName;
        /**
         * Set on the client only, to mark the chosen region in the picker.
         */
        private transient boolean current;

        public String getRegionCode() {
            return regionCode;
        }

        public String getLocalRegionName() {
            return localRegionName;
        }

        public String getRegionName() {
            return regionName;
        }

        public boolean isCurrent() {
            return current;
        }

        public void setCurrent(boolean current) {
            this.current = current;
        }
    }
}
