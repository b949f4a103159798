package de.daldavik.core.util;

import de.daldavik.core.app.AppData;
import de.daldavik.core.app.AppDataFactory;
import de.daldavik.core.app.Application;
import de.daldavik.core.app.CommandLine;
import de.daldavik.core.app.exit.Exit;
import de.daldavik.core.app.reset.GlobalResetHandler;
import de.daldavik.core.ui.Disableable;
import de.daldavik.core.ui.FrameWindow;
import de.daldavik.core.ui.ribbon.RibbonTask;
import de.daldavik.core.util.function.TimerWrapper;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Area;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Some static utility methods for Windows, Frames or dialogs.
 *
 */
public class WindowUtil {
	
	/**
	 * The {@link AppData} key for the value with the framesize for a dialog.
	 */
	private static final String APP_DATA_FRAMESIZE = "FrameSize";
	
	/**
	 * The command line option to reset the window size to its default.
	 */
	private static final String COMMAND_LINE_RESET_WINDOW = "resetWindow";
	
	/**
	 * The class has only static methods and isn't meant to be instantiated.
	 */
	private WindowUtil() {
		super();
	}
	
	/**
	 * Set {@code cursor} on each window of the application.<br>
	 * @param cursor The cursor to set on each window.
	 */
	public static void setCursor( final Cursor cursor ) {
		// Window.getWindows returns every window the application has created, including hidden and
		// ownerless ones.
		for ( final Window window : Window.getWindows() )
			window.setCursor( cursor );
	}
	
	/**
	 * Activates a "wait cursor".<br>
	 */
	public static void setWaitCursor() {
		// This is a no-op when there is no desktop pane or when it isn't placed in a window. Only
		// the glass pane of the desktop pane's top-level window is changed.
		Application.getInstance().getDesktopPane()
			.map( desktopPane -> (RootPaneContainer)desktopPane.getTopLevelAncestor() )
			.map( RootPaneContainer::getGlassPane ).ifPresent( glassPane -> {
				// The glass pane is made visible, so its wait cursor shows over the whole content
				// of the window.
				glassPane.setVisible( true );
				glassPane.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
			} );
	}
	
	/**
	 * Deactivates a "wait cursor".<br>
	 */
	public static void setDefaultCursor() {
		Application.getInstance().getDesktopPane()
			.map( desktopPane -> (RootPaneContainer)desktopPane.getTopLevelAncestor() )
			.map( RootPaneContainer::getGlassPane ).ifPresent( glassPane -> {
				// Hiding the glass pane lets the content's own cursors show again.
				glassPane.setVisible( false );
				glassPane.setCursor( Cursor.getDefaultCursor() );
			} );
	}
	
	
	/**
	 * Locate a window relative to a component in the same window or a component of an extra window.<br>
	 * <ol>
	 * <li>If the Component {@code relativeTo} is a Window or extends Window,
	 * {@code setLocationRelativeTo(relativeTo)} will be called on the window.<br>
	 * </li>
	 * <li>Otherwise the window will be placed under the component.
	 * </li>
	 * </ol>
	 * @param window The window to locate.
	 * @param relativeTo The component for specifying the location of the window.
	 */
	public static void setWindowLocation( final Window window, final Component relativeTo ) {
		if ( relativeTo instanceof Window )
			window.setLocationRelativeTo( relativeTo );
		else {
			// window for the relativeTo component: window under the component
			final Rectangle rectangle = relativeTo.getBounds();
			final Point point = new Point( 0, rectangle.height );
			SwingUtilities.convertPointToScreen( point, relativeTo );
			window.setLocation( point );
		}
	}
	
	/**
	 * Locate the window one its upper left corner on a component.<br>
	 * @param window The window to locate.
	 * @param relativeTo The Component in the current window relative to the window shall be located.
	 */
	public static void upperLeftWindow( final Window window, final Component relativeTo ) {
		final Point point = new Point();
		SwingUtilities.convertPointToScreen( point, relativeTo );
		window.setLocation( point );
	}
	
