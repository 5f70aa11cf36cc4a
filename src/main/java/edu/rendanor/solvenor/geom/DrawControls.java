/*
 * Builds the control panel for the hull display and forwards user input to an Algorithms target.
 * Two menus pick the point generator and the hull algorithm, a text field gives the point count,
 * and buttons or keys trigger erase, placement and launch. After a launch the panel reads the
 * target's elapsedTime, hullSize, nbEarlyErrors and nbLateErrors fields into its status labels.
 * This one object is the listener for every widget, so events are told apart by action command,
 * menu label or key code.
 */
package edu.rendanor.solvenor.geom;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class DrawControls extends Panel implements ItemListener, ActionListener, KeyListener
{
	// static final variables
	public static final String RAND1 = "Aire";
	public static final String RAND2 = "Carre";
	public static final String RAND3 = "Disque";
	public static final String RAND4 = "Cercle";
	public static final String RAND5 = "Gauss I";
	public static final String RAND6 = "Gauss E";
	public static final String RAND7 = "Tricky";
	
	/**
	 * Menu labels double as lookup keys: itemStateChanged matches the selected string against both
	 * the ALGO and RAND sets in one chain, so every label here and above must differ from all
	 * others, and the number passed on is the label's position in its list.
	 */
	public static final String ALGO1 = "Naif";
	public static final String ALGO2 = "Incremental";
	public static final String ALGO3 = "Graham";
	public static final String ALGO4 = "Gift Wrapping";
	public static final String ALGO5 = "Quick";
	
	// variables d'instances
	Button resetButton;
	Button launchButton;
	Button logButton;
	Button nbButton;
	TextField nbTextfield;
	Choice algos;
	Choice randomAlgos;
	Label timeLabel;
	Label sizeLabel;
	Label errorLabel;
	
	/**
	 * Receives every command; launch also reads its result fields directly, so they must be set by
	 * the time target.launch() returns.
	 */
	Algorithms target;
	
	public DrawControls(Algorithms target)
	{
		super();
		this.target = target;
		setLayout(new FlowLayout());
		setBackground(Color.lightGray);
		add(createComponents(), "Center");
	}

	/**
	 * Lays out two four-row columns, point placement on the left and hull computation with its
	 * status on the right, separated by an empty spacer panel, and assigns the widget fields the
	 * listeners use.
	 */
	public Component createComponents()
	{
		// choix du placement de points
		Label pointsLabel = new Label("Placer des points");
		pointsLabel.setForeground(Color.blue.darker());
		
		randomAlgos = new Choice();
		randomAlgos.addItemListener(this);
		
		randomAlgos.addItem(RAND1);
		randomAlgos.addItem(RAND2);
		randomAlgos.addItem(RAND3);
		randomAlgos.addItem(RAND4);
		randomAlgos.addItem(RAND5);
		randomAlgos.addItem(RAND6);
		randomAlgos.addItem(RAND7);
		
		randomAlgos.setBackground(Color.white);
		
		Panel randChoicePane = new Panel();
		randChoicePane.setLayout(new GridLayout(1,0));
		
		randChoicePane.add(new Label("Cible : "));
		randChoicePane.add(randomAlgos);
		
		nbTextfield = new TextField("3");
		nbTextfield.addKeyListener(this);
		
		Panel textFieldPane = new Panel();
		textFieldPane.setLayout(new GridLayout(1,0));
		
		textFieldPane.add(new Label("Nombre : "));
		textFieldPane.add(nbTextfield);
		
		resetButton = new Button("Effacer");
		resetButton.addActionListener(this);
		// The commands "1", "2" and "3" are parsed as integers in actionPerformed to choose erase,
		// placement or launch.
		resetButton.setActionCommand( "1" );
			
		nbButton = new Button("Placer");
		nbButton.addActionListener(this);
		nbButton.setActionCommand( "2" );
		
		Panel buttonPointsPane = new Panel();
		buttonPointsPane.setLayout(new GridLayout(1,0));
		
		buttonPointsPane.add(resetButton);
		buttonPointsPane.add(nbButton);
		
		Panel contentPane1 = new Panel();
		contentPane1.setLayout( new GridLayout(4,1) );
			
		contentPane1.add(pointsLabel);
		contentPane1.add(randChoicePane);
		contentPane1.add(textFieldPane);
		contentPane1.add(buttonPointsPane);
		
		// calcul / affichage de l'enveloppe
		Label algosLabel = new Label("Calculer l'EC");
		algosLabel.setForeground(Color.blue.darker());
			
		launchButton = new Button("Lancer");
		launchButton.addActionListener(this);
		launchButton.setActionCommand( "3" );
		
		Panel buttonAlgosPane = new Panel();
		buttonAlgosPane.setLayout(new GridLayout(1,0));
		
		buttonAlgosPane.add(algosLabel);
		buttonAlgosPane.add(launchButton);
			
		algos = new Choice();
		algos.addItemListener(this);
		
		algos.addItem(ALGO1);
		algos.addItem(ALGO2);
		algos.addItem(ALGO3);
		algos.addItem(ALGO4);
		algos.addItem(ALGO5);

		algos.setBackground(Color.white);
		
		Panel algoChoicePane = new Panel();
		algoChoicePane.setLayout(new GridLayout(1,0));
		algoChoicePane.add(new Label("Algo : "));
		algoChoicePane.add(algos);
		
		// status
		timeLabel = new Label("0 min 0 s 0 ms");
		timeLabel.setForeground(Color.red.darker());
		
		Panel timePane = new Panel();
		timePane.setLayout(new GridLayout(1,0));
		
		timePane.add(new Label("Temps : "));
		timePane.add(timeLabel);
		
		sizeLabel = new Label("0");
		sizeLabel.setForeground(Color.red.darker());
		
		errorLabel = new Label("0 ; 0");
		errorLabel.setForeground(Color.red.darker());
		
		Panel statusPane = new Panel();
		statusPane.setLayout(new GridLayout(1,0));
		
		statusPane.add(new Label("Taille : "));
		statusPane.add(sizeLabel);
		statusPane.add(new Label("Erreurs : "));
		statusPane.add(errorLabel);
		
		Panel contentPane2 = new Panel();
		contentPane2.setLayout( new GridLayout(4,1) );
			
		contentPane2.add(buttonAlgosPane);
		contentPane2.add(algoChoicePane);
		contentPane2.add(timePane);
		contentPane2.add(statusPane);
		
		Panel nullPane = new Panel();
    nullPane.add(new Label(""));
    
		// Assemblage final
		Panel contentPane = new Panel();
		// Panel's default FlowLayout ignores these region strings, so the order of the three add
		// calls sets the left-to-right order.
		contentPane.add("West", contentPane1);
		contentPane.add("Center", nullPane);
		contentPane.add("East", contentPane2);
		
		return contentPane;
	}
	
	/**
	 * Draws a lowered 3D border sized to the panel's width and height.
	 */
	public void paint(Graphics g)
	{
		Rectangle r = getBounds();
		g.setColor(Color.lightGray);
		g.draw3DRect(0,0, r.width, r.height, false);
	}
	
	public void itemStateChanged(ItemEvent e)
	{
		if ( e.getSource() instanceof Choice )
		{
			// Both menus share this handler; the item's label alone decides whether the algorithm
			// or the placement mode changes.
			String choice = (String) e.getItem();
			if ( choice.equals(DrawControls.ALGO1) )
				target.setAlgorithm(1);
			else if ( choice.equals(DrawControls.ALGO2) )
				target.setAlgorithm(2);
			else if ( choice.equals(DrawControls.ALGO3) )
				target.setAlgorithm(3);
			else if ( choice.equals(DrawControls.ALGO4) )
				target.setAlgorithm(4);
			else if ( choice.equals(DrawControls.ALGO5) )
				target.setAlgorithm(5);
			else if ( choice.equals(DrawControls.RAND1) )
				target.setRandomAlgorithm(1);
			else if ( choice.equals(DrawControls.RAND2) )
				target.setRandomAlgorithm(2);
			else if ( choice.equals(DrawControls.RAND3) )
				target.setRandomAlgorithm(3);
			else if ( choice.equals(DrawControls.RAND4) )
				target.setRandomAlgorithm(4);
			else if ( choice.equals(DrawControls.RAND5) )
				target.setRandomAlgorithm(5);
			else if ( choice.equals(DrawControls.RAND6) )
				target.setRandomAlgorithm(6);	
			else if ( choice.equals(DrawControls.RAND7) )
				target.setRandomAlgorithm(7);
		}
	}
	
	public void erase()
	{
		target.erase();
	}
	
	public void drawPoints()
	{
		// A count that is not an integer makes Integer.valueOf throw NumberFormatException; both
		// callers catch it and print its message.
		target.drawPoints( Integer.valueOf(nbTextfield.getText()) );
	}
	
	public void launch()
	{
		// The launch button stays disabled while target.launch() runs and the status labels are
		// refreshed.
		launchButton.setEnabled(false);
		target.launch();
		
		// time label
		int ms = target.elapsedTime % 1000; 
		// Splits milliseconds into minutes, seconds and milliseconds. Example with elapsedTime =
		// 125430: ms = 430, s = 125 % 60 = 5, min = (125 - 5) / 60 = 2, shown as "2 min 5 s 430
		// ms".
		int s = ( (target.elapsedTime - ms)/1000 ) %60;
		int min = ((((target.elapsedTime - ms)/1000) - s) / 60);
		timeLabel.setText( new Integer(min).toString() + " min " + new Integer(s).toString() + " s " + new Integer(ms).toString() + " ms");
		
		// size
		sizeLabel.setText( new Integer(target.hullSize).toString() );
		
		errorLabel.setText( new Integer(target.nbEarlyErrors).toString() + " ; " + new Integer(target.nbLateErrors).toString() );
		
		launchButton.setEnabled(true);
	}
	
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// Any exception from the chosen action, including the unknown-command one below, is
			// caught here and only its message is printed to standard output.
			switch( Integer.valueOf(e.getActionCommand()) )
			{
				case 1 :
				{
					erase();
				} break;
				
				case 2 :
				{
					drawPoints();
				} break;
				
				case 3 :
				{
					launch();
				} break;
				
				default :
					throw new Exception("Action non repertoriee");
			};
		}
		catch(Exception ee)
			{System.out.println(ee.getMessage());}
	}
	
	public void keyPressed(KeyEvent e)
	{
		try
		{
		// The listener is registered on the count field only, so these keys act while it has
		// focus. Key codes 10 and 27 are the values of KeyEvent.VK_ENTER and VK_ESCAPE, and Escape
		// ends the whole program with System.exit. Unlisted keys do nothing.
		switch(e.getKeyCode())
			{
			// enter
			case 10: drawPoints();
			break;
			
			// escape
			case 27: System.exit(0);
			break;
			
			// f1 : boost
			case KeyEvent.VK_F1: target.boostAlgo();
			break;
			
			// f2 : slow draw
			case KeyEvent.VK_F2: target.setSlowDraw();
			break;
			
			// f3 : ajoute la cellule double ; modifie la taille de la grille
			case KeyEvent.VK_F3: target.setDoubleTest();
			break;
			
			// f4 : passe en BigDecimal (semi turbo actif)
			case KeyEvent.VK_F4: target.setBigDecimal();
			break;
			
			// f9 : efface tout
			case KeyEvent.VK_F9: erase();
			break;
			
			// f12 : demarre le Launch
			case KeyEvent.VK_F12: launch();
			break;
			};
		}
		catch(Exception ee)
			{System.out.println("Erreur : " + ee.getMessage());}
	}
	
	public void keyReleased(KeyEvent e){}
	public void keyTyped(KeyEvent e){}
	
	/**
	 * Constructs a ConvexHull and does nothing more here.
	 */
	public static void main(String[] args)
	{
		new ConvexHull();
	}
}
