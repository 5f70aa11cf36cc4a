/*
 * Draws a scatter plot of Marker objects in a Swing window. Each marker becomes a filled circle
 * sized by its size field, shaded by its age between minYear and maxYear, and labelled with x,
 * y/100 and its label. The data bounds given to the constructor are mapped linearly onto the
 * panel, so larger y values sit higher. display places the panel in a new frame, and main builds
 * ten random markers to show it.
 */
package solvenor.metrics;

import edu.rendanor.solvenor.gui.ZoomablePanel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.JFrame;

public class PlotMarkers extends ZoomablePanel
{
	ArrayList<Marker> markers;
	int w;
	int h;
	float minX, maxX, minY, maxY, minYear, maxYear;
	String title;
	public PlotMarkers(ArrayList<Marker> markers, String title, float minX, float maxX, float minY, float maxY, float minYear, float maxYear)
	{
		this.markers = markers;
		this.title = title;
		this.w = 800;
		this.h = 600;
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
		this.minYear = minYear;
		this.maxYear = maxYear;
		
		setBackground(Color.white);
	}
	
	public void display()
	{
		JFrame win = new JFrame(title);
		Container c = win.getContentPane();
		c.add(this);
		win.setSize(w,h);
		win.setLocationRelativeTo(win);
		win.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		win.setVisible(true);
	}
	
	public void paintComponent(Graphics g)
	{
		// resize images...
		width = getWidth();
		height = getHeight();
		
		// background
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height);
		
		// draw lines
		float margin = 10f;
		g.setColor(Color.lightGray);
		g.drawLine((int)margin,(int)margin,(int)(width-margin),(int)(margin));										// set P1
		g.drawLine((int)(margin),(int)(margin),(int)(margin),(int)(height-margin));									// set P2
		g.drawLine((int)(width-margin),(int)(margin),(int)(width-margin),(int)(height-margin));						// set P3
		g.drawLine((int)(margin),(int)(height-margin),(int)(width-margin),(int)(height-margin));						// set P4
		g.drawString("centrality variation: high",(int)(margin+2),(int)(margin+15));									// set highest distribution
		g.drawString("low <<< modularity variation >>> high",width/2-30,(int)(height-margin-10f));			// linear low-high
		g.drawString("centrality variation: low",(int)(margin+2),(int)(height-margin-10f));							// set lowest distribution

		g.setColor(Color.BLACK);
		
		// Mean Center X
		float aX = width/(maxX-minX+2f*margin);
		float bX = -aX*(minX-margin);
		
		// Mean Center Y
		float aY = height/(minY-maxY-2f*margin);
		float bY = -aY*(maxY+margin);
		
		DecimalFormat df = new DecimalFormat("##.###");
		g.setFont(new Font("Arial", Font.PLAIN, 10));
		
		// draw markers
		for(Marker m : markers)
		{
			// The radius is half the size, truncated, so the circle spans 2r pixels.
			int r = (int) (m.size/2f);
			int x = (int) ((aX*m.x)+bX);
			int y = (int) ((aY*m.y)+bY);
			
			float year = 0.5f;
			// The oldest age gives black and the newest gives white. Color needs each value in
			// 0..1, so an age outside the given range throws. If every marker has the same age,
			// the shade is mid grey.
			if(maxYear>minYear)
				year = (m.age-minYear)/(maxYear-minYear);
			g.setColor(new Color(year,year,year));
			g.fillOval(x-r, y-r, 2*r, 2*r);
			
			g.setColor(Color.darkGray);
			g.fillOval(x-1, y-1, 2, 2);
			
			g.setColor(Color.black);
			g.drawString(df.format(m.x)+", "+df.format(m.y/100f)+" "+m.getLabel(), x+r, y+r);
		}
		// This schedules another paint from inside painting, so the panel keeps redrawing.
		repaint();
	}
		
	// test to see that the code runs
	public static void main(String[] args)
	{
		ArrayList<Marker> markers = new ArrayList<Marker>();
		float maxX = 0f;
		float maxY = 0f;
		float minX = 500f;
		float minY = 500f;
		float minYear = 3000f;
		// The bounds start at opposite extremes so the markers replace them. maxYear stays at 1000
		// if every random year is below it.
		float maxYear = 1000f;
		
		// generate markers
		for(int i = 0; i < 10; i++)
		{
			float x = (float) Math.random()*50f;
			float y = (float) Math.random()*50f;
			float year = (float) Math.random()*2000f;
			Marker m = new Marker(x,y,(float) Math.random()*30f,year,i+".");
			markers.add(m);
			if(x < minX) minX = x;
			if(y < minY) minY = y;
			if(x > maxX) maxX = x;
			if(y > maxY) maxY = y;
			if(year < minYear) minYear = year;
			if(year > maxYear) maxYear = year;
		}
		
		PlotMarkers pm = new PlotMarkers(markers,"test", minX, maxX, minY, maxY, minYear, maxYear);
		pm.display();
	}
}
