/*
 * Shows the settings of a Config as a grid of labelled text fields plus two check boxes, and
 * copies edits back to it. initGUI reads the Config's live map once to build the components.
 * saveGUIValues collects every field into a new map and hands it to Config.setValueMap, which
 * replaces the settings and rewrites the file. setGUIValues pulls the current map back into the
 * existing components. Text fields hold raw strings with no checking, and only the two check boxes
 * are turned into on or off.
 */
package edu.rendanor.solvenor.util.project;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A GUI to display variables from a Config object.
 */
public class ConfigView extends JPanel implements Serializable {
	private static final long serialVersionUID = 8000L;
	
	/**
	 * One text field per setting, each showing the key its name suggests in initGUI; they are
	 * package-visible and are built in initGUI.
	 */
	JTextField aliasField;
	JTextField exclusionField;
	JTextField exportSpaceField;
	JTextField exportAbstractField;
	JTextField exportMatrixField;
	JTextField JDICField;
	JTextField SaveMergedSliceField;
	JTextField NounPhraseMinField;
	JTextField NounPhraseMaxField;
	JTextField burstWeightField;
	JTextField maxNodeLengthField;
	JTextField ctsaLabelField;
	JTextField authorField_GP;
	JTextField authorField_ED;
	JTextField nodeDegreeWeightedField;
	JTextField lookBackTimeField;
	JTextField maxLinksToRetainField;
	JCheckBox normalizeCitationsCHKBX;
	JCheckBox globalCheckCHKBX;
	
	JPanel mainPanel;
	/**
	 * Shared with the caller; every save from this panel goes through it.
	 */
	Config config;
	
	public ConfigView(Config cfg){
		config = cfg;
		initGUI();
	}
	
