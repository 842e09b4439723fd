package gui;

import CustomTypes.NodeElement;
import CustomTypes.TopologyNodeRenderer;

import edu.uci.ics.jung.algorithms.layout.RadialTreeLayout;
import edu.uci.ics.jung.algorithms.layout.TreeLayout;
import edu.uci.ics.jung.graph.DelegateForest;
import edu.uci.ics.jung.graph.Forest;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.Context;
import edu.uci.ics.jung.graph.util.EdgeType;
import edu.uci.ics.jung.graph.util.TreeUtils;
import edu.uci.ics.jung.visualization.GraphZoomScrollPane;
import edu.uci.ics.jung.visualization.Layer;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.control.AnimatedPickingGraphMousePlugin;
import edu.uci.ics.jung.visualization.control.CrossoverScalingControl;
import edu.uci.ics.jung.visualization.control.DefaultModalGraphMouse;
import edu.uci.ics.jung.visualization.control.ModalGraphMouse;
import edu.uci.ics.jung.visualization.control.PluggableGraphMouse;
import edu.uci.ics.jung.visualization.control.ScalingGraphMousePlugin;
import edu.uci.ics.jung.visualization.decorators.EdgeShape;
import edu.uci.ics.jung.visualization.renderers.Renderer;
import edu.uci.ics.jung.visualization.subLayout.TreeCollapser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import network.MarvellNet;
import network.SctDevice;

import org.apache.commons.collections15.Predicate;
import org.apache.commons.collections15.Transformer;
import org.apache.commons.collections15.functors.ConstantTransformer;

/**
 * GUI Panel dedicated to draw and manage The JUNG auxiliary plug-in pictures
 * which are used to show the topology (tree) of the MoCA network
 */
public class JPanelNetworkTopology extends JUpdatablePanel {
	/**
	 * Device whose stored topology is read; the graph is only rebuilt when this device reports
	 * itself as DOMAIN_MASTER.
	 */
	private SctDevice modem;
	// collects all Coax Configurator MoCA to get relatives performances
	private MarvellNet all_modems; 
	/**
	 * Kept as a StringBuilder so getTopologyInfoStored can write the top node MAC into it in
	 * place. It is emptied and refilled on each refresh.
	 */
	private StringBuilder topNode;  // Top node MACaddress string
	
	// Buffer with all known nodes in the subnet and their associated parameters
	private Hashtable<String, NodeElement> net_topology; 
	private JTextField txtNetworkTopologyNumNodes;
	private JTextField txtNetworkTopologyNumRelays;
	
	// Maximum number of nodes that the DM is going to connect to
	// to verify if they actually have a SmMoCA interface. This
	// is to avoid that verification being too slow.
	static final int MAX_NUM_NODES_TO_RETRIEVE_INFO = 8;
	/**
	 * Vertices are MAC strings and edges are integer ids taken from edgeIdx.
	 */
	Forest<String, Integer> graph;
	/**
	 * Next edge id. It restarts at 0 on every createTree, so ids are only unique within one build.
	 */
	private int edgeIdx;
	/**
	 * Vertex spacing passed to the TreeLayout built in update.
	 */
	private int iYDistance = 50;
	private int iXDistance = 30;
	
	public VisualizationViewer<String, Integer> vv;
	PluggableGraphMouse gm;
	TreeLayout<String, Integer> layout;
	TreeCollapser collapser;
	RadialTreeLayout<String, Integer> radialLayout;
	
