/*
 * Runs one session of a swap-the-pieces board as a five-state screen (menu, playing, paused, stage
 * intro, game over), with the current state held in state. Each render calls update, which clamps
 * the frame time and hands off to the touch or update handler for the current state. Render then
 * calls draw, which paints the board through the renderer and the overlay for that state. Draw is
 * skipped once update has switched screens. During play, touchDown records where a swipe starts
 * and touchUp asks the board to swap, while updatePlaying copies the board's score and combo
 * counters into cached strings. Game over saves the score locally, may report it to the game
 * service, and returns to a new menu screen.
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

/**
 * Acts as the Screen and, from show on, as the input processor, so key and touch callbacks run
 * between frames and share fields with update and draw.
 */
public class GameScreen2 implements InputProcessor, Screen {
	/**
	 * Values of state that update and draw switch on. Any other value handles nothing and draws
	 * only the board.
	 */
	static final int GAME_MENU = 0;
	static final int GAME_PLAYING = 1;
	static final int GAME_PAUSED = 2;
	static final int GAME_INTRO = 3;
	static final int GAME_OVER = 4;
	/**
	 * These are static, so they outlive this screen. stage is reset to 1 in the constructor and
	 * again when leaving game over.
	 */
	static boolean editMode = false;
	static int stage = 1;
	/**
	 * Board cell under a swipe's start and end, in camera units: column is x / 32 and row is y /
	 * 32 - 5. Both are set to -1 when no swipe is open.
	 */
	int swipeStartCol, swipeEndCol;
	int swipeStartRow, swipeEndRow;

	/**
	 * Set by the play button and cleared by the offline and tutorial buttons. handleGameOverTouch
	 * reports to the game service only when it is set.
	 */
	boolean submitScores = false;
	/**
	 * paused and inGame are written by the draw methods rather than by state changes, so they
	 * follow state one drawn frame late.
	 */
	boolean paused = false;
	boolean helpOpen = false;
	boolean inGame = false;

	FruitGame game;
	int state;
	OrthographicCamera camera;
	Vector3 touchPoint;
	SpriteBatch batch;
	FruitBoard2 gameState;
	FruitBoard2.Listener config;
	FieldRendererAlt renderer; 
	/**
	 * Hit areas in the 320x480 camera space, with y measured up from the bottom. The draw methods
	 * place the images with their own literals, so moving a button means changing both places.
	 */
	Rectangle backButton, soundButton, panel, playButton, offlineButton, 
			tutorialButton, resumeButton, menuButton, recordsButton, rateButton;
	
	// scores and texts for score draw
	int score, highScore;
	String scoreText, highScoreText, stageText, 
		oneCountText, twoCountText, threeCountText, fourCountText, fiveCountText, sixCountText;
	/**
	 * Last values copied from the board. updatePlaying compares against them so each text is
	 * rebuilt only when its number changes.
	 */
	int oneCount, twoCount, threeCount, fourCount, fiveCount, sixCount;

	public GameScreen2(FruitGame game) {
		this.game = game;
		state = GAME_MENU;
		// A fixed 320x480 view centred at (160, 240) makes camera units run 0..320 across and
		// 0..480 up, whatever the real screen size.
		camera = new OrthographicCamera(320, 480);
		camera.position.set(160, 240, 0);
		touchPoint = new Vector3();
		batch = new SpriteBatch();

		gameState = new FruitBoard2(config);
		// The renderer is built around this board object, so whenever gameState is replaced the
		// renderer must be rebuilt with it, as restartGame does.
		renderer = new FieldRendererAlt(batch, gameState);

		backButton = new Rectangle(10, 480 - 40, 48, 27);
		soundButton = new Rectangle(256, 436, 38, 38);
		panel = new Rectangle(0, 160, 320, 224);
		playButton = new Rectangle(70, 388, 63, 46);
		offlineButton = new Rectangle(185, 388, 42, 50);
		tutorialButton = new Rectangle(64, 480 - 160, 192, 40); 
		resumeButton = new Rectangle(64, 480 - 240, 192, 48);
		menuButton = new Rectangle(64, 480 - 288, 192, 48);
		recordsButton = new Rectangle(55, 480 - 240, 210, 43);
		rateButton = new Rectangle(55, 480 - 300, 210, 43);
		
		// strings for score drawing
		score = 0;
		highScore = 0;
		scoreText = "0";
		highScoreText = "0";
		stage = 1;
		stageText = "1";
		// The cached counts start equal to the fresh board's, so the first updatePlaying rebuilds
		// no text unless the board has already changed them.
		oneCount = gameState.combo1;
		oneCountText = "" + gameState.combo1;
		twoCount = gameState.combo2;
		twoCountText = "" + gameState.combo2;
		threeCount = gameState.combo3;
		threeCountText = "" + gameState.combo3;
		fourCount = gameState.combo4;
		fourCountText = "" + gameState.combo4;
		fiveCount = gameState.combo5;
		fiveCountText = "" + gameState.combo5;
		sixCount = gameState.combo6;
		sixCountText = "" + gameState.combo6;
	}