	private void initGUI(){
		int col = 4;
		// These column-width fields are replaced further down by fields built from the map's text,
		// so the width of 4 columns is not kept on any of them.
		aliasField = new JTextField(col);
		exclusionField = new JTextField(col);
		exportSpaceField = new JTextField(col);
		exportAbstractField = new JTextField(col);
		exportMatrixField = new JTextField(col);
		JDICField = new JTextField(col);
		SaveMergedSliceField = new JTextField(col);
		NounPhraseMinField = new JTextField(col);
		NounPhraseMaxField = new JTextField(col);
		burstWeightField = new JTextField(col);
		ctsaLabelField = new JTextField(col);
		authorField_GP = new JTextField(col);
		authorField_ED = new JTextField(col);
		nodeDegreeWeightedField = new JTextField(col);
		lookBackTimeField = new JTextField(col);
		maxLinksToRetainField = new JTextField(col);
		normalizeCitationsCHKBX = new JCheckBox("Normalize Citations");
		globalCheckCHKBX = new JCheckBox ("Global Check");
		
		// The Config's own map, not a copy, so the puts below for a missing NormalizeCitations or
		// GlobalCheck change the settings in memory without saving them.
		Map<String,String> map = config.getValueMap();
		
		// A key missing from the map gives null here, and the field then starts empty.
		aliasField = new JTextField(map.get("AliasList"));
		exclusionField = new JTextField(map.get("ExclusionList"));
		exportSpaceField = new JTextField(map.get("ExportSpace"));
		exportAbstractField = new JTextField(map.get("ExportAbstract"));
		exportMatrixField = new JTextField(map.get("ExportMatrix"));
		JDICField = new JTextField(map.get("JDIC"));
		SaveMergedSliceField = new JTextField(map.get("SaveMergedSliceFiles"));
		NounPhraseMinField = new JTextField(map.get("NounPhraseWordsMin"));
		NounPhraseMaxField = new JTextField(map.get("NounPhraseWordsMax"));
		burstWeightField = new JTextField(map.get("BurstWeight"));
		maxNodeLengthField=new JTextField(map.get("MaximumGMLNodeLabelLength"));	
		ctsaLabelField=new JTextField(map.get("CTSA"));
		authorField_GP=new JTextField(map.get("AuthorGP"));
		authorField_ED=new JTextField(map.get("AuthorED"));
		lookBackTimeField=new JTextField(map.get("LookBackTime"));
		maxLinksToRetainField=new JTextField(map.get("MaxLinksToRetain"));
		maxLinksToRetainField.setPreferredSize(new Dimension(50,25));
		
		// Falls back to true when the key is absent, matching the default stated in the Config
		// header.
		String ndw = "true";
		if(map.containsKey("NodeDegreeWeighted")){
			ndw = map.get("NodeDegreeWeighted");
		}
		nodeDegreeWeightedField=new JTextField(ndw);
		
		if(map.containsKey("NormalizeCitations")){
			if(map.get("NormalizeCitations").equalsIgnoreCase("on")){
				normalizeCitationsCHKBX.setSelected(true);
			}
			else{
				normalizeCitationsCHKBX.setSelected(false);
			}
		}
		else{
			map.put("NormalizeCitations","off");
			normalizeCitationsCHKBX.setSelected(false);
		}
		
		if(map.containsKey("GlobalCheck")){
			if(map.get("GlobalCheck").equalsIgnoreCase("on")){
				globalCheckCHKBX.setSelected(true);
			}
			else{
				globalCheckCHKBX.setSelected(false);
			}
		}
		else{
			map.put("GlobalCheck", "off");
			globalCheckCHKBX.setSelected(false);
		}
		
		// With 39 components and 10 rows, GridLayout computes (39+9)/10 = 4 columns, so each row
		// holds two label-field pairs. The 17 pairs fill cells 0 to 33, the three blank labels
		// fill cells 34 to 36, and the check boxes land in cells 37 and 38 of the last row,
		// leaving cell 39 empty.
		mainPanel = new JPanel(new GridLayout(10, 4));
		mainPanel.add(new JLabel("Alias List (on/off) ",JLabel.RIGHT));
		mainPanel.add(aliasField);
		
		mainPanel.add(new JLabel("Exclusion List (on/off) ",JLabel.RIGHT));
		mainPanel.add(exclusionField);
		
		mainPanel.add(new JLabel("Export Space (on/off) ",JLabel.RIGHT));
		mainPanel.add(exportSpaceField);
		
		mainPanel.add(new JLabel("Export Abstracts (Time Consuming) (on/off) ",JLabel.RIGHT));
		mainPanel.add(exportAbstractField);
		
		mainPanel.add(new JLabel("Export Matrices (csv) (off/on) ",JLabel.RIGHT));
		mainPanel.add(exportMatrixField);
		
		mainPanel.add(new JLabel("Enable JDIC (on/off) ",JLabel.RIGHT));
		mainPanel.add(JDICField);
		
		mainPanel.add(new JLabel("Save Merged Slice (off/on) ",JLabel.RIGHT));
		mainPanel.add(SaveMergedSliceField);
		
		mainPanel.add(new JLabel("Noun Phrase: Minimum Words (2) ",JLabel.RIGHT));
		mainPanel.add(NounPhraseMinField);
		
		mainPanel.add(new JLabel("Noun Phrase: Maximum Words (4) ",JLabel.RIGHT));
		mainPanel.add(NounPhraseMaxField);
		
		mainPanel.add(new JLabel("Burst Term Threshold (0.00) ",JLabel.RIGHT));
		mainPanel.add(burstWeightField);
		
		mainPanel.add(new JLabel("Maximum GML Node Label Length (8) ",JLabel.RIGHT));
		mainPanel.add(maxNodeLengthField);
		
		mainPanel.add(new JLabel("CTSA (1-Disciplines, 2-Sciences) (1)",JLabel.RIGHT));
		mainPanel.add(ctsaLabelField);
		
		mainPanel.add(new JLabel("Include GP (Group Author) (off/on) ",JLabel.RIGHT));
		mainPanel.add(authorField_GP);
		
		mainPanel.add(new JLabel("Include ED (Editors) (off/on) ",JLabel.RIGHT));
		mainPanel.add(authorField_ED);
		
		mainPanel.add(new JLabel("Node Degree Weighted (true) ",JLabel.RIGHT));
		mainPanel.add(nodeDegreeWeightedField);
		
		mainPanel.add(new JLabel("Look Back Years (-1: unlimited) ",JLabel.RIGHT));
		mainPanel.add(lookBackTimeField);
		
		mainPanel.add(new JLabel("Max. No. Links to Retain (-1: unlimited) ",JLabel.RIGHT));
		mainPanel.add(maxLinksToRetainField);
		
		// Spacers that push the two check boxes onto the last row; adding or removing a pair above
		// shifts where they land.
		mainPanel.add(new JLabel(" "));
		mainPanel.add(new JLabel(" "));
		mainPanel.add(new JLabel(" "));
		
		mainPanel.add(normalizeCitationsCHKBX);
		
		mainPanel.add(globalCheckCHKBX);

		// place the settings grid in the center of this panel
		this.setLayout(new BorderLayout());
		this.add(mainPanel, BorderLayout.CENTER);
	}
	
