package de.daldavik.cafm.math.graph.algorithm;

import de.daldavik.cafm.math.graph.DefaultGraph;
import de.daldavik.cafm.math.graph.Graph;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * This class tries to color the graph with the least number of colors.
 * @param <T> The node type of the graph.
 */
public class GraphColoring<T> {

    /**
     * Decorates all nodes of the original graph.
     * @param <T> Node type of the original graph.
     */
    public static class ColoredNode<T> {

        /**
         * Color -1 means not colored. Assigned colors start at 0.
         */
        private T node;
        private int color;

        public ColoredNode(T node) {
            this.node = node;
            color = -1;
        }

        public T getNode() {
            return node;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }

    /**
     * Heuristic to influence the order of colored nodes. Each node which is adjacent to a colored node is appended into the given list.
     * @param <T> Node type of the original graph.
     */
    public static interface ChoosingHeuristic<T> {

        /**
         * Initalizates the internal state. The given list contains all nodes adjacent to an colored node.
         * @param graph The colored graph.
         * @param nodes The list of all adjacent nodes to an colored node.
         */
        public void initalize(Graph<ColoredNode<T>> graph, LinkedList<ColoredNode<T>> nodes);

        /**
         * Returns the next node to color from the list. If the list is empty, then the method must return null.
         * @param graph The colored graph.
         * @param nodes The list of all adjacent nodes to an colored node.
         * @return The next node to color with the smallest possible color.
         */
        public ColoredNode<T> chooseNextNode(Graph<ColoredNode<T>> graph, LinkedList<ColoredNode<T>> nodes);
    }

    /**
     * This heuristic orders the nodes according their different adjacent colors. That is, the node with the most different adjacent colors is skimmed first.
     * @param <T> Node type of the original graph.
     */
    public static class BrelazHeuristic<T> implements ChoosingHeuristic<T> {

        /**
         * Brelaz needs no state, so this method does nothing.
         */
        @Override
        public void initalize(Graph<ColoredNode<T>> graph, LinkedList<ColoredNode<T>> nodes) {
        }

        @Override
        public ColoredNode<T> chooseNextNode(Graph<ColoredNode<T>> graph, LinkedList<ColoredNode<T>> nodes) {
            // The sort is ascending, so pollLast returns the node with the most distinct adjacent
            // colors. An empty list gives null, which ends the coloring.
            nodes.sort((n1, n2) -> Integer.compare(getAdjacentColors(graph, n1).size(), getAdjacentColors(graph, n2).size()));
            // The list can hold the same node more than once, and a node may already be colored
            // when it is chosen again. colorNode then gives it the smallest free color again.
            return nodes.pollLast();
        }
    }

    /**
     * Determines all different colors of all adjacent nodes to the given node in the colored graph.
     * @param <T> Node type of the decorated graph.
     * @param graph The colored graph.
     * @param n The node to determine the adjacent colors.
     * @return All different colors of the adjacent nodes.
     */
    public static <T> Set<Integer> getAdjacentColors(Graph<ColoredNode<T>> graph, ColoredNode<T> n) {
        // Uncolored neighbours (-1) are ignored, so only colors already assigned count.
        return graph.getAdjacentNodes(n).stream().map(nAD -> nAD.getColor()).filter(color -> color > -1).collect(Collectors.toCollection(HashSet::new));
    }

    private Map<T, ColoredNode<T>> nodeMap;
    private ChoosingHeuristic<T> heuristic = new BrelazHeuristic<>();

    public ChoosingHeuristic<T> getHeuristic() {
        return heuristic;
    }

    public void setHeuristic(ChoosingHeuristic<T> heuristic) {
        this.heuristic = heuristic;
    }

