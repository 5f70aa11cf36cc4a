/*
 * Combines networks from successive periods into one. The constructor turns each period's positive
 * upper-triangle weights into TimedLink sets and gathers every label into mergedNodes.
 * mergeNetworks folds those links into mergedLinks keyed by label pairs. getMergedNetwork then
 * lays the surviving links out as a symmetric weight matrix plus a matrix of period IDs, so
 * mergeNetworks must run first or the result has no edges.
 */
package edu.rendanor.solvenor.graph;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.time.Interval;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Wraps multiple <i>Network</i> objects.
 **/

public class Networks {
	Network[] networks;
	HashSet<TimedLink>[] links;
	Set<String> mergedNodes;
	Set<String> mergedDOIs;
	Map<String, TimedLink> mergedLinks;
	int tz;
	SparseDoubleMatrix2D timed;

	ArrayList<Interval> intervals;

	public Networks(Network[] networks, ArrayList<Interval> intervals) {
		this.networks = networks;
		this.intervals = intervals;

		tz = networks.length;
		links = new HashSet[tz];

		// A null period still gets an empty set, so links[k] stays aligned with period k.
		for (int k=0; k<tz; k++) {
			links[k] = new HashSet<TimedLink>();
			if (networks[k] != null) {

				for (int i=0; i<networks[k].size(); i++) {
					ArrayList<String> vec = networks[k].getLabelVec();
					if (vec.isEmpty()) continue;
					String k1 = vec.get(i);

					for (int j=i+1; j<networks[k].size(); j++) {
						try {
							String k2 = vec.get(j);
							float w = (float)networks[k].getMat().getQuick(i, j);
							if (w > 0) {
								links[k].add(new TimedLink(k, k1, k2, w));
							}
						} catch (Exception e) {
							System.err.println("Networks(61): " + e.getMessage());
						}
					}
				}
			}
		}

		initMergedNodes();
		mergedLinks = new HashMap<String, TimedLink>();
	}

	private void initMergedNodes() {
		mergedNodes = new HashSet<String>();
		mergedDOIs = new HashSet<String>();

		ArrayList<String> labels = null;
		for (int i=0; i<tz; i++) {
			if (networks[i] != null) {
				labels = networks[i].getLabelVec();
				int L = labels.size();

				for (int j=0; j<L; j++) { 
					String label = labels.get(j);
					mergedNodes.add(label);
				}
			}
		}
	}

	/**
	 * Merges links under the key "k1+k2", or "k2+k1" when that key is already stored. With earliest set, the link from the lowest period wins;
	 * otherwise the link with the highest weight wins. On a tie the link already stored is kept.
	 */
	public void mergeNetworks(boolean earliest) {
		for (int i=0; i<tz; i++) {
			Iterator linkIt = links[i].iterator();

			while (linkIt.hasNext()) {
				TimedLink link = (TimedLink) linkIt.next();
				// Each link is rechecked against the matrix of the period it came from before it
				// may enter the merge.
				if (isValidLink(link, networks[i])) {
					String key = mergedLinks.containsKey(link.getK2()+"+"+link.getK1()) ? link.getK2()+"+"+link.getK1() : link.getK1()+"+"+link.getK2();
					if (mergedLinks.containsKey(key)) {
						TimedLink existing = mergedLinks.get(key);
						if (earliest) {
							if (existing.getPeriodID() > link.getPeriodID()) {
								mergedLinks.put(key, link);
							}
						} else {
							if (existing.getW() < link.getW()) {
								mergedLinks.put(key, link);
							}
						}
					} else {
						mergedLinks.put(link.getK1()+"+"+link.getK2(), link);
					}
				}	
			}
		}
	}

	public ArrayList<Interval> getIntervals() {
		return intervals;
	}

	public void setIntervals(ArrayList<Interval> intervals) {
		this.intervals = intervals;
	}

	/**
	 * Returns a new list, so changes made by the caller do not alter the stored set.
	 */
	public ArrayList<String> getDOILinks() {
		ArrayList<String> dois = new ArrayList<String>();

		for (String d : mergedDOIs) {
			dois.add(d);
		}

		return dois;
	}

	/**
	 * Uses the last index whose label matches; an unmatched label stays at index 0, so the check
	 * then reads row or column 0.
	 */
	private boolean isValidLink(TimedLink p, Network current) {
		int x1 = 0;
		int x2 = 0;
		for (int i=0; i<current.size(); i++) {
			String s = current.getLabelVec().get(i);
			if (s.equals(p.getK1())) x1 = i;
			if (s.equals(p.getK2())) x2 = i;
		}

		return current.getMat().getQuick(x1, x2) > 0;
	}

	public Map getMergedLinks() {
		return mergedLinks;
	}

	public Set getMergedNodes() {
		return mergedNodes;
	}

	public SparseDoubleMatrix2D getTimed() {
		return timed;
	}

	public Network getMergedNetwork(float threshold_ccv) {
		Network net = null;

		// Node order comes from the HashSet's array form and is not fixed, but mKeys records that
		// order so labels match matrix indices.
		int msize = mergedNodes.size();
		timed = new SparseDoubleMatrix2D(msize, msize);
		SparseDoubleMatrix2D merged = new SparseDoubleMatrix2D(msize, msize);
		ArrayList<String> mKeys = new ArrayList<String>();

		Object[] keys = mergedNodes.toArray();

		for (int i=0; i<msize; i++) {
			String k1 = (String) keys[i];
			mKeys.add(k1);

			for (int j=i+1; j<msize; j++) {
				String k2 = (String) keys[j];

				if (mergedLinks.containsKey(k1+"+"+k2) || mergedLinks.containsKey(k2+"+"+k1)) {
					String kk;
					if (mergedLinks.containsKey(k1+"+"+k2)) kk = k1+"+"+k2;
					else kk = k2+"+"+k1;

					TimedLink p = mergedLinks.get(kk);

					// The threshold is inclusive: with 0.5, a weight of 0.5 is kept and a weight
					// of 0.4 leaves both matrices at zero for that pair.
					if (p.getW() >= threshold_ccv) {
						merged.setQuick(i, j, p.getW());
						merged.setQuick(j, i, p.getW());

						// Stores the winning link's period ID symmetrically, so each kept pair
						// records the period its merged link came from.
						if (timed.getQuick(i, j) <= p.getPeriodID()) {
							timed.setQuick(i, j, p.getPeriodID());
							timed.setQuick(j, i, p.getPeriodID());
						}
					}
				}
			}
		}

		net = new Network(merged, mKeys);

		return net;
	}
}
