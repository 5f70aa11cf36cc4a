package solvenor.metrics;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import java.util.HashMap;
import java.util.Map;

/* NoveltyCheckWithPartition identifies whether a link connects two different clusters */
public class NoveltyCheckWithPartition 
{
	int[][] partition;
	SparseDoubleMatrix2D matrix;
	Map<Integer, Integer> cluster_membership;

	/**
	 * The node-to-cluster lookup is built once. A node listed in several clusters keeps the first.
	 */
	public NoveltyCheckWithPartition(SparseDoubleMatrix2D matrix, int[][] partition)
	{
		this.matrix = matrix;
		this.partition = partition;
		
		// create a lookup table to determine if 2 nodes belong to the same or separate cluster
		int num_clusters = partition.length;
		cluster_membership = new HashMap<Integer, Integer>();
		for(int cluster_id = 0; cluster_id < num_clusters; cluster_id++)
		{
			int[] member = partition[cluster_id];
			int size = member.length;		// cluster size
			for(int i = 0; i < size; i++)
			{
				if(!cluster_membership.containsKey(member[i]))
				{
					cluster_membership.put(member[i], cluster_id);
				}
			}
		}
	}
	
	/* Inter-cluster connectivity of a single pair */
	public boolean IsLinkBetweenDisjointClusters(int i, int j)
	{
		// Both nodes must be in the partition. A missing one makes get return null, and unboxing
		// that throws NullPointerException.
		int ci = cluster_membership.get(i);
		int cj = cluster_membership.get(j);
		if(ci!=cj)
			return true;

		return false;
	}
}
