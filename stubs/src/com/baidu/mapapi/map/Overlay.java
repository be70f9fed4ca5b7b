package com.baidu.mapapi.map;

/** Stand-in for the Baidu Map SDK's overlay base type (the SDK can't be had here). */
public class Overlay {
}
