package com.lantavan.impl;

/**
 * Result of AdManager.init: whether the platform ad adapter could be created.
 */
public interface InitAdapterListener {
    /**
     * AdManager.init calls exactly one of these per call.
     */
    void initSuccess();

    void initFaile(String message);
}
