/*
 * An adapter for the picture grid: pictures occupy positions 0 to size-1, and an add tile takes
 * position size while the limit is not reached. getItemCount and getItemViewType together decide
 * whether that add tile exists. Taps go to the add, item and delete listeners, and the adapter
 * never removes a picture itself.
 */
package com.evdarex.sliao.ui.widget.picselector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.LocalMediaUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of picked pictures, each with a delete mark, followed by an "add" tile while fewer than
 * the maximum are held. The list of getData() is the adapter's own and may be edited in place.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    /**
     * View types: the add tile at the end, and a picture everywhere else.
     */
    private static final int TYPE_ADD = 1;
    private static final int TYPE_PICTURE = 2;

    private final LayoutInflater inflater;
    private final onAddPicClickListener addPicClickListener;
    private final List<LocalMedia> list = new ArrayList<>();
    /**
     * setSelectMax does not refresh the grid, so set it before setList or call a notify method
     * afterwards.
     */
    private int selectMax = 9;
    /**
     * Side of each tile in pixels; 0 keeps the layout's size.
     */
    private int size;
    private OnItemClickListener itemClickListener;
    private OnDeleteItemClickListener deleteItemClickListener;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnDeleteItemClickListener {
        void onDeleteItemClick(RecyclerView.ViewHolder holder, View v, int position);
    }

    public GridImageAdapter(Context context, onAddPicClickListener addPicClickListener) {
        this.inflater = LayoutInflater.from(context);
        this.addPicClickListener = addPicClickListener;
    }

    public List<LocalMedia> getData() {
        return list;
    }

    /**
     * Holds the given pictures (a copy of the list, unless it is getData() itself).
     */
    public void setList(List<LocalMedia> data) {
        // Without this identity check, passing getData() would clear the list and then add the
        // now-empty list, losing every picture.
        if (data != list) {
            list.clear();
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setSize(int size) {
        this.size = size;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnDeleteItemClickListener(OnDeleteItemClickListener listener) {
        this.deleteItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // With the limit at 9, three pictures give 4 items (the add tile is at position 3), while
        // nine pictures give 9 items and no add tile.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position list.size() only exists while the add tile is shown, so a full grid never
        // yields TYPE_ADD.
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types use one layout; binding shows or hides its add and delete views.
        return new ViewHolder(inflater.inflate(R.layout.app_item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A size of 0 keeps the layout's own dimensions; otherwise each tile becomes a square.
        if (size > 0) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.width = size;
            params.height = size;
            holder.itemView.setLayoutParams(params);
        }
        if (getItemViewType(position) == TYPE_ADD) {
            // Clears any picture a recycled holder still shows from its earlier binding.
            holder.image.setImageDrawable(null);
            holder.add.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.GONE);
            // This listener is called without a null check, so the constructor needs a real
            // listener whenever the add tile can appear.
            holder.itemView.setOnClickListener(v -> addPicClickListener.onAddPicClick());
            return;
        }
        holder.add.setVisibility(View.GONE);
        holder.delete.setVisibility(View.VISIBLE);
        Glide.with(holder.image).load(LocalMediaUtil.resolveMediaPath(list.get(position))).centerCrop().into(holder.image);
        // Listeners are set again on every bind because holders are reused for other positions.
        holder.delete.setOnClickListener(v -> {
            if (deleteItemClickListener != null) {
                // The position is read at tap time, so it stays correct after insertions or
                // removals; it can be RecyclerView.NO_POSITION (-1) while the item is being
                // removed.
                deleteItemClickListener.onDeleteItemClick(holder, v, holder.getBindingAdapterPosition());
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, holder.getBindingAdapterPosition());
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View delete;
        final View add;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.fiv);
            delete = view.findViewById(R.id.iv_del);
            add = view.findViewById(R.id.tv_add);
        }
    }
}