	/**
	 * Tests one justTouched tap against each menu button in turn. The first hit acts and returns,
	 * and a tap that misses every button does nothing. Each block unprojects again, which gives
	 * the same point for the same tap.
	 */
	private void handleMenuTouch() {
		if (Gdx.input.justTouched()) {

			camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

			// One button returns the state to the running game
			if (RectHelper.contains(playButton, touchPoint.x, touchPoint.y)) {
				Assets.playSound(Assets.clickSound);
				// Play is the online start: it runs the game's start callback, begins sign-in if
				// needed, and starts a run with score reporting on.
				game.startCallback.perform();
				if (!game.gameHelper.isSignedIn()) {
					game.gameHelper.signIn();
				}
				submitScores = true;
				state = GAME_PLAYING;
				// Hint calls here and throughout this screen are made only while
				// AdScoreStore.soundOn is set.
				if (AdScoreStore.soundOn) {
					game.hints.clearMessage();
				}
				return;
			}
		}

		

		if (Gdx.input.justTouched()) {
			camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

			if (RectHelper.contains(offlineButton, touchPoint.x, touchPoint.y)) {
				Assets.playSound(Assets.clickSound);
				submitScores = false;
				state = GAME_PLAYING;
				if (AdScoreStore.soundOn) {
					game.hints.clearMessage();
				}
				return;
			}
		}

		if (Gdx.input.justTouched()) {
			camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

			if (RectHelper.contains(rateButton, touchPoint.x, touchPoint.y)) {
				Assets.playSound(Assets.clickSound);
				if (AdScoreStore.soundOn) {
					game.hints.clearMessage();
				}
				Gdx.net.openURI("market://details?id=ua.selvotor.androidgames.fruit");
				
				return;
			}
		}
		
		if (Gdx.input.justTouched()) {
			camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
	
			// Tutorial starts an unreported run, like offline, but with score-driven hints.
			if (RectHelper.contains(tutorialButton, touchPoint.x, touchPoint.y)) {
				Assets.playSound(Assets.clickSound);
				submitScores = false;
				state = GAME_PLAYING;	
				// helpOpen is what lets drawPlaying switch hints by score.
				helpOpen = true;
				return;
			}
		}

		if (Gdx.input.justTouched()) {
			camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

			if (RectHelper.contains(recordsButton, touchPoint.x, touchPoint.y)) {
				Assets.playSound(Assets.clickSound);
				if (AdScoreStore.soundOn) {
					game.hints.clearMessage();
				}
				// After this switch, render skips draw because game.getScreen() no longer returns
				// this screen.
				game.setScreen(new HighScoreScreen2(game));
				return;
			}
		}
	}

	/**
	 * Resume only restores GAME_PLAYING. The board was not updated while paused, so its timer and
	 * score carry on from where they stopped.
	 */
	private void handlePauseTouch() {
		if (Gdx.input.justTouched()) {
			camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

			if (RectHelper.contains(resumeButton, touchPoint.x, touchPoint.y)) {
				Assets.playSound(Assets.clickSound);
				state = GAME_PLAYING;
			} else if (RectHelper.contains(menuButton, touchPoint.x, touchPoint.y)) {
				Assets.playSound(Assets.clickSound);
				if (AdScoreStore.soundOn) {
					game.hints.clearMessage();
				}
				game.setScreen(new MenuScreen(game));
				AdScoreStore.showInterstitial();
			}
		}
	}

