/*
 * Holds one PubMed citation's bibliographic fields, its publication types and its major and minor
 * MeSH terms, and scores two records by the overlap of their major terms.
 */
package edu.rendanor.solvenor.data.pubmed;

import java.util.HashSet;
import java.util.Set;

public class PubMedRec {
    public String PMID;
    public String Author;
    public String title;
    public int Year;
    public String Source;
    public String Volume;
    public String Issue;
    public String Page;
    public String Abstract;
    private PublicationType ptlist;
    private Set<String> MeshMajor;
    private Set<String> MeshMinor;

    /**
     * Leaves both MeSH sets null, so the add methods and sim need a record built with the id
     * constructor.
     */
    public PubMedRec() {
    }

    public PubMedRec(String id) {
        PMID = id;
        MeshMajor = new HashSet<String>();
        MeshMinor = new HashSet<String>();
    }

    public void addMeshMajor(String term) {
        MeshMajor.add(term);
    }

    public void addMeshMinor(String term) {
        MeshMinor.add(term);
    }

    /**
     * Returns the live set, so changes made by the caller alter this record.
     */
    public Set<String> getMeshMajor() {
        return MeshMajor;
    }

    public Set<String> getMeshMinor() {
        return MeshMinor;
    }


    public void setPT(PublicationType pt) {
        ptlist = pt;
    }

    public PublicationType getPT() {
        return ptlist;
    }


    /**
     * Jaccard index of the two major-term sets, and 0 when either set is empty; minor terms are
     * ignored. Example: {a,b,c} and {b,c,d} share 2 terms, giving 2 / (3 + 3 - 2) = 0.5.
     */
    public static float sim(PubMedRec first, PubMedRec second) {
        Set<String> firstMajor = first.MeshMajor;
        Set<String> secondMajor = second.MeshMajor;
        float firstSize = firstMajor.size();
        float secondSize = secondMajor.size();

        if (firstSize == 0 && secondSize == 0) return 0;
        if (firstSize == 0 || secondSize == 0) return 0;

        // Jaccard similarity of the major MeSH terms
        Set<String> common = new HashSet<String>(firstMajor);
        common.retainAll(secondMajor);
        return common.size() / (firstSize + secondSize - common.size());
    }
}
