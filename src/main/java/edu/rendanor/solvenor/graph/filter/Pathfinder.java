package edu.rendanor.solvenor.graph.filter;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.graph.Matrix;

/**
 * Program will find the minimum-distance networks given a similarity matrix
 * (distance = 1 - similarity)
 *
 */
public class Pathfinder extends Thread{
    
    /**
     * Turns on the adjacency-list dump and completion message at the end of scale().
     */
    @SuppressWarnings("FieldMayBeFinal")
    boolean debug = false;
    private boolean IsCompleted;
    private boolean IsRawCount;
    
    SparseDoubleMatrix2D mat, in, out;
    
    double MAX = 0.0;
    /**
     * Starts at 1001, the same value as inf, so the first positive weight below inf always lowers
     * it.
     */
    double MIN = 1001.0;
    /**
     * Marks "no edge". Cells without a positive weight keep this value in matrix and d.
     */
    float inf = (float)1001.0;
    float weight = inf;
    
    /**
     * Variables for matrix operations
     */
    Matrix pathfinder,matrix,d,next,temp;
    
    int n;
    int q;
    int[] citations;
    int linefeed = 0;
    /**
     * The scaling loop runs k from 2 to q, so an n-node matrix gets n-2 high-order steps. For n =
     * 200 that is 198 steps.
     */
    int k = 2;
    /**
     * Progress is printed when k reaches thresh, which then moves up by 10: at k = 10, 20, 30 and
     * so on.
     */
    int thresh = 10;
    
    public SparseDoubleMatrix2D getOutput() { return out; }
    
    /**
     * Constructor
     *
     */
    public Pathfinder(SparseDoubleMatrix2D mat, boolean IsRawCount) {
        
        this.mat = mat;
        this.n = mat.rows();
        // q = n-1 is the longest simple path length, in edges, that scale() considers.
        this.q = n-1;
        this.IsRawCount = IsRawCount;
        
        init(n);
        
        initMatrix();
        
        // Must be set before start(), or Thread throws IllegalThreadStateException. As a daemon it
        // does not keep the JVM alive.
        this.setDaemon(true);
    }
    
    /**
     * @param n matrix size
     */
    public void init(int n){
        
        IsCompleted = false;
        
        in = new SparseDoubleMatrix2D(n,n); // for the original
        // Stays all zeros until scale() replaces it, so getOutput() before completion returns an
        // empty n by n matrix.
        out = new SparseDoubleMatrix2D(n,n);// for the spare network
        citations = new int[n];
        double ccw=0.0;
        for(int i=0; i<n; i++){
            // Diagonal cells hold the per-node count. Only the upper triangle is read for edges,
            // and each edge is mirrored into in, so in is symmetric even when mat is not.
            citations[i] = (int)mat.getQuick(i, i); // keep the number of citations
            for(int j=i+1; j<n; j++){
                ccw = mat.getQuick(i,j);
                // Zero and negative entries are left out of in and of the MIN/MAX range.
                if (ccw > 0){
                    ccw = 1 - ccw;    // similarity measure to distance measure
                    if (ccw <= 0) ccw = Math.pow(10, -6);
                    in.setQuick(i,j,ccw);
                    in.setQuick(j,i,ccw);
                    if (ccw > MAX) MAX = ccw;
                    if (ccw < MIN) MIN = ccw;
                }
            }//for j
        }// for i
        citations = new int[n];
    }// init()
    
    /**
     * Run method to begin process
     */
    @Override
    public void run() {
        
        // Makes run() a no-op once scale() has finished, so the result is computed only once per
        // instance.
        if (!IsCompleted) {
            
            scale();            
            
            // Wake up in 5 milliseconds
            try { sleep(5);} 
            catch (InterruptedException e) {} // ignoring
            catch (IllegalMonitorStateException e) { System.err.println(e.getMessage() + "\n");}
        }// if
    }// run()
    
