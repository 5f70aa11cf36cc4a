/*
 * Builds a Swing window with a REST tab whose drop-down swaps in one query widget per operation,
 * and downloads review pages for a single item. The constructor first asks for an item ID and a
 * review count and turns the count into a page total. It then calls init to lay out the tab. Each
 * query widget reports through its own RestListener. That listener issues the request, saves every
 * page through save as a numbered XML file and shows the last page as a tree in xmlResponse.
 * SoapListener shows a SOAP response as a tree in soapResponse.
 */
package solvenor.io.webservices.amazon;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class MainWindow extends JFrame {
	/**
	 * Runs when a REST widget finishes. It issues the query itself, then pages through the reviews
	 * of ItemId up to max, writing each page to disk. The query must be a RestQuery, because
	 * responses are read back through that type.
	 */
	private class RestListener implements Query.Listener {
		public void finished(Query query_) {
			String response = "";
		    // Counts the page being written, starting at 1 for the response to the widget's own
		    // request.
		    int  page = 1;
			try {
				query_.issueRequest();
				RestQuery rq = (RestQuery) query_;
				
				response = rq.getResponse();
				// The first page comes from the widget's own request, not from the review URL
				// below, and is saved as datafile1.xml.
				save(response, page);
				page = page+1;
				// Each later page appends its number to this URL, so page 2 requests ReviewPage=2
				// for the entered ItemId.
				String base = "http://webservices.amazon.com/onca/xml?Service=AWSECommerceService&Operation=ItemLookup&SubscriptionId=YOUR_SUBSCRIPTION_ID&AssociateTag=exampletag-20&IdType=ASIN&ItemId="+ItemId+"&ResponseGroup=Reviews&ReviewPage="; 
				String myurl = "";
				// fetch the remaining review pages one by one
				while (page <= max){
					myurl = base+ page;
					query_.issueNextRequest(myurl);
					response = rq.getResponse();
					save(response, page);
					page = page + 1;
					// Waits 50 ms between requests; any exception from the sleep, including an
					// interrupt, is ignored.
					try{ Thread.sleep(50); } catch (Exception x){}
				}
				
				// Only the last response fetched is shown. The old tree is removed, a new one is
				// built from that XML, and the pane is laid out again before repainting.
				xmlResponse.removeAll();
				xmlResponse.add(new JScrollPane(XmlDisplay.createTreeView( response)));
				xmlPane.doLayout();
				xmlResponse.repaint();

			} catch (IOException e) {
				System.out.println("Experienced IOException");
				System.out.println(e);
			} catch (ParserConfigurationException e) {
				System.out.println("Experienced ParserConfigurationException");
				System.out.println(e);
			} catch (SAXException e) {
				System.out.println("Experienced SAXException");
				System.out.println(e);
			}
		}
	}
	
	/**
	 * Runs when a SOAP query finishes. It issues the query, then replaces the contents of
	 * soapResponse with the tree that ReflectDisplay builds from the SoapQuery's response object,
	 * labelled Soap Response.
	 */
	private class SoapListener implements Query.Listener {
		public void finished(Query query_) {
			try {
				query_.issueRequest();
				soapResponse.removeAll();
				soapResponse.add(new JScrollPane(ReflectDisplay.createTreeView( "Soap Response", ((SoapQuery) query_).getResponse())));
				soapPane.doLayout();
				soapResponse.repaint();
				} catch (MalformedURLException e) {
				System.out.println("Experienced MalformedURLException");
				System.out.println(e);
			} catch (RemoteException e) {
				System.out.println("Experienced RemoteException");
				System.out.println(e);

			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Set once in the constructor from the dialogs. RestListener reads ItemId and max on every
	 * run, so every REST query pages through the same item.
	 */
	String ItemId;
	String NumOfReviews;
	int max;

	/**
	 * Components of the REST tab: the drop-down, the slot showing the chosen widget, and
	 * xmlResponse holding the latest response tree.
	 */
	Container xmlPane;
	Container xmlQueryContainer;
	JComboBox xmlQuerySelect;
	Container xmlInstruction;
	Container xmlResponse;
	/**
	 * Maps each drop-down name to the widget shown for it.
	 */
	HashMap<String, Object> xmlQueries;

	Container soapPane;
	Container soapQueryContainer;
	JComboBox soapQuerySelect;
	Container soapInstruction;
	Container soapResponse;
  	HashMap<String, String> soapQueries;

	/**
	 * Both inputs are asked for before any component exists, so the window appears only after the
	 * dialogs are answered.
	 */
	public MainWindow() {
	  	super();
	  	setTitle("Amazon Web Services");
	    
	    ItemId= JOptionPane.showInputDialog("Please Enter ISBN/ASIN # (e.g. 1852337893)");
	    NumOfReviews = JOptionPane.showInputDialog("Please Enter the maximum number of reviews");
	    // Integer division then plus one: 23 reviews gives 23/5 = 4, so 5 pages; 20 gives 5, so 6
	    // pages. A non-numeric or cancelled entry counts as zero reviews, so one page.
	    try {
	    	max = (Integer.parseInt(NumOfReviews)/5)+1;
	    } catch (NumberFormatException e) {
	    	max = 1;
	    }
	    JOptionPane.showMessageDialog(null, "ISBN: "+ItemId+"\n"+max+" files will be downloaded. "+ "Each contains 5 reviews.");
		init();
	}
	
	/**
	 * Lays out the REST tab top to bottom: the drop-down, then xmlQueryContainer showing the
	 * selected widget, then xmlResponse.
	 */
	private void init()
	{
	
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		
		JTabbedPane tabbedPane = new JTabbedPane();
		getContentPane().add(tabbedPane);
		
		xmlPane = new Container();
		xmlPane.setLayout(new BoxLayout(xmlPane, BoxLayout.Y_AXIS));
		tabbedPane.addTab("REST", null, xmlPane, "Send XML Requests");
		
		// Names pair with xmlWidgets by position, so both arrays must keep the same order and
		// length; index 0, Instruction, pairs with the help text.
		String queryNames[] = {
			"Instruction",	
			"BatchRequests",
			"CartAdd",
			"CartClear",
			"CartCreate",
			"CartGet",
			"CartModify",
			"CustomerContentLookup",
			"CustomerContentSearch",
			"Help",
			"ItemLookup",
			"ItemSearch",
			"ListLookup",
			"ListSearch",
			"Multi-OperationRequests",
			"SellerListingLookup",
			"SellerListingSearch",
			"SellerLookup",
			"SimilarityLookup",
			"TransactionLookup"
		};
		xmlQuerySelect = new JComboBox<>(queryNames);
		// Replaces the visible query widget with the one mapped to the chosen name, wrapped in a
		// scroll pane.
		xmlQuerySelect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				xmlQueryContainer.removeAll();
	            xmlQueryContainer.add(new JScrollPane((Component) xmlQueries.get(xmlQuerySelect.getSelectedItem())));
	            xmlPane.doLayout();
	            xmlQueryContainer.repaint();
			}
		});
		xmlPane.add(xmlQuerySelect);

		xmlQueryContainer = new Container();
		xmlQueryContainer.setLayout(new BoxLayout(xmlQueryContainer, BoxLayout.Y_AXIS));
		xmlPane.add(xmlQueryContainer);

		xmlResponse = new Container();
		// Starts with a one-node tree labelled result until a response arrives.
		xmlResponse.add(new JScrollPane(new JTree(new DefaultMutableTreeNode("result"))));
		xmlResponse.setLayout(new BoxLayout(xmlResponse, BoxLayout.Y_AXIS));
		xmlPane.add(xmlResponse);
		
		xmlInstruction = new Container();
		xmlInstruction.setLayout(new BoxLayout(xmlInstruction, BoxLayout.Y_AXIS));
		xmlInstruction.add(new JTextField("Select the ItemLookup query from the drop down list " +
				"and enter your ISBN/ASIN as ItemId."));
		// The instruction text is shown first, matching the drop-down's initial selection of its
		// first item.
		xmlQueryContainer.add(xmlInstruction);
		
		// Each widget gets its own RestListener, but all of them write the same datafile names and
		// the same xmlResponse.
		Object[] xmlWidgets =
		{
			xmlInstruction,
			new BatchRequestRest().createWidget(new RestListener(), DataInput.ALL),
			new CartAddRest(false).createWidget(new RestListener(), DataInput.ALL),
			new CartClearRest(false).createWidget(new RestListener(), DataInput.ALL),
			new CartCreateRest(false).createWidget(new RestListener(), DataInput.ALL),
			new CartGetRest(false).createWidget(new RestListener(), DataInput.ALL),
			new CartModifyRest(false).createWidget(new RestListener(), DataInput.ALL),
			new CustomerContentLookupRest(false).createWidget(new RestListener(), DataInput.ALL),
			new CustomerContentSearchRest(false).createWidget(new RestListener(), DataInput.ALL),
			new HelpRest(false).createWidget(new RestListener(), DataInput.ALL),
			new ItemLookupRest(false).createWidget(new RestListener(), DataInput.ALL),
			new ItemSearchRest(false).createWidget(new RestListener(), DataInput.ALL),
			new ListLookupRest(false).createWidget(new RestListener(), DataInput.ALL),
			new ListSearchRest(false).createWidget(new RestListener(), DataInput.ALL),
			new MultiOperationRequestRest().createWidget(new RestListener(), DataInput.ALL),
			new SellerListingLookupRest(false).createWidget(new RestListener(), DataInput.ALL),
			new SellerListingSearchRest(false).createWidget(new RestListener(), DataInput.ALL),
			new SellerLookupRest(false).createWidget(new RestListener(), DataInput.ALL),
			new SimilarityLookupRest(false).createWidget(new RestListener(), DataInput.ALL),
			new TransactionLookupRest(false).createWidget(new RestListener(), DataInput.ALL)
		};
		
		xmlQueries = new HashMap<>();
		for (int i = 0; i < queryNames.length; i++)
			xmlQueries.put(queryNames[i], xmlWidgets[i]);

		setSize(650, 850);
		setVisible(true);
	    setLocationRelativeTo(null);
	}
	
	/**
	 * Writes one page to datafile plus the page number plus .xml in the working directory,
	 * replacing any file of that name, so a new run overwrites the previous run's pages. The
	 * progress mark on standard error appears only when the write succeeds; an IOException is
	 * dropped.
	 */
	public void save(String response, int page)
	  {
	            try {
					BufferedWriter bw = new BufferedWriter(new FileWriter("datafile"+page+".xml"));
					bw.write(response);
		            bw.flush();
		            bw.close();
		            
		            System.err.print(page+"...");
		        } catch (IOException ioe) {}
		    
	  }

}
