package com.evdarex.sliao.util;

import com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.vip.beans.PrivilegesBean;
import com.evdarex.sliao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP rules of the app: what a privilege looks like, and which VIP never ends.
 */
public final class VipUtil {
    /**
     * A VIP ending at or after this time (2100-01-01 UTC) is a lifelong one.
     */
    private static final long LIFELONG_EXPIRE_TIME = 4102444800000L;

    private VipUtil() {
    }

    /**
     * One privilege as shown: its icon (a drawable), name and description.
     */
    public static class Privilege {
        private final int icon;
        private final String name;
        private final String desc;

        public Privilege(int icon, String name, String desc) {
            this.icon = icon;
            this.name = name;
            this.desc = desc;
        }

        public int getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * The server's privileges in its order, each with the app's icon of its type.
     */
    public static List<Privilege> resolvePrivileges(PrivilegesBean bean) {
        List<Privilege> list = new ArrayList<>();
        if (bean == null || bean.getPrivileges() == null) {
            return list;
        }
        for (PrivilegesBean.PrivilegeBean privilege : bean.getPrivileges()) {
            list.add(new Privilege(icon(privilege.getType()), privilege.getName(), privilege.getDesc()));
        }
        return list;
    }

    private static int icon(int type) {
        switch (type) {
            case 1:
                return R.drawable.app_my_vip_privilege_badge;
            case 2:
                return R.drawable.app_my_vip_privilege_chat;
            case 3:
                return R.drawable.app_my_vip_privilege_message;
            case 4:
                return R.drawable.app_my_vip_privilege_service;
            default:
                return R.drawable.app_my_vip_privilege_other;
        }
    }

    public static boolean isVipLifelong(InfoBean bean) {
        return bean != null && bean.getVip() != 0 && bean.getExpireTime() >= LIFELONG_EXPIRE_TIME;
    }
}
