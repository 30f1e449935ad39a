/*
 * Shows the signed-in user's chat conversations as a live Realm list with pull-to-refresh and
 * load-more paging, and keeps that list in step with the IM connection. The list comes from
 * MessageDao as RealmResults. A change listener on it posts to IMHandler so the empty page and the
 * adapter are redrawn on the handler's thread. IMContactTask fetches contacts and answers through
 * an IMContactUIEvent on the EventBus; the handler for that event widens the adapter's visible row
 * count page by page and re-fetches profile flags that are written back into Realm. The fragment
 * registers on the EventBus in onCreate, and both onDestroy and onDetach unregister it and close
 * the Realm.
 */
package com.norrovel.dating.message.singlechat.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.constant.im.UserType;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.IMContactUIEvent;
import com.norrovel.dating.lib.event.IMConversationDeleteEvent;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.event.IMStateEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.QualityPictureEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.LibIMUtils;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.TopReminder;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.adapter.BaseRealmAdapter;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.http.HttpApiClient;
import com.norrovel.dating.message.im.IMContactTask;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.iq.DeleteMsgSendIQ;
import com.norrovel.dating.message.im.provider.MsgHistoryProvider;
import com.norrovel.dating.message.manager.ErrorInfoManager;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.sharedpreference.ConversationTipsPreferences;
import com.norrovel.dating.message.singlechat.adapter.ConversationAdapter;
import com.norrovel.dating.message.singlechat.adapter.ConversationBaseAdapter;
import com.norrovel.dating.message.singlechat.task.IMClearUnreadTask;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConversationFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    /**
     * The message code IMHandler acts on; the Realm change listener sends it whenever the
     * conversation results change.
     */
    public final static int IM_DEFAULT_MSG = 0;

    /**
     * Banner that shows the IM login state; tapping it calls reLogin.
     */
    private TopReminder mTopReminder;

    private Button btnBrowse;

    /**
     * Header with three tip views; initTopHeaderAllTips builds it once and showTopTips chooses
     * which tip is visible.
     */
    public View mTopHeaderAllTips;
    public View mTopConversationGoldTips;
    public View mTopConversationUpgradeTips;
    public View mTopHoldToDeleteTips;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * handleMessage runs on that thread.
     */
    private Handler mHandler = new IMHandler();

    public ConversationBaseAdapter mAdapter;
    /**
     * Last page loaded. onEventUI resets it to 1 after an updated refresh and increments it after
     * an updated load-more.
     */
    private int mPage = 1;
    /**
     * Page size for the contact tasks and for the visible row cap, e.g. page 3 shows 3 * 15 = 45
     * rows.
     */
    private final int mSize = 15;
    /**
     * Live, auto-updating results owned by messageDao's Realm; every write to that Realm that
     * touches them fires the listener added in initConversationList.
     */
    public RealmResults<IMUser> conversationList;

    protected XRecyclerView mRecyclerView;

    protected MessageDao messageDao = new MessageDao();
    /**
     * Makes initLiveSupport run once per fragment instance, even though every login event calls
     * it.
     */
    private boolean isInitLiveSupport = false;
    protected ProgressCombineView mInitProgressCombineView;
    private ProgressCombineView mProgressCombineView;

    /**
     * Default title. setTitleStr replaces it and applies it at once when an activity is attached.
     */
    private String titleStr = ViewUtils.getString(R.string.label_messages);

    /**
     * When true, setToolBar removes the host activity's tab before setting the title.
     */
    private boolean isRemoveTab = true;

    /**
     * setToolBar returns early without an activity, so a title set before attach is only stored
     * until viewCreated calls setToolBar.
     */
    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
        setToolBar();
    }

    /**
     * Takes effect at the next setToolBar call; it does not restore a tab that was already
     * removed.
     */
    public void setRemoveTab(boolean removeTab) {
        isRemoveTab = removeTab;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        showOrHideLeftMenu();
    }

    /**
     * Hides the toolbar's left image when the resource flag is false. The cast assumes the host
     * activity is a ToolbarActivity.
     */
    public void showOrHideLeftMenu() {
        if (!ViewUtils.getBoolean(R.bool.app_need_show_left_image)) {
            ((ToolbarActivity) mActivity).setLeftImgVisible(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options-menu flag is what makes onCreateOptionsMenu run, which is where the left
        // image gets hidden. Registering here means events can arrive before the views are bound.
        setHasOptionsMenu(true);
        EventUtils.registerEventBus(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when the fragment is shown again through a hide/show transaction; it restores this
        // fragment's toolbar and the banner for the cached login state.
        if (!hidden) {
            setToolBar();
            showTopReminder(CacheUtils.getInstance().isIMLoginState());
        }
    }

    /**
     * Offers the rate-us dialog only when RateUsUtil allows it and at least 10 received
     * conversations exist, e.g. 12 conversations puts "12" into the message.
     */
    public void showRateUsDialog() {
        if (messageDao == null) {
            return;
        }
        int count = messageDao.countReceivedConversations();
        if (RateUsUtil.shouldShow(mContext) && count >= 10) {
            String message = ViewUtils.getString(R.string.you_have_received_over_xx_messages_on_total, ""+count);
            RateUsUtil.showRateUsDialog(mContext, message);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can be set before the fragment is attached, for example by a pager, so without
        // an activity there is no toolbar to update.
        if (mActivity == null) {
            return;
        }
        if (isVisibleToUser) {
            setToolBar();
            showTopReminder(CacheUtils.getInstance().isIMLoginState());
        }
    }

    public void setToolBar() {
        // The cast and the null check rely on mActivity being null before attach, and otherwise a
        // ToolbarActivity.
        ToolbarActivity toolbarActivity = (ToolbarActivity) mActivity;
        if (toolbarActivity == null) {
            return;
        }
        if (isRemoveTab) {
            toolbarActivity.removeTab();
        }
        toolbarActivity.setCenterTitle(titleStr);
        if (toolbarActivity.getTabLayout() != null) {
            toolbarActivity.getTabLayout().setVisibility(View.GONE);
        }
        toolbarActivity.setCenterTitleColor(R.color.theme_tool_bar_center_text_color);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conversation, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        bindViews();
        setToolBar();
        initLayoutManager();
        initConversationList();
        initErrorInfos();
    }

    private void initErrorInfos() {
        ErrorInfoManager.getInstance().syncErrorInfos();
    }

    public void bindViews() {
        mTopReminder = (TopReminder) bindViewById(R.id.mTopReminder, true);
        mInitProgressCombineView = (ProgressCombineView) bindViewById(R.id.mInitProgressCombineView);
        mProgressCombineView = (ProgressCombineView) bindViewById(R.id.mProgressCombineView);
        mRecyclerView = (XRecyclerView) bindViewById(R.id.mRecyclerView);
        btnBrowse = (Button) bindViewById(R.id.btnBrowse, true);
    }

    private void initConversationList() {

        loadIMUsers();
        mAdapter = getAdapter();
        // The first page caps the visible rows at 15.
        goToPageAndNotify(1, mSize);

        initOnItemClickListener();
        // Every change to the results redraws the list through the handler and posts a NoticeEvent
        // so other subscribers can refresh their notice counts.
        conversationList.addChangeListener(new RealmChangeListener<RealmResults<IMUser>>() {
            @Override
            public void onChange(RealmResults<IMUser> element) {
                mHandler.sendEmptyMessage(IM_DEFAULT_MSG);
                EventUtils.post(new NoticeEvent());
            }
        });

        initOnLongClickListener();
        mRecyclerView.setAdapter(mAdapter);
        // With false, the content view is shown even for an empty list, so the empty page does not
        // flash before the first refresh completes.
        updateResultPage(false);

        if (!ViewUtils.getBoolean(R.bool.left_menu_has_browse_item)) {
            btnBrowse.setVisibility(View.GONE);
        }

        // The banner follows the cached login state; for any state other than success this also
        // turns pull-refresh and load-more off.
        showTopReminder(CacheUtils.getInstance().isIMLoginState());
        // Re-enables the pull refresh that the banner call above may have turned off, before
        // refresh() starts a load.
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.refresh();

        initLiveSupport();
    }

    public void initOnItemClickListener() {
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(new BaseRealmAdapter.OnItemClickListener<IMUser>() {
                @Override
                public void onItemClick(View view, IMUser entity, int position) {
                    // The unread count is zeroed in Realm before the chat opens; the change
                    // listener then redraws the row without its badge.
                    clearUnRead(entity);
                    openChat(entity);
                }
            });
        }
    }

    public void initOnLongClickListener() {
        if (mAdapter != null) {
            mAdapter.setOnItemLongClickListener(new BaseRealmAdapter.OnItemLongClickListener<IMUser>() {
                @Override
                public void onItemLongClick(View view, IMUser entity, int position) {
                    // The adapter position is kept for notifyItemRemoved once the server confirms
                    // the delete.
                    deleteConversation(position, entity);
                }
            });
        }
    }

    @Override
    protected BadgeView showNumRedPoint(View view, int num) {
        // Each view caches its badge in its tag. A single-digit count gets a fixed 14dp width.
        // When the badge last showed a number below 10 and the new count is 0 or 10 or more, the
        // badge is rebuilt so its width fits, e.g. "7" going to 12. Counts above 99 show the
        // message_number_max string, and 0 hides the badge.
        BadgeView badge = (BadgeView) view.getTag();
        if (badge == null) {
            badge = createNumBadgeView(mContext, view);
            view.setTag(badge);
        }

        if (num < 10 && num > 0) {
            badge.setWidth(ScreenUtils.dip2px(mContext, 14));
        } else if (!TextUtils.isEmpty(badge.getText()) && !badge.getText().toString().contains("+") && Integer.parseInt(badge.getText().toString()) < 10) {
            //一位变两位，它当成一位数，宽度显示不对,解决办法，先删除，再create
            badge.hide();
            // The rebuilt badge replaces the cached one. Text containing "+" is excluded above so
            // that parseInt is never run on it.
            badge = createNumBadgeView(getContext(), view);
            view.setTag(badge);
        }

        if (num <= 99) {
            badge.setText(num + "");
        } else {
            badge.setText(R.string.message_number_max);
        }
        if (num > 0) {
            badge.show();
        } else {
            badge.hide();
        }
        return badge;
    }

    /**
     * Zeroes the unread count at once, then asks for confirmation. After confirmation the server
     * delete runs; only its response path deletes locally and updates the list and unread total. A
     * failed call leaves the conversation in place.
     */
    public void deleteConversation(final int position, final IMUser item) {
        final int userId = item.getUserid();
        // This is enqueued before the dialog, so unread messages are cleared even if the user
        // cancels.
        new IMClearUnreadTask(userId + "", item.getImUserID()).enqueue();
        new CustomAlertDialog(getActivity()).builder().setCanceledOnTouchOutside(true)
                .setMsg(R.string.tips_delete_conversion)
                .setPositiveButton(R.string.btn_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //服务器IM调用
                        HttpApiClient.reminderOfDeleteWink(userId + "").enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                IMConversationDeleteEvent deleteEvent = new IMConversationDeleteEvent(userId+"");
                                // This fragment also receives this event through
                                // updateConversationDelete, which re-checks the empty page.
                                EventBus.getDefault().post(deleteEvent);

                                deleteConversation(userId);
                                mAdapter.notifyItemRemoved(position);
                                //根据需要去 notifyItemRangeChanged
                                mAdapter.notifyItemRangeChanged(position, mAdapter.getItemCount());
                                updateResultPage(true);

                                // The total is recomputed after the local delete, then stored in
                                // the app's notice cache and posted so badges elsewhere match.
                                int count = getAllUnreadMsgCount();

                                //更新消息未读数量
                                NoticeEvent event = new NoticeEvent();
                                App.getInstance().cache_noticeBean.message_count = count;
                                event.messagePoint = count;
                                EventBus.getDefault().post(event);
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {

                            }
                        });
                    }
                }).setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * Sends a DeleteMsgSendIQ for the user on an io thread and deletes the local conversation
     * right away on the calling thread, without waiting for the stanza to go out.
     */
    public void deleteConversation(final Integer userId) {
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                DeleteMsgSendIQ deleteMsgSendIQ = new DeleteMsgSendIQ(userId + "");
                deleteMsgSendIQ.setFrom(IMManager.getJIDName(App.getCurrentUser().getUsr_id() + ""));
                // Removing the provider before adding it leaves exactly one MsgHistoryProvider
                // registered for this element and namespace across repeated deletes.
                ProviderManager.removeIQProvider(DeleteMsgSendIQ.ElementName, DeleteMsgSendIQ.NameSpace);
                ProviderManager.addIQProvider(DeleteMsgSendIQ.ElementName, DeleteMsgSendIQ.NameSpace, new MsgHistoryProvider());
                new AndFilter(new StanzaIdFilter(deleteMsgSendIQ.getStanzaId()), new StanzaTypeFilter(IQ.class));
                try {
                    IMManager.getInstance().getConnection().sendStanza(deleteMsgSendIQ);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
                return "";
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe((result) -> System.out.println(result));

        messageDao.deleteIMUser(App.getCurrentUser().getUsr_id() + userId);
    }

    public int getAllUnreadMsgCount() {
        return messageDao.getAllUnreadMsgCount();
    }

    private void loadIMUsers() {
        // The MMCounselor resource flag is passed to the query. Loading also starts a profile
        // fetch for the loaded conversations.
        conversationList = messageDao.getIMUsers(ViewUtils.getBoolean(R.bool.is_show_MMCounselor));
        getImUserName(conversationList);
    }

    /**
     * Builds a comma-separated username list that starts with the current user and skips SUPPORT,
     * LIVESUPPORT and MMCOUNSELOR contacts. For example, user "me" with conversations "anna" and
     * "bob" of other types gives "me,anna,bob". An empty or null list returns just the current
     * name and requests no profiles.
     */
    private String getImUserName(RealmResults<IMUser> conversationList) {
        String usernames = App.getCurrentUser().getUsername();
        if (conversationList == null || conversationList.size() <= 0) {
            return usernames;
        }
        for (int i = 0; i < conversationList.size(); i++) {
            UserType type = LibIMUtils.getImUserType(conversationList.get(i).getUsername(), ViewUtils.getBoolean(R.bool.is_show_MMCounselor));
            if (type == UserType.SUPPORT || type == UserType.LIVESUPPORT || type == UserType.MMCOUNSELOR) {
                continue;
            }
            usernames = usernames + "," + conversationList.get(i).getUsername();
        }
        getFavoriteUserList(usernames);
        return usernames;
    }

    /**
     * Fetches profiles for the given usernames and copies their favorite, gold and verification
     * flags onto the matching conversation rows in Realm. The response can arrive after the
     * fragment is gone, so it first checks the activity and the Realm before touching the results.
     */
    private void getFavoriteUserList(String usernames) {
        RestClient.getUsersProfileByUserName(usernames).enqueue(new CustomCallBack<UsersProfileItemBean>() {
            @Override
            public void onSuccess(Call<UsersProfileItemBean> call, UsersProfileItemBean bean) {
                if (mActivity == null || mActivity.isFinishing() || messageDao == null || messageDao.isClosed()) {
                    return;
                }

                // A throw while reading the results abandons the update rather than crashing the
                // callback.
                try {
                    if (conversationList == null || conversationList.size() <= 0
                            || bean == null || bean.getData() == null || bean.getData().size() <= 0) {
                        return;
                    }
                    if (conversationList == null || conversationList.size() <= 0) {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }

                // Locking Realm.class serializes only against other code that takes the same lock.
                // The checks are repeated inside the lock because the Realm may have closed since
                // the checks above.
                synchronized (Realm.class) {
                    if (messageDao == null || messageDao.isClosed() || conversationList == null || conversationList.size() == 0) {
                        return;
                    }
                    List<UserProfileItemBean> profileItemBeanList = new ArrayList<>(bean.getData());
                    // Managed objects can only change inside a transaction. One transaction covers
                    // every row, so the change listener fires once on commit.
                    messageDao.mRealm.beginTransaction();
                    for (int i = 0; i < conversationList.size(); i++) {
                        IMUser imUser = conversationList.get(i);
                        if (imUser == null || TextUtils.isEmpty(imUser.getUsername())) {
                            continue;
                        }
                        for (int j = 0; j < profileItemBeanList.size(); j++) {
                            UserProfileItemBean userProfileItemBean = profileItemBeanList.get(j);
                            if (userProfileItemBean == null || TextUtils.isEmpty(userProfileItemBean.getUsername())) {
                                continue;
                            }
                            // Usernames are compared case-insensitively, and the first matching
                            // profile wins because of the break.
                            if (imUser.getUsername().equalsIgnoreCase(userProfileItemBean.getUsername())) {
                                imUser.setIsFaved(userProfileItemBean.getIs_favorite());
                                // An isGuest of "1" marks the user non-gold (0) and any other
                                // value gold (1); the two verify flags become 1 only for "1".
                                imUser.setIsGold("1".equals(userProfileItemBean.getIsGuest()) ? 0 : 1);
                                imUser.setIsVerifyIncome("1".equals(userProfileItemBean.getIncome_verify()) ? 1 : 0);
                                imUser.setIsVerifyPhoto("1".equals(userProfileItemBean.getPhoto_verify()) ? 1 : 0);
                                break;
                            }
                        }
                    }
                    messageDao.mRealm.insertOrUpdate(conversationList);
                    messageDao.mRealm.commitTransaction();
                }

                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(BaseBean entity) {

            }
        });
    }



    /**
     * allPageSize caps how many rows the adapter shows, e.g. page 2 with size 15 shows 30.
     */
    private void goToPageAndNotify(int page, int pageSize) {
        mAdapter.allPageSize = page * pageSize;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The write needs a transaction on the Realm that owns imUser, which here is messageDao's
     * Realm.
     */
    public void clearUnRead(IMUser imUser) {
        Realm realm = messageDao.mRealm;
        realm.beginTransaction();
        imUser.setNewMsgCount(0);
        realm.commitTransaction();
    }



    /**
     * 初始化头部提示
     */
    public void initTopHeaderAllTips() {
        // Inflated only once and reused. The three tip buttons route their clicks to this
        // fragment's onClick, which stores the dismissal and re-runs showTopTips.
        if (mTopHeaderAllTips == null) {
            mTopHeaderAllTips = LayoutInflater.from(getContext()).inflate(R.layout.item_conversation_top_tip, null);
            mTopConversationGoldTips = mTopHeaderAllTips.findViewById(R.id.conversationGoldTips);
            mTopConversationUpgradeTips = mTopHeaderAllTips.findViewById(R.id.conversationUpgradeTips);
            mTopHoldToDeleteTips = mTopHeaderAllTips.findViewById(R.id.tvTips);
            mTopHoldToDeleteTips.findViewById(R.id.deleteTipsBtn).setOnClickListener(this);
            mTopConversationGoldTips.findViewById(R.id.conversationGoldTipsBtn).setOnClickListener(this);
            mTopConversationUpgradeTips.findViewById(R.id.conversationUpgradeTipsBtn).setOnClickListener(this);
        }

    }

    /**
     * Chooses at most one header tip, in priority order: the upgrade tip for non-gold users, then
     * the gold tip for gold users, then the hold-to-delete tip. A tip is skipped once its
     * preference flag is stored. For example, a gold user who dismissed GOLD_TIPS but not
     * DELETE_TIPS sees the delete tip. An empty or invalid list removes the header.
     */
    public void showTopTips() {

        initTopHeaderAllTips();
        if (conversationList == null
                || !conversationList.isValid()
                || conversationList.size() == 0) {
            mAdapter.setHeaderView(null);
            return;
        }
        //普通用户引导
        if (!App.getCurrentUser().isGolden() && !ConversationTipsPreferences.fetch(getContext(), "STANDARD_TIPS") && ViewUtils.getBoolean(R.bool.conversation_page_has_tip)) {
            mAdapter.setHeaderView(mTopHeaderAllTips);
            mTopHoldToDeleteTips.setVisibility(View.GONE);
            mTopConversationGoldTips.setVisibility(View.GONE);
            mTopConversationUpgradeTips.setVisibility(View.VISIBLE);
        } else if (App.getCurrentUser().isGolden() && !ConversationTipsPreferences.fetch(getContext(), "GOLD_TIPS") && ViewUtils.getBoolean(R.bool.conversation_page_has_tip)) {//金牌会员引导
            mAdapter.setHeaderView(mTopHeaderAllTips);
            mTopHoldToDeleteTips.setVisibility(View.GONE);
            mTopConversationGoldTips.setVisibility(View.VISIBLE);
            mTopConversationUpgradeTips.setVisibility(View.GONE);
        } else if (!ConversationTipsPreferences.fetch(getContext(), "DELETE_TIPS")) {//删除对话框提示
            mAdapter.setHeaderView(mTopHeaderAllTips);
            mTopHoldToDeleteTips.setVisibility(View.VISIBLE);
            mTopConversationGoldTips.setVisibility(View.GONE);
            mTopConversationUpgradeTips.setVisibility(View.GONE);
        } else {
            mAdapter.setHeaderView(null);
        }
    }

    public void openChat(IMUser imUser) {
        Bundle bundle = new Bundle();
        // The chat page receives only the contact's user id under "messageUserID".
        bundle.putInt("messageUserID", imUser.getUserid());
        ActivityUtils.getInstance().openPage(mContext, "Chat", bundle);
    }

    /**
     * 初始化客服数据
     */
    private void initLiveSupport() {
        // When the MMCounselor flag is on, adds local conversation rows for the "LiveSupport" and
        // "MMCounselor" accounts if they are missing, using each account's fetched profile. The
        // two requests run independently and may both be in flight.
        if (isInitLiveSupport) {
            return;
        }
        isInitLiveSupport = true;
        if (ViewUtils.getBoolean(R.bool.is_show_MMCounselor)) {
            IMUser liveSupportImUser = messageDao.getIMUserByUserName("LiveSupport");
            if (liveSupportImUser == null) {
                RestClient.getUserProfileByName("LiveSupport").enqueue(new CustomCallBack<UserProfileBean>() {

                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        // A profile with no account leaves the conversation list unchanged.
                        if (response.getAccount() == null) {
                            return;
                        }
                        // isRealmClose returns false when the dao or Realm is missing, so only a
                        // Realm that is actually closed stops this late callback.
                        if (isRealmClose()) {
                            return;
                        }
                        IMUser imUser = messageDao.getIMUser(App.getCurrentUser().getUsr_id() + response.getAccount().getUsr_id());
                        if (imUser == null) {
                            // New rows start with zero unread. A non-numeric account id makes
                            // Integer.valueOf throw here.
                            imUser = new IMUser(App.getCurrentUser().getUsr_id(), Integer.valueOf(response.getAccount().getUsr_id()));
                            imUser.setNewMsgCount(0);
                        }
                        imUser.setGender(response.getAccount().getGender());
                        imUser.setUsername(response.getAccount().getUsername());
                        // Inserting into messageDao's Realm fires the results listener, which
                        // makes the new row appear.
                        messageDao.insertOrUpdate(imUser);
                    }

                    @Override
                    public void onError(BaseBean entity) {

                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                    }

                });
            }

            // Same lookup and insert for the "MMCounselor" account.
            IMUser mmCounselorImUser = messageDao.getIMUserByUserName("MMCounselor");
            if (mmCounselorImUser == null) {
                RestClient.getUserProfileByName("MMCounselor").enqueue(new CustomCallBack<UserProfileBean>() {

                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        if (response.getAccount() == null) {
                            return;
                        }
                        if (isRealmClose()) {
                            return;
                        }
                        IMUser imUser = messageDao.getIMUser(App.getCurrentUser().getUsr_id() + response.getAccount().getUsr_id());
                        if (imUser == null) {
                            imUser = new IMUser(App.getCurrentUser().getUsr_id(), Integer.valueOf(response.getAccount().getUsr_id()));
                            imUser.setNewMsgCount(0);
                        }
                        imUser.setGender(response.getAccount().getGender());
                        imUser.setUsername(response.getAccount().getUsername());
                        messageDao.insertOrUpdate(imUser);
                    }

                    @Override
                    public void onError(BaseBean entity) {

                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                    }
                });
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRefresh() {
        // If the XMPP connection is down, a restart login is started first. The first-page contact
        // task is queued either way and reports back through an IMContactUIEvent.
        if (!IMManager.getInstance().getConnection().isConnected()) {
            RestClient.login(StartServiceType.TYPE.RESTART.toString());
        }
        // The request codes 0 here and 4 in onLoadMore are the same values onEventUI switches on.
        new IMContactTask(App.getCurrentUser().getUsr_id(), 0, mSize).enqueue();
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after mPage; mPage only advances when onEventUI gets an updated
        // load-more result.
        new IMContactTask(App.getCurrentUser().getUsr_id(), 4, mPage+1, mSize).enqueue();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @OnClickEvent(ids = {"mTopReminder", "btnBrowse"})
    public void onClickEvent(View v) {
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.mTopReminder) {
            reLogin();
        } else if (id == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item",MainMenuItemEnum.MATCH_RESET);
            openPage("Main", bundle);
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }
        //免费版用户点击回调
        if (view.getId() == R.id.conversationUpgradeTipsBtn) {
            ConversationTipsPreferences.store(getActivity(), "STANDARD_TIPS");
            showTopTips();
        }
        if (view.getId() == R.id.conversationGoldTipsBtn) {
            ConversationTipsPreferences.store(getActivity(), "GOLD_TIPS");
            showTopTips();
        } else if (view.getId() == R.id.deleteTipsBtn) {
            ConversationTipsPreferences.store(getActivity(), "DELETE_TIPS");
            showTopTips();
        } else if (view.getId() == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item",MainMenuItemEnum.MATCH_RESET);
            openPage("Main", bundle);
        } else if (view.getId() == R.id.mTopReminder) {
            reLogin();
        }

    }

    /**
     * Starts a restart login; the banner changes only when the resulting IMLoginStateEvent
     * arrives.
     */
    protected void reLogin() {
        RestClient.login(StartServiceType.TYPE.RESTART.toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUI(FavoriteEvent event) {
        if (event != null) {
            MessageDao messageDao = new MessageDao();
            messageDao.mRealm.beginTransaction();
            UserProfileItemBean profileItemBean = event.itemBean;
            for (int i = 0; i < conversationList.size(); i++) {
                if (conversationList.get(i).getUsername().equals(profileItemBean.getUsername())) {
                    conversationList.get(i).setIsFaved(profileItemBean.getIsFavorited());
                }
            }
            messageDao.mRealm.insertOrUpdate(conversationList);
            messageDao.mRealm.commitTransaction();
            messageDao.closeRealm();

            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateConversationDelete(IMConversationDeleteEvent event) {
        updateResultPage(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkGold(UserGoldServiceEvent event) {
        showTopTips();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefusePrivateAlbumApprove(RefuseApproveEvent event) {
        new IMContactTask(App.getCurrentUser().getUsr_id(), 0, mSize).enqueue();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkNetState(NetworkChangeEvent event) {
        if (event.networkAvailable) {
            String state = CacheUtils.getInstance().isIMLoginState();
            if (IMManager.getXMPPTCPConnection() == null || IMType.IMLOGINTYPE.FAIL.toString().equals(state)) {
                reLogin();
            }
        } else {
            showTopReminder(IMType.IMLOGINTYPE.FAIL.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginIM(IMLoginStateEvent event) {
        // Events can arrive after onCreate registration but before bindViews, so this returns
        // until the banner exists.
        if (mTopReminder == null) {
            return;
        }
        showTopReminder(event.isState);
        // A successful login with an empty adapter triggers a refresh. initLiveSupport below does
        // work only on its first call.
        if (IMType.IMLOGINTYPE.SUCCESS.toString().equals(event.isState) && mAdapter.getItemCount() == 0) {
            mRecyclerView.refresh();
        }
        initLiveSupport();
    }

    protected void initLayoutManager() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The loading listener wires XRecyclerView's pull and load-more gestures to onRefresh and
        // onLoadMore.
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(2));
        mRecyclerView.setLoadingListener(this);
    }

    /**
     * On SUCCESS the banner is hidden and paging is enabled. Any other state refreshes the tips,
     * shows the matching banner for CONNECTION, FAIL or LOADING, and disables pull-refresh and
     * load-more, including states that match none of the three.
     */
    private void showTopReminder(String state) {

        if (IMType.IMLOGINTYPE.SUCCESS.toString().equals(state)) {
            mTopReminder.dismiss();
            mRecyclerView.setPullRefreshEnabled(true);
            mRecyclerView.setLoadingMoreEnabled(true);
            showTopTips();
        } else {
            showTopTips();
            if (IMType.IMLOGINTYPE.CONNECTION.toString().equals(state)) {
                mTopReminder.setTheme(TopReminder.THEME_PROGRESS);
                mTopReminder.show(mContext.getString(R.string.tips_connecting), false, true);
            } else if (IMType.IMLOGINTYPE.FAIL.toString().equals(state)) {
                mTopReminder.setTheme(TopReminder.THEME_FAIL);
                mTopReminder.show(getString(R.string.tips_im_unreachable), false, false);
            } else if (IMType.IMLOGINTYPE.LOADING.toString().equals(state)) {
                mTopReminder.setTheme(TopReminder.THEME_PROGRESS);
                mTopReminder.show(getString(R.string.loading), false, true);
            }
            mRecyclerView.setPullRefreshEnabled(false);
            mRecyclerView.setLoadingMoreEnabled(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUI(IMContactUIEvent event) {
        switch (event.uiState) {
            case 0:
                if (event.isUpdated) {
                    goToPageAndNotify(1, mSize);
                    mPage = 1;
                }

                mRecyclerView.refreshComplete();
                mRecyclerView.setNoMore(false);
                updateResultPage(true);
                getImUserName(conversationList);
                break;
            case 4:
                if (event.isUpdated) {
                    goToPageAndNotify(event.page, mSize);
                    mPage++;
                }
                mRecyclerView.loadMoreComplete();
                getImUserName(conversationList);
                break;
            case 6:
                goToPageAndNotify(event.page, mSize);
                mRecyclerView.loadMoreComplete();
                mRecyclerView.setNoMore(true);
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUI(QualityPictureEvent event) {
        mRecyclerView.refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMStateEvent(IMStateEvent event) {
        if (event.isOnline()) {
            try {
                IMManager.getInstance().sendOnlinePresence();
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        } else {
            try {
                IMManager.getInstance().sendOfflinePresence();
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called after conversationList is loaded, so the adapter receives the live results.
     * Subclasses can supply a different ConversationBaseAdapter.
     */
    protected ConversationBaseAdapter getAdapter() {
        return new ConversationAdapter(getActivity(), messageDao, conversationList);
    }

    /**
     * The empty page appears only when checking is true and the results are valid and empty. A
     * null or invalid list falls through to the content view.
     */
    public void updateResultPage(boolean checking) {
        if (checking && conversationList != null && conversationList.isValid() && conversationList.size() == 0) {
            mProgressCombineView.showCustom();
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mProgressCombineView.showContent();
            mRecyclerView.setVisibility(View.VISIBLE);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns false when there is no dao or Realm, so callers treat a missing Realm as still open.
     */
    public boolean isRealmClose() {
        if (messageDao == null || messageDao.mRealm == null) {
            return false;
        }
        return messageDao.mRealm.isClosed();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onDestroy() {
        // Unregistering before closing the Realm stops later event handlers from reaching the
        // closed Realm. onDetach repeats both steps.
        EventUtils.unregisterEventBus(this);
        messageDao.closeRealm();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        EventUtils.unregisterEventBus(this);
        messageDao.closeRealm();
        super.onDetach();
    }

    /**
     * Without a thread mode EventBus delivers on the posting thread. When the fragment is really
     * visible and the item is NONE, the list scrolls to the top and refreshes.
     */
    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        if(event==null){
            return;
        }
        if (null != mRecyclerView) {
            if (realVisible()) {
                if (event.menuItem == MainMenuItemEnum.NONE) {
                    mRecyclerView.scrollToPosition(0);
                    mRecyclerView.refresh();
                }
            }
        }
    }

    /**
     * Inner class, so it holds a reference to the fragment. On IM_DEFAULT_MSG it re-checks the
     * empty page and redraws the adapter; the second notify also covers the empty-page branch,
     * where updateResultPage does not notify.
     */
    private class IMHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IM_DEFAULT_MSG:
                    updateResultPage(true);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
