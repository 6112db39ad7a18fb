/*
 * Builds and runs the main menu scene: onLoadResources loads the menu textures, music and sound,
 * then onLoadScene uses those regions to build the background, buttons and lives/stage display, so
 * it must run after them. A per-frame update handler starts the music once and lays out every
 * sprite relative to the camera. The new and continue buttons end in newGame or continueGame,
 * which unload all menu resources and hand over to a Loading scene and a 2D or 3D game screen.
 * Lives, stage and continue availability are read from shared fields on mainGame and from static
 * MainGame flags.
 */
package rennovel.contra.contra;

import android.content.Intent;
import android.net.Uri;

import rennovel.contra.scenemanager.IScenePattern;
import rennovel.contra.scenemanager.SceneSwitcher;

import java.io.IOException;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.debug.Debug;

public class MenuGame implements IScenePattern {
	MainGame mainGame;
	/**
	 * Camera size from the constructor; halves are taken with integer division when centring the
	 * camera and placing the promo buttons.
	 */
	private int CAMERA_WIDTH, CAMERA_HEIGHT;

	// game main scene
	public Music backGroundMusic;
	private Scene mScene;

	private TiledTextureRegion virtualButtonRegion;

	public Sound soundFire;

	private BitmapTextureAtlas buttonAtlas;
	private TiledTextureRegion buttonNewRegion;
	private TiledTextureRegion buttonContRegion;
	private TiledTextureRegion buttonBuyRegion;
	private ButtonSprite buttonNewSprite, buttonContSprite;
	private ButtonSprite buttonHackSprite;

	private BitmapTextureAtlas numbAtlas;
	private TiledTextureRegion numbRegion;
	private BitmapTextureAtlas medalAtlas;
	private TiledTextureRegion medalRegion;
	private BitmapTextureAtlas stageAtlas;
	private TiledTextureRegion stageRegion;

	private BitmapTextureAtlas backgroundAtlas;
	private TiledTextureRegion backgroundRegion;

	private BitmapTextureAtlas moreGamesPorioAtlas;
	private TiledTextureRegion moreGamesPorioRegion;
	private ButtonSprite moreGamesPorioSprite;

	private BitmapTextureAtlas moreGamesDragonBallAtlas;
	private TiledTextureRegion moreGamesDragonRegion;
	private ButtonSprite moreGamesDragonSprite;

	private BitmapTextureAtlas virtualButtonAtlas;

	/**
	 * Set the first time the update handler starts the music; because the music does not loop,
	 * this stops it from restarting each time it ends.
	 */
	public boolean isPlayedMusic;

	/**
	 * Time stamp taken at the end of texture loading; the update handler does nothing until 40 ms
	 * after it.
	 */
	private long testTime;

	private AnimatedSprite backgroundSprite;
	private AnimatedSprite medalSprite;
	/**
	 * Four tiles from numbRegion: a fixed prefix tile, then the hundreds, tens and units digits of
	 * mainGame.infoLife.
	 */
	private AnimatedSprite[] numbSprite = new AnimatedSprite[4];
	private AnimatedSprite stageSprite;
	private AnimatedSprite buttonMuteSprite;

	/**
	 * Scratch values recomputed every frame from the camera; only the update handler writes them.
	 */
	float width, height;
	float xCen, yCen, xMin, xMax, yMin;
	/**
	 * Menu-local flags, separate from mainGame.isCont; processSuggestLife reads isNew and isCont,
	 * and the continue paths clear isCont and count.
	 */
	private boolean isCont = false;
	private boolean isNew = false;
	private boolean isHack = false;
	private int count = 0;

	public MenuGame(MainGame pMainGame, int pCameraWidth, int pCameraHeight) {
		mainGame = pMainGame;
		CAMERA_WIDTH = pCameraWidth;
		CAMERA_HEIGHT = pCameraHeight;
	}

