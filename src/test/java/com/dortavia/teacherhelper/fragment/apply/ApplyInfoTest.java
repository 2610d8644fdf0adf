/*
 * Drives the loan application screens through AppTestBase, the way a user does. Each test logs in
 * once, optionally stores drafts under the "loanApplyInfo" preference, taps "进件" to reach the
 * overview, and opens section screens from the intents the app starts. Outcomes are read from the
 * overview's icon resource ids, the last toast, BaseApplication.currentApplyInfo, the stored
 * preference, and the server's state JSON. Helpers write real JPEG files into a temporary folder
 * and hand them to photo fragments. Other helpers turn NumberPicker wheels in picker dialogs and
 * replay the pause and resume a screen gets when the one above it closes.
 */
package com.dortavia.teacherhelper.fragment.apply;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dortavia.dortavia_lib.lib.base.CommonActivity;
import com.dortavia.dortavia_lib.lib.util.PrefUtil;
import com.dortavia.teacherhelper.AppTestBase;
import com.dortavia.teacherhelper.BaseApplication;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.fragment.apply.carinfo.CarInfoFragment;
import com.dortavia.teacherhelper.fragment.apply.customerinfo.CustomerInfoFragment;
import com.dortavia.teacherhelper.fragment.apply.loaninfo.LoanInfoFragment;
import com.dortavia.teacherhelper.fragment.basefragment.HP_TakePhotoFragment;
import com.dortavia.teacherhelper.fragment.main.MainFragment;
import com.dortavia.teacherhelper.fragment.progress.ProgressAllListFragment;
import com.dortavia.teacherhelper.model.ApplyInfo;
import com.dortavia.teacherhelper.view.validateedit.LabelEditRowLoan;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The loan application ("进件") from the main screen: the overview and its sections, saving the
 * draft on leaving, submitting, the bank card and contact pages, the car model dialog, the option
 * pickers and the sesame credit page; then the rules they rest on: completion flags, drafts merged by appNo, guarantor and co-borrower selection.
 */
public class ApplyInfoTest extends AppTestBase {
    /**
     * This is the drawable a section icon shows while its section is incomplete; icons are
     * compared by the resource id they were created from.
     */
    private static final int UNCOMPLETE = R.drawable.ico_apply_info_uncomplete;

    /**
     * This gives each test its own folder, removed afterwards; every photo file is written here.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The main screen, set by the first openOverview of a test; JUnit builds a new instance per
     * test, so each test starts with null.
     */
    private CommonActivity main;

    /**
     * Taps the main screen's "进件" (logging in first, once); drafts given are stored first, the way
     * the app stores them.
     */
    private CommonActivity openOverview(JsonObject... drafts) {
        // Logs in only the first time, so a test that opens the overview several times (the flags
        // loop, the two submits) reuses the same main screen.
        if (main == null) {
            main = loginToMain();
        }
        // With no drafts the stored list is left as it is; otherwise the given drafts overwrite it
        // as one JSON array, in the order given.
        if (drafts.length > 0) {
            JsonArray list = new JsonArray();
            for (JsonObject draft : drafts) {
                list.add(draft);
            }
            PrefUtil.putString(main, "loanApplyInfo", list.toString());
        }
        // The tap starts an intent; openNext launches the screen it names.
        clickText(main.getWindow().getDecorView(), "进件");
        return openNext();
    }

    /** Taps the view and returns the screen it opens. */
    private CommonActivity open(Activity screen, int viewId) {
        // click runs the main looper first, so the intent has been started when openNext reads it.
        click(screen, viewId);
        return openNext();
    }

