package com.baidu.location;

/** Stand-in for the Baidu location SDK's options (the SDK can't be had here). */
public class LocationClientOption {
    boolean openGps;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /**
     * Ignored here, though Baidu converts fixes to this type.
     */
    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }
}
