package org.dalviza.jpqrcode.geom;

/**
 * 点（DebugCanvas 的绘制参数类型）
 */
public class Point {
}
