package de.daldavik.core.ui.desktop;

import de.daldavik.cafm.geom.app.view.monitor.tentativ.Tentativ;
import de.daldavik.cafm.geom.app.view.monitor.tentativ.TentativSupport;
import de.daldavik.cafm.geom.app.view.ui.frame.FrameControllerFactory;
import de.daldavik.cafm.geom.app.view.ui.frame.FrameType;
import de.daldavik.cafm.geom.app.view.ui.frame.JInternalSceneViewFrame;
import de.daldavik.cafm.geom.app.view.ui.frame.SceneViewFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.beans.PropertyVetoException;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * Komponente zur Anzeige von {@link JInternalSceneViewFrame}.
 */
public class DesktopPane extends JDesktopPane implements TentativSupport
{
	private static final long serialVersionUID = 6803684412775520051L;

	@SuppressWarnings("unused")
	private static final Logger LOG = Logger.getLogger(DesktopPane.class.getName());

	private transient JInternalFrameListenerSupport frameListenerSupport;

	/**
	 * The pane installs its own DesktopManager; add() casts getDesktopManager() to that type, so
	 * installing any other manager makes add() throw ClassCastException.
	 */
	DesktopPane() 
	{
		setDesktopManager( new DesktopManager(this));
	}

	/**
	 * The container listener is registered only here, so frames added before the pane becomes
	 * displayable are not reported to the listener support.
	 */
	@Override
	public void addNotify() 
	{
		super.addNotify();

		addContainerListener(
				new DesktopPaneContainerListener(getInternalFrameListenerSupport()));
	}

	/**
	 * Reuses the first frame matching predicateInternalFrame unless duplication is both requested
	 * and allowed by the type. Single-frame types match by type alone, so the reused frame
	 * receives the new object. Returns null if no frame controller exists for the type.
	 */
	public JInternalFrame showFrame(Object frameObject, FrameType frameType, 
			boolean allowDuplication, boolean loadExtendedState) 
	{
		JInternalFrame internalFrame = null;
		if( !allowDuplication || !frameType.isDuplicable())
		{
			// Suche ersten InternalFrame mit passender Szene.
			internalFrame = Arrays.stream(
					getInternalFrames(predicateInternalFrame( frameType, frameObject)))
					.findFirst()
					.orElse(null);
		}

		if (internalFrame == null) 
		{
			internalFrame = createInternalFrame(frameObject, frameType, loadExtendedState);
		} 
		else // Frame bereits vorhanden
		{
			if (frameType.isSingleFrame()) 
			{
				((SceneViewFrame) internalFrame).setFrameObject(frameObject);
			} 
			else if( !((SceneViewFrame) internalFrame).containsFrameObject(frameObject))
			{			
				((SceneViewFrame) internalFrame).setFrameObject(frameObject);
			}
			
			// A veto leaves the selection unchanged and the exception is dropped.
			try {
				// Nicht vergessen selektieren
				internalFrame.setSelected(true);
			} catch (PropertyVetoException e) {
				// TODO log.
			}
		}

		return internalFrame;
	}

	private JInternalFrame createInternalFrame( 
			Object frameObject, FrameType frameType, boolean loadExtendedState) 
	{
		// The result is null if there is no controller for the type or if createFrame returns
		// null. A non-null result must be a JInternalFrame, or this cast throws.
		JInternalFrame jInternalFrame = (JInternalFrame)
				Optional.ofNullable( FrameControllerFactory.getFrameController(frameType))
				.map( con -> con.createFrame( frameObject, loadExtendedState))
				.orElse( null);

		if (Objects.nonNull(jInternalFrame)) 
		{
			// openFrame runs before add, so the frame is set up before listeners receive
			// internalFrameOpened.
			if (jInternalFrame instanceof SceneViewFrame) 
			{
				((SceneViewFrame) jInternalFrame).openFrame(frameType, frameObject);
			}
			
			add(jInternalFrame);
		} 
		else
		{
			Logger.getLogger( DesktopPane.class.getName()).log( Level.INFO, 
					"createFrame(Object, FrameType): No FrameController for FrameType {0}",
					frameType.getName());
		}

		return jInternalFrame;
	}

	/**
	 * If the component already is a frame here, or is the first child of one's content pane, nothing is added and
	 * that frame is only brought to front. The returned value is the hosting frame, not the
	 * argument.
	 */
	@Override
	public Component add( Component component)
	{
		JInternalFrame jInternalFrame = null;

		try
		{
			// Wenn InternalFrame bereits in Desktop - dann auf dieses zeigen
			Predicate<JInternalFrame> predicate = frame -> 
			( // InternenFrame testen wenn mindestens eine Komponente vorhanden
					frame.getContentPane().getComponentCount() > 0 && 
					Objects.equals( frame.getContentPane().getComponent(0), component))
			|| Objects.equals( frame, component);

			JInternalFrame[] jInternalFrames = getInternalFrames( predicate);

			if( jInternalFrames.length > 0 )
			{
				jInternalFrame = jInternalFrames[0];
			}
			else // Komponente bisher nicht in DesktopPane enthalten
			{
				// Ist die Komponente selbst ein JInternalFrame, wird dieses 
				// verwendet, sonst eins zum Einbetten erzeugen
				if(  component instanceof JInternalFrame)
				{
					jInternalFrame = (JInternalFrame)component;
				}
				else
				{
					// A non-frame component is wrapped in a resizable, closable and maximizable
					// frame with an empty title.
					jInternalFrame = new JInternalFrame( "", true, true, true);
					jInternalFrame.add( component);
					jInternalFrame.pack();
				}

				// Eigenes DesktopIcon, das nichts zeichnet, damit kein
				// Border um das Desktopsymbol gezeichnet wird
				jInternalFrame.setDesktopIcon( new DesktopIcon(jInternalFrame));

				((DesktopManager)getDesktopManager()).checkFrame( jInternalFrame);

				// This fires componentAdded, and so internalFrameOpened, before the frame is made
				// visible and selected.
				super.add( jInternalFrame);
				jInternalFrame.setVisible(true);
			}

			jInternalFrame.toFront();
			jInternalFrame.setSelected(true);
		}
		catch( PropertyVetoException ex)
		{
			Logger.getLogger( DesktopPane.class.getName()).log( Level.SEVERE, ex.getLocalizedMessage(), ex);
		}

		return jInternalFrame;
	}

