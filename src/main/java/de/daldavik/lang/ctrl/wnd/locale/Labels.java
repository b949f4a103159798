/*
 * An ordered list of Label objects, normally one per locale, with a numeric id that stays
 * UNUSED_ID until it is set. Labels can be added from a locale list, a single locale or a ready
 * object, replaced by index or by locale, and looked up the same ways. clone makes a deep copy.
 */
package de.daldavik.lang.ctrl.wnd.locale;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Labels{
	public static final long UNUSED_ID = -1 ;
	
	private long id = UNUSED_ID ;
	private List<Label> labels = new ArrayList<Label>();
	
	
	public Labels(){
	}
	
	public Labels(List<Locale> pLocale){
		this.add(pLocale);
	}
	
	/**
	 * A null list adds nothing; each locale gets a read-only label with empty text.
	 */
	public void add(List<Locale> pLocale){
		if ( pLocale != null){
			for (Locale loc : pLocale){
				Label label = new Label(loc, "", Label.READ);
				this.labels.add(label);
			}
		}
	}
	
	public void add(Locale pLocale){
		this.add(pLocale, "", Label.READ);
	}
	
	public void add(Locale pLocale, String pText, int pState){
		Label label = new Label(pLocale, pText, pState);
		this.add(label);
	}
	
	public void add(Label pLabel){
		this.labels.add(pLabel);
	}
	
	/**
	 * A null label is reported on stderr and the list is left unchanged; an index out of range
	 * still throws from ArrayList.set.
	 */
	public void set(int idx, Label pLabel){
		if (pLabel == null){
			System.err.println("Nullpointer label, set(idx, label) wird nicht bearbeitet.");
		}
		else{
			this.labels.set(idx, pLabel);
		}
	}
	
	/**
	 * If no label has the locale, nothing is added and the list is unchanged.
	 */
	public void set(Locale pLocale, Label pLabel){
		if (pLocale == null){
			System.err.println("Nullpointer locale, set(locale, label) wird nicht bearbeitet.");
		}
		else if (pLabel == null){
			System.err.println("Nullpointer label, set(locale, label) wird nicht bearbeitet.");
		}
		else{
			for (int i = 0; i < this.labels.size(); i++){
				// The locale is matched by equals, as in get(Locale). Only the first
				// match is replaced.
				if (pLocale.equals(this.labels.get(i).getLocale())){
					this.labels.set(i, pLabel);
					break;
				}
			}
		}
	}
	
	/**
	 * Returns the internal list itself, so changes made through it change this Labels.
	 */
	public List<Label> get(){
		return this.labels ;
	}
	
	public Label get(int idx){
		return this.labels.get(idx);
	}
	
	public Label get(Locale pLocale){
		Label res = null ;
		for (Label lab : this.labels){
			if (lab.getLocale().equals(pLocale)){
				res = lab;
				break;
			}
		}
		return res;
	}
	
	public boolean isEmpty(){
		return this.labels.isEmpty();
	}
	
	public int size(){
		return this.labels.size() ;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	
	@Override
	public Labels clone() throws CloneNotSupportedException{
		Labels labels = new Labels() ;
		labels.id = this.id ;
		labels.labels = new ArrayList<Label>() ;
		for (Label l : this.labels){
			labels.labels.add(l.clone());
		}
		
		return labels ;
	}
}
