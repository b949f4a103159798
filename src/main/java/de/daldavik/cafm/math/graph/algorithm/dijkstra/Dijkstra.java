/*
 * Computes shortest distances and predecessors from one or more source vertices to a given set of
 * target vertices over a DijkstraGraph, which supplies each vertex's weighted neighbours on
 * demand. Each search resets the instance fields and wraps every graph vertex it meets in one
 * DijkstraVertex kept in vMapDV. It also links all sources to a private VirtualSource at distance
 * 0, so a multi-source search runs as a single-source one. The loop polls the nearest unvisited
 * vertex and relaxes its edges until no target can still improve. Afterwards the virtual source is
 * cut out of every predecessor link, and the target wrappers are returned in the order the targets
 * were given.
 */
package de.daldavik.cafm.math.graph.algorithm.dijkstra;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * Dijkstra's algorithm.
 * <p>
 * All given sources are connected to one virtual source, which is removed
 * from the result again.
 */
public class Dijkstra {
    protected DijkstraGraph graph;

    protected VirtualSource source;

    /**
     * One wrapper per graph vertex key, created on first access by getDijkstraVertex; the virtual
     * source is never stored here.
     */
    protected HashMap<Object, DijkstraVertex> vMapDV;
    protected LinkedList<DijkstraVertex> targets;

    /**
     * Ordered by distance through DijkstraVertex.compareTo, so a vertex whose distance drops must
     * be removed and re-added, as addToQueue does.
     */
    protected PriorityQueue<DijkstraVertex> queue;

    protected boolean computeAllWays;

    /**
     * computes the shortest ways using arbitrary sources and targets.
     *
     * @param computeAllWays if true all shortest ways are computed,
     *                       otherwise only one shortest way per target
     * @param g              DijkstraGraph on which Dijkstra is executed
     * @param sources        set of sources
     * @param targets        set of target vertices
     * @return the target vertices with their distances and predecessors.
     */
    public static LinkedList<DijkstraVertex> computeShortestWays(DijkstraGraph g,
                                                                 Collection<?> sources,
                                                                 Collection<?> targets,
                                                                 boolean computeAllWays) {
        Dijkstra d = new Dijkstra();
        return d.shortestWays(g, sources, targets, computeAllWays);
    }

    public static LinkedList<DijkstraVertex> computeAnyShortestWays(DijkstraGraph g, Collection<?> sources, Collection<?> targets) {
        return computeShortestWays(g, sources, targets, false);
    }

    public static LinkedList<DijkstraVertex> computeAllShortestWays(DijkstraGraph g, Collection<?> sources, Collection<?> targets) {
        return computeShortestWays(g, sources, targets, true);
    }

    public boolean isComputeAllWays() {
        return computeAllWays;
    }

    public LinkedList<DijkstraVertex> shortestWays(DijkstraGraph g, Collection<?> sources, Collection<?> targets,
                                                   boolean computeAllWays) {
        initalize(g, sources, targets, computeAllWays);
        return shortestWays();
    }

    private void initalize(DijkstraGraph g, Collection<?> sources,
                           Collection<?> targets, boolean computeAllWays) {
        // reset must run first, because it creates the virtual source and the map that addSource
        // and initalizeTargets fill.
        reset(computeAllWays);
        graph = g;

        // Targets are wrapped before the search, so they are the same objects the search later
        // updates; a duplicate target appears twice in the result as one object.
        initalizeTargets(targets);
        for (Object s : sources) {
            source.addSource(s);
        }
    }

    private void initalizeTargets(Collection<?> targets) {
        for (Object v : targets) {
            DijkstraVertex t = getDijkstraVertex(v);
            this.targets.add(t);
        }
    }

    private void reset(boolean computeAllWays) {
        this.computeAllWays = computeAllWays;
        graph = null;
        targets = new LinkedList<>();
        queue = new PriorityQueue<>();
        vMapDV = new HashMap<>();
        source = new VirtualSource();
    }

    private LinkedList<DijkstraVertex> shortestWays() {
        // With no targets, finished() is true at once and the empty list is returned without
        // visiting anything.
        queue.add(source);
        while (!finished()) {
            // Never null, because finished() returns true on an empty queue.
            DijkstraVertex v = queue.poll();
            // A polled vertex has its final distance, and addToQueue skips visited vertices, so it
            // is not queued again.
            v.setVisited(true);

            Map<Object, Double> adVs = v.adjacentVertices(graph);
            if (adVs != null) {
                for (Map.Entry<Object, Double> e : adVs.entrySet()) {
                    visitNeighbour(v, getDijkstraVertex(e.getKey()), e.getValue());
                }
            }
        }

        removeVirtualSource();

        return targets;
    }

