/*
 * Draws one frame of the board in a 10 by 15 world: an opaque background, then each of the 70
 * slots in the board's tiles list. The tile pass also drives clearing. It plays the delete sound
 * for a cleared group, and once a tile's clear animation passes 0.40 seconds it asks the board to
 * remove matched tiles. The SpriteBatch is passed in and shared, and render sets its projection
 * before both passes.
 */
package ua.selvotor.androidgames.fruit;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class FieldRenderer {

	FruitBoard world;
	OrthographicCamera camera;
	SpriteBatch batch;

	public FieldRenderer(SpriteBatch batch, FruitBoard world) {
		this.world = 		world;
		// Centering the camera at half the viewport puts world (0,0) at the bottom-left corner of
		// the view.
		this.camera = 		new OrthographicCamera(10, 15);
		this.camera.position.set(5, 7.5f, 0);
		this.batch =		batch;
	}

	private void drawItems() {
		for(int i = 0; i < 70; i++) {
			Fruit p = world.tiles.get(i);
			if(p != null) {
				TextureRegion keyFrame = null;
				if(p.kind == 1) {
					keyFrame = Assets.fruitIconOne;
					
					// Frame 1 marks a tile being cleared, so the kind's animation at the tile's
					// elapsed time replaces its still icon.
					if (p.frame == 1) {
						// Clearing the list after playing keeps the sound from repeating for later
						// tiles or frames until more than two ids are recorded again.
						if(world.clearedIds.size() > 2){
							Assets.playSound(Assets.deleteSound);
							world.clearedIds.clear();
						  }
						keyFrame = Assets.fruitAnimationOne.getKeyFrame(p.elapsed, 1);
						
						if(p.elapsed > 0.40f){
							world.removeMatched();
						}
					}
				}
				
				else if(p.kind == 2) {
					keyFrame = Assets.fruitIconTwo;
					
					if (p.frame == 1) {
						if(world.clearedIds.size() > 2){
							Assets.playSound(Assets.deleteSound);
							world.clearedIds.clear();
						  }
						keyFrame = Assets.fruitAnimationTwo.getKeyFrame(p.elapsed, 1);
						
						if(p.elapsed > 0.40f){
							world.removeMatched();
						}
					}
				}
				
				else if(p.kind == 3) {
					keyFrame = Assets.fruitIconThree;
					
					if (p.frame == 1) {
						if(world.clearedIds.size() > 2){
							Assets.playSound(Assets.deleteSound);
							world.clearedIds.clear();
						  }
						keyFrame = Assets.fruitAnimationThree.getKeyFrame(p.elapsed, 1);
						
						if(p.elapsed > 0.40f){
							world.removeMatched();
						}
					}
				}
				
				else if(p.kind == 4) {
					keyFrame = Assets.fruitIconFour;
					
					if (p.frame == 1) {
						if(world.clearedIds.size() > 2){
							Assets.playSound(Assets.deleteSound);
							world.clearedIds.clear();
						  }
						keyFrame = Assets.fruitAnimationFour.getKeyFrame(p.elapsed, 1);
						
						if(p.elapsed > 0.40f){
							world.removeMatched();
						}
					}
				}
				
				else if(p.kind == 5) {
					keyFrame = Assets.fruitIconFive;
					
					if (p.frame == 1) {
						if(world.clearedIds.size() > 2){
							Assets.playSound(Assets.deleteSound);
							world.clearedIds.clear();
						  }
						keyFrame = Assets.fruitAnimationFive.getKeyFrame(p.elapsed, 1);
						
						if(p.elapsed > 0.40f){
							world.removeMatched();
						}
					}
				}
				
				else if(p.kind == 6) {
					keyFrame = Assets.fruitIconSix;
					
					if (p.frame == 1) {
						if(world.clearedIds.size() > 2){
							Assets.playSound(Assets.deleteSound);
							world.clearedIds.clear();
						  }
						keyFrame = Assets.fruitAnimationSix.getKeyFrame(p.elapsed, 1);
						
						if(p.elapsed > 0.40f){
							world.removeMatched();
						}
					}
				}
				
				// The +5 lifts board coordinates, so a tile at board y 0 is drawn at world y 5.
				batch.draw(keyFrame,  p.position.x, p.position.y + 5, 1, 1);
			}
		}
	}
	
	public void render() {
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		drawBackground();
		drawSprites();
	}

	public void drawBackground() {
		// Blending stays off for the full-screen background and is turned back on in drawSprites
		// for the tiles.
		batch.disableBlending();
		batch.begin();
			batch.draw(Assets.playBackgroundRegion, camera.position.x - 5, camera.position.y - 7.5f, 10, 15);
		batch.end();
	}

	public void drawSprites() {

		batch.enableBlending();
		batch.begin();
			drawItems();
		batch.end();
	}
}
