package com.evdarex.centralhub.services;

public interface IToast {
    void toastInfo(String msg);

    void toastInfo(int resId);

    void toastError(String msg);

    void toastError(int resId);

    /**
     * Shows the error a request or a task ended in, unless it is one that is not to be shown.
     */
    void toastThrowable(Throwable t);
}
