/*
 * Groups int codes for gift sending, call role, call origin and call kind. Each group is paired
 * with an @IntDef annotation of SOURCE retention, so lint limits annotated ints to the listed
 * values while nothing is checked at runtime. RiskDialogAction holds two risk-dialog action codes
 * as plain interface constants with no such annotation.
 */
package com.evdarex.datacenter.constants;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants {

    @IntDef({MO_LIAO_SEND_GIFT_TYPE_NORMAL, MO_LIAO_SEND_GIFT_TYPE_CALL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MoLiaoSendGiftType {
    }
    public static final int MO_LIAO_SEND_GIFT_TYPE_NORMAL = 0;
    public static final int MO_LIAO_SEND_GIFT_TYPE_CALL = 1;

    @IntDef({MO_LIAO_CALL_ROLE_TYPE_CONSUMER, MO_LIAO_CALL_ROLE_TYPE_SERVER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MoLiaoCallRoleType {
    }
    public static final int MO_LIAO_CALL_ROLE_TYPE_CONSUMER = 0;
    public static final int MO_LIAO_CALL_ROLE_TYPE_SERVER = 1;

    @IntDef({MO_LIAO_CALL_FROM_TYPE_MATCH, MO_LIAO_CALL_FROM_TYPE_DIRECT, MO_LIAO_CALL_FROM_TYPE_RECOMMEND})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MoLiaoCallFromType {
    }
    public static final int MO_LIAO_CALL_FROM_TYPE_MATCH = 0;
    public static final int MO_LIAO_CALL_FROM_TYPE_DIRECT = 1;
    public static final int MO_LIAO_CALL_FROM_TYPE_RECOMMEND = 2;

    @IntDef({MO_LIAO_CALL_TYPE_VOICE, MO_LIAO_CALL_TYPE_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MoLiaoCallType {
    }
    /**
     * Call kinds start at 1, so an int left at its default 0 is not a valid MoLiaoCallType.
     */
    public static final int MO_LIAO_CALL_TYPE_VOICE = 1;
    public static final int MO_LIAO_CALL_TYPE_VIDEO = 2;

    /**
     * 风控操作
     */
    public interface RiskDialogAction {
        /**
         * 需要实名认证
         */
        int NEED_CHECK_REAL_NAME = 1;
        /**
         * 需要真人认证
         */
        int NEED_CHECK_REAL_MAN = 2;
    }
}
