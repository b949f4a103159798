/*
 * Page size table giving the portrait width and height, a font size and a margin for each sheet;
 * ExportPreview swaps the two dimensions for landscape.
 */
package de.daldavik.cafm.geom.app.view.export;

public enum ExportPageSize {
	A0("A0", 2976, 4208, 60f, 20f), 
	/**
	 * Each size's width equals the next smaller size's height, e.g. A1 width 2104 = A2 height
	 * 2104; font size and margin shrink step by step toward A4.
	 */
	A1("A1", 2104, 2976, 45f, 18f), 
	A2("A2", 1488, 2104, 30f, 15f), 
	A3("A3", 1052, 1488, 22f, 12f), 
	A4("A4", 744, 1052, 14f, 10f);
	
	private final String name;
	private final int width;
	private final int height;
	private final float fontSize;
	private final float margin;
	
	private ExportPageSize(String name,  int width, int heigth, float fontSize, float margin) {
		this.name = name;
		this.width = width;
		this.height = heigth;
		this.fontSize = fontSize;
		this.margin = margin;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @return the heigth
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @return the fontSize
	 */
	public float getFontSize() {
		return fontSize;
	}

	/**
	 * @return the margin
	 */
	public float getMargin() {
		return margin;
	}
}
