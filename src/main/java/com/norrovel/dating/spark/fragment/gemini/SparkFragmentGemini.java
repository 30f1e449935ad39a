/*
 * Spark variant with a plain title toolbar and its own options menu. It clears inherited items,
 * inflates menu_letsmeet_virgo and uses the first child of the last-round action view as a badge
 * that opens LetsmeetMatch. Red points refresh right after the menu is built unless the fragment
 * is hidden. Matches appear in a LetsMeetMatchDialogGemini.
 */
package com.norrovel.dating.spark.fragment.gemini;

import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.dialog.LetsMeetMatchDialogGemini;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.fragment.SparkFragment;

public class SparkFragmentGemini extends SparkFragment {
    @Override
    protected void initLetsMeetFrameLayoutViewConfig() {
        letsMeetFrameLayoutView.setPanelBottomViewVisible(true);
        letsMeetFrameLayoutView.setPanelAnimationIconVisible(false);
        letsMeetFrameLayoutView.setPanelCardCenterImgVisible(true);
    }

    @Override
    protected void setToolBar() {
        ToolbarActivity mToolbarActivity = (ToolbarActivity)mActivity;
        mToolbarActivity.setCenterTitle(R.string.label_Match);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing after the superclass call drops whatever it added, leaving only this variant's
        // items.
        menu.clear();
        inflater.inflate(R.menu.menu_letsmeet_virgo, menu);
        MenuItem meetActionItem = menu.findItem(R.id.action_letsmeet_lastround);
        View meetActionView=meetActionItem.getActionView();
        if (meetActionItem!=null){
            redPointView = (((ViewGroup) meetActionView).getChildAt(0));
            redPointView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ViewUtils.isFastClick()) {
                        return;
                    }
                    openPage("LetsmeetMatch");
                }
            });
        }
        // Runs after redPointView is assigned, so refreshReddot has the new badge view to draw on.
        initLeftTopMenu();
    }

    @Override
    protected void initLeftTopMenu() {
        if (isHidden) {
            return;
        }
        refreshReddot();
    }

    /**
     * The body is empty and super is not called, so nothing runs here when the menu is prepared.
     */
    @Override
    protected void prepareOptionsMenu(Menu menu) {
    }
    @Override
    protected void showMatchDialog(LetsMeetGameBean bean) {
        // Only one match dialog is shown at a time. A match that arrives while a dialog is open is
        // dropped, and dismissal clears the field so the next one can show.
        if (mMatchDialog != null) {
            return;
        }
        mMatchDialog = new LetsMeetMatchDialogGemini(mContext, bean);
        mMatchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mMatchDialog = null;
            }
        });
        mMatchDialog.show();
    }


}
