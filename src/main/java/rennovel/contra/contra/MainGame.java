/*
 * Runs the game's single Android activity on AndEngine: it sizes the camera, builds the render
 * surface, loads the splash scene and then switches between menu, 2D, 3D, end-stage and ending
 * scenes, recording the current one in mySttScene. Stage, life, gun and KHGame values are read
 * from SharedPreferences in onCreate and written back by saveData. An offer starts in sendSMS,
 * which arms canAdd, stores typeMessage and freezes the scene. It then shows a managed dialog;
 * onPrepareDialog stops the engine. Accepting plays a rewarded video, whose onRewarded callback
 * grants the item through addItem, while every other exit restarts the engine and resumes the
 * scene.
 */
package rennovel.contra.contra;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.initUI;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import rennovel.contra.androidregister.Database;
import rennovel.contra.androidregister.RegisterInfo;
import rennovel.contra.scenemanager.IScenePattern;
import rennovel.contra.scenemanager.SceneSwitcher;
import rennovel.contra.scenemanager.SplashGameScene;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.pro.rambosolider.R;

import inputkey.Input;
import inputkey.impl.AndroidInput;

import java.util.Random;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.ui.activity.SimpleBaseGameActivity;

public class MainGame extends SimpleBaseGameActivity  implements RewardedVideoAdListener{
	/******************************** DATA **************************************/
	public static boolean isLoading = false;
	/**
	 * Set by checkCountry from the SIM country and forced to false once the time window after
	 * startTime has passed.
	 */
	public static boolean isCrossPromotion = false;

	/**
	 * Dialog ids passed to showDialog by sendSMSExample and dispatched in onCreateDialog.
	 */
	private static final int DIALOG_NETWORK_ERROR = 0; // dialog mạng
	private static final int DIALOG_ACTIVE = 1; // dialog active
	private static final int DIALOG_HACK = 2; // dialog Hack
	private static final int DIALOG_SUGGEST_LIFE = 3; // dialog mua mạng

	/**
	 * Defaults only; calSizeCamera overwrites both before the camera is built.
	 */
	private static int CAMERA_WIDTH = 600;
	private static int CAMERA_HEIGHT = 400;


	/**
	 * Static and not final, because initBeforeCreate may swap them before MobileAds.initialize and
	 * loadRewardedVideoAd read them.
	 */
	public static String ADMOB_APP_ID  = "YOUR_ADMOB_APP_ID";
	public static String ADMOB_BANNER = "YOUR_ADMOB_BANNER_UNIT_ID";
	public static String ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
	public static String ADMOB_REWARD = "YOUR_ADMOB_REWARD_UNIT_ID";

	public static final int MAX_WATCH_VIDEO_REBORN = 3;

	/**
	 * Scene ids stored in mySttScene; every switch in this class relies on them being distinct.
	 */
	public static final int SCENE_MENU = 20;
	public static final int SCENE_GAME = 5;
	public static final int SCENE_GAME3D = 35;
	public static final int SCENE_ENDSTAGE = 10;
	public static final int SCENE_ENDING = 30;
	public MenuGame myMenuGame;
	public GameScreen2D myGameScreen;
	public Question endStage;
	public Ending myEnding;

	public GameScreen3D myGameScreen3D;
	public Input input;

	public BoundCamera mCamera;
	SplashGameScene mySplashGame;
	public Loading myLoading;

	/**
	 * Starts at -10, which matches no scene id, so the pause and resume switches do nothing until
	 * a scene is set.
	 */
	public int mySttScene;
	public int typeItemUse;

	public boolean isBackMenu = false;
	/**
	 * While true, back presses are not routed to onBackPressed1 and sendSMS refuses new offers.
	 */
	public boolean isDialog = false;

	/**
	 * Preference file holding the keys stage, life, Gun and KHGame, read in onCreate and written
	 * in saveData.
	 */
	public static final String PREFS_NAME = "VanHoa";
	public int infoStage;
	public int infoLife;
	public int infoGun;
	public int regGame;
	public int isCont;
	public int isWin;

	/**
	 * Armed by sendSMS and cleared by the first addItem, so one offer grants at most one item;
	 * onRewardedVideoAdClosed reads it to tell whether the reward was already granted.
	 */
	private boolean canAdd = false;
	public int typeMessage;


