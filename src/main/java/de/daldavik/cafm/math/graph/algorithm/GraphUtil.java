/*
 * Holds helpers for layered graph drawing. They turn layerings into node-to-layer and
 * node-to-position maps and compute median positions. They copy a graph into an undirected one and
 * build graphs whose dummy nodes carry a DummyObject. getEdges walks chains of dummy nodes so that
 * each real edge can be drawn through its dummies.
 */
package de.daldavik.cafm.math.graph.algorithm;

import de.daldavik.cafm.math.graph.DefaultGraph;
import de.daldavik.cafm.math.graph.DefaultNode;
import de.daldavik.cafm.math.graph.DummyObject;
import de.daldavik.cafm.math.graph.Graph;
import de.daldavik.cafm.math.graph.algorithm.layering.ILayerAlgorithm;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Utility methods to simplify and to standardize some methods.
 */
public class GraphUtil {

    /**
     * Returns the one-based middle positions of i items: i = 4 gives quot 2.5, so left 2 and right
     * 3; i = 5 gives quot 3.0, so both are 3.
     */
    public static int[] getLetAndRightMean( int i ) {        
        double quot = (i + 1.0) / 2.0;
        int left = (int)quot;
        int right = left;
        if( left < quot ) right = left + 1;
        return new int[] { left, right };
    }

    public static <T> Map<T, Integer> getLayerMap(ILayerAlgorithm.Layering<T> layering) {
        Map<T, Integer> layerMap = new LinkedHashMap<>();

        // Each node maps to the index of its layer; a node listed in several layers keeps the last
        // index.
        for (int i = 0; i < layering.getNumberOfLayers(); i++) {
            for (T node : layering.getLayerAt(i)) {
                layerMap.put(node, i);
            }
        }

        return layerMap;
    }

    public static <T> Map<T, Integer> getPositionMap(ILayerAlgorithm.OrderedLayering<T> layering) {
        Map<T, Integer> positionMap = new LinkedHashMap<>();

        for (int i = 0; i < layering.getNumberOfLayers(); i++) {
            // All layers share one map and positions restart at 0 in each layer, so a value is
            // only meaningful together with the node's layer.
            buildPositionMap(layering.getLayerAt(i), positionMap);
        }

        return positionMap;
    }

    /**
     * Writes into the caller's map, overwriting earlier positions for the same node.
     */
    public static <T> void buildPositionMap(List<T> list, Map<T, Integer> positionMap) {
        int pos = 0;
        for (T v : list) {
            positionMap.put(v, pos++);
        }
    }

    public static class DefDummyGraph extends DefaultDummyGraph<DefaultNode> {

        public DefDummyGraph(boolean directed) {
            super(directed);
        }

        @Override
        public DefaultNode createDummyNode(DummyObject<DefaultNode> object) {
            // Every dummy node this graph creates is a DefaultDummy wrapping the given
            // DummyObject.
            return new DefaultDummy(object);
        }
    }

    public static class DefaultDummy extends DefaultNode implements DummyObject.DummyNode<DefaultNode> {

        private DummyObject<DefaultNode> dummyData;

        public DefaultDummy(DummyObject<DefaultNode> data) {
            // The DummyObject is both the node's data and the value returned by getDummyObject.
            super(data);
            dummyData = data;
        }

        @Override
        public String toString() {
            if (getData() == null) {
                return super.toString();
            } else {
                return "DummyNode: " + getData().toString();
            }
        }

        @Override
        public DummyObject<DefaultNode> getDummyObject() {
            return dummyData;
        }
    }

    public static <T> DefaultGraph<T> createUndirectedGraph(Graph<T> graph) {
        // Every node is copied, then each adjacency becomes an edge in a graph built with directed
        // set to false.
        DefaultGraph<T> undirected = new DefaultGraph<>(false);
        graph.getNodes().forEach(n -> undirected.addNode(n));
        graph.getNodes().forEach(n -> graph.getAdjacentNodes(n).forEach(m -> undirected.addEdge(n, m)));
        return undirected;
    }

    public static abstract class DefaultDummyGraph<T> extends DefaultGraph<T> implements DummyObject.DummyGraph<T> {

        public DefaultDummyGraph(boolean directed) {
            super(directed);
        }

        @Override
        public T addDummyNode(DummyObject<T> object) {
            // The node comes from the subclass factory and is added before it is returned, so the
            // caller can connect edges to it right away.
            T dummy = createDummyNode(object);
            addNode(dummy);
            return dummy;
        }

        /**
         * Creates a node of type T which is a DummyNode too.
         *
         * @param object Information of the start and end node of the dummy node.
         * @return A new instance of a dummy node.
         */
        public abstract T createDummyNode(DummyObject<T> object);
    }

    /**
     * Converts the edge representation of a dummy node structure into a simple representation for an easier rendering. 
     * @param <T> The node type
     * @param dummyGraph The dummy graph
     * @return Returns a mapping of each start node to its end nodes and the dummy nodes in between.
     */
    public static <T> Map<T, Map<T, List<T>>> getEdges(DummyObject.DummyGraph<T> dummyGraph) {
        Map<T, Map<T, List<T>>> dummyEdges = new LinkedHashMap<>();

        for (T n : dummyGraph.getNodes()) {
            // Only real nodes start entries; dummy nodes appear only inside the lists.
            if (!(n instanceof DummyObject.DummyNode)) {
                // normal node
                Map<T, List<T>> edges = new LinkedHashMap<>();
                dummyEdges.put(n, edges);

                for (T ad : dummyGraph.getAdjacentNodes(n)) {
                    if (!(ad instanceof DummyObject.DummyNode)) {
                        // A direct edge to a real node maps to null, meaning no dummies lie
                        // between.
                        edges.put(ad, null);
                    } else {
                        List<T> dummyNodes = new LinkedList<>();
                        // The end node comes from the first dummy's DummyObject, not from the node
                        // where the walk stops.
                        T end = ((DummyObject.DummyNode<T>) ad).getDummyObject().getEndNode();
                        while (ad != null && ad instanceof DummyObject.DummyNode) {
                            dummyNodes.add(ad);
                            Collection<T> nodes = dummyGraph.getAdjacentNodes(ad);
                            // The walk moves on only while a dummy has exactly one adjacent node.
                            // For a chain a, d1, d2, b it collects [d1, d2] and stops at the real
                            // node b. A dummy with none or several adjacent nodes ends the chain.
                            ad = (nodes.size() == 1 ? nodes.iterator().next() : null);
                        }
                        // Chains or direct edges that share an end node overwrite each other, so
                        // only the last one kept per end node remains.
                        edges.put(end, dummyNodes);
                    }
                }
            }
        }

        return dummyEdges;
    }
}
