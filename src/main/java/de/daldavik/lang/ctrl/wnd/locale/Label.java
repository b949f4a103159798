/*
 * Holds one localized text together with a description, a tooltip and an int bit set of state
 * flags. The WRITE bit gates the setters for text, description and tooltip, and each accepted
 * write marks the label modified. The colour bits are read by the table renderer in LabelPanel,
 * and Labels collects these objects per locale.
 */
package de.daldavik.lang.ctrl.wnd.locale;

import java.util.Locale;

public class Label{
	/**
	 * Access bits use the low nibble and colour bits the next one, so they combine with |; for
	 * example WRITE | RED = 0x12.
	 */
	public static final int READ = 0x01 ;
	
	public static final int WRITE = 0x02 ;
	
	
	public static final int RED = 0x10 ;

	public static final int BLUE = 0x20 ;
	
	public static final int GREY = 0x40 ;
	
	public static final int BLACK = 0x80 ;

	
	
	private Locale locale  	  = null ;
	private String text  	  = "" ;
	private String description= "" ;
	private String tooltip    = "" ;
	private int state    	  = READ ;
	private boolean modified  = false ;
	

	public Label(	Locale pLocale, 
					String pText){
		
		this(pLocale, pText, READ);
	}
	
	public Label(	Locale pLocale, 
	String pText, 
	int pState){
		
		// temporarily writable so the initial text is always taken
		this.setState(WRITE);
		this.setLocale(pLocale);
		// The state is WRITE at this point, so this call always takes the text and also sets
		// modified, which means every new Label starts with isModified() true.
		this.setText(pText);
		
		this.setState(pState);
	}

	public Locale getLocale(){
		return locale;
	}

	public void setLocale(Locale locale){
		this.locale = locale;
	}

	public String getText(){
		return text;
	}

	/**
	 * The value is silently dropped unless the WRITE bit is set, so a label in the default READ
	 * state is read-only.
	 */
	public void setText(String text){
		if (((this.state & WRITE) == WRITE)){
			this.text = text;
			this.setModified(true);
		}
	}
	
	
	public String getDescription(){
		return this.description;
	}

	public void setDescription(String description){
		if (((this.state & WRITE) == WRITE)){
			this.description = description;
			this.setModified(true);
		}
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		if (((this.state & WRITE) == WRITE)){
			this.tooltip = tooltip;
			this.setModified(true);
		}
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isModified() {
		return modified;
	}

	private void setModified(boolean modified) {
		this.modified = modified;
	}

	@Override
	public Label clone() throws CloneNotSupportedException{
		// The copy takes locale, text, description, tooltip, state and modified.
		Label o = new Label(this.locale, new String(this.text));
		o.description = this.description;
		o.tooltip = this.tooltip;
		o.state = this.state;
		o.modified = this.modified;
		return o;
	}
}
