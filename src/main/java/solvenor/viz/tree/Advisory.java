/*
 * Holds one advisor–advisee record as plain strings, set field by field and read back through
 * matching getters, with the year kept as text until a reader parses it. No equals or hashCode is
 * overridden, so two records with identical fields still count as distinct in a hash set.
 */
package solvenor.viz.tree;

public class Advisory {

    String advisor;
    String advisee;
    String year;
    String school;
    String thesis;
    String degree;

    public Advisory() {}

    public void setAdvisor(String value) {
	advisor = value;
    }

    public void setAdvisee(String value) {
	advisee = value;
    }

    public void setYear(String value) {
	year = value;
    }

    public void setSchool(String value) {
	school = value;
    }

    public void setThesis(String value) {
	thesis = value;
    }

    public void setDegree(String value) {
	degree = value;
    }

    public String getAdvisor() {
	return advisor;
    }

    public String getAdvisee() {
	return advisee;
    }

    public String getYear() {
	return year;
    }

    public String getSchool() {
	return school;
    }

    public String getThesis() {
	return thesis;
    }

    public String getDegree() {
	return degree;
    }

}
