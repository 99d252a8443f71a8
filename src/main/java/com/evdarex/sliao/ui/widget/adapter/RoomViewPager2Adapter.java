/*
 * Turns a flat gift list into pager pages. Each page is a RecyclerView in a five-column grid with
 * its own GiftAdapter, which maps its positions back into the shared list. A tap updates the
 * selection fields and rebinds every page so the highlight follows. isKnapsack decides whether the
 * third text shows the count owned or the price.
 */
package com.evdarex.sliao.ui.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.evdarex.uikit.util.ImageUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * The pages of the gift dialogs' pager: ten gifts a page in two rows of five. One gift is
 * selected, named by its page (pos) and its place on that page (giftItem); a tap moves the
 * selection and tells the ViewPagerCallback. Shop gifts show their price, bag gifts the count
 * owned.
 */
public class RoomViewPager2Adapter extends RecyclerView.Adapter<RoomViewPager2Adapter.PageHolder> {
    public static final int PAGE_SIZE = 10;
    private static final int SPAN_COUNT = 5;

    private final List<RoomGiftKnapsackListBean> list;
    private final boolean isKnapsack;
    private int pos;
    private int giftItem;
    private ViewPagerCallback callback;

    /**
     * pos and giftItem give the selection drawn at first bind, as a page and a place on that page.
     */
    public RoomViewPager2Adapter(List<RoomGiftKnapsackListBean> list, int pos, int giftItem, boolean isKnapsack) {
        this.list = list;
        this.pos = pos;
        this.giftItem = giftItem;
        this.isKnapsack = isKnapsack;
    }

    public void addItemOnClickListener(ViewPagerCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        // The page count is the list size divided by ten, rounded up: 23 gifts give (23 + 9) / 10
        // = 3 pages, 20 give 2, and an empty list gives none.
        return (list.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The page layout's root must be a RecyclerView for this cast to hold.
        RecyclerView pageRV = (RecyclerView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_item_room_gift_page, parent, false);
        pageRV.setLayoutManager(new GridLayoutManager(parent.getContext(), SPAN_COUNT));
        return new PageHolder(pageRV);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        // Each bind makes a fresh GiftAdapter for that page, so the grid reads the current
        // selection fields.
        holder.pageRV.setAdapter(new GiftAdapter(position));
    }

    private void onGiftClick(int page, int item) {
        pos = page;
        giftItem = item;
        // Rebinds every page. Each page gets a new GiftAdapter, which clears the old highlight and
        // draws the new one, even when they are on different pages.
        notifyDataSetChanged();
        if (callback != null) {
            // The page-and-place call comes first, then the flat index: page 1, item 3 gives 1 *
            // 10 + 3 = 13.
            callback.onGiftItemPosition(page, item, false);
            callback.onClickItemPosition(page * PAGE_SIZE + item);
        }
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        final RecyclerView pageRV;

        PageHolder(RecyclerView pageRV) {
            super(pageRV);
            this.pageRV = pageRV;
        }
    }

    /**
     * The gifts of one page.
     */
    private class GiftAdapter extends RecyclerView.Adapter<GiftHolder> {
        private final int page;

        GiftAdapter(int page) {
            this.page = page;
        }

        @Override
        public int getItemCount() {
            // The last page holds whatever remains: with 23 gifts, page 2 shows min(10, 23 - 20) =
            // 3.
            return Math.min(PAGE_SIZE, list.size() - page * PAGE_SIZE);
        }

        @NonNull
        @Override
        public GiftHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GiftHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_item_room_gift, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull GiftHolder holder, int position) {
            RoomGiftKnapsackListBean bean = list.get(page * PAGE_SIZE + position);
            View itemView = holder.itemView;
            ImageUtil.getInstance().loadImage(itemView.getContext(), bean.getIcon(), holder.iconIV, 0, null);
            holder.nameTV.setText(bean.getName());
            if (isKnapsack) {
                holder.priceTV.setText(itemView.getContext().getString(R.string.app_dialog_send_gift_item_num, bean.getNum()));
            } else {
                // Trailing zeros are dropped, so 1.50 shows as 1.5, and toPlainString keeps 100
                // from being written as 1E+2.
                String price = BigDecimal.valueOf(bean.getPrice()).stripTrailingZeros().toPlainString();
                holder.priceTV.setText(itemView.getContext().getString(R.string.app_dialog_send_gift_item_price, price));
            }
            // A cell is highlighted only when both its page and its place match the selection.
            boolean selected = page == pos && position == giftItem;
            // Colour 0 is fully transparent, which clears any highlight a reused cell still had.
            itemView.setBackgroundColor(selected
                    ? ContextCompat.getColor(itemView.getContext(), R.color.app_send_gift_item_selected)
                    : 0);
            // The holder's binding position is read at click time, not taken from the position
            // captured at bind time.
            itemView.setOnClickListener(v -> onGiftClick(page, holder.getBindingAdapterPosition()));
        }
    }

    static class GiftHolder extends RecyclerView.ViewHolder {
        final ImageView iconIV;
        final TextView nameTV;
        final TextView priceTV;

        GiftHolder(View itemView) {
            super(itemView);
            iconIV = itemView.findViewById(R.id.iv_gift_icon);
            nameTV = itemView.findViewById(R.id.tv_gift_name);
            priceTV = itemView.findViewById(R.id.tv_gift_price);
        }
    }

    /**
     * Tells the dialog what the user picked.
     */
    public interface ViewPagerCallback {
        /**
         * The gift's place in the whole list.
         */
        void onClickItemPosition(int position);

        /**
         * The gift's page and place on it, to hand to the next adapter of this list;
         * isInitGiftUI is false for a tap.
         */
        void onGiftItemPosition(int pos, int item, boolean isInitGiftUI);
    }
}
