package com.dortavia.teacherhelper.model;

import java.util.ArrayList;

/**
 * The "data" object of the getBankCardInfo reply: the regions a bank card can be opened in.
 */
public class BankRegionData {

    /** Flat rows, one per city; the province fields repeat for every city of a province. */
    private ArrayList<RegionEntry> province;

    public ArrayList<RegionEntry> getProvince() {
        return province;
    }

    /**
     * One city together with its province.
     */
    public static class RegionEntry {

        private String provinceCode;
        private String provinceName;
        private String cityCode;
        private String cityName;

        public String getProvinceCode() {
            return provinceCode;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getCityName() {
            return cityName;
        }
    }
}
