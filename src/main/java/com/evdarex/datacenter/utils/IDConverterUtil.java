/*
 * Converts between numeric server ids and the string ids and conversation ids of the IM layer.
 * User ids become platformCode_userId, group ids become platformCode_family_groupId, and
 * conversation ids add a c2c_ or group_ prefix. The reverse methods parse whatever follows the
 * last underscore.
 */
package com.evdarex.datacenter.utils;

import android.util.Log;

import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.repository.CommonRepository;

public final class IDConverterUtil {
    public static final String TIM_ADMIN_ACCOUNT = "administrator";

    public static String getIMIdByUserId(long userId) {
        return CommonRepository.getInstance().getApiConfigFromLocal().getPlatformCode() + "_" + userId;
    }

    /**
     * For example, P_42 gives 42. A string with no underscore is parsed whole, and a null or
     * non-numeric value is logged and yields 0.
     */
    public static long getUserIdByIMId(String userIMId) {
        try {
            return Long.parseLong(userIMId.substring(userIMId.lastIndexOf("_") + 1));
        } catch (Exception e) {
            Log.d("IDConverterUtil", "IM用户ID解析失败》》》" + userIMId);
        }
        return 0;
    }

    public static String getIMIdByGroupId(long groupId) {//腾讯IM群组号
        return CommonRepository.getInstance().getApiConfigFromLocal().getPlatformCode() + "_" + "family_" + groupId;
    }

    /**
     * P_family_7 gives 7, because only the text after the final underscore is read.
     */
    public static long getGroupIdByIMId(String groupIMId) {
        try {
            return Long.parseLong(groupIMId.substring(groupIMId.lastIndexOf("_") + 1));
        } catch (Exception e) {
            Log.d("IDConverterUtil", "IMID解析失败》》》" + groupIMId);
        }
        return 0;
    }


    public static boolean isC2CConversationId(String IMConversationId) {
        return IMConversationId.indexOf("c2c_") == 0;
    }

    /**
     * c2c_P_42 gives 42. Unlike the parsers above, a bad value throws NumberFormatException
     * instead of returning 0.
     */
    public static long getServerIdByIMConversationId(String IMConversationId) {
        String IMId = IMConversationId.substring(IMConversationId.lastIndexOf("_") + 1);
        return Long.parseLong(IMId);
    }

    public static String getIMConversationIdByUserIMId(String userIMId) {
        return I18nUtil.formatString("c2c_%s", userIMId);
    }

    public static String getIMConversationIdByGroupIMId(String groupIMId) {
        return I18nUtil.formatString("group_%s", groupIMId);
    }

    public static String getIMConversationIdByUserId(long userId) {
        return getIMConversationIdByUserIMId(getIMIdByUserId(userId));
    }

    public static String getIMConversationIdByGroupId(long groupId) {
        return getIMConversationIdByGroupIMId(getIMIdByGroupId(groupId));
    }
}