	private RewardedVideoAd mRewardedVideoAd;
	public static InterstitialAd interstitial;


	private RegisterInfo mRegisterInfo;


	/**
	 * Counts Watch Video taps; onCreate resets it to zero.
	 */
	public int numberWatchVideoReborn = 0;
	/**
	 * Epoch milliseconds that anchor the cross-promotion window checked in checkCountry.
	 */
	public long startTime = 1574008885045L;

	public static boolean isVietNam;
	public static boolean isInternet;

	public AdView adView;

	/**
	 * The handler is created while the activity is constructed, so runnables posted to it run on
	 * that thread.
	 */
	final Handler adsHandler	= new Handler();

	final Runnable unshowAdsRunnable = new Runnable() {
		public void run() {
			MainGame.this.unshowAds();
		}
	};


	final Runnable showAdsRunnable = new Runnable() {
		public void run() {
			MainGame.this.showAds();
		}
	};


	/******************************** METHOD ************************************/

	public void onCreate(Bundle savedInstanceState) {
		new initUI(this);
		super.onCreate(savedInstanceState);

		// Missing keys fall back to stage 1, 30 lives, KHGame 1 and 10 guns.
		SharedPreferences myStore = getSharedPreferences(PREFS_NAME, 0);
		infoStage = myStore.getInt("stage", 1);
		infoLife = myStore.getInt("life", 30);
		regGame = myStore.getInt("KHGame", 1);
		infoGun = myStore.getInt("Gun", 10);
		mySttScene = -10;
		// Placed after super.onCreate because the engine activity builds mRenderSurfaceView during
		// that call, through onSetContentView.
		input = new AndroidInput(mRenderSurfaceView);
		testCont();
		isWin = 0;
		numberWatchVideoReborn = 0;
	}


