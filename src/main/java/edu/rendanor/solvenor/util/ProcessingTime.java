/*
 * Holds elapsed times for the parsing, modeling and pathfinder stages in plain fields that callers
 * set and read back; nothing here measures time or fixes units.
 */
package edu.rendanor.solvenor.util;

public class ProcessingTime {
		
		double ParsingTime = 0;
		double ModelingTime = 0;
		double PathfinderTime = 0;
		
		public double getParsingTime() {
			return ParsingTime;
		}
		
		public void setParsingTime(double ParsingTime) {
			this.ParsingTime = ParsingTime;
		}
		
		public double getModelingTime() {
			return ModelingTime;
		}
		
		public void setModelingTime(double ModelingTime) {
			this.ModelingTime = ModelingTime;
		}

		public void setPathfinderTime(double time) {
			PathfinderTime = time;
			
		}

		public double getPathfinderTime() {
			return PathfinderTime;
		}

}
