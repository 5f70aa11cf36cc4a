package solvenor.metrics;

public class ComplexNetwork {
	float diameter;
	float clusteringCoefficient;
	float averagePathLength;
	public void computeAveragePathLength(){
		
	}
}