    /**
     * perform the matrix calculations & setup inner & outmost matrices
     */
    private void initMatrix() {
        
        //Instantiate and fill matrix with atomic weight values
        matrix = new Matrix(n,n,inf);
        
        for(int i=0;i<n;i++) {
            
            // Reads the diagonal of in, which init() never fills, so every entry here is 0.
            citations[i] = (int)in.getQuick(i,i); // store cite counts for later use
            
            for(int j=0;j<n;j++){
                
                // Initialize atomic weight
                weight = inf;
                
                // Normalize raw counts, otherwise keep positive weights only
                if(IsRawCount) {
                    // Min-max scaling onto [0,1] based on the positive weights. For MIN = 2 and
                    // MAX = 10, a weight of 6 gives 0.5. Absent cells keep inf. If MAX equals
                    // MIN, the weight is kept as it is.
                    if (in.getQuick(i,j) > 0)
                        weight = (MAX > MIN) ? (float)((in.getQuick(i,j) - MIN) / (MAX - MIN)) : (float)in.getQuick(i,j);
                }
                else {
                    if (in.getQuick(i,j) > 0)
                        weight = (float)in.getQuick(i,j);
                }
                
                // set weight
                matrix.set(i,j,weight);
                // Mirrors the cell. When the outer loop later reaches j, it overwrites the same
                // pair again with the same value.
                matrix.set(j,i,weight);
            }// for j
        }// for i
        
        /**
         * Make the outmost matrix and make a copy of the atomic weight matrix.
         * Set the next matrix equal to the atomic weight matrix.
         */
        d = new Matrix(n,n,inf);
        // Shares the same object as matrix, not a copy, until scale() assigns the first product to
        // next.
        next = matrix;
        
        // Seeds d with the direct edge weights for i<j, mirrored. The diagonal stays at inf.
        for(int i=0;i<n;i++){
            for(int j=i+1;j<n;j++){
                if(d.get(i,j)>next.get(i,j)){
                    d.set(i, j, next.get(i, j));
                    d.set(j, i, next.get(i, j));
                }
            } // for j
        } // for i
        
        /**
         * creating a temporary variable to hold the multiple of the highest
         * order matrices
         **/
        temp = new Matrix(n, n, inf);
        
    }// initMatrix()
    
    /**
     * scaling the network
     */
    public synchronized void scale() {
        
        System.err.print("\nPathfinder (q="+(n-1)+")......");
        // Iterates k = 2..q. Each pass is meant to extend next by one more edge of path length.
        while(k<q+1){
            
            // k/thresh is integer division, so this is true exactly when k >= thresh. The k >= q
            // part forces a final print on the last step.
            if(Math.floor(k/thresh)>=1 || k>=q) {
                System.err.print (k+"...");
                thresh += 10;
            }//if
            
            linefeed++;
            // Breaks the progress line after every 100 iterations.
            if(linefeed==100){
                System.err.print("\n");
                linefeed=0;
            }//if
            
            //multiplying the atomic weight matrix by the next free matrix
            temp = matrix.getHighOrderMatrix(next,matrix);
            
            next = temp;
            
            //creating weighted network insertting edge in di if dij>nextij
            for(int i=0;i<n;i++){
                for(int j=i+1;j<n;j++){
                    // Keeps in d the smallest value seen so far for each pair, across all path
                    // lengths up to k. It is mirrored to stay symmetric.
                    if(d.get(i,j)>next.get(i,j)){
                        d.set(i, j, next.get(i, j));
                        d.set(j, i, next.get(i, j));
                    }// if
                }// for j
            }// for i
            
            k++;
            
        }// while k<q+1
        
        System.err.println("!");
        
        //computing pathfinder
        pathfinder = matrix.diff(d);
        out = pathfinder.getMatrix();
        // out holds the distances of the links kept; give them back their similarities
        out.forEachNonZero((i, j, v) -> mat.getQuick(Math.min(i, j), Math.max(i, j)));
        
        IsCompleted = true;
        
        //// Notify waiting threads that our work is done.
        notifyAll();
        
        if (debug) {
            System.err.println(pathfinder.toAdjacencyList());
            System.err.println (getName() + " completed!");
        }
    }// scale()
    
    public boolean IsCompleted(){
        return IsCompleted;
    }// IsCompleted()
    
    /**
     * main
     */
    public static void main(String[] args) {
        int size = 200;
        SparseDoubleMatrix2D mat;
        
        while (size <= 300){
            
            mat = new SparseDoubleMatrix2D(size,size);
            for (int u = 0; u < size; u++) {
                for (int v = u+1; v < size; v++) {
                    mat.setQuick(u, v, Math.random());
                    mat.setQuick(v, u, Math.random());
                }
            }
            // The threads are constructed but never started, so only init() and initMatrix() run.
            // This happens for sizes 200 to 300 in steps of 5, which is 21 sizes.
            new Pathfinder(mat,false);
            
            size = size+5;
            mat = null;
        }
    }// main()    
    
}// Pathfinder.java
