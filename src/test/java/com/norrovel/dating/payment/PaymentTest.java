/*
 * Drives the Upgrade page under Robolectric against the shared test backend, checking its prices,
 * paid and unpaid purchases, the adapters' item taps, the legal links, restore, and the purchase
 * history. setUp creates a new account for each test and signs it in through App. purchases() then
 * filters the backend's shared purchase list by that account's id. Tests that expect a paid
 * purchase turn BillingClient.testPurchases on first, and tearDown turns it off and clears the
 * user, so each test starts unpaid. upgrade() opens the page the way other screens do and returns
 * only once prices are shown.
 */
package com.norrovel.dating.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.norrovel.dating.AppRunner;
import com.norrovel.dating.TestBackend;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.payment.activity.PurchaseListActivity;
import com.norrovel.dating.payment.activity.cancer.PaymentActivityCancer;
import com.norrovel.dating.payment.adapt.PaymentItemHoriAdapter;
import com.norrovel.dating.payment.adapt.PaymentItemHoriCancerAdapter;
import com.norrovel.dating.payment.adapt.PaymentItemLeoAdapter;
import com.norrovel.dating.payment.model.ItemInfo;
import com.norrovel.dating.server.BackendServer;
import com.norrovel.dating.server.PaymentApi;
import com.norrovel.dating.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The Upgrade page, the purchase through the billing stand-in, and the purchase history. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Shared across tests, so accounts and purchases from earlier tests remain in it.
     */
    private BackendServer backend;
    /**
     * The account made in setUp; its id filters purchases and its gold flag is asserted directly
     * against the backend.
     */
    private Store.Account member;

    @Before
    public void setUp() {
        backend = TestBackend.get();
        // The nanoTime remainder keeps usernames apart in the shared store, e.g. a nanoTime ending
        // in 123456789 gives "payer56789".
        member = backend.store.add("payer" + System.nanoTime() % 100000, "secret1", "payer@mail.example");
        UserBean user = new UserBean();
        user.setUsr_id(String.valueOf(member.id));
        user.setUsername(member.username);
        // The session comes from the backend, so the page's requests run as this member.
        user.setSession(backend.store.openSession(member).token);
        App.clearUser(); // saveUser compares with the stored user's own profile, if any
        App.saveUser(user);
    }

    @After
    public void tearDown() {
        // Turns paid purchases back off so a test that switched them on cannot make the next
        // test's purchases succeed.
        BillingClient.testPurchases(false);
        App.clearUser();
        App.saveUser();
    }

    /** Opens the Upgrade page as the browse grid and profiles do, and waits for its prices. */
    private Activity upgrade(Bundle args) {
        // A bare activity serves as the caller, since openPage starts the page from an existing
        // activity.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.getInstance().openPage(from, "Upgrade", args);
        // openPage only queues the intent; taking it here lets the test check that "Upgrade"
        // resolves to PaymentActivityCancer before starting it by hand.
        Intent next = AppRunner.nextStarted();
        assertEquals(PaymentActivityCancer.class.getName(), next.getComponent().getClassName());
        Activity page = AppRunner.start(next);
        // Prices arrive asynchronously and tvSumPrice1 stays empty until then, so tests that
        // follow never assert on blank fields.
        TestBackend.await("prices", () -> text(page, R.id.tvSumPrice1).length() > 0);
        return page;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The backend keeps every test's purchases in one list; keeping only this member's, in their
     * original order, makes get(0) this member's first report.
     */
    private List<PaymentApi.Purchase> purchases() {
        List<PaymentApi.Purchase> list = new ArrayList<>();
        for (PaymentApi.Purchase p : backend.payment.purchases) {
            if (p.userId == member.id) list.add(p);
        }
        return list;
    }

    @Test
    public void upgradeShowsThreeProductsAndAnUnpaidPurchaseLeavesTheMemberNonGold() {
        Activity page = upgrade(null);
        assertEquals("USD$15.99", text(page, R.id.tvSumPrice1));
        assertEquals("USD$38.99", text(page, R.id.tvSumPrice3));
        assertEquals("USD$59.99", text(page, R.id.tvSumPrice6));
        // The expected values agree with 59.99 / 6 ≈ 10.0 a month, and with 1 − 10.0 / 15.99 ≈
        // 0.37 against the monthly price.
        assertEquals("USD$10.0/mo", text(page, R.id.tvMoPrice6));
        assertEquals("Save 37%", text(page, R.id.tvSave6));
        assertEquals(5, ((ViewGroup) page.findViewById(R.id.redRound)).getChildCount()); // banners
        // Paid purchases are off here, so the tap reaches billing without a payment: the page
        // stays open and nothing is reported.
        page.findViewById(R.id.rlItem6).performClick();
        AppRunner.idle();
        assertFalse(page.isFinishing());
        assertFalse(App.getCurrentUser().isGolden());
        assertFalse(member.gold);
        assertTrue(purchases().isEmpty());
    }

    @Test
    public void aPaidPurchaseIsAcknowledgedReportedMakesTheMemberGoldAndIsInTheHistory() {
        // Switched on before the page opens, so the purchase started by the tap completes as paid.
        BillingClient.testPurchases(true);
        Bundle args = new Bundle();
        // The page receives this source under "masonPayItFrom" and it is expected back as the
        // reported purchase's upgradeSource.
        args.putString("masonPayItFrom", "browse");
        Activity page = upgrade(args);
        page.findViewById(R.id.rlItem3).performClick();
        // The page finishes only after the purchase is reported, so once it is finishing the
        // backend holds the purchase.
        TestBackend.await("report", page::isFinishing);
        PaymentApi.Purchase reported = purchases().get(0);
        assertEquals("3_month_membership", reported.sku);
        assertEquals("browse", reported.upgradeSource);
        assertTrue(member.gold);
        assertTrue(App.getCurrentUser().isGolden());
        // A one-element array lets the callback set a flag that the test thread polls.
        boolean[] acknowledged = new boolean[1];
        // A second client queries the owned subscriptions to see whether the page acknowledged the
        // purchase.
        BillingClient.newBuilder(page).build().queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                (result, owned) -> acknowledged[0] = owned.get(0).isAcknowledged());
        TestBackend.await("acknowledged", () -> acknowledged[0]);

        Activity history = AppRunner.start(new Intent(page, PurchaseListActivity.class));
        // The history loads asynchronously; the row's view exists only once data has arrived.
        TestBackend.await("history", () -> history.findViewById(R.id.tvPurchaseSku) != null);
        assertEquals("3_month_membership", text(history, R.id.tvPurchaseSku));
        assertEquals(reported.orderId, text(history, R.id.tvPurchaseOrder));
    }

    @Test
    public void anEmptyHistoryShowsItsMessage() {
        // The fresh member has no purchases, so the list falls back to its empty message.
        Activity history = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), PurchaseListActivity.class));
        TestBackend.await("history", () -> AppRunner.visibleTexts(history.getWindow().getDecorView())
                .contains("You have no purchases yet"));
    }

    @Test
    public void aTapOnEachPaymentAdaptersItemBuysItsProduct() {
        // The sku at index i is what a tap on an item with index i must buy.
        String[] skus = {"1_month_membership", "3_month_membership", "6_month_membership"};
        for (int i = 0; i < 3; i++) {
            // Each round opens a new page with paid purchases on.
            BillingClient.testPurchases(true);
            Activity page = upgrade(null);
            // Only index differs between rounds, and the asserted sku follows it.
            ItemInfo info = new ItemInfo();
            info.index = i;
            info.isSub = true;
            info.month = 1;
            info.price = info.avgStr = "$15.99";
            info.num = "15.99";
            RecyclerView.Adapter adapter = i == 0 ? new PaymentItemHoriAdapter(Collections.singletonList(info), page)
                    : i == 1 ? new PaymentItemHoriCancerAdapter(Collections.singletonList(info), page)
                    : new PaymentItemLeoAdapter(Collections.singletonList(info), page);
            // A FrameLayout built on the page gives the holder a parent and context.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(page), 0);
            adapter.onBindViewHolder(holder, 0);
            // The Leo adapter's tappable view is rlContent; the other two use boxView.
            View box = holder.itemView.findViewById(i == 2 ? R.id.rlContent : R.id.boxView);
            box.performClick();
            TestBackend.await("report", page::isFinishing);
            // Earlier rounds' purchases stay in the list, so the newest one is the one checked.
            assertEquals(skus[i], purchases().get(purchases().size() - 1).sku);
        }
    }

    @Test
    public void theLegalLinksOpenSettingsAtTheirPage() {
        Activity page = upgrade(null);
        // The auto-renew text starts a settings intent; only its target_tab is checked.
        page.findViewById(R.id.tvAutoRenewing).performClick();
        assertEquals(1025, AppRunner.nextStarted().getIntExtra("target_tab", 0));
        TextView agreement = page.findViewById(R.id.tvAgreement);
        Spanned text = (Spanned) agreement.getText();
        // Each clickable span starts its own settings intent, and its visible label decides the
        // expected tab: "Service Agreement" expects 272, and any other span 273.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            span.onClick(agreement);
            Intent settings = AppRunner.nextStarted();
            assertEquals(274, settings.getIntExtra("extra_target_page", 0));
            String label = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            assertEquals(label.equals("Service Agreement") ? 272 : 273, settings.getIntExtra("target_tab", 0));
        }
    }

    @Test
    public void restorePurchasesProcessesTheOwnedPurchasesAndUnpaidLeavesTheMemberNonGold() {
        Activity page = upgrade(null);
        // With nothing owned and paid purchases off, restore finds nothing: the page stays open
        // and the member stays non-gold.
        page.findViewById(R.id.tvResotre).performClick();
        AppRunner.idle();
        assertFalse(page.isFinishing());
        assertFalse(member.gold);
        // bought on another device: owned, but this page has not seen it
        BillingClient.testPurchases(true);
        // A separate client buys the 6-month product, tagged with the member's id, so the page
        // learns of it only through restore.
        BillingClient other = BillingClient.newBuilder(page).setListener((result, list) -> { }).build();
        other.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(List.of(
                QueryProductDetailsParams.Product.newBuilder().setProductId("6_month_membership")
                        .setProductType(BillingClient.ProductType.SUBS).build())).build(),
                (result, details) -> other.launchBillingFlow(page, BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(List.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(details.get(0)).build()))
                        .setObfuscatedAccountId(String.valueOf(member.id)).build()));
        // Lets the billing flow finish before the second restore runs.
        AppRunner.idle();
        // This restore finds the owned purchase, reports it, and the page finishes.
        page.findViewById(R.id.tvResotre).performClick();
        TestBackend.await("report", page::isFinishing);
        assertEquals("6_month_membership", purchases().get(0).sku);
        assertTrue(member.gold);
    }
}