    /**
     * Colors the graph with the given inital node.
     * @param graph The initial graph.
     * @param initNode The inital node to color with the first color. If this is null, then any node will be chosen.
     * @return The colored graph.
     */
    public Collection<ColoredNode<T>> colorGraph(Graph<T> graph, T initNode) {
        // The graph is undirected, so a directed edge in either direction counts as adjacency for
        // coloring.
        DefaultGraph<ColoredNode<T>> colorGraph = new DefaultGraph<>(false);

        nodeMap = new HashMap<>();
        graph.getNodes().forEach(n -> nodeMap.put(n, new ColoredNode<>(n)));
        nodeMap.values().forEach(n -> colorGraph.addNode(n));
        // Adjacent nodes are looked up in nodeMap, so every neighbour must also be returned by
        // graph.getNodes().
        graph.getNodes().forEach(n -> graph.getAdjacentNodes(n).forEach(n2 -> colorGraph.addEdge(nodeMap.get(n), nodeMap.get(n2))));

        ColoredNode<T> initalNode = null;
        if (initNode != null) {
            initalNode = nodeMap.get(initNode);
        }

        if (initalNode == null) {
            // Falls back to any node when initNode is null or not in the graph. An empty graph
            // gives null, and nothing is colored.
            initalNode = colorGraph.getNodes().stream().findAny().orElse(null);
        }

        LinkedList<ColoredNode<T>> nodes = new LinkedList<>();
        heuristic.initalize(colorGraph, nodes);
        // Nodes reachable from the initial node are colored first. Each other component is then
        // colored starting from any of its uncolored nodes.
        colorNode(colorGraph, nodes, initalNode);
        for (ColoredNode<T> n : colorGraph.getNodes()) {
            if (n.getColor() < 0) {
                colorNode(colorGraph, nodes, n);
            }
        }

        return colorGraph.getNodes();
    }

    /**
     * Colors the given node and then each next node chosen by the heuristic.
     * @param graph The colored graph.
     * @param nodes All adjacent nodes.
     * @param n The node to color next.
     */
    private void colorNode(Graph<ColoredNode<T>> graph, LinkedList<ColoredNode<T>> nodes, ColoredNode<T> n) {
        while (n != null) {
            // color node
            colorNode(graph, n);

            // Only uncolored neighbours are queued. A node with several colored neighbours can
            // still be queued once for each of them.
            graph.getAdjacentNodes(n).stream().filter(nAD -> nAD.getColor() < 0).forEach(nAD -> nodes.add(nAD));

            n = heuristic.chooseNextNode(graph, nodes);
        }
    }

    /**
     * Colors this node with the smallest possible color.
     * @param graph The colored graph.
     * @param n The node to color.
     */
    private void colorNode(Graph<ColoredNode<T>> graph, ColoredNode<T> n) {
        Collection<Integer> colors = getAdjacentColors(graph, n);

        int i = 0;
        // Picks the smallest color no neighbour uses. For example, neighbour colors {0, 1, 3} give
        // 2.
        while (colors.contains(i)) {
            i++;
        }
        n.setColor(i);
    }

    /**
     * Removes cycles in graphs by using the coloring of nodes.
     * @param <T> Node type of the graph.
     * @see de.daldavik.cafm.math.graph.algorithm.CycleRemoval
     */
    public static class ColoringCycleRemoval<T> implements CycleRemoval<T> {

        private GraphColoring<T> coloringAlgo;

        public ColoringCycleRemoval(GraphColoring<T> coloringAlgo) {
            this.coloringAlgo = coloringAlgo;
        }

        protected T getInitalNode(DefaultGraph<T> graph) {
            return graph.getNodes().stream().findFirst().orElse(null);
        }

        @Override
        public void removeCycles(DefaultGraph<T> graph) {
            Collection<ColoredNode<T>> coloredNodes = coloringAlgo.colorGraph(graph, getInitalNode(graph));

            Map<T, ColoredNode<T>> nodeMap = new HashMap<>();
            coloredNodes.forEach(n -> nodeMap.put(n.getNode(), n));

            List<Object[]> toReverse = new LinkedList<>();
            // An edge whose target has a lower color than its source is reversed. Afterwards every
            // edge between differently colored nodes points from the lower color to the higher
            // one.
            graph.getNodes().forEach(n -> graph.getAdjacentNodes(n).stream().filter(ad -> nodeMap.get(ad).getColor() < nodeMap.get(n).getColor()).forEach(ad -> toReverse.add(new Object[]{n, ad})));
            // Reversal waits until all pairs are collected, so the adjacency is not changed while
            // it is being iterated.
            toReverse.forEach(rev -> graph.reverseEdge((T) rev[0], (T) rev[1]));
        }
    }
}
