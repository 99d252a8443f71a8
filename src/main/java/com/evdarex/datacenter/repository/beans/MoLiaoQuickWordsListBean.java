package com.evdarex.datacenter.repository.beans;

import java.util.List;

/**
 * The quick words offered in chat: the user's own (custom) words and those of the catalogue.
 */
public class MoLiaoQuickWordsListBean {
    private final List<ItemBean> words;

    public MoLiaoQuickWordsListBean(List<ItemBean> words) {
        this.words = words;
    }

    public List<ItemBean> getWords() {
        return words;
    }

    /**
     * One quick word; only a custom one may be deleted.
     */
    public static class ItemBean {
        private final String words;
        private final boolean custom;

        public ItemBean(String words, boolean custom) {
            this.words = words;
            this.custom = custom;
        }

        public String getWords() {
            return words;
        }

        public boolean isCustom() {
            return custom;
        }
    }
}
