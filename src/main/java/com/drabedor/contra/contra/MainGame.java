/*
 * Runs the game's Android activity on AndEngine. It loads saved progress from shared preferences,
 * sizes a landscape camera from the display's aspect ratio and starts on a splash scene.
 * mySttScene records which scene object is current, and pause, resume, the back key, unloading,
 * dialogs and display refreshes all switch on it. A purchase runs in order: sendSMS records
 * typeMessage and freezes the scene, a dialog offers to send an SMS, and processTransaction reads
 * the result and calls addItem to grant lives or unlock the game and save. Handler message 200
 * builds and loads an interstitial ad; it is sent from onCreate, checkCountry and onDestroy.
 */
package com.drabedor.contra.contra;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.drabedor.contra.androidregister.Database;
import com.drabedor.contra.androidregister.RegisterInfo;
import com.drabedor.contra.scenemanager.IScenePattern;
import com.drabedor.contra.scenemanager.SceneSwitcher;
import com.drabedor.contra.scenemanager.SplashGameScene;

import inputkey.Input;
import inputkey.impl.AndroidInput;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.ui.activity.SimpleBaseGameActivity;

/**
 * Holds every scene object in a public field, so scenes can reach shared progress, the camera and
 * the engine through this activity.
 */
public class MainGame extends SimpleBaseGameActivity {

	// ===========================================================
	// Constants
	// ===========================================================



    //ID của Admob
    public static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

	/**
	 * checkCountry always sets this false, so onCreateResources forces regGame to 1 and the back
	 * dialogs use their English text.
	 */
	public static boolean isVietNam;
	/**
	 * Set true by checkConnect.
	 */
	public static boolean isInternet;	
	
	
	/**
	 * Scene codes stored in mySttScene; they must stay distinct because several switches use them
	 * as case labels.
	 */
	public static final int SCENE_GAME = 5;
	public static final int SCENE_ENDSTAGE = 10;
	public static final int SCENE_MENU = 20;
	public static final int SCENE_ENDING = 30;
	public static final int SCENE_GAME3D = 35;

	/**
	 * isDialog stops a second back dialog from opening and makes sendSMS do nothing while one is
	 * shown.
	 */
	public boolean isBackMenu = false;
	public boolean isDialog = false;
	
	/**
	 * Preference file read in onCreate and written by saveData with the keys "stage", "life",
	 * "Gun" and "KHGame".
	 */
	public static final String PREFS_NAME = "VanHoa";
	
	
	/**
	 * Ids passed to showDialog and matched by the numeric cases 0 to 3 in onCreateDialog.
	 */
	private static final int DIALOG_NETWORK_ERROR = 0, DIALOG_ACTIVE = 1, DIALOG_HACK = 2, DIALOG_SUGGEST_LIFE = 3;
	
	
	//biến số dùng trong game
	public BoundCamera mCamera;
	/**
	 * Defaults only: calSizeCamera overwrites both before the camera is built, and being static
	 * they are shared by every use in the class.
	 */
	private static int CAMERA_WIDTH = 600;
	private static int CAMERA_HEIGHT = 400;
	
	
	
	public Input input;
	public String buttonOK;
	public int typeItemUse;

	
	//scene game	
	public GameScreen2D myGameScreen;
	public GameScreen3D myGameScreen3D;
	public MenuGame myMenuGame;
	SplashGameScene mySplashGame;	
	/**
	 * onCreate sets this to -10, which matches no scene code, so the switches do nothing and
	 * getIScenePattern falls back to the menu until a scene is set.
	 */
	public int mySttScene;
	public Loading myLoading;
	public Ending myEnding;
	public Question endStage;	
	
	/**
	 * Set true when the player confirms going back to the menu; while true, showBackDialog does
	 * nothing and addItem skips the display refresh.
	 */
	public static boolean isLoading = false;
	
	//dung cho VH
	public int regGame;
	
