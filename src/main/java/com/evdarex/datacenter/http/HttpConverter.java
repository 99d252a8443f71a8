/*
 * Turns a Retrofit string response into the typed data of a server envelope, or into an exception
 * plus app-wide events. convert first reports any bizId header and parses the body as
 * HttpResponseBaseBean. On a non-zero code it runs, in order, risk-dialog posting,
 * handleGlobalFailedEvent, the login-forbidden special case, then a generic ApiException. Only on
 * success is the body parsed again as HttpResponseBean of mClass. Each Gson parse goes through
 * gsonConvert, so syntax errors and null results surface as ApiException with code -2; events
 * other than the risk dialog go to the static EVENT_BUS.
 */
package com.evdarex.datacenter.http;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.event.IMGreetLimitedEvent;
import com.evdarex.datacenter.event.IMUnreadLimitedEvent;
import com.evdarex.datacenter.event.IMVideoCallRefusedLimitedEvent;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.event.NeedRealPersonEvent;
import com.evdarex.datacenter.event.NeedUpgradeEvent;
import com.evdarex.datacenter.event.NotEnoughMoneyEvent;
import com.evdarex.datacenter.event.ReportSecurityTokenEvent;
import com.evdarex.datacenter.event.TokenInvalidEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.exceptions.LoginForbiddenException;
import com.evdarex.datacenter.http.exceptions.NoToastException;
import com.evdarex.datacenter.notify.SysCozyNoticeNotifyWrapper;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.utils.EventBusUtil;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class HttpConverter<T> implements IHttpConverter<T> {

    private final Class<T> mClass;
    /**
     * Static bus shared by every converter instance; subscribers for token, balance, certify and
     * limit events must register on this bus.
     */
    public static final EventBus EVENT_BUS = EventBusUtil.newInstance();

    /**
     * Lets gsonConvert wrap any Gson parse, passed as a lambda, in the same error handling.
     */
    public interface GsonConverter<T> {
        T doConvert() throws JsonSyntaxException;
    }

    public HttpConverter(Class<T> cls) {
        mClass = cls;
    }

    @Override
    public T convert(Response<String> response, HttpBuilder builder) throws ApiException {
        // Runs before any body check, so a bizId header is reported even for failed or unparseable
        // responses.
        handleHeaders(response.headers());
        final String body = response.body();
        //处理错误码
        HttpResponseBaseBean baseBean = gsonConvert(() -> new Gson().fromJson(body, HttpResponseBaseBean.class));
        if (!baseBean.isSuccess()){

            //后台自定义风控弹框
            if (baseBean.getCode() == HttpResponseBaseBean.RESPONSE_CODE_GIFT_RISK_NOTICE
                    || baseBean.getCode() == HttpResponseBaseBean.RESPONSE_CODE_NEED_CZ_CERTIFY
                    || baseBean.getCode() == HttpResponseBaseBean.RESPONSE_CODE_RISK_NOTICE) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    if (jsonObject.isNull("data") == false){
                        HttpResponseBean<SysCozyNoticeNotifyWrapper> httpResponseBean = gsonConvert(() ->  new Gson().fromJson(body, new TypeToken<HttpResponseBean<SysCozyNoticeNotifyWrapper>>(){}.getType()));

                        SysCozyNoticeNotifyWrapper data = httpResponseBean.getData();
                        // Copies the top-level envelope code onto the wrapper, which is parsed
                        // only from the data object and otherwise would not carry it.
                        data.setRespCode(httpResponseBean.getCode());
                        // The cancel button is disabled only when the request URL contains the
                        // per-charge check path.
                        data.setCancelBtDisable(builder.getUrl().contains("/api/trans/charge/perChargeCheck"));
                        VerifyRepository.getInstance().getEventBus().post(data);
                        throw new NoToastException();
                    }
                } catch (JSONException e) {
                    Log.d("HttpConverter", "管理后台自定义弹框数据解析失败");
                }
            }

            //默认的全局处理
            handleGlobalFailedEvent(baseBean.getCode(), builder);

            //特例处理，使用另外的数据
            if (baseBean.getCode() == HttpResponseBaseBean.RESPONSE_CODE_LOGIN_FORBIDDEN) {
                // Code 18 reparses the body so that LoginForbiddenException receives the typed
                // data object along with the server message.
                HttpResponseBean<LoginForbiddenException.Data> bean = gsonConvert(() -> new Gson().fromJson(body, new TypeToken<HttpResponseBean<LoginForbiddenException.Data>>() {
                }.getType()));
                throw new LoginForbiddenException(baseBean.getMessage(), bean.getData());
            }
            Log.d("请求失败", response.raw().request().url().toString());
            //除此以外
            throw new ApiException(baseBean.getCode(), baseBean.getCode() == HttpResponseBaseBean.RESPONSE_CODE_FAIL ? baseBean.getMessage() : HttpResponseBaseBean.getCodeMessage(baseBean.getCode()));
        }

        // The generic type is built at runtime from mClass because T is erased. mClass is a plain
        // Class, so a parameterized data type such as a List cannot keep its element type here.
        // gsonConvert only rejects a null envelope, so a successful response with null data
        // returns null.
        return gsonConvert(() -> new Gson().<HttpResponseBean<T>>fromJson(body, TypeToken.getParameterized(HttpResponseBean.class, mClass).getType())).getData();

    }

    /*处理请求的头信息*/
    public static void handleHeaders(Headers headers){
        // OkHttp header lookup ignores case; a missing or empty bizId posts nothing.
        String bizId = headers.get("bizId");
        if (!TextUtils.isEmpty(bizId)){
            EVENT_BUS.post(new ReportSecurityTokenEvent(bizId));
        }
    }


    /**
     * GSON 转换器，转换过程中出现错误将全部包装成 {@link ApiException} 异常往外抛出
     *
     * @param converter 转换器
     * @param <T>       返回参数类型
     * @return 转换结果
     * @throws ApiException {@link ApiException}
     */
    public static <T> T gsonConvert(GsonConverter<T> converter) throws ApiException {
        T result;
        try {
            result = converter.doConvert();
        } catch (JsonSyntaxException e) {
            // json 格式错误
            e.printStackTrace();
            throw new ApiException(HttpResponseBaseBean.RESPONSE_CODE_HTTP_EXCEPTION, Utils.getApp().getString(R.string.datacenter_http_response_format_error));
        }
        // Gson returns null for a null or empty body instead of throwing, so this check maps that
        // case to the same format error.
        if (result == null) {
            throw new ApiException(HttpResponseBaseBean.RESPONSE_CODE_HTTP_EXCEPTION, Utils.getApp().getString(R.string.datacenter_http_response_format_error));
        }
        return result;
    }


    /**
     * Maps a failure code to an app-wide event on EVENT_BUS; codes with no case, such as 18 or
     * 811, post nothing.
     */
    public static void handleGlobalFailedEvent(int code, HttpBuilder builder){
        switch (code){
            // Codes 700 and 701 share one TokenInvalidEvent.
            case HttpResponseBaseBean.RESPONSE_CODE_TOKEN_EXPIRED:
            case HttpResponseBaseBean.RESPONSE_CODE_TOKEN_NOT_EXIST:
                //触发token过期的事件
                EVENT_BUS.post(new TokenInvalidEvent());
                break;
            case HttpResponseBaseBean.RESPONSE_CODE_NOT_ENOUGH_MONEY:
                // Each endpoint's user id is read from where that endpoint sends it: the first
                // three paths use the form params map, the next four use the JSON body.
                switch (builder.getUrl()){
                    case "/api/hall/gift/shop":{
                        // The cast requires userId to be stored in the params as a Long.
                        long userId = (long) builder.getParams().get("userId");
                        EVENT_BUS.post(new NotEnoughMoneyEvent(userId));
                        break;
                    }
                    case "/api/chat/call/apply":
                    case "/api/chat/call/agree":
                    {
                        long userId = (long) builder.getParams().get("userId");
                        EVENT_BUS.post(new NotEnoughMoneyEvent(userId));
                        break;
                    }
                    case "/api/chat/call/apply/video/variable":
                    case "/api/chat/call/apply/video":
                    case "/api/chat/call/back":
                    case "/api/hall/heartbeat":
                    {
                        String jsonParams = builder.getJsonParams();
                        try {
                            JSONObject jsonObject = new JSONObject(jsonParams);
                            // Any JSON number is accepted through Number. A missing userId makes
                            // get throw JSONException, and then no event is posted for that
                            // request.
                            long userId = ((Number) jsonObject.get("userId")).longValue();
                            EVENT_BUS.post(new NotEnoughMoneyEvent(userId));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    default:
                        // Endpoints not listed still post the event, with a null user id.
                        EVENT_BUS.post(new NotEnoughMoneyEvent(null));
                        break;
                }
                break;
            case HttpResponseBaseBean.RESPONSE_CODE_NEED_CERTIFY:
                EVENT_BUS.post(new NeedCertifyEvent());
                break;
            case HttpResponseBaseBean.RESPONSE_CODE_NEED_CZ_CERTIFY:
                EVENT_BUS.post(new NeedCertifyEvent(true));
                break;
            case HttpResponseBaseBean.RESPONSE_CODE_NEED_UPGRADE:
                EVENT_BUS.post(new NeedUpgradeEvent());
                break;
            case HttpResponseBaseBean.RESPONSE_CODE_NEED_REAL_PERSON_VERIFY:
                //需要真人认证
                EVENT_BUS.post(new NeedRealPersonEvent());
                break;
            case HttpResponseBaseBean.RESPONSE_CODE_IM_GREET_LIMITED:
                //打招呼受限
                EVENT_BUS.post(new IMGreetLimitedEvent());
                break;
            case HttpResponseBaseBean.RESPONSE_CODE_IM_VIDEO_CALL_REFUSED_LIMITED:
                //视频聊拒绝受限
                EVENT_BUS.post(new IMVideoCallRefusedLimitedEvent());

                break;
            case HttpResponseBaseBean.RESPONSE_CODE_IM_UNREAD_LIMITED:
                //未读消息受限
                EVENT_BUS.post(new IMUnreadLimitedEvent());

                break;
        }
    }
}