	/**
	 * Waits on the stage intro for any tap, then swaps in a fresh board that carries the score and
	 * stage over. The renderer is rebuilt because it was built around the old board.
	 */
	private void restartGame() {
		if (Gdx.input.justTouched()) {
			gameState = new FruitBoard2(config);
			renderer = new FieldRendererAlt(batch, gameState);
			// colorSum is the running score, so copying it keeps the total across stages. For
			// example, 1200 at the end of stage 3 starts stage 4 at 1200.
			gameState.colorSum = score;
			gameState.level = stage;
			state = GAME_PLAYING;
		}	
	}
	
	private void updatePlaying(float deltaTime) {
		// The board is advanced before its flags are read, so a stage end or game over raised by
		// this step is acted on in the same frame.
		gameState.update(deltaTime);
		
		// updating strings only when the values change
		if(gameState.colorSum != score) {
			score = gameState.colorSum;
			scoreText = "" + score;
		}
		if(gameState.combo1 != oneCount) {
			oneCount = gameState.combo1;
			oneCountText = "" + oneCount;
		}
		if(gameState.combo2 != twoCount) {
			twoCount = gameState.combo2;
			twoCountText = "" + twoCount;
		}
		if(gameState.combo3 != threeCount) {
			threeCount = gameState.combo3;
			threeCountText = "" + threeCount;
		}
		if(gameState.combo4 != fourCount) {
			fourCount = gameState.combo4;
			fourCountText = "" + fourCount;
		}
		if(gameState.combo5 != fiveCount) {
			fiveCount = gameState.combo5;
			fiveCountText = "" + fiveCount;
		}
		if(gameState.combo6 != sixCount) {
			sixCount = gameState.combo6;
			sixCountText = "" + sixCount;
		}
		
		// next stage reached
		if (gameState.levelComplete == 1) {
			Assets.playSound(Assets.levelSound);
			stage = gameState.level;
			stageText = "" + stage;
			state = GAME_INTRO;
		}

		// gameOver == 2 can also be set by drawPlaying when the time bar empties. Draw runs after
		// update, so that case is seen on the following frame.
		if (gameState.gameOver == 2) {
			Assets.playSound(Assets.gameOverSound);
			state = GAME_OVER;
			if (score >= ScoreStore.highScores[8]) {
				scoreText = "" + score;
			} else {
				scoreText = "" + score;
			}
			// The score is added and saved once per run, because state leaves GAME_PLAYING and
			// this method is not called again for the run.
			ScoreStore.addScore(score);
			ScoreStore.save();
		}

		// Back and sound taps are checked after the board update, so a pause takes effect from the
		// next frame.
		if (Gdx.input.justTouched()) {
			camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

			if (RectHelper.contains(backButton, touchPoint.x, touchPoint.y)) {
				Assets.playSound(Assets.clickSound);
				state = GAME_PAUSED;
			} else if (RectHelper.contains(soundButton, touchPoint.x,
					touchPoint.y)) {
				Assets.playSound(Assets.clickSound);
				// This flips AdScoreStore.soundOn, the flag drawPlaying reads to pick the sound
				// icon.
				AdScoreStore.soundOn = !AdScoreStore.soundOn;
			}
		}
	}
	
