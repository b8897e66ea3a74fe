/*
 * Renders a FruitBoard2 in a 10 by 15 world: first the background without blending, then each of
 * the 70 entries of the board's pieces list as a 1x1 sprite. For a piece being cleared, the pass
 * also plays the delete sound and, after 0.40 seconds of animation, calls removeMarked on the
 * board. This ties removal timing to drawing. The caller owns the SpriteBatch and passes it in.
 */
package ua.selvotor.androidgames.fruit;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class FieldRendererAlt {

	FruitBoard2 world;
	OrthographicCamera camera;
	SpriteBatch batch;

	public FieldRendererAlt(SpriteBatch batch, FruitBoard2 world) {
		this.world = 		world;
		// The viewport is 10 by 15 world units. Placing the camera at (5, 7.5) maps the view from
		// x 0 to 10 and y 0 to 15.
		this.camera = 		new OrthographicCamera(10, 15);
		this.camera.position.set(5, 7.5f, 0);
		this.batch =		batch;
	}

	private void drawItems() {
		for(int i = 0; i < 70; i++) {
			Fruit p = world.pieces.get(i);
			if(p != null) {
				TextureRegion keyFrame = null;
				if(p.kind == 1) {
					keyFrame = Assets.fruitIconOne;
					
					// A piece with frame 1 is mid-clear. It uses its kind's animation, sampled at
					// the piece's elapsed time, instead of the static icon.
					if (p.frame == 1) {
						// The sound plays only while more than two cleared ids are pending.
						// Emptying the list means one cleared group triggers it once.
						if(world.clearedIds.size() > 2){
							Assets.playSound(Assets.deleteSound);
							world.clearedIds.clear();
						  }
						keyFrame = Assets.fruitAnimationOne.getKeyFrame(p.elapsed, 1);
						
						// The 0.40 second check is repeated for every piece that is still
						// clearing, and each one past it calls removeMarked.
						if(p.elapsed > 0.40f){
							world.removeMarked();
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
							world.removeMarked();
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
							world.removeMarked();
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
							world.removeMarked();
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
							world.removeMarked();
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
							world.removeMarked();
						}
					}
				}
				
				// Each piece fills one world unit, drawn 5 units above its stored position.
				batch.draw(keyFrame,  p.position.x, p.position.y + 5, 1, 1);
			}
		}
	}
	
	/**
	 * The camera update and projection come first, so both batch passes use the same view.
	 */
	public void render() {
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		drawBackground();
		drawSprites();
	}

	public void drawBackground() {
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
