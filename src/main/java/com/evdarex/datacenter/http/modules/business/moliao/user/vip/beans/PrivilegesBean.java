package com.evdarex.datacenter.http.modules.business.moliao.user.vip.beans;

/**
 * The privileges a VIP has, in display order.
 */
public class PrivilegesBean {
    private PrivilegeBean[] privileges;

    public PrivilegeBean[] getPrivileges() {
        return privileges;
    }

    /**
     * One privilege: type picks its icon, desc (may be empty) explains it.
     */
    public static class PrivilegeBean {
        private int type;
        private String name;
        private String desc;

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }
    }
}
