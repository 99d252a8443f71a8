/*
 * Immutable pages of the lucky-gift explanation carousel. getBannerData builds a fresh list of
 * three pages each time it is called, reading titles and texts from app string resources and
 * pictures from mipmaps. The getters only read the fields.
 */
package com.evdarex.sliao.ui.widget.bean;

import com.blankj.utilcode.util.Utils;
import com.evdarex.sliao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the lucky-gift explanation: its place (1 is the first page), title, text and
 * picture.
 */
public class LuckyExplainBean {
    private final int index;
    private final String title;
    private final String explain;
    /**
     * A mipmap resource id for the page's picture, not a loaded image.
     */
    private final int imageRes;

    public LuckyExplainBean(int index, String title, String explain, int imageRes) {
        this.index = index;
        this.title = title;
        this.explain = explain;
        this.imageRes = imageRes;
    }

    /**
     * The explanation's pages in order; the last (index 3) invites the user to send one.
     */
    public static List<LuckyExplainBean> getBannerData() {
        // A new list on each call, so a caller may reorder or trim it without affecting other
        // callers.
        List<LuckyExplainBean> list = new ArrayList<>();
        // Each page's index equals its list position plus one, so page 1 sits at position 0.
        list.add(new LuckyExplainBean(1, Utils.getApp().getString(R.string.app_lucky_explain_title_1),
                Utils.getApp().getString(R.string.app_lucky_explain_text_1), R.mipmap.app_lucky_explain_1));
        list.add(new LuckyExplainBean(2, Utils.getApp().getString(R.string.app_lucky_explain_title_2),
                Utils.getApp().getString(R.string.app_lucky_explain_text_2), R.mipmap.app_lucky_explain_2));
        list.add(new LuckyExplainBean(3, Utils.getApp().getString(R.string.app_lucky_explain_title_3),
                Utils.getApp().getString(R.string.app_lucky_explain_text_3), R.mipmap.app_lucky_explain_3));
        return list;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getExplain() {
        return explain;
    }

    public int getImageRes() {
        return imageRes;
    }
}
