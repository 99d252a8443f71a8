/*
 * Lets the user pick a number of hammers of one type, shows the total cost and buys them. On
 * creation it loads the hammer's price and goods id through the activity-scoped RoomEggViewModel.
 * The count field num then changes through the plus and minus buttons or by typing, and each
 * change recomputes the total. Buying checks the count and the diamond balance held by the same
 * view model. It then either reports a shortfall to the host activity or submits the purchase,
 * notifying the host and dismissing on success. The dialog also moves above the soft keyboard and
 * hides the keyboard when the user touches outside the input.
 */
package com.evdarex.sliao.ui.room.games.eggs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.games.eggs.model.RoomEggViewModel;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.KeyboardUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

public class RoomGoldenEggsBuyHammerDialog extends DialogFragment {

    private static final String HAMMER_TYPE = "hammerType";
    /**
     * Host activity callbacks, assigned in onAttach; the host must implement the interface.
     */
    private RoomGoldenEggsBuyHammerDialogListener mListener;
    /**
     * Taken from the activity's ViewModelProvider, so it is shared with the host activity and
     * anything else using the same activity scope; the diamond balance used by the buy check comes
     * from here.
     */
    private RoomEggViewModel mViewModel;
    private ImageButton reduceIBTN, addIBTN;
    private Button buyBTN;
    private EditText hammerNumET;
    /**
     * Number of hammers to buy; starts at 1 and is reset to 1 every time the dialog view is
     * rebuilt.
     */
    private int num = 1;
    private TextView hammerPriceTV, totalPriceTV, hammerTV;
    private ImageView hammerIV;
    /**
     * Goods id returned with the price; stays 0 until getHammerDetail succeeds, and is sent with
     * the purchase.
     */
    private long goodsId;

    private int hammerType;
    /**
     * Unit price; stays 0 until the hammer details load, so any total shown before then reads 0.
     */
    private double price;

