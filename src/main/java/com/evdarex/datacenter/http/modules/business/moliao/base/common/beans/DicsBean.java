package com.evdarex.datacenter.http.modules.business.moliao.base.common.beans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The profile dictionaries: every choice of every field (height, income, ...; the field is the
 * entry's type).
 */
public class DicsBean {
    private List<DicBean> dics;

    /**
     * The entries of one type, by their sort number.
     */
    public List<DicBean> getSortedDicsByType(int type) {
        List<DicBean> list = new ArrayList<>();
        if (dics != null) {
            for (DicBean dic : dics) {
                if (dic.type == type) {
                    list.add(dic);
                }
            }
        }
        Collections.sort(list, (a, b) -> Integer.compare(a.sort, b.sort));
        return list;
    }

    /**
     * The entry with this id, or null.
     */
    public DicBean getDicById(long id) {
        if (dics != null) {
            for (DicBean dic : dics) {
                if (dic.id == id) {
                    return dic;
                }
            }
        }
        return null;
    }

    public static class DicBean {
        private long id;
        private String name;
        private int sort;
        private int type;
        /**
         * Colour of a tag entry ("#RRGGBB"), null for the other types.
         */
        private String color;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getSort() {
            return sort;
        }

        public int getType() {
            return type;
        }

        public String getColor() {
            return color;
        }
    }
}