	JLabel lblTopologyBusy;		//Shown when the information is still being retrieved
	// Build the JUNG auxiliary structure (graph)
	// Gets "net_topology" structure (new data)
	private void createTree () {
		ArrayList<String> node_parent_MACs = new ArrayList<String>();
		NodeElement hopNode;
		int i;
		String parentMac;
		String childMac;
		
		edgeIdx = 0;
		node_parent_MACs.add(topNode.toString());

		// Create the top node
		graph.addVertex(topNode.toString());
		
		// We add first children of current processed parent MAC
		// parent MAC is always at position zero
		while (!node_parent_MACs.isEmpty())
		{
			parentMac = node_parent_MACs.get(0);
			hopNode = net_topology.get(parentMac);
			if (hopNode != null)
			{
				for (i = 0; i < hopNode.childMACs.size() ; i++)
				{
					childMac = hopNode.childMACs.get(i);
					graph.addVertex(childMac);
					graph.addEdge(edgeIdx++, parentMac, childMac);
					// Branch out of this child MAC if it is a MPR
					if (net_topology.get(childMac).isMPR)
						node_parent_MACs.add(childMac);
				}
			}
			// Once we have gotten all the children of this parent MAC
			// we remove this parent from the list
			node_parent_MACs.remove(0);
		}
	}
	
	public JPanelNetworkTopology(SctDevice modem, MarvellNet all_modems) 
	{
		this.modem = modem;
		this.all_modems = all_modems;
		// Assume this device is the DM
		this.topNode = new StringBuilder();
		// We do not read current topology info here because we are assuming
		// that at the beginning the DM could be not be present but WS clients
		// are. So we do not know yet which device in the tree is the DM
		net_topology = null;
		// Panel that contains statistics labels and other useful data
		setPreferredSize(new Dimension(700, 440));
		setLayout(new BorderLayout(0, 0));
		
		JPanel panel = new JPanel();
		panel.setPreferredSize(new Dimension(10, 40));
		add(panel, BorderLayout.NORTH);
		// A null layout means every child is placed by the absolute bounds set below.
		panel.setLayout(null);
		
		JLabel lblNumberOfNodes = new JLabel ("Total nodes:");
		lblNumberOfNodes.setName("lblNetworkTopologyTotalNodes");
		lblNumberOfNodes.setFont(new Font("Dialog", Font.BOLD, 11));
		lblNumberOfNodes.setBounds(171, 12, 182, 14);
		panel.add(lblNumberOfNodes);

		txtNetworkTopologyNumNodes = new JTextField();		
		txtNetworkTopologyNumNodes.setEditable(false);
		txtNetworkTopologyNumNodes.setBounds(252, 10, 40, 19);
		txtNetworkTopologyNumNodes.setName("txtNetworkTopologyNumNodes");
		panel.add(txtNetworkTopologyNumNodes);
		txtNetworkTopologyNumNodes.setColumns(10);
	
		JLabel lblNumberOfRelays = new JLabel ("Relay nodes:");
		lblNumberOfRelays.setName("lblNetworkTopologyRelayNodes");
		lblNumberOfRelays.setFont(new Font("Dialog", Font.BOLD, 11));
		lblNumberOfRelays.setBounds(336, 12, 182, 14);
		panel.add(lblNumberOfRelays);

		txtNetworkTopologyNumRelays = new JTextField();
		txtNetworkTopologyNumRelays.setEditable(false);
		txtNetworkTopologyNumRelays.setColumns(10);
		txtNetworkTopologyNumRelays.setBounds(419, 10, 40, 19);
		txtNetworkTopologyNumRelays.setName("txtNetworkTopologyNumRelays");
		panel.add(txtNetworkTopologyNumRelays);

		// Create a graph
		graph = new DelegateForest<String, Integer>();
		// Create the visualization viewer
		// Layout<V, E>, VisualizationViewer<V,E>

		// Temporal value. this is going to depend on the actual layout
		layout = new TreeLayout<String,Integer>(graph, 200, 200);		
		collapser = new TreeCollapser();

	    DefaultModalGraphMouse<String,Integer> graphMouse = new DefaultModalGraphMouse<String,Integer>();
	    graphMouse.setMode(ModalGraphMouse.Mode.PICKING);
	    gm = new PluggableGraphMouse();  
	    gm.add(new AnimatedPickingGraphMousePlugin<String,Integer>());  
	    // 0.9090909 is about 1/1.1, so one zoom-in step followed by one zoom-out step returns to
	    // about the same scale.
	    gm.add(new ScalingGraphMousePlugin(new CrossoverScalingControl(), 0, 1.1f, .9090909f)); 

	    vv = new VisualizationViewer<String, Integer>(layout,new Dimension(600, 300));
	    vv.setSize(new Dimension(0, 0));
		vv.setPreferredSize(new Dimension(0, 0));
	    vv.setBackground(Color.LIGHT_GRAY);
		vv.setGraphMouse(gm);
	    GraphZoomScrollPane gzsp = new GraphZoomScrollPane(vv);
		
		//JLabel that will be shown until the information is retrieved from devices
	    lblTopologyBusy = new JLabel("Topology information is being built, wait for a few seconds");
	    lblTopologyBusy.setFont(new Font("Dialog", Font.BOLD, 15));
	    lblTopologyBusy.setHorizontalAlignment(SwingConstants.CENTER);
	    lblTopologyBusy.setForeground(Color.RED);
	    lblTopologyBusy.setName("lblTopologyBusy");
	    lblTopologyBusy.setVisible(false);
	    vv.add(lblTopologyBusy);

		gzsp.setPreferredSize(new Dimension(0, 0));
		add(gzsp, BorderLayout.CENTER);
	    
	    gzsp.getHorizontalScrollBar().setBounds(new Rectangle(125, 60, 600, 0));
	    gzsp.getVerticalScrollBar().setBounds(new Rectangle(125, 60, 600, 0));
	    gzsp.getHorizontalScrollBar().setSize(new Dimension(600, 0));
	    gzsp.getHorizontalScrollBar().setMaximum(1300);
	    gzsp.getVerticalScrollBar().setMaximum(700);
	    gzsp.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
	    gzsp.setBorder(new TitledBorder(null, "", TitledBorder.LEADING, TitledBorder.TOP, null, null));
	}
	
