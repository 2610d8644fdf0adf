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

    public void setProvince(ArrayList<RegionEntry> province) {
        this.province = province;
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

        public void setProvinceCode(String provinceCode) {
            this.provinceCode = provinceCode;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }
    }
}
