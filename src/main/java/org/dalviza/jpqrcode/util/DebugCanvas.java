/*
 * Output target for showing decoding steps: implementations print text and draw a boolean matrix,
 * or geom Points and Lines as polygons, lines, points and crosses, each with a trailing int
 * argument.
 */
package org.dalviza.jpqrcode.util;

import org.dalviza.jpqrcode.geom.Line;
import org.dalviza.jpqrcode.geom.Point;

/**
 * 调试画布。
 * <p>
 * DebugCavas提供了在二维码译解过程中在屏幕上显示轮廓线，线条和点的功能。 这样译解步骤可以在屏幕上显示，并可以视觉检控此过程。
 * 
 *
 */
public interface DebugCanvas {
	public void println(String str);

	public void drawMatrix(boolean matrix[][]);

	public void drawPolygon(Point points[], int i);

	public void drawLines(Line lines[], int i);

	public void drawLine(Line line, int i);

	public void drawPoint(Point point, int i);

	public void drawPoints(Point points[], int i);

	public void drawCross(Point point, int i);
}
