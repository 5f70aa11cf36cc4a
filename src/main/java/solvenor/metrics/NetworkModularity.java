package solvenor.metrics;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Modularity, inter-cluster linkage and silhouette measures over adjacency matrices. A partition
 * is an array of clusters, and each cluster is an array of 0-based node indices.
 */
public class NetworkModularity 
{
	// read in GML files to be used as test dataset
	static public float[][] readGML(int n, float r) throws FileNotFoundException, IOException
	{
		String path = "C:\\Users\\user\\Data\\Network Datasets\\karate\\karate.gml";

		
		// create empty matrix - add default values for now
		float[][] mat = new float[n][n];
		for(int i = 0; i < n; i++)
		{
			for(int j = 0; j < n; j++)
			{
				if(Math.random() > r)
					mat[i][j] = 0f;
				else 
					mat[i][j] = 0f;
			}
		}
		
		File gml = new File(path);
		FileReader fr = new FileReader(gml);
		BufferedReader br = new BufferedReader(fr);
		
		String line = null;
		int source = 0;
		int target = 0;
		while((line = br.readLine()) != null)
		{
			line = line.trim();
			// Each "target" line pairs with the most recent "source" line, so the source must come
			// first in every edge block.
			if(line.startsWith("source "))
			{
				// set source
				line = line.replace("source ", "");
				source = Integer.parseInt(line);
			}
			else
			{
				if(line.startsWith("target "))
				{
					line = line.replace("target ", "");
					target = Integer.parseInt(line);
					// Ids are read as 1-based: "source 1" then "target 3" sets mat[0][2] and
					// mat[2][0]. Ids outside 1..n throw ArrayIndexOutOfBoundsException, and a
					// non-numeric id throws NumberFormatException.
					mat[source-1][target-1] = 1f;
					mat[target-1][source-1] = 1f;
				}
			}
		}
		br.close();
		fr.close();
		
		return mat;
		
	}
		
	// test
	public static void main(String[] args) throws FileNotFoundException, IOException 
	{
		double[][] mat = new double[3][3];
		mat[0][0] = 0;
		mat[0][1] = 1;
		mat[0][2] = 0;
		mat[1][0] = 1;
		mat[1][1] = 0;
		mat[1][2] = 1;
		mat[2][0] = 0;
		mat[2][1] = 1;
		mat[2][2] = 0;
		int[][] partition = new int[3][3];
		float Q = Q(new SparseDoubleMatrix2D(mat), partition, false);
	}
	
	
	// standard modularity function 
	static public float _Q(float[][] mat, int[][] partition)
	{
		// Lii counts ordered member pairs with a positive entry, the diagonal included, so a
		// symmetric edge inside a cluster adds 2. D sums the off-diagonal degrees of the members.
		int N = mat.length;
		int M = partition.length;
		int[] Lii = new int[M];
		int[] D = new int[M];
		float L = 0.0f;
		
		//calculate linkage with each cluster and total degree
		for(int clusterID = 0; clusterID < M; clusterID++)
		{
			Lii[clusterID] = 0;
			D[clusterID] = 0;
			int[] member = partition[clusterID];
			for(int i = 0; i < member.length; i++)
			{
				// links inside the cluster
				for(int j = 0; j < member.length; j++)
				{
					if(mat[member[i]][member[j]] > 0)
					{
						Lii[clusterID]++;
					}
					
				}
				
				//degree
				for(int k = 0; k < N; k++)
				{
					if(!(member[i]==k))
					{
						if(mat[member[i]][k] > 0)
						{
							D[clusterID]++;
						}
					}
				} 
			}
			L = L + Lii[clusterID];
		}
		// With no intra-cluster entries L is 0, and -1 is returned instead of dividing by zero.
		if(L == 0)
			return -1;
		
		// calculate similarities
		float Q = 0f;
		for(int m = 0; m < M; m++)
		{
			Q+=(Lii[m]-((D[m]*D[m])/(2f*L)));
		}
		return Q/(4f*L);
	}
	
	/**
	 * Counts positive cells, the diagonal included, so a symmetric matrix gives twice the number
	 * of undirected edges.
	 */
	static public int totalEdges(float[][] mat)
	{
		int m = 0;
		int N = mat.length;
		
		for(int i = 0; i < N; i++)
		{
			for(int j = 0; j < N; j++)
			{
				if(mat[i][j] > 0)
					m++;
			}
		}
		return m;
	}
	
