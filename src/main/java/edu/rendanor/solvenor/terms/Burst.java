package edu.rendanor.solvenor.terms;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Kleinberg's burst detection over yearly batches (the "-bin" model): an item's count r out of
 * the year's total d is taken as drawn at the base rate p0 = R/D (all its counts over all
 * totals) or at a raised rate p_i = p0 * a * b^(i-1), i = 1..states-1 (capped below 1). Staying
 * or falling costs nothing; rising i levels costs i * gamma * ln(years). The cheapest state
 * sequence gives the bursts: each maximal run of years at level i or above, with a weight (its
 * strength) equal to the cost it saves over level i-1.
 * <p>
 * Arguments, as BurstParameter builds them:
 * {@code -in burst.in -out burst.out -bin -eps -rel a b states-1 -trans gamma}.
 * The in file holds "# year total yearIndex" headers and "yearIndex itemId count" lines.
 * Each line of the out file is one burst:
 * {@code "  id   span weight level i :begin - end"}, the form the readers in SolveNor, GraphPanel
 * and HistoryPlot.loadBurstOut parse.
 */
public class Burst {

	int beginYear;
	int endYear;
	String input_file;
	public String output_file_ptr;
	double ratio_a = 2d;
	double ratio_b = 2d;
	int levels = 1;
	double gamma = 1d;
	/** keeps the raised rates below 1 */
	double eps = 1e-6;

	/** one entry per burst: id, level, first year index, last year index; weight apart */
	ArrayList<int[]> bursts = new ArrayList<int[]>();
	ArrayList<Double> weights = new ArrayList<Double>();
	int count = 0;

