/*
 * Lays nodes out so that screen distance approximates L times the graph distance held in matrix,
 * by lowering a spring energy one node at a time. init sets L from the drawing area and the matrix
 * diameter and scatters the nodes randomly; it must run before calculate. Each calculate call
 * measures the energy, finds the node whose gradient is largest and moves it by repeated Newton
 * steps from calcDeltaXY. Once every gradient is small, it may swap one pair of nodes if that
 * lowers the energy. Coordinates are changed in place on the shared Node objects.
 */
package edu.rendanor.solvenor.graph;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import java.util.ArrayList;

/**
 * This is a non-metric force directed placement
 * algorithm designated by Kamada and Kawai.
 * 
 */
public class Placement {

    //algorithm parameters
    ArrayList<Node> nodesVec;
    ArrayList<Edge> edgesVec;
    /**
     * Graph distances indexed by node ID. Its row count fixes size, and its largest entry scales
     * L.
     */
    SparseDoubleMatrix2D matrix;  
    /**
     * Pixels per unit of graph distance, set by init, so calculate needs init first.
     */
    float L;
    float K = 1;
    int currentIteration;
    float EPSILON = 0.1f;
    float energy = Float.MAX_VALUE,energyDelta = Float.MAX_VALUE;
    boolean exchangeVertices = true;
    int width, height;
    int size;
    


    //constructor
    public Placement( ArrayList<Node> nodes, ArrayList<Edge> edges, SparseDoubleMatrix2D mat, int w, int h) {
        nodesVec = nodes;
        edgesVec = edges;
        matrix = mat;
        currentIteration = 0;
        size = matrix.rows();
        width = w;
        height = h;
        
    }

    public ArrayList<Node> getNodesVec(){
        return nodesVec;
    }

    public void setDimension(int w, int h) {
        width = w; height = h;
    } 


    public void init( ) {

        // L = 0.9 * shorter side / diameter: an 800 by 600 area with diameter 5 gives 108, so
        // nodes two steps apart aim for 216 pixels.
        float L0 = (height > width) ? width : height;

        float diameter = getDiameter(size);
        L = L0 / diameter * 0.9f;

        for ( Node n : nodesVec ) {
            n.x = (int)( Math.random() *  width * 0.9 );
            n.y = (int)( Math.random() * height * 0.9 );
        }

    } //end init



    public float getDiameter(int size){
        double diameter = 0.0;

        // Scans only the upper triangle, treating the matrix as symmetric. With fewer than two
        // rows the result is 0.
        for (int i=0;i<size-1;i++){
            for (int j=i+1;j<size;j++){
                double dist = matrix.getQuick(i,j);
                if (dist > diameter) diameter=dist;
            }
        }
        return (float)diameter;
    }

    public float getDistance( int i, int j) {

        return (float) (matrix.getQuick(i, j));

    }



    public void calculate() {

        currentIteration++;
        float oldEnergy = energy;
        energy = calcEnergy();
        energyDelta = Math.abs(oldEnergy - energy);

        int N = nodesVec.size();
        if (N == 0) return;

        float maxDeltaM = 0.0f;
        Node pm = null;
        for (Node n : nodesVec ) {
            float deltam = calcDeltaM( n );
            if ( maxDeltaM < deltam ) {
                maxDeltaM = deltam; pm = n;
            }
        }

        // pm stays null when every gradient is 0, so a fully settled layout returns before the
        // exchange step.
        if (pm == null) return;

        //move the node with the largest gradient until it settles within EPSILON
        for (int i=0;i<100;i ++) {
            // The 100-step cap bounds the work when the gradient never drops below EPSILON.
            float[] dxy = calcDeltaXY(pm);
            pm.x += dxy[0]; pm.y += dxy[1];
            float deltam = calcDeltaM ( pm );
            if ( deltam < EPSILON )
                break;
        }

        if (exchangeVertices && (maxDeltaM < EPSILON)) {
            float xenergy;
            energy = calcEnergy();
            for (int i = 0; i < N - 1; i++) {
                Node vi = nodesVec.get(i);
                for (int j = i + 1; j < N; j++) {
                    Node vj = nodesVec.get(j);
                    xenergy = calcEnergyIfExchanged(vi, vj);
                    // Only the first pair that lowers the energy is swapped, and then the step
                    // ends. vj gets vi's old coordinates truncated to whole numbers.
                    if (energy > xenergy) {
                        int tx = (int) vi.x, ty = (int) vi.y;
                        vi.x = vj.x;
                        vi.y = vj.y;
                        vj.x = tx;
                        vj.y = ty;

                        return;
                    }
                }
            }
        }

    }

