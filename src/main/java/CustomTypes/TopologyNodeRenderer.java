package CustomTypes;

import edu.uci.ics.jung.algorithms.layout.Layout;
import edu.uci.ics.jung.graph.Forest;
import edu.uci.ics.jung.graph.util.TreeUtils;
import edu.uci.ics.jung.visualization.Layer;
import edu.uci.ics.jung.visualization.RenderContext;
import edu.uci.ics.jung.visualization.renderers.Renderer;
import edu.uci.ics.jung.visualization.transform.shape.GraphicsDecorator;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.geom.RectangularShape;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class is responsible of the node appearance inside the topology graph viewer
 * it tells how to draw nodes depending on their relationships
 */
public class TopologyNodeRenderer implements Renderer.Vertex {

	/**
	 * Speeds are clamped to this value, and color thresholds scale from it.
	 */
	final static int Smax=400; 	//max input speed for scheduler
	final static int xputScaleFactor=10;
	final static int defaultShapeSize=15;
	final static int defaultCollapsedNodeSize=20;
	final static int defaultHighlightNodeSize=25; //size of shape to use if the node is highlighted
	final static int defaultShapeNodeFoundSize=30; //size of shape to use if the node has been found in graph
	final static Color defaultFoundNodeColor=Color.red;
	final static Color defaultHeColor=Color.blue;
	Hashtable<String,NodeElement> topologyInfo;
    public boolean highlightGroups=false;
    
	public TopologyNodeRenderer(Hashtable<String,NodeElement> topologyInfo,boolean markIfBelongsTo)
	{
		this.topologyInfo=topologyInfo;
		this.highlightGroups=markIfBelongsTo;
	}

	
	/**
	 * Define color for this node in function of speed. if speed is over Smax it is replaced by Smax
	 * Zero speed is drawn blue, otherwise the color goes from red-orange to yellow-green as speed grows
	 * @param speed
	 */
	static public Color ColorAsSpeedFunction(int speed)
	{
		double r=0;
		double g=0;
		double b=0;
		Color c;
		if (speed>Smax) speed=Smax;
		if (speed==0)
			c=Color.blue;
		else
		{
			// Below 10% of Smax (under 40), red stays at 255 and green grows, e.g. speed 20 gives
			// g=6. From 40 on, green is 255 and red falls, e.g. 40 gives r=242 and 400 gives
			// r=127.
			if (speed<Smax*0.1)
			{
				r=255; g=128*(speed/(double)Smax);
			}
			else
				if (speed>=Smax*0.1)
					{g=255;r=255-128*(speed/(double)Smax);}
			c=new Color((int)r,(int)g,(int)b);
		}
		return c;
	}

	/**
	 * main method to paint a node in the graphic window
	 */
	public void paintVertex(RenderContext rc, Layout layout, Object v) {
		String graphNodeLabel;
		RectangularShape node = null;
		RectangularShape nodeOut = null;
		int shapeSize;
		Color[]c = new Color[10];

		c[0] = new Color(0,0,255);		//all
    	c[1] = new Color(30,144,255);	//d_Guru
    	c[2] = new Color(100,149,237);	//darkGreen
    	c[3] = new Color(160,82,45);	//Sienna
    	c[4] = new Color(255,0,0);		//VlcRed					
    	c[5] = new Color(255,0,255);	//magenta
    	c[6] = new Color(255,215,0);	//yellow
    	c[7] = new Color(0,255,0);		//green
    	c[8] = new Color(152,251,152);	//paleGreen
    	c[9] = new Color(85,107,47);	//DarkOliveGreen
		shapeSize=this.defaultShapeSize;
		// from the parameter, decide whether the node is just a TREE or FOREST if collapsed
		
		if (v instanceof Forest){
			// process the node as a root object of a forest
			ArrayList<String> tmparray= (ArrayList<String>) TreeUtils.getRoots((Forest<String, String>) v);
			// A collapsed subtree is labeled and looked up by its first root.
			graphNodeLabel=tmparray.get(0);
			shapeSize=this.defaultCollapsedNodeSize;
		} else { 
			// assume the node is regular
			graphNodeLabel = String.valueOf(v);
		}
		
		GraphicsDecorator graphicsContext = rc.getGraphicsContext();
		Point2D coord = (Point2D)layout.transform(v);
		Point2D from = rc.getMultiLayerTransformer().transform(Layer.LAYOUT, coord);


		// Every vertex label must be a key in topologyInfo, since nodeAttached is used without a
		// null check.
		NodeElement nodeAttached=this.topologyInfo.get(graphNodeLabel);
		int numberOfChildren;
		if(nodeAttached.childMACs!=null)
			numberOfChildren=nodeAttached.childMACs.size();
		else
			numberOfChildren=0;
		
		// The root is a full square in a fixed blue. Its rates are not shown.
		if(nodeAttached.parentMAC.equals("000000000000"))
		{
			//root node drawn as a square
			node = new Rectangle(
					(int)from.getX() - shapeSize/2,
					(int)from.getY() - shapeSize/2,
					shapeSize,
					shapeSize);
			graphicsContext.setPaint(defaultHeColor);
			graphicsContext.fill(node);	//fill the interior of main node
		}
		else
		{	
			// A node with children is split into upper and lower half-height rectangles. A leaf is
			// split into upper (0 to 180 degrees) and lower (180 to 360 degrees) half-circles.
			if(numberOfChildren>0)
			{
				node = new Rectangle(
						(int)from.getX() - shapeSize/2,
						(int)from.getY() - (shapeSize/2),
						shapeSize,
						shapeSize/2);
				nodeOut = new Rectangle(
						(int)from.getX() - shapeSize/2,
						(int)from.getY(),
						shapeSize,
						shapeSize/2);
			}
			else
			{
			    node = new Arc2D.Float(
			    		(int)from.getX() - shapeSize/2,
			    		(int)from.getY() - shapeSize/2,
			    		shapeSize,
			    		shapeSize,
			    		0,
			    		180,
			    		Arc2D.PIE);
			    nodeOut = new Arc2D.Float(
			    		(int)from.getX() - shapeSize/2,
			    		(int)from.getY() - shapeSize/2,
			    		shapeSize,
			    		shapeSize,
			    		180,
			    		180,
			    		Arc2D.PIE);
			}

			//we have to discriminate input and output speed
			Color out=TopologyNodeRenderer.ColorAsSpeedFunction(nodeAttached.phyTx);
			Color in=TopologyNodeRenderer.ColorAsSpeedFunction(nodeAttached.phyRx);
			
			// The upper shape, node, shows TX. The lower shape, nodeOut, shows RX.
			graphicsContext.setPaint(out);
			graphicsContext.fill(node);	//fill the interior of main node
			graphicsContext.setPaint(in);
			graphicsContext.fill(nodeOut);	//fill the interior of main node
		}

	} //end paintVertex()

}
