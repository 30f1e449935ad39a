/*
 * Keeps a row of page-indicator dots in step with a ViewPager. A subclass supplies the dot
 * container and, if it wants, a dot drawable, then calls generateDot once the page count is known.
 * When this fragment is registered as the pager's listener, onPageSelected moves the enabled state
 * from the previously selected dot to the new one. The enabled flag is what marks the current dot.
 */
package com.norrovel.dating.payment.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.model.ItemInfo;

import java.util.List;

public abstract class BasePaymentFragment extends BaseFragment implements ViewPager.OnPageChangeListener {


    /**
     * Stays -1 until generateDot runs, and onPageSelected reads the child at this index, so no
     * page may be selected before the dots exist.
     */
    private int prePosition = -1;

    protected void generateDot(int size) {
        FragmentActivity context = getActivity();
        ViewGroup group = getDotContainer();
        int dotResource = getPaymentDotResource();
        for (int i = 0; i < size; i++) {
            View view = new View(context);
            // A positive id from the subclass is used; the default -1 from getPaymentDotResource
            // falls back to the module's own dot drawable.
            if (dotResource > 0) {
                view.setBackgroundResource(dotResource);
            } else {
                view.setBackgroundResource(R.drawable.payment_dot);
            }
            view.setEnabled(false);
            // Each dot is 15 by 15 pixels, with a 15-pixel gap before every dot but the first, so
            // three dots span 75 pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
            if (i != 0) {
                params.leftMargin = 15;
            }
            group.addView(view, params);
        }
        // Starts with the first dot selected, so size must be at least one.
        group.getChildAt(0).setEnabled(true);
        prePosition = 0;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    protected abstract ViewGroup getDotContainer();

    /**
     * Override to return a drawable id that restyles the dots; zero or less keeps the default.
     */
    public int getPaymentDotResource() {
        return -1;
    }

    @Override
    public void onPageSelected(int position) {
        ViewGroup viewGroup = getDotContainer();
        viewGroup.getChildAt(prePosition).setEnabled(false);
        viewGroup.getChildAt(position).setEnabled(true);
        prePosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public abstract void setItemList(List<ItemInfo> skuList);
}
