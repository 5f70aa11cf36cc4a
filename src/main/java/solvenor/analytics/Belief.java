package solvenor.analytics;

public class Belief implements Comparable<Belief>{
	BeliefInstance instance;
	int support;
	float confidence;
	
	public Belief(BeliefInstance instance, int support, float confidence) {
		this.instance = instance;
		this.support = support;
		this.confidence = confidence;
	}
	
	public void setConfidence(float confidence) {
		this.confidence = confidence;
	}
	public void setInstance(BeliefInstance instance) {
		this.instance = instance;
	}
	public void setSupport(int support) {
		this.support = support;
	}
	
	public float getConfidence() {
		return confidence;
	}
	public BeliefInstance getInstance() {
		return instance;
	}
	public int getSupport() {
		return support;
	}
	@Override
	public int compareTo(Belief o) {
		if(this.support > o.support) {
			return 1;
		} else if(this.support < o.support) {
			return -1;
		} else {
			return 0;
		}
	}

}
