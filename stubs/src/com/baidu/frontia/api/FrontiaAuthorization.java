package com.baidu.frontia.api;

/** Stand-in for Baidu Frontia's authorization types (the SDK can't be had here). */
public class FrontiaAuthorization {
    public enum MediaType {
        WEIXIN
    }
}
