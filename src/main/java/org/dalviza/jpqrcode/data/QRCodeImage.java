/*
 * Describes an image by its width, height and a pixel value at each coordinate.
 */
package org.dalviza.jpqrcode.data;

public interface QRCodeImage {
	int getWidth();

	int getHeight();

	int getPixel(int x, int y);
}
