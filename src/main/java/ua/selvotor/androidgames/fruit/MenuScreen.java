package ua.selvotor.androidgames.fruit;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

/**
 * Main menu. Three 210x43 panels and a sound button act as touch regions in a 320x480 world.
 */
public class MenuScreen implements Screen{


	FruitGame game;
	OrthographicCamera camera;
	SpriteBatch batch;
    Rectangle soundButton;
    Rectangle playButton;
    Rectangle playButton2;
    Rectangle achievementsButton;
    Vector3 touchPoint;
    
	public MenuScreen(FruitGame game) {

		this.game = game;
		camera = new OrthographicCamera(320, 480); 
		camera.position.set(160, 240, 0);
		batch = new SpriteBatch();
		soundButton = new Rectangle(32, 64, 64, 64);
		// Each panel rectangle matches a button panel drawn at the same coordinates in draw.
		playButton = new Rectangle(55, 256, 210, 43);
		playButton2 = new Rectangle(55, 186, 210, 43);
		achievementsButton = new Rectangle(55, 117, 210, 43);
		touchPoint = new Vector3();
		if(AdScoreStore.soundOn)game.hints.showMenuHint(); 
		game.gameHelper.checkStoragePermission();
	    }

	
	@Override
	public void render(float delta) {
		handleInput(delta);
		// Once input has opened another screen, this one was hidden and draws no more.
		if (game.getScreen() == this)
			draw(delta);
	}

	public void handleInput(float delta) {
	    // The else-if chain handles at most one button per tap. The sound button overlaps the
	    // achievements panel at x 55-96, y 117-128, and achievements wins there.
	    if(Gdx.input.justTouched()){
		  camera.unproject(touchPoint.set(Gdx.input.getX(),Gdx.input.getY(),0));
		  if(RectHelper.contains(playButton, touchPoint.x, touchPoint.y)){
			  Assets.playSound(Assets.clickSound);
			  if(AdScoreStore.soundOn)game.hints.showEnjoyMessage();
			  game.setScreen(new GameScreen(game));
			  game.gameHelper.noOp();
		  } else if(RectHelper.contains(playButton2, touchPoint.x, touchPoint.y)){
			  Assets.playSound(Assets.clickSound);
			  if(AdScoreStore.soundOn)game.hints.showEnjoyMessage();
			  // The second panel opens GameScreen2 with the same hint and service calls as the first.
			  game.setScreen(new GameScreen2(game));
			  game.gameHelper.noOp();
		  } else if(RectHelper.contains(achievementsButton, touchPoint.x, touchPoint.y)){
			  Assets.playSound(Assets.clickSound);
			  game.startCallback.perform();
			  if(game.gameHelper.isSignedIn()){
				game.gameHelper.showAchievements();
			  } else {
				game.gameHelper.signIn();
			  }
		  } else if(RectHelper.contains(soundButton, touchPoint.x, touchPoint.y)){
			  Assets.playSound(Assets.clickSound);
			  // Only flips the flag in memory. It reaches the file when AdScoreStore.save runs, as
			  // in pause.
			  AdScoreStore.soundOn = !AdScoreStore.soundOn;  
		  } 
		}
	}	
	
	
	public void draw(float delta) {
		Gdx.gl.glClearColor(0, 0, 0.2f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		batch.disableBlending();
		batch.begin();
		batch.draw(Assets.backgroundRegion, 0, 0, 320, 480);
		batch.end();
	    batch.enableBlending();
	    batch.begin();
	    batch.draw(Assets.splash, 48, 308, 225, 162);
	    batch.draw(Assets.buttonPanel, 55, 256, 210, 43);
	    batch.draw(Assets.playLabel, 116, 267, 89, 24);
	    batch.draw(Assets.buttonPanel, 55, 186, 210, 43);
	    batch.draw(Assets.playLabel, 116, 196, 89, 24);
	    batch.draw(Assets.closeIcon, 219, 198, 22, 22);
	    batch.draw(Assets.buttonPanel, 55, 117, 210, 43);
	    batch.draw(Assets.achievementsLabel, 78, 127, 163, 25);
	    batch.end();
	}
	
	
	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void show() {
	    // Releases the back key, which HighScoreScreen2 catches, so Back is handled by the system
	    // here.
	    Gdx.input.setCatchBackKey(false);
	}

	@Override
	public void hide() {
		// Every visit builds a new screen, so this one is not shown again: its batch is released.
		batch.dispose();
	}

	@Override
	public void pause() {
	    // Both stores are written when the app pauses.
	    AdScoreStore.save();
	    ScoreStore.save();
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void dispose() {
		
	}

	
}
