package com.baidu.mapapi.map;

/** Stand-in for the Baidu Map SDK's popup listener (the SDK can't be had here). */
public interface PopupClickListener {
    void onClickedPopup(int index);
}
