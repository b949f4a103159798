/*
 * Keeps one shared Dimension, created lazily through a holder class, and a flag telling whether
 * the last setDim call brought a different width or height.
 */
package de.daldavik.cafm.geom.j2d.view;

import java.awt.Dimension;

public class DimChanged {

	Dimension dim;

	boolean changed = false;


	private DimChanged(){};

	public static DimChanged getInstance() {
		return DimChangedHolder.INSTANCE;
	}

	
	private static class DimChangedHolder {
		private final static DimChanged INSTANCE = new DimChanged();
	}

	
	public void setDim(Dimension dim)
	{
		// The first size is only stored, so changed stays false until a later size differs.
		if(this.dim == null)
		{
			this.dim = dim;
		}
		else
		{
			if(dim.getHeight() == this.dim.getHeight() && dim.getWidth() == this.dim.getWidth())
				changed = false;
			else
			{
				this.dim = dim;
				changed = true;
			}
			
		}
		
	}

}
