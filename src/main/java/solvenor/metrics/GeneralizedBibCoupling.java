/*
 * Builds a citer-by-citer similarity matrix from cluster citation counts kept in the "wos"
 * database. The constructor opens or creates that database and checks whether articles exist for
 * the project. If not, it loads WOS records from a directory the user picks. It then prints corpus
 * counts and queries the clusters table twice: once for the distinct citer uids and once for the
 * per-citer (uid, cid, count, size) rows. Both results come back as newline-separated,
 * tab-delimited text, and getClusterBasedCoupling parses them into cosine similarities.
 */
package solvenor.metrics;

import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;
import solvenor.io.database.Database;

import edu.rendanor.solvenor.entity.Article;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JFileChooser;

//Given pairs of cluster and citers, we could compute the Generalized bibliographic coupling
public class GeneralizedBibCoupling {

	Map<String, Article> papers_map;

	Map<String, ArrayList<Double>> attributes;

	ArrayList<Double> attributesVec;

	Map<String, ArrayList<Double>> aggregated_attributes;

	ArrayList<Double> aggregated_attributesVec;

	float[][] mat;

	public GeneralizedBibCoupling(String project_name) {
		// check the existence of the project. If so, then skip the loading
		String dbname = "wos";
		Database db = null;
		if (!Database.Exists(dbname)) {
			// create the DB storage
			db = new Database(dbname);
			db.createTables();
		} else {
			db = new Database(dbname);
		}

		// project name escaped for use inside SQL string literals
		String name = project_name.replace("'", "''");

		// The project counts as loaded only when the trimmed result equals project_name exactly;
		// an empty result means the records are read from disk.
		String sql = "SELECT distinct project FROM articles WHERE project='"
				+ name + "'";
		String list = db.validateToString(sql);
		String p = list.trim();

		System.err.println(p + "\t" + project_name);
		boolean ProjectExist = false;
		if (p.equals(project_name)) {
			ProjectExist = true;
		}

		if (!ProjectExist) {
			System.err
					.println("Bibliographic Coupling: Loading the data for project "
							+ project_name + "......");
			// load the data
			JFileChooser jfc = new JFileChooser();
			jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			// If the dialog is cancelled, getSelectedFile gives null and nothing is inserted.
			jfc.showOpenDialog(null);
			File selected = jfc.getSelectedFile();
			String data_path = null;
			if (selected != null) {
				data_path = selected.getAbsolutePath();

				WOSReader wr = new WOSReader(data_path);
				ArrayList<WOSRec> rs = wr.getRecords();

				int inserted = db.insertWOSRecords(rs, project_name);

				System.err.println("Bibliographic Coupling: " + inserted
						+ " records loaded.");

				// Runs after the insert so that reference rows with an empty ref string stored for
				// this project are dropped before refs are counted.
				sql = "DELETE FROM refs WHERE project='" + name
						+ "' and LENGTH(ref)=0";
				list = db.validateToString(sql);

			}
		}

		String papers_cnt = "SELECT count(*) FROM articles WHERE project='"
				+ name + "'";
		list = db.validateToString(papers_cnt);
		System.err.println("# source papers: " + list);

		String refs_cnt = "SELECT count(distinct ref) FROM refs WHERE project='"
				+ name + "'";
		list = db.validateToString(refs_cnt);
		System.err.println("# unique refs: " + list);

		String get_IDs = "select uid from articles where project='" + name + "'";
		list =db.validateToString(get_IDs);
		
		String get_cited_sources = "select citer_uid, source, count(*) from refs where project='"  + name +"' group by citer_uid, source";
		list = db.validateToString(get_cited_sources);
		
		String unique_citers = "SELECT distinct uid FROM clusters WHERE project='" + name + "' ORDER BY uid ASC";
		String citers = db.validateToString(unique_citers);

		// CID--UIDs
		String get_cited_clusters = "SELECT uid, cid, count(*), size FROM clusters WHERE project='" + name +"' GROUP BY uid, cid, size ORDER BY uid";
		list = db.validateToString(get_cited_clusters);
		System.err.println("Citer IDs\t\tClusterID   Count\tSize\n" + list);
		
		//compute simMatrix
		this.getClusterBasedCoupling(citers, list);
		db.shutdown();
	}

	/**
	 * The order of uids in citers fixes the row and column of each citer in the matrix. Each line
	 * of list must hold uid, cluster id, count and size separated by tabs.
	 */
	public float[][] getClusterBasedCoupling(String citers, String list) {
		String[] citer = citers.split("\n");
		int N = citer.length;
		Map<String,Integer> index = new TreeMap<String, Integer>();
		for(int i = 0; i < N; i++) {
			index.put(citer[i].trim(), i);
			System.err.println(i + "\t" + citer[i].trim() + ".");
		}
		float[][] mat = new float[N][N];

		// citer uid -> distribution over the cited clusters
		Map<String, Distribution> map = new HashMap<String, Distribution>();
		
		String[] rows = list.split("\n");
		Distribution d = null;
		for (String r : rows) {
			// Skips blank lines, such as the one a trailing newline leaves after splitting.
			if (r.trim().length() == 0) {
				continue;
			}
			String[] row = r.split("\t");
			String uid = row[0];
			int cluster = Integer.parseInt(row[1]);
			double f = Double.parseDouble(row[2]);
			double n = Double.parseDouble(row[3]);
			if (map.containsKey(uid)) {
				d = map.get(uid);
			} else {
				// The distribution is sized by N, the number of citers, and cluster ids from
				// row[1] are used as its positions.
				d = Distribution.init(N);
			}

			// Stores the share of the cluster a citer cites: for the row "A\t3\t2\t10", cluster 3
			// of A's distribution becomes 2/10 = 0.2.
			d.set(cluster, f / n);
			
			map.put(uid, d);
			System.err.println(r + "____" + cluster + "\t" + (f/n));
		}
		
		// assemble it as a matrix for cosine similarity computation
		int pos = 0;
		Distribution a = null;
		Distribution b = null;
		for (int i = 0; i < citer.length; i++) {
			// A citer is fully similar to itself, so the diagonal is set to 1 without calling
			// cosine.
			mat[i][i] = (float) 1.0;
			String p = citer[i].trim();
			if (map.containsKey(p)) {
				a = map.get(p);
			}
			for (int j = i + 1; j < citer.length; j++) {
				String q = citer[j].trim();
				if (map.containsKey(q)) {
					b = map.get(q);
				}
				mat[i][j] = Distribution.cosine(a, b);
				// Cosine similarity is symmetric, so only pairs with j > i are computed and then
				// mirrored. pos therefore counts each unordered pair at most once.
				mat[j][i] = mat[i][j];
				if (mat[i][j] > 0) {
					pos++;
					System.err.println(p + "\t" + q + "\t" + mat[i][j]);
				}
			}
			System.err.println();
		}
		System.err.println("positive sim: " + pos + " out of " + citer.length);
		
		return mat;
	}

	/**
	 * Runs the whole pipeline for the project named "nmf".
	 */
	public static void main(String[] args) {
		new GeneralizedBibCoupling("nmf");
	}

	public void init() {
	}
}
