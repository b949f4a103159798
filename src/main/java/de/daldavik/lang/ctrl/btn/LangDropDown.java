package de.daldavik.lang.ctrl.btn;

import de.daldavik.lang.app.LangLocaleUtil;
import de.daldavik.lang.cmd.LangCommand;
import de.daldavik.lang.ctrl.wnd.LangDialog;
import de.daldavik.lang.ctrl.wnd.docking.ToolBar;
import de.daldavik.lang.util.image.LangImgUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * A button with an add-on that drops down a menu with a list
 * of actions (=commands) when clicked.
**/

public class LangDropDown extends JToggleButton
     implements ItemListener, ActionListener
{
   private static final long serialVersionUID = -8733172268297014043L;
   
   /**
   * Registers the {@link LangLocaleUtil locale's} path, built from
   * this class's name with the simple name replaced by "button".
   */
   static{
      // A worked example: "de.daldavik.lang.ctrl.btn.LangDropDown" becomes
      // "de/daldavik/lang/ctrl/btn/button".
      String s=LangDropDown.class.getName();
      s=s.replaceAll(LangDropDown.class.getSimpleName(),"button");
      s=s.replaceAll("\\.","/");
      LangLocaleUtil.register(s);
   }
   
   
   /**
   * The list of actions - all of which are collapsed 
   * into the drop down and - depending on the mouse-clicks -
   * one of which is the button's action itself.
   */
   protected List<LangCommand> commands;
   /**
   * The add-on component that signals: "click here for
   * the drop-down".
   */
   protected JComponent separatorComponent=new DropDownButtonComponent(false);
   /**
   * The arrow icon shown next to the {@link #separatorComponent}.
   */
   protected JComponent arrowComponent=new DropDownButtonComponent(true);
   /**
   * Undocked {@link ToolBar Tool-Bar} holding all {@link #commands}.
   * It is created on demand and discarded by {@link #setCommands(List)}.
   */
   protected ToolBar toolBar=null;
   /**
   * The title of the Tool-Bar's dialog.
   * Changeable through 
   * {@link LangDropDown#setTitle(String)}.
   * @see #isShowToolbarCmd
  */
   protected String titleString;
   /**
   * Whether the {@link JPopupMenu} offers the option that shows the
   * Tool-Bar; can be turned off by the method {@link #showToolbarCmd(boolean)}.
   */
   protected boolean isShowToolbarCmd=true;
   
   public LangDropDown(){
         super();
         setHorizontalAlignment(SwingConstants.LEFT);
         setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
         // The action's name is kept off the button face, so only its icon and the drop-down
         // add-ons are shown.
         setHideActionText(true);
         initLangDropDown();
   }
   
   public LangDropDown(final String title,final LangCommand...commands){
         this();
         setCommands(Arrays.asList(commands));
         // Commands are set before the title, so a null title throws only after the commands are
         // already in place.
         setTitle(title);
   }
   
   protected void initLangDropDown(){
        add(new JLabel(){
         private static final long serialVersionUID=-4043832370754348816L;
         
         // getAction here is the enclosing drop-down's action, because JLabel has none. The label
         // reserves room the size of the action's large icon, or its small icon if there is no
         // large one, and falls back to normal label sizing when there is no icon or no action.
         public Dimension getPreferredSize(){
               final Action a=getAction();
               Icon i=null;
               if(a!=null && (i=(Icon)a.getValue(Action.LARGE_ICON_KEY))==null){
                  i=(Icon)a.getValue(Action.SMALL_ICON);
               }
               final Dimension dim;
               if(i==null){dim=super.getPreferredSize();}
               else{dim=new Dimension(i.getIconWidth(),i.getIconHeight());}
               return dim;
         }
         
         public boolean isOpaque() {
             return false;
         };
      });
      add(separatorComponent);
      add(new JLabel((Icon)arrowComponent));
   }
   
   /**
    * Fixing the maximum and minimum sizes to the preferred size stops layouts from stretching or
    * squeezing the button and its add-ons.
    */
   public Dimension getMaximumSize(){
          return getPreferredSize();
   }
   public Dimension getMinimumSize(){
          return getPreferredSize();
   }
   
   /**
    * This is the title of this component's Tool-Bar-{@link Window}.
    * Ensures, that the <i>title</i> is never null.
    * @param title
    * 		   the title string
    */
   public void setTitle(String title){
       // A null title throws, with the class name as the message. The title stays null until the
       // first call.
       if(title==null){throw new RuntimeException(LangDropDown.class.getName());}
       titleString=title;
   }
   
   /**
    * Returns the Tool-Bar's title, which might be null.
    * @return the title
    */
   public String getTitle(){
      return titleString;
   }
   
   /**
    * Sets whether the tool-bar option can be viewed by the
    * {@link JPopupMenu}.
    * @param b
    * 		  if {@code true}, the tool-bar option can be viewed (Default).
    */
   public void showToolbarCmd(boolean b){
       isShowToolbarCmd=b;
   }
   
   /**
    * Returns whether the tool-bar option can be viewed by the
    * {@link JPopupMenu}.
    * @return whether it can be viewed.
    */
   public boolean isShowToolbarCmd(){
       return isShowToolbarCmd;
   }
   
   /**
    * A command counts as a plain button only if its value under the JButton class name is
    * Boolean.TRUE. Any other value, no value, or a null action counts as a toggle.
    */
   protected boolean isToggleButtonAction(Action action){
      boolean rc=true;
      if(action!=null){
            final Boolean b=(Boolean)action.getValue(JButton.class.getName());
            if(b!=null){rc=!b.booleanValue();}
      }
      return rc;
   }
   

   /**
    * Sets the drop-down's actions for this button.
    * @param commands
    * 	<b>not null</b>
    */
   public void setCommands(LangCommand...commands){
        setCommands(Arrays.asList(commands));
   }
   
   
   /**
    * Sets the drop-down's actions for this button.
    * @param commands
    * 		command list
    */
   public void setCommands(final List<LangCommand> commands){
         // An empty list throws, while null entries are allowed. They become separators in the
         // popup and the tool-bar and are skipped for listeners. The first non-null entry becomes
         // the button's action, and if every entry is null no action is set.
         if(commands.isEmpty()){throw new RuntimeException(LangDropDown.class.getName());}
         Action action=null;
         // Each drop-down listener is detached from the old commands, the old tool-bar and this
         // button before those are replaced.
         final DropDownListener[] dropDownListeners=getDropDownListeners();
         for(final DropDownListener dropDownListener : dropDownListeners){
            removeDropDownListener(dropDownListener);
         }
         if(this.commands!=null){
            for(final LangCommand command : this.commands){
               if(command!=null){
                  command.removeItemListener(this);
                  command.removeActionListener(this);
               }
            }
         }
         if(toolBar!=null){ /* Discard the old tool-bar */
              final Window window=SwingUtilities.getWindowAncestor(toolBar);
              if(window!=null){
                  window.dispose();
              }
              toolBar=null;
         }
         // commands are assigned after setAction below, because setAction walks the current list to
         // find the previous action.
         for(LangCommand command : commands){
             if(command!=null){
                  if(isToggleButtonAction(command)){
                          command.addItemListener(this);
                          for(final DropDownListener dropDownListener : getDropDownListeners()){
                             command.addItemListener(dropDownListener);
                          }
                  }
                  else{
                          command.addActionListener(this);
                          for(final DropDownListener dropDownListener : getDropDownListeners()){
                             command.addActionListener(dropDownListener);
                          }
                  }
                  if(action==null){
                     action=command;
                     setAction(action);
                  }
             }
         }
         this.commands=commands;
         for(final DropDownListener dropDownListener : dropDownListeners){
            addDropDownListener(dropDownListener);
         }
   }
   
   /**
    * Returns a command, that when performed displays the inner
    * tool-bar.
    * @return command
    */
   protected LangCommand createToolbarCommand(){
         final String s=LangLocaleUtil.getText("42ee9338-c8b6-4782-88cc-c0912c8fd3a9");
         final Icon small=LangImgUtil.getIcon("standard/toolbar.svg",LangImgUtil.SMALL_ICON);
         final Icon large=LangImgUtil.getIcon("standard/toolbar.svg");
         LangCommand command=new LangCommand(s,small,large,s);
         // This button listens to the command so that choosing it reaches actionPerformed and
         // opens the tool-bar.
         command.addActionListener(this);
         command.setEnabled(true);
         return command;
   }
   
   
   protected class DropDownButtonComponent extends JComponent implements Icon{
      private static final long serialVersionUID = -8489324342722211526L;
      protected boolean m_IsIcon;
      
      protected DropDownButtonComponent(boolean icon){
         super();
         m_IsIcon = icon;
      }          
      /**
       * The x and y arguments are unused. A dark line and a bright line are drawn just right of
       * the component's horizontal center, from 2 pixels below the top to 2 pixels above the
       * bottom.
       */
      protected void paintLoweredBevel(Component c, Graphics g, int x, int y, int width, int height) {
        Color tmp=g.getColor();
        Color dark = c.getBackground().darker();
        Color bright = c.getBackground().brighter();
        g.setColor(dark);        
        g.drawLine((int)(width*0.5)+1, 2, (int)(width*0.5)+1, height - 2);
        g.setColor(bright);        
        g.drawLine((int)(width*0.5)+2, 2, (int)(width*0.5)+2, height - 2);
        g.setColor(tmp);
      }          
      protected void paintComponent(Graphics g) {
         super.paintComponent(g);         
         ButtonModel m = LangDropDown.this.getModel();
         // The bevel appears only while the enclosing button is armed or rolled over.
         if (m.isArmed() || m.isRollover()) {
           Rectangle r = getBounds();
           paintLoweredBevel(this, g, r.x, r.y, r.width, r.height);
         }
      }
      public int getIconHeight(){
         return 16; 
      }
      public int getIconWidth() {
         return 9; 
      }
      public Dimension getPreferredSize(){
         return m_IsIcon ? new Dimension(getIconWidth(), getIconHeight()) : new Dimension(4, 16);
      }
      public void paintIcon(Component c, Graphics g, int x, int y) {
         Color tmp=g.getColor();
         int w = getIconWidth();
         int h = getIconHeight();
         if (isEnabled()){g.setColor(Color.BLACK);}
         else{g.setColor(Color.LIGHT_GRAY);} 
         // With the 9x16 icon at (x,y), three rows of 5, 3 and 1 pixels are drawn. They span
         // x+3..x+7 at y+7, x+4..x+6 at y+8 and x+5 at y+9, which makes a downward arrow.
         g.drawLine(x+w-5-1,y+h-9,x+w-1-1,y+h-9);
         g.drawLine(x+w-4-1,y+h-8,x+w-2-1,y+h-8);
         g.drawLine(x+w-3-1,y+h-7,x+w-3-1,y+h-7);
         g.setColor(tmp);
      }
   } /* end of inner class - protected class DropDownButtonComponent */
       
   /**
    * Only presses and clicks right of the separator's horizontal midpoint are taken over. A
    * left-button press there opens the popup, and both events are then swallowed so the button
    * never arms or fires. Everything else, including releases, reaches the normal button handling.
    */
   protected void processMouseEvent(MouseEvent mouseEvent){
      int id=mouseEvent.getID(); 
      if(id==MouseEvent.MOUSE_PRESSED || id==MouseEvent.MOUSE_CLICKED){
           Point point=mouseEvent.getPoint();
           Rectangle rectangle=separatorComponent.getBounds();
           if((rectangle.x+(rectangle.width/2))<point.x){
              if(id==MouseEvent.MOUSE_PRESSED){
                   ButtonModel bm=getModel();
                   if(!bm.isPressed() && SwingUtilities.isLeftMouseButton(mouseEvent)){
                        popup();
                   }
              }
              return;
           }
      }
      super.processMouseEvent(mouseEvent);
   }
   
   /**
    * A new popup is built on each opening, with a new tool-bar entry each time. Its items come
    * from the commands themselves, so enabled and selected states are always current.
    */
   protected void popup(){
       final JPopupMenu popupMenu=new JPopupMenu();
       final Rectangle rectangle=getBounds();
       LangCommand command;
       for(int i=0;i<commands.size();i++){
           command=commands.get(i);
           if(command==null){
                popupMenu.addSeparator();
           }
           else{
                if(isToggleButtonAction(command)){
                       popupMenu.add(command.createRadioButtonMenuItem());
                }
                else{
                       popupMenu.add(command.createMenuItem());
                }
           }
       }
       if(isShowToolbarCmd){
            popupMenu.addSeparator();
            popupMenu.add(createToolbarCommand().createMenuItem());
       }
       popupMenu.show(this, 0, rectangle.height);
   }
      
   
   /**
    * Switching actions also swaps the button model. A plain command gets a DefaultButtonModel, and
    * a toggle command gets a ToggleButtonModel with the command added as this button's item
    * listener. Passing the current action again does nothing.
    */
   public void setAction(Action newAction){
       final Action oldAction=getAction();
       if(oldAction!=newAction){ 
            final Iterator it;
            // The outgoing toggle command is looked up by identity in commands. If selected, it is
            // deselected and a DESELECTED event is sent by hand to each of its item listeners, so
            // the old command never stays selected after the button has moved on.
            if(oldAction!=null && isToggleButtonAction(oldAction)){
                  LangCommand x;
                  it=commands.iterator();
                  while(it.hasNext()){
                       x=(LangCommand)it.next();
                       if(x==oldAction){
                             if(x.isSelected()){
                                 final ItemEvent itemEvent=new ItemEvent(
                                       x,
                                       0,
                                       null,
                                       ItemEvent.DESELECTED);
                                 x.setSelected(false);
                                 for(final ItemListener itemListener : x.getItemListener()){
                                      itemListener.itemStateChanged(itemEvent);
                                 }
                             }
                             removeItemListener(x); 
                             break;
                       }
                  }
            }
            if(!isToggleButtonAction(newAction)){
                  setModel(new DefaultButtonModel());
            }
            else{ 
                  setModel(new ToggleButtonModel());
                  addItemListener((LangCommand)newAction);
            }
            super.setAction(newAction);
       }
   }

   /**
    * Any item event from a toggle command, selected or deselected, makes that command the button's
    * action.
    */
   public void itemStateChanged(ItemEvent e){
       setAction((Action)e.getSource());
   }
   
   /**
    * The tool-bar entry is told apart from the other commands only by its localized text, which is
    * the same key used in createToolbarCommand. A command that is not in commands by identity is
    * ignored.
    */
   public void actionPerformed(ActionEvent e){
      LangCommand command=(LangCommand)e.getSource();
      final String s=LangLocaleUtil.getText("42ee9338-c8b6-4782-88cc-c0912c8fd3a9");
      if(!command.getText().equals(s)){
         for(final LangCommand x : commands){
             if(x==command){
                 setAction(x);
                 break;
             }
         }
         return;
      }
      and_now_we_open_inner_toolbar:
      {
         // The tool-bar is built only once per command list and is reused until setCommands
         // discards it. Drop-down listeners registered at this point are added as mouse listeners
         // to each new button.
         if(toolBar==null){
            toolBar=new ToolBar();
            toolBar.setFloatable(false);
            /* Fill the tool-bar with a button for each command */
            for(int i=0;i<commands.size();i++){
               final AbstractButton abstractButton;
               command=commands.get(i);
               if(command==null){
                     toolBar.addSeparator();
                     abstractButton=null;
               }
               else{
                   if(isToggleButtonAction(command)){
                        toolBar.add(abstractButton=command.createToggleButton(true));
                   }
                   else{
                        toolBar.add(abstractButton=command.createButton(true));
                   }
               }
               if(abstractButton!=null){
               for(final DropDownListener dropDownListener : getDropDownListeners()){
                  abstractButton.addMouseListener(dropDownListener);
               }
               }

            }
         } /* end-of if(toolBar==null) */
         {
            Window window=SwingUtilities.getWindowAncestor(toolBar);
            // The first time, the tool-bar is wrapped in a dialog owned by this button's window.
            // The dialog takes the title current at that moment, so later calls to setTitle do not
            // rename it.
            if(window==null){
                 LangDialog langDialog=new LangDialog(SwingUtilities.getWindowAncestor(this),getTitle());
                 Container pane=langDialog.getContentPane();
                 pane.setLayout(new BorderLayout(0, 0));
                 pane.add(toolBar,BorderLayout.NORTH);
                 pane.setPreferredSize(toolBar.getPreferredSize());
                 langDialog.pack();
                 window=langDialog;
            }
            if(window.isVisible()){
                 /* We only bring it to front. */
                 window.toFront();
            }
            else{
               // An opened dialog is placed directly below the button on screen.
               // getLocationOnScreen needs the button to be showing.
               final Point location=getLocationOnScreen();
               location.y+=getBounds().height;
               window.setLocation(location);
               window.setVisible(true);
            }
         }
      }
   }
   
   public static interface DropDownListener extends ActionListener,ItemListener,MouseListener{
        
   }
   
   public DropDownListener[] getDropDownListeners(){
       return listenerList.getListeners(DropDownListener.class);
   }
   
   /**
    * Adds a special listener, that is registered as mouse
    * listener of this drop-down, as listener for all actions
    * out of {@link #commands} and as mouse listener for the
    * components of {@link #toolBar}. This <i>drop-down 
    * listener</i> is implicitly registered for actions as new
    * entries to {@link #commands} or {@link #toolBar} are added.
    * @param dropDownListener
    * 			drop-down listener
    */
   public void addDropDownListener(DropDownListener dropDownListener){
       // The listener is added once to the listener list and once as a mouse listener of this
       // button. It is then attached to the current commands and to any tool-bar button that does
       // not have it yet.
       MouseListener[] mouseListeners=getMouseListeners();
       DropDownListener[] dropDownListeners=getDropDownListeners();
       int i;
       for(i=0;i<dropDownListeners.length;i++){
           if(dropDownListeners[i]==dropDownListener){
               break;
           }
       }
       if(i==dropDownListeners.length){
           listenerList.add(DropDownListener.class,dropDownListener);
       }
       for(i=0;i<mouseListeners.length;i++){
           if(mouseListeners[i]==dropDownListener){
              break;
           }
       }
       if(i==mouseListeners.length){
           addMouseListener(dropDownListener);
       }
       if(commands!=null){
       for(final LangCommand command : commands){
           if(command!=null){
                  if(isToggleButtonAction(command)){
                         command.addItemListener(dropDownListener);    
                  }
                  else{
                         command.addActionListener(dropDownListener);    
                  }
           }
       }
       }
       if(toolBar!=null){
       Component[] components=toolBar.getComponents();
       for(final Component component : components){
           mouseListeners=component.getMouseListeners();
           for(i=0;i<mouseListeners.length;i++){
              if(mouseListeners[i]==dropDownListener){
                 break;
              }
           }
           if(i==mouseListeners.length){
              component.addMouseListener(dropDownListener);
           }
       }
       }
   }
   
   /**
    * Removes the given drop-down listener from the
    * {@link #commands}, from the components of the
    * {@link #toolBar} and from this drop-down.
    */
   public void removeDropDownListener(final DropDownListener dropDownListener){ 
        if(commands!=null){
        for(final LangCommand command : commands){
            if(command!=null){
               // Both listener kinds are removed from every command, whatever kind of command it
               // is.
               command.removeActionListener(dropDownListener);
               command.removeItemListener(dropDownListener);
            }
        }
        }
        if(toolBar!=null){
           Component[] components=toolBar.getComponents();
           for(final Component component : components){
               component.removeMouseListener(dropDownListener);
           }
        }
        removeMouseListener(dropDownListener);
        listenerList.remove(DropDownListener.class,dropDownListener);
   }
   

} /* end-of class LangDropDown */