	public Burst(int beginYear, int endYear, String[] args) {
		this.beginYear = beginYear;
		this.endYear = endYear;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-in"))
				input_file = args[++i];
			else if (args[i].equals("-out"))
				output_file_ptr = args[++i];
			else if (args[i].equals("-rel")) {
				ratio_a = Double.parseDouble(args[++i]);
				ratio_b = Double.parseDouble(args[++i]);
				levels = Integer.parseInt(args[++i]);
			} else if (args[i].equals("-trans"))
				gamma = Double.parseDouble(args[++i]);
		}
		detect();
	}

	private void detect() {
		int T = endYear - beginYear + 1;
		if (T < 1 || input_file == null)
			return;
		double[] d = new double[T];
		Map<Integer, double[]> items = new TreeMap<Integer, double[]>();
		try (BufferedReader br = new BufferedReader(new FileReader(input_file))) {
			String line;
			while ((line = br.readLine()) != null) {
				StringTokenizer st = new StringTokenizer(line);
				if (!st.hasMoreTokens())
					continue;
				String first = st.nextToken();
				if (first.equals("#")) {
					st.nextToken(); // year
					double total = Double.parseDouble(st.nextToken());
					int t = Integer.parseInt(st.nextToken());
					if (t >= 0 && t < T)
						d[t] = total;
				} else {
					int t = Integer.parseInt(first);
					int id = Integer.parseInt(st.nextToken());
					double r = Double.parseDouble(st.nextToken());
					if (t < 0 || t >= T)
						continue;
					double[] counts = items.get(id);
					if (counts == null) {
						counts = new double[T];
						items.put(id, counts);
					}
					counts[t] += r;
				}
			}
		} catch (IOException e) {
			System.err.println("Burst: cannot read " + input_file + ": " + e.getMessage());
			return;
		}

		double D = 0;
		for (double total : d)
			D += total;
		double transition = gamma * Math.log(T);

		for (Map.Entry<Integer, double[]> item : items.entrySet()) {
			double[] r = item.getValue();
			double R = 0;
			for (double c : r)
				R += c;
			if (R <= 0 || D <= 0)
				continue;

			int k = levels + 1;
			double[] p = new double[k];
			p[0] = R / D;
			for (int i = 1; i < k; i++)
				p[i] = (i == 1) ? p[0] * ratio_a : p[i - 1] * ratio_b;
			for (int i = 0; i < k; i++)
				p[i] = Math.min(p[i], 1 - eps);

			double[][] cost = new double[T][k];
			for (int t = 0; t < T; t++)
				for (int i = 0; i < k; i++)
					cost[t][i] = -(r[t] * Math.log(p[i]) + Math.max(d[t] - r[t], 0) * Math.log(1 - p[i]));

			// cheapest state sequence, starting from the base state
			double[][] C = new double[T][k];
			int[][] from = new int[T][k];
			for (int t = 0; t < T; t++)
				for (int j = 0; j < k; j++) {
					double best = Double.POSITIVE_INFINITY;
					int arg = 0;
					for (int i = 0; i < k; i++) {
						if (t == 0 && i > 0)
							break;
						double c = (t == 0 ? 0 : C[t - 1][i]) + (j > i ? (j - i) * transition : 0);
						if (c < best) {
							best = c;
							arg = i;
						}
					}
					C[t][j] = best + cost[t][j];
					from[t][j] = arg;
				}
			int[] q = new int[T];
			for (int j = 1; j < k; j++)
				if (C[T - 1][j] < C[T - 1][q[T - 1]])
					q[T - 1] = j;
			for (int t = T - 1; t > 0; t--)
				q[t - 1] = from[t][q[t]];

			boolean bursty = false;
			for (int level = 1; level < k; level++)
				for (int t = 0; t < T; t++) {
					if (q[t] < level)
						continue;
					int t1 = t;
					double w = 0;
					while (t < T && q[t] >= level) {
						w += cost[t][level - 1] - cost[t][level];
						t++;
					}
					bursts.add(new int[] { item.getKey(), level, t1, t - 1 });
					weights.add(w);
					bursty = true;
				}
			if (bursty)
				count++;
		}
	}

	/**
	 * Writes the bursts to the out file.
	 */
	public void export(String out) {
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(out))) {
			for (int i = 0; i < bursts.size(); i++) {
				int[] b = bursts.get(i);
				bw.write(String.format(Locale.ROOT, "  %d   %d %.4f level %d :%d - %d\n", b[0], b[3] - b[2] + 1,
						weights.get(i), b[1], beginYear + b[2], beginYear + b[3]));
			}
		} catch (IOException e) {
			System.err.println("Burst: cannot write " + out + ": " + e.getMessage());
		}
	}

	/**
	 * Writes the bursts as CSV rows "term,strength,begin,end,span"; item ids index list.
	 */
	public void exportCSV(String path, Vector<WordCount> list) throws IOException {
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(path))) {
			bw.write("Term,Strength,Begin,End,Span\n");
			for (int i = 0; i < bursts.size(); i++) {
				int[] b = bursts.get(i);
				bw.write(list.get(b[0]).getWord() + "," + String.format(Locale.ROOT, "%.4f", weights.get(i)) + ","
						+ (beginYear + b[2]) + "," + (beginYear + b[3]) + "," + (b[3] - b[2] + 1) + "\n");
			}
		}
	}

	/**
	 * The number of items with at least one burst.
	 */
	public int getCount() {
		return count;
	}

	/**
	 * Reads the burst.csv of dir into the manager's burst words: the bursts that begin within its
	 * min..max years and weigh at least its burst weight, the strongest one per term.
	 */
	public static void burstTermsReader(String dir, BurstManager burstMan) {
		File csv = new File(dir + File.separator + "burst.csv");
		try (BufferedReader br = new BufferedReader(new FileReader(csv))) {
			br.readLine(); // header
			String line;
			while ((line = br.readLine()) != null) {
				String[] cols = line.split(",");
				if (cols.length < 5)
					continue;
				float weight = Float.parseFloat(cols[1]);
				int begin = Integer.parseInt(cols[2]);
				if (begin < burstMan.getBurstMin() || begin > burstMan.getBurstMax() || weight < burstMan.getBurstWeight())
					continue;
				BurstWord old = burstMan.burstWords.get(cols[0]);
				if (old == null || old.weight < weight)
					burstMan.burstWords.put(cols[0], new BurstWord(cols[0], Integer.parseInt(cols[4]), begin,
							Integer.parseInt(cols[3]), weight));
			}
		} catch (IOException e) {
			System.err.println("Burst: cannot read " + csv.getAbsolutePath() + ": " + e.getMessage());
		}
	}
}