	/**
	 * Requests the next rewarded video; the Watch Video button checks isLoaded before showing one.
	 */
	private void loadRewardedVideoAd() {
		mRewardedVideoAd.loadAd(ADMOB_REWARD,
				new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
	}

	/**
	 * A SIM ISO code of "vn" in any case turns cross-promotion off, and any other code turns it
	 * on. A null code or a thrown exception leaves the previous value.
	 */
	private void checkCountry() {
		isVietNam = false;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String countryCode = telephonyManager.getSimCountryIso();
			if (countryCode != null) {
				if (countryCode.equalsIgnoreCase("vn")) {
					isCrossPromotion = false;
				} else {
					isCrossPromotion = true;
				}
			}
		} catch (Exception e) {
		}

		// cross promotion ends 10 days after startTime
		if (System.currentTimeMillis() > startTime + (Long.valueOf(10) * 24 * 60 * 60 * 1000)) {
			isCrossPromotion = false;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	/**
	 * Pauses only the current scene's music. Exceptions from the switch, such as a scene field not
	 * yet assigned, are swallowed, so pausing still completes after super.onPauseGame.
	 */
	public synchronized void onPauseGame() {

		super.onPauseGame();
		try {
			switch (mySttScene) {
				case SCENE_GAME:
					if (myGameScreen.backGroundMusic != null) {
						myGameScreen.backGroundMusic.pause();
					}
					break;
				case SCENE_MENU:
					if (myMenuGame.backGroundMusic != null) {
						myMenuGame.backGroundMusic.pause();
					}
					break;
				case SCENE_GAME3D:
					if (myGameScreen3D.backGroundMusic != null) {
						myGameScreen3D.backGroundMusic.pause();
					}
					break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Mirror of onPauseGame: it resumes the music of the scene named by mySttScene.
	 */
	public synchronized void onResumeGame() {
		super.onResumeGame();
		try {
			switch (mySttScene) {
				case SCENE_GAME:
					if (myGameScreen.backGroundMusic != null) {
						myGameScreen.backGroundMusic.resume();
					}
					break;
				case SCENE_MENU:
					if (myMenuGame.backGroundMusic != null) {
						myMenuGame.backGroundMusic.resume();
					}
					break;
				case SCENE_GAME3D:
					if (myGameScreen3D.backGroundMusic != null) {
						myGameScreen3D.backGroundMusic.resume();
					}
					break;
			}
		} catch (Exception e) {

		}
	}

	public void testCont() {
		isCont = 1;
	}

	/**
	 * True only for stage 1, 5 lives and 10 guns; the stored defaults (1, 30, 10) give false.
	 */
	public boolean testContAns() {
		boolean answer = true;
		if (infoStage != 1)
			answer = false;
		if (infoLife != 5)
			answer = false;
		if (infoGun != 10)
			answer = false;
		return answer;
	}

	/**
	 * Keeps a higher life count but raises a lower one to 15, so 8 becomes 15 and 20 stays 20.
	 * Nothing is saved here.
	 */
	public void resetInfo() {
		infoStage = 1;
		if (infoLife < 15)
			infoLife = 15;
		infoGun = 10;
	}

	public EngineOptions onCreateEngineOptions() {
		// Must run first, because the camera below takes CAMERA_WIDTH and CAMERA_HEIGHT as they
		// stand at construction.
		calSizeCamera();
		mCamera = new BoundCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		EngineOptions mEngineOptions = new EngineOptions(true,
				ScreenOrientation.LANDSCAPE_SENSOR, new FillResolutionPolicy(), mCamera);
		mEngineOptions.getTouchOptions().setNeedsMultiTouch(true);
		mEngineOptions.getAudioOptions().setNeedsSound(true).setNeedsMusic(true);
		return mEngineOptions;
	}

	protected void onSetContentView() {
		// Runs before MobileAds.initialize below, so the app id and reward unit chosen there are
		// the ones used.
		initBeforeCreate();
		final FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine, this);

		final FrameLayout.LayoutParams surfaceViewLayoutParams =
				BaseGameActivity.createSurfaceViewLayoutParams();
		frameLayout.addView(mRenderSurfaceView, surfaceViewLayoutParams);
		setContentView(frameLayout, frameLayoutLayoutParams);


		MobileAds.initialize(this, ADMOB_APP_ID);
		mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
		// The listener is attached before the first load, so every rewarded-video callback reaches
		// this activity.
		mRewardedVideoAd.setRewardedVideoAdListener(this);
		loadRewardedVideoAd();
	}

	protected void onCreateResources() {
		checkCountry();
		checkConnect();
		// checkCountry has just set isVietNam to false, so on this path regGame is reset to 1 and
		// saved that way later.
		if (!isVietNam){
			regGame = 1;
		}
		mySplashGame = new SplashGameScene(CAMERA_WIDTH, CAMERA_HEIGHT);
		mySplashGame.onLoadResources(this);
		this.mEngine.enableVibrator(this.getBaseContext());
	}

	/**
	 * Sets isInternet to true without probing the network and builds the RegisterInfo used by
	 * processTransaction and the buy-life dialog.
	 */
	private void checkConnect() {
		isInternet = true;
		mRegisterInfo = new RegisterInfo(MainGame.this, "CONTRA");

	}

	private void makeConnect() {
		mRegisterInfo = new RegisterInfo(MainGame.this, "CONTRA");
	}

	protected Scene onCreateScene() {
		return mySplashGame.onLoadScene(this);
	}

	/**
	 * Swaps the sides so width is the longer one, fixes height at 448 and scales width to keep the
	 * aspect ratio; a 1080x1920 display becomes 1920x1080 and gives 448*1920/1080 = 796 after
	 * truncation.
	 */
	private void calSizeCamera() {
		float myWidth = (float) getWindowManager().getDefaultDisplay().getWidth();
		float myHeight = (float) getWindowManager().getDefaultDisplay().getHeight();
		float temp;
		if (myWidth < myHeight) {
			temp = myWidth;
			myWidth = myHeight;
			myHeight = temp;
		}

		float scale = myHeight / myWidth;
		CAMERA_HEIGHT = 448;
		CAMERA_WIDTH = (int) (CAMERA_HEIGHT * myWidth / myHeight);
	}

	public Engine getEngine() {
		return this.mEngine;
	}

	public BoundCamera getCamera() {
		return mCamera;
	}

	/**
	 * A back key-down with no dialog open shows the back dialog, saves progress and returns true
	 * to consume the key. With a dialog open it returns false without calling super.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event){
		boolean ans = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK){
			if (!isDialog) {
				onBackPressed1();
				saveData();
				ans = true;
			}
		} else {
			ans = super.onKeyDown(keyCode, event);
		}
		return ans;
	}

	/**
	 * Unknown ids, including the starting -10, fall back to myMenuGame.
	 */
	public IScenePattern getIScenePattern(){
		IScenePattern iTarget;
		switch (mySttScene) {
			case SCENE_GAME:
				iTarget =  myGameScreen;
				break;

			case SCENE_GAME3D:
				iTarget = myGameScreen3D;
				break;
			case SCENE_MENU:
				iTarget =  myMenuGame;
				break;
			case SCENE_ENDING:
				iTarget =  myEnding;
				break;
			case SCENE_ENDSTAGE:
				iTarget =  endStage;
				break;
			default:
				iTarget =  myMenuGame;
				break;
		}
		return  iTarget;
	}

	/**
	 * nextInt(5) yields 0 to 4, so values 3 and 4, about two launches in five, use the alternate
	 * app, interstitial and reward ids; the banner id is not swapped.
	 */
	private void initBeforeCreate(){
		Random rand = new Random();
		int x = rand.nextInt(5);
		if (x >= 3){
			ADMOB_APP_ID = "YOUR_ALT_ADMOB_APP_ID";
			ADMOB_INTERSTITIAL = "YOUR_ALT_ADMOB_INTERSTITIAL_UNIT_ID";
			ADMOB_REWARD = "YOUR_ALT_ADMOB_REWARD_UNIT_ID";
		}
	}


	/**
	 * Unloads whichever scene mySttScene names.
	 */
	public void iScenePatternUnLoad(int typeScene) {
		switch (mySttScene) {
			case SCENE_GAME:
				myGameScreen.onUnloadResoures(MainGame.this);
				break;
			case SCENE_ENDSTAGE:
				endStage.onUnloadResoures(MainGame.this);
				break;

			case SCENE_MENU:
				myMenuGame.onUnloadResoures(MainGame.this);
				break;
			case SCENE_ENDING:
				myEnding.onUnloadResoures(MainGame.this);
				break;
			case SCENE_GAME3D:
				myGameScreen3D.onUnloadResoures(MainGame.this);
				break;
		}
	}

	/**
	 * Does nothing while loading or while a dialog is up. Play scenes get a confirm-to-menu
	 * dialog, the menu gets a rate-or-quit dialog, and other ids are ignored.
	 */
	public void onBackPressed1() {
		if (!isLoading && !isDialog) {
			switch (mySttScene) {
				case SCENE_GAME:
				case SCENE_ENDING:
				case SCENE_ENDSTAGE:
				case SCENE_GAME3D:
					// Freezes scene updates behind the dialog; only Cancel unfreezes them, because
					// OK replaces the scene.
					getEngine().getScene().setIgnoreUpdate(true);
					String nameDialog;
					String nameOK;
					String nameCancel;
					if (isVietNam) {
						nameDialog = "Bạn có muốn thoát ra Menu?";
						nameOK = "Đồng ý";
						nameCancel = "Bỏ qua";
					} else {
						nameDialog = "Back to Menu?";
						nameOK = "OK";
						nameCancel = "Cancel";
					}
					// Set before the dialog appears, so further back presses cannot stack a second
					// one.
					isDialog = true;
					AlertDialog.Builder menuBuilder = new AlertDialog.Builder(this);
					menuBuilder.setMessage(nameDialog).setCancelable(false)
							.setPositiveButton(nameOK, new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, final int id) {
									dialog.cancel();
									isLoading = true;
									isDialog = false;
									isBackMenu = true;
									// The camera is released from any chased entity and recentred
									// before the old scene unloads, so the menu opens on a centred
									// view.
									mCamera.setChaseEntity(null);
									mCamera.setCenter(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2);
									iScenePatternUnLoad(mySttScene);
									myLoading = new Loading(MainGame.this, CAMERA_WIDTH, CAMERA_HEIGHT);
									myLoading.onLoadResources(MainGame.this);
									Scene loadScene = myLoading.onLoadScene(MainGame.this);
									myMenuGame = new MenuGame(MainGame.this, CAMERA_WIDTH,
											CAMERA_HEIGHT);
									SceneSwitcher.switchScene(MainGame.this, myMenuGame,
											loadScene, myLoading, true);
									// Updated only after the switch, so the unload above still
									// used the old scene id.
									mySttScene = SCENE_MENU;
								}

							}).setNegativeButton(nameCancel, new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							dialog.cancel();
							isDialog = false;
							getEngine().getScene().setIgnoreUpdate(false);
						}
					});
					AlertDialog menuAlert = menuBuilder.create();
					menuAlert.show();
					break;
				case SCENE_MENU:
					AlertDialog.Builder rateBuilder = new AlertDialog.Builder(this);
					isDialog = true;

					rateBuilder.setTitle(R.string.rate_us_dialog_title);
					rateBuilder.setMessage(R.string.rate_us_dialog_message).setCancelable(false)
							.setPositiveButton(R.string.rate_use_dialog_positive, new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, final int id) {
									dialog.cancel();
									isDialog = false;
									// The loop body runs exactly once; this button finishes the
									// activity.
									boolean i = true;
									while (i) {
										MainGame.this.finish();
										i = false;
									}

								}

							}).setNegativeButton(R.string.rate_us_dialog_negative, new DialogInterface.OnClickListener() {
						// Opens the store page. The dialog closes, so back works again on return.
						public void onClick(final DialogInterface dialog, final int id) {
							isDialog = false;
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse("market://details?id=" + getPackageName()));
							MainGame.this.startActivity(i);
						}
					});

