/*
 * Loads the user's purchase history when the screen is built and shows a loading state while the
 * request runs. On success it picks the first item that isn't priced "Free" and hosts it in a
 * PurchaseInfoFragment inside purchase_info_layout. An empty list, a list with no paid item, an
 * error or a failure each show an error state whose click listener repeats the request. The
 * request in flight is kept in a field so that onDestroy can cancel it.
 */
package com.norrovel.dating.payment.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.adapt.PurchaseListAdapter;
import com.norrovel.dating.payment.fragment.PurchaseInfoFragment;
import com.norrovel.dating.payment.http.HttpApiClient;
import com.norrovel.dating.payment.model.PurchaseInfo;
import com.norrovel.dating.payment.model.PurchaseItem;

import java.util.ArrayList;

import retrofit2.Call;

@BindLayoutById(layoutId ="activity_purchase_list")
public class PurchaseListActivity extends ToolbarActivity {

    @BindViewById(id = "purchasesListRecyclerView")
    private RecyclerView mRecyclerView;
    @BindViewById(id = "purchasesListProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    private PurchaseListAdapter mPurchaseListAdapter;


    @Override
    protected void initUI() {
        mPurchaseListAdapter = new PurchaseListAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mPurchaseListAdapter);
        accessPurchaseHistory();
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.payment_purchase_info_title);
    }


    /**
     * Each retry replaces this reference, so onDestroy cancels only the latest request.
     */
    Call<PurchaseInfo> call;
    private void accessPurchaseHistory() {
        mProgressCombineView.showLoading();
        call = HttpApiClient.getPurchaseHistory();
        call.enqueue(new CustomCallBack<PurchaseInfo>() {
            @Override
            public void onSuccess(Call<PurchaseInfo> call, PurchaseInfo response) {
                // A null or empty list shows the retry state before the finished check, so it is
                // shown even if the activity has already finished.
                if (response.res == null
                        || response.res.size() <= 0) {
                    mProgressCombineView.showCustom(mProgressCombineViewClickListener);
                    return;
                }
                // Once the activity has finished, the fragment transaction below is skipped.
                if (PurchaseListActivity.this.isFinished())
                    return;
                PurchaseItem purchaseItem = filterPurchaseInfo(response);
                if(purchaseItem!=null){
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    Bundle mPaymentBundle = new Bundle();
                    // Two separate entries: a boolean flag under "purchase_info" and the item
                    // under "PURCHASE_INFO"; the keys differ only in case.
                    mPaymentBundle.putBoolean("purchase_info",true);
                    mPaymentBundle.putSerializable("PURCHASE_INFO",purchaseItem);
                    PurchaseInfoFragment mPaymentFragment = PurchaseInfoFragment.newInstance(mPaymentBundle);
                    // commitAllowingStateLoss lets the replace run even after the activity's state
                    // has been saved, at the cost of the change not being restored.
                    fragmentTransaction.replace(R.id.purchase_info_layout, mPaymentFragment).commitAllowingStateLoss();
                    mProgressCombineView.showContent();
                }else{
                    // A list where every item is "Free" is treated the same as an empty one.
                    mProgressCombineView.showCustom(mProgressCombineViewClickListener);
                }
            }

            @Override
            public void onError(BaseBean response) {
                mProgressCombineView.showNetworkError(mProgressCombineViewClickListener);
            }

            @Override
            public void onFailure(Call<PurchaseInfo> call, Throwable t) {
                super.onFailure(call, t);
                mProgressCombineView.showCustom(mProgressCombineViewClickListener);
            }
        });

    }

    /**
     * Scans in order and returns the first item whose price isn't exactly "Free", or null if there
     * is none; for example, prices [Free, 9.99, 19.99] yield the 9.99 item. It expects data.res to
     * be non-null, which onSuccess checks before calling.
     */
    private PurchaseItem filterPurchaseInfo(PurchaseInfo data){
        ArrayList<PurchaseItem> purchaseItems = data.res;
        PurchaseItem purchaseInfo = null;
        for(int i=0;i<purchaseItems.size();i++){
            if(!"Free".equals(purchaseItems.get(i).price)){
                purchaseInfo = purchaseItems.get(i);
                break;
            }
        }
        return purchaseInfo;
    }

    /**
     * One listener serves the retry action for all three error states.
     */
    private View.OnClickListener mProgressCombineViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            accessPurchaseHistory();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field stays null until the first request starts.
        if(call!=null){
            call.cancel();
        }
    }

}