	// Remove the given node from the graph and clear the node counters
	public void clearGraph(String dm_mac)
	{
		graph.removeVertex(dm_mac);
		txtNetworkTopologyNumNodes.setText("");
		txtNetworkTopologyNumRelays.setText("");
	}
	
	/**
	 * Shifts the layout only horizontally so the top node sits at the view's centre x, leaving the
	 * vertical position alone. Example: top node at layout x=400, view centre mapping to x=300,
	 * view scale 2 gives offsetX = -(400-300)/2 = -50.
	 */
	public void setGraphInitialPosition(Integer graphZoomLevel)
	{
		Point2D p = vv.getGraphLayout().transform(topNode.toString());
		Point2D lvc = vv.getRenderContext().getMultiLayerTransformer().inverseTransform(Layer.LAYOUT, vv.getCenter());
		double offsetX = -(p.getX()-lvc.getX()) * 1.0 / vv.getRenderContext().getMultiLayerTransformer().getTransformer(Layer.VIEW).getScale();
		vv.getRenderContext().getMultiLayerTransformer().getTransformer(Layer.LAYOUT).translate(offsetX, 0);
		vv.repaint();
	}

	/**
	 * Same shift as setGraphInitialPosition, but on both axes, so nodeId ends up at the view
	 * centre.
	 */
	public void centerViewOnVertex(String nodeId)
	{
		Point2D p = vv.getGraphLayout().transform(nodeId);
		Point2D lvc = vv.getRenderContext().getMultiLayerTransformer().inverseTransform(Layer.LAYOUT, vv.getCenter());
		double offsetX = -(p.getX()-lvc.getX()) * 1.0 / vv.getRenderContext().getMultiLayerTransformer().getTransformer(Layer.VIEW).getScale();
		double offsetY = -(p.getY()-lvc.getY()) * 1.0 / vv.getRenderContext().getMultiLayerTransformer().getTransformer(Layer.VIEW).getScale();
		vv.getRenderContext().getMultiLayerTransformer().getTransformer(Layer.LAYOUT).translate(offsetX, offsetY);
		vv.repaint();
	}

