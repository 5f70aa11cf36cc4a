/*
 * Computes PageRank scores for the nodes of a square adjacency matrix, where a positive entry at
 * (i,j) is a link from node i to node j and nodes are named by their index as a string. The
 * constructor turns the matrix into in-link and out-link maps. rank then gathers the chosen node
 * and every node that reaches it through in-links, builds the system x = (1-d) + d times the sum
 * of x_q/outdegree(q) over that set, and solves it with Jama. getRanks repeats this for each node.
 * params is never cleared, so later calls also solve over ids collected by earlier ones.
 */
package solvenor.metrics;

import Jama.Matrix;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class PageRank 
{ 
	/**
	 * d in the rank equation; it sets both the right-hand side (1-d) and the off-diagonal
	 * coefficients -d/outdegree.
	 */
	final double DAMPING_FACTOR = 0.85; 
	
	Map<String, Vector<String>> inLinkMap;
	Map<String, Vector<String>> outLinkMap;
	SparseDoubleMatrix2D mat;
	/**
	 * Node ids in the order they become rows and columns of the linear system.
	 */
	List<String> params = new ArrayList<String>();

	public static void main(String[] args) {
		SparseDoubleMatrix2D m = genMatSparse(10);
		// pass in random SparseDoubleMatrix2D
		PageRank ranking = new PageRank(m);
		ranking.print();
	}
	
	public PageRank(SparseDoubleMatrix2D matrix)
	{
		mat = matrix;
		setInLinkMap();
		setOutLinkMap();
	}

	public static SparseDoubleMatrix2D genMatSparse(int N)
	{
		SparseDoubleMatrix2D sparse = new SparseDoubleMatrix2D(genMat(N));
		return sparse;
	}
	
	public static double[][] genMat(int N)
	{
		// generate toy matrix
		double[][] m = new double[N][N];
		for(int i = 0; i < N; i++)
		{
			for(int j = 0; j < N; j++)
			{
				float v = 0;
				double r = Math.random();
				// Each off-diagonal entry becomes 1 with probability about 0.67 and the diagonal
				// is always 1, so every node links at least to itself.
				if(r > 0.33 || i==j)
				{
					v = 1;
				}
				m[i][j] = v;
				System.err.print(m[i][j] + "\t");
			}
			System.err.print("\n");
		}
		return m;
	}
	
	public double[] getRanks()
	{
		int N = mat.rows();
		double[] PR = new double[N];
		for(int i = 0; i < N; i++)
		{
			// Each node is solved for separately, rebuilding the system from its in-link
			// ancestors.
			PR[i] = rank(String.valueOf(i));
		}
		return PR;
	}
	
	private void print()
	{
		double sum = 0;
		double[] PR = getRanks();
		for(int i = 0; i < PR.length; i++)
		{
			double r = PR[i];
			sum+=r;
			System.err.println(i + "\t" + r);
		}
		System.err.println(sum);
	}
	
	public double rank(String pageId)
    { 
        generateParamList(pageId); 
        Matrix a = new Matrix(generateMatrix()); 
        
        // With two nodes linking only to each other, the system is [[1,-0.85],[-0.85,1]]x =
        // [0.15,0.15], which gives x = [1,1].
        double arrB[][] = new double[params.size()][1]; 
        for(int i = 0; i < params.size(); i++) 
        {
        	arrB[i][0] = (1-DAMPING_FACTOR); 
        }
        Matrix b = new Matrix(arrB); 
        Matrix x = a.solve(b); 

        int ind = 0; 
        int cnt = 0; 
        // The answer is the entry of x at pageId's position in params.
        for(String curPage : params)
        { 
            if(curPage.equals(pageId)) 
            {
            	ind = cnt; 
            }
            cnt++; 
        } 

        return x.getArray()[ind][0];
    } 

	private double[][] generateMatrix()
    { 
        double arr[][] = new double[params.size()][params.size()];

        for(int i = 0; i < params.size(); i++) 
        {
            for(int j = 0; j < params.size(); j++) 
            {
                arr[i][j] = getMultiFactor(params.get(i),params.get(j));
            }
        }
        
        return arr; 
    } 

	private double getMultiFactor(String sourceId, String linkId)
    { 
    	// A self-link is therefore not entered as a term here, though it still counts in that
    	// node's out-degree.
    	if(sourceId.equals(linkId))      //the factor of a page for itself is 1 
            return 1;
        
        Vector<String> inc = getInboundLinks(sourceId); 
        if(inc!=null) 
        { 
            for(int i=0; i<inc.size();i++) 
            { 
                if(inc.elementAt(i).equals(linkId)) 
                {
                	// linkId is an in-link of sourceId, so it has an out-link entry of at least
                	// size one and the division never meets zero.
                	return (-1.0*DAMPING_FACTOR/getOutboundLinks(linkId).size());
                } 
            } 
        } 
        return 0;                            //if there is no link from linkId to sourceId, 
    }                                             //the multi-factor for them is 0
	
	private void generateParamList(String pageId) 
	{ 
		// Recursion only follows ids not yet in params, which ends it on cycles.
		if(!params.contains(pageId)) 
	    { 
			params.add(pageId); 
	    } 
	    Vector<String> inc = getInboundLinks(pageId); 
	    if(inc!=null)
	    { 
        for(int i=0;i<inc.size();i++) 
        { 
            if(!params.contains(inc.elementAt(i))) 
            { 
            	generateParamList(inc.elementAt(i));     //get all the id's needed for this 
            } 
        } 
	   }
	}

	private void setInLinkMap()
	{
		inLinkMap = new TreeMap<String, Vector<String>>();
		
		int N = mat.rows();
		for(int i = 0; i < N; i++)
		{
			Vector<String> row = new Vector<String>();
			for(int j = 0; j < N; j++)
			{
				// j is an in-link of i when mat(j,i) > 0. Nodes with no in-links get no entry, so
				// getInboundLinks returns null for them, which callers check.
				if(mat.getQuick(j,i)>0)
					row.add(String.valueOf(j));
			}
			if(row.size()>0)
				inLinkMap.put(String.valueOf(i), row);
		}
	} 
	
	private Vector<String> getInboundLinks(String pageId)
	{
		return inLinkMap.get(pageId);
	}

	private void setOutLinkMap()
	{
		outLinkMap = new TreeMap<String, Vector<String>>();
		
		int N = mat.rows();
		for(int i = 0; i < N; i++)
		{
			Vector<String> row = new Vector<String>();
			for(int j = 0; j < N; j++)
			{
				if(mat.getQuick(i,j)>0)
					row.add(String.valueOf(j));						
			}
			if(row.size()>0)
				outLinkMap.put(String.valueOf(i), row);
		}
	} 
	
	private Vector<String> getOutboundLinks(String pageId) 
	{ 
	    return outLinkMap.get(pageId); 
	}
}
