/*
 * Adds port-level edge queries to DirectedGraph by first fetching the edges of a port's parent
 * node and then keeping those whose start or end port equals the given port. An edge is therefore
 * only found through a port whose parent is the edge's node on that side.
 */
package de.daldavik.cafm.math.graph;

import java.util.List;
import java.util.stream.Collectors;

public class DirectedPortGraph<N, P extends DirectedPortGraph.NodePort<N>, E extends DirectedPortGraph.PortEdge<N, P>> extends DirectedGraph<N, E> {

    public static interface NodePort<N> {

        N getParent();

    }

    public static interface PortEdge<N, P extends DirectedPortGraph.NodePort<N>> extends DirectedGraph.DirectedEdge<N> {

        P getStartPort();

        P getEndPort();

    }

    public DirectedPortGraph(Object object) {
        super(object);
    }

    public List<E> getEdges(P startPort) {
        return getEdges(startPort.getParent()).stream().filter(e -> e.getStartPort().equals(startPort)).collect(Collectors.toList());
    }

    public List<E> getEdgesEndingAt(P endPort) {
        return getEdgesEndingAt(endPort.getParent()).stream().filter(e -> e.getEndPort().equals(endPort)).collect(Collectors.toList());
    }

    public List<E> getEdges(P startPort, P endPort) {
        return getEdges(startPort).stream().filter(e -> e.getEndPort().equals(endPort)).collect(Collectors.toList());
    }

}
