/*
 * Drives a subscription purchase screen on top of the Google Play Billing client: initUI reads
 * product ids from a comma-separated string resource, optionally fills a banner pager, then
 * connects the billing client. Once setup reports OK, a background HandlerThread queries details
 * for the first three ids and the user's owned subscriptions. Product details become
 * SkuShowTextBean rows in suks, and a message to mHandler on the main thread shows either the
 * price view or a retry error. A purchase from the billing flow or from the owned-purchase query
 * passes through verifyDeveloperPayload, which acknowledges it, reports it to the server, marks
 * the user as paid and closes the page.
 */
package com.norrovel.dating.payment.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.dialog.CustomProgressDialogX;
import com.norrovel.dating.lib.event.PaySuccessEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.bean.PayBannerBean;
import com.norrovel.dating.payment.bean.SkuShowTextBean;
import com.norrovel.dating.payment.http.HttpApiClient;
import com.norrovel.dating.payment.model.GooglePlayResult;
import com.norrovel.dating.payment.utils.GooglePayUtils;
import com.norrovel.dating.payment.view.BannerPagerAdapter;
import com.norrovel.dating.payment.view.PaymentViewPager;
import com.norrovel.dating.payment.view.ViewPageRoundView;
import com.facebook.common.internal.ImmutableList;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/********************************************************************
 * Google play支付
 ********************************************************************
 */

public abstract class BasePaymentActivity<PA extends BannerPagerAdapter> extends ToolbarActivity implements View.OnTouchListener, View.OnClickListener, ActivityIntentConfig {

    /**
     * Display rows for the subscription products, filled by onAddSku and read by mHandler and
     * toBuyGooglepay; a non-empty list is what lets the price view show and a purchase start.
     */
    List<SkuShowTextBean> suks = new ArrayList<>();
    protected List<PayBannerBean> payBannerBeans = new ArrayList<>();

    /**
     * Loading dialog shown while a purchase is reported to the server; set to null in onDestroy so
     * later dismiss calls skip it.
     */
    CustomProgressDialogX mLoadingDialog = null;

    /**
     * Created in initBasePay; every query, acknowledgement and billing flow goes through this
     * client, so it must be connected before they run.
     */
    private BillingClient mBillingClient = null;
    /**
     * Request code for the Play services error dialog shown in onResume.
     */
    static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1002;

    /**
     * Product details in the order the billing response returned them; toBuyGooglepay indexes into
     * this list by the tapped position.
     */
    private java.util.List<ProductDetails> mSkuDetailsList = new ArrayList<>();

    private ImmutableList<QueryProductDetailsParams.Product> productList = null;

    private String TAG = "PaymentActivityTaurus";

    /**
     * Product ids from the google_play_skus resource, in resource order; initPlay reads the first
     * three.
     */
    private List<String> mSku = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initUI() {
        mLoadingDialog = new CustomProgressDialogX();
        // Source tag passed by the opening intent, sent with each purchase report; null when the
        // extra is absent.
        mUpgradeSource = getIntent().getStringExtra("masonPayItFrom");

        // A value of "a,b,c" gives three ids; split keeps any spaces, so entries are used exactly
        // as written.
        String[] skuIds = getString(R.string.google_play_skus).split(",");
        for (int i = 0; i < skuIds.length; i++) {
            mSku.add(skuIds[i]);
        }

        // Banner pages are set up only when isPayBanner returns false; the adapter gets its data
        // before it is attached, and the dot indicator is attached last so it follows the pager.
        if(!isPayBanner()){
            PA adapter = getAdapter();
            PaymentViewPager pageView = getPageView();
            adapter.addSkuList(getBannerData());
            pageView.setAdapter(adapter);
            pageView.setCurrentItem(0);
            getRedPoint().attach2ViewPage(pageView);
        }
        // The billing connection starts after the views exist, because its callbacks report
        // through getProgressCombineView.
        initBasePay();
    }

    protected abstract boolean isPayBanner();

    protected abstract PaymentViewPager getPageView();

    protected abstract ViewPageRoundView getRedPoint();

    protected abstract PA getAdapter();

    protected abstract List<PayBannerBean> getBannerData();

    protected abstract void initPayView(List<SkuShowTextBean> suks);