	@Override
	public void onLoadResources(BaseGameActivity pBaseGameActivity) {
		// The asset base path is static state of the factory, so it applies to every following
		// createTiledFromAsset call until it is changed again further down.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("menu/");
		// Three button strips are stacked in this atlas at y 0, 69 and 138; each is cut into two
		// tiles side by side for the ButtonSprite states.
		buttonAtlas = new BitmapTextureAtlas(mainGame.getTextureManager(),
				560, 207, TextureOptions.BILINEAR);
		// isVietNam only changes which images back the new and continue buttons; the buy image is
		// the same in both branches.
		if (MainGame.isVietNam) {
			buttonNewRegion = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(buttonAtlas, mainGame.getAssets(),
							"choimoi.png", 0, 0, 2, 1);
			buttonContRegion = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(buttonAtlas, mainGame.getAssets(),
							"choitiep.png", 0, 69, 2, 1);
			buttonBuyRegion = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(buttonAtlas, mainGame.getAssets(),
							"buylifeButton.png", 0, 138, 2, 1);
		} else {
			buttonNewRegion = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(buttonAtlas, mainGame.getAssets(),
							"newButton.png", 0, 0, 2, 1);
			buttonContRegion = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(buttonAtlas, mainGame.getAssets(),
							"contButton.png", 0, 69, 2, 1);
			buttonBuyRegion = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(buttonAtlas, mainGame.getAssets(),
							"buylifeButton.png", 0, 138, 2, 1);
		}
		buttonAtlas.load();

		backgroundAtlas = new BitmapTextureAtlas(mainGame.getTextureManager(),
				800, 480, TextureOptions.BILINEAR);
		backgroundRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(backgroundAtlas, mainGame.getAssets(),
						"background.png", 0, 0, 1, 1);
		backgroundAtlas.load();

		moreGamesDragonBallAtlas = new BitmapTextureAtlas(
				mainGame.getTextureManager(), 506, 182, TextureOptions.BILINEAR);
		moreGamesDragonRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(moreGamesDragonBallAtlas,
						mainGame.getAssets(), "more-games-ctratips.png", 0, 0,
						1, 1);
		moreGamesDragonBallAtlas.load();

		moreGamesPorioAtlas = new BitmapTextureAtlas(
				mainGame.getTextureManager(), 506, 182, TextureOptions.BILINEAR);
		moreGamesPorioRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(moreGamesPorioAtlas,
						mainGame.getAssets(), "more-games-porio.png", 0, 0, 1,
						1);
		moreGamesPorioAtlas.load();

		virtualButtonAtlas = new BitmapTextureAtlas(
				mainGame.getTextureManager(), 20, 10, TextureOptions.BILINEAR);
		virtualButtonRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(virtualButtonAtlas, mainGame.getAssets(),
						"menu-virtual-button.png", 0, 0, 2, 1);
		virtualButtonAtlas.load();

		// Medal and digit images are read from button/ instead of menu/.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("button/");

		medalAtlas = new BitmapTextureAtlas(mainGame.getEngine()
				.getTextureManager(), 24, 51, TextureOptions.BILINEAR);
		medalRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(medalAtlas, mainGame.getAssets(),
						"medal.png", 0, 0, 1, 1);
		medalAtlas.load();

		// A 60 by 60 image cut into 4 columns and 3 rows gives 12 tiles of 15 by 15 pixels, which
		// matches the 15-pixel digit spacing in the update handler; tiles 0 to 9 are used as
		// digits and tile 10 as the prefix.
		numbAtlas = new BitmapTextureAtlas(mainGame.getEngine()
				.getTextureManager(), 60, 60, TextureOptions.BILINEAR);
		numbRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				numbAtlas, mainGame.getAssets(), "number.png", 0, 0, 4, 3);
		numbAtlas.load();

		// Resets the path so stage.png is not looked up under button/.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");

		// 2 columns by 8 rows gives 16 stage tiles, selected by infoStage - 1.
		stageAtlas = new BitmapTextureAtlas(mainGame.getEngine()
				.getTextureManager(), 400, 320, TextureOptions.BILINEAR);
		stageRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(stageAtlas, mainGame.getAssets(),
						"stage.png", 0, 0, 2, 8);
		stageAtlas.load();

		testTime = System.currentTimeMillis();

		MusicFactory.setAssetBasePath("music/");
		try {
			System.out.println("LOAD NHAC GAME!");
			backGroundMusic = MusicFactory.createMusicFromAsset(mainGame
					.getEngine().getMusicManager(), mainGame, "menu.mid");
			// Non-looping: the update handler starts it once and isPlayedMusic keeps it from being
			// restarted.
			backGroundMusic.setLooping(false);
			backGroundMusic.setVolume(0.7f);
			System.out.println("LOAD NHAC XONGGGGGGGGGGGGGGGGGGGG!");
		} catch (IOException e) {
			Debug.e(e);
		}

