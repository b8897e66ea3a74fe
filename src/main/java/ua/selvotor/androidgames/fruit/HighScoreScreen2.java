package ua.selvotor.androidgames.fruit;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

/**
 * Shows the nine ScoreStore high scores in a fixed 320x480 world, with online and close buttons over
 * the list and a small menu button at the bottom left.
 */
public class HighScoreScreen2 implements Screen{

	FruitGame game;
	OrthographicCamera camera;
	SpriteBatch batch;
	String[] scoreLines;
	float textX = 0.0f;
	Rectangle menuButton;
	Vector3 touchPoint;
	boolean buttonsVisible = true;
	Rectangle onlineButton;
	Rectangle closeButton;
	
	public HighScoreScreen2(FruitGame game) {

		this.game = game;
		camera = new OrthographicCamera(320, 480); 
		camera.position.set(160, 240, 0);
		batch = new SpriteBatch();
		menuButton = new Rectangle(32, 64, 48, 27);
		touchPoint = new Vector3();
		onlineButton = new Rectangle(70, 388, 63, 46);
		closeButton = new Rectangle(185, 388, 42, 50);
		
		// do some initialization. For text positioning we can use the length
		// of each String. As DigitFont is monospace, we can multiply
		// the glyph width with the string length to get the resulting
		// width of the String in pixels when rendered.
		scoreLines = new String[9];
		// Each line reads "rank. score", and textX keeps the widest line in pixels. For example,
		// "1. 1000" is 7 characters, so it is 7 * glyphWidth wide.
		for (int i = 0; i < 9; i++) {
			scoreLines[i] = (i+1) + ". " + ScoreStore.highScores[i];
			textX = Math.max(scoreLines[i].length()
					* Assets.digitFont.glyphWidth, textX);
		}

		// the 320 is our fixed world width. Finally, we add a quarter of
		// the glyph width as a spacer to have some padding.
		textX = 320 - textX / 4 + Assets.digitFont.glyphWidth / 4;
		
		if(AdScoreStore.soundOn)game.hints.showRecordHint();
	}

	@Override
	public void render(float delta) {
		handleInput(delta);
		// Once input has opened another screen, this one was hidden and draws no more.
		if (game.getScreen() == this)
			draw(delta);
	}

	/**
	 * A new BackKeyListener is installed and the back key caught on every frame, so Back returns
	 * to the menu instead of leaving the app.
	 */
	public void handleInput(float delta) {
	    Gdx.input.setInputProcessor(new BackKeyListener());
	    Gdx.input.setCatchBackKey(true);		
	    
	    if(Gdx.input.justTouched()){
		  camera.unproject(touchPoint.set(Gdx.input.getX(),Gdx.input.getY(),0));
		  if(RectHelper.contains(onlineButton, touchPoint.x, touchPoint.y)){
				Assets.playSound(Assets.clickSound);  
				// If not signed in, a sign-in is requested and the sign-in is checked once more in
				// the same tap.
				if(game.gameHelper.isSignedIn()){
					game.gameHelper.showLeaderboards();
				  } else {
					game.gameHelper.signIn();
				  }
				  if(game.gameHelper.isSignedIn()){
					game.gameHelper.showLeaderboards();
				  }
				  if(AdScoreStore.soundOn)game.hints.showMenuHint();
				  // This only hides the ONLINE and OFFLINE overlay in draw. The touch rectangles do
				  // not check this flag. The return keeps the close/menu block below from handling
				  // the same tap.
				  buttonsVisible = false;
				  return;
		  }
	    }	
	    
	    if(Gdx.input.justTouched()){
		  camera.unproject(touchPoint.set(Gdx.input.getX(),Gdx.input.getY(),0));
		  if(RectHelper.contains(closeButton, touchPoint.x, touchPoint.y)){
				Assets.playSound(Assets.clickSound);  
				buttonsVisible = false;
				if(AdScoreStore.soundOn)game.hints.showMenuHint();
		  } else if(RectHelper.contains(menuButton, touchPoint.x, touchPoint.y)){
				Assets.playSound(Assets.clickSound);  
				game.setScreen(new MenuScreen(game));
		  }
	    }
	}	
	
	//BackKeyListener class to listen back key to go MenuScreen.
	public class BackKeyListener implements InputProcessor {

        @Override
        public boolean keyDown (int keycode) {
                if(keycode==Keys.BACK){
            		Assets.playSound(Assets.clickSound);
            		game.setScreen(new MenuScreen(game));
                }
                // Returning false leaves the key event unconsumed.
                return false;
        }

        @Override
        public boolean keyUp (int keycode) {
                return false;
        }

        @Override
        public boolean keyTyped (char character) {
                return false;
        }

        @Override
        public boolean touchDown (int x, int y, int pointer, int button) {
                return false;
        }

        @Override
        public boolean touchUp (int x, int y, int pointer, int button) {
                return false;
        }

        @Override
        public boolean touchDragged (int x, int y, int pointer) {
                return false;
        }

        @Override
        public boolean mouseMoved (int x, int y) {
                return false;
        }

        @Override
        public boolean scrolled (float amountX, float amountY) {
                return false;
        }

}	
	
	
	public void draw(float delta) {
		Gdx.gl.glClearColor(0, 0, 0.2f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// The background is drawn opaque with blending off. Everything after it is drawn in a
		// second, blended pass.
		batch.disableBlending();
		batch.begin();
		batch.draw(Assets.backgroundRegion, 0, 0, 320, 480);
		batch.end();

		batch.enableBlending();
		batch.begin();
		batch.draw(Assets.recordsHeading, 60, 360, 200, 30);
		float y = 240;

		// Lines are drawn from rank 9 upward, so rank 1 ends on top. y is halved when drawn. Rank
		// 9 sits at 120, and each next rank sits glyphHeight / 2 higher.
		for (int i = 8; i >= 0; i--) {
			Assets.digitFont.drawText(batch, scoreLines[i], textX, y/2);
			y += Assets.digitFont.glyphHeight;
		}
		
		if(buttonsVisible){
			// The full-screen overlay is drawn before the two button images so they appear on top
			// of it.
			batch.draw(Assets.dotTwo, 0, 0, 320, 480);
		    batch.draw(Assets.onlineButton, 74, 390, 63, 46);
		    batch.draw(Assets.offlineButton, 189, 387, 42, 50);
		 }
		
		// Drawn at the menuButton rectangle and outside the visibility check, so the menu button
		// always shows.
		batch.draw(Assets.backButton, 32, 64, 48, 27);
		batch.end();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
		// Every visit builds a new screen, so this one is not shown again: its batch is released.
		batch.dispose();
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}
}