	@Override
	public void update() {
		this.update(false);
	}

	// if 'refresh' is true, it means we must retrieve the information from 
	// the remote modems, otherwise we must query the local modem file 
	public void update(boolean refresh)
	{
		lblTopologyBusy.setVisible(true);
		
		if (refresh || net_topology == null)
		{
			// Must run before topNode is emptied, because it needs the old top MAC to remove that
			// vertex.
			clearGraph(topNode.toString());
			// capacity() is at least length(), so this empties the whole builder.
			topNode.delete(0, topNode.capacity());
			// topNode is filled in with the top node MAC by this call
			net_topology = modem.getTopologyInfoStored(topNode);
		}
		// Only a domain master rebuilds the graph. Any other type just hides the busy label, and
		// after a refresh the graph stays cleared.
		if (modem.getGeneralNodeTypeStored().equalsIgnoreCase("DOMAIN_MASTER"))
		{
			Thread t = new Thread(new Runnable(){
                    public void run(){
                    NodeElement node_element;
					// Iterates over a copy of the keys, so replacing values in net_topology does
					// not affect the iteration.
					List<String> keys = new ArrayList<String>(net_topology.keySet());
		            Iterator<String> it = keys.iterator();
		            String node_key;
		            int count_relays = 0;
		            
		            while (it.hasNext())
					{
						node_key = it.next();
						node_element = net_topology.get(node_key);
						if (node_element.isMPR)
							count_relays++;
						// Only query each node when there are few of them, so
						// that the update does not get too slow
						if (keys.size() <= MAX_NUM_NODES_TO_RETRIEVE_INFO)
						{
							node_element.setSctDeviceObject(all_modems.getNodeWithMac(node_key, true));
							// As SmMoCA might not be present in some node and we need to know
							// which nodes support it and which not
							node_element.processParameters(refresh);
							net_topology.replace(node_key, node_element);
						}
					}
					// Final copy so the event-thread Runnable can capture the count.
					final int relays = count_relays;
					// the graph and the view change on the event thread, where the view draws them
					SwingUtilities.invokeLater(new Runnable(){
					public void run(){
		            // Cleared again on the event thread so the tree is rebuilt from an empty
		            // graph. The counters are set after this because clearGraph blanks them.
		            clearGraph(topNode.toString());
					txtNetworkTopologyNumNodes.setText(String.valueOf(net_topology.size()));
					txtNetworkTopologyNumRelays.setText(String.valueOf(relays));
		            // The graph must be filled before the new TreeLayout is built over it.
		            createTree();
		            
					lblTopologyBusy.setVisible(false);
		            layout = new TreeLayout<String,Integer>(graph, iXDistance, iYDistance);		
	
					
					vv.setGraphLayout(layout);
					
	
					vv.getRenderer().setVertexRenderer(new TopologyNodeRenderer(net_topology, false));
					vv.getRenderContext().setEdgeShapeTransformer(new EdgeShape.Line<String,Integer>());
					
					// Display an abbreviated MAC as the vertex name
	                vv.getRenderContext().setVertexLabelTransformer(new ToAbbreviatedStringLabeller());
	                // Add a listener for ToolTips
	    		    vv.setVertexToolTipTransformer(new ToolTipStringLabeller(net_topology));
	    		    vv.getRenderContext().setArrowFillPaintTransformer(
	    		            new ConstantTransformer((Paint)Color.lightGray));
	                vv.getRenderer().getVertexLabelRenderer().setPosition(Renderer.VertexLabel.Position.S);
	                vv.getRenderContext().setVertexFontTransformer(new VertexFontTransformer());
	    		    // Both flags false, so no edge arrows are drawn.
	    		    vv.getRenderContext().setEdgeArrowPredicate(new DirectionDisplayPredicate<String,Integer>(false,false));
	                
	    		    vv.repaint();
		            // Runs after setGraphLayout so the top node's position comes from the new
		            // layout.
		            setGraphInitialPosition(0);
					}
					});
                    }
            });
            t.start(); 
		}
		else
			lblTopologyBusy.setVisible(false);
	}

