/*
 * Reads Web of Science records from a directory or a single file, groups them by publication year,
 * and builds bibliographic-coupling networks either one per year or one over all records. Each
 * network links the first records in WOSRecComparator order, weighted by how much their cited
 * references overlap, and is optionally pruned by a minimum spanning tree or by Pathfinder. The
 * networks and their one-year intervals are handed to Networks, whose merged network is given
 * metadata and drawn. The constructor runs this whole pipeline, so creating an instance does all
 * the work.
 */
package edu.rendanor.solvenor.graph;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.io.data.bib.Author;
import solvenor.io.data.wos.CitedRef;
import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;
import solvenor.io.data.wos.WOSRecComparator;

import edu.rendanor.solvenor.graph.filter.Kruskal;
import edu.rendanor.solvenor.graph.filter.Pathfinder;
import edu.rendanor.solvenor.graph.filter.PathfinderCallable;
import edu.rendanor.solvenor.time.Interval;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Specific implementation of Bibliographic Coupling in network generation.
 * 
 */
public class BibliographicCoupling {
	/**
	 * One network per year that has records when splitting by year, otherwise a single network.
	 */
	Network[] networks;
	int labeltype;
	public final static int TITLE = 0;
	public final static int AUTHOR = 1;

	// max items
	int limit;
	WOSReader wosReader;
	/**
	 * Matches PruningByMST or PruningByPathfinder; any other value leaves the networks unpruned
	 * and labels them "None".
	 */
	int PruningType;
	final static int PruningByMST = 1;
	final static int PruningByPathfinder = 2;

	public BibliographicCoupling(String projectHomeDir, String dataHomeDir, int limit, int pruning_type, boolean splitByYear) {
		PruningType = pruning_type;
		this.limit = limit;
		labeltype = AUTHOR;
		boolean tab = false;
		wosReader = new WOSReader(dataHomeDir, tab);
		File _dir = new File(dataHomeDir);
		ArrayList<WOSRec> records;
		// A directory goes through the reader's own getRecords(), while a plain file path is
		// passed in explicitly.
		if (_dir.isDirectory()) {
			records = wosReader.getRecords();
		} else
			records = wosReader.getRecords(_dir);

		ArrayList<Interval> intervals = new ArrayList<Interval>();
		Map<Integer, ArrayList<WOSRec>> map = new TreeMap<Integer, ArrayList<WOSRec>>();

		// find out the slices according to years
		int beginYear = 2100;
		// beginYear starts high and endYear at 0 so the first record sets both; with no records
		// they keep these starting values.
		int endYear = 0;
		for (WOSRec w : records) {
			int year = w.getYear();
			if (year < beginYear)
				beginYear = year;
			if (year > endYear)
				endYear = year;
			// The TreeMap keeps years in ascending order, so intervals and per-year networks line
			// up by index.
			ArrayList<WOSRec> list = new ArrayList<WOSRec>();
			if (map.containsKey(year))
				list = map.get(year);
			list.add(w);
			map.put(year, list);
		}

		int k = 0;
		for (Integer year : map.keySet()) {
			// One single-year interval for each year present; years with no records get no
			// interval.
			Interval u = new Interval(year, year);
			intervals.add(u);
		}

		if (splitByYear) {
			networks = new Network[map.keySet().size()];

			// build network for each time slice
			k = 0;
			for (Integer year : map.keySet()) {
				networks[k++] = computeNetwork(map.get(year), limit);
			}
		} else {
			networks = new Network[1];
			// The single network keeps the per-year cap on average; for example, a limit of 50
			// over 3 years allows up to 150 records.
			networks[0] = computeNetwork(records, limit * intervals.size());
		}

		Networks mnets = new Networks(networks, intervals);
		mnets.mergeNetworks(true);

		Network merged = mnets.getMergedNetwork((float) 0.00001);
		merged.setDOILinks(mnets.getDOILinks());

		merged.setTitle("SolveNor: Merged Networks of Citing Articles by Bibliographic Coupling");
		merged.setProjectPath(projectHomeDir);
		merged.setDataPath(dataHomeDir);
		merged.setTimeSpanBegin(beginYear);
		merged.setTimeSpanEnd(endYear);
		
		// set pruning type
		String type = "None";
		switch (PruningType) {
		case PruningByMST:
			type = "MST";
			break;
		case PruningByPathfinder:
			type = "Pathfinder";
			break;
		}
		merged.setPruningType(type);
		merged.setIntervals(intervals);
		merged.setTopN(limit);

		merged.draw();
	}

