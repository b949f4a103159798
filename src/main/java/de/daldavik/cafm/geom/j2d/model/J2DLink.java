/*
 * Lets one J2DSharedGroup appear at several places in a scene: each link forwards painting, hit
 * tests, bounds and invalidation to the shared group. Around each forwarded call the link locks
 * the shared group and makes itself the group's scene-graph parent, then clears the parent
 * afterwards. Because of the lock, two links never reparent the same group at the same time. The
 * link carries no attributes of its own.
 */
package de.daldavik.cafm.geom.j2d.model;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class J2DLink extends J2DLeaf implements J2DAttributable {

	public static final String PROPERTY_USE_ATTRIBUTES = J2DLink.class.getName() + ".UseAttributes";

	private final J2DSharedGroup sharedGroup;

	public J2DLink(final J2DSharedGroup sharedGroup) {
		super();
		this.sharedGroup = sharedGroup;
	}

	public J2DSharedGroup getSharedGroup() {
		return this.sharedGroup;
	}

	@Override
	public void paint(final Graphics2D g) {
		if (this.isVisible()) {
			synchronized (this.sharedGroup) {
				this.preProcessing();
				this.sharedGroup.paint(g);
				this.postProcessing();
			}
		}
	}

	@Override
	public boolean intersects(final Rectangle2D rect) {
		boolean bRet = false;
		synchronized (this.sharedGroup) {
			this.preProcessing();
			bRet = this.sharedGroup.intersects(rect);
			this.postProcessing();
		}
		return bRet;
	}

	@Override
	protected void invalidateBounds() {
		synchronized (this.sharedGroup) {
			this.preProcessing();
			this.sharedGroup.invalidateBounds();
			this.postProcessing();
		}
	}

	@Override
	public Rectangle2D getBounds2D(final boolean addTextBounds) {
		Rectangle2D r = null;
		if (this.isVisible()) {
			synchronized (this.sharedGroup) {
				this.preProcessing();
				// The shared group's bounds are always requested without text bounds, whatever
				// addTextBounds says.
				r = this.sharedGroup.getBounds2D(false);
				this.postProcessing();
			}
		}
		return r;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.daldavik.cafm.geom.j2d.model.J2DAttributable#getAttributes()
	 */
	@Override
	public J2DAttributes getAttributes() {
		// No attributes of its own; setAttributes ignores its argument.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.daldavik.cafm.geom.j2d.model.J2DAttributable#setAttributes(de.daldavik.cafm.
	 * geom.j2d.model.J2DAttributes)
	 */
	@Override
	public void setAttributes(final J2DAttributes attributes) {

	}

	/**
	 * Temporarily attaches the shared group below this link.
	 */
	public void preProcessing() {
		this.sharedGroup.setSceneGraphParent(this);
	}

	/**
	 * Detaches the shared group again.
	 */
	public void postProcessing() {
		this.sharedGroup.setSceneGraphParent(null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.daldavik.cafm.geom.j2d.model.J2DNode#newInstance()
	 */
	@Override
	protected J2DNode newInstance() throws InstantiationException, IllegalAccessException {
		// New instances link to the same shared group, so copies share its content instead of
		// duplicating it.
		return new J2DLink(this.sharedGroup);
	}

}
