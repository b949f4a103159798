package de.daldavik.cafm.math.graph.algorithm.brandeskoepf;

import de.daldavik.cafm.math.graph.Graph;
import de.daldavik.cafm.math.graph.algorithm.layering.ILayerAlgorithm;

import java.util.Map;

/**
 * Computation of the vertical alignment of positions in a layered
 * network.
 * 
 * <p>
 * Existence of a vertical alignment means, positions belong to the 
 * same block.
 *
 * @param <T> type of vertices
 */
public interface AlignmentAlgorithm<T>
{
  /**
   * Computes the coordinate of each vertex of a layered network.
   * 
   * @param graph network
   * @param layering order within each layer
   * @param delta range of vertices in a layer
   * @param spacing the size of each vertex
   * @return coordinate of each vertex
   */
  public abstract Map<T,Double> align(
      Graph.NeighbourGraph<T> graph, ILayerAlgorithm.OrderedLayering<T> layering,
      double delta, Map<T,Double> spacing);
  
  
}
