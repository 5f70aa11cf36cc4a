/*
 * A Swing panel that collects a data directory and an NSF division name and, on Start, hands both
 * strings to a new RequestReader. The two text fields are read only when the button is clicked, so
 * whatever they hold at that moment is what the reader receives. main places the panel in a packed
 * frame that exits the program when closed.
 */
package solvenor.io.data.nsf.budgetrequests;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RequestReaderView extends JPanel {
	JTextField dataHomeField, divisionField;
	JButton startButton;
	
	public RequestReaderView(String data){
		dataHomeField = new JTextField(data);
		dataHomeField.setToolTipText("Identify the directory where your data can be found");
				
		divisionField = new JTextField("cise");
		divisionField.setToolTipText("Choose the NSF division: cise, geo, math, social, or all");
		
		startButton = new JButton("Start");
		startButton.setToolTipText("Start the conversion process");
		startButton.addActionListener(
				new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e){
						// This runs on the event-dispatch thread, so the window stays unresponsive
						// until the RequestReader constructor returns. The new object is not kept,
						// and the division text is passed on without checking it against the
						// listed choices.
						new RequestReader(dataHomeField.getText(), divisionField.getText());
					}
				});
		JPanel fpanel = new JPanel();
		// Two by two grid: labels fill the left column and their fields the right, in the order
		// added.
		fpanel.setLayout(new GridLayout(2, 2));
		
		fpanel.add(new JLabel("Data Directory"));
		fpanel.add(dataHomeField);
		
		fpanel.add(new JLabel("NSF Division (cise, geo, math, social, or all)"));
		fpanel.add(divisionField);
		
		setLayout(new BorderLayout());
		add(fpanel, BorderLayout.CENTER);
		add(startButton, BorderLayout.SOUTH);
	}

	public static void main(String[] args){
		String data = "C:\\DataHome\\Projects\\0 - Foresights\\NSF-FY Budget Requests";
		RequestReaderView requestreaderview = new RequestReaderView(data);		
		
		JFrame frame = new JFrame("NSF Budget Request: Data Import");
		Container c = frame.getContentPane();
		c.add(requestreaderview);
		frame.pack();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}
}
