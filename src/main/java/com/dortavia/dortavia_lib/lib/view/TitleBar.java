package com.dortavia.dortavia_lib.lib.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavia.dortavia_lib.R;

/**
 * The title bar of a screen frame: back button on the left, title, actions on the right. On a
 * frame without a title bar every call does nothing.
 */
public class TitleBar {
    private final TextView left;
    private final TextView title;
    private final LinearLayout actions;

    public TitleBar(View root) {
        left = (TextView) root.findViewById(R.id.title_left);
        title = (TextView) root.findViewById(R.id.title_text);
        actions = (LinearLayout) root.findViewById(R.id.title_actions);
        if (left != null) {
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) v.getContext()).onBackPressed();
                }
            });
        }
    }

    public void setTitle(int titleId) {
        if (title != null) {
            title.setText(titleId);
        }
    }

    public void setTitle(CharSequence text) {
        if (title != null) {
            title.setText(text);
        }
    }

    public void setTitle(boolean showLeft, int titleId) {
        setTitle(titleId);
        showLeft(showLeft);
    }

    public void setTitle(boolean showLeft, CharSequence text) {
        setTitle(text);
        showLeft(showLeft);
    }

    private void showLeft(boolean show) {
        if (left != null) {
            left.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * @param iconRes an icon for the back button, or -1 to keep the default
     */
    public void setLeftListener(int iconRes, View.OnClickListener listener) {
        if (left != null) {
            if (iconRes > 0) {
                left.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
            }
            left.setOnClickListener(listener);
        }
    }

    public String getTitle() {
        return title == null ? "" : title.getText().toString();
    }

    /**
     * Adds a text action at the right end of the bar.
     *
     * @param iconRes an icon shown before the text, or 0 for none
     */
    public TextView addAction(int iconRes, String text, View.OnClickListener listener) {
        if (actions == null) {
            return null;
        }
        TextView action = new TextView(actions.getContext(), null, 0, R.style.title_bar_action);
        action.setText(text);
        if (iconRes > 0) {
            action.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        }
        action.setOnClickListener(listener);
        actions.addView(action, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return action;
    }
}
