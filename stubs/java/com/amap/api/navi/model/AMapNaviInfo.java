package com.amap.api.navi.model;

/**
 * Plain stand-in for the AMap navigation SDK, for running the app where the SDK can't be had.
 * The app only names this type in listener methods; the stand-in never sends one.
 */
public class AMapNaviInfo {
}
