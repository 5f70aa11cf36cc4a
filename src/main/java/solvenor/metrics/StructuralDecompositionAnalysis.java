/*
 * Reads a 13 by 13 matrix from a fixed CSV path, sums it along both axes and returns the base-2
 * Shannon entropy of the sums held in row_marginal. The constructor loads the matrix, and
 * get_Marginals must run before h_citing, because the totals it sets are the divisors there.
 */
package solvenor.metrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class StructuralDecompositionAnalysis {
	
	float mat[][],row_marginal[],column_marginal[],rowTotal,columnTotal;;
	
	
	public StructuralDecompositionAnalysis(){
		loadMatrix();
		row_marginal   =new float[13];
		column_marginal=new float[13];
	}
	/**
	 * Calculates the marginal distribution for rows and columns.
	 */
	public void get_Marginals(){
		int i;
		float c=0;
		float d=0;
		rowTotal=0;
		columnTotal=0;
		for (i=0;i<13;i++){
			for(int j=0;j<13;j++){
				c+=mat[i][j];
				d+=mat[j][i];
			}
			// row_marginal[i] takes d, the sum down column i, while column_marginal[i] takes c,
			// the sum across row i.
			row_marginal[i]=d;
			rowTotal+=d;
			d=0;
			column_marginal[i]=c;
			columnTotal+=c;
			c=0;
		}
	}
	/**
	 * Calculates the entropy of the citing distribution.
	 * @return  the entropy in bits
	 */
	public float h_citing(){
		float h=0;
		for(int i=0;i<13;i++){
			float p=row_marginal[i]/rowTotal;
			// Zero shares are skipped, taking 0 times log 0 as 0; two equal nonzero sums with the
			// rest zero give 1 bit.
			if (p!=0)
				h+=(p*Math.log(p)/Math.log(2));
			System.err.println(h+"\tp="+p+"\t"+row_marginal[i]+"\t"+rowTotal);
		}
			
		return -h;
	}
	/**
	 * Loads the 13x13 citation matrix from a CSV file, skipping the header line and the first column.
	 */
	private void loadMatrix(){
		try{
		String in="C:\\Drexel\\Data\\Entropy\\citations.csv";
		File file=new File(in);			
		FileReader fr=new FileReader(file);			
		BufferedReader br=new BufferedReader(fr);	
		mat=new float[13][13];
		// The first line is dropped as a header, and field 0 of each later line is skipped.
		String line=br.readLine();
		int row=0;
		while(row<13 && (line=br.readLine())!=null){
			String[] column=line.split(",");
			for(int i=1;i<14;i++){
				mat[row][i-1]=Float.parseFloat(column[i]);
			}
			row++;
		}
		br.close();
		fr.close();
		}catch(FileNotFoundException ex){System.err.println("30"+ex.getMessage());}
		 catch(IOException ex){System.err.println("32"+ex.getMessage());}
	}
	
	public static void main(String args[]){
		StructuralDecompositionAnalysis sda=new StructuralDecompositionAnalysis();
		sda.get_Marginals();
		float hCiting=sda.h_citing();
		System.err.println("H(citing)\t"+hCiting);
	}
}
