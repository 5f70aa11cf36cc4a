package solvenor.text;

/**
 * One citing article of a cluster, as Labeling collects it: its key, lower-case title, reference
 * string, ISI export record, the number of the cluster's members it cites, and the texts the
 * cluster labels are drawn from.
 */
public class CiterInfo {

	String key;
	String title;
	String ref_format;
	String isi_format;
	int cites;
	int year;
	String author;
	String descriptors;
	String summary;
	String doi_url;

	public CiterInfo(String key, String title, String ref_format, String isi_format, int cites, int year) {
		this.key = key;
		this.title = title;
		this.ref_format = ref_format;
		this.isi_format = isi_format;
		this.cites = cites;
		this.year = year;
	}

	public String getKey() {
		return key;
	}

	public String getTitle() {
		return title;
	}

	public int getYear() {
		return year;
	}

	public String toString_RefFormat() {
		return ref_format;
	}

	/**
	 * The accession number, from the UT line of the ISI export record.
	 */
	public String getUt() {
		for (String line : isi_format.split("\n"))
			if (line.startsWith("UT "))
				return line.substring(3).trim();
		return "";
	}

	public int getCites() {
		return cites;
	}

	public void setCites(int cites) {
		this.cites = cites;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDescriptors() {
		return descriptors;
	}

	public void setDescriptors(String descriptors) {
		this.descriptors = descriptors;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String get_DOI_URL() {
		return doi_url;
	}

	public void set_DOI_URL(String url) {
		this.doi_url = url;
	}
}
