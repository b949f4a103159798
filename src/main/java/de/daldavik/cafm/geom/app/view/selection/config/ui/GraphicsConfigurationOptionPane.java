/*
 * Builds the graphics settings page: selection, highlight, blink and birds-eye panes stacked
 * vertically, followed by any extra ConfigOptionPane instances, each wrapped in a TitledPane. The
 * four built-in panes are created during field initialization, before the constructor body adds
 * them. apply() and cancel() call the built-in panes directly and reach the extra panes by
 * searching the component tree. isOptionValid() checks only what that search finds.
 */
package de.daldavik.cafm.geom.app.view.selection.config.ui;

import de.daldavik.cafm.geom.app.view.selection.config.GraphicOptions;
import de.daldavik.cafm.geom.app.view.selection.config.res.GraphicOptionsResourceUtil;
import de.daldavik.core.app.config.ConfigOptionPane;
import de.daldavik.core.ui.layout.VerticalFlowLayout;
import de.daldavik.core.ui.pane.TitledPane;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class GraphicsConfigurationOptionPane extends JPanel implements ConfigOptionPane {
	private static final long serialVersionUID = 5242110189592707559L;
	private final AttributesTitledPane selectionPanel = new AttributesTitledPane(
		GraphicOptionsResourceUtil.getString("83b1d77b-1949-449f-b58a-042f285ad978"), GraphicOptions.getSelectionAttributes2D()); //$NON-NLS-1$
	private final AttributesTitledPane highlightPanel = new AttributesTitledPane(
		GraphicOptionsResourceUtil.getString("3d18babf-89ea-47ad-b1da-23c577a7571f"), GraphicOptions.getHighlightAttributes2D()); //$NON-NLS-1$
	private final BlinkTitledPane blinkPanel =  new BlinkTitledPane(
		GraphicOptionsResourceUtil.getString("b40db96d-eb9c-4178-a17f-212c7787e295"), GraphicOptions.getBlinkProperties()); //$NON-NLS-1$
	private final BirdsEyeConfigPane birdsEyePanel = new BirdsEyeConfigPane(); 
	
	public GraphicsConfigurationOptionPane(ConfigOptionPane... additionalPanes){
		super(new VerticalFlowLayout());
		initUI(additionalPanes);
		setName(GraphicOptionsResourceUtil.getString("a9a4da7d-364b-4159-80bd-bcad8975e99b")); //$NON-NLS-1$
	}

	private void initUI(ConfigOptionPane... additionalPanes){
		Stream.of(selectionPanel, highlightPanel, blinkPanel, birdsEyePanel).forEach(this::add);
		// An explicit null argument makes the varargs array null, and this check skips it.
		if(Objects.nonNull(additionalPanes)){
			Arrays.stream(additionalPanes).map(this::createTitledPane).forEach(this::add);
		}
	}

	private TitledPane createTitledPane(ConfigOptionPane configOptionPane) {
		// The wrapper takes its title from the extra pane's name and holds the component returned
		// by its getPane.
		TitledPane titledPane = new TitledPane(configOptionPane.getName());
		titledPane.add(configOptionPane.getPane());
		return titledPane;
	}

	@Override
	public void addNotify() {
		super.addNotify();
	}

	@Override
	public void removeNotify() {
		super.removeNotify();
	}

	@Override
	public JComponent getPane() {
		// This panel itself is the component shown for this option page.
		return this;
	}

	@Override
	public boolean isOptionValid() {
		// Valid when no ConfigOptionPane is found or when every pane found reports valid.
		Collection<ConfigOptionPane> optionPanes = collectAdditionalOptionPanes();
		return optionPanes.isEmpty() || optionPanes.stream().allMatch(ConfigOptionPane::isOptionValid);
	}

	@Override
	public void apply() {
		selectionPanel.apply();
		highlightPanel.apply();
		blinkPanel.apply();
		birdsEyePanel.apply();
		// Extra panes are applied after the built-in ones.
		collectAdditionalOptionPanes().forEach(ConfigOptionPane::apply);
	}

	@Override
	public void cancel() {
		selectionPanel.cancel();
		highlightPanel.cancel();
		blinkPanel.cancel();
		collectAdditionalOptionPanes().forEach(ConfigOptionPane::cancel);
	}

	/**
	 * Breadth-first search of the component tree below this panel. A ConfigOptionPane is collected
	 * and not descended into, and any other Container has its children appended to the list being
	 * walked.
	 */
	private Collection<ConfigOptionPane> collectAdditionalOptionPanes(){
		Collection<ConfigOptionPane> optionPanes = new ArrayList<>(2);
		// Copied into an ArrayList because Arrays.asList returns a fixed-size list that would
		// reject addAll.
		List<Component> components = new ArrayList<>(getComponents(this));
		// Uses an index loop rather than an iterator, since the list grows while it is walked and
		// an iterator would fail on that change.
		for(int i = 0 ; i < components.size() ; i++){
			if(components.get(i) instanceof ConfigOptionPane){
				optionPanes.add((ConfigOptionPane) components.get(i));
			}
			else if(components.get(i) instanceof Container){
				components.addAll(getComponents((Container)components.get(i)));
			}
		}
		return optionPanes;
	}

	private List<Component> getComponents(Container container){
		return Arrays.asList(container.getComponents());
	}
}
