/*
 * Decodes the dress list reply: items holds one ItemBean per owned dress, each with its type, item
 * id, end time and in-use flag, and these are read only through getters.
 */
package com.evdarex.datacenter.http.modules.base.user.dress.beans;

import java.util.List;

/**
 * The dresses of one type the signed-in user owns.
 */
public class ListBean {
    /**
     * Null if the reply has no items field, so callers should handle that case as well as an empty
     * list.
     */
    private List<ItemBean> items;

    public List<ItemBean> getItems() {
        return items;
    }

    public static class ItemBean {
        private int type;
        private long itemId;
        private long endTime;
        /**
         * Read through getIsInUse, which keeps the is prefix inside the getter name instead of
         * following the usual isX form for booleans.
         */
        private boolean isInUse;

        public int getType() {
            return type;
        }

        public long getItemId() {
            return itemId;
        }

        public long getEndTime() {
            return endTime;
        }

        public boolean getIsInUse() {
            return isInUse;
        }
    }
}
