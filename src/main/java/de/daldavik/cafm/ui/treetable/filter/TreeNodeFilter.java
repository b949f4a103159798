/*
 * Tests tree nodes in one of two ways. A regular expression can be applied to a subject name that
 * subclasses supply; for any other filter object, the node is tested by equality with that object.
 * The pattern is derived in the constructor before the predicate that reads it is installed.
 */
package de.daldavik.cafm.ui.treetable.filter;

import de.daldavik.cafm.ui.subjecttree.SubjectTreeNode;
import de.daldavik.core.filter.ObservableFilterAdapter;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Filter für Strings in einem Subjekt-Objekt ...
 */
public abstract class TreeNodeFilter
    extends ObservableFilterAdapter<Object> {

  public final static String DEFAULT_PATTERN = ".*";

  protected Object     filterObject;
  protected Pattern    filterPattern = null;


  public TreeNodeFilter(Object object) {
    super(null);

    filterObject  = object;
    filterPattern = getFilterPattern(object);
    setPredicate(predicateObject());
  }


    /**
     * A Pattern is used as given and a String is compiled. Any other object leaves the pattern
     * null, which switches the predicate to the equality test.
     */
    private Pattern getFilterPattern(Object object) {

    if (object instanceof Pattern) {
      return (Pattern) object;
    } else {
      if (object instanceof String) {
        return createFilterPattern((String) object);
      }
    }
    return null;
  }

  protected Predicate<Object> predicateObject() {

    return (t) -> {

      // A disabled filter, or a value that is not a subject tree node, always passes.
      if (isEnabled() && t instanceof SubjectTreeNode) {

        SubjectTreeNode subjectTreeNode = (SubjectTreeNode) t;
        if (Objects.isNull(filterPattern)) {
          return filterObject.equals(subjectTreeNode);
        } else {

          return acceptSubjectTreeNode(subjectTreeNode);
        }
      }
      return true;
    };
  }

  /**
   * A blank string becomes ".*" and matches everything, and matching ignores case, including for
   * Unicode. An invalid expression such as "a(" is logged and then searched for as literal text.
   */
  private Pattern createFilterPattern(String regex) {

    try {
      if (regex.trim().length() == 0) {
        regex = DEFAULT_PATTERN;
      }
      return Pattern.compile(regex, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
    } catch (PatternSyntaxException ex) {
      Logger.getLogger(TreeNodeFilter.class.getName()).log(Level.SEVERE, ex.getLocalizedMessage(), ex);

      // Fallback-Pattern: ungültigen regulären Ausdruck als wörtlichen Text suchen ...
      return Pattern.compile(regex, Pattern.LITERAL);
    }
  }

  @Override
  public boolean isEnabled() {

    // Disabled when both object and pattern are null, so a null filter object lets every node
    // through instead of reaching the equality test.
    return super.isEnabled() && (Objects.nonNull(filterObject) || Objects.nonNull(filterPattern));
  }

  /**
   * Uses find, so the pattern may match anywhere in the name; a null name never matches.
   */
  protected boolean acceptSubjectTreeNode(SubjectTreeNode subjectTreeNode) {

    return Optional.ofNullable( getSubjectName(subjectTreeNode.getSubject()) )
                   .map(filterPattern::matcher)
                   .map(Matcher::find)
                   .orElse(Boolean.FALSE);
  }

  protected abstract String getSubjectName(Object subject);

}
