/*
 * Builds RxJava Single requests for the user account endpoints, plus one certification report.
 * Each static method puts its arguments into a HashMap passed to params, or into a JSONObject
 * string passed to jsonParams. It then builds the request on a new HttpBuilder with the response
 * bean class. The list calls page through lastId: leaving it null omits the key. Date filters are
 * stripped of hyphens before sending. No state is shared between calls.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.account;

import com.blankj.utilcode.util.StringUtils;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.VerifyBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.CoinLogsSum;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.CouponInfo;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.ExchangeLogsBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.LogsBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.MyChatPrice;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.TodayItemInfo;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.WeChatBuyLog;

import io.reactivex.Single;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Api {
    private static final String PATH_LOGS = "/api/user/account/logs";
    private static final String PATH_LOGS_SUM = "/api/user/account/logs/sum";
    private static final String PATH_TODAY_LOGS = "/api/user/account/today";
    private static final String PATH_EXCHANGE_LOGS = "/api/user/account/exchange_logs";
    private static final String PATH_BAG_LOGS = "/api/user/account/bag/logs";
    private static final String PATH_COUPON = "/api/user/account/coupon";
    private static final String PATH_IS_RELATIONSHIP_LIMIT = "/api/user/account/relationship/limit";
    private static final String PATH_WECHAT_BUY_LIST = "/api/user/account/wechat/buy/list";
    /**
     * Used by getMyChatPrice, while PATH_FREE_MSG_NUM below is used by getMyFreeMsgNum.
     */
    private static final String PATH_FREE_MSG_INFO = "/api/user/account/free/msg/info";
    private static final String PATH_FREE_MSG_NUM = "/api/user/account/free/msg/num";

    /**
     * Sits under the certify path rather than account. Only reportRiskDialogAction uses it.
     */
    private static final String PATH_GIFT_RISK_CONFIRM_REPORT ="/api/user/certify/giftVerify";

    /**
     * Passes null for category and both dates, so the full overload sends only coinId, num and,
     * when non-null, lastId.
     */
    public static Single<LogsBean> getLogs(int coinId, Long lastId, Integer num) {
        return getLogs(coinId, null, null, null, lastId, num);
    }

    /**
     * coinId and num are always put, even when num is null. lastId and category are put only when
     * non-null. Each date is put only when StringUtils.isEmpty is false, so null and "" are both
     * skipped.
     */
    public static Single<LogsBean> getLogs(int coinId, String category, String startTime, String endTime, Long lastId, Integer num) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("coinId", coinId);
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        if (category != null) {
            params.put("category",category);
        }
        if (!StringUtils.isEmpty(startTime)) {
            // Removes every hyphen, so a yyyy-MM-dd value goes out as yyyyMMdd.
            params.put("startTime",startTime.replace("-",""));
        }
        if (!StringUtils.isEmpty(endTime)) {
            params.put("endTime",endTime.replace("-",""));
        }
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_LOGS)
                .params(params)
                .build(LogsBean.class);
    }

    /**
     * @param startTime yyyy-MM-dd
     * @param endTime yyyy-MM-dd
     */
    public static Single<CoinLogsSum> getSelfCoinLogsSum(int coinId, String category, String startTime, String endTime) {
        // Uses the same coinId, category and date filtering as getLogs, but takes no paging
        // arguments.
        HashMap<String, Object> params = new HashMap<>();
        params.put("coinId", coinId);
        if (category != null) {
            params.put("category",category);
        }
        if (!StringUtils.isEmpty(startTime)) {
            params.put("startTime",startTime.replace("-",""));
        }
        if (!StringUtils.isEmpty(endTime)) {
            params.put("endTime",endTime.replace("-",""));
        }
        return HttpBuilder.newInstance()
                .url(PATH_LOGS_SUM)
                .params(params)
                .build(CoinLogsSum.class);
    }

    /**
     * Sends only coinId.
     */
    public static Single<TodayItemInfo> getToday(int coinId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("coinId", coinId);
        return HttpBuilder.newInstance()
                .url(PATH_TODAY_LOGS)
                .params(params)
                .build(TodayItemInfo.class);
    }

    /**
     * Sends a JSON body instead of map params. For example, a null lastId with pageSize 20 gives
     * {"pageSize":20}, which leaves the lastId key out.
     */
    public static Single<ExchangeLogsBean> exchangeLogs(Long lastId, int pageSize) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (lastId != null) {
                jsonObject.put("lastId", lastId);
            }
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException jsonException) {
            return Single.error(jsonException);
        }
        return HttpBuilder.newInstance()
                .url(PATH_EXCHANGE_LOGS)
                .jsonParams(jsonObject.toString())
                .build(ExchangeLogsBean.class);
    }

    /**
     * Takes no coinId. A null lastId sends an empty map, and the response decodes to the same
     * LogsBean as getLogs.
     */
    public static Single<LogsBean> getBagLogs(Long lastId) {
        HashMap<String, Object> params = new HashMap<>();
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        return HttpBuilder.newInstance()
                .url(PATH_BAG_LOGS)
                .params(params)
                .build(LogsBean.class);
    }

    /**
     * The id goes under the key "uid" and is put even when it is null.
     */
    public static Single<CouponInfo> getMyCoupon(Long userId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", userId);
        return HttpBuilder.newInstance()
                .url(PATH_COUPON)
                .params(params)
                .build(CouponInfo.class);
    }


    /**
     * Sends an empty JSON object, "{}", and decodes the reply straight into a Boolean.
     */
    public static Single<Boolean> isRelationshipLimit() {
        return HttpBuilder.newInstance()
                .url(PATH_IS_RELATIONSHIP_LIMIT)
                .jsonParams(new JSONObject().toString())
                .build(Boolean.class);
    }

    /**
     * Uses the same optional-lastId paging as getBagLogs.
     */
    public static Single<WeChatBuyLog> getWechatBuyList(Long lastId){
        HashMap<String,Object> params = new HashMap<>();
        if(lastId != null){
            params.put("lastId", lastId);
        }
        return HttpBuilder.newInstance()
                .url(PATH_WECHAT_BUY_LIST)
                .params(params)
                .build(WeChatBuyLog.class);
    }

    /**
     * Always sends an empty map and decodes the reply straight into an Integer.
     */
    public static Single<Integer> getMyFreeMsgNum(){
        HashMap<String,Object> params = new HashMap<>();
        return HttpBuilder.newInstance()
                .url(PATH_FREE_MSG_NUM)
                .params(params)
                .build(Integer.class);
    }

    public static Single<MyChatPrice> getMyChatPrice(Long userId){
        HashMap<String,Object> params = new HashMap<>();
        // The key here is "userId", while getMyCoupon uses "uid" for the same kind of value.
        params.put("userId",userId);
        return HttpBuilder.newInstance()
                .url(PATH_FREE_MSG_INFO)
                .params(params)
                .build(MyChatPrice.class);
    }

    public static Single<Optional<VerifyBean>> reportRiskDialogAction(String certifyId){
        HashMap<String, Object> params = new HashMap<>();
        params.put("certifyId", certifyId);
        // Uses buildOptional instead of build, so the result is the project's own Optional
        // wrapping VerifyBean rather than the bare bean.
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_RISK_CONFIRM_REPORT)
                .params(params)
                .buildOptional(VerifyBean.class);
    }
}
