package solvenor.metrics;

/**
 * A point drawn by PlotMarkers: position, dot size, age (publication year) and label.
 */
public class Marker {

	public float x, y, size, age;
	String label;

	public Marker(float x, float y, float size, float age, String label) {
		this.x = x;
		this.y = y;
		this.size = size;
		this.age = age;
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