	public void saveGUIValues(){
		// Only the keys put below go into the new map. Any other key the Config holds, HOME
		// included, is dropped when setValueMap replaces its map.
		Map<String,String> map = new HashMap<String,String>();
		// Field text is stored as typed, including surrounding spaces or an empty string; nothing
		// is checked before it reaches the Config.
		map.put("AliasList", aliasField.getText());
		map.put("ExclusionList",exclusionField.getText());
		map.put("ExportSpace", exportSpaceField.getText());
		map.put("ExportAbstract", exportAbstractField.getText());
		map.put("ExportMatrix", exportMatrixField.getText());
		map.put("JDIC",JDICField.getText());
		map.put("SaveMergedSliceFiles", SaveMergedSliceField.getText());
		map.put("NounPhraseWordsMin", NounPhraseMinField.getText());
		map.put("NounPhraseWordsMax", NounPhraseMaxField.getText());
		map.put("BurstWeight", burstWeightField.getText());
		map.put("MaximumGMLNodeLabelLength", maxNodeLengthField.getText());
		map.put("CTSA",ctsaLabelField.getText());
		map.put("AuthorGP",authorField_GP.getText());
		map.put("AuthorED",authorField_ED.getText());
		map.put("NodeDegreeWeighted", nodeDegreeWeightedField.getText());
		map.put("LookBackTime", lookBackTimeField.getText());
		map.put("MaxLinksToRetain", maxLinksToRetainField.getText());
		if(normalizeCitationsCHKBX.isSelected()){
			map.put("NormalizeCitations", "on");
		}
		else{
			map.put("NormalizeCitations", "off");
		}
		
		if(globalCheckCHKBX.isSelected()){
			map.put("GlobalCheck", "on");
		}
		else{
			map.put("GlobalCheck", "off");
		}
		
		// Replaces the Config's map and rewrites solvenor.config in one step.
		config.setValueMap(map);
	
	
	}
	
	/**
	 * Refreshes the existing components from the Config's current map without rebuilding the
	 * panel. A missing key clears its field, since setText with null removes the old text.
	 */
	public void setGUIValues(){
		Map<String,String> map = config.getValueMap();
		
		aliasField.setText(map.get("AliasList"));
		exclusionField.setText(map.get("ExclusionList"));
		exportSpaceField.setText(map.get("ExportSpace"));
		exportAbstractField.setText(map.get("ExportAbstract"));
		exportMatrixField.setText(map.get("ExportMatrix"));
		JDICField.setText(map.get("JDIC"));
		SaveMergedSliceField.setText(map.get("SaveMergedSliceFiles"));
		NounPhraseMinField.setText(map.get("NounPhraseWordsMin"));
		NounPhraseMaxField.setText(map.get("NounPhraseWordsMax"));
		burstWeightField.setText(map.get("BurstWeight"));
		maxNodeLengthField.setText(map.get("MaximumGMLNodeLabelLength"));
		
		ctsaLabelField.setText(map.get("CTSA"));
		// Writes the same map back through setValueMap, so solvenor.config is rewritten on every
		// refresh. The GlobalCheck default added further down comes after this write and stays in
		// memory only.
		config.setValueMap(map);
		authorField_GP.setText(map.get("AuthorGP"));
		authorField_ED.setText(map.get("AuthorED"));
		nodeDegreeWeightedField.setText(map.get("NodeDegreeWeighted"));
		lookBackTimeField.setText(map.get("LookBackTime"));
		maxLinksToRetainField.setText(map.get("MaxLinksToRetain"));
		
		String norm = map.get("NormalizeCitations");
		// Treated as off if NormalizeCitations is absent; unlike GlobalCheck below,
		// the key is not added to the map.
		if("on".equalsIgnoreCase(norm)){
			normalizeCitationsCHKBX.setSelected(true);
		}
		else{
			normalizeCitationsCHKBX.setSelected(false);
		}
		
		if(map.containsKey("GlobalCheck")){
			String norm2=map.get("GlobalCheck");
			if(norm2.equalsIgnoreCase("on")){
				globalCheckCHKBX.setSelected(true);
			}
			else{
				globalCheckCHKBX.setSelected(false);
			}
		}
		else{
			// Adds the key to the Config's live map, so a later saveToFile writes off for it.
			map.put("GlobalCheck", "off");
			globalCheckCHKBX.setSelected(false);
		}
	}
}