	//velue
	public int infoStage;
	/**
	 * Defaults are stage 1, life 5 and gun 10; testContAns and resetInfo use the same numbers, so
	 * changing a default means changing those methods too.
	 */
	public int infoLife;
	public int infoGun;
	
	/**
	 * Reset to 0 in onCreate.
	 */
	public int isWin;
	
	
	//network
	private boolean canAdd = false;
	/**
	 * Purchase kind: 0 unlocks the game, 1 buys lives during play, 2 buys lives from the menu
	 * suggestion; it picks both the dialog and the reward in addItem.
	 */
	public int typeMessage;
	/**
	 * Built in checkConnect during onCreateResources; processTransaction and the purchase dialog
	 * buttons need it to exist.
	 */
	private RegisterInfo mRegisterInfo;
	/**
	 * 0 when stage, life and gun still hold their defaults, otherwise 1.
	 */
	public int isCont;

    //Admob
    public InterstitialAd interstitialAd;
    public AdRequest adRequest;

    /**
     * Built with the activity, so messages run on the thread that created it; only message 200 is
     * handled, and each one replaces interstitialAd with a new ad.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 200:
                    // An ad needs a live activity, so none is built once it is finishing.
                    if (isFinishing())
                        break;
                    interstitialAd = new InterstitialAd(MainGame.this);
                    interstitialAd.setAdUnitId(AD_UNIT_ID);
                    interstitialAd.setAdListener(new AdListener() {
                        private boolean isShown;

                        @Override
                        public void onAdLoaded() {
                            // The ad is shown as soon as it loads, once per message.
                            if (!isShown) {
                                isShown = true;
                                interstitialAd.show();
                            }
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdOpened() {
                            // Once an ad opens another load starts; it is not shown, as this
                            // message's ad has been.
                            interstitialAd.loadAd(adRequest);
                        }

                    });
                    // The emulator is registered as a test device for this request.
                    adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                            .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
                            .build();
                    interstitialAd.loadAd(adRequest);
                    break;
            }
            
        }
    };

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Mode 0 is private mode; each getInt returns the given default when its key has never
		// been saved.
		final SharedPreferences myStore = getSharedPreferences(PREFS_NAME, 0);
		infoStage = myStore.getInt("stage", 1);
		infoLife = myStore.getInt("life", 5);
		regGame = myStore.getInt("KHGame", 0);
		infoGun = myStore.getInt("Gun", 10);
		mySttScene = -10;
		this.input = new AndroidInput(mRenderSurfaceView);
		// Must follow the reads above, since it compares the loaded values with their defaults.
		testCont();
		isWin = 0;


        AppRater.app_launched(this);

        Log.e(">>>>>>>>>>>>>>>>>>>>", "hien thi quang cao");
        // sendMessage queues the message, so the ad is built after onCreate returns, not during
        // it.
        handler.sendMessage(handler.obtainMessage(200));
	}

	/**
	 * Called from onCreateResources, so a second ad message is sent after the one from onCreate.
	 */
	private void checkCountry(){
        isVietNam = false;
        Log.e(">>>>>>>>>>>>>>>>>>>>", "hien thi quang cao");
        handler.sendMessage(handler.obtainMessage(200));
		
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();

        //Show Admod: the handler builds none once the activity is finishing
        Log.e(">>>>>>>>>>>>>>>>>>>>", "hien thi quang cao");
        handler.sendMessage(handler.obtainMessage(200));

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {


        // The activity finishes only when the result code is 100 and the extras hold "showAt"
        // equal to "start" and "viewMandatory" equal to "true".
        if (intent != null) {
            if (resultCode == 100 && intent.getExtras().getString("showAt").equals("start") && intent.getExtras().getString("viewMandatory").equals("true")) {
                finish();
            }
        }
    }
	
	@Override
	public synchronized void onPauseGame() {
		super.onPauseGame();
		try {
			switch (mySttScene) {
			case SCENE_MENU:
				if (myMenuGame.backGroundMusic != null) {
					myMenuGame.backGroundMusic.pause();
				}
				break;
			case SCENE_GAME:
				if (myGameScreen.backGroundMusic != null) {
					myGameScreen.backGroundMusic.pause();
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

	@Override
	public synchronized void onResumeGame() {
		// Mirror of onPauseGame: resumes only the current scene's music and ignores any exception.
		super.onResumeGame();
		try {
			switch (mySttScene) {
			case SCENE_MENU:
				if (myMenuGame.backGroundMusic != null) {
					myMenuGame.backGroundMusic.resume();
				}
				break;
			case SCENE_GAME:
				if (myGameScreen.backGroundMusic != null) {
					myGameScreen.backGroundMusic.resume();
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

	/** Test co truy cap dc vao menu: isCont = 0 neu thong tin con mac dinh, nguoc lai 1 */
	public void testCont(){
		// Example: stage 3, life 5, gun 10 fails the stage test, so testContAns returns false and
		// isCont becomes 1.
		if(testContAns()){
			isCont = 0;
		}else{
			isCont = 1;
		}
	}
	/** dung de test, true neu stage, life, gun con gia tri mac dinh */
	public boolean testContAns(){
		boolean answer = true;
		if(infoStage != 1){
			answer = false;
		}
		if(infoLife != 5){
			answer = false;
		}
		if(infoGun != 10){
			answer = false;
		}
		
		return answer;
	}
	/**
	 * Lives are only raised to 5, never lowered: 2 lives become 5, while 12 stay 12.
	 */
	public void resetInfo(){
		infoStage = 1;
		if(infoLife<5){infoLife = 5;}
		infoGun = 10;
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		
		// Must run before the camera is built, because it sets the static width and height used
		// next.
		calSizeCamera();
		mCamera = new BoundCamera(0, 0, MainGame.CAMERA_WIDTH, MainGame.CAMERA_HEIGHT);
		// The camera's aspect ratio matches the display, so FillResolutionPolicy fills the screen
		// without distorting it.
		final EngineOptions mEngineOptions = new EngineOptions(true,EngineOptions.ScreenOrientation.LANDSCAPE_SENSOR, new FillResolutionPolicy(), mCamera);
		mEngineOptions.getTouchOptions().setNeedsMultiTouch(true);
		mEngineOptions.getAudioOptions().setNeedsSound(true).setNeedsMusic(true);
		return mEngineOptions;
	}

	//Tải resources chủ yếu là load hình ảnh và âm thanh
	@Override
	protected void onCreateResources() {
		checkCountry();
		checkConnect();
        // Always taken in the shown code, because checkCountry has just set isVietNam to false.
        if(!isVietNam)
			regGame = 1;
		mySplashGame = new SplashGameScene(
			CAMERA_WIDTH,
			CAMERA_HEIGHT);
		// The splash loads its resources here, and onCreateScene later returns its scene.
		mySplashGame.onLoadResources(this);
		mEngine.enableVibrator(this.getBaseContext());
	}
	
	private void checkConnect(){		
		isInternet = true;		
		mRegisterInfo = new RegisterInfo(this, "CONTRA");
	}
	private void makeConnect(){			
		mRegisterInfo = new RegisterInfo(this, "CONTRA");
		
	}
	@Override
	protected Scene onCreateScene() {
		return mySplashGame.onLoadScene(this);
	}
	/**
	 * Fixes the height at 448 and scales the width by the landscape aspect ratio. Example: a
	 * 720x1280 portrait display is first swapped to 1280x720, then the width is 448*1280/720 =
	 * 796.44, cast down to 796.
	 */
	private void calSizeCamera(){
		float myWidth = getWindowManager().getDefaultDisplay().getWidth();
		float myHeight = getWindowManager().getDefaultDisplay().getHeight();		
		if (myWidth<myHeight){
			float temp = myWidth; myWidth = myHeight; myHeight = temp;
		}
		CAMERA_HEIGHT = 448;
		CAMERA_WIDTH = (int) (CAMERA_HEIGHT * myWidth / myHeight);
	}
	@Override
	public Engine getEngine() {
		return this.mEngine;
	}	
	public BoundCamera getCamera() {
		return this.mCamera;
	}	

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean ok = false;
		// The back key is consumed and progress is saved before the player chooses, so even the
		// process kill in the menu dialog keeps the latest values. While a dialog is open, it
		// returns false without calling the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isDialog) {
				showBackDialog();
				ok = true;
				saveData();
			}
		} else {
			ok = super.onKeyDown(keyCode, event);
		}
		return ok;
	}
	
	
	/**
	 * The default also covers the initial -10, so callers always get the menu before any scene is
	 * set.
	 */
	public IScenePattern getIScenePattern() {
		switch (mySttScene) {
		case SCENE_MENU:
			return myMenuGame;
		case SCENE_GAME:
			return myGameScreen;
		case SCENE_ENDSTAGE:
			return endStage;
		case SCENE_ENDING:
			return myEnding;
		case SCENE_GAME3D:
			return myGameScreen3D;
		default:
			return myMenuGame;
		}
	}

	/**
	 * Switches on mySttScene, not on the argument; any code without a case, such as -10, unloads
	 * nothing.
	 */
	public void iScenePatternUnLoad(int typeScene) {
		switch (mySttScene) {
		case SCENE_MENU:
			myMenuGame.onUnloadResoures(this);
			break;
		case SCENE_GAME:
			myGameScreen.onUnloadResoures(this);
			break;
		case SCENE_ENDSTAGE:
			endStage.onUnloadResoures(this);
			break;
		case SCENE_ENDING:
			myEnding.onUnloadResoures(this);
			break;
		case SCENE_GAME3D:
			myGameScreen3D.onUnloadResoures(this);
			break;
		}
	}

	
	
	
	public void showBackDialog() {
		// Nothing is shown while loading or while another back dialog is open.
		if (!isLoading) {
			String nameDialog = "";
			String nameOK = "";
			String nameCancel = "";
			if (!isDialog) {
				switch (mySttScene) {
				case SCENE_MENU:
					if(isVietNam){nameDialog = "Bạn có muốn thoát Game?"; nameOK = "Đồng ý"; nameCancel = "Bỏ qua";}
					else{nameDialog = "Exit Game?"; nameOK = "OK"; nameCancel = "Cancel";}
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					isDialog = true;
					builder.setMessage(nameDialog)
							.setCancelable(false)
							.setPositiveButton(nameOK,
									new DialogInterface.OnClickListener() {
										
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
											isDialog = false;
											android.os.Process.killProcess(android.os.Process.myPid());
										}
									})
							.setNegativeButton(nameCancel,
									new DialogInterface.OnClickListener() {
										
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
											isDialog = false;
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
					break;
				case SCENE_GAME:
				case SCENE_ENDSTAGE:
				case SCENE_ENDING:
				case SCENE_GAME3D:
					// Game-type scenes stop updating while the dialog is up; Cancel resumes them,
					// and OK replaces the scene.
					this.getEngine().getScene().setIgnoreUpdate(true);					
					if(isVietNam){nameDialog = "Bạn có muốn thoát ra Menu?"; nameOK = "Đồng ý"; nameCancel = "Bỏ qua";}
					else{nameDialog = "Back to Menu?"; nameOK = "OK"; nameCancel = "Cancel";}
					
					isDialog = true;
					builder = new AlertDialog.Builder(this);
					builder.setMessage(nameDialog)
							.setCancelable(false)
							.setPositiveButton(nameOK,
									new DialogInterface.OnClickListener() {
										
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
											isLoading = true;
											isDialog = false;
											isBackMenu = true;
											// The camera stops following any entity and is centred
											// on the screen; with a 796x448 camera the centre is
											// (398, 224) by integer division.
											mCamera.setChaseEntity(null);					
											mCamera.setCenter(
												(CAMERA_WIDTH) / 2,
												(CAMERA_HEIGHT) / 2);
											// The old scene is unloaded while mySttScene still
											// names it; mySttScene moves to the menu only after
											// the switch has been requested.
											iScenePatternUnLoad(mySttScene);
											myLoading = new Loading(
												MainGame.this,CAMERA_WIDTH, CAMERA_HEIGHT);
											myLoading.onLoadResources(MainGame.this);
											Scene loadScene = myLoading	.onLoadScene(MainGame.this);
											myMenuGame = new MenuGame(
												MainGame.this,CAMERA_WIDTH, CAMERA_HEIGHT);
											SceneSwitcher.switchScene(MainGame.this,
												myMenuGame, loadScene,
												myLoading, true);
											mySttScene = SCENE_MENU;
										}
									})
							.setNegativeButton(nameCancel,
									new DialogInterface.OnClickListener() {
										
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
											isDialog = false;
											getEngine().getScene().setIgnoreUpdate(false);											
										}
									});
					alert = builder.create();
					alert.show();
					break;
				}
			}
		}
	}

	/**
	 * Ignored while a back dialog is open. canAdd allows exactly one reward for this request, and
	 * the scene is frozen until processTransaction or a dialog button unfreezes it.
	 */
	public final void sendSMS(int messageType) {
		if (!isDialog) {		
			canAdd = true;
			typeMessage = messageType;
			this.getEngine().getScene().setIgnoreUpdate(true);
			sendSMSExample();
		}
	}
	public void sendSMSExample(){
			// showDialog must run on the UI thread, and the caller may be on the game thread.
			this.runOnUiThread(new Runnable() {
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
						// Any unknown type falls back to the same dialog as type 1.
						showDialog(DIALOG_HACK);
						break;
					}
				}
			});
	}
	public void processTransaction() {
		// A result of 1 grants the reward through addItem; any other value during an in-play life
		// purchase sets the scene's gameStt to 4.
		byte result = mRegisterInfo.getResult();
		System.out.println("NHẬN VỀ!!!!!!!!!!!!!!!!"+result);
		if (result != 1) {
			if (typeMessage == 1) {
				if (mySttScene == SCENE_GAME) {
					myGameScreen.gameStt = 4;
				}
				if (mySttScene == SCENE_GAME3D) {
					myGameScreen3D.gameStt = 4;
				}
			}
		} else {
			addItem();
		}
		
		// The current scene is unfrozen whatever the result, undoing the freeze made in sendSMS.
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
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case 0:
			builder.setMessage("Không có kết nối mạng!");
			builder.setNeutralButton("Đồng ý",
					new DialogInterface.OnClickListener() {					
						public void onClick(final DialogInterface dialog, final int which) {
							dialog.dismiss();
							// Restarts the engine that onPrepareDialog stopped; each button path
							// below restarts it the same way.
							mEngine.start();
							switch (mySttScene) {
							case SCENE_GAME:
								myGameScreen.setIgnoreUpdateScene(false);
								myGameScreen.gameStt = 4;
								break;
							case SCENE_MENU:
								myMenuGame.setIgnoreUpdateScene(false);
								break;
							case SCENE_GAME3D:
								myGameScreen3D.setIgnoreUpdateScene(false);
								myGameScreen3D.gameStt = 4;
								break;
							}
						}
					});
			break;
		case 1:
		case 2:
			if (id == DIALOG_ACTIVE) {
				builder.setMessage("Mở khoá game để chơi được hết các stage!");
			} else {
				builder.setMessage("Gửi tin nhắn để mua thêm mạng chơi!");
			}
			final int tempId = id;
			builder.setPositiveButton("Đồng ý",
					new DialogInterface.OnClickListener() {						
						public void onClick(final DialogInterface dialog, final int which) {	
							// Without a connection, the network error dialog is shown instead and
							// nothing is sent.
							if (mRegisterInfo.checkConnection()) {								
								if (tempId == DIALOG_ACTIVE) {
									mRegisterInfo.sendSMS(Database.GAME_NUMBER[0], "AG CONTRA_IV REG");
								} else {
									mRegisterInfo.sendSMS(Database.GAME_NUMBER[0], "AG CONTRA_IV UP");
								}
								dialog.dismiss();
								mEngine.start();
							} else {
								runOnUiThread(new Runnable() {
									
									public void run() {										
										showDialog(DIALOG_NETWORK_ERROR);
									}
								});
							}
						}
					});
			builder.setNegativeButton("Hủy",
					new DialogInterface.OnClickListener() {						
						public void onClick(final DialogInterface dialog, final int which) {
							mEngine.start();
							switch (mySttScene) {
							case SCENE_GAME:
								myGameScreen.setIgnoreUpdateScene(false);
								myGameScreen.gameStt = 4;
								break;
							case SCENE_MENU:
								myMenuGame.setIgnoreUpdateScene(false);
								break;
							case SCENE_GAME3D:
								myGameScreen3D.setIgnoreUpdateScene(false);
								myGameScreen3D.gameStt = 4;
								break;
							}
						}
					});
			break;
		case 3:
			// Offers lives from the menu; declining hands control back to the menu through
			// processSuggestLife.
			builder.setMessage("Hiện bạn đang có "+infoLife+" mạng. Bạn có muốn mua thêm 10 mạng.");
			builder.setPositiveButton("Mua mạng",
					new DialogInterface.OnClickListener() {						
						public void onClick(final DialogInterface dialog, final int which) {	
							mRegisterInfo.sendSMS(Database.GAME_NUMBER[0], "AG CONTRA_IV REG");
							mEngine.start();
							
						}
					});
			builder.setNegativeButton("Chơi tiếp",
					new DialogInterface.OnClickListener() {						
						public void onClick(final DialogInterface dialog, final int which) {
							mEngine.start();
							myMenuGame.processSuggestLife();
						}
					});
			break;
		}
		return builder.create();
	}

	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog, final Bundle args) {
		// The engine stops each time a dialog is shown, so every button handler must call
		// mEngine.start to resume the game.
		mEngine.stop();
		super.onPrepareDialog(id, dialog, args);
	}

	private void addItem() {
		// canAdd is cleared first, so a second result for the same request grants nothing.
		// Example: typeMessage 1 with 3 lives gives 13, which is saved at once.
		if (canAdd) {
			canAdd = false;
			switch (typeMessage) {
			case 0:
				regGame = 1;
				saveData();
				break;
			case 1:
				infoLife+=10;
				saveData();
				break;
			case 2:
				infoLife+=10;
				saveData();
				myMenuGame.processSuggestLife();
				break;
			}			
			// Only scenes with an info display are refreshed, and none while a scene change is
			// loading.
			if ((mySttScene == SCENE_GAME || mySttScene == SCENE_GAME3D || mySttScene == SCENE_MENU) && !isLoading) {
				updateDisplayInfo();
			}
		}
	}

	/**
	 * Writes the same four keys onCreate reads; commit writes them synchronously before returning.
	 */
	public void saveData() {
		final SharedPreferences myStore = getSharedPreferences(PREFS_NAME, 0);
		final SharedPreferences.Editor editor = myStore.edit();
		editor.putInt("stage", infoStage);
		editor.putInt("life", infoLife);
		editor.putInt("Gun", infoGun);
		editor.putInt("KHGame", regGame);
		editor.commit();
	}
	
	@Override
	protected void onStop() {
		// Saves before the superclass stop, so progress persists when the activity leaves the
		// screen.
		saveData();		
		super.onStop();
	}	
	/** Hien thi thong bao ra man hinh */
	public void showToast(final String messages) {
		// Toasts must be made on the UI thread; this one is centred and shown for the long
		// duration.
		this.runOnUiThread(new Runnable() {
			public void run() {			
				final Toast toast = Toast.makeText(MainGame.this, messages, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();				
			}
		});
	}
	
	/**
	 * Other scene codes have no info display, so nothing is refreshed for them.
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
}
