/*
 * Pairs a string with a score and orders items by descending score, so sorting a list puts the
 * highest score first.
 */
package solvenor.text.lsa;

public class RankableItem implements Comparable<RankableItem>{
	String item;
	double rank;
	
	public RankableItem(String w, double r){
		item = w;
		rank = r;
	}
	
	@Override
	public int compareTo(RankableItem e){
		if(e.rank < this.rank){
			return -1;
		}else if(e.rank == this.rank){
			return 0;
		}else{
			return 1;
		}
	}
	
	public String getItem(){
		return item;
	}
	
	public double getRank(){
		return rank;
	}
}
