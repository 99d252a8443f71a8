package com.evdarex.uikit.activity;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * A screen holding one view model of its own, made on first use and kept across recreation.
 */
public abstract class ViewModelActivity<VM extends ViewModel> extends BaseActivity {
    private VM viewModel;

    protected abstract Class<VM> getViewModelClass();

    public VM getViewModel() {
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(getViewModelClass());
        }
        return viewModel;
    }
}
