package org.dalviza.jpqrcode.geom;

/**
 * 线段，由两个端点组成
 */
public class Line {
	private Point p1;
	private Point p2;

	public Line() {
		this(new Point(), new Point());
	}

	public Line(Point p1, Point p2) {
		this.p1 = p1;
		this.p2 = p2;
	}

	public Point getP1() {
		return p1;
	}

	public Point getP2() {
		return p2;
	}

	@Override
	public String toString() {
		return "<" + p1 + "-" + p2 + ">";
	}
}