					AlertDialog rateAlert = rateBuilder.create();
					rateAlert.show();
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Entry point for an offer, ignored while a dialog is up. typeMessage must be stored here
	 * because the dialog, addItem and the ad callbacks all read it later.
	 */
	public final void sendSMS(int typeMess) {
		if(!isDialog) {
			canAdd = true;
			typeMessage = typeMess;
			getEngine().getScene().setIgnoreUpdate(true);
			sendSMSExample();
		}
	}

	/**
	 * The dialog is posted to the UI thread, where it must be shown. Type 0 maps to DIALOG_ACTIVE,
	 * 2 to DIALOG_SUGGEST_LIFE, and 1 or any other value to DIALOG_HACK.
	 */
	public void sendSMSExample() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (typeMessage) {
					case 0:
						showDialog(DIALOG_ACTIVE);
						break;
					case 1:
						showDialog(DIALOG_HACK);
						break;
					case 2:
						showDialog(DIALOG_SUGGEST_LIFE);
						break;
					default:
						showDialog(DIALOG_HACK);
						break;
				}
			}
		});
	}

	public void processTransaction() {
		// A result of 1 grants the item. Otherwise, for type 1, an active 2D or 3D game gets
		// gameStt 4. Either way the current scene's updates resume afterwards.
		byte result = mRegisterInfo.getResult();
		System.out.println("NHẬN VỀ!!!!!!!!!!!!!!!!" + result);
		if (result == 1) {
			addItem();
		} else {
			if (typeMessage == 1) {
				if (mySttScene == SCENE_GAME) {
					myGameScreen.gameStt = 4;
				}
				if (mySttScene == SCENE_GAME3D) {
					myGameScreen3D.gameStt = 4;
				}
			}

		}

		switch (mySttScene) {
			case SCENE_GAME:
				myGameScreen.setIgnoreUpdateScene(false);
				break;
			case SCENE_MENU:
				myMenuGame.setIgnoreUpdateScene(false);
				break;
			case SCENE_GAME3D:
				myGameScreen3D.setIgnoreUpdateScene(false);
				break;
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id, final Bundle args) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so one of the buttons must run, and each one restarts the engine stopped
		// in onPrepareDialog.
		builder.setCancelable(false);

		switch (id) {

			case DIALOG_NETWORK_ERROR:
				builder.setMessage("Không có kết nối mạng!");
				builder.setNeutralButton("Đồng ý",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Restarts the engine, then ends a 2D or 3D game as a loss.
								mEngine.start();
								switch (mySttScene) {
									case SCENE_GAME:
										myGameScreen.setIgnoreUpdateScene(false);
										myGameScreen.gameStt = GameScreen2D.GAME_STT_NEXT_ENDING_LOSE;
										break;
									case SCENE_MENU:
										myMenuGame.setIgnoreUpdateScene(false);
										break;
									case SCENE_GAME3D:
										myGameScreen3D.setIgnoreUpdateScene(false);
										myGameScreen3D.gameStt = GameScreen3D.GAME_STT_NEXT_ENDING_LOSE;
										break;
								}
							}
						});
				break;
			case DIALOG_HACK:
			case DIALOG_ACTIVE:
				if (id == DIALOG_ACTIVE) {
					builder.setMessage("Mở khoá game để chơi được hết các stage!");
				} else {
					builder.setMessage(R.string.reborn_message);
				}
				// When an ad is loaded the engine stays stopped until onRewarded or
				// onRewardedVideoAdClosed. When none is ready, the tap counts as declined: for
				// type 1 the game ends as a loss, and the scene resumes.
				builder.setPositiveButton("OK, Watch Video", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						numberWatchVideoReborn++;
						if (mRewardedVideoAd.isLoaded()) {
							mRewardedVideoAd.show();
						} else{
							if (typeMessage==1){
								if (mySttScene == SCENE_GAME) {
									myGameScreen.gameStt = GameScreen2D.GAME_STT_NEXT_ENDING_LOSE;
								}
								if (mySttScene == SCENE_GAME3D) {
									myGameScreen3D.gameStt = GameScreen3D.GAME_STT_NEXT_ENDING_LOSE;
								}
							}
							mEngine.start();
							switch (mySttScene) {
								case SCENE_GAME:
									myGameScreen.setIgnoreUpdateScene(false);
									break;
								case SCENE_ENDSTAGE:
									endStage.setIgnoreUpdateScene(false);
									break;
								case SCENE_MENU:
									myMenuGame.setIgnoreUpdateScene(false);
									break;
								case SCENE_GAME3D:
									myGameScreen3D.setIgnoreUpdateScene(false);
									break;

							}
						}
					}
				});

				// Unlike the no-ad path of Watch Video, this ends an active 2D or 3D game as a
				// loss whatever typeMessage is.
				builder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mEngine.start();
								switch (mySttScene) {
									case SCENE_GAME:
										myGameScreen.setIgnoreUpdateScene(false);
										myGameScreen.gameStt = GameScreen2D.GAME_STT_NEXT_ENDING_LOSE;
										break;
									case SCENE_MENU:
										myMenuGame.setIgnoreUpdateScene(false);
										break;
									case SCENE_GAME3D:
										myGameScreen3D.setIgnoreUpdateScene(false);
										myGameScreen3D.gameStt = GameScreen3D.GAME_STT_NEXT_ENDING_LOSE;
										break;
								}
							}
						});
				break;
			case DIALOG_SUGGEST_LIFE:
				builder.setMessage("Hiện bạn đang có " + infoLife + " mạng. Bạn có muốn mua thêm 10 mạng.");
				builder.setPositiveButton("Mua mạng", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Sends the purchase through RegisterInfo to the first entry of
						// Database.GAME_NUMBER, then restarts the engine.
						mRegisterInfo.sendSMS(Database.GAME_NUMBER[0], Database.TEXT_MESSAGE_BUYLIFE);
						mEngine.start();

					}
				});

				builder.setNegativeButton("Chơi tiếp",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mEngine.start();
								// Declining hands control back to the menu through
								// processSuggestLife.
								myMenuGame.processSuggestLife();
							}
						});
				break;
		}
		return builder.create();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		// Stops the engine on every dialog show; each dialog button path starts it again.
		mEngine.stop();
		super.onPrepareDialog(id, dialog, args);
	}

	/**
	 * Single use through canAdd. Type 0 sets regGame to 1; types 1 and 2 add 5 lives, so 30
	 * becomes 35, and type 2 also calls the menu's processSuggestLife. Other types grant nothing
	 * but still disarm canAdd.
	 */
	private void addItem() {
		if (canAdd) {
			canAdd = false;
			switch (typeMessage) {
				case 0:
					regGame = 1;
					saveData();
					break;
				case 1:
					infoLife += 5;
					saveData();
					break;
				case 2:
					infoLife += 5;
					saveData();
					myMenuGame.processSuggestLife();
					break;
			}
			// Refreshes the display only in the game, 3D and menu scenes, and not during a load.
			if ((mySttScene == SCENE_GAME || mySttScene == SCENE_GAME3D || mySttScene == SCENE_MENU) && !isLoading) {
				updateDisplayInfo();
			}
		}
	}

	/**
	 * commit writes synchronously. It runs on back, on each grant and in onStop, so progress
	 * survives the process being killed.
	 */
	public void saveData() {
		SharedPreferences myStore;
		myStore = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = myStore.edit();
		editor.putInt("stage", infoStage);
		editor.putInt("life", infoLife);
		editor.putInt("Gun", infoGun);
		editor.putInt("KHGame", regGame);
		editor.commit();
	}


	@Override
	protected void onStop() {
		// Saves before super.onStop, while the activity is still valid.
		saveData();
		super.onStop();
	}

	/**
	 * Posts to the UI thread so it can be called from the engine's update thread; the toast shows
	 * centred for the long duration.
	 */
	public void showToast(final String messages) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(MainGame.this, messages, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}


	/**
	 * Forwards to the current scene; other scene ids are ignored.
	 */
	private void updateDisplayInfo() {
		switch (mySttScene) {
			case SCENE_GAME:
				myGameScreen.updateDisplayInfo();
				break;
			case SCENE_GAME3D:
				myGameScreen3D.updateDisplayInfo();
				break;
			case SCENE_MENU:
				myMenuGame.updateDisplayInfo();
				break;
		}
	}


	public void showInterstitial() {

	}

	private void showAds() {

	}

	private void unshowAds() {


	}
	@Override
	public void onRewardedVideoAdLoaded() {
	}

	@Override
	public void onRewardedVideoAdOpened() {
	}

	@Override
	public void onRewardedVideoStarted() {
	}

	/**
	 * Preloads the next rewarded video as soon as one closes, so the next offer can show. A video
	 * closed before its reward counts as a declined offer, as when no ad is ready.
	 */
	@Override
	public void onRewardedVideoAdClosed() {
		// canAdd is still true only if onRewarded did not run addItem first; after a granted
		// reward this branch is skipped, so the scene is not resumed twice.
		if (canAdd) {
			if (typeMessage == 1) {
				if (mySttScene == SCENE_GAME) {
					myGameScreen.gameStt = GameScreen2D.GAME_STT_NEXT_ENDING_LOSE;
				}
				if (mySttScene == SCENE_GAME3D) {
					myGameScreen3D.gameStt = GameScreen3D.GAME_STT_NEXT_ENDING_LOSE;
				}
			}
			mEngine.start();
			switch (mySttScene) {
				case SCENE_GAME:
					myGameScreen.setIgnoreUpdateScene(false);
					break;
				case SCENE_ENDSTAGE:
					endStage.setIgnoreUpdateScene(false);
					break;
				case SCENE_MENU:
					myMenuGame.setIgnoreUpdateScene(false);
					break;
				case SCENE_GAME3D:
					myGameScreen3D.setIgnoreUpdateScene(false);
					break;
			}
		}
		loadRewardedVideoAd();
		return;
	}

	@Override
	public void onRewarded(RewardItem rewardItem) {
		// addItem clears canAdd here, so the close callback that follows neither resumes the scene
		// again nor ends the game as a loss.
		addItem();
		mEngine.start();
		// Unlike processTransaction, this also resumes the end-stage scene.
		switch (mySttScene) {
			case SCENE_GAME:
				myGameScreen.setIgnoreUpdateScene(false);
				break;
			case SCENE_ENDSTAGE:
				endStage.setIgnoreUpdateScene(false);
				break;
			case SCENE_MENU:
				myMenuGame.setIgnoreUpdateScene(false);
				break;
			case SCENE_GAME3D:
				myGameScreen3D.setIgnoreUpdateScene(false);
				break;

		}

	}

	@Override
	public void onRewardedVideoAdLeftApplication() {

	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int i) {

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
