package com.dortavia.teacherhelper.model;

import java.util.ArrayList;
import java.util.Map;

/**
 * A loan application draft. Drafts are stored as Gson JSON (pref "loanApplyInfo"); on submit the
 * section objects are sent as the loanApply fields mainDebitInfo, guaBorList, contactList,
 * loanInfo, carInfo and loanRatioInfo.
 *
 * <p>Each section has a completion flag ({@code isXxx()}) next to its data. The flags are kept
 * in the "...Done" fields, since {@code setBankInfo} and {@code setContactList} are overloaded for
 * the flag and the data.
 */
public class ApplyInfo {

    /** Identifies the draft; drafts are merged and deleted by it. */
    private String appNo;
    /** Work number of the coach who made the draft. */
    private String workNum;

    // Section completion flags.
    private boolean mainInfoDone;
    private boolean contactListDone;
    private boolean bankInfoDone;
    private boolean loanInfoDone;
    private boolean carInfoDone;

    /** Whether guarantors (borrowerType "G") are sent. */
    private boolean guarantee;
    /** Whether co-borrowers (borrowerType "B") are sent. */
    private boolean group;

    private MainDebitInfo mainDebitInfo;
    private LoanInfo loanInfo;
    private CarInfo carInfo;
    private BankInfo bankInfo;
    private ArrayList<ContactInfo> contactList;
    private ArrayList<GuaBorrowerInfo> guaBorList;
    /** Sent as it is under "loanRatioInfo". */
    private Map<String, String> loanRatioInfo;

    public ApplyInfo() {
    }

    public String getAppNo() {
        return appNo;
    }

    public void setAppNo(String appNo) {
        this.appNo = appNo;
    }

    public String getWorkNum() {
        return workNum;
    }

    public void setWorkNum(String workNum) {
        this.workNum = workNum;
    }

    /** Whether the main borrower's part is complete. */
    public boolean isMainInfo() {
        return mainInfoDone;
    }

    public void setMainInfo(boolean mainInfoDone) {
        this.mainInfoDone = mainInfoDone;
    }

    /** Whether the contacts part is complete. */
    public boolean isContactList() {
        return contactListDone;
    }

    public void setContactList(boolean contactListDone) {
        this.contactListDone = contactListDone;
    }

    /** Whether the bank card part is complete. */
    public boolean isBankInfo() {
        return bankInfoDone;
    }

    public void setBankInfo(boolean bankInfoDone) {
        this.bankInfoDone = bankInfoDone;
    }

    /** Whether the loan section is complete. */
    public boolean isLoanInfo() {
        return loanInfoDone;
    }

    public void setLoanInfo(boolean loanInfoDone) {
        this.loanInfoDone = loanInfoDone;
    }

    /** Whether the car section is complete. */
    public boolean isCarInfo() {
        return carInfoDone;
    }

    public void setCarInfo(boolean carInfoDone) {
        this.carInfoDone = carInfoDone;
    }

    public boolean isGuarantee() {
        return guarantee;
    }

    public boolean isGroup() {
        return group;
    }

    public MainDebitInfo getMainDebitInfo() {
        return mainDebitInfo;
    }

    public void setMainDebitInfo(MainDebitInfo mainDebitInfo) {
        this.mainDebitInfo = mainDebitInfo;
    }

    public LoanInfo getLoanInfo() {
        return loanInfo;
    }

    public void setLoanInfo(LoanInfo loanInfo) {
        this.loanInfo = loanInfo;
    }

    public CarInfo getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(CarInfo carInfo) {
        this.carInfo = carInfo;
    }

    public BankInfo getBankInfo() {
        return bankInfo;
    }

    public void setBankInfo(BankInfo bankInfo) {
        this.bankInfo = bankInfo;
    }

    public ArrayList<ContactInfo> getContactList() {
        return contactList;
    }

    public void setContactList(ArrayList<ContactInfo> contactList) {
        this.contactList = contactList;
    }

