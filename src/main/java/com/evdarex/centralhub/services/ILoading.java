/*
 * Two calls for putting a loading indicator up and taking it down.
 */
package com.evdarex.centralhub.services;

public interface ILoading {
    void showLoading();

    void hideLoading();
}
