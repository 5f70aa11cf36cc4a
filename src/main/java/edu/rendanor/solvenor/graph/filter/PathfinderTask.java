package edu.rendanor.solvenor.graph.filter;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.graph.Matrix;

import java.util.Date;

/**
 * Program will find the minimum-distance networks given a distance matrix
 * 
 */
// d is the dissimilarity measure, therefore, it should be 1- the input matrice
public class PathfinderTask extends Thread{
    
    @SuppressWarnings("FieldMayBeFinal")
    boolean debug = false;
    /**
     * Set to true by scale(), and then run() will not scale again.
     */
    private boolean IsCompleted;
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
    
    int n;
    int q;
    int[] citations;
    int linefeed = 0;
    int k = 2;
    int thresh = 10;
    
    public SparseDoubleMatrix2D getOutput() { return out; }
    
    /**
     * Constructor
     *
     */
    public PathfinderTask(SparseDoubleMatrix2D mat, boolean IsRawCount) {
        
        this.mat = mat;
        this.n = mat.rows();
        this.q = n-1;
        this.IsRawCount = IsRawCount;
        
        init(n);
        
        initMatrix();
        
        // Must be called before start(). The JVM can exit without waiting for this thread.
        this.setDaemon(true);
    }
    
    /**
     * @param n matrix size
     */
    public void init(int n){
        
        // Reset here, but k and thresh are not, so calling init() again does not re-enable a full
        // scaling run.
        IsCompleted = false;
        
        in = new SparseDoubleMatrix2D(n,n); // for the original
        out = new SparseDoubleMatrix2D(n,n);// for the spare network
        citations = new int[n];
        double ccw=0.0;
        for(int i=0; i<n; i++){
            // The diagonal holds per-node counts. Only positive upper-triangle entries become
            // mirrored edges of in, with no similarity-to-distance conversion.
            citations[i] = (int)mat.getQuick(i, i); // keep the number of citations
            for(int j=i+1; j<n; j++){
                ccw = mat.getQuick(i,j);
                if (ccw > 0){
                    in.setQuick(i,j,ccw);
                    in.setQuick(j,i,ccw);
                    if (ccw > MAX) MAX = ccw;
                    if (ccw < MIN) MIN = ccw;
                }
            }//for j
        }// for i
        // Replaces the filled array with a fresh all-zero one.
        citations = new int[n];
    }// init()
    
    /**
     * Run method to begin process
     */
    @Override
    public void run() {
        
        // Guarantees at most one scale() per instance even if run() is invoked directly again.
        if (!IsCompleted) {
            
            // Blocks on this object's monitor, so it cannot overlap another synchronized call on
            // the same instance.
            scale();
            try {
                // Wake up in one second
                sleep(1000);
            } catch (InterruptedException e) {
                // ignoring
            } catch (IllegalMonitorStateException e) {
                System.err.println(e.getMessage() + "\n");
            }
        }// if
    }// run()
    
