/*
 * Shows a swipeable explanation of the lucky gift feature as a dialog. A ViewPager2 is backed by a
 * quick adapter over LuckyExplainBean.getBannerData(), and a row of dot indicators below it stays
 * in sync through a page-change callback that tracks curIndex. The close button dismisses the
 * dialog, and so does the send button, which appears only on the item whose index is 3. onStart
 * then sizes the window to 308dp wide, centred, with a transparent background and no dimming.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.bean.LuckyExplainBean;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import java.util.Objects;

/**
 * 幸运礼物用户说明
 */
public class LuckyGiftExplainDialog extends DialogFragment {

    private ViewPager2 explainVP;
    private LinearLayout dotLL;
    private ImageButton closeIBTN;
    private BaseQuickAdapter<LuckyExplainBean, BaseViewHolder> mExplainAdapter;
    /**
     * Position of the dot currently highlighted. It starts at 0 to match the first dot selected by
     * default, and onPageSelected updates it so the previous dot can be reset.
     */
    private int curIndex = 0;


    public static LuckyGiftExplainDialog newInstance() {
        return new LuckyGiftExplainDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog returned by super is discarded; the one shown is the AlertDialog built at the
        // end of this method.
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_lucky_gift_explain, null);
        explainVP = view.findViewById(R.id.vp_explain);
        dotLL = view.findViewById(R.id.ll_dot);
        closeIBTN = view.findViewById(R.id.ibtn_close);
        closeIBTN.setOnClickListener(v -> {
            dismiss();
        });
        mExplainAdapter = new BaseQuickAdapter<LuckyExplainBean, BaseViewHolder>(R.layout.app_item_lucky_gift_explain, LuckyExplainBean.getBannerData()) {

            @Override
            protected void convert(BaseViewHolder helper, LuckyExplainBean item) {
                helper
                        .setText(R.id.tv_title, item.getTitle())
                        .setText(R.id.tv_explain, item.getExplain());
                ImageUtil.getInstance().loadImageLocal(requireContext(), item.getImageRes(), helper.getView(R.id.iv_explain), null);
                // Visibility depends on the bean's own index field, not on the adapter position.
                helper.setVisible(R.id.ibtn_send, item.getIndex() == 3);
            }
        };
        // The send button must be registered as a child click view, or the item-child listener
        // below never fires for it.
        mExplainAdapter.addChildClickViewIds(R.id.ibtn_send);
        mExplainAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            dismiss();
        });
        explainVP.setAdapter(mExplainAdapter);
        // Clearing first and then adding one dot per banner item keeps the dot count equal to the
        // page count. onPageSelected indexes dotLL children directly by page position, so
        // getBannerData() must return the same number of items both times it is called.
        dotLL.removeAllViews();
        int dotSize = LuckyExplainBean.getBannerData().size();
        // With no banner data there are no dots and no page callback, so getChildAt(0) is never
        // reached on an empty container.
        if (dotSize > 0) {
            for (int i = 0; i < dotSize; i++) {
                dotLL.addView(View.inflate(getContext(), R.layout.app_include_lucky_dot, null));
            }
            //默认选中第一个
            dotLL.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.app_lucky_dot_selected);
            explainVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    //设置上一个点选中效果还原
                    dotLL.getChildAt(curIndex).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.app_lucky_dot_normal);
                    //设置当前点选中
                    dotLL.getChildAt(position).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.app_lucky_dot_selected);
                    // For example, swiping from page 0 to page 1 resets dot 0, selects dot 1 and
                    // stores 1 here.
                    curIndex = position;
                }
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }
                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }


    @Override
    public void onStart() {
        super.onStart();
        //设置dialog大小
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        // The window animation style comes from the resources of a different package.
        window.setWindowAnimations(com.dechuan.xc.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wlp = window.getAttributes();
        if (wlp != null) {
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wlp.width = SizeUtils.dp2px(308);
            wlp.dimAmount = 0.0f;
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
        }
    }


}
