/*
 * Keeps the small and large icon sizes and builds a menu for changing them. The static block sets
 * 16x16 and 32x32 defaults, then tries to replace them with the stored "smallIconSize" and
 * "largeIconSize" properties, and adds this package's "ressources/" folder to the places ImgUtil
 * searches. The getIcon overloads pass a name and one of these sizes, or a given size, to
 * ImgUtil.createIcon. getMenu builds its size commands once, on first use; choosing one saves the
 * size to app data but does not change the fields that getIcon reads, because those are set only
 * in the static block.
 */
package de.daldavik.lang.util.image;

import de.daldavik.core.util.ImgUtil;
import de.daldavik.lang.app.LangAppData;
import de.daldavik.lang.app.LangApplication;
import de.daldavik.lang.app.LangLocaleUtil;
import de.daldavik.lang.cmd.LangCommand;
import de.daldavik.lang.ctrl.wnd.LangDialog;
import de.daldavik.lang.util.LangUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URI;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.Icon;

/**
 * @deprecated use {@link de.daldavik.core.util.ImgUtil} instead.
 */
@Deprecated
public final class LangImgUtil
{
	/**
	 * SMALL_ICON and LITTLE_ICON are both 0, so getIconDimension treats them the same; LARGE_ICON,
	 * -1, and any other value give the large size.
	 */
	public static final int SMALL_ICON = 0;
	public static final int LARGE_ICON = -1;
	public static final int LITTLE_ICON = 0;
	
	private static Dimension largeIconDimension;
	private static Dimension smallIconDimension;
	/**
	 * The command fields stay null until getMenu calls createCommandsIfNeeded.
	 */
	private static LangCommand cmdSymbols;
	private static LangCommand cmdSymbolsSmall;
	private static LangCommand cmdSymbolsSmallNormal;
	private static LangCommand cmdSymbolsSmallBig;
	private static LangCommand cmdSymbolsLarge;
	private static LangCommand cmdSymbolsLargeSmall;
	private static LangCommand cmdSymbolsLargeNormal;
	private static LangCommand cmdSymbolsLargeBig;
	private static LangCommand cmdSymbolsLargeBigger;

	
	//========================================================================================================
	static
	{
		// The defaults are set before the try block, so they remain in place if reading app data
		// fails.
		largeIconDimension = new Dimension(32,32);
		smallIconDimension = new Dimension(16,16);
		// Registered in the static block, so this happens before any getText call for the
		// "ImgUtil." keys in createCommandsIfNeeded.
		LangLocaleUtil.register("de/daldavik/lang/util/image/img");
		LangAppData appData = null;
		try
		{
			// Any exception keeps the defaults. If the large size has already been read when the
			// small read throws, the stored large size stays and the small size keeps its default.
			appData = LangApplication.getInstance().getAppData();
			largeIconDimension = appData.getDimProperty("largeIconSize", new Dimension(32,32));
			smallIconDimension = appData.getDimProperty("smallIconSize", new Dimension(16,16));
		}
		catch(Exception e)
		{		
			// keep the default icon sizes
		}
		// The path is resolved relative to this class's package, so it finds image files stored
		// next to the class.
		ImgUtil.addURL(LangImgUtil.class.getResource("ressources/"));
	}
	
