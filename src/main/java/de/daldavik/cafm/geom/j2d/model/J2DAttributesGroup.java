/*
 * A group node that draws its children with shared attributes. paint works on a copy of the
 * graphics: it applies the group's J2DAttributes, marks the copy with J2DUtil.setUseAttributes(g,
 * false), and lets J2DGroup paint the children, so the caller's graphics keep their state. A
 * private Handler listens to the attribute object and re-fires each change as a
 * PROPERTY_ATTRIBUTES event of the group.
 */
package de.daldavik.cafm.geom.j2d.model;

import de.daldavik.cafm.geom.j2d.util.J2DUtil;

import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Klasse für von J2D Node abgeleitet Gruppen. Ermöglicht das Setzen von Lineattributen (und anderer
 * zukünftiger Renderhints) für die zu zeichnenden Objekte, die nicht ausdrückliche Zeichenattribute haben.
 * 
 */
public class J2DAttributesGroup extends J2DGroup implements J2DAttributable {
  public static final String PROPERTY_ATTRIBUTES = J2DAttributesGroup.class.getName() + ".Attributes";
  public static final String PROPERTY_USE_ATTRIBUTES = J2DAttributesGroup.class.getName() + ".UseAttributes";
  public static final String PROPERTY_USE_ALTERNATE_ATTRIBUTES = J2DAttributesGroup.class.getName()
      + ".UseAlternateAttributes";

  private J2DAttributes attributes = null;
  private boolean useAttributes = true;
  
  private Handler handler = new Handler();

  
  @Override
  public J2DAttributes getAttributes() {
    return attributes;
  }

  @Override
  public void paint(Graphics2D g) {
    if (isVisible()) {
      // The copy confines paint, stroke and the use-attributes flag to this group, and it is
      // disposed after the children are painted.
      g = (Graphics2D) g.create();
      
      J2DAttributes a = this.getAttributes();
      // attributes start as null, so setAttributes must be called before the group is first
      // painted while visible.
      a.assignAttributes(g);
      
      J2DUtil.setUseAttributes(g, false);
      
      super.paint(g);
      g.dispose();
    }
  }

  @Override
  public void setAttributes(J2DAttributes attributes) {
    if (this.attributes != null) {
      this.attributes.removePropertyChangeListener(this.handler);
    }
    J2DAttributes oldValue = this.attributes;
    this.attributes = attributes;
    // The new value must not be null, since the listener is added to it.
    this.attributes.addPropertyChangeListener(this.handler);
    
    firePropertyChanged(PROPERTY_ATTRIBUTES, oldValue, attributes);
  }

  @Override
  public J2DNode clone() throws CloneNotSupportedException {
    J2DAttributesGroup ag = (J2DAttributesGroup) super.clone();
    // The clone shares the same J2DAttributes instance rather than a copy of it.
    ag.attributes = this.attributes;
    ag.useAttributes = this.useAttributes;
    if (ag.attributes != null) {
      ag.attributes.addPropertyChangeListener(ag.handler);
    }

    return ag;
  }
  
  private class Handler implements PropertyChangeListener
  {

    @Override
    public void propertyChange( PropertyChangeEvent evt) {
       if (evt.getSource() instanceof J2DAttributes) {
          J2DAttributesGroup.this.firePropertyChanged(PROPERTY_ATTRIBUTES, evt.getOldValue(), evt.getNewValue());
       }
    }
    
  }
  
}
