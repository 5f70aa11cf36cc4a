/*
 * Holds a rubber-band selection rectangle between a fixed begin corner and a moving end corner,
 * tests points against it, and paints it in red. A caller creates it at the press point, calls
 * update as the drag moves, and asks isInside which points fall in the box. The Graphics2D paint
 * draws in the frame built from the pane and zoom transforms, so setPaneATs and setZoomAT must be
 * called first because those fields start null. Which paint overload runs depends on the static
 * type of the argument at the call site.
 */
package edu.rendanor.solvenor.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.io.Serializable;

public class Marquee implements Serializable {
	static final long serialVersionUID=8000L;

	AffineTransform zoomAT, horizontalAT, verticalAT;
	/**
	 * end starts as the same Point object as begin; update replaces the reference rather than
	 * moving that shared point.
	 */
	Point begin, end;
	/**
	 * Count shown in the "N=" label; reset leaves it unchanged.
	 */
	int selected;
	boolean isActive;
	
	public Marquee(Point begin) {
		this.begin = begin;
		this.end = begin;
		isActive = false;
		selected = 0;
	}	
	
	public Marquee() {
		begin = new Point(0, 0);
		end = begin;
		isActive = false;
		selected = 0;
	}	
	
	public void update(Point p) {
		end = p;
		isActive = true;
	}
	public void setSelected(int s) {
		selected = s;
	}

	/**
	 * Draws nothing until update has activated the marquee; width and height are end minus begin,
	 * so they are negative when the drag goes up or left.
	 */
	public void paint(Graphics g) {
		if (isActive) {
			g.setColor(Color.red);
			g.drawRect(
				(int) begin.getX(), 
				(int) begin.getY(), 
				(int) (end.getX() - begin.getX()),
				(int) (end.getY() - begin.getY())	
			);
			g.drawString(
				"(" + begin.getX() + ", " + begin.getY() + ")",
				(int) begin.getX() + 3,
				(int) begin.getY() + 8
			);
			g.drawString(
				"(" + end.getX() + ", " + end.getY() + ")",
				(int) end.getX() + 3,
				(int) end.getY() + 2
			);
		}
	}
	
	public void setPaneATs(AffineTransform hAT, AffineTransform vAT) {
		horizontalAT = hAT;
		verticalAT = vAT;
	}
	
	/**
	 * The argument is a percentage, so 150 gives a factor of 1.5 on both axes.
	 */
	public void setZoomAT(double scale) {
		zoomAT = AffineTransform.getScaleInstance(scale/100.0, scale/100.0);
	}
	
	public void paint(Graphics2D gg) {
		AffineTransform origTransform = gg.getTransform();
		// Composed in the order horizontal, vertical, zoom, so coordinates are scaled first and
		// then shifted by the scroll offsets.
		gg.transform(horizontalAT);
		gg.transform(verticalAT);
		gg.transform(zoomAT);

		gg.setColor(Color.red);

		gg.setFont(new Font("Serif", Font.BOLD, 14));
		// Picks the top-left corner from the direction of the drag so drawRect always gets a
		// non-negative size; begin (50,40) and end (10,80) take the outer else and inner if,
		// drawing at (10,40), 40 by 40, with the label at (14,55).
		if (begin.getX() < end.getX()) {
			if (begin.getY() < end.getY()) {
				gg.drawRect(
					(int) begin.getX(), 
					(int) begin.getY(), 
					(int) (end.getX() - begin.getX()),
					(int) (end.getY() - begin.getY())	
				);
				gg.drawString("N=" + selected, (int)begin.getX() + 4, (int)begin.getY() + 15);
			}
			else{
				gg.drawRect(
					(int) begin.getX(), 
					(int) end.getY(), 
					(int) (end.getX() - begin.getX()),
					(int) (begin.getY()- end.getY())	
				);
				gg.drawString("N=" + selected, (int)begin.getX() + 4, (int)end.getY() + 15);
			}
		}
		else {
			if (begin.getY() < end.getY()) {
				gg.drawRect(
					(int) end.getX(), 
					(int) begin.getY(), 
					(int) (begin.getX() - end.getX()),
					(int) (end.getY() - begin.getY())	
				);
				gg.drawString("N=" + selected, (int)end.getX() + 4, (int)begin.getY() + 15);
			}
			else {
				gg.drawRect(
					(int) end.getX(), 
					(int) end.getY(), 
					(int) (begin.getX() - end.getX()),
					(int) (begin.getY() - end.getY())	
				);
				gg.drawString("N=" + selected, (int)end.getX() + 4, (int)end.getY() + 15);
			}
		}
		// Restores the saved transform.
		gg.setTransform(origTransform);
	}
	
	/**
	 * Bounds are inclusive; equal coordinates fall into a swapped branch, which then matches only
	 * that value. For begin (10,20) and end (2,5) the last branch checks 2<=x<=10 and 5<=y<=20.
	 */
	public boolean isInside(double x, double y) {
		if (begin.x < end.x) {
			if (begin.y < end.y) {
				return (begin.x <= x && x <= end.x && begin.y <= y && y <= end.y);
			}
			else { // swap y
				return (begin.x <= x && x <= end.x && begin.y >= y && y >= end.y);
			}
		}
		else {
			if (begin.y < end.y) { // swap x
				return (begin.x >= x && x >= end.x && begin.y <= y && y <= end.y);
			}
			else { // swap x and y
				return (begin.x >= x && x >= end.x && begin.y >= y && y >= end.y);
			}
		}
	}
	
	public boolean isActive() {
		return isActive;
	}
	
	public void setActive(boolean b) {
		isActive = b;
	}
	
	public void reset() {
		begin = new Point(0, 0);
		end = begin;
		isActive = false;
	}
}