	/**
	 * Build the coupling network of the first records after sorting, with
	 * optional pruning.
	 * 
	 * @param _records
	 * @param _limit
	 *            the limit of the number of articles
	 * @return the (pruned) network
	 */
	private Network computeNetwork(ArrayList<WOSRec> _records, int _limit) {
		// Sorts the caller's list in place, and only the first N records after sorting become
		// nodes.
		Collections.sort(_records, new WOSRecComparator());

		// Caps N at the list size, so a limit above the record count simply takes every record.
		int N = Math.min(_records.size(), _limit);

		ArrayList<String> labels = new ArrayList<String>();
		SparseDoubleMatrix2D mat = new SparseDoubleMatrix2D(N, N);

		for (int i = 0; i < N; i++) {
			WOSRec u = _records.get(i);

			if (labeltype == TITLE)
				labels.add(u.getTitle());

			else {
				ArrayList<Author> authors = u.getAuthors();
				// The author part falls back to "-" when a record has no authors.
				String au = "-";
				if (authors != null && authors.size() > 0)
					au = u.getAuthors().get(0).getLastname();
				
				String so = u.getSource();
				// A source containing "U.S." after its first character puts the source, minus its
				// dots, in place of the author and names the source "US Supreme Court"; otherwise
				// the J9 abbreviation is used.
				if (so.indexOf("U.S.") > 0) {
					au = so.replaceAll("\\.", "");
					so = "US Supreme Court";
				} else
					so = u.getJ9();

				String l = au + "," + u.getYear() + "," + so + "," + u.getVL()
						+ "," + u.getPG() + ",DOI " + u.getDI();
				// Each label is the citation string, a tab, the TC value, a tab and the title.
				labels.add(l + "\t" + u.getTC() + "\t" + u.getTitle());
			}
			// Only pairs with j > i are scored, and each score is written to both cells so the
			// matrix stays symmetric; zero scores are never stored.
			for (int j = i + 1; j < N; j++) {
				WOSRec v = _records.get(j);

				double sim = computeBC(u, v);

				if (sim > 0) {
					mat.setQuick(i, j, sim);
					mat.setQuick(j, i, sim);
				}

			}

		}

		// Because this is false, the Pathfinder case always takes the sequential branch.
		boolean parallel = false;
		Network net = new Network(mat, labels);

		// prune
		switch (PruningType) {
		case PruningByMST: // Minimum Spanning Tree
			Kruskal kruskal = new Kruskal(mat);
			// Replaces the network with Kruskal's spanning tree over the similarity matrix,
			// keeping the same labels.
			net = new Network(kruskal.getMST(), labels);
			break;

		case PruningByPathfinder: // Pathfinder Network
			if (parallel) {
				// run Pathfinder - parallel mode
				int cores = Runtime.getRuntime().availableProcessors();
				ExecutorService eservice = Executors.newFixedThreadPool(cores);

				CompletionService<SparseDoubleMatrix2D> cservice = new ExecutorCompletionService<SparseDoubleMatrix2D>(
						eservice);
				PathfinderCallable pf = new PathfinderCallable("1", mat, false);
				Future<SparseDoubleMatrix2D> pending = cservice.submit(pf);

				try {
					SparseDoubleMatrix2D pfnet = pending.get();
					return new Network(pfnet, labels);
				} catch (Exception ex) {
					System.err.println("BibliographicCoupling(183): "
							+ ex.getMessage());
				}

			} else {
				// sequential mode
				Pathfinder pf = new Pathfinder(mat, false);
				// The Pathfinder runnable is started on its own thread and joined at once, so this
				// call blocks until its output is ready.
				Thread t = new Thread(pf, String.valueOf(0));
				t.start();
				try {
					t.join();
					SparseDoubleMatrix2D pfnet = pf.getOutput();
					return new Network(pfnet, labels);

				} catch (InterruptedException e) {
					// fall back to the unpruned network
				}

			}

		}

		// Reached with the unpruned network when no pruning type matches or the Pathfinder thread
		// was interrupted.
		return net;
	}

	/**
	 * Bibliographic coupling - share of cited references common to both records
	 * 
	 * @param a
	 * @param b
	 * @return
	 */
	private double computeBC(WOSRec a, WOSRec b) {

		// Scores shared references over combined list sizes; for example, 4 and 6 references with
		// 2 shared give 2 / (4 + 6 - 2) = 0.25. A null or empty list on either side gives 0.
		double sim = 0;
		ArrayList<CitedRef> listA = a.getCitedRefs();
		ArrayList<CitedRef> listB = b.getCitedRefs();
		if (listA == null || listB == null || listA.size() == 0
				|| listB.size() == 0)
			return sim;

		Set<String> Sa = new HashSet<String>();
		Set<String> Sb = new HashSet<String>();

		for (CitedRef r : listA)
			Sa.add(r.getRef());
		for (CitedRef r : listB)
			Sb.add(r.getRef());
		// Sb now holds the distinct reference strings both records cite; the denominator uses the
		// raw list sizes, which may include repeated references.
		Sb.retainAll(Sa);

		double overlap = Sb.size();
		sim = overlap / (listA.size() + listB.size() - overlap);

		return sim;
	}

	/**
	 * Runs the whole pipeline once with fixed settings: Pathfinder pruning (2), up to 50 records
	 * per year, and all years combined into one network.
	 */
	public static void main(String[] args) {

		String file = "C:\\+RESEARCH\\PROJECTS\\1 - NSF SEIII - SDSS\\DATA\\WOS Tab Delimited 05-16-07";
		file = "C:\\DREXEL\\DATA\\citespace94\\data\\download_94_6_25_13.txt";

		String[] files = new String[2];
		files[0] = "C:\\DREXEL\\DATA\\JASIST2002-2011\\data\\download-2011(1268).txt";
		files[1] = "C:\\DREXEL\\DATA\\JASIST2002-2011\\data\\download-2010(1076).txt";

		int limit = 50;
		String dir = "C:\\DREXEL\\DATA\\JASIST2002-2011\\data\\";

		int mst = 1;
		int pfnet = 2;
		int no_pruning = 0;

		int option = pfnet;
		boolean split = false;

		BibliographicCoupling coc = new BibliographicCoupling(dir, dir, limit,
				option, split);
	}

}
