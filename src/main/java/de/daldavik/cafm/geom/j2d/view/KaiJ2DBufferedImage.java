package de.daldavik.cafm.geom.j2d.view;

import de.daldavik.cafm.geom.j2d.model.J2DModel;
import de.daldavik.cafm.math.Convert2D3d;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

public class KaiJ2DBufferedImage {

	public BufferedImage mImage = null;
	public BufferedImage subImage = null;

	private BufferedImage imageHolder = null;

	private Dimension dimension;
	
	private Graphics2D g2;
	
	private J2DModel modelroot;

	private Point3d initialTranslation;
	private Point3d lastTranslation;

	boolean isscaled = false;

	private Point3d mousePoint = new Point3d();

	/**
	 * Static, so scheduling a rescale on any instance cancels a rescale still pending on any
	 * other.
	 */
	public static Timer timer = null;
	
	private double scaleAdd = 1;
	private int direction = 0;
	private double zoomStep = 1;

	public KaiJ2DBufferedImage(Dimension dim) {
		this.dimension = dim;
	}

	/**
	 * Renders the whole model once into a new image. This image is also the zoom source, and the
	 * translation becomes the reference for shifted draws.
	 */
	public void setModel(J2DModel modelroot, AffineTransform doTransform, final JPanel panel, final Point3d translation) {

		Dimension dim = new Dimension(panel.getWidth(),panel.getHeight());
			
		// Either side below 100 sets both to 100, so a 300 by 50 panel gives a 100 by 100 image.
		if (dim.getWidth() < 100 || dim.getHeight() < 100) {
			dim.setSize(100, 100);
		}
		
		this.lastTranslation = translation;
		this.initialTranslation = translation;
		
		this.mImage = new BufferedImage((int) dim.getWidth(),
				(int) dim.getHeight(), BufferedImage.TYPE_INT_ARGB);
		g2 = (Graphics2D) this.mImage.getGraphics();
		 g2.transform(doTransform);
		this.modelroot = modelroot;
		this.modelroot.paint(g2);
		
		imageHolder = mImage;
	}

	public boolean isDimChanged(Dimension dim)
	{
		if (dim == null)
		{
			this.dimension = dim;
			return true;
		}
			
		// Stores the new size and reports a change when width or height differ, or when no size
		// was stored before.
		if (dimension != null && dimension.getHeight() == dim.getHeight() && dimension.getWidth() == dim.getWidth()) {
			return false;
		}

		this.dimension = dim;
		return true;

	}

	public void drawimage(Dimension dim, Graphics2D graphics,
			AffineTransform oldAt, Point3d translation) {
		
		this.initialTranslation = translation;
		this.lastTranslation = translation;
		
		graphics = (Graphics2D) graphics.create();
		graphics.setTransform(oldAt);
		graphics.drawImage(mImage, 0, 0, (int) dim.getWidth(),
				(int) dim.getHeight(), null);
	}

	/**
	 * Shifts the image by the distance from the translation it was drawn at. For example, initial
	 * x 10 and current x 25 draws it 15 pixels right.
	 */
	public void drawimageTranslated(Dimension dim, Graphics2D graphics,
			AffineTransform oldAt, Point3d translation) {

		//init translation is paint where modelimage is for the first time - so calculate the new translation to this reference point
		this.lastTranslation = translation;
		Point3d tP = new Point3d();
		tP.set(translation.getX()-this.initialTranslation.getX(), translation.getY()-this.initialTranslation.getY(),0);
		
		graphics= (Graphics2D) graphics.create();
		graphics.setTransform(oldAt);
		graphics.drawImage(mImage, 0 + (int)tP.getX(), 0 + (int)tP.getY(), mImage.getWidth() + (int)tP.getX(),
				mImage.getHeight() + (int)tP.getY(), 0, 0, (int) dim.getWidth(), (int) dim.getHeight(), null);

		

	}

	/**
	 * Each call cancels the pending task, so the model is re-rendered only 400 ms after the last
	 * call. The timer thread hands the task on to the Swing event thread, where paint reads the
	 * images.
	 */
	public void timedRescale(J2DModel modelroot, AffineTransform doTransform, JPanel panel, Point3d translation)
	{
		//cancel a pending rescale
		if(timer != null)
			timer.cancel();
		
		//TODO brauche ich das überhaupt ???
		final J2DModel model = modelroot;
		final AffineTransform doTrans = doTransform;
		final JPanel panel1 = panel;
		final Point3d trans = translation;
		
		//timed rescale and repaint after 400 ms if nothing else happens e.g. zoom changed
		TimerTask timerTask = new TimerTask() {
			public void run() {
				if (!SwingUtilities.isEventDispatchThread()) {
					SwingUtilities.invokeLater(this);
					return;
				}

				subImage = null;
				timer = null;
				scaleAdd = 1.0;
				setModel(model, doTrans, panel1, trans);
				panel1.repaint();

			}
		};
		timer = new Timer();
		timer.schedule(timerTask, 400);
	}

