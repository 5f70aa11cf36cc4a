package edu.rendanor.solvenor.graph.filter;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.graph.Matrix;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Program will find the minimum-distance networks given a distance matrix.
 * Implementation of ExecutorService requires a Callable to instantiate
 * 
 */
public class PathfinderCallable implements Callable {
    
    /**
     * Appears in the start and completion messages so concurrent tasks can be told apart.
     */
    String name;
    private boolean IsRawCount;
    SparseDoubleMatrix2D mat, in, out;

    double MAX = 0.0;
    double MIN = 1001.0;
    float inf = (float)1001.0;
    float weight = inf;    
    
    /**
     * Variables for matrix operations
     */
    Matrix pathfinder,matrix,d,next,temp;
    
    int n, q;
    int[] citations;
    /**
     * k and thresh are never reset, so each instance can perform its scaling only once. A second
     * call() skips the loop and reuses the final d.
     */
    int linefeed = 0, k = 2, thresh = 10;
    
    public SparseDoubleMatrix2D getOutput() { return out; }
    
    /**
     * Constructor
     *
     * @param name task name used in progress messages
     * @param mat input matrix
     * @param IsRawCount whether the weights are raw counts to be normalized
     */
    public PathfinderCallable(String name, SparseDoubleMatrix2D mat, boolean IsRawCount) {
        
        this.name = name;
        this.mat = mat;
        this.n = mat.rows();
        this.q = n-1;
        this.IsRawCount = IsRawCount;
        
        init(n);
        
        initMatrix();
    }
    
    @Override
    public SparseDoubleMatrix2D call() throws Exception {
        // The work runs on the executor thread. The constructor has already done init() and
        // initMatrix() on the submitting thread.
        return scaling();
    }// call()

    /**
     * @param n matrix size
     */
    private void init(int n){
        
        in = new SparseDoubleMatrix2D(n,n); // for the original
        out = new SparseDoubleMatrix2D(n,n);// for the spare network
        // Diagonal cells hold the per-node count. Only the upper triangle is converted and
        // mirrored into in.
        citations = new int[n];
        
        double ccw=0.0;
        for(int i=0; i<n; i++){
            citations[i] = (int)mat.getQuick(i, i); // keep the number of citations
            for(int j=i+1; j<n; j++){
                // Turns a similarity into a distance. A similarity of 0.3 becomes 0.7.
                // Similarities above 1 give negative distances and are dropped by the check below.
                ccw = 1 - mat.getQuick(i,j);    // similarity measure to distance measure
                
                // A similarity of exactly 1 would give distance 0, which the > 0 check would
                // discard as "no edge". Instead it becomes 1e-6, so identical items stay connected
                // at near-zero distance.
                if (ccw == 0)
                    ccw = Math.pow(10, -6);
                
                if (ccw > 0){
                    in.setQuick(i,j,ccw);
                    in.setQuick(j,i,ccw);
                    if (ccw > MAX) 
                        MAX = ccw;
                    if (ccw < MIN) 
                        MIN = ccw;
                }
            }//for j
        }// for i
        // Replaces the array filled above with a fresh all-zero array of the same size.
        citations = new int[n];
    }// init()
    
    /**
     * perform the matrix calculations & setup inner & outmost matrices
     */
    private void initMatrix() {
        
        //Instantiate and fill matrix with atomic weight values
        matrix = new Matrix(n,n,inf);
        for(int i=0;i<n;i++) {
            citations[i] = (int)in.getQuick(i,i); // store cite counts for later use
            for(int j=0;j<n;j++) {
                weight = inf;
                
                // Normalize raw counts, otherwise keep positive weights only
                if(IsRawCount) {
                    // Min-max scaling of the distances onto [0,1]. Cells absent from in read as 0
                    // and keep inf.
                    double v = in.getQuick(i,j);
                    if (v > 0)
                        weight = (MAX > MIN) ? (float)((v - MIN) / (MAX - MIN)) : (float)v;
                }
                else {
                    double v = in.getQuick(i,j);
                    if (v > 0)
                        weight = (float)v;
                }
                
                // set weight
                matrix.set(i,j,weight);
                matrix.set(j,i,weight);
            }
        }
        
        /**
         * Make the outmost matrix and make a copy of the atomic weight matrix.
         * Set the next matrix equal to the atomic weight matrix.
         */
        d = new Matrix(n,n,inf);
        // Aliases matrix until the first product is assigned in scaling().
        next = matrix;
        
        // Seeds d with direct distances for i<j, mirrored. The diagonal stays at inf.
        for(int i=0;i<n;i++){
            for(int j=i+1;j<n;j++){
                if(d.get(i,j)>next.get(i,j)){
                    d.set(i, j, next.get(i, j));
                    d.set(j, i, next.get(i, j));
                }
            }
        }
        
        /**
         * creating a temporary variable to hold the multiple of the highest
         * order matrices
         **/
        temp = new Matrix(n, n, inf);
    }// initMatrix()
    
