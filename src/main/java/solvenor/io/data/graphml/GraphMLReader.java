/*
 * Reads a GraphML file into JAXB objects, prints its keys, nodes with their data and edges to
 * standard error, then writes a test.xml file. Parsing goes through a StAX reader with DTD support
 * and external entities turned off before JAXB unmarshals it. Any exception stops the work and
 * prints its stack trace.
 */
package solvenor.io.data.graphml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.List;
import java.util.Vector;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.graphdrawing.graphml.xmlns.DataType;
import org.graphdrawing.graphml.xmlns.EdgeType;
import org.graphdrawing.graphml.xmlns.GraphEdgedefaultType;
import org.graphdrawing.graphml.xmlns.GraphType;
import org.graphdrawing.graphml.xmlns.GraphmlType;
import org.graphdrawing.graphml.xmlns.KeyType;
import org.graphdrawing.graphml.xmlns.NodeType;

public class GraphMLReader {
	
	public GraphMLReader(String datafile){
		try {
			File xmlFile = new File(datafile);
			// The JAXB context is built from the generated GraphML classes in the named package,
			// loaded through this class's loader.
			JAXBContext context = JAXBContext.newInstance("org.graphdrawing.graphml.xmlns", getClass().getClassLoader() );
			Unmarshaller um = context.createUnmarshaller();
			// parse without DTDs or external entities
			XMLInputFactory xif = XMLInputFactory.newInstance();
			xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			XMLStreamReader xsr = xif.createXMLStreamReader(new FileInputStream(xmlFile));
			JAXBElement ele = (JAXBElement)um.unmarshal(xsr);
			GraphmlType gml = (GraphmlType)ele.getValue();
			List<KeyType> keys = gml.getKey();
			for(KeyType k:keys){
				System.err.println(k.getAttrName()+"\t"+k.getAttrType().value());
			}
			List<Object> list = gml.getGraphOrData();
			System.err.println("GraphOrData: "+list.size());
			GraphType graph = null;
			// Each entry is cast to GraphType and the last one is kept, so only the final graph is
			// read; a non-graph entry throws and ends the run in the catch.
			for(Object o:list){
				graph = (GraphType)o;
			}
			List<Object> datalist = graph.getDataOrNodeOrEdge();
			System.err.println("DataOrNodeOrEdge: "+datalist.size());
			String nodeTypeName = "org.graphdrawing.graphml.xmlns.NodeType";
			String edgeTypeName = "org.graphdrawing.graphml.xmlns.EdgeType";
			String className = null;
			Vector<NodeType> nodes = new Vector<NodeType>();
			Vector<EdgeType> edges = new Vector<EdgeType>();
			// Entries are split by exact class name, so data elements and any other type fall
			// through both checks.
			for(Object o:datalist){
				className = o.getClass().getName();
				if( className.equals(nodeTypeName) ){
					nodes.add((NodeType)o);
				}
				if( className.equals(edgeTypeName) ){
					edges.add((EdgeType)o);
				}
			}
			System.err.println("#nodes "+nodes.size());
			System.err.println("#edges "+edges.size());
			for(NodeType n:nodes){
				System.err.println("node id\t"+n.getId());
				List<Object> fields = n.getDataOrPort();
				for(Object o:fields){
					// Every node child is cast to DataType, so a node holding a port element
					// throws here.
					DataType d = (DataType)o;
					System.err.println(d.getKey()+"\t"+d.getContent());
				}
			}
			for(EdgeType e:edges){
				System.err.println("edge\t"+e.getSource()+"\t"+e.getTarget());
			}
			
			// The new graphml and graph objects are marshalled empty, with the graph set to
			// undirected, before the node lines and edges are written.
			GraphmlType gml2 = new GraphmlType();
			GraphType g2 = new GraphType();
			g2.setEdgedefault(GraphEdgedefaultType.UNDIRECTED);
			Marshaller m = context.createMarshaller();
			FileWriter fw = new FileWriter("test.xml");
			BufferedWriter bw = new BufferedWriter(fw);
			m.marshal(gml2, bw);
			bw.write("\n");
			m.marshal(g2, bw);
			bw.write("\n");
			for(NodeType n:nodes){
				bw.write("<node id="+n.getId()+">\n");
				bw.write("<node id="+n.getId()+">\n");
			}
			for(EdgeType e:edges){
				m.marshal(e, bw);
				bw.write("\n");
			}
			fw.flush();
			bw.flush();
			fw.close();
			bw.close();
		} catch (Exception ioe){
			ioe.printStackTrace();
		}
	}
	
	public static void main(String[] args){
		String gml = "data/socialnet.xml";
		new GraphMLReader(gml);
	}

}
