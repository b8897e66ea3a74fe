/*
 * Shows the nine locally stored high scores, with an overlay offering an online leaderboard or a
 * close button, and a back button to the menu. The constructor formats the labels once and fixes
 * their x from the widest label. Each render calls update for taps, then draw unless update has
 * changed screen. overlayVisible starts true and is cleared by either overlay button, after which
 * the list and back button remain.
 */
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

public class HighScoreScreen implements Screen {
	
	FruitGame game;
	OrthographicCamera camera;
	SpriteBatch batch;
	String[] labels;
	Rectangle onlineButton, closeButton;
	Rectangle backButton;
	Vector3 touchPoint;
	float listX = 0f;
	boolean overlayVisible = true;
	
	public HighScoreScreen(FruitGame game) {
		this.game = game;

		camera = new OrthographicCamera(320, 480);
		camera.position.set(160, 240, 0);
		batch = new SpriteBatch();
		backButton = new Rectangle(32, 480 - 416, 48, 27);
		touchPoint = new Vector3();
		onlineButton = new Rectangle(70, 480 - 92, 63, 46);
		closeButton = new Rectangle(185, 480 - 92, 42, 50);
		
		// The labels are built once, so scores saved later appear only on a new instance of this
		// screen.
		labels = new String[9];
		for(int i = 0; i < 9; i++) {
			labels[i] = Integer.toString(i+1) + ". " + AdScoreStore.highScores[i];
			listX = Math.max(labels[i].length() * Assets.digitFont.glyphWidth, listX);
		}
		// For a glyphWidth of 20 and a longest label of 7 characters, the width is 140, so listX =
		// 320 - 35 + 5 = 290.
		listX = 320 - listX / 4 + Assets.digitFont.glyphWidth / 4;
		
		if (AdScoreStore.soundOn) {
			game.hints.showRecordHint();
		}
	}
	
	public void update(float deltaTime) {
		// A new BackKeyHandler is installed every frame and replaces whatever processor was set,
		// so Back always reaches this screen's handler.
		Gdx.input.setInputProcessor(new BackKeyHandler());
		// the back key is delivered to the handler instead of closing the app
		Gdx.input.setCatchBackKey(true);
		
		if (Gdx.input.justTouched()) {
			camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			
			if (RectHelper.contains(onlineButton, touchPoint.x, touchPoint.y)) {
				Assets.playSound(Assets.clickSound);
				
				if(game.gameHelper.isSignedIn()) {
					game.gameHelper.showLeaderboards();
				} else {
					game.gameHelper.signIn();
				}
				// The second check lets the leaderboard open in the same tap if signIn has
				// finished by then.
				if(game.gameHelper.isSignedIn()) {
					game.gameHelper.showLeaderboards();
				}
				if (AdScoreStore.soundOn) {
					game.hints.clearMessage();
				}
				overlayVisible = false;
				return;
			}
		}
		
		if (Gdx.input.justTouched()) {
			camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			
			if (RectHelper.contains(closeButton, touchPoint.x, touchPoint.y)) {
				Assets.playSound(Assets.clickSound);
				
				overlayVisible = false;
				if (AdScoreStore.soundOn) {
					game.hints.clearMessage();
				}
				return;
			}
		
			// Reached only when the touch missed closeButton; the two rectangles do not overlap.
			if (RectHelper.contains(backButton, touchPoint.x, touchPoint.y)) {
				Assets.playSound(Assets.clickSound);
				game.setScreen(new MenuScreen(game));
			}
		}

	}
	
	public void draw(float deltaTime) {
		Gdx.gl.glClearColor(0.0f, 0.0f, 0.2f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// The opaque background is drawn without blending. Blending is turned back on before the
		// next begin, for the heading, list and buttons.
		batch.disableBlending();
		batch.begin();

		//Draw the background
		batch.draw(Assets.backgroundRegion, 0, 0, 320, 480);

		batch.end();

		batch.enableBlending();		
		batch.begin();

		//Draw heading
		batch.draw(Assets.recordsHeading, 60, 480 - 120, 200, 30);

		//Draw score list
		float y = 240;
		// Rows are drawn from 9th up to 1st. y starts at 240 and is halved, so 9th sits at 120 and
		// each higher place is glyphHeight / 2 above the last. For example, glyphs 16 high put 1st
		// at 184.
		for(int i = 8; i >=0 ; i--){
			Assets.digitFont.drawText(batch, labels[i], listX, y / 2);
			y += Assets.digitFont.glyphHeight;
		}
		
		// overlay is shown until one of its buttons is pressed
		if(overlayVisible) {
			batch.draw(Assets.dotTwo, 0, 0, 320, 480);

			// ONLINE and OFFLINE
			batch.draw(Assets.onlineButton, 74, 480 - 90, 63, 46);
			batch.draw(Assets.offlineButton, 189, 480 - 93, 42, 50);
		}
		//Draw backButton
		
		batch.draw(Assets.backButton, 32, 480 - 416, 48, 27);

		batch.end();
	}
	
	@Override
	public void dispose() {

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
	public void render(float deltaTime) {
		update(deltaTime);
		// Once update has opened another screen, this one was hidden and draws no more.
		if (game.getScreen() == this)
			draw(deltaTime);

	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void resume() {

	}

	@Override
	public void show() {
		
	}
	
	// Intercepts Android's Back button
	public class BackKeyHandler implements InputProcessor {
		
		@Override
		public boolean touchUp(int x, int y, int pointer, int button) {
			return false;
		}
		
		@Override
		public boolean touchDragged(int x, int y, int pointer) {
			return false;
		}
		
		@Override
		public boolean touchDown(int x, int y, int pointer, int button) {
			return false;
		}
		
		@Override
		public boolean scrolled(float amountX, float amountY) {
			return false;
		}
		
		@Override
		public boolean mouseMoved(int x, int y) {
			return false;
		}
		
		@Override
		public boolean keyUp(int keycode) {
			return false;
		}
		
		@Override
		public boolean keyTyped(char character) {
			return false;
		}
		
		@Override
		public boolean keyDown(int keycode) {
			// Back opens a new menu screen. Returning false leaves the key unconsumed.
			if (keycode == Keys.BACK) {
				Assets.playSound(Assets.clickSound);
				game.setScreen(new MenuScreen(game));
			}
			return false;
		}
	}

}
