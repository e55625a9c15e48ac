package com.tencent.tauth;

/**
 * Plain stand-in for the QQ SDK, for running the app where the SDK can't be had.
 * The app only names the type; the stand-in never reports an error.
 */
public class UiError {
}