	/**
	 * Returns null if no frame is selected or if no direct child of the selected frame's content pane implements
	 * TentativSupport. Only the first such child is asked.
	 */
	@Override
	public Tentativ getTentativ()
	{
		return Optional.ofNullable( getSelectedFrame())
				.map( frame -> Arrays.stream( frame.getContentPane().getComponents())
				.filter( TentativSupport.class::isInstance)
				.findFirst()
				.map( comp -> ((TentativSupport)comp).getTentativ())
				.orElse( null))
				.orElse( null);
	}

	/**
	 * With no types given, nothing matches and the list is empty.
	 */
	public Iterable<JInternalSceneViewFrame> getInternalSceneGraphViewFrames( FrameType... frameType)
	{
		return Arrays.stream( getFrames( frameType))
				.filter( JInternalSceneViewFrame.class::isInstance)
				.map( jif -> (JInternalSceneViewFrame)jif)
				.collect( Collectors.toList());
	}

	public JInternalFrame[] getFrames( FrameType... frameType)
	{
		Predicate<JInternalFrame> predicate = predicateFrameByType( frameType);
		return Optional.ofNullable( getInternalFrames( predicate))
				.orElse( new JInternalFrame[] {});
	}

	/**
	 * getAllFrames also includes iconified frames.
	 */
	public JInternalFrame[] getInternalFrames( Predicate<JInternalFrame> predicate)
	{
		return Arrays.stream( getAllFrames())
		.filter( predicate)
		.toArray( JInternalFrame[]::new);
	}

	/**
	 * JInternalFrame testen ob Typ und Objekte in diesem enthalten sind
	 * @param frameType
	 * @param frameObject
	 * @return Predicate für passende Frames
	 */
	public static Predicate<JInternalFrame> predicateInternalFrame( 
			FrameType frameType, Object frameObject)
	{
		// For single-frame types any frame of that type matches, whatever its object. Otherwise
		// the cast is reached only after the type predicate has confirmed a SceneViewFrame.
		if( frameType.isSingleFrame())
		{
			return predicateFrameByType( frameType);
		}
		else
		{
			return predicateFrameByType( frameType)
					.and( frame -> ((SceneViewFrame)frame).containsFrameObject( frameObject));			
		}
	}

	/**
	 * Testet nur Type
	 * @param frameTypes
	 * @return Predicate für Frames eines der Typen
	 */
	public static Predicate<JInternalFrame> predicateFrameByType( FrameType... frameTypes)
	{
		// Types are compared by identity, so each FrameType must be a single shared instance.
		// Empty varargs never match.
		return frame -> (frame instanceof SceneViewFrame)
				&& Arrays.stream( frameTypes).anyMatch( frameType -> 
				(frameType == ((SceneViewFrame)frame).getFrameType()));	
	}

	/**
	 * The search starts at the parent, so the component itself is never returned. Returns null if
	 * no ancestor is a DesktopPane.
	 */
	public static DesktopPane getDesktopPane( Component component)
	{
		for( Container parent = component.getParent(); parent != null; parent = parent.getParent())
		{
			if( parent instanceof DesktopPane)
			{
				return (DesktopPane)parent;
			}
		}

		return null;
	}

	private class DesktopIcon extends JInternalFrame.JDesktopIcon
	{
		private static final long serialVersionUID = 7823300132710254546L;

		private DesktopIcon( JInternalFrame f)
		{
			super(f);
		}

		@Override
		public void paint( Graphics g)
		{
			// Nix machen
		}
	}

	public void addInternalFrameListener( JInternalFrameListener l)
	{
		getInternalFrameListenerSupport().addInternalFrameListener( l);
	}

	public void removeInternalFrameListener( JInternalFrameListener l)
	{
		getInternalFrameListenerSupport().removeInternalFrameListener( l);
	}
	
	/**
	 * Created lazily. The field is transient, so after deserialization a new, empty support is
	 * created and earlier listeners are gone.
	 */
	public JInternalFrameListenerSupport getInternalFrameListenerSupport()
	{
		if( Objects.isNull( frameListenerSupport))
		{
			frameListenerSupport = new JInternalFrameListenerSupport();
		}
		
		return frameListenerSupport;
	}
	
}