    private void removeVirtualSource() {
        // Real sources were reached through the virtual source, so this leaves each of them with
        // no predecessor and an empty predecessor set.
        for (DijkstraVertex dv : vMapDV.values()) {
            dv.cutVirtualSource(source);
        }

    }

    private DijkstraVertex getDijkstraVertex(Object va) {
        DijkstraVertex dva = vMapDV.get(va);
        if (dva == null) {
            dva = new DijkstraVertex(va, Double.POSITIVE_INFINITY);
            vMapDV.put(va, dva);
        }
        return dva;
    }

    private void visitNeighbour(DijkstraVertex vPred, DijkstraVertex v, Double weight) {
        // A null or infinite weight means no edge and is ignored, while a negative weight aborts
        // the search.
        if (weight != null && weight != Double.POSITIVE_INFINITY) {
            if (weight < 0) {
                throw new IllegalArgumentException("Weights must be >=0!");
            }
            if (isComputeAllWays()) {
                checkPredecessorAllWays(vPred, v, weight);
            } else {
                checkPredecessorNormal(vPred, v, weight);
            }

            // Re-queued even when the distance did not change; the remove in addToQueue keeps one
            // entry per vertex.
            addToQueue(v);
        }
    }

    private void checkPredecessorNormal(DijkstraVertex vPred, DijkstraVertex v, double weight) {
        if (weight + vPred.getDist() < v.getDist()) {
            v.resetPredecessor(vPred, weight + vPred.getDist());
        }

    }

    private void checkPredecessorAllWays(DijkstraVertex vPred, DijkstraVertex v, double weight) {
        // Only a strictly nearer vertex can become a predecessor. Example: v has distance 5 via A;
        // B at distance 3 with an edge of weight 2 gives 5, so B joins A in v's set; weight 1
        // would give 4 and replace both with B.
        if (vPred.getDist() < v.getDist()) {
            if (equalDist(weight + vPred.getDist(), v.getDist())) {
                v.addToPredecessors(vPred);
            } else {
                checkPredecessorNormal(vPred, v, weight);
            }
        }
    }

    private boolean equalDist(double dist1, double dist2) {
        // Infinite distances never count as equal, so an unreached vertex gets no extra
        // predecessor.
        return dist1 != Double.POSITIVE_INFINITY && dist2 != Double.POSITIVE_INFINITY && dist1 == dist2;
    }

    /**
     * Stops when the queue is empty or the nearest queued distance is at least every target's
     * distance. Example: targets at 5 and 7 with head 7 finish; head 6 continues because 7 > 6. An
     * unreached target stays infinite, so the search then runs until the queue empties.
     */
    private boolean finished() {
        boolean finished = true;
        if (!queue.isEmpty()) {
            DijkstraVertex v = queue.peek();

            // not finished while some target may still get a shorter distance
            for (DijkstraVertex t : targets) {
                if (t.getDist() > v.getDist()) {
                    finished = false;
                    break;
                }
            }
        }
        return finished;
    }

    private void addToQueue(DijkstraVertex v) {
        if (!v.isVisited()) {
            // PriorityQueue does not reorder when a key changes, so the entry is removed and
            // re-inserted to be placed by its new distance.
            queue.remove(v);
            queue.add(v);
        }
    }

    /**
     * Root at distance 0 whose neighbours are the given sources; it ignores the graph passed to
     * adjacentVertices.
     */
    private class VirtualSource extends DijkstraVertex {
        private List<DijkstraVertex> sources;

        private Map<Object, Double> adVs = new HashMap<>();

        VirtualSource() {
            super(null, 0d);
            sources = new LinkedList<>();
        }

        @Override
        protected Map<Object, Double> adjacentVertices(DijkstraGraph graph) {
            return adVs;
        }

        protected void addSource(Object source) {
            Object s = source;
            double weight = 0d;
            // A WeightedSource starts its vertex at a distance equal to its weight, and a plain
            // object starts at 0. Adding the same vertex twice keeps the last weight.
            if (source instanceof WeightedSource) {
                s = ((WeightedSource) source).getVertex();
                weight = ((WeightedSource) source).getWeight();
            }
            DijkstraVertex ds = getDijkstraVertex(s);

            sources.add(ds);
            adVs.put(s, weight);
        }
    }

}
