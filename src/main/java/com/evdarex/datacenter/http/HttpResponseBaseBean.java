/*
 * Models the code and message envelope each response starts with, and resolves a failure code to
 * user-facing text. The static constants name the server's codes plus client-side ones such as -2
 * for unparseable bodies. CODE_MESSAGES maps a subset of them to string resources once, in the
 * static initializer, and getCodeMessage reads that map through the application context from
 * Utils.getApp(). HttpConverter parses each body into this class first, branches on isSuccess, and
 * calls getCodeMessage for failure text; the ResponseCode annotation only guides lint, and parsed
 * codes are never checked against it.
 */
package com.evdarex.datacenter.http;

import androidx.annotation.IntDef;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class HttpResponseBaseBean {
    /**
     * 0 is both the success code and Gson's default when the code field is missing.
     */
    public static final int RESPONSE_CODE_SUCCESS = 0;
    public static final int RESPONSE_CODE_FAIL = 1;
    public static final int RESPONSE_CODE_PARAMS_ERROR = 2;
    public static final int RESPONSE_CODE_CAPTCHA_ERROR = 3;
    public static final int RESPONSE_CODE_AUTH_CODE_ERROR = 4;
    public static final int RESPONSE_CODE_HEADER_ERROR = 5;
    public static final int RESPONSE_CODE_NEED_CAPTCHA = 6;
    public static final int RESPONSE_CODE_ROOM_NEED_PASSWORD = 7;
    /**
     * HttpConverter reacts to 9 with a NotEnoughMoneyEvent whose user id depends on the request
     * URL.
     */
    public static final int RESPONSE_CODE_NOT_ENOUGH_MONEY = 9;
    /**
     * The negative codes (-1, -2, -200, -101, -102, -100) have no entry in CODE_MESSAGES, so
     * getCodeMessage gives them the generic failed text.
     */
    public static final int RESPONSE_CODE_CANCEL = -1;
    public static final int RESPONSE_CODE_KICK = 12;
    /**
     * Raised by HttpConverter.gsonConvert when Gson throws on the body or yields null.
     */
    public static final int RESPONSE_CODE_HTTP_EXCEPTION = -2;
    public static final int RESPONSE_CODE_UNKNOWN_EXCEPTION = -200;
    public static final int RESPONSE_CODE_OPEN_ROOM_NEED_MODE = -101;
    /**
     * HttpConverter posts IMUnreadLimitedEvent for -102.
     */
    public static final int RESPONSE_CODE_IM_UNREAD_LIMITED = -102;
    public static final int RESPONSE_CODE_PARAMS_NOT_FOUND = 400;
    public static final int RESPONSE_CODE_NOT_FOUND = 404;
    public static final int RESPONSE_CODE_UNSUPPORTED_TYPE = 415;
    public static final int RESPONSE_CODE_SERVER_ERROR = 500;
    /**
     * 700 and 701 both make HttpConverter post TokenInvalidEvent.
     */
    public static final int RESPONSE_CODE_TOKEN_EXPIRED = 700;
    public static final int RESPONSE_CODE_TOKEN_NOT_EXIST = 701;
    /** 用户被禁用 */
    public static final int RESPONSE_CODE_LOGIN_FORBIDDEN = 18;

    /**
     * 1001 through 1015 each have their own string resource in CODE_MESSAGES.
     */
    public static final int RESPONSE_CODE_AUTH_CODE_SEND_FAILED = 1001;
    public static final int RESPONSE_CODE_PHONE_NUMBER_WRONG = 1002;
    public static final int RESPONSE_CODE_PHONE_NUMBER_IN_USE = 1003;
    public static final int RESPONSE_CODE_PHONE_NUMBER_NOT_EXIST = 1004;
    public static final int RESPONSE_CODE_ACCOUNT_ALREADY_LINKED_TO_PHONE = 1005;
    public static final int RESPONSE_CODE_NEED_VERIFY = 1006;
    public static final int RESPONSE_CODE_NAME_OR_ID_INVALID = 1007;
    public static final int RESPONSE_CODE_ROOM_NO_PERMISSION = 1008;
    public static final int RESPONSE_CODE_ROOM_WRONG_PASSWORD = 1009;
    public static final int RESPONSE_CODE_ACCOUNT_UNAVAILABLE = 1010;
    public static final int RESPONSE_CODE_ACCOUNT_ALREADY_LINKED_TO_THIRD = 1011;
    public static final int RESPONSE_CODE_THIRD_ACCOUNT_IN_USE = 1012;
    public static final int RESPONSE_CODE_FRIEND_ALREADY_EXIST = 1013;
    public static final int RESPONSE_CODE_FRIEND_APPLY_ALREADY_EXIST = 1014;
    public static final int RESPONSE_CODE_ROOM_NOT_OPEN = 1015;

    public static final int RESPONSE_CODE_NEED_SEX = -100;

    //需要真人认证
    public static final int RESPONSE_CODE_NEED_REAL_PERSON_VERIFY = 13;

    //需要实名认证
    public static final int RESPONSE_CODE_NEED_CERTIFY = 10;

    //需要升级
    public static final int RESPONSE_CODE_NEED_UPGRADE = 11;



    //打招呼受限
    public static final int RESPONSE_CODE_IM_GREET_LIMITED = 19;

    //视频聊邀请拒绝受限
    public static final int RESPONSE_CODE_IM_VIDEO_CALL_REFUSED_LIMITED = 20;

    //语音or视频通话-亲密度不足的时候
    public static final int RESPONSE_CODE_CALL_NOT_ENOUGH_HEARTBEAT = 15;
    //主播需要提现
    public static final int RESPONSE_CODE_NEED_WITHDRAW = 16;
    //主播拒绝视频通话次数
    public static final int RESPONSE_CODE_REFUSE_VIDEO_CALL_NUM = 17;

    //礼物 风控提示
    public static final int RESPONSE_CODE_GIFT_RISK_NOTICE = 812;
    //风控提示
    public static final int RESPONSE_CODE_RISK_NOTICE = 811;
    //风控提示，需要认证
    public static final int RESPONSE_CODE_NEED_CZ_CERTIFY = 810;

    /**
     * Stores resource ids rather than text, so the text is looked up when getCodeMessage runs; the
     * map is filled once in the static block and only read afterwards.
     */
    private static final Map<Integer, Integer> CODE_MESSAGES = new HashMap<>();

    static {
        // FAIL has an entry here, but HttpConverter shows the server message for code 1 instead of
        // calling getCodeMessage.
        CODE_MESSAGES.put(RESPONSE_CODE_FAIL, R.string.datacenter_http_code_failed);
        CODE_MESSAGES.put(RESPONSE_CODE_PARAMS_ERROR, R.string.datacenter_http_code_params_error);
        CODE_MESSAGES.put(RESPONSE_CODE_CAPTCHA_ERROR, R.string.datacenter_http_code_captcha_error);
        CODE_MESSAGES.put(RESPONSE_CODE_AUTH_CODE_ERROR, R.string.datacenter_http_code_auth_code_error);
        CODE_MESSAGES.put(RESPONSE_CODE_HEADER_ERROR, R.string.datacenter_http_code_header_error);
        CODE_MESSAGES.put(RESPONSE_CODE_NEED_CAPTCHA, R.string.datacenter_http_code_need_captcha);
        CODE_MESSAGES.put(RESPONSE_CODE_ROOM_NEED_PASSWORD, R.string.datacenter_http_code_room_need_password);
        CODE_MESSAGES.put(RESPONSE_CODE_NOT_ENOUGH_MONEY, R.string.datacenter_http_code_not_enough_money);
        CODE_MESSAGES.put(RESPONSE_CODE_KICK, R.string.datacenter_http_code_kick);
        CODE_MESSAGES.put(RESPONSE_CODE_PARAMS_NOT_FOUND, R.string.datacenter_http_code_params_not_found);
        CODE_MESSAGES.put(RESPONSE_CODE_NOT_FOUND, R.string.datacenter_http_code_not_found);
        CODE_MESSAGES.put(RESPONSE_CODE_UNSUPPORTED_TYPE, R.string.datacenter_http_code_unsupported_type);
        CODE_MESSAGES.put(RESPONSE_CODE_SERVER_ERROR, R.string.datacenter_http_code_server_error);
        CODE_MESSAGES.put(RESPONSE_CODE_TOKEN_EXPIRED, R.string.datacenter_http_code_token_expired);
        CODE_MESSAGES.put(RESPONSE_CODE_TOKEN_NOT_EXIST, R.string.datacenter_http_code_token_not_exist);

        CODE_MESSAGES.put(RESPONSE_CODE_AUTH_CODE_SEND_FAILED, R.string.datacenter_http_code_auth_code_send_failed);
        CODE_MESSAGES.put(RESPONSE_CODE_PHONE_NUMBER_WRONG, R.string.datacenter_http_code_phone_number_wrong);
        CODE_MESSAGES.put(RESPONSE_CODE_PHONE_NUMBER_IN_USE, R.string.datacenter_http_code_phone_number_in_use);
        CODE_MESSAGES.put(RESPONSE_CODE_PHONE_NUMBER_NOT_EXIST, R.string.datacenter_http_code_phone_number_not_exist);
        CODE_MESSAGES.put(RESPONSE_CODE_ACCOUNT_ALREADY_LINKED_TO_PHONE, R.string.datacenter_http_code_account_already_linked_to_phone);
        CODE_MESSAGES.put(RESPONSE_CODE_NEED_VERIFY, R.string.datacenter_http_code_need_verify);
        CODE_MESSAGES.put(RESPONSE_CODE_NAME_OR_ID_INVALID, R.string.datacenter_http_code_name_or_id_invalid);
        CODE_MESSAGES.put(RESPONSE_CODE_ROOM_NO_PERMISSION, R.string.datacenter_http_code_room_no_permission);
        CODE_MESSAGES.put(RESPONSE_CODE_ROOM_WRONG_PASSWORD, R.string.datacenter_http_code_room_wrong_password);
        CODE_MESSAGES.put(RESPONSE_CODE_ACCOUNT_UNAVAILABLE, R.string.datacenter_http_code_account_unavailable);
        CODE_MESSAGES.put(RESPONSE_CODE_ACCOUNT_ALREADY_LINKED_TO_THIRD, R.string.datacenter_http_code_account_already_linked_to_third);
        CODE_MESSAGES.put(RESPONSE_CODE_THIRD_ACCOUNT_IN_USE, R.string.datacenter_http_code_third_account_in_use);
        CODE_MESSAGES.put(RESPONSE_CODE_FRIEND_ALREADY_EXIST, R.string.datacenter_http_code_fried_already_exist);
        CODE_MESSAGES.put(RESPONSE_CODE_FRIEND_APPLY_ALREADY_EXIST, R.string.datacenter_http_code_fried_apply_already_exist);

        CODE_MESSAGES.put(RESPONSE_CODE_ROOM_NOT_OPEN, R.string.datacenter_http_code_room_not_open);
    }

    /**
     * Source-retention lint list for setCode and getCodeMessage; a new code must be added here for
     * lint to accept it as an argument.
     */
    @IntDef({RESPONSE_CODE_SUCCESS, RESPONSE_CODE_FAIL, RESPONSE_CODE_PARAMS_ERROR, RESPONSE_CODE_CAPTCHA_ERROR,
            RESPONSE_CODE_AUTH_CODE_ERROR, RESPONSE_CODE_HEADER_ERROR, RESPONSE_CODE_NEED_CAPTCHA, RESPONSE_CODE_ROOM_NEED_PASSWORD,
            RESPONSE_CODE_NOT_ENOUGH_MONEY, RESPONSE_CODE_CANCEL, RESPONSE_CODE_KICK, RESPONSE_CODE_HTTP_EXCEPTION, RESPONSE_CODE_UNKNOWN_EXCEPTION,
        /* 属于这个数据中心的返回码 */
            RESPONSE_CODE_PARAMS_NOT_FOUND, RESPONSE_CODE_NOT_FOUND, RESPONSE_CODE_UNSUPPORTED_TYPE, RESPONSE_CODE_SERVER_ERROR,
            RESPONSE_CODE_TOKEN_EXPIRED, RESPONSE_CODE_TOKEN_NOT_EXIST,
            RESPONSE_CODE_AUTH_CODE_SEND_FAILED, RESPONSE_CODE_PHONE_NUMBER_WRONG, RESPONSE_CODE_PHONE_NUMBER_IN_USE, RESPONSE_CODE_PHONE_NUMBER_NOT_EXIST,
            RESPONSE_CODE_ACCOUNT_ALREADY_LINKED_TO_PHONE, RESPONSE_CODE_NEED_VERIFY, RESPONSE_CODE_NAME_OR_ID_INVALID, RESPONSE_CODE_ROOM_NO_PERMISSION,
            RESPONSE_CODE_ROOM_WRONG_PASSWORD, RESPONSE_CODE_ACCOUNT_UNAVAILABLE, RESPONSE_CODE_ACCOUNT_ALREADY_LINKED_TO_THIRD,
            RESPONSE_CODE_THIRD_ACCOUNT_IN_USE,RESPONSE_CODE_ROOM_NOT_OPEN,
            RESPONSE_CODE_NEED_REAL_PERSON_VERIFY, RESPONSE_CODE_NEED_SEX, RESPONSE_CODE_NEED_CERTIFY, RESPONSE_CODE_OPEN_ROOM_NEED_MODE,
            RESPONSE_CODE_IM_UNREAD_LIMITED,RESPONSE_CODE_NEED_UPGRADE,RESPONSE_CODE_LOGIN_FORBIDDEN, RESPONSE_CODE_CALL_NOT_ENOUGH_HEARTBEAT, RESPONSE_CODE_NEED_WITHDRAW,
            RESPONSE_CODE_REFUSE_VIDEO_CALL_NUM, RESPONSE_CODE_RISK_NOTICE,RESPONSE_CODE_NEED_CZ_CERTIFY,
            RESPONSE_CODE_GIFT_RISK_NOTICE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResponseCode {
    }

    /**
     * Gson fills these fields directly, bypassing setCode, so a parsed code may be any int.
     */
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(@ResponseCode int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Only code 0 counts as success; an envelope with no code field also reads as success, because
     * code then stays 0.
     */
    public boolean isSuccess() {
        return code == RESPONSE_CODE_SUCCESS;
    }

    @Override
    public String toString() {
        return "HttpResponseBaseBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }

    /**
     * 通过错误码获取错误信息
     *
     * @param code 错误码
     * @return 对应的信息提醒
     */
    public static String getCodeMessage(@ResponseCode int code) {
        // A code with no entry, including 0, falls back to the generic failed string. For example,
        // 404 returns the not-found text and 15 returns the failed text.
        Integer message = CODE_MESSAGES.get(code);
        if (message == null) {
            return Utils.getApp().getString(R.string.datacenter_http_code_failed);
        } else {
            return Utils.getApp().getString(message);
        }
    }
}
