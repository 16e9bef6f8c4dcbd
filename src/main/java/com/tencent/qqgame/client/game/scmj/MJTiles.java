/*
 * Holds up to 36 tiles as byte codes in a fixed array plus a fill count, with helpers to add,
 * delete, search and sort them. A deletion swaps the matched tile into the last filled slot and
 * then shrinks the count, so the order of the tiles is lost unless Sort is called afterwards.
 * IsSubSet and IsHaveConcealQuadruplet work on a copy, so the tiles they check are left unchanged.
 */
package com.tencent.qqgame.client.game.scmj;

public class MJTiles {
	public static final int MAX_HAND_TILE = 36;
	byte tile[] = new byte[MAX_HAND_TILE];
	int nCurrentLength = 0;
	
	void AddCollect(int tile){
		AddTile(tile);
		AddTile(tile+1);
		AddTile(tile+2);
	}
	
	/**
	 * A tile added when 36 tiles are already held is dropped without any error.
	 */
	public void AddTile(int tile){
		if(nCurrentLength<MAX_HAND_TILE)
			this.tile[nCurrentLength++]=(byte)tile;
	}
	
	public void AddTiles(MJTiles v){
		for(int i=0;i<v.nCurrentLength;i++)
			AddTile(v.tile[i]);
	}
	
	public void AddTriplet(int tile){
		AddTile(tile);
		AddTile(tile);
		AddTile(tile);
	}
	
	public void DelTile(int tile){
		for(int i=0;i<nCurrentLength;i++){
			if(tile==this.tile[i]){
				swap(i,nCurrentLength-1);
				nCurrentLength--;
				break;
			}
		}
	}
	
	public void DelTiles(MJTiles v){
		for(int i=0;i<v.nCurrentLength;i++)
			DelTile(v.tile[i]);
	}
	
	public boolean IsHave(int tile){
		for(int i=0;i<nCurrentLength;i++)
			if(this.tile[i]==tile)
				return true;
		return false;
	}
	
	public boolean IsHaveConcealQuadruplet(){
		MJTiles v = new MJTiles();
		v.AddTiles(this);
		v.Sort();
		// After sorting, four equal codes sit next to each other, so checking every run of four
		// finds any quadruplet.
		for(int i=0;i<v.nCurrentLength-3;i++)
			if(v.tile[i]==v.tile[i+1]&&v.tile[i]==v.tile[i+2]&&v.tile[i]==v.tile[i+3])
				return true;
		return false;
	}
	
	/**
	 * Deletes this set's tiles from a copy of the given tiles. For example, {3,3} checked against
	 * {3,4} deletes only one 3, so 1 tile is left instead of 0 and the result is false.
	 */
	public boolean IsSubSet(MJTiles tiles){
		if(nCurrentLength==0)
			return true;
		if(nCurrentLength>tiles.nCurrentLength)
			return false;
		MJTiles v = new MJTiles();
		v.AddTiles(tiles);
		v.DelTiles(this);
		return v.nCurrentLength==(tiles.nCurrentLength-nCurrentLength);
	}
	
	public void ReleaseAll(){
		nCurrentLength=0;
	}
	
	public void RemoveTile(int index){
		if (index<0||index>=nCurrentLength||nCurrentLength<=0)
		{
			return;
		}
		swap(index,nCurrentLength-1);
		nCurrentLength--;
	}
	
	public int SearchTile(int tile){
		int index=-1;
		for(int i=0;i<nCurrentLength;i++)
			if(this.tile[i]==tile){
				index = i;
				break;
			}
		return index;
	}
	
	public void Sort(){
		if(nCurrentLength < 2 || nCurrentLength > MAX_HAND_TILE)
			return;
		for(int i=0;i<nCurrentLength;i++)
			for(int j=i+1;j<nCurrentLength;j++)
				if(this.tile[i]>this.tile[j])
					swap(i,j);
	}

	void swap(int l,int r){
		if (0<=l&&l<nCurrentLength&&0<=r&&r<nCurrentLength)
		{
			byte temp = tile[l];
			tile[l]=tile[r];
			tile[r]=temp;
		}
	}
}