	/**
	 * @param relativeTo The Component in the current window relative to the Point shall be calculated.
	 * @return The upper left point of the component, still relative to the current window.
	 */
	public static Point getUpperLeftPoint( final Component relativeTo ) {
		final Point point = new Point();
		final Rectangle rectangle = relativeTo.getBounds();
		point.setLocation( rectangle.getMinX(), rectangle.getMinY() );
		return point;		
	}
	
	/**
	 * Center the window on the upper left corner of a component.<br>
	 * @param window The window to center at {@code relativeTo}.
	 * @param relativeTo The component in the current window, the new window shall be centered at.
	 */
	public static void centerWindow( final Window window, final Component relativeTo ) {
		final Point point = new Point();
		final Rectangle rectangle = window.getBounds();
		// This shifts the point up and left by half the window size. For example, a 300 x 200
		// window moves by (-150, -100).
		point.setLocation( point.getX()-rectangle.getWidth()/2, point.getY()-rectangle.getHeight()/2 );
		SwingUtilities.convertPointToScreen( point, relativeTo );
		window.setLocation( point );		
	}
	
	/**
	 * @param relativeTo The Component in the current window relative to the Point shall be calculated.
	 * @return The center point of the component, still relative to the current window.
	 */
	public static Point getCenterPoint( final Component relativeTo ) {
		final Point point = new Point();
		final Rectangle rectangle = relativeTo.getBounds();
		point.setLocation( rectangle.getCenterX(), rectangle.getCenterY() );
		return point;		
	}