    /**
     * perform the matrix calculations & setup inner & outmost matrices
     */
    private void initMatrix() {
        
        //Instantiate and fill matrix with atomic weight values
        matrix = new Matrix(n,n,inf);
        
        for(int i=0;i<n;i++) {
            
            citations[i] = (int)in.getQuick(i,i); // store cite counts for later use
            
            for(int j=0;j<n;j++){
                
                // Initialize atomic weight
                weight = inf;
                
                // Normalize raw counts, otherwise keep positive weights only
                if(IsRawCount) {
                    // Min-max scaling onto [0,1]. For MIN = 2 and MAX = 10, a weight of 6 gives
                    // 0.5. Absent cells keep the inf weight; equal weights are kept as they are.
                    if (in.getQuick(i,j) > 0)
                        weight = (MAX > MIN) ? (float)((in.getQuick(i,j) - MIN) / (MAX - MIN)) : (float)in.getQuick(i,j);
                }
                else {
                    if (in.getQuick(i,j) > 0)
                        weight = (float)in.getQuick(i,j);
                }
                
                // set weight
                matrix.set(i,j,weight);
                // Mirrors the cell, so matrix is symmetric regardless of which triangle the value
                // came from.
                matrix.set(j,i,weight);
            }// for j
        }// for i
        
        /**
         * Make the outmost matrix and make a copy of the atomic weight matrix.
         * Set the next matrix equal to the atomic weight matrix.
         */
        d = new Matrix(n,n,inf);
        // Shares the same object as matrix until scale() assigns the first product.
        next = matrix;
        
        // Seeds d with direct weights for i<j, mirrored, leaving the diagonal at inf.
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
        // For n nodes this runs n-2 times, with k = 2..n-1.
        while(k<q+1){
            
            // Integer k/thresh, so this fires at k = 10, 20, 30 and so on, and on the final step.
            if(Math.floor(k/thresh)>=1 || k>=q) {
                System.err.print (k+"...");
                thresh += 10;
            }//if
            
            linefeed++;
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
                    // d keeps the per-pair minimum across every path length tried so far.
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
     * main, runs test 1
     */
    public static void main(String[] args) {
        test1(args);
    }// main()
    
    /**
     * test 2
     */
    public static void test2(String[] args) {
        
        int numOfTasks = 30;
        int size = 200;
        
        int K = 1;
        
        SparseDoubleMatrix2D[] mats = new SparseDoubleMatrix2D[numOfTasks];
        
        for (int i = 0; i < numOfTasks; i++) {
            mats[i] = new SparseDoubleMatrix2D(size,size);
            
            for (int u = 0; u < size; u++) {
                for (int v = u+1; v < size; v++) {
                    mats[i].setQuick(u, v, Math.random());
                    mats[i].setQuick(v, u, Math.random());
                }
            }
        }// for i
        
        long startingTime = new Date().getTime();
        
        // These are Pathfinder threads, not PathfinderTask.
        Pathfinder[] pf = new Pathfinder[numOfTasks];
        for (int i = 0; i < numOfTasks; i++) {
            pf[i] = new Pathfinder(mats[i],false);
            pf[i].start();
        }// for i
        
        int finished = 0;
        
        while (finished < numOfTasks) {
            for (int i = 0; i < numOfTasks; i++) {
                // join() blocks until thread i ends, so a single pass of the for loop waits for
                // all of them. finished reaches numOfTasks after that pass.
                if (pf[i] != null && pf[i].isAlive()) {
                    // thread is still alive...
                    try {
                        pf[i].join();
                        System.err.println( "Thread #" + pf[i].getName() + " completed.");
                        
                    } catch (InterruptedException e) {
                        System.err.println("PathfinderParallel(203): " + e.getMessage());
                    }
                }
                
                // Read after join(), so the thread's writes to out are visible here.
                SparseDoubleMatrix2D m = ((pf[i] != null) ? pf[i].getOutput() : null);
                
                finished++;
            }// for i
        }// while
            
        // Wall-clock milliseconds converted to seconds.
        float seconds = new Float( (new Date().getTime() - startingTime) * 0.001);
        System.err.println("Total Time elapsed: " + seconds);
    }// test2()
    
    
    /**
     * test 1
     */
    public static void test1(String[] args) {
        
        int numOfTasks = 30;
        int size = 200;
        
        int K = 1;
        
        SparseDoubleMatrix2D[] mats = new SparseDoubleMatrix2D[numOfTasks];
        
        for (int i = 0; i < numOfTasks; i++) {
            mats[i] = new SparseDoubleMatrix2D(size,size);
            
            for (int u = 0; u < size; u++) {
                for (int v = u+1; v < size; v++) {
                    mats[i].setQuick(u, v, Math.random());
                    mats[i].setQuick(v, u, Math.random());
                }
            }
        }// for i
        
        // K = 1 gives a single timed round. A larger K reruns on the same input matrices with new
        // threads each round.
        for (int k = 0; k < K; k++) {
            long startingTime = new Date().getTime();
            
            Pathfinder[] pf = new Pathfinder[numOfTasks];
            for (int i = 0; i < numOfTasks; i++) {
                pf[i] = new Pathfinder(mats[i],false);
                pf[i].start();
            }// for i
            
            int finished = 0;
            
            while (finished < numOfTasks) {
                for (int i = 0; i < numOfTasks; i++) {
                    if (pf[i] != null && pf[i].isAlive()) {
                        // thread is still alive...
                        try {
                            // Waits for thread i. The InterruptedException is printed and the loop
                            // continues.
                            pf[i].join();
                            System.err.println( "Thread #" + pf[i].getName() + " completed.");
                            
                        } catch (InterruptedException e) {
                            System.err.println("PathfinderParallel(203): " + e.getMessage());
                        }
                    }
                    
                    // Read after join(), so out reflects the completed scale().
                    SparseDoubleMatrix2D m = ((pf[i] != null) ? pf[i].getOutput() : null);
                    
                    finished++;
                }// for i
            }// while
            
            float seconds = new Float( (new Date().getTime() - startingTime) * 0.001);
            System.err.println("Total Time elapsed: " + seconds);
            
        }// for k
        
    }// test1()
    
}// PathfinderTask.java