	/* SparseDoubleMatrix2D modularity function */
	// standard modularity function 
	static public float Q(SparseDoubleMatrix2D mat, int[][] partition, boolean degreeWeighted)
	{
		// same as _Q but with SparseDoubleMatrix2D
		// INTRA-CLUSTER connections
		int n = mat.rows();
		// Any positive entry counts as 1 here, both for degrees and for Aij.
		int Modules = partition.length;
		
		float[] degree = new float[n];
		float m = 0.0f;
		
		
		//calculate the degree
		float sum_degree = 0f;
		for(int i = 0; i < n; i++)
		{
			degree[i] = 0;
			for(int j = 0; j < n; j++)
			{
				// if the node is not the same as "id" AND the nodes are connected...
				if(i != j)
				{
					double v = mat.getQuick(i,j);
					if(v > 0)
					{
						degree[i]++;
					}
				}
			}
			sum_degree += degree[i];
		}
		// m is the undirected edge count for a symmetric matrix. An empty graph makes m 0, and the
		// float result becomes NaN.
		m = sum_degree/2f;	// total number of edges
		
		// create a lookup table to determine if 2 nodes belong to the same or 
		// separate cluster
		Map<Integer, Integer> lookup = new HashMap<Integer, Integer>();
		for(int id = 0; id < Modules; id++)
		{
			int[] member = partition[id];
			int size = member.length;		// cluster size
			for(int i = 0; i < size; i++)
			{
				// A node listed in several clusters keeps the last one. Unlisted nodes still count
				// in degree and m but add no terms.
				lookup.put(member[i], id);
			}
		}
		
		// calculate modularity between all the clusters
		float Q = 0.0f;
		float ss = 0.0f;
		int ci = 0;
		int cj = 0;
		for(int i = 0; i < n; i++)
		{
			if(!lookup.containsKey(i))
			{
				continue;
			}
			ci = lookup.get(i);
			for(int j = 0; j < n; j++)
			{
				// if i and j are within the same cluster....
				// & make sure both i and j belong to a cluster
				if(i!=j && lookup.containsKey(j))
				{
					cj = lookup.get(j);
					if(ci == cj) {ss = 1.0f;}
					else {ss = 0.0f;}
					
					float Aij = (float) mat.getQuick(i,j);
					if(Aij > 0f)Aij = 1f; else Aij = 0f;
					// Path 0-1-2 with clusters {0,1},{2}: degrees are 1,2,1 and m=2. Pairs (0,1)
					// and (1,0) each add 1-2/4, so Q=1.0 and the result is 1.0/4 = 0.25. Diagonal
					// pairs are excluded by i!=j.
					Q+=(ss*((Aij)-((degree[i]*degree[j])/(2f*m))));
				}
			}
		}
		return (Q)/(2f*m);
	}
	
	/* Inter-cluster linkage/connectivity measure */
	static public float InterClusterLinkage(SparseDoubleMatrix2D mat, int[][] partition, boolean degreeWeighted)
	{
		// average number of links between clusters 
		int num_nodes = mat.rows();
		// Links are counted over ordered pairs, so each symmetric link adds 2. The total is then
		// scaled by 2/(K(K-1)).
		int num_clusters = partition.length;
		int maxC = 1;	
		int[] sizeC = new int[num_clusters];
		
		// create a lookup table to determine if 2 nodes belong to the same or separate cluster
		Map<Integer, Integer> cluster_membership = new HashMap<Integer, Integer>();
		for(int cluster_id = 0; cluster_id < num_clusters; cluster_id++)
		{
			int[] member = partition[cluster_id];
			int size = member.length;		// cluster size
			sizeC[cluster_id] = size;
			if(size > maxC) maxC = size;
			for(int i = 0; i < size; i++)
			{
				if(!cluster_membership.containsKey(member[i]))
				{
					// The first cluster listing a node wins, unlike Q, where the last one wins.
					cluster_membership.put(member[i], cluster_id);
				}
			}
		}
		
		// count links between different clusters
		float linkage = 0.0f;
		float mu = 0.0f;
		for(int i = 0; i < num_nodes; i++)
		{
			if(!cluster_membership.containsKey(i))
				continue;
			
			int ci = cluster_membership.get(i);
			for(int j = 0; j < num_nodes; j++)
			{
				// only pairs in different clusters count
				// make sure both i and j belong to a cluster
				if(i!=j && cluster_membership.containsKey(j))
				{
					int cj = cluster_membership.get(j);
					if(ci == cj) {mu = 0f;}
					else {mu = 1.0f;}
					
					double Aij = mat.getQuick(i,j);
					// ceil makes any weight in (0,1] count as 1 and rounds larger weights up, e.g.
					// 2.5 counts 3.
					linkage += mu * Math.ceil(Aij);
				}
			}
		}
		// Zero or one cluster has no cluster pairs, and returning 0 avoids dividing by zero. Three
		// clusters with one symmetric link between two of them give linkage 2 and 2*2/6 = 0.667.
		if(num_clusters<=1) 
			return 0f;
		return (linkage*2F)/(num_clusters*(num_clusters-1));
	}
	