    public ArrayList<GuaBorrowerInfo> getGuaBorList() {
        return guaBorList;
    }

    public Map<String, String> getLoanRatioInfo() {
        return loanRatioInfo;
    }

    /**
     * The main borrower, sent as "mainDebitInfo". The bank fields are copied from BankInfo on
     * submit.
     */
    public static class MainDebitInfo {

        /** Barcode of the image batch of this submission. */
        private String barcode;
        private String bankCode;
        private String bankName;
        private String bankBranch;
        private String accountName;
        private String accountNo;
        private String accountType;
        private String openProvince;
        private String openCity;
        private ArrayList<ImageItem> idCardImages = new ArrayList<>();
        private ArrayList<ImageItem> houseImages = new ArrayList<>();
        private ArrayList<ImageItem> incomeImages = new ArrayList<>();
        private ArrayList<ImageItem> bankCardImages = new ArrayList<>();
        private ArrayList<ImageItem> otherImages = new ArrayList<>();

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public void setBankCode(String bankCode) {
            this.bankCode = bankCode;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public void setBankBranch(String bankBranch) {
            this.bankBranch = bankBranch;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public void setAccountNo(String accountNo) {
            this.accountNo = accountNo;
        }

        public void setAccountType(String accountType) {
            this.accountType = accountType;
        }

        public void setOpenProvince(String openProvince) {
            this.openProvince = openProvince;
        }

        public void setOpenCity(String openCity) {
            this.openCity = openCity;
        }

        public ArrayList<ImageItem> getIdCardImages() {
            return idCardImages;
        }

        public void setIdCardImages(ArrayList<ImageItem> idCardImages) {
            this.idCardImages = idCardImages;
        }

        public ArrayList<ImageItem> getHouseImages() {
            return houseImages;
        }

        public void setHouseImages(ArrayList<ImageItem> houseImages) {
            this.houseImages = houseImages;
        }

        public ArrayList<ImageItem> getIncomeImages() {
            return incomeImages;
        }

        public void setIncomeImages(ArrayList<ImageItem> incomeImages) {
            this.incomeImages = incomeImages;
        }

        public ArrayList<ImageItem> getBankCardImages() {
            return bankCardImages;
        }

        public void setBankCardImages(ArrayList<ImageItem> bankCardImages) {
            this.bankCardImages = bankCardImages;
        }

        public ArrayList<ImageItem> getOtherImages() {
            return otherImages;
        }

        public void setOtherImages(ArrayList<ImageItem> otherImages) {
            this.otherImages = otherImages;
        }
    }

    /**
     * The loan section, sent as "loanInfo".
     */
    public static class LoanInfo {

        private String workNumber;
        private String appNo;
        private ArrayList<ImageItem> contractImages = new ArrayList<>();
        private ArrayList<ImageItem> payrollImages = new ArrayList<>();
        private ArrayList<ImageItem> repaymentImages = new ArrayList<>();

        public void setWorkNumber(String workNumber) {
            this.workNumber = workNumber;
        }

        public void setAppNo(String appNo) {
            this.appNo = appNo;
        }

        public ArrayList<ImageItem> getContractImages() {
            return contractImages;
        }

        public void setContractImages(ArrayList<ImageItem> contractImages) {
            this.contractImages = contractImages;
        }

        public ArrayList<ImageItem> getPayrollImages() {
            return payrollImages;
        }

        public void setPayrollImages(ArrayList<ImageItem> payrollImages) {
            this.payrollImages = payrollImages;
        }

        public ArrayList<ImageItem> getRepaymentImages() {
            return repaymentImages;
        }

        public void setRepaymentImages(ArrayList<ImageItem> repaymentImages) {
            this.repaymentImages = repaymentImages;
        }
    }

    /**
     * The car section, sent as "carInfo".
     */
    public static class CarInfo {

        /** The car model, as registered with addCarMode. */
        private String brandNam;
        private String manufNam;
        private String classNam;
        private String modeNam;
        private ArrayList<ImageItem> carImages = new ArrayList<>();
        private ArrayList<ImageItem> licenseImages = new ArrayList<>();
        private ArrayList<ImageItem> insuranceImages = new ArrayList<>();

        public String getBrandNam() {
            return brandNam;
        }

        public void setBrandNam(String brandNam) {
            this.brandNam = brandNam;
        }

        public void setManufNam(String manufNam) {
            this.manufNam = manufNam;
        }

        public String getClassNam() {
            return classNam;
        }

        public void setClassNam(String classNam) {
            this.classNam = classNam;
        }

        public String getModeNam() {
            return modeNam;
        }

        public void setModeNam(String modeNam) {
            this.modeNam = modeNam;
        }

        public ArrayList<ImageItem> getCarImages() {
            return carImages;
        }

        public void setCarImages(ArrayList<ImageItem> carImages) {
            this.carImages = carImages;
        }

        public ArrayList<ImageItem> getLicenseImages() {
            return licenseImages;
        }

        public void setLicenseImages(ArrayList<ImageItem> licenseImages) {
            this.licenseImages = licenseImages;
        }

        public ArrayList<ImageItem> getInsuranceImages() {
            return insuranceImages;
        }

        public void setInsuranceImages(ArrayList<ImageItem> insuranceImages) {
            this.insuranceImages = insuranceImages;
        }
    }

    /**
     * The borrower's bank card as entered on the bank screen. A non-static inner class, created
     * with {@code applyInfo.new BankInfo()}.
     */
    public class BankInfo {

        private String userName;
        private String bankId;
        private String bankPhone;
        private String bankCode;
        private String bankName;
        private String bankTypeCode;
        /** No screen asks for these two; they are sent as they are. */
        private String bankBranch;
        private String accountType;
        private String provinceCode;
        private String provinceName;
        private String cityCode;
        private String cityName;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getBankId() {
            return bankId;
        }

        public void setBankId(String bankId) {
            this.bankId = bankId;
        }

        public String getBankPhone() {
            return bankPhone;
        }

        public void setBankPhone(String bankPhone) {
            this.bankPhone = bankPhone;
        }

        public String getBankCode() {
            return bankCode;
        }

        public void setBankCode(String bankCode) {
            this.bankCode = bankCode;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getBankTypeCode() {
            return bankTypeCode;
        }

        public void setBankTypeCode(String bankTypeCode) {
            this.bankTypeCode = bankTypeCode;
        }

        public String getBankBranch() {
            return bankBranch;
        }

        /** The account holder: the name entered on the bank screen. */
        public String getAccountName() {
            return userName;
        }

        /** The account: the card number entered on the bank screen. */
        public String getAccountNo() {
            return bankCode;
        }

        public String getAccountType() {
            return accountType;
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

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        /** Where the account was opened: the province picked on the bank screen. */
        public String getOpenProvince() {
            return provinceCode;
        }

        /** Where the account was opened: the city picked on the bank screen. */
        public String getOpenCity() {
            return cityCode;
        }
    }

    /**
     * A guarantor or co-borrower, an item of "guaBorList".
     */
    public static class GuaBorrowerInfo {

        /** "G" guarantor, "B" co-borrower. */
        private String borrowerType;
        private String workNumber;
        /** "N" when submitted. */
        private String dataFlag;

        public String getBorrowerType() {
            return borrowerType;
        }

        public void setWorkNumber(String workNumber) {
            this.workNumber = workNumber;
        }

        public void setDataFlag(String dataFlag) {
            this.dataFlag = dataFlag;
        }
    }

    /**
     * One contact person, an item of "contactList".
     */
    public static class ContactInfo {

        private String name;
        private String relation;
        private String phone;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRelation() {
            return relation;
        }

        public void setRelation(String relation) {
            this.relation = relation;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
