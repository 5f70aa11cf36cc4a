/*
 * Records how the similarity of one edge between two nodes changed. It also carries drawn and
 * overlay flags and a colour that the constructor picks from the similarity before the change.
 */
package solvenor.metrics;

import java.awt.Color;
import java.io.Serializable;

public class EdgeChange implements Serializable{
	boolean Drawn;
	boolean OverLay;
	private static final long serialVersionUID = 20110921003L;
	String source;
	String target;
	float simBefore;
	float simAfter;
	Color color;
	String key;
	/**
	 * Example: source b and target a give key a_b. The key is built only here, so setSource and
	 * setTarget leave it unchanged.
	 */
	public EdgeChange(String source, String target, float simBefore, float simAfter)
	{
		this.source = source;
		this.target = target;
		this.simBefore = simBefore;
		this.simAfter = simAfter;
		// order the endpoints so both directions share one key
		if(source.compareTo(target)<0)
		  this.key = source+"_"+target;
		else
		  this.key = target+"_"+source;
		this.Drawn = false;
		this.OverLay = false;
		// A before-similarity of exactly zero picks half-transparent red; any other value picks a
		// half-transparent mix of red and green at half strength. The colour is set only here and
		// at setColor, so setSimBefore does not change it.
		if(this.simBefore==0.0f)
		   this.color = new Color(1.0f, 0.0f, 0.0f, 0.5f);
		else
		  	this.color = new Color(0.5f, 0.5f, 0.0f, 0.5f);
	}
	public String getKey() {
		return key;
	}
	public boolean isOverLay() {
		return OverLay;
	}
	public void setOverLay(boolean OverLay) {
		this.OverLay = OverLay;
	}
	public boolean isDrawn() {
		return Drawn;
	}
	public void setDrawn(boolean Drawn) {
		this.Drawn = Drawn;
	}
	public Color getColor() {
		return color;
	}
	public void setColor(Color color) {
		this.color = color;
	}
	public float getSimAfter() {
		return simAfter;
	}
	public void setSimAfter(float simAfter) {
		this.simAfter = simAfter;
	}
	public float getSimBefore() {
		return simBefore;
	}
	public void setSimBefore(float simBefore) {
		this.simBefore = simBefore;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	
	
}