    public static RoomGoldenEggsBuyHammerDialog newInstance(int hammerType) {
        RoomGoldenEggsBuyHammerDialog dialog = new RoomGoldenEggsBuyHammerDialog();
        Bundle args = new Bundle();
        args.putInt(HAMMER_TYPE, hammerType);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateDialog, so the hammer type and view model are ready when
        // the view is built.
        hammerType = requireArguments().getInt(HAMMER_TYPE);
        mViewModel = new ViewModelProvider(requireActivity()).get(RoomEggViewModel.class);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_room_games_buy_hammer, null);
        num = 1;
        hammerPriceTV = view.findViewById(R.id.tv_hammer_price);
        reduceIBTN = view.findViewById(R.id.ibtn_reduce);
        addIBTN = view.findViewById(R.id.ibtn_add);
        hammerNumET = view.findViewById(R.id.et_hammer_num);
        totalPriceTV = view.findViewById(R.id.tv_user_balance);
        buyBTN = view.findViewById(R.id.btn_buy);
        hammerIV = view.findViewById(R.id.iv_hammer);
        hammerTV = view.findViewById(R.id.tv_hammer);
        hammerNumET.setText(String.valueOf(num));
        hammerNumET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text edits set num: an empty field counts as 0. The shown total is count times
                // unit price with the fraction dropped, so 3 hammers at 12.5 show 37.
                num = Integer.parseInt(s.toString().isEmpty() ? "0" : hammerNumET.getText().toString());
                totalPriceTV.setText(String.valueOf((long) (num * price)));
            }
        });

        addIBTN.setOnClickListener(v -> {
            // setText below also fires the watcher, which parses the same number back into num.
            num++;
            hammerNumET.setText(String.valueOf(num));
            totalPriceTV.setText(String.valueOf((long) (num * price)));
        });

        reduceIBTN.setOnClickListener(v -> {
            // The minus button never goes below 1 and shows a toast at 1 instead. Typing can still
            // bring num to 0, which the buy check catches.
            if (num > 1) {
                num--;
                hammerNumET.setText(String.valueOf(num));
                totalPriceTV.setText(String.valueOf((long) (num * price)));
            } else {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_find_no_more_reduce);
            }
        });

        // Clicks are throttled. A count below 1 is refused with a toast, and a total above the
        // view model's diamond value goes to the host's not-enough-money callback. Any other case
        // sends the purchase with the current count.
        buyBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (num < 1) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_find_no_more_reduce_1);
            } else if (num * price > CommonUtil.assertNotNull(mViewModel.getDiamond().getValue())) {
                mListener.roomGoldenEggsBuyHammerDialogNotEnoughMoney();
            } else {
                buyHammer(num);
            }
        });

        // Hammer details are requested while the view is built; price stays 0 until they arrive.
        getHammerDetail();

        // Hides the keyboard when touching outside the focused input.
        class Dlg extends Dialog {

            public Dlg(@NonNull Context context) {
                super(context);
            }

            /**
             * Acts only on ACTION_DOWN, and only when KeyboardUtils.shouldHideKeyboard judges the
             * touch to be outside the focused view; then the input loses focus and the keyboard is
             * hidden. The event is always passed on to super, so the touch still reaches its
             * target.
             */
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    View v = getCurrentFocus();
                    if (KeyboardUtils.shouldHideKeyboard(v, ev)) {
                        hammerNumET.clearFocus();
                        com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(hammerNumET);
                    }
                }
                return super.dispatchTouchEvent(ev);
            }
        }

        // The layout is set directly as the content of the custom dialog, so the touch handling
        // above applies to the whole view.
        Dialog dialog = new Dlg(requireContext());
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // If the host does not implement the listener, the cast fails with a ClassCastException
        // that names the context. Keyboard height changes on the activity are then sent to
        // moveAboveKeyboard while the fragment stays attached.
        super.onAttach(context);
        try {
            mListener = (RoomGoldenEggsBuyHammerDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement RoomGoldenEggsBuyHammerDialogListener");
        }
        com.blankj.utilcode.util.KeyboardUtils.registerSoftInputChangedListener(requireActivity(), height -> moveAboveKeyboard(height));
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dechuan.xc.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0.0f;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes the keyboard listener registered in onAttach from the activity's window.
        com.blankj.utilcode.util.KeyboardUtils.unregisterSoftInputChangedListener(requireActivity().getWindow());
    }

    /**
     * With bottom gravity, params.y raises the window from the bottom edge, so the dialog sits
     * just above a keyboard of the given height. Negative heights are clamped to 0, and calls made
     * before the dialog exists are ignored.
     */
    private void moveAboveKeyboard(int height) {
        if (getDialog() != null) {
            Window window = Objects.requireNonNull(getDialog()).getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.y = Math.max(0, height);
                window.setAttributes(params);
            }
        }
    }

    private void getHammerDetail() {
        mViewModel.getEggHammerGoodsInfo(hammerType)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(voiceRoomEggHammerGoodsInfoBean -> {
                    // The label shows the price cut to an int, while the exact double is kept in
                    // price for totals.
                    hammerPriceTV.setText(String.valueOf((int) voiceRoomEggHammerGoodsInfoBean.getPrice()));
                    goodsId = voiceRoomEggHammerGoodsInfoBean.getGoodsId();
                    price = voiceRoomEggHammerGoodsInfoBean.getPrice();
                    // The total is recomputed here because the user may have changed num before
                    // the price arrived.
                    totalPriceTV.setText(String.valueOf((long) (num * price)));

                    // Types 0, 1 and 2 choose the golden, silver and copper image and label; any
                    // other value leaves both as laid out.
                    switch (hammerType) {
                        case 0:
                            ImageUtil.getInstance().loadImageLocal(requireContext(), (R.mipmap.app_room_games_egg_golden_buy_hammer), hammerIV, null);
                            hammerTV.setText(R.string.app_room_games_eggs_golden_hammer);
                            break;
                        case 1:
                            ImageUtil.getInstance().loadImageLocal(requireContext(), (R.mipmap.app_room_games_egg_silver_buy_hammer), hammerIV, null);
                            hammerTV.setText(R.string.app_room_games_eggs_silver_hammer);
                            break;
                        case 2:
                            ImageUtil.getInstance().loadImageLocal(requireContext(), (R.mipmap.app_room_games_egg_copper_buy_hammer), hammerIV, null);
                            hammerTV.setText(R.string.app_room_games_eggs_copper_hammer);
                            break;
                    }

                }, CentralHub.getService(IToast.class)::toastThrowable);


    }

    /**
     * Sends the purchase through the view model with the hammer type, goods id and count. On
     * success it notifies the host, shows a confirmation toast, hides the keyboard and dismisses.
     * On failure only a toast appears and the dialog stays open.
     */
    private void buyHammer(int buyNum) {
        mViewModel.buyEggHammer(hammerType, goodsId, buyNum)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> {
                    mListener.roomGoldenEggsBuyHammerDialogSuccess();
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_dialog_game_egg_buy_hammer);
                    com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(hammerNumET);
                    dismiss();
                }, CentralHub.getService(IToast.class)::toastThrowable);

    }

    /**
     * Implemented by the host activity: one callback after a completed purchase, one when the
     * total exceeds the diamond balance.
     */
    public interface RoomGoldenEggsBuyHammerDialogListener {
        void roomGoldenEggsBuyHammerDialogSuccess();

        void roomGoldenEggsBuyHammerDialogNotEnoughMoney();
    }
}