	/**
	 * Any tap closes the game-over view. For an online run with a signed-in player, the score is
	 * submitted and every achievement whose threshold is met is unlocked. The checks are
	 * independent, so a higher value also unlocks each lower step: for example, a colorSum of 4500
	 * unlocks the 1000, 2000 and 4000 entries.
	 */
	private void handleGameOverTouch() {
		if (Gdx.input.justTouched()) {
			if (submitScores) {
				if (game.gameHelper.isSignedIn()) {
					game.gameHelper.submitScore(gameState.colorSum);

					// Stage steps of 5, 10, 15, 20 and 25 use the static stage, which still holds
					// the last stage reached.
					if(stage >= 5) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQAQ");
					}
					if(stage >= 10) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQAg");
					}
					if(stage >= 15) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQAw");
					}
					if(stage >= 20) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQBA");
					}
					if(stage >= 25) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQBQ");
					}
					
					if(gameState.colorSum >= 1000) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQBw");
					}
					if(gameState.colorSum >= 2000) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQCA");
					}
					if(gameState.colorSum >= 4000) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQCQ");
					}
					if(gameState.colorSum >= 6000) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQCg");
					}
					if(gameState.colorSum >= 8000) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQCw");
					}
					
					// Each cleared counter uses the same steps of 25, 75, 150, 250 and 400, each
					// with its own five ids.
					if(gameState.cleared1 >= 25) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQDA");
					}
					if(gameState.cleared1 >= 75) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQDQ");
					}
					if(gameState.cleared1 >= 150) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQDg");
					}
					if(gameState.cleared1 >= 250) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQDw");
					}
					if(gameState.cleared1 >= 400) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQEA");
					}
					
					if(gameState.cleared3 >= 25) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQEQ");
					}
					if(gameState.cleared3 >= 75) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQEg");
					}
					if(gameState.cleared3 >= 150) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQEw");
					}
					if(gameState.cleared3 >= 250) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQFA");
					}
					if(gameState.cleared3 >= 400) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQFQ");
					}
					
					if(gameState.cleared6 >= 25) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQFg");
					}
					if(gameState.cleared6 >= 75) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQFw");
					}
					if(gameState.cleared6 >= 150) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQGA");
					}
					if(gameState.cleared6 >= 250) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQGQ");
					}
					if(gameState.cleared6 >= 400) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQGg");
					}

					if(gameState.cleared5 >= 25) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQGw");
					}
					if(gameState.cleared5 >= 75) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQHA");
					}
					if(gameState.cleared5 >= 150) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQHQ");
					}
					if(gameState.cleared5 >= 250) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQHg");
					}
					if(gameState.cleared5 >= 400) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQHw");
					}
					
					if(gameState.cleared2 >= 25) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQIA");
					}
					if(gameState.cleared2 >= 75) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQIQ");
					}
					if(gameState.cleared2 >= 150) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQIg");
					}
					if(gameState.cleared2 >= 250) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQIw");
					}
					if(gameState.cleared2 >= 400) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQJA");
					}
					
					if(gameState.cleared4 >= 25) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQJQ");
					}
					if(gameState.cleared4 >= 75) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQJg");
					}
					if(gameState.cleared4 >= 150) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQJw");
					}
					if(gameState.cleared4 >= 250) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQKA");
					}
					if(gameState.cleared4 >= 400) {
						game.gameHelper.unlockAchievement("CgkIrMSixtgNEAIQKQ");
					}

				}
			}
			// stage is static, so it is put back to 1 before returning to the menu.
			stage = 1;
			if (AdScoreStore.soundOn) {
				game.hints.clearMessage();
			}
			game.setScreen(new MenuScreen(game));
			AdScoreStore.showInterstitial();
		}
	}
	
	/**
	 * Along with drawing, this clears inGame so touches on the menu never start swipes. The same
	 * image is drawn three times with blending on, stacking three layers over the board.
	 */
	private void drawMenu() {
		
		if (AdScoreStore.soundOn) {
			game.hints.showMenuHint();
		}
		inGame = false;
		batch.draw(Assets.dotOne, 0, 0, 320, 480);
		batch.draw(Assets.dotOne, 0, 0, 320, 480);
		batch.draw(Assets.dotOne, 0, 0, 320, 480);

		// ONLINE and OFFLINE
		batch.draw(Assets.onlineButton, 74, 480 - 90, 63, 46);
		batch.draw(Assets.offlineButton, 189, 480 - 93, 42, 50);

		// Tutorial
		batch.draw(Assets.tutorialLabel, 64, 480 - 160, 192, 40);

		// Records
		batch.draw(Assets.buttonPanel, 55, 480 - 240, 210, 43);
		batch.draw(Assets.recordsLabel, 99, 480 - 230, 122, 25);
		
		// Rate Us
		batch.draw(Assets.buttonPanel, 55, 480 - 300, 210, 43);
		batch.draw(Assets.rateLabel, 106, 480 - 290, 108, 25);
	}
	
	/**
	 * Along with drawing, this sets inGame so that swipes are taken, and it is where running out
	 * of time is detected.
	 */
	private void drawPlaying() {
		
		inGame = true;
		paused = false;
		
		// The bar shrinks 3 units per unit of the board's timeUsed. 40 gives 160 units;
		// anything above about 93.3 gives zero or less, which ends the run.
		float barWidth = 280 - gameState.timeUsed * 3;
		
		if(barWidth <=0) { // time's over
			// Only flags the end. The next updatePlaying plays the sound, saves the score and
			// switches to GAME_OVER.
			gameState.gameOver = 2;
		}
		
		 
		// Hints follow the score only on runs started with helpOpen. Values of exactly 150 or
		// 250, and anything from 1 to 50, match no branch, so the current hint stays.
		if (helpOpen && AdScoreStore.soundOn) {
			if(gameState.colorSum == 0) {
				game.hints.showMatchHelp();
			}
			
			// hints change with the score
			if(gameState.colorSum > 50 && gameState.colorSum < 150) {
				game.hints.showBonusHelp();
			} else if(gameState.colorSum > 150 && gameState.colorSum < 250) {
				game.hints.showEnjoyMessage();
			} else if(gameState.colorSum > 250) {
				game.hints.clearMessage();
			}
		}
		
		batch.draw(Assets.scoreLabel, 50, 480 - 63, 80, 14);
		
		Assets.digitFont.drawText(batch, scoreText, 320, 480 - 65);
		
		// Info Label		
		batch.draw(Assets.fruitIconFive, 37, 124, 32, 32);
		// Each count is centred on its x: the text starts half its width to the left, where the
		// width is glyphWidth times the number of digits. For example, a glyph width of 20 and the
		// text "12" give 40, so drawing starts at x - 20.
		float stringWidth = Assets.digitFont.glyphWidth * fiveCountText.length(); 
		Assets.digitFont.drawText(batch, fiveCountText, 132 - (stringWidth / 2), 105);
		batch.draw(Assets.fruitIconSix, 144, 124, 32, 32);
		stringWidth = Assets.digitFont.glyphWidth * sixCountText.length(); 
		Assets.digitFont.drawText(batch, sixCountText, 400 - (stringWidth / 2), 105);
		batch.draw(Assets.fruitIconOne, 244, 124, 32, 32);
		stringWidth = Assets.digitFont.glyphWidth * oneCountText.length(); 
		Assets.digitFont.drawText(batch, oneCountText, 655 - (stringWidth / 2), 105);
		
		batch.draw(Assets.fruitIconTwo, 37, 65, 32, 32);
		stringWidth = Assets.digitFont.glyphWidth * twoCountText.length(); 
		Assets.digitFont.drawText(batch, twoCountText, 132 - (stringWidth / 2), 46);
		
		batch.draw(Assets.fruitIconThree, 144, 65, 32, 32);
		stringWidth = Assets.digitFont.glyphWidth * threeCountText.length(); 
		Assets.digitFont.drawText(batch, threeCountText, 400 - (stringWidth / 2), 46);
		
		batch.draw(Assets.fruitIconFour, 244, 65, 32, 32);
		stringWidth = Assets.digitFont.glyphWidth * fourCountText.length(); 
		Assets.digitFont.drawText(batch, fourCountText, 655 - (stringWidth / 2), 46);
		
		// time bar
		batch.draw(Assets.dotMarker, 30, 395, barWidth, 16);
		
		batch.draw(Assets.backButton, 10, 440, 48, 27);

		// Toggle Sound
		batch.draw(
				AdScoreStore.soundOn ? Assets.soundOnButton : Assets.soundOffButton,
				256, 436, 38, 38);
	}
	
	/**
	 * Shows the reached stage over the board. restartGame, called from update, waits for the tap
	 * that leaves this view.
	 */
	private void drawStageIntro() {
		
		batch.draw(Assets.dotMarker, 0, 158, 320, 226);

		batch.draw(Assets.levelLabel, 100, 480 - 63, 80, 14);
		Assets.digitFont.drawText(batch, stageText, 450, 480 - 65);
	}
	
	/**
	 * Setting paused here, rather than when the state changes, is what lets keyUp tell a first
	 * Back from a second one.
	 */
	private void drawPaused() {
		if (AdScoreStore.soundOn) {
			game.hints.clearMessage();
		}
		
		inGame = false;
		paused = true;

		batch.draw(Assets.dotMarker, 0, 158, 320, 226);

		// RESUME
		batch.draw(Assets.resumeButton, 64, 480 - 232, 192, 40);

		// MENU
		batch.draw(Assets.menuButton, 64, 480 - 289, 192, 45);

		batch.draw(Assets.scoreLabel, 50, 480 - 63, 80, 14);
		Assets.digitFont.drawText(batch, scoreText, 320, 480 - 65);
	}
	
	private void drawGameOver() {
		
		inGame = false;
		if (AdScoreStore.soundOn) {
			game.hints.clearMessage();
		}

		batch.draw(Assets.dotMarker, 0, 158, 320, 226);
		batch.draw(Assets.gameOverPanel, 80, 192, 160, 96);
		batch.draw(Assets.scoreLabel, 50, 480 - 63, 80, 14);
		Assets.digitFont.drawText(batch, scoreText, 320, 480 - 65);
	}
	
	public void update(float deltaTime) {
		
		// A long stall counts as at most 0.1 s, so a 2-second gap after resuming advances the
		// board and its timer by only 0.1 s.
		if (deltaTime > 0.1f) {
			deltaTime = 0.1f;
		}
		switch (state) {
		case GAME_MENU:
			handleMenuTouch();
			break;
		case GAME_PLAYING:
			updatePlaying(deltaTime);
			break;
		case GAME_PAUSED:
			handlePauseTouch();
			break;
		case GAME_INTRO:
			restartGame();
			break;
		case GAME_OVER:
			handleGameOverTouch();
			break;
		}
	}
	
	/**
	 * Clears the screen, draws the board, then draws the state overlay inside one begin/end pass
	 * in camera space.
	 */
	public void draw(float deltaTime) {
		Gdx.gl.glClearColor(0.0f, 0.0f, 0.2f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// The board is drawn before batch.begin, so the overlays drawn next always land on top of
		// it.
		renderer.render();
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		batch.enableBlending();
		batch.begin();
		switch (state) {
		case GAME_MENU:
			drawMenu();
			break;
		case GAME_PLAYING:
			drawPlaying();
			break;
		case GAME_PAUSED:
			drawPaused();
			break;
		case GAME_INTRO:
			drawStageIntro();
			break;
		case GAME_OVER:
			drawGameOver();
			break;
		}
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
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	/**
	 * paused becomes true only after drawPaused has run. The first Back pauses, except on the
	 * game-over view, where resuming would end the run and save its score again; a second Back
	 * after at least one paused frame returns to the menu. While paused, any key is reported as
	 * handled.
	 */
	@Override
	public boolean keyUp(int keycode) {
		boolean handled = true;
		if (!paused && keycode == Keys.BACK && state != GAME_OVER) {
			
			state = GAME_PAUSED;
		
		// second back press while paused returns to the main menu
		} else if (paused) {
			if (keycode == Keys.BACK) {
				Assets.playSound(Assets.clickSound);
				if (AdScoreStore.soundOn) {
					game.hints.clearMessage();
				}
				game.setScreen(new MenuScreen(game));
				AdScoreStore.showInterstitial();
				paused = false;
			}
		} else {
			handled = false;
		}
		return handled;
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		return false;
	}

	@Override
	public void pause() {
		// Losing focus during play opens the pause view, and any other state is left as it is.
		if(state == GAME_PLAYING) {
			state = GAME_PAUSED;
		}
		
	}

	@Override
	public void render(float deltaTime) {
		update(deltaTime);
		// Once update has opened another screen, this one draws no more: its menu, pause and
		// game-over views would post their hints over the new screen's.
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
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public void show() {
		// Routes keys and touches to this screen. Catching Back stops it from closing the app, so
		// keyUp receives it.
		Gdx.input.setInputProcessor(this);
		Gdx.input.setCatchBackKey(true);
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		// Swipes start only after a playing frame has been drawn. The row subtracts 5 because the
		// board begins 160 units up: y = 200 gives 200 / 32 - 5 = 1.25, which is row 1. The int
		// cast truncates toward zero, so y from 128 to 160 also yields row 0.
		if(inGame) {
			camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			swipeStartCol = (int) (touchPoint.x / 32);
			swipeStartRow = (int) (touchPoint.y / 32 - 5);
		}

		// In editMode a tap removes the piece under it and then clears the swipe start.
		if (editMode) {
			camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			swipeStartCol = (int) (touchPoint.x / 32);
			swipeStartRow = (int) (touchPoint.y / 32 - 5);
			
			gameState.removePiece(swipeStartCol, swipeStartRow);
			swipeStartCol = -1;
			swipeStartRow = -1;
		}
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		if(inGame) {
			camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			swipeEndCol = (int) (touchPoint.x / 32);
			swipeEndRow = (int) (touchPoint.y / 32 - 5);
			// Both cells are passed to swapPieces as computed here, with no check of distance or
			// direction, and then all four are reset to -1.
			gameState.swapPieces(swipeStartCol, swipeStartRow, swipeEndCol, swipeEndRow);
			swipeStartCol = -1;
			swipeEndCol = -1;
			swipeStartRow = -1;
			swipeEndRow = -1;
		}
		return false;
	}

}