	/**
	 * A predicate that is used to determine whether to display edges as 
	 * directed or undirected.
	 */
	public static class DirectionDisplayPredicate<V,E> implements Predicate<Context<Graph<V,E>,E>> {
	    
	    protected boolean show_d;
	    protected boolean show_u;
	    
	    public DirectionDisplayPredicate(boolean show_d, boolean show_u) {
	        this.show_d = show_d;
	        this.show_u = show_u;
	    }
	    
	    public void showDirected(boolean state) {
	        show_d = state;
	    }
	    
	    public void showUndirected(boolean state) {
	        show_u = state;
	    }
	    
	    public boolean evaluate(Context<Graph<V,E>,E> c) {
	        
	        Graph<V,E> g = c.graph;
	        E e = c.element;
	        if (g.getEdgeType(e) == EdgeType.DIRECTED && show_d) {
	            return true;
	        }
	        if (g.getEdgeType(e) == EdgeType.UNDIRECTED && show_u) {
	            return true;
	        }
	        return false;
	    }
	}
	/**
	 * Labels a vertex with the characters 8 to 11 of its string (for a forest,
	 * of its first root).
	 */
	public static class ToAbbreviatedStringLabeller<V> implements Transformer<V,String> {

	    public ToAbbreviatedStringLabeller() {
	    }
	    
	    public String transform(V v) {
		    String str;
		    
		    // we're on an forest
		    if(v instanceof Forest) {
		        ArrayList<String> roots = 
		                (ArrayList<String>)TreeUtils.getRoots((Forest<String,Integer>)v);
		        str = roots.get(0).toString();
		    }else{
		        str = v.toString();
		    }
                    
		    // Needs at least 12 characters, or substring throws. Example: "AABBCCDDEEFF" gives
		    // "EEFF".
		    return str.substring(8, 12);
	    }
	}
	
	/**
	 * Every vertex gets the same 10-point plain Helvetica font, built anew on each call.
	 */
	public static class VertexFontTransformer<V> implements Transformer<V,Font>
	{

		@Override
		public Font transform(V arg0) 
		{
			return new Font("Helvetica", Font.PLAIN, 10); 
		}
		
	}

	/**
	 * Transformer that creates a ToolTip String matching a V object
	 *
	 */
	public static class ToolTipStringLabeller<V> implements Transformer<V,String>
	{
		Hashtable<String, NodeElement> htNodes;
		
		public ToolTipStringLabeller(Hashtable<String, NodeElement> htNodes)
		{
			super();
			this.htNodes = htNodes;
		}
		
		public String transform(V v) {
			String str;
			String mac_key;
		    NodeElement node_element = null;
		    
			if (v instanceof Forest)
			{
		        ArrayList<String> roots = 
		                (ArrayList<String>)TreeUtils.getRoots((Forest<String,Integer>)v);
		        // A Forest vertex is looked up by its first root, the same way
		        // ToAbbreviatedStringLabeller labels it.
		        str = roots.get(0).toString();
			}
			else
				str = v.toString();
		    mac_key = str;
		    node_element = htNodes.get(mac_key);
			if (node_element != null)
				return "<html>MAC: " + str + "<br>Ip: " + node_element.ipAddr + "<br>Up: " + node_element.phyTx + "<br>Down: " + node_element.phyRx + "<br>Hops: " + node_element.numHops + "</html>";
			else
				return "<html>No info for device " + str + "</html>";
		}
	}
}
