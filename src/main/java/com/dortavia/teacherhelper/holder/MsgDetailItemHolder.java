/*
 * Fills one message row with an icon, title, content and time. The content's line limit and tap
 * handling depend on the item's read flag and on a caller-supplied list of ids. When the message
 * contains a marker, the eleven characters after it become a dialable tel: link. Taps on unread
 * content go to a ContentClickListener set through setClickListener. That field is read at tap
 * time, so it may be set before or after fillMessage.
 */
package com.dortavia.teacherhelper.holder;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dortavia.dortavia_lib.lib.base.BaseViewHolder;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.model.MsgDetailBean;

import java.util.List;

public class MsgDetailItemHolder extends BaseViewHolder<MsgDetailBean> {

    @Bind(R.id.iv_item_msg_ico)
    ImageView ivItemMsgIco;
    @Bind(R.id.tv_item_msg_1)
    TextView tvItemMsg1;
    @Bind(R.id.tv_item_msg_title)
    TextView tvItemMsgTitle;
    @Bind(R.id.tv_item_msg_content)
    TextView tvItemMsgContent;
    @Bind(R.id.tv_item_msg_time)
    TextView tvItemMsgTime;

    public MsgDetailItemHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * readIds may be null, which counts as an empty list.
     */
    public void fillMessage(Context context, MsgDetailBean item, List<String> readIds) {
        boolean markedRead = false;
        if (readIds != null) {
            // The loop does not stop at the first match, but the result is the same: any equal id
            // sets markedRead.
            for (String id : readIds) {
                if (id.equals(item.getId())) {
                    markedRead = true;
                }
            }
        }
        String message = item.getMessage();
        boolean hasPhoneLink = false;
        if (message != null && message.contains("客户经理")) {
            try {
                // 把“客户经理”后面的号码做成可拨打的链接
                String phone = message.substring(message.indexOf("客户经理") + 4, message.indexOf("客户经理") + 15);
                // split treats the phone as a regular expression, which matches digits literally.
                // A limit of -1 keeps a trailing empty piece, so msgs[1] exists even when the
                // phone ends the message.
                String msgs[] = message.split(phone, -1);
                String str = msgs[0] + "<a href=tel:" + phone + ">" + phone + "</a>" + msgs[1];
                tvItemMsgContent.setText(Html.fromHtml(str));
                tvItemMsgContent.setMovementMethod(LinkMovementMethod.getInstance());
                hasPhoneLink = true;
            } catch (Exception e) {
            }
        }

        // Only the exact string "0" counts as unread. Any other value, including null, takes the
        // read branch.
        if ("0".equals(item.getIsRead())) {
            ivItemMsgIco.setBackground(context.getResources().getDrawable(R.drawable.ico_item_msg_unread));
            // Unread content is cut to two lines until its id appears in readIds, and then it
            // expands to twenty lines.
            if (!markedRead) {
                tvItemMsgContent.setMaxLines(2);
            } else {
                tvItemMsgContent.setMaxLines(20);
            }
            tvItemMsgContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onContentClick();
                    }
                }
            });
        } else {
            ivItemMsgIco.setBackground(context.getResources().getDrawable(R.drawable.ico_item_msg_readed));
            tvItemMsgContent.setMaxLines(20);
            // Clearing the listener stops a refilled row from forwarding taps it was given while
            // it showed an unread item.
            tvItemMsgContent.setOnClickListener(null);
        }
        tvItemMsgTitle.setText(item.getApproveResult());
        // The plain text is skipped when the link was set, because setText here would overwrite
        // the HTML content.
        if (!hasPhoneLink) {
            tvItemMsgContent.setText(item.getMessage());
        }
        tvItemMsgTime.setText(item.getRegisterTime());
    }

    /**
     * While this is null, taps on unread content do nothing.
     */
    private ContentClickListener clickListener;

    public void setClickListener(ContentClickListener listener) {

        clickListener = listener;
    }

    public interface ContentClickListener {
        void onContentClick();
    }
}
