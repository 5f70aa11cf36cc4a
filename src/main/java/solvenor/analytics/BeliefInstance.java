package solvenor.analytics;

public class BeliefInstance {
	String subject, verb, predicate, sentence, tagged_sentence;
	int count;

	public BeliefInstance(String subject, String verb, String predicate, String sentence, String tagged_sentence) {
		this.subject 	= subject;
		this.verb 	= verb;
		this.predicate	= predicate;
		this.sentence	= sentence;
		this.tagged_sentence	= tagged_sentence;
	}
	
	public void setCount(int c) {
		count = c;
	}
	
	public int getCount() {
		return count;
	}
	
	public void countIncrement(int c) {
		count += c;
	}
	
	public String getPredicate() {
		return predicate;
	}
	public String getSentence() {
		return sentence;
	}
	public String getSubject() {
		return subject;
	}
	public String getTagged_sentence() {
		return tagged_sentence;
	}
	public String getVerb() {
		return verb;
	}
	public void setPredicate(String predicate) {
		this.predicate = predicate;
	}
	public void setSentence(String sentence) {
		this.sentence = sentence;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public void setTagged_sentence(String tagged_sentence) {
		this.tagged_sentence = tagged_sentence;
	}
	public void setVerb(String verb) {
		this.verb = verb;
	}
	
	public String getKey() {
		return subject + "_" + verb + "_" + predicate;
	}
	
	public String toString() {
		return count + "\t" +
				sentence.toLowerCase().replaceAll(subject+" "+verb+" "+predicate, "<b>" +subject+" "+verb+" "+predicate+"</b>") + "\n" + tagged_sentence + 
				"\n" + subject+" "+verb+" "+predicate;
	}
	public String toString2() {
		String msg = "Count:   \t" + count + "\n";
		msg += "Subject: \t" + subject + "\n";
		msg += "Verb:    \t" + verb + "\n";
		msg += "Predicate:\t"+predicate+"\n";
		msg += "Sentence:\t"+sentence+"\n";
		msg += "Tagged:  \t"+tagged_sentence+"\n";
		
		return msg;
	}

	
}