    /**
     * Shows loading, then builds a billing client with the purchase listener and pending purchases
     * enabled; each retry from the error view calls this again and replaces the previous client.
     */
    private void initBasePay() {
        getProgressCombineView().showLoading();
        mBillingClient =
                BillingClient
                        .newBuilder(mContext)
                        .setListener(purchaseUpdateListener)
                        .enablePendingPurchases()
                        .build();
        /**开始连接 通信**/
        mBillingClient.startConnection(billingClientStateListener);
    }

    /**
     * Runs initPlay on a new HandlerThread so the queries start off the main thread; every call
     * starts another thread.
     */
    private void initPlayBackThread() {
        HandlerThread inAppBillingThread = new HandlerThread(BasePaymentActivity.class.getName());
        inAppBillingThread.start();
        Handler handler = new Handler(inAppBillingThread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                /**获取幸产商品详情 刷新购买过得订单 **/
                initPlay();
            }
        });
    }

    private void initPlay() {

        try {
            // Stops if the activity is gone, since the results would only update a closing screen.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }

            // Requests exactly the first three ids as subscriptions; with fewer than three ids
            // mSku.get throws and the catch below shows the retry view.
            final ImmutableList skuList =
                    ImmutableList.of(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(mSku.get(0))
                                    .setProductType(BillingClient.ProductType.SUBS).build(),
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(mSku.get(1))
                                    .setProductType(BillingClient.ProductType.SUBS).build(),
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(mSku.get(2))
                                    .setProductType(BillingClient.ProductType.SUBS).build());

            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(skuList).build();
            mBillingClient.queryProductDetailsAsync(
                    params,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                            try {
                                // Products are processed in the order the response lists them.
                                // Position 0 sets minPrice, and positions 0..2 pick the month
                                // counts 1, 3 and 6. A fourth product would index past months,
                                // throw, and be reported as message 120.
                                mSkuDetailsList.clear();
                                mSkuDetailsList.addAll(productDetailsList);
                                for (int i = 0; i < mSkuDetailsList.size(); i++) {
                                    onAddSku(mSkuDetailsList.get(i), i);
                                }

                                // Message 110 means success, but mHandler checks suks first, so an
                                // empty response still shows the error view.
                                Message msg = new Message();
                                msg.what = 110;
                                if (mHandler != null) {
                                    mHandler.sendMessage(msg);
                                }
                            } catch (Exception e) {

                                // Any exception while building rows, such as a product without an
                                // offer, is sent as 120 so the handler shows retry.
                                Message msg = new Message();
                                msg.what = 120;
                                if (mHandler != null) {
                                    mHandler.sendMessage(msg);
                                }
                            }
                        }
                    }
            );
            // Owned subscriptions are queried right away, without waiting for the product details.
            queryPurchases();
        } catch (Exception e) {

            System.out.println(e.getLocalizedMessage());
            getProgressCombineView().showNetworkError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry shows loading and repeats the whole query on a new thread.
                    getProgressCombineView().showLoading();
                    initPlayBackThread();
                }
            });
        }
    }

    /** Processes again the member's owned subscriptions: on load, and from Restore purchases. */
    private void queryPurchases() {
        /**重新处理上次失败的商品啊 **/
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                (billingResult, list1) -> {
                    if (null != list1 && list1.size() > 0) {
                        for (int i = 0; i < list1.size(); i++) {
                            Purchase item = list1.get(i);
                            if (item != null) {
                                if (item.getAccountIdentifiers().getObfuscatedAccountId().equals(App.getCurrentUser().getUsr_id())) {
                                    verifyDeveloperPayload(item);
                                }
                            }
                        }
                    }
                }
        );
    }

    private PurchasesUpdatedListener purchaseUpdateListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult,  List<Purchase> list) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Only the first purchase in the update is handled.
                Purchase mCurPayMentPage = list.get(0);
                verifyDeveloperPayload(mCurPayMentPage);
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            } else {
                // Handle any other error codes.
                ToastUtils.textToast(mContext, R.string.payment_fail_2_pay);
            }
        }
    };

    /**
     * Reacts to the result of startConnection: only OK goes on to load prices, any other result
     * shows a retry that reconnects from scratch.
     */
    private BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            // Google play beging connection
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                //获取价格
                initPlayBackThread();
            } else {
                getProgressCombineView().showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        initBasePay();
                    }
                });
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            // Let the user restart the connection from the error view.
            getProgressCombineView().showNetworkError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    initBasePay();
                }
            });
        }
    };

    /**
     * Built with the no-argument constructor while the activity is constructed, so it uses the
     * main looper and handleMessage runs on the UI thread; it receives 110 or 120 from the product
     * details callback.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A success message with zero rows also lands here and shows retry.
            if (suks == null || suks.size() == 0 || msg.what == 120) {
                getProgressCombineView().showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getProgressCombineView().showLoading();
                        initPlayBackThread();
                    }
                });
            } else {
                // Rows go to the subclass before the content is shown.
                initPayView(suks);
                getProgressCombineView().showContent();
            }

        }
    };

    /**
     * Format string for the saving label; it takes the percent as a float, then the percent sign
     * as a string.
     */
    String baseSave = ViewUtils.getString(R.string.paymenm_item_save);
    /**
     * Months per product by response position.
     */
    int months[] = new int[]{1, 3, 6};
    int ncoins[] = new int[]{1, 10, 50, 250};
    /**
     * Price of the first product, used as the monthly baseline for savings.
     */
    private float minPrice = 0;

    /**
     * Builds one display row from a product's first offer and first pricing phase; position 0 must
     * be handled first, since minPrice is set there.
     */
    private void onAddSku(ProductDetails productDetails, int position) {
        if (productDetails == null) {
            return;
        }
        SkuShowTextBean skuShowTextBean = new SkuShowTextBean();
        String price = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
        GooglePayUtils.findPriceShow(price);
        GooglePayUtils.findPriceInt(price);
        // Micros to units: 9990000 micros gives 9.99, then rounded half-up to two places.
        float priceamount = ((float) productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros()) / 1000000;
        BigDecimal b = new BigDecimal(priceamount);
        priceamount = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        // The total label joins the currency code, the unit found in the formatted price, and the
        // rounded amount.
        String prices = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode() + GooglePayUtils.findUnit(price) + priceamount;
        if (position == 0) {
            minPrice = priceamount;
        }
        skuShowTextBean.setSku(productDetails.getProductId());
        skuShowTextBean.setSub(productDetails.getProductType().equalsIgnoreCase(BillingClient.ProductType.SUBS));
        skuShowTextBean.setPayTime(String.format(ViewUtils.getString(R.string.payment_item_taurs), months[position]));
        // Monthly price, for example 24.99 over 3 months gives 8.33 after rounding.
        float amount = priceamount / months[position];
        BigDecimal cb = new BigDecimal(amount);
        amount = cb.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        skuShowTextBean.setPayMoPrice(productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode() + GooglePayUtils.findUnit(price) + amount + "/mo");
        // Saving against paying the first price each month: with minPrice 9.99 and 24.99 for 3
        // months, (29.97 - 24.99) / 29.97 * 100 gives about 16.6; position 0 gives 0 for any
        // nonzero price.
        float savePercent = ((minPrice * months[position]) - priceamount) / (minPrice * months[position]) * 100;
        skuShowTextBean.setPaySave(String.format(baseSave, savePercent, "%"));
        skuShowTextBean.setPaySumPrice(prices);
        // Inserted at the front, so suks ends in reverse of the response order, with the last
        // product first.
        suks.add(0, skuShowTextBean);
    }

    private String mUpgradeSource;

    /**
     * 上传支付信息
     */
    private void verifyDeveloperPayload(Purchase purchase) {
        // Does nothing once the activity is finishing, so no acknowledgement or report happens
        // then.
        if (!isFinished() && !isFinishing()) {
            if (mLoadingDialog != null) {
                // commitAllowingStateLoss lets the dialog be added even after state was saved, as
                // can happen when this runs from a billing callback.
                getSupportFragmentManager().beginTransaction().add(mLoadingDialog, "mLoadingDialogPay").commitAllowingStateLoss();
            }
            if (purchase == null) {
                dismissDiaog();
                ToastUtils.textToast(this, R.string.payment_fail_2_pay);
                return;
            }
            // Same account check as in queryPurchases, applied here also to purchases from the
            // billing flow.
            if (!purchase.getAccountIdentifiers().getObfuscatedAccountId().equals(App.getCurrentUser().getUsr_id())) {
                dismissDiaog();
                return;
            }
            // Acknowledgement runs asynchronously; the server report starts without waiting for
            // it.
            handleSUBSPurchase(purchase);
            /**提交支付状态**/
            HttpApiClient.googlePlaystore(purchase, "", mUpgradeSource).enqueue(new CustomCallBack<GooglePlayResult>() {

                @Override
                public void onSuccess(Call<GooglePlayResult> call, GooglePlayResult response) {
                    // On success the user is marked as paid, listeners get PaySuccessEvent, and
                    // the page closes.
                    dismissDiaog();
                    updateGold();
                    EventBus.getDefault().post(new PaySuccessEvent(false));
                    finish();// 关闭当前页面
                }

                @Override
                public void onFinish(Call<GooglePlayResult> call) {
                    super.onFinish(call);
                }

                @Override
                public void onFailure(Call<GooglePlayResult> call, Throwable t) {
                    super.onFailure(call, t);
                    dismissDiaog();
                    // A transport failure shows the offline message and leaves the page open.
                    ToastUtils.textToastOnce(R.string.network_offline_msg);
                }

                @Override
                public void onError(BaseBean bean) {
                    dismissDiaog();
                    // A server error shows its message only when one is given; otherwise only the
                    // dialog closes.
                    if (null != bean && !TextUtils.isEmpty(bean.errmsg)) {
                        ToastUtils.textToast(bean.errmsg);
                    }
                }
            });
        }
    }

    /**
     * Dismisses on the UI thread because callers include billing and network callbacks.
     */
    private void dismissDiaog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    protected abstract void paySuccessful();

    @Override
    protected void onDestroy() {

        if (mLoadingDialog != null) {
            mLoadingDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so touches still reach the view's own handling.
        return false;
    }

    /**
     * Auto-renew opens the settings page with fixed target values; Restore runs queryPurchases
     * again.
     */
    @OnClickEvent(ids = {"tvAutoRenewing", "tvResotre"})
    @Override
    public void onClick(View v) {
        if (mActivity == null) {
            return;
        }
        final int rId = v.getId();
        if (rId == R.id.tvAutoRenewing) {
            Bundle args = new Bundle();
            args.putInt("extra_target_page", 274);
            args.putInt("target_tab", 1025);
            openPage("Settings", args);
        } else if (rId == R.id.tvResotre) {
            queryPurchases();
        }
    }

    private void handleSUBSPurchase(Purchase purchase) {
        // Only PURCHASED purchases are acknowledged, and only when not yet acknowledged; pending
        // and other states show the failure toast.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            // Handle any other error codes.
                            ToastUtils.textToast(mContext, R.string.payment_fail_2_pay);
                        }
                    }
                });
            }
        } else {
            ToastUtils.textToast(mContext, R.string.payment_fail_2_pay);
        }
    }

    /**
     * Starts the billing flow for the product at position in mSkuDetailsList, using its first
     * offer's token; nothing happens until suks has rows.
     */
    public void toBuyGooglepay(int position) {

        if (null != suks && suks.size() > 0) {

            ProductDetails skuDetails = mSkuDetailsList.get(position);

            String offerToken = skuDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
            ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                    ImmutableList.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(skuDetails)
                                    .setOfferToken(offerToken)
                                    .build()
                    );
            // The user id is set as both account and profile id, which queryPurchases and
            // verifyDeveloperPayload later compare against.
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .setObfuscatedAccountId(App.getCurrentUser().getUsr_id())
                    .setObfuscatedProfileId(App.getCurrentUser().getUsr_id())
                    .build();
            BillingResult billingResult =
                    mBillingClient.launchBillingFlow(mActivity, flowParams);
            // A non-OK launch result shows its debug message; the outcome of a started flow
            // arrives in purchaseUpdateListener.
            if (billingResult != null) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    // Handle any other error codes.
                    Toast.makeText(BasePaymentActivity.this, billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * A tap on a price item of the payment adapters, which call it by reflection on this class.
     */
    private void pay2Gold(int index, boolean isSub) {
        toBuyGooglepay(index);
    }

    /**
     * Marks the current user as no longer a guest, saves it, and posts a UserGoldServiceEvent with
     * isGold set.
     */
    public void updateGold() {
        getCurrentUser().setIsGuest(0);
        saveUser();
        UserGoldServiceEvent events = new UserGoldServiceEvent();
        events.isGold = true;
        EventUtils.post(events);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume; when Play services are not available and the user can resolve
        // it, the system dialog is shown with request code 1002, otherwise nothing happens.
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                //google服务问题解决对话框
                apiAvailability.getErrorDialog(this,
                        resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
        }
    }

    /**
     * Loading, content and error view that every state change of this screen goes through.
     */
    protected abstract ProgressCombineView getProgressCombineView();
}
