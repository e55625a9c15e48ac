/*
 * Has an empty main, so running it does nothing.
 */
package org.dalviza.libase;

/**
 * 入口
 * 
 * 
 */
public class T {

	public static void main(String[] args) {
	}

}