    public float[] calcDeltaXY(Node m) {

        // Solves the 2x2 Newton system H * delta = -gradient for node m by Cramer's rule. Here
        // l_mi = L * graph distance is the target length and k_mi = K / distance² is the spring
        // strength.
        float dE_dxm = 0, dE_dym = 0,
                d2E_d2xm = 0, d2E_dxmdym = 0,d2E_dymdxm = 0,d2E_d2ym = 0;

        for ( Node n : nodesVec ){
            if ( n != m ) {

                // Node IDs must parse as integers that index the distance matrix.
                int i = Integer.parseInt(m.getID());
                int j = Integer.parseInt(n.getID());
                

                float dist = getDistance( i, j );
                if (dist == 0) dist=0.0001f;
                float l_mi = L * dist;
                float k_mi = K / ( dist * dist );

                float dx = (float) (m.x - n.x );
                float dy = (float) (m.y - n.y );

                float d = (float) Math.sqrt(dx*dx + dy*dy);
                if (d == 0) {

                    // add a small random value to create angle between points
                    n.x = n.x + (int)((Math.random()-.5)/50);
                    n.y = n.y + (int)((Math.random()-.5)/50);

                    dx = (float) (m.x - n.x);
                    dy = (float) (m.y - n.y);
                    d = (float) Math.sqrt(dx*dx + dy*dy) + 0.0001f;
                }

                float ddd = d * d * d;
                dE_dxm += k_mi * ( 1 - l_mi / d) * dx;
                dE_dym += k_mi * ( 1 - l_mi / d) * dy;

                d2E_d2xm += k_mi * ( 1 - l_mi * dy * dy / ddd );
                d2E_dxmdym += k_mi * l_mi * dx * dy / ddd;
                d2E_dymdxm = d2E_dxmdym;
                d2E_d2ym += k_mi * ( 1 - l_mi * dx * dx / ddd );
            }
        }


        float denomi = d2E_d2xm * d2E_d2ym - d2E_dxmdym * d2E_dymdxm;
        float deltaX = ( d2E_dxmdym * dE_dym - d2E_d2ym * dE_dxm ) / denomi;
        float deltaY = ( d2E_dymdxm * dE_dxm - d2E_d2xm * dE_dym ) / denomi;


        return new float[] {deltaX, deltaY};

    }


    //*********************************************************************************
    public float calcEnergy() {
        float _energy = 0;
        int N = nodesVec.size();
        for (int i = 0; i < N - 1; i++) {
            for (int j = i + 1; j < N; j++) {

                Node vi = nodesVec.get(i);
                Node vj = nodesVec.get(j);


                // Pairs are looked up by list position, so list order must follow the matrix
                // indices here.
                float dist = getDistance( i, j );
                float l_ij = L * dist;
                float k_ij = K / ( dist * dist );
                float dx = (float) (vi.x - vj.x );
                float dy = (float) (vi.y - vj.y );

                float d = (float) Math.sqrt(dx * dx + dy * dy);

                // Each term equals k/2 * (d - l)²: with K 1, graph distance 2 (k 0.25), l 8 and
                // screen distance 10, it adds 0.5.
                _energy += (k_ij/2) * (dx*dx + dy*dy + l_ij * l_ij - 2 * l_ij * d);
            }
        }

        return _energy;

    }

    public float calcDeltaM( Node m ) {

        float dEdxm = 0.0f, dEdym = 0.0f;

        for ( Node n : nodesVec ){
            if ( n != m ) {


                int i = Integer.parseInt(m.getID());
                int j = Integer.parseInt(n.getID());

                float dist = getDistance( i, j );
                if (dist == 0) dist=0.0001f;
                float l_mi = L * dist;
                float k_mi = K / ( dist * dist );
                float dx = (float) (m.x - n.x );
                float dy = (float) (m.y - n.y );

                float d = (float)Math.sqrt(dx * dx + dy * dy);
                if (d == 0.0f) d = 0.0001f;

                float common = k_mi * (1 - l_mi / d);

                dEdxm += common * dx;
                dEdym += common * dy;

            }
        }

        // Returns the length of the energy gradient at m, the measure used to pick a node and to
        // stop moving it.
        return (float)Math.sqrt( dEdxm * dEdxm + dEdym * dEdym );
    }

    public float calcEnergyIfExchanged(Node p, Node q) {
        // Swaps p and q, measures the energy, then restores both positions exactly, leaving the
        // layout unchanged.
        double tmpX = p.x, tmpY = p.y;
        p.x = q.x;
        p.y = q.y;
        q.x = tmpX;
        q.y = tmpY;

        float exchangedEnergy = calcEnergy();

        // restore the original positions
        q.x = p.x;
        q.y = p.y;
        p.x = tmpX;
        p.y = tmpY;

        return exchangedEnergy;
    }

    public void run() {

        // Runs a fixed 1000 steps with no convergence test; init must have been called first.
        for (int i=0;i<1000;i++){
            calculate();	
        }

    }



}//end class