	/**
	 * Closes the window on {@code ESC}.<br>
	 * The current window before must install these actions! So call this method from the constructor.
	 * @param window The FrameWindow to close on typing {@code ESC}.
	 */
	public static void closeWindowWithEscape( final FrameWindow window )
	{
		
		final Action closeAction = new AbstractAction() {
									private static final long serialVersionUID = 1L;

									@Override
									public void actionPerformed( final ActionEvent evt ) {
										closeWindow( window );
									}
		};
		
		// A modifier value of 0 binds only the plain Esc key, not Esc with Shift, Ctrl or Alt.
		installKeyStrokeOnWindow( window, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), closeAction );
	}
	
	/**
	 * Install a key stroke on a window.
	 * @param window The window.
	 * @param keyStroke The key stroke.
	 * @param keyStrokeAction The action on the key stroke being typed.
	 */
	public static void installKeyStrokeOnWindow( final FrameWindow window, final KeyStroke keyStroke,
																	final Action keyStrokeAction ) {
		installKeyStrokeOnJRootPane( window.getRootPane(), keyStroke, keyStrokeAction );
	}
	
	/**
	 * Closes the {@code JDialog} on {@code ESC}.<br>
	 * The current {@code JDialog} before must install these actions! So call this method from the constructor.
	 * @param jDialog The JDialog to close on typing {@code ESC}.
	 */
	public static void closeJDialogWithEscape( final JDialog jDialog )
	{
		
		final Action closeAction = new AbstractAction() {
									private static final long serialVersionUID = 1L;

									@Override
									public void actionPerformed( final ActionEvent evt ) {
										closeJDialog( jDialog );
									}
		};
			
		installKeyStrokeOnRootPaneContainer( jDialog, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
																														closeAction );
	}
	
	/**
	 * Install a key stroke on a {@code RootPaneContainer}.
	 * @param rootPaneContainer The JDialog.
	 * @param keyStroke The key stroke.
	 * @param keyStrokeAction The action on the key stroke being typed.
	 */
	public static void installKeyStrokeOnRootPaneContainer( final RootPaneContainer rootPaneContainer,
									final KeyStroke keyStroke, final Action keyStrokeAction ) {
		installKeyStrokeOnJRootPane( rootPaneContainer.getRootPane(), keyStroke, keyStrokeAction );
	}
	
	/**
	 * Install a key stroke on a JRootPane.
	 * @param jRootPane The JRoot-Pane.
	 * @param keyStroke The key stroke.
	 * @param keyStrokeAction The action on the key stroke being typed.
	 */
	private static void installKeyStrokeOnJRootPane( final JRootPane jRootPane, final KeyStroke keyStroke,
																		final Action keyStrokeAction ) {
		final InputMap inputMap = jRootPane.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
		final ActionMap actionMap = jRootPane.getActionMap();

		// The key stroke's string form is used as the ActionMap key, so installing the same key
		// stroke again replaces its earlier action. WHEN_ANCESTOR_OF_FOCUSED_COMPONENT fires only
		// while the focus is inside this root pane.
		inputMap.put( keyStroke, keyStroke.toString() );
		actionMap.put( keyStroke.toString(), keyStrokeAction );
	}
	
	
	/**
	 * Close the frame like in the {@code WindowConstants} defined. Except {@link WindowConstants#EXIT_ON_CLOSE}:<br>
	 * In this case {@link Exit#exit(int)} will be called.
	 * 
	 * @param window The frame to close.
	 */
	public static void closeWindow( final FrameWindow window ) {
		close( window, window.getDefaultCloseOperation() );		
	}
	
	/**
	 * Close the JDialog like in the {@code WindowConstants} defined. Except {@link WindowConstants#EXIT_ON_CLOSE}:<br>
	 * In this case {@link Exit#exit(int)} will be called.
	 * 
	 * @param jDialog The dialog to close.
	 */
	public static void closeJDialog( final JDialog jDialog ) {
		close( jDialog, jDialog.getDefaultCloseOperation() );		
	}
	
	/**
	 * Close the window like in the {@code WindowConstants} defined. Exception {@link WindowConstants#EXIT_ON_CLOSE}:<br>
	 * In this case {@link Exit#exit(int)} will be called.
	 * 
	 * @param window The window to close.
	 * @param close The close-Operation like defined in {@link WindowConstants}.
	 */
	private static void close( final Window window, final int close ) {
		
		// DO_NOTHING_ON_CLOSE hides the window as well, the same as HIDE_ON_CLOSE. Any value other
		// than these three, EXIT_ON_CLOSE included, ends the application with status 0.
		switch ( close ) {
			case WindowConstants.DO_NOTHING_ON_CLOSE:
			case WindowConstants.HIDE_ON_CLOSE:
							window.setVisible( false ); break;
			case WindowConstants.DISPOSE_ON_CLOSE:
							window.dispose(); break;
				// EXIT_ON_CLOSE	
			default:
							Exit.exit( 0 );
		}
	}

	/**
	 * Defines an ALT+F10 key stroke to show/hide the RibbonTask.
	 * @param rootPane The JRootPane, installed on the window.
	 * @param ribbonTask The RibbonTask to show/hide.
	 */
	public static void showHideRibbonTaskWithAltDownF10( final JRootPane rootPane, final RibbonTask ribbonTask ) {
		final InputMap inputMap = rootPane.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
		final ActionMap actionMap = rootPane.getActionMap();

		// The fixed key "ribbon" means that a second call on the same root pane replaces the
		// earlier action.
		inputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_F10, InputEvent.ALT_DOWN_MASK), "ribbon" );
		actionMap.put( "ribbon", createShowHideAction(ribbonTask) );
	}
	
	/**
	 * Returns an action show/hide the ribbonTask.
	 * @param ribbonTask The RibbonTask to show/hide.
	 * @return An Action to show/hide an RibbonTask.
	 */
	private static Action createShowHideAction( final RibbonTask ribbonTask )  {
		return new AbstractAction() {
							private static final long serialVersionUID = 531456777487570485L;

							@Override
							public void actionPerformed( final ActionEvent e ) {
								// Each call toggles the visibility, so pressing Alt+F10 twice
								// returns the ribbon to its earlier state.
								ribbonTask.setVisible( !ribbonTask.isVisible() );
							}
					};				
	}
	
	/**
	 * Enable the AWT-{@code Window} containing {@code component}.<br>
	 * A glass pane will be deactivated (if it was activated).
	 * @param component Component in the AWT-{@code Window} to enable.
	 * @see #disableWindowAncestor(Component)
	 */
	public static void enableWindowAncestor( final Component component ) {
		// A window implementing Disableable takes over completely, and its own implementation
		// decides how and when it changes. Windows that are neither FrameWindow nor JDialog are
		// left unchanged.
		final Disableable disableable = getDisableable( component ).orElse( null );
		if ( Objects.nonNull(disableable) )
			// JDialog or JFrame, that implements Disableable
			disableable.setDisabled( false );
		else
			// if not a Disableable JDialog or JFrame the window will be enabled
			Optional.ofNullable( SwingUtilities.getWindowAncestor(component) ).ifPresent( window -> {
				if ( window instanceof FrameWindow )
					enableFrameWindow( (FrameWindow)window );
				else if ( window instanceof JDialog )
					enableJDialog( (JDialog)window );
			});
	}
	
	/**
	 * Disable the AWT-{@code Window} containing {@code component} directly, without using a Disableable.<br>
	 * A glass pane will be activated (if it was not activated).
	 * @param component Component in the AWT-{@code Window} to disable.
	 * @see #disableWindowAncestor(Component)
	 */
	public static void testDisableWindowAncestor( final Component component ) {
		Optional.ofNullable( SwingUtilities.getWindowAncestor(component) ).ifPresent( window -> {
			if ( window instanceof FrameWindow )
				disableFrameWindow( (FrameWindow)window );
			else if ( window instanceof JDialog )
				disableJDialog( (JDialog)window );
		});
	}
	
	/**
	 * Enables the frame by setting the frame's glass pane invisible.<br>
	 * @param frameWindow The frame to enable.
	 */
	public static void enableFrameWindow( final FrameWindow frameWindow ) {
		enable( frameWindow, frameWindow.getRootPane() );
	}
	
	/**
	 * Enables the JDialog by setting the dialog's glass pane invisible.<br>
	 * @param jDialog The JDialog to enable.
	 */
	public static void enableJDialog( final JDialog jDialog ) {
		enable( jDialog, jDialog.getRootPane() );
	}
	
	/**
	 * Enable the window.<br>
	 * Sets the glass pane of the window invisible--if visible--, restores the default cursor and brings the
	 * window to front.
	 * @param window The window to enable.
	 * @param rootPane The rootpane
	 */
	private static void enable( final Window window, final JRootPane rootPane ) {
		// The glass pane is hidden and the window revalidated only when the pane is visible. The
		// cursor reset and toFront always happen, even on an enabled window.
		Optional.ofNullable( rootPane.getGlassPane() ).filter( Component::isVisible ).ifPresent( glassPane -> {
			glassPane.setVisible( false );
			window.invalidate();
			window.repaint();
		});
		window.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
		window.toFront();
	}
	
	/**
	 * Disable the AWT-{@code Window} containing {@code component}.<br>
	 * A glass pane will be used (if it was not activated).<br>
	 * If the Window is an implementation of Disableable this Disableable will be used.
	 * @param component Component in the AWT-{@code Window} to disable.
	 * @see #enableWindowAncestor(Component)
	 */
	public static void disableWindowAncestor( final Component component ) {
		// This mirrors enableWindowAncestor: the window's Disableable is preferred, and otherwise
		// only FrameWindow and JDialog are handled.
		final Disableable disableable = getDisableable( component ).orElse( null );
		if ( Objects.nonNull(disableable) )
			// JDialog or JFrame, that implements Disableable
			disableable.setDisabled( true );
		else
			// if not a Disableable JDialog or JFrame the window will be disabled
			Optional.ofNullable( SwingUtilities.getWindowAncestor(component) ).ifPresent( window -> {
				if ( window instanceof FrameWindow )
					disableFrameWindow( (FrameWindow)window );
				else if ( window instanceof JDialog )
					disableJDialog( (JDialog)window );
			});
	}
	
	/**
	 * Disable the frame by setting the frame's glass pane visible.<br>
	 * @param frameWindow The frame to disable.
	 */
	public static void disableFrameWindow( final FrameWindow frameWindow ) {
		disable( frameWindow, frameWindow.getRootPane() );
	}
	
	/**
	 * Disable the JDialog by setting the dialog's glass pane visible.<br>
	 * @param jDialog The JDialog to disable.
	 */
	public static void disableJDialog( final JDialog jDialog ) {
		disable( jDialog, jDialog.getRootPane() );
	}	
	
	/**
	 * @param component The component try to get the Disableable for.
	 * @return Optional with the Disableable or an empty Optional.
	 */
	public static Optional<Disableable> getDisableable( final Component component ) {
		// This is empty when the component has no window ancestor or when that window doesn't
		// implement Disableable.
		return Optional.ofNullable( SwingUtilities.getWindowAncestor(component) )
			.filter( Disableable.class::isInstance ).map( Disableable.class::cast );
	}
	
	/**
	 * Disables the window.<br>
	 * Sets the glass pane of the window visible--if not already visible--and shows the wait cursor.
	 * @param window The window to disable.
	 * @param rootPane The rootpane
	 */
	private static void disable( final Window window, final JRootPane rootPane ) {
		// The glass pane is shown only when it is hidden, so repeated calls don't repaint again.
		// The wait cursor is set every time, and isDisabled relies on it.
		Optional.ofNullable( rootPane.getGlassPane() ).filter( glassPane -> !glassPane.isVisible() ).ifPresent( glassPane -> {
				glassPane.setVisible( true );
				window.invalidate();
				window.repaint();
			});
		window.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
	}
	
	/**
	 * Check whether the window is disabled.<br>
	 * If gets disabled by {@link #disableJDialog(JDialog)} or {@link #disableFrameWindow(FrameWindow)}.
	 * @param window The window to check whether disabled (or already set enabled).
	 * @return Whether the window shows the wait cursor.
	 * @see #disableWindowAncestor(Component)
	 * @see #enableWindowAncestor(Component)
	 */
	public static boolean isDisabled( final Window window ) {
		// The disabled state is read from the window's cursor alone. Any code that sets the wait
		// cursor on the window, for example setCursor(Cursor), makes it report disabled.
		return Objects.equals( window.getCursor(), Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
	}
	
	/**
	 * Creates a {@code Disableable} for a {@code Window}, that used a {@code TimerWrapper} for enabling/disabling
	 * the window. <br>
	 * Only Windows extending {@code FrameWindow} or {@code JDialog} support {@code Disableable}.<br>
	 * For all other {@code Window} types the Disableable created only logs a message.
	 * 
	 * @param window The window, the Disableable works on.
	 * @param timerDelayMs The delay (time) for starting any action after setDisable.
	 * @return A Disableable for the window.
	 */
	public static Disableable createDisableableTimerWrapper( final Window window, final int timerDelayMs ) {
		return new DisableableTimerWrapper( window, timerDelayMs );
	}
	
	/**
	 * Stream the component's components and subcomponents that fulfill {@code predicateComponent}.<br>
	 * @param component The component to search in {@code component} and subcomponents.
	 * @param predicateComponent This component and subcomponents will be used for this test.
	 * @return Stream of components fulfilling {@code predicateComponent}.
	 */
	public static Stream<Component> streamComponents( final Component component,
																		final Predicate<Component> predicateComponent ) {
		// The component itself comes before its children, so the stream yields a depth-first
		// pre-order.
		Stream<Component> components = Stream.of( component ).filter( predicateComponent );
		
		// Only containers are descended into. Each level's children are taken from getComponents
		// when that level is reached.
		if ( component instanceof Container )
			// search subcomponents
			components = Stream.concat( components,
						Arrays.stream( ((Container)component).getComponents() )
							.flatMap( c -> streamComponents(c, predicateComponent) ) );
					
		return components;
	}
	
	/**
	 * Pack this Dialog by storing the frame size into the {@link AppData} of this frame and/or restoring it from the
	 * {@code AppData}.<br>
	 * @param awtDialog The dialog to pack.
	 */
	public static void pack( final java.awt.Dialog awtDialog ) {
		// The listener keeps the AppData rectangle up to date on every later move or resize of the
		// dialog.
		addAppDataFramesizeComponentListener( awtDialog );
		// On a global reset, the same size rule as on the first pack is applied again.
		GlobalResetHandler.getInstance().addGlobalResetListener( () -> {
			// reset: calculated frame size, not the one from the AppData
			applyFramesize( awtDialog );
		});
		applyFramesize( awtDialog );
	}
	
	/**
	 * Setting the frame size from command line parameter, or from {@link AppData}, or default. Or reset.
	 * @param awtDialog The dialog to pack.
	 */
	private static void applyFramesize( final java.awt.Dialog awtDialog ) {
		// The resetWindow option wins over any stored value. The default size is also used when
		// AppData holds no rectangle or the stored one lies off the screens.
		if ( commandLineResetWindow() || !setAppDataFramesize(awtDialog) )
			setFramSize( awtDialog, getDefaultFramesize(awtDialog) );
	}

	/**
	 * Set the frame size from {@link AppData}.<br>
	 * Only, if {@code APP_DATA_FRAMESIZE} is available in the AppData and the frame location on the screen.
	 * Else the frame size won't be set!
	 * @param awtDialog The Dialog to pack.
	 * @return Whether the frame size could be set.
	 */
	private static boolean setAppDataFramesize( final java.awt.Dialog awtDialog ) {
		// Area.contains requires the whole stored rectangle to lie inside the area of all screens,
		// or the stored value is ignored. Gaps between screens of different sizes are not part of
		// that area, so a rectangle in such a gap doesn't pass.
		return Optional.ofNullable( getAppDataFramesize(awtDialog) )
			.filter( getScreenArea()::contains )
				.map( framSize -> {
						setFramSize( awtDialog, framSize );
						return Boolean.TRUE;
					})
				.orElse( Boolean.FALSE );
	}

	/**
	 * If a window with default size is desired or not.
	 * 
	 * @return Whether the command line option {@code resetWindow} is given, so the window gets its default size,
	 *         else the window size should be restored from app data (false).
	 */
	private static boolean commandLineResetWindow() {
		return CommandLine.getInstance().hasOption( COMMAND_LINE_RESET_WINDOW );
	}

	/**
	 * Set the {@code framSize} on {@code window}.<br>
	 * That means as size and location.
	 * @param awtDialog The dialog to set framSize on.
	 * @param framSize The dialog's size and location.
	 */
	private static void setFramSize( final java.awt.Dialog awtDialog, final Rectangle framSize ) {
		// Only resizable dialogs take the stored size. Others keep their packed size and take just
		// the location.
		if ( awtDialog.isResizable() )
			awtDialog.setBounds( framSize );
		else {
			awtDialog.pack();
			awtDialog.setLocation( framSize.getLocation() );
		}
	}
	
	/**
	 * Calculate the dialog's default frame size and location.<br>
	 * The size is taken from {@link #getPreferredSize(java.awt.Dialog, Rectangle)}, the dialog is centered on the
	 * bounds of its window ancestor or, if there is none, of the screen area.
	 * @param awtDialog The Dialog to get the default frame size, location from AWT dialog.
	 * @return The rectangle for the default window size, location;
	 */
	private static Rectangle getDefaultFramesize( final java.awt.Dialog awtDialog ) {
		final Rectangle windowRect = getWindowBounds( awtDialog );
		final Dimension preferredSize = getPreferredSize( awtDialog, windowRect );
		final Rectangle rectangle = new Rectangle( 0, 0, preferredSize.width, preferredSize.height );
		
		// This centres the dialog on windowRect. For example, a parent at (100, 50) with size 1000
		// x 800 and a 400 x 320 dialog give x = 100 + (500 - 200) = 400 and y = 50 + (400 - 160) =
		// 290. A dialog larger than windowRect starts left of or above it.
		rectangle.x = windowRect.x + (windowRect.width/2 - rectangle.width/2);
		rectangle.y = windowRect.y + (windowRect.height/2 - rectangle.height/2);
		
		return rectangle;
	}
	
	/**
	 * Calculate the dialog's default size.<br>
	 * This is the maximum of 40% width and 40% height of {@code windowRect} and the packed dialog's preferred size.
	 * @param awtDialog The dialog to calculate the default size for.
	 * @param windowRect The rectangle (or parent's or screen's size).
	 * @return The default frame dimension.
	 */
	private static Dimension getPreferredSize( final java.awt.Dialog awtDialog, final Rectangle windowRect ) {
		final Dimension d1 = Optional.ofNullable( windowRect )
				.map( rect -> new Dimension((int)(rect.width/2.5), (int)(rect.height/2.5)) )
				.orElse( new Dimension() );
		
		// The pack must come first, so that the preferred size reflects the laid-out content.
		// Packing also sets a size, which setFramSize overrides afterwards.
		awtDialog.pack();
		final Dimension d2 = awtDialog.getPreferredSize();
		// Each side is taken separately. For example, 768 x 432 against a preferred 500 x 600
		// gives 768 x 600.
		return getMaxDimension( d1, d2 );
	}
	
	/**
	 * @param d1 Dimension 1
	 * @param d2 Dimension 2
	 * @return The maximum of both dimensions, as a new object.
	 */
	private static Dimension getMaxDimension( final Dimension d1, final Dimension d2 ) {
		return new Dimension( Math.max( d1.width, d2.width ), Math.max( d1.height, d2.height ) );
	}

	/**
	 * @param awtDialog The Dialog to get the Size and Location for.
	 * @return The window's or dialog's bounds under definition of {@link #pack(java.awt.Dialog)}.
	 */
	private static Rectangle getWindowBounds( final java.awt.Dialog awtDialog ) {
		// getWindowAncestor of a dialog is its owner window. An ownerless dialog is centred on the
		// bounding box of all screens.
		return Optional.ofNullable( SwingUtilities.getWindowAncestor(awtDialog) )
													.map( Component::getBounds )
													.orElse( getScreenArea().getBounds() );
	}

	/**
	 * @return The area incorporating the bounds of all screens. Displays may be not rectangular.
	 */
	public static Area getScreenArea() {
		// This is the union of the default configuration bounds of every screen device. getBounds
		// on it yields the smallest rectangle enclosing all screens.
		final Area area = new Area();
		Arrays.stream( GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices() )
			.map( GraphicsDevice::getDefaultConfiguration ).map( GraphicsConfiguration::getBounds ).map( Area::new )
			.forEach( area::add );

		return area;
	}

	/**
	 * @param awtDialog The dialog to get the size and location for.
	 * @return The size and location from the {@code AppData}.
	 */
	private static Rectangle getAppDataFramesize( final java.awt.Dialog awtDialog ) {
		// The default null makes a missing entry come back as null, which setAppDataFramesize
		// treats as "no stored size".
		return getAppData( awtDialog ).getRectangle( APP_DATA_FRAMESIZE, null );
	}
	
	/**
	 * @param awtDialog The dialog to get the AppData for.
	 * @return The AppData for the client class.
	 */
	private static AppData getAppData( final java.awt.Dialog awtDialog ) {
		return AppDataFactory.getInstance().getAppData( awtDialog );
	}
	
	/**
	 * Add the ComponentListener to insert/refresh the app data size/location after resize/move of the dialog,
	 * if not already added.
	 * @param dialog The dialog to get the resize/move events for.
	 */
	public static void addAppDataFramesizeComponentListener( final Dialog dialog ) {
		// This prevents a second listener and a duplicate AppData write when pack is called again
		// for the same dialog.
		if ( Arrays.stream( dialog.getComponentListeners() ).noneMatch( AppDataFramesizeComponentListener.class::isInstance ) )
			dialog.addComponentListener( new AppDataFramesizeComponentListener(dialog) );
	}
	
	/**
	 * ComponentListener, that get the resize/move-events for the storing into the {@link AppData}.
	 */
	private static class AppDataFramesizeComponentListener extends ComponentAdapter {
		
		private final java.awt.Dialog awtDialog;

		private AppDataFramesizeComponentListener( final Dialog dialog ) {
			super();
			this.awtDialog = dialog;
		}

		@Override
		public void componentResized( final ComponentEvent e ) {
			// Bounds are stored after every resize, whatever their sign.
			getAppData( awtDialog ).setRectangle( APP_DATA_FRAMESIZE, awtDialog.getBounds() );
		}

		@Override
		public void componentMoved( final ComponentEvent e ) {
			// On a move, bounds are stored only while x and y are both non-negative. A dialog
			// placed left of or above the origin keeps its last stored location, until a resize
			// stores its bounds unconditionally.
			Optional.of( awtDialog.getBounds() ).filter( rect -> rect.x >= 0 && rect.y >= 0 )
				.ifPresent( rect -> getAppData(awtDialog).setRectangle(APP_DATA_FRAMESIZE, rect) );
		}
	}
	//*******************************************************************************************************
	
	/**
	 * Disable a Window using a TimerWrapper (with delay time before changing the visual state).
	 */
	private static class DisableableTimerWrapper implements Disableable {

		/**
		 * The Window to disable/enable after clock is up.
		 */
		private final Window awtWindow;
		
		/**
		 * The timerWrapper for disable/enable.
		 */
		private final TimerWrapper timerWrapper;

		/**
		 * Constructor initializes the window and the timerWrapper.
		 *
		 * @param window The window to disable/enable.
		 * @param timerDelayMs The delay before disabling/enabling.
		 */
		private DisableableTimerWrapper( final Window window, final int timerDelayMs ) {
			super();
			// A null window is rejected here rather than later inside the timer callback.
			this.awtWindow = Objects.requireNonNull( window );
			this.timerWrapper = new TimerWrapper( timerDelayMs );
		}
		
		/**
		 * @return Whether the window is disabled reading the visual state.
		 * @see de.daldavik.core.ui.Disableable#isDisabled()
		 */
		@Override
		public boolean isDisabled() {
			// This reads the current visual state, so while the timer delay runs it still reports
			// the state from before setDisabled.
			return WindowUtil.isDisabled( awtWindow );
		}

		/**
		 * Execute the disabling/enabling after the initialized timer is clocking out.
		 * @see de.daldavik.core.ui.Disableable#setDisabled(boolean)
		 */
		@Override
		public void setDisabled( final boolean disable ) {
			// The window is changed only when the timer fires, not during this call. For window
			// types other than JDialog or FrameWindow, the log message is also written only then.
			timerWrapper.startTimer( ps -> {
				if ( awtWindow instanceof JDialog )
					setJDialogDisabled( (JDialog)awtWindow, disable );
				else if ( awtWindow instanceof FrameWindow )
					setFrameWindowDisabled( (FrameWindow)awtWindow, disable );
				else
					Logger.getLogger( WindowUtil.class.getName() ).log( Level.INFO, "{0} is not disableable!",
																																awtWindow.getClass().getName() );
			});
		}
		
		/**
		 * Perform a disabling or enabling after timer clock is up.
		 * @param jDialog The JDialog to disable/enable.
		 * @param disabled Whether the window shall be enabled or disabled.
		 */
		private void setJDialogDisabled( final JDialog jDialog, final boolean disabled ) {
			if ( disabled )
				WindowUtil.disableJDialog( jDialog );
			else
				WindowUtil.enableJDialog( jDialog );
		}

		/**
		 * Perform a disabling or enabling after timer clock is up.
		 * @param frameWindow The frame to disable/enable.
		 * @param disabled Whether the window shall be enabled or disabled.
		 */
		private void setFrameWindowDisabled( final FrameWindow frameWindow, final boolean disabled ) {
			if ( disabled )
				WindowUtil.disableFrameWindow( frameWindow );
			else
				WindowUtil.enableFrameWindow( frameWindow );
		}
	}
}
