package com.baidu.frontia.api;

/** Stand-in for Baidu Frontia's share listener (the SDK can't be had here). */
public interface FrontiaSocialShareListener {
    void onSuccess();

    void onFailure(int errCode, String errMsg);

    void onCancel();
}