	//========================================================================================================
	public static void addURI(URI uri) 
	{
		// Only MalformedURLException is caught here. A relative URI makes toURL throw
		// IllegalArgumentException, and that exception reaches the caller.
		try
		{
			ImgUtil.addURL(uri.toURL());
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
	}

	//========================================================================================================
	public static void removeURI(URI uri) 
	{
		try
		{
			ImgUtil.removeURL(uri.toURL());
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
	}

	//========================================================================================================
	public static Dimension getSmallIconDimension()
	{
		// The shared Dimension instance is returned, not a copy, so a caller that changes it
		// changes the size used by every later getIcon call.
		return smallIconDimension; 
	}

	//========================================================================================================
	public static Dimension getLargeIconDimension()
	{
		return largeIconDimension;
	}

	//========================================================================================================
	public static Icon getIcon(String name)
	{
		// The extension check ignores case: "Open" becomes "Open.png", while "open.GIF" is left
		// unchanged. The other getIcon overloads never add an extension.
		String lName = name.toLowerCase();
		if(!(lName.endsWith(".png") || lName.endsWith(".gif") || lName.endsWith(".svg")))
			name += ".png";
		return ImgUtil.createIcon(name, largeIconDimension); 
	}

	//========================================================================================================
	public static Icon getIcon(String name, int forWhat)
	{
		// forWhat is mapped to a size by getIconDimension, so any value other than 0 gives the
		// large size.
		return ImgUtil.createIcon(name, getIconDimension(forWhat));
	}

	//========================================================================================================
	public static Icon getIcon(String name, Dimension dimension)
	{
		return ImgUtil.createIcon(name, dimension);
	}

	//========================================================================================================
	/**
	 * returns a dimension with the specified fraction of the dimension for 
	 * large or small icons, depending on argument <i>forWhat</i>. 
	 */
	public static Dimension getFractionDimension(int forWhat, double fraction)
	{
		return getFractionDimension(getIconDimension(forWhat), fraction);
	}
	
	//========================================================================================================
	/**
	 * returns a dimension with the specified fraction of the given <i>dimension</i>. 
	 */
	public static Dimension getFractionDimension(Dimension dimension, double fraction)
	{
		// The sizes are divided by fraction, not multiplied by it, and the cast truncates: 32x32
		// with fraction 2 gives 16x16, fraction 0.5 gives 64x64, and 24 with fraction 5 gives 4.
		return new Dimension((int)(dimension.width / fraction), 
				(int)(dimension.height / fraction));
	}

	//========================================================================================================
	/**
	 * returns the dimension for large or small icons, depending on argument "forWhat". 
	 */
	public static Dimension getIconDimension(int forWhat)
	{
		Dimension dim = null;
		// Only 0 matches the case, so -1 and any unknown value fall through to the large size.
		switch(forWhat)
		{
		case SMALL_ICON			:   dim = smallIconDimension;
									break;
		default					:   dim = largeIconDimension;
									break;
		}
		return dim;
	}

	//========================================================================================================
	public static AbstractButton getMenu()
	{
		// This must run first, because the command fields read below are null until it has run
		// once.
		createCommandsIfNeeded();
		// There are two separate groups, so one small size and one large size can be selected at
		// the same time.
		ButtonGroup sbg = new ButtonGroup();
		ButtonGroup lbg = new ButtonGroup();
		AbstractButton m = cmdSymbols.createMenu();
		AbstractButton s = cmdSymbolsSmall.createMenu();
		AbstractButton l = cmdSymbolsLarge.createMenu();
		s.add(cmdSymbolsSmallNormal.createRadioButtonMenuItem(sbg));
		s.add(cmdSymbolsSmallBig.createRadioButtonMenuItem(sbg));
		l.add(cmdSymbolsLargeSmall.createRadioButtonMenuItem(lbg));
		l.add(cmdSymbolsLargeNormal.createRadioButtonMenuItem(lbg));
		l.add(cmdSymbolsLargeBig.createRadioButtonMenuItem(lbg));
		l.add(cmdSymbolsLargeBigger.createRadioButtonMenuItem(lbg));
		m.add(s);
		m.add(l);
		return m;
	}

	//========================================================================================================
	private static void createCommandsIfNeeded()
	{
		// Only cmdSymbols is checked, which relies on all nine commands being created together in
		// this block.
		if(cmdSymbols == null)
		{
			cmdSymbols = new LangCommand(LangLocaleUtil.getText("ImgUtil.cmdSymbols.name"),  
					LangLocaleUtil.getText("ImgUtil.cmdSymbols.tt"), 
					LangLocaleUtil.getText("ImgUtil.cmdSymbols.desc"));
			cmdSymbolsSmall = new LangCommand(LangLocaleUtil.getText("ImgUtil.cmdSymbolsSmall.name"),  
					LangLocaleUtil.getText("ImgUtil.cmdSymbolsSmall.tt"), 
					LangLocaleUtil.getText("ImgUtil.cmdSymbolsSmall.desc"));
			cmdSymbolsLarge = new LangCommand(LangLocaleUtil.getText("ImgUtil.cmdSymbolsLarge.name"),  
					LangLocaleUtil.getText("ImgUtil.cmdSymbolsLarge.tt"), 
					LangLocaleUtil.getText("ImgUtil.cmdSymbolsLarge.desc"));
			cmdSymbolsSmallNormal = new SmallIconCommand(LangLocaleUtil.getText("ImgUtil.cmdSymbolsSmallNormal.name"),  
					LangLocaleUtil.getText("ImgUtil.cmdSymbolsSmallNormal.tt"), 
					LangLocaleUtil.getText("ImgUtil.cmdSymbolsSmallNormal.desc"), 
					new Dimension(16,16));
			cmdSymbolsSmallBig = new SmallIconCommand(LangLocaleUtil.getText("ImgUtil.cmdSymbolsSmallBig.name"),  
					LangLocaleUtil.getText("ImgUtil.cmdSymbolsSmallBig.tt"), 
					LangLocaleUtil.getText("ImgUtil.cmdSymbolsSmallBig.desc"), 
					new Dimension(24,24));
			cmdSymbolsLargeSmall = new LargeIconCommand(LangLocaleUtil.getText("ImgUtil.cmdSymbolsLargeSmall.name"),  
					LangLocaleUtil.getText("ImgUtil.cmdSymbolsLargeSmall.tt"), 
					LangLocaleUtil.getText("ImgUtil.cmdSymbolsLargeSmall.desc"), 
					new Dimension(16,16));
			cmdSymbolsLargeNormal = new LargeIconCommand(LangLocaleUtil.getText("ImgUtil.cmdSymbolsLargeNormal.name"),  
					LangLocaleUtil.getText("ImgUtil.cmdSymbolsLargeNormal.tt"), 
					LangLocaleUtil.getText("ImgUtil.cmdSymbolsLargeNormal.desc"), 
					new Dimension(24,24));
			cmdSymbolsLargeBig = new LargeIconCommand(LangLocaleUtil.getText("ImgUtil.cmdSymbolsLargeBig.name"),  
					LangLocaleUtil.getText("ImgUtil.cmdSymbolsLargeBig.tt"), 
					LangLocaleUtil.getText("ImgUtil.cmdSymbolsLargeBig.desc"), 
					new Dimension(32,32));
			cmdSymbolsLargeBigger = new LargeIconCommand(LangLocaleUtil.getText("ImgUtil.cmdSymbolsLargeBigger.name"),  
					LangLocaleUtil.getText("ImgUtil.cmdSymbolsLargeBigger.tt"), 
					LangLocaleUtil.getText("ImgUtil.cmdSymbolsLargeBigger.desc"), 
					new Dimension(48,48));
			// Each radio item is selected only if the current size matches its value exactly. A
			// stored size such as 40x40 leaves every item in that group unselected.
			cmdSymbolsSmallNormal.setSelected(smallIconDimension.equals(new Dimension(16,16)));
			cmdSymbolsSmallBig.setSelected(smallIconDimension.equals(new Dimension(24,24)));
			cmdSymbolsLargeSmall.setSelected(largeIconDimension.equals(new Dimension(16,16)));
			cmdSymbolsLargeNormal.setSelected(largeIconDimension.equals(new Dimension(24,24)));
			cmdSymbolsLargeBig.setSelected(largeIconDimension.equals(new Dimension(32,32)));
			cmdSymbolsLargeBigger.setSelected(largeIconDimension.equals(new Dimension(48,48)));
		}
	}
	
	//========================================================================================================
	//========================================================================================================
	protected static class SmallIconCommand extends LangCommand
	{
		private static final long serialVersionUID = 1L;
		/**
		 * The size that this command saves when it is chosen.
		 */
		private Dimension dim;
		
		//========================================================================================================
		public SmallIconCommand(String name, String tt, String desc, Dimension dim)
		{
			super(name, tt, desc);
			this.dim = dim;
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Only the stored "smallIconSize" property changes. smallIconDimension keeps its
			// value, and the dialog is shown over the window that currently has focus.
			LangAppData appData = LangApplication.getInstance().getAppData();
			appData.setDimProperty("smallIconSize", dim);
			LangDialog.showInformationDialog(LangUtil.getActiveWindow(), LangLocaleUtil.getText("ImgUtil.INFO"));
			// The inherited handling runs after the information dialog has been shown.
			super.actionPerformed(e);
		}
			
	}
	
	//========================================================================================================
	//========================================================================================================
	protected static class LargeIconCommand extends LangCommand
	{
		private static final long serialVersionUID = 1L;
		private Dimension dim;
		
		//========================================================================================================
		public LargeIconCommand(String name, String tt, String desc, Dimension dim)
		{
			super(name, tt, desc);
			this.dim = dim;
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Same steps as SmallIconCommand.actionPerformed, but this writes the "largeIconSize"
			// property, and largeIconDimension keeps its value.
			LangAppData appData = LangApplication.getInstance().getAppData();
			appData.setDimProperty("largeIconSize", dim);
			LangDialog.showInformationDialog(LangUtil.getActiveWindow(), LangLocaleUtil.getText("ImgUtil.INFO"));
			super.actionPerformed(e);
		}
			
	}

}
