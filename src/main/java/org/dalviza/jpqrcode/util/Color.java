/*
 * Named colour constants packed as 0xRRGGBB ints with no alpha byte, so their top eight bits are
 * zero; code that reads them as ARGB would see fully transparent colours.
 */
package org.dalviza.jpqrcode.util;

/**
 * Definition of some colors.
 *
 */
public interface Color
{
    public static final int BLACK      = 0x000000;

    public static final int GREEN      = 0x88FF88;
    public static final int BLUE       = 0x8888FF;
    

    public static final int WHITE      = 0xFFFFFF;
    public static final int GRAY       = 0xAAAAAA;
    public static final int DARKGRAY   = 0x444444;
    public static final int LIGHTGRAY  = 0xBBBBBB;
    

    public static final int RED        = 0xFF8888;
	public static final int ORANGE     = 0xFFFF88;
	public static final int LIGHTRED   = 0xFFBBBB;
	public static final int LIGHTGREEN = 0xBBFFBB;
	public static final int LIGHTBLUE  = 0xBBBBFF; 
}
