/*
 * Pairs a term with a float weight, ordered so that sorting puts heavier terms first.
 */
package solvenor.text;

public class WeightedTerm implements Comparable{
 String term;
 float weight;
 String containerID;
 public WeightedTerm(String t, float w){
     term = t;
     weight = w;
 }
 public void setContainerID(String containerID){
     this.containerID = containerID;
 }
 public void setTerm(String term){
     this.term = term;
 }
 public void setWeight(float weight){
     this.weight = weight;
 }
 public String getContainerID(){
     return this.containerID;
 }
 public String getTerm(){
     return term;
 }
 public float getWeight(){
     return weight;
 }
 /**
  * Returns 1 when this weight is smaller, so Arrays.sort yields descending order. A NaN weight
  * compares as 0 against everything.
  */
 public int compareTo(Object o){
     WeightedTerm wt = (WeightedTerm) o;
     if (this.weight < wt.weight){
         return 1;
     }
     else if (this.weight > wt.weight){
         return -1;
     }
     else if (this.weight == wt.weight){
         return 0;
     }
     return 0;
 }
 public String toString(){
     return "("+weight+") "+ term;
 }
}