	public void drawimageScaled(Dimension dim, Graphics2D graphics,
			AffineTransform oldAt, Point3d translation) {
		
		this.isscaled = true;
		
		// A negative direction multiplies the factor by zoomStep, any other value divides by it.
		// The factor accumulates until drawimageSub or the rescale sets it back to 1.
		if(direction < 0){
			this.scaleAdd = this.scaleAdd * this.zoomStep;
		}
		else{
			this.scaleAdd = this.scaleAdd / this.zoomStep;
		}

		subImage = new BufferedImage(imageHolder.getWidth(),imageHolder.getHeight(),BufferedImage.TYPE_INT_ARGB);
		
		// Mouse position as a fraction of the view; for example, x 200 in width 800 gives 0.25.
		double scaleX =  this.mousePoint.getX() /dim.getWidth();
		double scaleY = this.mousePoint.getY() / dim.getHeight();
		
		
		// A factor of at least 1 crops a smaller region; below 1 shrinks the whole image. With
		// width 800 and factor 2, newWidth is 400 and diffW is 400.
		int newWidth = scaleAdd >= 1 ? (int)(imageHolder.getWidth() / scaleAdd) : (int)(imageHolder.getWidth()  * scaleAdd);
		int newHeigth = scaleAdd >= 1 ? (int)(imageHolder.getHeight() /scaleAdd) : (int)(imageHolder.getHeight() * scaleAdd);
		
		int diffW = imageHolder.getWidth() - newWidth;
		int diffH = imageHolder.getHeight() - newHeigth;
		
		
		if(this.scaleAdd >= 1){
			// The size difference is split by the mouse fraction. With diffW 400 and scaleX 0.25,
			// the crop starts at x 100.
			subImage = imageHolder.getSubimage((int)(diffW * scaleX),(int)(diffH*scaleY), (int)(imageHolder.getWidth() / scaleAdd), (int)(imageHolder.getHeight() / scaleAdd));
			
			graphics = (Graphics2D) graphics.create();
			graphics.setTransform(oldAt);
			
			graphics.drawImage(subImage, 0,0,(int) dim.getWidth(),
					(int) dim.getHeight(), 0,0,subImage.getWidth(),subImage.getHeight(), null);
		}
		else{
			
			AffineTransform at = new AffineTransform();
			at.scale(scaleAdd, scaleAdd);
			AffineTransformOp scaleOp = new AffineTransformOp(at, AffineTransformOp.TYPE_BILINEAR);
			subImage = scaleOp.filter(imageHolder, subImage);
			graphics = (Graphics2D) graphics.create();
			graphics.setTransform(oldAt);
			
			//move the subImage to zoomcenter
			this.lastTranslation = translation;
			
			int tX =(int)(diffW * scaleX);
			int tY =(int)(diffH*scaleY);
			
			graphics.drawImage(subImage, 0+ tX ,0+ tY,(int) dim.getWidth() + tX,
					(int) dim.getHeight() + tY, 0,0,subImage.getWidth(),subImage.getHeight(), null);
		}

	int stop = 0;
	
	
	}

	public void drawimageSub(JPanel panel, Graphics2D graphics,
			AffineTransform oldAt, Point3d translation) {
		
		// A blank panel-sized buffer is made only when there is no source image yet. Otherwise the
		// last scaled image, or else the rendered model, is the source for the next zoom.
		if (imageHolder == null)
			imageHolder = new BufferedImage(panel.getWidth(),panel.getHeight(),BufferedImage.TYPE_INT_ARGB);
		
		if(subImage != null)
			imageHolder = subImage;
	
		graphics = (Graphics2D) graphics.create();
		graphics.setTransform(oldAt);
		
		this.lastTranslation = translation;
		//init translation is paint where modelimage is for the first time - so calculate the new translation to this reference point
		Point3d tP = new Point3d();
		tP.set(translation.getX()-this.initialTranslation.getX(), translation.getY()-this.initialTranslation.getY(),0);
		
		graphics.drawImage(imageHolder,0,0,panel.getWidth(),panel.getHeight(),0,0,imageHolder.getWidth(),imageHolder.getHeight() ,null);
		this.scaleAdd = 1;
	}

	public void setScalingUsed(int upORdown, double step, Point2D p) {

		this.direction = upORdown;
		this.zoomStep = step;
		this.mousePoint = Convert2D3d.getPoint3d(p);	
		
	}

	private double oldscale = 0;
	
	public boolean isScaleChanged(double scaleChanged) {
		
		// A stored 0 means no scale has been seen yet, so the first call only records it and
		// reports no change.
		if(oldscale == 0)
		{
			oldscale = scaleChanged;
			return false;
		}
		
		if( oldscale != scaleChanged)
		{
			oldscale = scaleChanged;
			return true;
		}
		else
		{
			return false;
		}
		
		
	}

	public boolean istranslationChanged(Point3d trans) {
		
		// Only x and y are compared; z is ignored.
		if(this.lastTranslation.getX() != trans.getX() || this.lastTranslation.getY() != trans.getY())
			return true;
		else
			return false;
		
	}

	public void clear() {
		mImage = null;
		subImage = null;
		isscaled = false;
		
	}

	public void setScaled(boolean bool) {
		this.isscaled =  bool;
		
	}

}
