/*
 * Builds question and answer rows from the settings_faq string array. Each answer is hidden unless
 * its index equals goToItem, and tapping a question toggles its answer. A final row asks the
 * listener to open the feedback page 276.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

/**
 * Help / FAQ (277): questions whose answers open on a tap; the item given by setGoToItem opens at
 * once. "Contact us" opens the feedback page (276).
 */
public class FAQFragment extends BaseFragment {
    @BindViewById
    private LinearLayout lnlItems;
    private OnPageChangeListener mListener;
    /**
     * This is the index into settings_faq whose answer starts open. The default -1 matches no
     * index, so all answers start closed. It only takes effect if set before viewCreated runs.
     */
    private int goToItem = -1;

    public void setListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setGoToItem(int item) {
        goToItem = item;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_list, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        String[] faq = getResources().getStringArray(R.array.settings_faq);
        for (int i = 0; i < faq.length; i++) {
            // The limit 2 splits only at the first '|', so "Q?|A|B" gives "Q?" and "A|B". An entry
            // without '|' yields one element, and qa[1] then throws
            // ArrayIndexOutOfBoundsException.
            String[] qa = faq[i].split("\\|", 2);
            TextView question = OptionsFragment.addRow(lnlItems, qa[0]);
            question.setTypeface(Typeface.DEFAULT_BOLD);
            final TextView answer = OptionsFragment.addRow(lnlItems, qa[1]);
            answer.setVisibility(i == goToItem ? View.VISIBLE : View.GONE);
            question.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only this answer toggles; other open answers stay as they are.
                    answer.setVisibility(answer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
        }
        OptionsFragment.addRow(lnlItems, getString(R.string.label_contact_us)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onPageChange(277, 276);
            }
        });
    }
}
