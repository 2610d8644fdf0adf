/*
 * Shows invite statistics with two pages in a ViewPager: page 0 holds InviteHistoryListFragment
 * and page 1 holds InviteCoachHistoryListFragment, and both receive this fragment's month. Student
 * and coach totals come from a stats request built by getRequestParams. onNetSuccess stores them
 * in studentTotal and coachTotal, and the pager's scroll listener shows the total that matches the
 * visible page. The head buttons open dialogs that send an invite. When an invite succeeds, the
 * dialogs close and an ApplyChangedEvent is posted. This fragment answers that event by requesting
 * the totals again, and the list fragments answer it by refreshing.
 */
package com.dortavia.teacherhelper.fragment.invitehistory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.dortavia.dortavia_lib.lib.base.BaseFragment;
import com.dortavia.dortavia_lib.lib.toast.ToastUtil;
import com.dortavia.dortavia_lib.lib.util.JsonUtil;
import com.dortavia.dortavia_lib.lib.util.StringUtil;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.adapter.BasePagerAdapter;
import com.dortavia.teacherhelper.model.UserSession;
import com.dortavia.teacherhelper.dialog.AddCoachDialog;
import com.dortavia.teacherhelper.dialog.AddStudentDialog;
import com.dortavia.teacherhelper.dialog.DefaultTitleContentDialog;
import com.dortavia.teacherhelper.event.ApplyChangedEvent;
import com.dortavia.teacherhelper.helper.PagerTitleHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class InviteHistoryDetailFragment extends BaseFragment {
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Static, so every instance shares one title helper; each setupViewPager call loads the same
     * string array into it again.
     */
    private static PagerTitleHelper titleTypes = new PagerTitleHelper();
    @Bind(R.id.vp_progress_pager)
    ViewPager vpProgressPager;
    @Bind(R.id.tv_source_detail_title_msg)
    TextView tvSourceDetailTitleMsg;
    @Bind(R.id.tv_source_detail_title_history)
    TextView tvSourceDetailTitleHistory;
    @Bind(R.id.tv_head_my_invite_student_num)
    TextView tvHeadMyInviteStudentNum;
    @Bind(R.id.tv_head_my_invite_student_button)
    TextView tvHeadMyInviteStudentButton;
    @Bind(R.id.tv_head_my_invite_coach_num)
    TextView tvHeadMyInviteCoachNum;
    @Bind(R.id.tv_head_my_invite_coach_button)
    TextView tvHeadMyInviteCoachButton;
    @Bind(R.id.tv_home_invite_tip)
    TextView tvHomeInviteTip;
    @Bind(R.id.tv_invite_num)
    TextView tvInviteNum;
    public String month;
    private DefaultTitleContentDialog maxStudentDialog;
    /**
     * Totals from the latest stats response. They stay null until the first response arrives, and
     * the scroll listener skips updating tvInviteNum while they are empty.
     */
    String coachTotal;
    String studentTotal;
    private AddStudentDialog addStudentDialog;
    private AddCoachDialog addCoachDialog;

    public static InviteHistoryDetailFragment newInstance(String month) {
        InviteHistoryDetailFragment f = new InviteHistoryDetailFragment();
        Bundle b = configNoTitle();
        enableEventBus(b);
        b.putString("month", month);

        f.month = month;
        f.setArguments(b);
        return f;
    }

    @Override
    protected int getContentRes() {
        return R.layout.fragment_souce_detail;
    }

    @Override
    protected void initViewOrData() {
        // The month must be read before setupViewPager, because the factory reads this field at
        // the moment it creates the child lists.
        month = getArguments().getString("month");
        setupViewPager();


        initExtra();

    }

    /**
     * Maps the two title tabs to pager pages 0 and 1, the same order in which the factory creates
     * the lists.
     */
    @OnClick(value = {R.id.tv_source_detail_title_msg, R.id.tv_source_detail_title_history})
    void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_source_detail_title_msg:
                vpProgressPager.setCurrentItem(0);
                break;
            case R.id.tv_source_detail_title_history:
                vpProgressPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("coachPhone", UserSession.getLoginUser().getPhone());
        // Unlike the two lists, this request sends no month, so the totals are the same on every
        // month page.
        params.put("action", "/erong-cfss-phss/aps/driving/queryInviteNum");//获取统计
        return params;
    }

    private void setupViewPager() {
        titleTypes.setTitles(getResources().getStringArray(R.array.my_source_detail_title_type));
        // Position 0 gets the student list and any other position gets the coach list; the length
        // of the title array decides how many pages exist.
        pagerAdapter = new BasePagerAdapter(this.getChildFragmentManager(), titleTypes.getTitles(), getActivity(), new BasePagerAdapter.FragmentFactory() {
            @Override
            public Fragment createFragment(int position) {

                if (position==0) {
                    return InviteHistoryListFragment.newInstance(month);
                } else {
                    return InviteCoachHistoryListFragment.newInstance(month);
                }
            }
        });
        vpProgressPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both list fragments alive, so switching tabs does not reload either
        // list.
        vpProgressPager.setOffscreenPageLimit(2);
        vpProgressPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The highlight changes on scroll callbacks rather than in onPageSelected, which
                // is empty. position is the leftmost visible page, so dragging from page 0 to page
                // 1 keeps page 0 highlighted until page 1 has fully settled, while dragging back
                // switches as soon as page 0 shows.
                if (position == 0) {
                    tvSourceDetailTitleMsg.setBackground(getResources().getDrawable(R.drawable.bg_source_detail_title_corner));
                    tvSourceDetailTitleMsg.setTextColor(getResources().getColor(R.color.white));
                    tvSourceDetailTitleHistory.setBackground(null);
                    tvSourceDetailTitleHistory.setTextColor(getResources().getColor(R.color.color_fff08300));
                    // Before the first stats response arrives, the empty check leaves the existing
                    // text in place.
                    if (!StringUtil.isEmpty(studentTotal))
                        tvInviteNum.setText("当前统计：" + studentTotal);
                } else {
                    tvSourceDetailTitleHistory.setBackground(getResources().getDrawable(R.drawable.bg_source_detail_title_corner));
                    tvSourceDetailTitleHistory.setTextColor(getResources().getColor(R.color.white));
                    tvSourceDetailTitleMsg.setBackground(null);
                    tvSourceDetailTitleMsg.setTextColor(getResources().getColor(R.color.color_fff08300));
                    if (!StringUtil.isEmpty(coachTotal))
                        tvInviteNum.setText(  "当前统计：" + coachTotal);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick(value = {R.id.tv_head_my_invite_coach_button, R.id.tv_head_my_invite_student_button, R.id.tv_home_invite_tip})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_head_my_invite_student_button:
                showAddStudentDialog();

                break;
            case R.id.tv_head_my_invite_coach_button:
                showAddCoachDialog();
                break;
            case R.id.tv_home_invite_tip:
                showMaxStudentDialog();
                break;
        }
    }

    /**
     * The dialog is built on first use only, so its text reflects the session at that moment. When
     * no user is logged in, the method returns before building or showing it.
     */
    private void showMaxStudentDialog() {
        if (maxStudentDialog == null) {
            if (!UserSession.isLogin()) return;
            maxStudentDialog = new DefaultTitleContentDialog(mActivity);
            maxStudentDialog.setTitleContent("在途学员数量", "");
            final TextView contentTv = maxStudentDialog.getContentTv();

            try {
                String maxCount = UserSession.getLoginUser().getMaxStudentCount();
                final String callPhone = UserSession.getLoginUser().getCallPhone();
                // Html.fromHtml turns the anchor into a tel: link, and LinkMovementMethod makes it
                // tappable. If reading the session fails, the exception is swallowed and the
                // dialog shows with no content text.
                contentTv.setText(Html.fromHtml("您的最大在途学员数为" + maxCount + "位，放款后及时联系客户经理<a href=tel:" + callPhone + ">" + callPhone + "</a>归档资料可释放额度"));
                contentTv.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception e) {
                //数据解析有问题
            }


            maxStudentDialog.setOKOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View button) {
                    maxStudentDialog.dismiss();
                }
            });
            // The field takes the dialog that cancelButton() returns, and that dialog is the one
            // shown from now on.
            maxStudentDialog = maxStudentDialog.cancelButton();
        }

        maxStudentDialog.show();

    }

    private void showAddStudentDialog() {
        // The dialog is created on first use and reused afterwards. Its listener sends a request
        // only when getParam returns a non-null map; otherwise nothing is sent and the dialog
        // stays open.
        if (addStudentDialog == null) {
            addStudentDialog = new AddStudentDialog(mActivity);
            addStudentDialog.setMyOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View button) {
                    if (addStudentDialog != null) {
                        Map<String, Object> param = addStudentDialog.getParam();
                        if (param != null)
                            requestDoDialog(param);
                    }
                }
            });
        }

        addStudentDialog.show();

    }

    private void showAddCoachDialog() {
        // Built like the student dialog; both send their parameters through requestDoDialog.
        if (addCoachDialog == null) {
            addCoachDialog = new AddCoachDialog(mActivity);
            addCoachDialog.setMyOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View button) {
                    if (addCoachDialog != null) {
                        Map<String, Object> param = addCoachDialog.getParam();
                        if (param != null)
                            requestDoDialog(param);
                    }
                }
            });
        }

        addCoachDialog.show();

    }

    @Override
    public void onNetSuccess(Request request, JSONObject response) {
        super.onNetSuccess(request, response);
        // A response tagged TAG_DO_DIALOG is treated as the result of an invite. Both dialogs are
        // dismissed because the response does not say which one sent it. The posted event
        // refreshes both lists and also this fragment's totals.
        if (TAG_DO_DIALOG.equals(request.getTag())) {//邀请成功
            ToastUtil.show(mActivity, "邀请成功");
            if (addStudentDialog != null)
                addStudentDialog.dismiss();
            if (addCoachDialog != null)
                addCoachDialog.dismiss();
            EventBus.getDefault().post(new ApplyChangedEvent());

        } else {
            // Any other successful response is treated as the stats reply. A missing key gives "",
            // so the label shows the prefix with no number.
            String data = response.optString("data");
            coachTotal = JsonUtil.getString(data, "coachTotalNum", "");
            studentTotal = JsonUtil.getString(data, "studentTotalNum", "");
            // For example, data {"studentTotalNum":"5","coachTotalNum":"3"} on page 0 shows
            // "当前统计：5" in the label, with the heads showing 5 and 3.
            if (vpProgressPager.getCurrentItem()==0)

            tvInviteNum.setText("当前统计：" + studentTotal);
            else
                tvInviteNum.setText("当前统计：" + coachTotal);
            tvHeadMyInviteStudentNum.setText(studentTotal);
            tvHeadMyInviteCoachNum.setText(coachTotal);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventThread(ApplyChangedEvent event) {
        // Requests the totals again so the head counts include the invite that was just made.
        request(getRequestParams());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = super.onCreateView(inflater, container, savedInstanceState);
        // The bound views are valid only from here until onDestroyView, and the pager listener and
        // onNetSuccess both write to them.
        ButterKnife.bind(this, content);

        return content;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }


    private void initExtra() {


    }

}
