package de.daldavik.cafm.math.graph.algorithm.brandeskoepf;

import de.daldavik.cafm.math.graph.Graph;
import de.daldavik.cafm.math.graph.algorithm.layering.ILayerAlgorithm;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BrandesKoepf<T>
implements
AlignmentAlgorithm<T>
{
  /** forces alignment, no further computation for other restrictions */
  private VerticalAlignment.Vertical restrVertical;
  /** forces alignment, no further computation for other restrictions */
  private VerticalAlignment.Horizontal restrHorizontal;

  /** pre-processing to mark conflicting segments */
  private Preprocessing<T> prePos;
  /** vertical alignment of blockes */
  private VerticalAlignment<T> alignment;
  /** compaction of blockes */
  private Compaction<T> compaction;
  /** balancing alignment */
  private Balancing<T> balancing;

  /**
   * Creates the algorithm without restrictions; the compaction
   * does not use block sizes.
   *
   */
  public BrandesKoepf()
  { super();
    // Without restrictions, all four combinations of UP/DOWN and LEFT/RIGHT are computed and
    // balanced.
    this.restrVertical=null;
    this.restrHorizontal=null;
    this.prePos = new Preprocessing<>();
    this.alignment = new VerticalAlignment<>();
    this.compaction = new Compaction<>();
    this.compaction.setUseBlockSize(false);
    this.balancing = new Balancing<>();
  }
  /**
   * Gets the vertical restriction for the alignment.
   * Restrictions limit the iterations to set the alignemnt.
   * It is used if the vertical postion in the graph has
   * a meaning other than layering.
   * 
   * @return vertical restriction
   */
  public VerticalAlignment.Vertical getRestrVertical()
  { return(restrVertical);
  }
  /**
   * Sets the vertical restriction for the alignment.
   * Restrictions limit the iterations to set the alignemnt.
   * It is used if the vertical postion in the graph has
   * a meaning other than layering.
   * 
   * @param v vertical restriction
   */
  public void setRestrVertical(VerticalAlignment.Vertical v)
  { this.restrVertical=v;
  }
  
  /**
   * Gets the horizontal restriction for the alignment.
   * Restrictions limit the iterations to set the alignemnt.
   * It is used if the horizontal postion in the graph has
   * a meaning other than layering.
   * 
   * @return horizontal restriction
   */
  public VerticalAlignment.Horizontal getRestrHorizontal()
  { return(restrHorizontal);
  }
  
  /**
   * Sets the horizontal restriction for the alignment.
   * Restrictions limit the iterations to set the alignemnt.
   * It is used if the horizontal postion in the graph has
   * a meaning other than layering.
   *
   * @param h horizontal restriction
   */
  public void setRestrHorizontal(VerticalAlignment.Horizontal h)
  { this.restrHorizontal=h;
  }
  
  /**
   * Sets the balance method used for calculation the final
   * position of each vertex. 
   * 
   * @param bm balance method
   */
  public void setBalanceMethod(Balancing.BalanceMethod bm)
  { balancing.setBalanceMethod(bm);
  }
  
  /**
   * The positioning based on layer positions.
   * 
   * @param graph network
   * @param layering positions of vertices
   * @param delta range if vertices in a layer
   * @param size the size of each vertex. 
   * @return positions of vertices
   */
  @Override
  public Map<T,Double> align(
      Graph.NeighbourGraph<T> graph, 
      ILayerAlgorithm.OrderedLayering<T> layering, 
      double delta, Map<T,Double> size)
  { // Restrictions set before the call limit the variants that are computed and balanced; without
    // them all four variants are used.
    // Conflicts must be marked first, because every vertical alignment below takes the marked
    // segments as input.
    Map<T, Collection<T>> marked = prePos.getMarkedSegments(graph, layering);
    List<Balancing.Alignment<T>> alignments = getAlignments(graph,layering,marked,delta,size);
    return(this.balancing.balance(alignments));
  }

  /**
   * Returns a new array on each call. With a restriction set, only that direction is used.
   */
  protected VerticalAlignment.Vertical[] getVertical()
  { return(restrVertical==null?
       new VerticalAlignment.Vertical[]{VerticalAlignment.Vertical.UP,VerticalAlignment.Vertical.DOWN}:
       new VerticalAlignment.Vertical[]{restrVertical});
  }
  
  protected VerticalAlignment.Horizontal[] getHorizontal()
  { return(restrHorizontal==null?
       new VerticalAlignment.Horizontal[]{VerticalAlignment.Horizontal.LEFT,VerticalAlignment.Horizontal.RIGHT}:
       new VerticalAlignment.Horizontal[]{restrHorizontal});    
  }
  
  /**
   * Produces one alignment per combination, with vertical as the outer loop and horizontal as the
   * inner: UP-LEFT, UP-RIGHT, DOWN-LEFT, DOWN-RIGHT when unrestricted. This order decides which
   * variant Balancing treats as narrowest when widths are equal.
   */
  protected List<Balancing.Alignment<T>> getAlignments(Graph.NeighbourGraph<T> graph, ILayerAlgorithm.OrderedLayering<T> layering, Map<T, 
      Collection<T>> marked, double delta, Map<T,Double> size)
  { VerticalAlignment.Vertical vertical[] = getVertical();
    VerticalAlignment.Horizontal horizontal[] = getHorizontal();
    List<Balancing.Alignment<T>> alignments = new LinkedList<>();
    for (VerticalAlignment.Vertical v:vertical)
    { for (VerticalAlignment.Horizontal h:horizontal)
      { Map<T,VerticalAlignment.AlignedVertex<T>> align = 
          alignment.alignVertical(graph,layering,marked,h,v);
        // Turns the blocks of this variant into coordinates using delta and the given sizes, and
        // the result is tagged with its directions for balancing.
        Map<T,Double> m = compaction.horizontalCompaction(
            align,layering, h,v,delta,size);
        alignments.add(new Balancing.Alignment<T>(m,h,v));
      }// for horizontal
    }// for vertical
    return(alignments);
  }
      
}