		SoundFactory.setAssetBasePath("music/");
		try {
			// On failure soundFire stays null, which onUnloadResoures allows for.
			soundFire = SoundFactory.createSoundFromAsset(
					mainGame.getSoundManager(), mainGame, "sound-expBullet.wav");
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Scene onLoadScene(BaseGameActivity pBaseGameActivity) {
		// Without cross promotion, unshowAdsRunnable is posted for stages 1 and 2 and
		// showAdsRunnable from stage 3; with cross promotion showAdsRunnable is always posted.
		if (!MainGame.isCrossPromotion) {
			if (mainGame.infoStage < 3) {
				mainGame.adsHandler.post(mainGame.unshowAdsRunnable);
			} else {
				mainGame.adsHandler.post(mainGame.showAdsRunnable);
			}
		} else {
			mainGame.adsHandler.post(mainGame.showAdsRunnable);
		}

		// init main scene
		mScene = new Scene();
		// Plain black background, replaced a few lines below by the sprite background.
		mScene.setBackground(new Background(0, 0, 0));
		// Clears any chase entity left on the shared camera and recentres it, so the layout maths
		// in the update handler starts from the middle of the screen.
		mainGame.mCamera.setChaseEntity(null);
		mainGame.mCamera.setCenter(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2);

		// background sprite
		backgroundSprite = new AnimatedSprite(0, 0, backgroundRegion,
				mainGame.getVertexBufferObjectManager());
		// Stretches the background region to the full camera size whatever the camera dimensions
		// are.
		backgroundSprite.setSize(CAMERA_WIDTH, CAMERA_HEIGHT);
		mScene.setBackground(new SpriteBackground(backgroundSprite));

		moreGamesDragonSprite = new ButtonSprite(0, 0, moreGamesDragonRegion,
				mainGame.getVertexBufferObjectManager());
		mScene.attachChild(moreGamesDragonSprite);
		mScene.registerTouchArea(moreGamesDragonSprite);
		// A tap opens a market details URI through ACTION_VIEW; any exception, such as no activity
		// able to handle the intent, is caught so the menu keeps running.
		moreGamesDragonSprite
				.setOnClickListener(new ButtonSprite.OnClickListener() {

					@Override
					public void onClick(ButtonSprite pButtonSprite,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri
									.parse("market://details?id=com.contra.tips.emulator"));
							mainGame.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
		moreGamesDragonSprite.setPosition(CAMERA_WIDTH / 2 - 165,
				CAMERA_HEIGHT - 125);
		moreGamesDragonSprite.setScale(0.36f);
		// Hidden, although it is attached and registered as a touch area above.
		moreGamesDragonSprite.setVisible(false);

		moreGamesPorioSprite = new ButtonSprite(0, 0, moreGamesPorioRegion,
				mainGame.getVertexBufferObjectManager());
		mScene.attachChild(moreGamesPorioSprite);
		mScene.registerTouchArea(moreGamesPorioSprite);
		moreGamesPorioSprite
				.setOnClickListener(new ButtonSprite.OnClickListener() {

					@Override
					public void onClick(ButtonSprite pButtonSprite,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri
									.parse("market://details?id=com.ideamob.dragon.supersaiyan"));
							mainGame.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
		// Placed 190 pixels to the right of the other promo button on the same row, 125 pixels
		// above the bottom edge.
		moreGamesPorioSprite.setPosition(CAMERA_WIDTH / 2 - 165 + 190,
				CAMERA_HEIGHT - 125);
		moreGamesPorioSprite.setScale(0.36f);
		moreGamesPorioSprite.setVisible(false);
		// button
		buttonNewSprite = new ButtonSprite(0, 0, buttonNewRegion,
				mainGame.getVertexBufferObjectManager());
		mScene.attachChild(buttonNewSprite);
		mScene.registerTouchArea(buttonNewSprite);
		buttonNewSprite.setOnClickListener(new ButtonSprite.OnClickListener() {

			@Override
			public void onClick(ButtonSprite pButtonSprite,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// The new game starts when isVietNam is set, or otherwise only when
				// MainGame.isInternet is true; with neither flag set, the tap does nothing.
				if (MainGame.isVietNam) {
					newGame();
					return;
				} else if (!MainGame.isVietNam && MainGame.isInternet) {
					newGame();
					return;
				}
			}
		});

		buttonHackSprite = new ButtonSprite(0, 0, buttonBuyRegion,
				mainGame.getVertexBufferObjectManager());
		// Always attached, but only registered for touch when isVietNam is set (see below);
		// otherwise it is hidden.
		mScene.attachChild(buttonHackSprite);
		buttonHackSprite
				.setOnClickListener(new ButtonSprite.OnClickListener() {

					@Override
					public void onClick(ButtonSprite pButtonSprite,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {
						mainGame.sendSMS(1);
					}
				});

		// testCont refreshes mainGame.isCont first; the continue button exists only when it equals
		// 1, and the update handler positions it only under the same condition, so it is never
		// dereferenced while null.
		mainGame.testCont();
		if (mainGame.isCont == 1) {
			buttonContSprite = new ButtonSprite(0, 0, buttonContRegion,
					mainGame.getVertexBufferObjectManager());
			mScene.attachChild(buttonContSprite);
			mScene.registerTouchArea(buttonContSprite);
			buttonContSprite
					.setOnClickListener(new ButtonSprite.OnClickListener() {

						@Override
						public void onClick(ButtonSprite pButtonSprite,
								float pTouchAreaLocalX, float pTouchAreaLocalY) {
							// From stage 2 on, unless regGame is 1, the tap calls sendSMS(0)
							// instead of continuing; otherwise it continues with the saved lives
							// or, with zero or fewer lives, only shows the out-of-lives toast.
							if (mainGame.infoStage >= 2
									&& mainGame.regGame != 1) {
								mainGame.sendSMS(0);
								isCont = false;
								count = 0;
								return;
							} else {
								if (mainGame.infoLife <= 0) {
									continueGameWithoutLife();
								} else {
									continueGame();
								}
							}
						}
					});
		}

		if (MainGame.isVietNam) {
			mScene.registerTouchArea(buttonHackSprite);
		} else {
			buttonHackSprite.setVisible(false);
		}

		// medal sprite
		medalSprite = new AnimatedSprite(0, 0, medalRegion, mainGame
				.getEngine().getVertexBufferObjectManager());
		mScene.attachChild(medalSprite);

		// numb sprite 1,2,3,4: a prefix tile followed by the hundreds, tens and units of the lives
		numbSprite[0] = new AnimatedSprite(0, 0, numbRegion, mainGame
				.getEngine().getVertexBufferObjectManager());
		mScene.attachChild(numbSprite[0]);
		// Prefix tile shown before the three life digits.
		numbSprite[0].setCurrentTileIndex(10);

		numbSprite[1] = new AnimatedSprite(0, 0, numbRegion, mainGame
				.getEngine().getVertexBufferObjectManager());
		mScene.attachChild(numbSprite[1]);
		// Adding 10 before the final modulo keeps the index in 0..9 even for negative lives; for
		// example infoLife 1234 gives 1234 / 100 = 12, 12 % 10 = 2, and infoLife -3 in the units
		// place gives -3 % 10 = -3, then 7 % 10 = 7.
		numbSprite[1].setCurrentTileIndex(((mainGame.infoLife / 100 % 10) + 10) % 10);

		numbSprite[2] = new AnimatedSprite(0, 0, numbRegion, mainGame
				.getEngine().getVertexBufferObjectManager());
		mScene.attachChild(numbSprite[2]);
		numbSprite[2].setCurrentTileIndex(((mainGame.infoLife / 10 % 10) + 10) % 10);

		numbSprite[3] = new AnimatedSprite(0, 0, numbRegion, mainGame
				.getEngine().getVertexBufferObjectManager());
		mScene.attachChild(numbSprite[3]);
		numbSprite[3].setCurrentTileIndex(Math.max(0, ((mainGame.infoLife % 10) + 10) % 10));

		// stage sprite
		stageSprite = new AnimatedSprite(0, 0, stageRegion, mainGame
				.getEngine().getVertexBufferObjectManager());
		mScene.attachChild(stageSprite);
		// Stage 1 maps to tile 0; infoStage is expected to be between 1 and 16 so the index stays
		// inside the 16 stage tiles.
		stageSprite.setCurrentTileIndex(mainGame.infoStage - 1);

		mScene.registerUpdateHandler(new IUpdateHandler() {

			@Override
			public void reset() {

			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Each frame after the 40 ms delay, the handler starts the music if it has not
				// played yet and repositions every sprite.
				if (System.currentTimeMillis() > testTime + 40) {

					if (backGroundMusic != null
							&& !backGroundMusic.isPlaying()
							&& !isPlayedMusic) {
						backGroundMusic.play();
						isPlayedMusic = true;
					}

					// With an 800 by 480 camera centred at (400, 240): yCen = 235, xMin = 0, yMin
					// = -5, so the medal is at (0, -5), the digits at x 18, 33, 48 and 63 with y
					// 10, and the stage tile at (-45, 42).
					xCen = mainGame.getCamera().getCenterX();
					yCen = mainGame.getCamera().getCenterY() - 5;

					width = mainGame.getCamera().getWidth();
					height = mainGame.getCamera().getHeight();

					xMin = xCen - (width / 2);
					xMax = xCen + (width / 2);
					yMin = yCen - (height / 2);

					medalSprite.setPosition(0, yMin);

					numbSprite[0].setPosition(medalSprite.getX() + 18, yMin
							+ 15);
					numbSprite[1].setPosition(medalSprite.getX() + 18 + 15,
							yMin + 15);
					numbSprite[2].setPosition(medalSprite.getX() + 18 + 15 * 2,
							yMin + 15);
					numbSprite[3].setPosition(medalSprite.getX() + 18 + 15 * 3,
							yMin + 15);

					stageSprite.setPosition(xMin - 45, yMin + 47);

					// Outside isVietNam, the continue button sits 79 pixels below the new button;
					// if there is no continue button, the new button itself moves 79 pixels down.
					// For isVietNam, new, continue and buy are 73 pixels apart, or new and buy are
					// 79 pixels apart when there is no continue button.
					if (!MainGame.isVietNam) {
						if (mainGame.isCont == 1) {
							buttonNewSprite.setPosition(xMin, yCen);
							buttonContSprite.setPosition(xMin,
									buttonNewSprite.getY() + 79);
						} else {
							buttonNewSprite.setPosition(xMin, yCen + 79);
						}
					} else {
						if (mainGame.isCont == 1) {
							buttonNewSprite.setPosition(xMin, yCen);
							buttonContSprite.setPosition(xMin,
									buttonNewSprite.getY() + 73);
							buttonHackSprite.setPosition(xMin,
									buttonContSprite.getY() + 73);

						} else {
							buttonNewSprite.setPosition(xMin, yCen);
							buttonHackSprite.setPosition(xMin,
									buttonNewSprite.getY() + 79);

						}
					}
				}
			}
		});
		return mScene;
	}

	/**
	 * Repeats the action that was flagged, with isNew taking precedence; continuing still checks
	 * lives, and with neither flag set nothing happens.
	 */
	public void processSuggestLife() {
		if (isNew) {
			newGame();
		} else if (isCont) {
			if (mainGame.infoLife > 0) {
				continueGame();
			} else {
				continueGameWithoutLife();
			}
		}
	}

	// load for new game
	public void newGame() {
		// Info is reset before the game screen is built, so GameScreen2D receives the stage value
		// that resetInfo leaves.
		mainGame.resetInfo();
		MainGame.isLoading = true;

		System.out.println("IS LOADING");

		// Menu textures and audio are released before the Loading scene loads its own resources;
		// after this the menu scene cannot be shown again without reloading.
		onUnloadResoures(mainGame);

		System.out.println("UNLOADED");

		mainGame.myLoading = new Loading(mainGame, CAMERA_WIDTH, CAMERA_HEIGHT);

		mainGame.myLoading.onLoadResources(mainGame);
		Scene myScene = mainGame.myLoading.onLoadScene(mainGame);

		mainGame.myGameScreen = new GameScreen2D(CAMERA_WIDTH, CAMERA_HEIGHT,
				mainGame.infoStage);

		System.out.println("NEW SCENE");

		// The Loading scene is shown while the game screen is set up, then mySttScene records the
		// active scene.
		SceneSwitcher.switchScene(mainGame, mainGame.myGameScreen, myScene,
				mainGame.myLoading, true);

		System.out.println("SWITCH");

		mainGame.mySttScene = MainGame.SCENE_GAME;
		System.out.println("CHECK");
	}

	// load for continue game
	public void continueGame() {
		// Unlike newGame, infoLife and infoStage are kept, so the saved stage selects the screen.
		MainGame.isLoading = true;

		System.out.println("IS LOADING");

		onUnloadResoures(mainGame);

		System.out.println("UNLOADED");

		mainGame.myLoading = new Loading(mainGame, CAMERA_WIDTH, CAMERA_HEIGHT);

		System.out.println("NEW LOADING");

		mainGame.myLoading.onLoadResources(mainGame);

		System.out.println("ON LOAD RESOURCE LOADING");

		Scene myScene = mainGame.myLoading.onLoadScene(mainGame);

		System.out.println("LOAD SCENE LOADING");

		// Stages 2 and 4 run on GameScreen3D and set SCENE_GAME3D; every other stage uses
		// GameScreen2D and SCENE_GAME.
		if (mainGame.infoStage == 2 || mainGame.infoStage == 4) {
			mainGame.myGameScreen3D = new GameScreen3D(CAMERA_WIDTH,
					CAMERA_HEIGHT, mainGame.infoStage);
			SceneSwitcher.switchScene(mainGame, mainGame.myGameScreen3D,
					myScene, mainGame.myLoading, true);
			mainGame.mySttScene = MainGame.SCENE_GAME3D;

		} else {
			mainGame.myGameScreen = new GameScreen2D(CAMERA_WIDTH,
					CAMERA_HEIGHT, mainGame.infoStage);

			System.out.println("NEW SCENE");

			SceneSwitcher.switchScene(mainGame, mainGame.myGameScreen, myScene,
					mainGame.myLoading, true);

			System.out.println("SWITCH");

			mainGame.mySttScene = MainGame.SCENE_GAME;
			System.out.println("CHECK");
		}
	}

	/**
	 * Shows a toast in the language picked by isVietNam and stays on the menu.
	 */
	public void continueGameWithoutLife() {
		isCont = false;
		count = 0;
		if (MainGame.isVietNam) {
			mainGame.showToast("Bạn đã hết mạng chơi, hãy mua thêm mạng hoặc chơi lại từ đầu!");
		} else {
			mainGame.showToast("Run out of life!");
		}
	}

	@Override
	public void onUnloadResoures(BaseGameActivity pBaseGameActivity) {

		// Null checks let this run even if onLoadResources failed part way or never ran; it covers
		// every atlas created there plus both audio objects.
		if (buttonAtlas != null)
			buttonAtlas.unload();
		if (backgroundAtlas != null)
			backgroundAtlas.unload();
		if (virtualButtonAtlas != null)
			virtualButtonAtlas.unload();
		if (medalAtlas != null)
			medalAtlas.unload();
		if (numbAtlas != null)
			numbAtlas.unload();
		if (stageAtlas != null)
			stageAtlas.unload();
		if (moreGamesPorioAtlas != null)
			moreGamesPorioAtlas.unload();
		if (moreGamesDragonBallAtlas != null)
			moreGamesDragonBallAtlas.unload();

		if (backGroundMusic != null)
			backGroundMusic.release();
		if (soundFire != null)
			soundFire.release();
	}

	/**
	 * The catch covers a call made before onLoadScene has created mScene. Ignoring updates also
	 * pauses the handler that starts the music and lays out the sprites.
	 */
	public void setIgnoreUpdateScene(boolean check) {
		try {
			mScene.setIgnoreUpdate(check);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recomputes only the three life digits with the same formula as onLoadScene; exceptions, such
	 * as those from calls made before the sprites exist, are swallowed.
	 */
	public void updateDisplayInfo() {
		try {
			numbSprite[1].setCurrentTileIndex(((mainGame.infoLife / 100 % 10) + 10) % 10);
			numbSprite[2].setCurrentTileIndex(((mainGame.infoLife / 10 % 10) + 10) % 10);
			numbSprite[3].setCurrentTileIndex(Math.max(0, ((mainGame.infoLife % 10) + 10) % 10));
		} catch (Exception e) {

		}
	}
}
