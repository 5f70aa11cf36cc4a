package solvenor.viz.tree;

import java.awt.Color;

import prefuse.Constants;
import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.assignment.ColorAction;
import prefuse.action.layout.graph.NodeLinkTreeLayout;
import prefuse.controls.DragControl;
import prefuse.controls.PanControl;
import prefuse.controls.WheelZoomControl;
import prefuse.controls.ZoomControl;
import prefuse.controls.ZoomToFitControl;
import prefuse.data.Tree;
import prefuse.render.DefaultRendererFactory;
import prefuse.render.EdgeRenderer;
import prefuse.render.LabelRenderer;
import prefuse.util.ColorLib;
import prefuse.visual.VisualItem;

/**
 * A node-link view of a TreeBuilder tree, root on the left. With fill on, each node is coloured by
 * the source it came from, as in TreeBuilder's legend: source 1 red, source 2 green, both yellow.
 */
public class TreeView extends Display {

    private static final String tree = "tree";
    private static final String treeNodes = "tree.nodes";
    private static final String treeEdges = "tree.edges";

    public TreeView(Tree t, String label, boolean fill) {
        super(new Visualization());
        m_vis.add(tree, t);

        LabelRenderer nodeRenderer = new LabelRenderer(label);
        nodeRenderer.setRenderType(LabelRenderer.RENDER_TYPE_FILL);
        nodeRenderer.setHorizontalAlignment(Constants.LEFT);
        nodeRenderer.setRoundedCorner(8, 8);
        EdgeRenderer edgeRenderer = new EdgeRenderer(Constants.EDGE_TYPE_CURVE);
        edgeRenderer.setHorizontalAlignment1(Constants.RIGHT);
        edgeRenderer.setHorizontalAlignment2(Constants.LEFT);
        edgeRenderer.setVerticalAlignment1(Constants.CENTER);
        edgeRenderer.setVerticalAlignment2(Constants.CENTER);
        DefaultRendererFactory rf = new DefaultRendererFactory(nodeRenderer);
        rf.add(new prefuse.visual.expression.InGroupPredicate(treeEdges), edgeRenderer);
        m_vis.setRendererFactory(rf);

        ColorAction nodeFill = new SourceColorAction(fill);
        ColorAction textColor = new ColorAction(treeNodes, VisualItem.TEXTCOLOR, ColorLib.rgb(0, 0, 0));
        ColorAction edgeColor = new ColorAction(treeEdges, VisualItem.STROKECOLOR, ColorLib.rgb(200, 200, 200));

        ActionList colors = new ActionList();
        colors.add(nodeFill);
        colors.add(textColor);
        colors.add(edgeColor);

        NodeLinkTreeLayout layout = new NodeLinkTreeLayout(tree, Constants.ORIENT_LEFT_RIGHT, 50, 0, 8);
        ActionList filter = new ActionList();
        filter.add(layout);
        filter.add(colors);
        filter.add(new RepaintAction());
        m_vis.putAction("filter", filter);

        setSize(680, 600);
        setBackground(Color.WHITE);
        addControlListener(new ZoomToFitControl());
        addControlListener(new ZoomControl());
        addControlListener(new WheelZoomControl());
        addControlListener(new PanControl());
        addControlListener(new DragControl());

        m_vis.run("filter");
    }

    /** Fill colour by the node's "source" column, or a plain fill when fill is off. */
    private static class SourceColorAction extends ColorAction {
        private final boolean fill;

        SourceColorAction(boolean fill) {
            super(treeNodes, VisualItem.FILLCOLOR);
            this.fill = fill;
        }

        public int getColor(VisualItem item) {
            if (fill && item.canGetString("source")) {
                String s = item.getString("source");
                if (TreeBuilder.primary.equals(s)) {
                    return ColorLib.rgb(255, 175, 175);
                } else if (TreeBuilder.secondary.equals(s)) {
                    return ColorLib.rgb(175, 255, 175);
                } else if (TreeBuilder.overlap.equals(s)) {
                    return ColorLib.rgb(255, 255, 175);
                }
            }
            return ColorLib.rgb(230, 230, 230);
        }
    }
}
