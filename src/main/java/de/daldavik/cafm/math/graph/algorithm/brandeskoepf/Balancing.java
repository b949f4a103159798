package de.daldavik.cafm.math.graph.algorithm.brandeskoepf;

import de.daldavik.cafm.math.graph.algorithm.GraphUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Performes a balance between several alignments
 * produced by each variant (combination of one horizontal
 * and one vertical restriciton) in the algorithm of 
 * Brandes and Koepf {@linkplain BrandesKoepf}.
 *
 * @param <T> type of vertex
 */

public class Balancing<T>
{
  /** the method to be used */
  public enum BalanceMethod {
    AVERAGE_MEDIAN, MEAN
  };
  
  /**
   * Holds the coordinates of one variant together with the horizontal and vertical direction that
   * produced them.
   */
  public static class Alignment<T>
  { private Map<T,Double> alignment;
    private VerticalAlignment.Horizontal horizontal;
    private VerticalAlignment.Vertical vertical;
    public Alignment(Map<T,Double> alignment, VerticalAlignment.Horizontal horizontal, VerticalAlignment.Vertical vertical)
    { this.alignment=alignment;
      this.horizontal=horizontal;
      this.vertical=vertical;
    }
    
    public Map<T,Double> getAlignment(){ return(alignment); }
    public VerticalAlignment.Vertical getVertical() { return(this.vertical); }
    public VerticalAlignment.Horizontal getHorizontal() { return(this.horizontal); }
  }
  
  private BalanceMethod balanceMethod;
  
  /**
   * Construcs a balancing. The
   * standard balance method is <B>AVERAGE_MEDIAN</B>.
   * 
   */
  public Balancing()
  { this.balanceMethod =  BalanceMethod.AVERAGE_MEDIAN;
  }
  
  /**
   * Gets the mathod to be used to compute the balance. The method
   * defines, how the different coordinates of each vertex is
   * converted to a single coordinate.
   * 
   * @return the balance method
   */
  public BalanceMethod getBalanceMethod()
  { return(balanceMethod);
  }
  
  /**
   * Sets the balance method.  
   * 
   * @param balanceMethod the balance method
   */
  public void setBalanceMethod(BalanceMethod balanceMethod)
  { this.balanceMethod=balanceMethod;
  }
  
  /**
   * Computes the balance between the given alignments.
   * 
   * @return the balanced coordinate of each vertex
   * @param alignments vertical alignments for different 
   * horizontal and vertical restrictions
   */
  public Map<T,Double> balance(
      List<Alignment<T>> alignments)
  { Map<T,Double>  balancedAlignemnt = null;
    // The order matters: variants are first shifted into a common frame, then the values of each
    // vertex are collected and reduced to one coordinate.
    List<Map<T,Double>> normalized = normalize(alignments);
    Map<T,List<Double>> converted = convert(normalized);
    balancedAlignemnt = balance(converted);
    return(balancedAlignemnt);    
  }

  /**
   * Groups each vertex's coordinates across all variants. A vertex missing from some variant gets
   * only one value per variant that contains it.
   */
  private Map<T, List<Double>> convert(List<Map<T,Double>> alignments) {
    Map<T,List<Double>> converted = new HashMap<>();
    for (Map<T,Double> alignment:alignments)
    { for (Map.Entry<T,Double> e:alignment.entrySet())
      { List<Double> coordinates=converted.get(e.getKey());
        if (coordinates==null)
        { coordinates = new ArrayList<>();
          converted.put(e.getKey(),coordinates);
        }
        coordinates.add(e.getValue());
      }// for
    }// for alignment
    return(converted);
  }// convert

  /**
   * Requires at least one alignment, because with an empty list maxX.get(pos) throws.
   */
  protected List<Map<T,Double>> normalize(
      List<Alignment<T>> alignments)
  { // calculate min and max of each alignment
    List<Double> minX = new ArrayList<>(2);
    List<Double> maxX = new ArrayList<>(2);
    for (Alignment<T> a:alignments)
    { Double minVal= Double.valueOf(Double.POSITIVE_INFINITY);
      Double maxVal = Double.valueOf(Double.NEGATIVE_INFINITY);
      for (Map.Entry<T,Double> n:a.getAlignment().entrySet())
      {  if (n.getValue().doubleValue()<minVal) minVal=n.getValue();
         if (n.getValue().doubleValue()>maxVal) maxVal=n.getValue();
      }// for n
      minX.add(minVal);
      maxX.add(maxVal);
    }// for a  
    // search for smallest interval min-max
    double minWidth=Double.POSITIVE_INFINITY;
    int pos=0;
    // On equal widths the earlier alignment wins, since the comparison is strict.
    for (int i=0;i<minX.size();i++)
    { double candidate=maxX.get(i).doubleValue()-minX.get(i).doubleValue();
      if (candidate<minWidth)
      { pos=i;
        minWidth=candidate;
      }
    }// for candidates
    // shift each alignment to have the same min-max as the
    // smallest alignment
    double max = maxX.get(pos).doubleValue();
    double min = minX.get(pos).doubleValue();
    List<Map<T,Double>> normalized = new LinkedList<>();
    for (int i=0;i<alignments.size();i++)
    { Alignment<T> a = alignments.get(i);
      // Moves the centre of each alignment onto the centre of the narrowest one, and only that
      // alignment keeps both of its bounds. Example: narrowest [2,6] and another [0,10] give shift
      // = 0.5*(2-0+6-10) = -1, so the other becomes [-1,9], and both are centred at 4.
      double shift=0.5*(min-minX.get(i).doubleValue()+max-maxX.get(i).doubleValue());
      Map<T,Double> newA = new HashMap<>();
      for (Map.Entry<T,Double> e:a.getAlignment().entrySet())
      { newA.put(e.getKey(), Double.valueOf(e.getValue().doubleValue()+shift));
      }// for e
      normalized.add(newA);
    }// for i,a
    return(normalized);
  }

  protected Map<T,Double> balance(Map<T, List<Double>> alignments) 
  { Map<T,Double> balancedAlignment = new HashMap<>();
    for (Map.Entry<T,List<Double>> e:alignments.entrySet())
    { balancedAlignment.put(e.getKey(),balanceMethod(e.getValue()));
    }// for
    return(balancedAlignment);
  }
  
  /**
   * Any method other than AVERAGE_MEDIAN falls back to the mean. The method must not be null, or
   * equals throws.
   */
  protected double balanceMethod(List<Double> coordinates)
  { if (balanceMethod.equals(BalanceMethod.AVERAGE_MEDIAN))
    { return(balanceAverageMedian(coordinates));
    }else return(balanceMean(coordinates));
  }
  
  /**
   * Sorts the given list in place. The two indices from GraphUtil are used as 1-based positions.
   * An empty list yields 0.0.
   */
  protected double balanceAverageMedian(List<Double> coordinates)
  { double d = 0.0;
    if (coordinates.size()>0)
    { Collections.sort(coordinates);
      int[] f = GraphUtil.getLetAndRightMean(coordinates.size());
      // average median always over 2 middle values.
      d = 0.5*(coordinates.get(f[0]-1)+coordinates.get(f[1]-1));
    }// if not empty
    return(d);
  }
  
  /**
   * simple mean of all values
   * 
   * @param coordinates
   * @return mean of all values
   */
  protected double balanceMean(List<Double> coordinates)
  { double d = 0.0;
    int l = coordinates.size();
    // An empty list yields 0.0 instead of dividing by zero.
    if (l > 0)
    { for (double c:coordinates)
      { d += c;
      }
      d /= l;
    } // if not empty
    return (d);
  }
  
}
