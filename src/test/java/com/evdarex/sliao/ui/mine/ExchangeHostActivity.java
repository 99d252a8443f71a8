package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.LiaoBi2DiamondExchangeItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.mine.widget.CoinExchangeDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * A host screen for the dialogs under test, doing what the app's host does with the exchange
 * dialog's answers: cancel closes it, confirm exchanges and closes it.
 */
public class ExchangeHostActivity extends AppCompatActivity implements CoinExchangeDialog.CoinExchangeDialogListener {
    static final String TAG_EXCHANGE = "exchange";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    private void dismissExchange() {
        ((DialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_EXCHANGE)).dismiss();
    }

    @Override
    public void coinExchangeDialogCancel() {
        dismissExchange();
    }

    @Override
    public void coinExchangeDialogConfirm(LiaoBi2DiamondExchangeItemBean item, int diamond) {
        VoiceRepository.getInstance().exchangeLiaoBi2Diamond(item.getId(), diamond)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    dismissExchange();
                    Toast.makeText(this, "兑换成功", Toast.LENGTH_SHORT).show();
                }, e -> Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show());
    }
}
