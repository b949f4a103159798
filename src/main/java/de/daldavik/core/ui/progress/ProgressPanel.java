/*
 * Panel with a 0 to 100 progress bar in the centre, and a title label (north) and subtitle label
 * (south) that are created on first access. Every change to the bar's model runs fireProgress,
 * which turns the current value into started, progress and done events. These events go to
 * listeners held in a lazily created ProgressListenerSupport. show clamps its input, so done fires
 * once the value reaches 100, for example after cancel().
 */
package de.daldavik.core.ui.progress;

import de.daldavik.core.util.ImgSize;
import de.daldavik.core.util.ImgUtil;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/**
 * <p>
 * Als implementierung fuer den Standardtyp mit JProgressBar zur Anzeige des aufsteigenden
 * Fortschritts.
 * </p>
 */
class ProgressPanel extends JPanel implements Progress {

	private static final long serialVersionUID = -6607009889695440143L;

	private final JProgressBar progressBar;
	private ProgressListenerSupport progressListenerSupport;
	private JLabel titleLabel;
	private JLabel subTitleLabel;

	ProgressPanel() {
		super(new BorderLayout(5, 5));
		// With bounds 0 and 100 the bar value equals the percentage.
		this.progressBar = new JProgressBar(0, 100);
		initUI();
	}

	private void initUI() {
		add(BorderLayout.CENTER, progressBar);
		// Setting the value it already has fires no change event, so a second show(100) does not
		// send done again.
		progressBar.addChangeListener(evt -> fireProgress());
	}
	
	@Override
	public void setIndeterminate(boolean newValue) {
		progressBar.setIndeterminate(newValue);
	}

	@Override
	public void show(int percent) {
		// Clamped, e.g. show(150) sets 100 and show(-5) sets 0.
		progressBar.setValue(Math.min(100, Math.max(0, percent)));
	}
	
	@Override
	public String getTitle() {
		// Creates the label as a side effect; before any title is set the text is null.
		return getTitleLabel().getText();
	}
	
	/**
	 * <p>
	 * Die Überschrift kann, wenn keine Information bekannt ist, leer bleiben;
	 * leere Texte werden ignoriert.
	 * </p>
	 */
	@Override
	public void setTitle(String newTitleText) {
		// Null, blank or unchanged titles are ignored, so a title cannot be cleared once set.
		// Short-circuiting means a null or blank title never creates the label.
		if (Objects.nonNull(newTitleText) && (newTitleText.trim().length() > 0) 
				&& ( ! Objects.equals(getTitleLabel().getText(), newTitleText))) {
			getTitleLabel().setText(newTitleText);
		}
	}

	private JLabel getTitleLabel() {
		if (Objects.isNull(titleLabel)) {
			titleLabel = new JLabel(ImgUtil.createIcon("view-refresh.svg", ImgSize.SMALL.getSize()), SwingConstants.LEFT);
			// Adding the label fires componentAdded on this panel, which ProgressDialog uses to
			// repack.
			add(BorderLayout.NORTH, titleLabel);
		}
		return titleLabel;
	}
	
	@Override
	public String getSubTitle() {
		return getSubLabel().getText();
	}
	
	/**
	 * <p>
	 * Der Untertitel kann, wenn keine Information bekannt ist, leer bleiben;
	 * leere Texte werden ignoriert.
	 * </p>
	 */
	@Override
	public void setSubTitle(String newSubTitleText) {
		if (Objects.nonNull(newSubTitleText) && (newSubTitleText.trim().length() > 0) 
				&& ( ! Objects.equals(getSubLabel().getText(), newSubTitleText))) {
			getSubLabel().setText(newSubTitleText);
		}
	}

	private JLabel getSubLabel() {
		if (Objects.isNull(subTitleLabel)) {
			// A single space, so the label takes a line's height while no subtitle is set.
			subTitleLabel = new JLabel(" ");
			Font font = subTitleLabel.getFont();
			// Ninety percent of the default size, truncated: 12 becomes 10.
			subTitleLabel.setFont(new Font(font.getName(), font.getStyle(), (int) (0.9 * font.getSize())));
			add(BorderLayout.SOUTH, subTitleLabel);
		}
		return subTitleLabel;
	}
	
	private void fireProgress() {
		// A value of 0, including a return to 0, fires started before progress.
		if (get() == 0) {
			getProgressListenerSupport().started(this);
		}
		getProgressListenerSupport().progress(this);
		// At 100 a listener gets progress and then done in the same call.
		if (get() >= 100) {
			getProgressListenerSupport().done(this);
		}
	}
	
	@Override
	public Integer get() {
		return progressBar.getValue();
	}
	
	@Override
	public void addProgressListener(ProgressListener progressListener) {
		getProgressListenerSupport().addProgressListener(progressListener);		
	}
	
	@Override
	public void removeProgressListener(ProgressListener progressListener) {
		getProgressListenerSupport().removeProgressListener(progressListener);		
	}

	private ProgressListenerSupport getProgressListenerSupport() {
		if (Objects.isNull(progressListenerSupport)) {
			this.progressListenerSupport = new ProgressListenerSupport();
		}
		return progressListenerSupport;
	}
	
}