    /** A picture file standing for the camera's. */
    private String jpeg() throws IOException {
        // Each call makes a new file, so every photo has its own path.
        File file = folder.newFile();
        try (OutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 bitmap is compressed as JPEG at quality 90, so the file is a decodable
            // picture.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** A photo taken for the grid with this tag, handed to the screen as the camera's result is. */
    private void photo(CommonActivity screen, String tag) throws IOException {
        HP_TakePhotoFragment photos = fragment(screen);
        // The fragment gets null as its first argument, plus the file path and the tag that names
        // which grid the photo belongs to.
        photos.onPhotoTaken(null, jpeg(), tag);
    }

    private static int icon(Activity overview, int id) {
        // getCreatedFromResId gives the R.drawable id the icon was loaded from, which the tests
        // compare with UNCOMPLETE or a section's own icon.
        return shadowOf(((ImageView) overview.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String row(Activity screen, int id) {
        return ((LabelEditRowLoan) screen.findViewById(id)).getStringText();
    }

    /**
     * Looking up inside a given parent lets the same row id be reached within one contact entry,
     * such as the second one.
     */
    private static void enter(ViewGroup parent, int rowId, String text) {
        ((LabelEditRowLoan) parent.findViewById(rowId)).getEditText().setText(text);
    }

    /** Back on a screen once the one above it closed: the system had paused it and resumes it. */
    private static void backTo(Activity screen) {
        // Pause and then resume run whatever the screen does on resume, as happens when the screen
        // above it finishes.
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(screen);
        system.callActivityOnResume(screen);
        idle();
    }

    private static NumberPicker wheel(AlertDialog picker, int index) {
        // The first NumberPicker's parent holds the wheels side by side, so index 0 is the first
        // wheel and 1 the second.
        ViewGroup wheels = (ViewGroup) find(picker.getWindow().getDecorView(), NumberPicker.class).getParent();
        return (NumberPicker) wheels.getChildAt(index);
    }

    /** Turns the wheel to the value the way a swipe does, telling its listener. */
    private static void spin(NumberPicker wheel, int value) {
        // Passing true notifies the wheel's value-change listener, which NumberPicker.setValue
        // does not. A wheel that refills another (province to city) must be spun this way, while a
        // last wheel can use setValue.
        ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
    }

    private static void choose(AlertDialog picker) {
        // The positive button applies the choice; idle lets the resulting updates run.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A draft whose three sections are complete, with 12 photos; guarantors are chosen. */
    private JsonObject completeDraft(String appNo) throws IOException {
        StringBuilder others = new StringBuilder();
        // For i from 1 to 6, this makes six other images with codes ending -11 to -16. With 2 ID
        // card, 1 bank card, 1 contract, 1 car and 1 licence image, the draft holds the 12 photos
        // the submit test counts.
        for (int i = 1; i <= 6; i++) {
            others.append(i > 1 ? "," : "").append(image("100105-100-1" + i));
        }
        // Single quotes are turned into double quotes before parsing, so no value here may contain
        // an apostrophe. Contact 0 is blank on purpose. guaBorList holds one G and one B entry for
        // the selection test.
        return JsonParser.parseString(("{'appNo':'" + appNo + "','mainInfoDone':true,'contactListDone':true,"
                + "'bankInfoDone':true,'loanInfoDone':true,'carInfoDone':true,'guarantee':true,"
                + "'mainDebitInfo':{'idCardImages':[" + image("100101-100-11") + "," + image("100101-100-12")
                + "],'bankCardImages':[" + image("100104-100-11") + "],'otherImages':[" + others + "]},"
                + "'bankInfo':{'userName':'张小明','bankCode':'6225880012345678','bankName':'招商银行',"
                + "'bankTypeCode':'308','provinceCode':'440000','provinceName':'广东省','cityCode':'440300',"
                + "'cityName':'深圳市'},"
                + "'contactList':[{'name':'','relation':'','phone':''},"
                + "{'name':'张大明','relation':'父亲','phone':'13912345678'}],"
                + "'loanInfo':{'contractImages':[" + image("100201-100-11") + "]},"
                + "'carInfo':{'brandNam':'大众','manufNam':'上汽大众','classNam':'朗逸','modeNam':'1.5L',"
                + "'carImages':[" + image("100301-100-11") + "],'licenseImages':[" + image("100302-100-11") + "]},"
                + "'guaBorList':[{'borrowerType':'G'},{'borrowerType':'B'}]}").replace('\'', '"'))
                .getAsJsonObject();
    }

    private String image(String code) throws IOException {
        // Each image entry points at a fresh JPEG file.
        return "{'imgUrl':'" + jpeg() + "','imgType':'photo','imgCode':'" + code + "'}";
    }

    /** Submits the overview's draft and returns the application the server stored. */
    private JsonObject submit(CommonActivity overview) {
        // The overview's submit button reuses the btn_login_submit id. The screen finishes only
        // after the server replied, so the test waits for that. The last entry of loanApplications
        // is the one just stored.
        click(overview, R.id.btn_login_submit);
        waitFor(overview::isFinishing);
        JsonArray applications = server.state().getAsJsonArray("loanApplications");
        return applications.get(applications.size() - 1).getAsJsonObject();
    }

    // ---- flows ----

    @Test
    public void overviewOpensTheSectionsAndShowsThemCompleteOnReturn() throws IOException {
        CommonActivity overview = openOverview();
        // A new application gets an appNo starting with "AP" and the work number of the logged-in
        // coach.
        assertTrue(BaseApplication.currentApplyInfo.getAppNo().startsWith("AP"));
        assertEquals("A0001", BaseApplication.currentApplyInfo.getWorkNum());
        assertEquals(UNCOMPLETE, icon(overview, R.id.iv_apply_info_customer));
        assertEquals(UNCOMPLETE, icon(overview, R.id.iv_apply_info_loan));
        assertEquals(UNCOMPLETE, icon(overview, R.id.iv_apply_info_car));

        assertTrue(fragment(open(overview, R.id.iv_apply_info_customer)) instanceof CustomerInfoFragment);
        assertTrue(fragment(open(overview, R.id.iv_apply_info_car)) instanceof CarInfoFragment);
        CommonActivity loan = open(overview, R.id.iv_apply_info_loan);
        click(loan, R.id.btn_loan_info_save);
        // Saving without a contract photo is refused with this toast.
        assertEquals("请上传贷款合同", lastToast());
        photo(loan, LoanInfoFragment.VIDEO_PHOTO_TAG);
        click(loan, R.id.btn_loan_info_save);
        // After one photo with the contract tag, saving closes the loan screen.
        assertTrue(loan.isFinishing());

        // Only the loan icon turns to its complete drawable; the customer icon stays incomplete.
        backTo(overview);
        assertEquals(R.drawable.ico_apply_info_loan, icon(overview, R.id.iv_apply_info_loan));
        assertEquals(UNCOMPLETE, icon(overview, R.id.iv_apply_info_customer));
    }

    @Test
    public void leavingAChangedDraftAsksToSaveIt() throws IOException {
        // An untouched new draft closes on back without asking.
        CommonActivity overview = openOverview();
        overview.onBackPressed();
        assertTrue(overview.isFinishing());

        overview = openOverview();
        String appNo = BaseApplication.currentApplyInfo.getAppNo();
        CommonActivity loan = open(overview, R.id.iv_apply_info_loan);
        photo(loan, LoanInfoFragment.VIDEO_PHOTO_TAG);
        click(loan, R.id.btn_loan_info_save);
        // Once a section was saved, back asks first and keeps the overview open until the dialog's
        // confirm button is tapped.
        overview.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(texts(ask.getWindow().getDecorView()).contains("是否保存此申请信息"));
        assertFalse(overview.isFinishing());
        ask.findViewById(R.id.btn_dialog_sub).performClick();
        assertEquals("信息保存成功", lastToast());
        assertTrue(overview.isFinishing());

        // The next "进件" opens the saved draft.
        overview = openOverview();
        // The saved draft is reopened with the same appNo and its loan section still complete.
        assertEquals(appNo, BaseApplication.currentApplyInfo.getAppNo());
        assertEquals(R.drawable.ico_apply_info_loan, icon(overview, R.id.iv_apply_info_loan));
    }

    @Test
    public void submitUploadsThePhotosAndTheApplicationShowsInTheProgressList() throws IOException {
        CommonActivity overview = openOverview(completeDraft("AP1001"));
        // A stored draft with all flags set shows its customer section as complete.
        assertEquals(R.drawable.ico_apply_info_customer, icon(overview, R.id.iv_apply_info_customer));
        JsonObject application = submit(overview);
        assertEquals("进件成功", lastToast());

        JsonObject debtor = application.getAsJsonObject("mainDebitInfo");
        // Uploads are filed on the server under the debtor's barcode. All 12 draft photos arrive,
        // the first one being the first ID card image.
        String barcode = debtor.get("barcode").getAsString();
        JsonArray files = server.state().getAsJsonObject("uploads").getAsJsonArray(barcode);
        assertEquals(12, files.size());
        assertEquals("100101-100-11", files.get(0).getAsJsonObject().get("typeId").getAsString());
        // The bank card fields are sent inside mainDebitInfo as accountName, accountNo and
        // openCity.
        assertEquals("张小明", debtor.get("accountName").getAsString());
        assertEquals("6225880012345678", debtor.get("accountNo").getAsString());
        assertEquals("440300", debtor.get("openCity").getAsString());
        assertEquals("AP1001", application.getAsJsonObject("loanInfo").get("appNo").getAsString());
        assertEquals("A0001", application.getAsJsonObject("loanInfo").get("workNumber").getAsString());
        // Index 1 as in the draft, where contact 0 is blank.
        assertEquals("张大明", application.getAsJsonArray("contactList").get(1).getAsJsonObject()
                .get("name").getAsString());

        // After success the stored draft list is emptied and no application is current.
        assertEquals("[]", PrefUtil.getString(main, "loanApplyInfo"));
        assertNull(BaseApplication.currentApplyInfo);
        MainFragment page = fragment(main);
        // The first child fragment of the main page is the full progress list. Its count and the
        // student name come from the server, so the test waits for them.
        ProgressAllListFragment all = (ProgressAllListFragment) page.getChildFragmentManager().getFragments().get(0);
        waitFor(() -> texts(all.getView()).contains("当前统计：7"));
        assertTrue(texts(all.getView()).contains("学员姓名 ：张小明"));
    }

    @Test
    public void bankCardAddressIsCheckedAndPickedFromTheServersRegions() {
        CommonActivity customer = open(openOverview(), R.id.iv_apply_info_customer);
        CommonActivity bank = open(customer, R.id.ler_customer_info_bank);
        click(bank, R.id.btn_login_submit);
        // Submitting before a region is chosen is refused, and the screen stays open.
        assertEquals("请选择开户地区", lastToast());
        assertFalse(bank.isFinishing());

        // The rows come one per city; the picker groups them by province.
        click(bank, R.id.ler_customer_bank_address);
        // The region rows come from the server, so the picker appears only after its reply.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new String[]{"北京市", "上海市", "广东省"}, wheel(picker, 0).getDisplayedValues());
        // Spinning the province wheel to index 2 (广东省) tells its listener, which fills the city
        // wheel with that province's cities.
        spin(wheel(picker, 0), 2);
        assertArrayEquals(new String[]{"广州市", "深圳市"}, wheel(picker, 1).getDisplayedValues());
        // Index 1 on the city wheel is 深圳市; the row then shows the province and the city joined by
        // a space.
        wheel(picker, 1).setValue(1);
        choose(picker);
        assertEquals("广东省 深圳市", row(bank, R.id.ler_customer_bank_address));

        ViewGroup form = (ViewGroup) bank.getWindow().getDecorView();
        enter(form, R.id.ler_customer_bank_user_name, "张小明");
        enter(form, R.id.ler_customer_bank_code, "6225880012345678");
        click(bank, R.id.btn_login_submit);
        assertTrue(bank.isFinishing());
        ApplyInfo.BankInfo card = BaseApplication.currentApplyInfo.getBankInfo();
        assertEquals("张小明", card.getAccountName());
        // The province and city codes stored with the card are those of the chosen server rows.
        assertEquals("440000", card.getOpenProvince());
        assertEquals("440300", card.getOpenCity());

        backTo(customer);
        // Back on the customer screen, the bank row reads "已完善".
        assertEquals("已完善", row(customer, R.id.ler_customer_info_bank));
    }

    @Test
    public void contactsAreAddedUpToTheLimitDeletedAndTheSecondIsChecked() {
        CommonActivity customer = open(openOverview(), R.id.iv_apply_info_customer);
        CommonActivity screen = open(customer, R.id.ler_customer_info_contact);
        ViewGroup contacts = (ViewGroup) screen.findViewById(R.id.lly_customer_contact_content);
        // Two entries are present from the start, so 18 taps give 20, titled in Chinese numerals
        // by position.
        for (int i = 0; i < 18; i++) {
            clickText(screen.getWindow().getDecorView(), "新增");
        }
        assertEquals(20, contacts.getChildCount());
        assertEquals("联系人三", title(contacts, 2));
        assertEquals("联系人十九", title(contacts, 18));
        assertEquals("联系人二十", title(contacts, 19));
        // A tap at 20 is refused with a toast and adds nothing.
        clickText(screen.getWindow().getDecorView(), "新增");
        assertEquals("联系人过多", lastToast());
        assertEquals(20, contacts.getChildCount());

        // Deleting the third moves the later ones up a title.
        contacts.getChildAt(2).findViewById(R.id.tv_contact_delete).performClick();
        assertEquals(19, contacts.getChildCount());
        // The old fourth entry now sits at index 2 and takes the title 联系人三.
        assertEquals("联系人三", title(contacts, 2));

        click(screen, R.id.btn_login_submit);
        // Validation stops first at the second contact, while the blank first contact is passed
        // over.
        assertEquals("请输入联系人二的姓名", lastToast());
        ViewGroup second = (ViewGroup) contacts.getChildAt(1);
        enter(second, R.id.ler_contact_name, "张大明");
        enter(second, R.id.ler_contact_relation, "父亲");
        // A 7-digit number is rejected; the 11-digit one below is accepted.
        enter(second, R.id.ler_contact_phone, "1391234");
        click(screen, R.id.btn_login_submit);
        assertEquals("联系人二的手机号格式不正确", lastToast());
        enter(second, R.id.ler_contact_phone, "13912345678");
        click(screen, R.id.btn_login_submit);
        assertTrue(screen.isFinishing());
        assertTrue(BaseApplication.currentApplyInfo.isContactList());
        // All 19 entries are saved, blank ones included, in screen order.
        assertEquals(19, BaseApplication.currentApplyInfo.getContactList().size());
        assertEquals("13912345678", BaseApplication.currentApplyInfo.getContactList().get(1).getPhone());

        backTo(customer);
        assertEquals("已完善", row(customer, R.id.ler_customer_info_contact));
    }

    private static String title(ViewGroup contacts, int index) {
        return ((TextView) contacts.getChildAt(index).findViewById(R.id.tv_contact_title)).getText().toString();
    }

    @Test
    public void carModelIsRegisteredThroughTheDialog() {
        CommonActivity car = open(openOverview(), R.id.iv_apply_info_car);
        click(car, R.id.ler_car_info_model);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_sub).performClick();
        // An empty dialog is refused, naming the brand first.
        assertEquals("请输入品牌", lastToast());

        ((EditText) dialog.findViewById(R.id.et_dialog_add_car_brand)).setText("大众");
        ((EditText) dialog.findViewById(R.id.et_dialog_add_car_factory)).setText("上汽大众");
        ((EditText) dialog.findViewById(R.id.et_dialog_add_car_class)).setText("朗逸");
        dialog.findViewById(R.id.btn_dialog_sub).performClick();
        // With brand, factory and class filled in, the model is still required.
        assertEquals("请输入车型", lastToast());
        ((EditText) dialog.findViewById(R.id.et_dialog_add_car_mode)).setText("1.5L 自动舒适版");
        dialog.findViewById(R.id.btn_dialog_sub).performClick();
        // Registering goes to the server, and the dialog closes when it replies.
        waitFor(() -> !dialog.isShowing());

        // The row joins brand, class and model with spaces; the factory is not shown.
        assertEquals("大众 朗逸 1.5L 自动舒适版", row(car, R.id.ler_car_info_model));
        // The server stores the factory name and the coachUserId sent with the new model.
        JsonObject mode = server.state().getAsJsonArray("carModes").get(0).getAsJsonObject();
        assertEquals("上汽大众", mode.get("manufNam").getAsString());
        assertEquals("10086", mode.get("coachUserId").getAsString());
    }

    @Test
    public void bankPickerShowsTheBanksAndKeepsTheChosenCode() throws IOException {
        CommonActivity customer = open(openOverview(completeDraft("AP1001")), R.id.iv_apply_info_customer);
        CommonActivity bank = open(customer, R.id.ler_customer_info_bank);
        // Opening with a complete draft fills the bank screen from the draft's bankInfo.
        assertEquals("招商银行", row(bank, R.id.ler_customer_bank_name));
        assertEquals("广东省 深圳市", row(bank, R.id.ler_customer_bank_address));

        click(bank, R.id.ler_customer_bank_name);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The bank wheel lists the id_bank_name resource array.
        assertArrayEquals(bank.getResources().getStringArray(R.array.id_bank_name), wheel(picker, 0).getDisplayedValues());
        // setValue is enough here, because no other wheel depends on the bank wheel.
        wheel(picker, 0).setValue(0);
        choose(picker);
        assertEquals("中国工商银行", row(bank, R.id.ler_customer_bank_name));

        // Leaving by back, without submitting, still keeps the chosen name and its type code in
        // the current application.
        bank.onBackPressed();
        assertTrue(bank.isFinishing());
        assertEquals("中国工商银行", BaseApplication.currentApplyInfo.getBankInfo().getBankName());
        assertEquals("102", BaseApplication.currentApplyInfo.getBankInfo().getBankTypeCode());
    }

    @Test
    public void sesamePageSuccessMarksTheCustomerChecked() throws IOException {
        CommonActivity customer = open(openOverview(), R.id.iv_apply_info_customer);
        click(customer, R.id.btn_customer_info_save);
        // The customer section cannot be saved before sesame credit is confirmed.
        assertEquals("请先完成芝麻信用认证", lastToast());

        CommonActivity web = open(customer, R.id.ler_customer_info_sesame);
        WebView page = find(web.getWindow().getDecorView(), WebView.class);
        String html;
        // The page the WebView loaded is fetched directly from its URL, to read the link it
        // offers.
        try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(link.find());
        // Handing the first link to the page's WebViewClient does what a tap on it would do. The
        // page then closes with a toast, and the customer row shows "已认证".
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1));

        assertTrue(web.isFinishing());
        assertEquals("芝麻信用已验证", lastToast());
        assertEquals("已认证", row(customer, R.id.ler_customer_info_sesame));
    }

    // ---- rules ----

    @Test
    public void eachSectionIconFollowsItsFlagsAndSubmitNeedsAllOfThem() throws IOException {
        String[] flags = {"mainInfoDone", "contactListDone", "bankInfoDone", "loanInfoDone", "carInfoDone"};
        // Icons pair with flags by index; the three customer flags share one icon.
        int[] icons = {R.id.iv_apply_info_customer, R.id.iv_apply_info_customer, R.id.iv_apply_info_customer,
                R.id.iv_apply_info_loan, R.id.iv_apply_info_car};
        for (int i = 0; i < flags.length; i++) {
            // Each round stores a fresh complete draft with a distinct appNo and one flag false.
            // It replaces the stored list and reuses the same login.
            JsonObject draft = completeDraft("AP100" + i);
            draft.addProperty(flags[i], false);
            CommonActivity overview = openOverview(draft);
            // The flag name is the assertion message, so a failure names the flag.
            assertEquals(flags[i], UNCOMPLETE, icon(overview, icons[i]));
            click(overview, R.id.btn_login_submit);
            assertEquals("请先完善资料", lastToast());
        }
        // Every refused submit left the server's application list empty.
        assertEquals(0, server.state().getAsJsonArray("loanApplications").size());
    }

    @Test
    public void savingReplacesTheDraftWithTheSameAppNoInPlace() throws IOException {
        JsonObject first = completeDraft("AP1001");
        first.addProperty("loanInfoDone", false);
        // The overview opens the first stored draft, AP1001.
        CommonActivity overview = openOverview(first, completeDraft("AP1002"));
        assertEquals("AP1001", BaseApplication.currentApplyInfo.getAppNo());
        CommonActivity loan = open(overview, R.id.iv_apply_info_loan);
        // The draft already holds a contract image, so saving marks its loan section done.
        click(loan, R.id.btn_loan_info_save);
        overview.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sub).performClick();

        JsonArray stored = JsonParser.parseString(PrefUtil.getString(main, "loanApplyInfo")).getAsJsonArray();
        // The list still has two drafts in the same order: AP1001 is replaced at index 0 with its
        // flag now true, and AP1002 is untouched.
        assertEquals(2, stored.size());
        assertEquals("AP1001", stored.get(0).getAsJsonObject().get("appNo").getAsString());
        assertTrue(stored.get(0).getAsJsonObject().get("loanInfoDone").getAsBoolean());
        assertEquals("AP1002", stored.get(1).getAsJsonObject().get("appNo").getAsString());
    }

    @Test
    public void onlyTheChosenGuarantorsOrCoBorrowersAreSent() throws IOException {
        // With guarantee true, only the G entry of the draft's two is sent. It carries the coach's
        // work number and dataFlag "N".
        JsonArray sent = submit(openOverview(completeDraft("AP1001"))).getAsJsonArray("guaBorList");
        assertEquals(1, sent.size());
        JsonObject guarantor = sent.get(0).getAsJsonObject();
        assertEquals("G", guarantor.get("borrowerType").getAsString());
        assertEquals("A0001", guarantor.get("workNumber").getAsString());
        assertEquals("N", guarantor.get("dataFlag").getAsString());

        JsonObject coBorrowers = completeDraft("AP1002");
        coBorrowers.addProperty("guarantee", false);
        coBorrowers.addProperty("group", true);
        // With guarantee false and group true, only the B entry is sent.
        sent = submit(openOverview(coBorrowers)).getAsJsonArray("guaBorList");
        assertEquals(1, sent.size());
        assertEquals("B", sent.get(0).getAsJsonObject().get("borrowerType").getAsString());
    }
}
