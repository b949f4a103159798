package de.daldavik.core.ui.ribbon;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Pane for the tabs within a task of the ribbon.
 *
 */
public class RibbonTask extends JPanel {
    
    private static final long serialVersionUID = -7451864421590003005L;
    
    /**
     * Layout for the ribbonbands of a {@linkplain RibbonTask}
     */
    private static class TaskLayout implements LayoutManager {

        private final int gap = 5;

        @Override
        public void layoutContainer(Container parent) {
            // For example, a height of 100 gives bands 90 pixels tall, starting at y = 5.
            int height = parent.getHeight() - 2 * gap;
            int x = gap;
            for (int i = 0; i < parent.getComponentCount(); i++) {
                Component c = parent.getComponent(i);
                Dimension d = c.getPreferredSize();
                c.setBounds(x, gap, d.width, height);
                x += d.width + gap;
            }
        }

        @Override
        public Dimension preferredLayoutSize(Container parent) {
            
            // Width is 5 plus each band's width plus 5. Two bands 100 and 80 wide give 195. The
            // height is the tallest band alone, without the gaps that the minimum size adds.
            Dimension dim = new Dimension(gap, gap);
            for (int i = 0; i < parent.getComponentCount(); i++) {
                Component c = parent.getComponent(i);
                Dimension d = c.getPreferredSize();
                dim.height = Math.max(dim.height, d.height);
                dim.width += d.width + gap;
            }
            
            return dim;
        }

        @Override
        public Dimension minimumLayoutSize(Container parent) {
            Dimension dim = new Dimension(gap, gap);
            for (int i = 0; i < parent.getComponentCount(); i++) {
                Component c = parent.getComponent(i);
                Dimension d = c.getMinimumSize();
                // Unlike the preferred size, the minimum height includes the gaps above and below.
                dim.height = Math.max(dim.height, d.height + 2 * gap);
                dim.width += d.width + gap;
            }
            return dim;
        }

        @Override
        public void addLayoutComponent(String name, Component comp) {
            // do nothing here
        }

        @Override
        public void removeLayoutComponent(Component comp) {
            // do nothing here
        }
    }

    
    /**
     * Create new Task pane.
     * @param name of the task
     */
    public RibbonTask(String name) {
        super(new TaskLayout());
        this.setName(name);
    }
    
    
    /**
     * Returns the band with the given <i>name</i> or {@code null} if there is no such band in
     * this task pane.
     * @param name name of the band
     * @return the requested band
     */
    public RibbonBand getBand(String name) {
        return getBand(name,false);
    }

    /**
     * With create set, a missing band is created under that name and appended.
     */
    public RibbonBand getBand(String name, boolean create) {
        RibbonBand rb = null;
        for (int i = 0; i < getComponentCount(); i++) {
            Component c = getComponent(i);
            // addImpl rejects bands with null names, so getName is non-null for bands added here.
            if (c.getName().equals(name)) {
                rb = (RibbonBand)c;
                break;
            }
        }
        if (rb == null && create) {
            rb = new RibbonBand(name);
            this.add(rb);
        }
        return rb;
    }

    @Override
    public void setName(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Name of RibbonTask can not be null");
        } else if (name.isEmpty()) {
            throw new IllegalArgumentException("Name of RibbonTask can not be empty");
        }            
        Container parent = this.getParent();
        // Uniqueness and tab retitling happen only while the parent is a Ribbon. The tab is looked
        // up by the old name, so this must run before super.setName.
        if (parent instanceof Ribbon) {
            RibbonTask rt = ((Ribbon)parent).getTask(name);
            if (rt != null && rt != this) {
                throw new IllegalArgumentException("Name of RibbonTask is not unique");
            }
            int idx = ((Ribbon)parent).indexOfTab(this.getName());
            if (idx >= 0) {
                ((Ribbon) parent).setTitleAt(idx, name);
            }
        }
        super.setName(name); 
    }

    
    /**
     * RibbonTask can only handle RibbonBands and no components of another type.
     * Otherwise an {@code IllegalArgumentException} is thrown.
     * @param comp component to be added
     * @param constraints must be {@code null}
     * @param index position
     */
    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        // Accepts only named RibbonBands with a name not yet used in this task and without
        // constraints.
        if (comp instanceof RibbonBand) {
            String name = comp.getName();
            if (name == null) {
                throw new IllegalArgumentException("Name of component can not be null");
            } else if (name.isEmpty()) {
                throw new IllegalArgumentException("Name of component can not be empty");
            } else if (this.getBand(name) != null){
                throw new IllegalArgumentException("There is already a component with name " + name);
            } else if (constraints != null) {
                throw new IllegalArgumentException("There are no constraints are needed for RibbonBand");
            }
            super.addImpl(comp, constraints, index);
        } else {
            throw new IllegalArgumentException("Component must be of type RibbonBand, not " + comp.getClass().getSimpleName());
        }
    }  
}
