package com.norrovel.dating.connection.activity;

import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.MeetItemAdapter;
import com.norrovel.dating.connection.model.MeetItemBean;
import com.norrovel.dating.connection.util.MeetItemTypeUtil;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_meet")
public class MeetActivity extends ToolbarActivity implements MeetItemTypeUtil {

    @BindViewById(id = "rvMeetList")
    private RecyclerView rvMeetList;

    private List<MeetItemBean> mList;

    private MeetItemAdapter mAdapter;

    protected String[] meetArray;

    /**
     * Icons are matched to meetItemList entries by index, so this array needs at least as many
     * entries as that string array, in the same order.
     */
    private int[] iconArray = {
            R.drawable.icon_meet_match,
            R.drawable.icon_meet_visitor,
            R.drawable.icon_meet_you_like,
            R.drawable.icon_meet_like_you,
            R.drawable.icon_meet_super_like_you,
            R.drawable.icon_meet_your_super_like
    };

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_Meet);
    }

    @Override
    protected void initUI() {
        meetArray = ViewUtils.getStringArray(R.array.meetItemList);
        mList = new ArrayList<>();
        // An item's position is its grid cell, its meet_type extra and its badge index, so
        // reordering the string array changes all three.
        for (int i = 0; i < meetArray.length; i++) {
            MeetItemBean meetItemBean = new MeetItemBean();
            meetItemBean.setContent(meetArray[i]);
            meetItemBean.setIcon(iconArray[i]);
            mList.add(meetItemBean);
        }
        rvMeetList.setLayoutManager(new GridLayoutManager(mContext, 2));
        mAdapter = new MeetItemAdapter(mContext, mList);
        mAdapter.setOnItemClickListener(new MeetItemAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(MeetActivity.this, MeetItemActivity.class);
                // The position itself is the type: MeetItemActivity gets 0 for the first cell, 1
                // for the second, and so on.
                intent.putExtra("meet_type", position);
                startActivity(intent);
            }
        });
        rvMeetList.setAdapter(mAdapter);
        // Badges are filled once from the cache before subscribing; later updates arrive through
        // noticeEventListener.
        getNewNoticeNum();

        EventUtils.registerEventBus(this);
    }

    /**
     * 获取小红点数
     */
    protected void getNewNoticeNum() {
        NoticeBean cache_noticeBean = App.getInstance().cache_noticeBean;
        if (cache_noticeBean == null && mList != null) {
            return;
        }

        // Fixed indices: 0 gets the new meet count, 3 the like-me count, 4 the interested count
        // and 1 the viewed count; they must stay aligned with the item order above.
        mList.get(0).setRedPointCount(cache_noticeBean.new_meet_count);
        mList.get(3).setRedPointCount(cache_noticeBean.meet_like_me_count);

        if (cache_noticeBean.interested_count != null) {
            mList.get(4).setRedPointCount(cache_noticeBean.interested_count.getNew_count());
        }

        if (cache_noticeBean.viewed_count != null) {
            mList.get(1).setRedPointCount(cache_noticeBean.viewed_count.getNew_count());
        }

        // One full refresh after all counts are set.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Delivered on the main thread because the handler touches the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noticeEventListener(NoticeEvent noticeEvent) {
        getNewNoticeNum();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initUI so the bus drops this activity once it is
        // destroyed.
        EventUtils.unregisterEventBus(this);
    }
}
