/*
 * Keeps a bounded undo stack and a redo stack of bitmap snapshots. saveState pushes a copy and
 * empties redo. getUndo and getRedo move the top entry between the stacks and return the new
 * current snapshot. The returned bitmaps are the stored objects themselves, so callers must not
 * recycle them; recycleBitmaps releases them all.
 */
package com.km.autophotocontentremover.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class BitmapUndoRedoManager {

	private List<Bitmap> bitmapsRedo = new ArrayList<Bitmap>();
	private List<Bitmap> bitmapsUndo = new ArrayList<Bitmap>();
	
	public void saveState(Bitmap editedBitmap){

		int CountUndo = bitmapsUndo.size();

		// keep at most four undo states
		if(CountUndo == 4)
		{
			bitmapsUndo.get(0).recycle();
			bitmapsUndo.remove(0);
		}

		bitmapsUndo.add(editedBitmap.copy(editedBitmap.getConfig(), true));

		// A new edit invalidates redo history, so those snapshots are recycled.
		if(bitmapsRedo.size()>0)
		{
			for(int i=0;i<bitmapsRedo.size();i++)
			{
				bitmapsRedo.get(i).recycle();
			}
		}

		bitmapsRedo.clear();		
	}

	/**
	 * With A,B,C saved, this moves C to redo and returns B. With one entry it returns that entry
	 * and moves nothing. At least one saved state is required.
	 */
	public Bitmap getUndo(){

		Bitmap temp;
		int CountUndo = bitmapsUndo.size();

		if(CountUndo>1)
		{
			bitmapsRedo.add(bitmapsUndo.get(CountUndo-1));
			bitmapsUndo.remove(CountUndo-1);
			temp =  bitmapsUndo.get(bitmapsUndo.size()-1);			
		}	
		else
		{
			temp = bitmapsUndo.get(0);
		}
		return temp;
	}

	/**
	 * Reverses getUndo: C goes back on top and is returned. With no redo entries, the current
	 * snapshot is returned.
	 */
	public Bitmap getRedo(){
		
		Bitmap temp;
		if(bitmapsRedo.size()>0){

			int CountRedo = bitmapsRedo.size();
			bitmapsUndo.add(bitmapsRedo.get(CountRedo-1));
			bitmapsRedo.remove(CountRedo-1);
			temp =  bitmapsUndo.get(bitmapsUndo.size()-1);
		}	
		else{
			temp = bitmapsUndo.get(bitmapsUndo.size()-1);
		}
		return temp;
	}

	public boolean isRedo(){
		if(bitmapsRedo.size()>0)
			return true;
		else
			return false;
	}

	public boolean isUndo(){
		if(bitmapsUndo.size()>0)
			return true;
		else
			return false;
	}

	public void recycleBitmaps(Context context){
	
		for(int i=0;i<bitmapsRedo.size();i++)
		{
			bitmapsRedo.get(i).recycle();
		}
		
		for(int i=0;i<bitmapsUndo.size();i++)
		{
			bitmapsUndo.get(i).recycle();
		}
	}
}