    /**
     * scaling the network
     */
    private synchronized SparseDoubleMatrix2D scaling() {
        
        // The printed q is n, not the field q = n-1 that bounds the loop.
        System.err.print("Pathfinder["+name+"] (q="+n+") started ...\n");
        
        while(k<q+1){
            
            // No output here. thresh and linefeed only advance as they do in Pathfinder.
            if(Math.floor(k/thresh)>=1 || k>=q)
                thresh += 10;
            
            linefeed++;
            if(linefeed==100)
                linefeed=0;
            
            //multiplying the atomic weight matrix by the next free matrix
            temp = matrix.getHighOrderMatrix(next,matrix);
            next = temp;
            
            //creating weighted network insertting edge in di if dij>nextij
            for(int i=0;i<n;i++){
                for(int j=i+1;j<n;j++){
                    // Keeps in d the minimum over all path lengths up to k, mirrored to stay
                    // symmetric.
                    if(d.get(i,j)>next.get(i,j)){
                        d.set(i, j, next.get(i, j));
                        d.set(j, i, next.get(i, j));
                    }
                }
            }
            k++;
        }//while
        //computing pathfinder
        pathfinder = matrix.diff(d);
        out = pathfinder.getMatrix();
        
        System.err.print("Pathfinder["+name+"] (q="+n+") completed.\n");
        
        // Returns the same object that getOutput() exposes.
        return out;
    }// scaling()
    
    /**
     * main
     */
    public static void main(String[] args) {
        test2(args);
    }// main()
    
    /**
     * test method
     */
    public static void test2(String[] args) {
        
        int numOfTasks = 30;
        int size = 200;
        SparseDoubleMatrix2D[] mats = new SparseDoubleMatrix2D[numOfTasks];
        
        for (int i = 0; i < numOfTasks; i++) {
            mats[i] = new SparseDoubleMatrix2D(size,size);
            for (int u = 0; u < size; u++) {
                for (int v = u+1; v < size; v++) {
                    mats[i].setQuick(u, v, Math.random());
                    mats[i].setQuick(v, u, Math.random());
                }
            }
        }
        long begTest = new Date().getTime();
 
        int nrOfProcessors = Runtime.getRuntime().availableProcessors();
        // One thread per task plus one per processor, so all 30 tasks can run at once rather than
        // queue.
        ExecutorService eservice = Executors.newFixedThreadPool(numOfTasks + nrOfProcessors);
        CompletionService<SparseDoubleMatrix2D> cservice = new ExecutorCompletionService<>(eservice);
        
        PathfinderCallable[] pf = new PathfinderCallable[numOfTasks];
        ArrayList<Future<SparseDoubleMatrix2D>> pending_results = new ArrayList<>();
        
        for (int i = 0; i < numOfTasks; i++) {
            pf[i] = new PathfinderCallable(String.valueOf(i), mats[i], false);
            // The futures are kept in submission order. The completion service's own queue is
            // never polled.
            Future<SparseDoubleMatrix2D> pending = cservice.submit(pf[i]);
            pending_results.add(pending);
        }// for i
        
        for (int i = 0; i < numOfTasks; i++) {
            Future pending = pending_results.get(i);
            // get() blocks in submission order, not completion order. The result is fetched only
            // to wait for it.
            try { SparseDoubleMatrix2D m = (SparseDoubleMatrix2D) pending.get(); }
            catch (InterruptedException | ExecutionException ex) { 
                // A failure in one task is printed and the loop moves on to the next.
                System.err.println("PathfinderCallable(172): " + ex.getMessage()); 
            }
        }// for i
            
        // Wall-clock milliseconds converted to seconds. 2500 ms gives 2.5.
        Double secs = new Double( (new Date().getTime() - begTest) * 0.001 );
        System.err.println ("Time elapsed for Pathfinder: " + secs + " seconds");
    }// test2()
    
}// PathfinderCallable.java
