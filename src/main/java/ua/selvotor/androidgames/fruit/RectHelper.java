/*
 * Tests whether a point lies inside a rectangle; points on any edge count as inside.
 */
package ua.selvotor.androidgames.fruit;

import com.badlogic.gdx.math.Rectangle;

public class RectHelper{
	  public static boolean contains(Rectangle r, float x, float y){
		if(r.x<=x&&r.x+r.width>=x&&r.y<=y&&r.y+r.height>=y){
		  return true;
		} else{
		  return false;
		}
	 }	
}
