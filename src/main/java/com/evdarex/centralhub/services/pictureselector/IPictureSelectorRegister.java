package com.evdarex.centralhub.services.pictureselector;

import androidx.activity.ComponentActivity;

public interface IPictureSelectorRegister {
    /**
     * Registers the activity's result launchers; called before the activity is started.
     */
    void register(ComponentActivity activity);

    IPictureSelectorHelper obtain(ComponentActivity activity);
}
