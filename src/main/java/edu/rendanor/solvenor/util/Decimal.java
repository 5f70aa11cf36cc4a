/*
 * Formats a double to at most two decimals, e.g. 2.50 becomes "2.5".
 */
package edu.rendanor.solvenor.util;

import java.text.DecimalFormat;

public class Decimal{
	
	public String formatted;
	
	public Decimal(double data){
        DecimalFormat f = new DecimalFormat("#.##");
        formatted = f.format(data);
    }	
}