	/* Inter-cluster linkage change rate between original dataset and updated dataset */
	static public float InterClusterLinkageChangeRate(SparseDoubleMatrix2D original_mat, 
					SparseDoubleMatrix2D updated_mat, int[][] partition, boolean degreeWeighted)
	{
		// -2 marks matrices of different size. -1 marks a zero baseline, which would otherwise
		// divide by zero.
		if(original_mat.rows() != updated_mat.rows())
			return -2f;

		float r = InterClusterLinkage(original_mat, partition, degreeWeighted);
		if(r==0f)
			return -1f;
		float r_ = InterClusterLinkage(updated_mat, partition, degreeWeighted);
		// Percent change from the original: 4 to 5 gives 25.
		return (r_-r) * 100f / r;
	}
	
	/* Modularity change rate between original dataset and updated dataset */
	static public float ModularityChangeRate(SparseDoubleMatrix2D original_mat, 
				SparseDoubleMatrix2D updated_mat, int[][] partition, boolean degreeWeighted)
	{
		if(original_mat.rows() != updated_mat.rows())
			return -2f;

		float q = Q(original_mat, partition, degreeWeighted);
		if(q == 0f)
			return -1f;
		float q_ = Q(updated_mat, partition, degreeWeighted);
		// The sign is reversed compared with the linkage rate: a drop from 0.4 to 0.3 gives +25.
		float mcr = (q-q_) * 100f / q;
		return mcr;
	}
	
	// Find the silhouettes value for each cluster
	public static float[] Silhouttes(SparseDoubleMatrix2D mat, int[][] partition)
	{
		// Returns one mean silhouette per cluster. Entries act as similarities, so s is positive
		// when a node's intra-cluster mean a exceeds b.
		int N = mat.rows();
		int K = partition.length;
		float a[] = new float[N];
		float b[] = new float[N];
		float s[] = new float[N];
		float S[] = new float[K];
		
		for(int k = 0; k < K; k++)
		{
			S[k] = 0;
			int[] member = partition[k];
			for(int i = 0; i < member.length; i++)
			{
				int e = member[i];
				a[e] = 0;			// default to 0
				for(int j = 0; j < member.length; j++)
				{
					float v = (float) mat.getQuick(e,member[j]);
					if(i!=j)
						a[e]+=v;
				}
				// The divisor is the full cluster size with e included: weights 1 and 1 to the two
				// other members of a 3-node cluster give a = 0.667.
				a[e]/=member.length;
				
				// find out b(i) - the highest mean value between e and the members of another cluster
				float max = -1;
				b[e] = 0f;
				for(int c = 0; c < K; c++)
				{
					if(c == k) continue;		// we don't check intra-cluster

					int[] others = partition[c];
					b[e] = 0f;
					for(int o : others)
					{
						b[e]+=mat.getQuick(e,o);
					}
					b[e]/=others.length;
					
					if(b[e] > max) max = b[e];
				}
				b[e] = max;
				
				// we can now find out s(i)
				if(a[e]==b[e])
				{
					s[e] = 0;
				}
				else if(a[e]<b[e])
				{
					s[e] = (a[e]/b[e])-1f;
				}
				else
				{
					s[e] = 1f-(b[e]/a[e]);
				}
				
				S[k] += s[e];
			}
			// An empty cluster divides 0 by 0 and yields NaN.
			S[k]/=partition[k].length;
		}
		return S;
	}
	
	// Average silhouette width
	public static float averageSilhouette(float[] S)
	{
		float silhouette = 0;
		int K = S.length;
		for(int k= 0; k < K; k++)
			silhouette += S[k];
		
		// An empty array yields NaN.
		silhouette/=K;
		return silhouette;
	}
	
	
	/* Whether both nodes of a single pair are in the same cluster */
	static public boolean InSameCluster(int i, int j, int[][] partition)
	{
		System.err.println("NetworkModularity(364): " + i + ", " + j);
		// Hits reset per cluster, so this is true only when exactly two entries of one cluster
		// equal i or j. When i equals j, the node must be listed twice there. Every call prints
		// the pair and all clusters to stderr.
		int hits = 0;
		int clusters = partition.length;
		for(int k = 0; k < clusters; k++)
		{
			int u = partition[k].length;
			for(int v = 0; v < u; v++)
			{
				System.err.print(partition[k][v] + " ");
				// count members of this cluster that are i or j
				if(partition[k][v] == i || partition[k][v] == j)
				{
					hits++;
				}
			}
			System.err.println("");
			if(hits == 2)
				return true;
			else
				hits = 0;
		}
		return false;
	}
	
}
