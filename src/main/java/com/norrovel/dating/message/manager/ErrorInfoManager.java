/*
 * Looks up error texts by numeric error code in a static in-memory map that is filled lazily on
 * the first lookup. The map is filled from the Realm store, or, when the store holds no rows, from
 * the bundled error_codes.json asset, which is then saved to the store. syncErrorInfos asks the
 * server for entries newer than the largest stored timestamp and later writes any it gets to both
 * store and map. getErrorInfo reloads only while the map is empty, so entries a sync has merged
 * first keep init from running.
 */
package com.norrovel.dating.message.manager;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.http.HttpApiClient;
import com.norrovel.dating.message.model.ErrorInfoBean;

import io.realm.RealmResults;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ErrorInfoManager {
    private static ErrorInfoManager instance = new ErrorInfoManager();

    private ErrorInfoManager() {
    }

    public static ErrorInfoManager getInstance() {
        return instance;
    }

    /**
     * Keys are the decimal text of errorCode, e.g. code 12 is kept under "12"; getErrorInfo builds
     * its key the same way.
     */
    private static HashMap<String, ErrorInfoBean> errorInfos = new HashMap<String, ErrorInfoBean>();

    private void init(){
        MessageDao messageDao = new MessageDao();
        RealmResults<ErrorInfoBean> errorInfoBeans = messageDao.findAll(ErrorInfoBean.class);
        if (errorInfoBeans != null && errorInfoBeans.size() > 0) {
            for (ErrorInfoBean errorInfoBean : errorInfoBeans) {
                // Rows are copied out of Realm so the map entries stay readable after closeRealm
                // closes the store below.
                errorInfos.put("" + errorInfoBean.getErrorCode(), messageDao.mRealm.copyFromRealm(errorInfoBean));
            }
        } else if(errorInfoBeans != null || errorInfoBeans.size() < 0){

            // Nothing stored yet: load the bundled defaults from assets
            String errorCodesJson = "";
            try{
                // The asset is read line by line and the lines are joined without their line
                // breaks.
                InputStreamReader inputReader = new InputStreamReader(App.getInstance().getResources().getAssets().open("error_codes.json"));
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line="";
                while((line = bufReader.readLine()) != null)
                    errorCodesJson += line;
                bufReader.close();
            }catch(Exception e){
                e.printStackTrace();
            }

            // The asset holds one wrapper object whose res list carries the entries; they are
            // stored and also put into the map.
            ErrorInfoBean appError = JSON.parseObject(errorCodesJson, ErrorInfoBean.class);
            messageDao.saveOrUpdateBatch(appError.getRes());
            for (ErrorInfoBean errorInfoBean : appError.getRes()) {
                errorInfos.put("" + errorInfoBean.getErrorCode(), errorInfoBean);
            }
        }
        messageDao.closeRealm();
    }

    /**
     * Saves first, then updates the map; an existing code's entry is replaced by the new one.
     */
    private void putErrorInfos(List<ErrorInfoBean> errorInfoBeans) {
        MessageDao messageDao = new MessageDao();
        messageDao.saveOrUpdateBatch(errorInfoBeans);
        messageDao.closeRealm();
        for (ErrorInfoBean errorInfoBean : errorInfoBeans) {
            errorInfos.put("" + errorInfoBean.getErrorCode(), errorInfoBean);
        }
    }

    public void syncErrorInfos() {
        MessageDao messageDao = new MessageDao();
        // Largest stored timestamp; it is null on an empty table, and 0 is then sent instead.
        Number number = messageDao.mRealm.where(ErrorInfoBean.class).max("timestamp");
        messageDao.closeRealm();
        long timestamp = (number != null) ? number.longValue() : 0L;
        // The callback runs after this method returns; a failed request leaves the store and map
        // unchanged.
        HttpApiClient.getErrorInfos(timestamp).enqueue(new Callback<ErrorInfoBean>() {
            @Override
            public void onResponse(Call<ErrorInfoBean> call, Response<ErrorInfoBean> response) {
                if (response.body() != null) {
                    if (response.body().getRes() != null && response.body().getRes().size() > 0) {
                        putErrorInfos(response.body().getRes());
                    }
                }
            }

            @Override
            public void onFailure(Call<ErrorInfoBean> call, Throwable t) {

            }
        });
    }

    /**
     * Returns null for a code that is neither in the store nor in the asset.
     */
    public ErrorInfoBean getErrorInfo(int errorCode){
        if(errorInfos.size() == 0)
            init();
        return  errorInfos.get("" + errorCode);
    }
}
