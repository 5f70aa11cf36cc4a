package solvenor.viz.tree;

import java.awt.Color;

import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.assignment.ColorAction;
import prefuse.action.layout.graph.SquarifiedTreeMapLayout;
import prefuse.controls.ControlAdapter;
import prefuse.data.Tree;
import prefuse.data.query.SearchQueryBinding;
import prefuse.render.DefaultRendererFactory;
import prefuse.render.ShapeRenderer;
import prefuse.util.ColorLib;
import prefuse.visual.VisualItem;
import prefuse.visual.sort.TreeDepthItemSorter;

/**
 * A squarified treemap of a TreeBuilder tree: a box per node, nested in its parent's box, leaves
 * sized equally. Items whose label matches the search query are highlighted; the item under the
 * mouse is outlined.
 */
public class TreeMapView extends Display {

    private static final String tree = "tree";
    private static final String treeNodes = "tree.nodes";

    private SearchQueryBinding searchQ;

    public TreeMapView(Tree t, String label) {
        super(new Visualization());
        m_vis.add(tree, t);
        // only the nodes are drawn
        m_vis.setVisible("tree.edges", null, false);

        m_vis.setRendererFactory(new DefaultRendererFactory(new TreeMapRenderer(label)));

        searchQ = new SearchQueryBinding(m_vis.getGroup(treeNodes), label);
        m_vis.addFocusGroup(Visualization.SEARCH_ITEMS, searchQ.getSearchSet());
        searchQ.getPredicate().addExpressionListener(new prefuse.data.event.ExpressionListener() {
            public void expressionChanged(prefuse.data.expression.Expression expr) {
                m_vis.run("colors");
                repaint();
            }
        });

        ColorAction fill = new ColorAction(treeNodes, VisualItem.FILLCOLOR) {
            public int getColor(VisualItem item) {
                if (m_vis.isInGroup(item, Visualization.SEARCH_ITEMS)) {
                    return ColorLib.rgb(191, 99, 130);
                }
                // lighter with depth
                int d = Math.min(((prefuse.visual.NodeItem) item).getDepth(), 8);
                return ColorLib.gray(40 + 20 * d);
            }
        };
        ColorAction border = new ColorAction(treeNodes, VisualItem.STROKECOLOR, ColorLib.gray(0)) {
            public int getColor(VisualItem item) {
                return item.isHover() ? ColorLib.rgb(99, 130, 191) : ColorLib.gray(0);
            }
        };
        ColorAction text = new ColorAction(treeNodes, VisualItem.TEXTCOLOR, ColorLib.gray(255));

        ActionList colors = new ActionList();
        colors.add(fill);
        colors.add(border);
        colors.add(text);
        colors.add(new RepaintAction());
        m_vis.putAction("colors", colors);

        ActionList layout = new ActionList();
        layout.add(new SquarifiedTreeMapLayout(tree));
        layout.add(colors);
        m_vis.putAction("layout", layout);

        setSize(700, 600);
        setBackground(Color.BLACK);
        setItemSorter(new TreeDepthItemSorter());
        addControlListener(new ControlAdapter() {
            public void itemEntered(VisualItem item, java.awt.event.MouseEvent e) {
                item.setHover(true);
                m_vis.run("colors");
            }

            public void itemExited(VisualItem item, java.awt.event.MouseEvent e) {
                item.setHover(false);
                m_vis.run("colors");
            }
        });

        m_vis.run("layout");
    }

    public SearchQueryBinding getSearchQuery() {
        return searchQ;
    }

    /** Draws each node's box and, where it fits, its label at the top left of the box. */
    private static class TreeMapRenderer extends ShapeRenderer {
        private final String label;
        private final java.awt.geom.Rectangle2D box = new java.awt.geom.Rectangle2D.Double();

        TreeMapRenderer(String label) {
            this.label = label;
        }

        /** The box the layout gave the item (read as stored, since getBounds would ask this). */
        protected java.awt.Shape getRawShape(VisualItem item) {
            box.setRect((java.awt.geom.Rectangle2D) item.get(VisualItem.BOUNDS));
            return box;
        }

        public void render(java.awt.Graphics2D g, VisualItem item) {
            super.render(g, item);
            java.awt.geom.Rectangle2D b = item.getBounds();
            String s = item.canGetString(label) ? item.getString(label) : null;
            if (s != null && b.getWidth() > 30 && b.getHeight() > 12) {
                g.setColor(ColorLib.getColor(item.getTextColor()));
                g.setFont(item.getFont());
                g.drawString(s, (float) b.getX() + 2, (float) b.getY() + 11);
            }
        }
    }
}
