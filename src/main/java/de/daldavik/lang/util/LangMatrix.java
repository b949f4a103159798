/*
 * A two-dimensional grid of E stored as a list of row lists and filled with nulls at the start. In
 * dynamic mode set grows the grid to fit any row or column index. Otherwise set and get stay
 * within the constructed size, and indexes out of range throw from ArrayList.
 */
package de.daldavik.lang.util;

import java.io.Serializable;
import java.util.ArrayList;

@Deprecated
public
class 
LangMatrix<E>
	implements 
		Serializable
{

	private static final long serialVersionUID = -8842926562659752130L;
	
	protected ArrayList<ArrayList<E>> dataList ;
	protected int numRows ;
	protected int numCols ;
	private boolean dynamic = true;


	public LangMatrix(int pNumRows, int pNumCols, boolean pbDynamic){
		this.numRows = pNumRows ;
		this.numCols = pNumCols ;
		this.dynamic = pbDynamic ;
		dataList = new ArrayList<ArrayList<E>>(pNumRows);
		for (int i = 0; i < pNumRows; i++){
			ArrayList<E> l = this.newRow() ;
			this.dataList.add(l);
		}
	}

	public LangMatrix(int pNumRows, int pNumCols){
		this(pNumRows, pNumCols, false);
	}

	private ArrayList<E> newRow(){
		ArrayList<E> l = new ArrayList<E>(this.numCols);
		for (int j = 0; j < this.numCols; j++){
			l.add(null);
		}
		return l ;
	}

	private void addCols(int row, int col){
		for (int i = 0; i < col - this.numCols + 1; i++){
			dataList.get(row).add(null);
		}
	}
	
	/**
	 * Growth example: set(3, 4, x) on a 2x2 dynamic matrix appends 3-2+1 = 2 rows of width 2, then
	 * pads each of the 4 rows with 4-2+1 = 3 nulls, giving a 4x5 grid.
	 */
	public void set(int row, int col, E item){
		if (this.dynamic){
			if (row >= this.numRows){
				for (int i = 0; i < row - this.numRows + 1; i++){
					dataList.add(this.newRow());
				}
				this.numRows = row + 1;
			}
			if (col >= this.numCols){
				for (int i = 0; i < this.numRows; i++){
					addCols(i, col);
				}
				this.numCols = col + 1 ;
			}
		}
		dataList.get(row).set(col, item);
	}
	
	public E get(int row, int col){
		return dataList.get(row).get(col);
	}

	public int getNumRows(){
		return this.numRows;
	}
	
	
	public int getNumCols(){
		return this.numCols;
	}
	
}
