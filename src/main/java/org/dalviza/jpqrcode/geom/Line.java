package org.dalviza.jpqrcode.geom;

/**
 * 线段（DebugCanvas 的绘制参数类型）
 */
public class Line {
}
