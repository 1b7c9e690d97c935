/*
 * Runs a 2D game by building add-ins from a default provider and binding each one to a typed field
 * by its fixed array index. It also creates twelve numbered state objects, and on each paint event
 * it updates the current state and then paints it. New, continued and switched games load on
 * background threads. Each load enters the scene, resets variables, rebinds the states under the
 * engine's lock, and posts a success or failure task through the host application to the load
 * listener. Touch input is scaled from screen coordinates to virtual coordinates before it reaches
 * the UI add-in. Most other public methods forward to the application, the network add-in, the
 * script bridge or the tip manager.
 */
package engine;

import app.actor.Actor;
import actor.PlayerActor;

import addin.Addin;
import addin.AddinProvider;

import app.ui.Form;
import app.ui.ImageControl;
import app.ui.Panel;
import app.ui.Vector;
import app.ui.TextPanel;
import app.ui.UiAddin;

import app.ui2.Control;
import app.ui2.ControlFactory;
import app.ui2.Event;
import app.ui2.EventHandler;
import app.ui2.ItemEvent;
import app.ui2.ItemEventHandler;
import app.ui2.MouseEventHandler;
import app.ui2.MouseState;
import app.ui2.PaintEvent;
import app.ui2.PaintListener;

import contract.Disposable;

import callback.AppInfo;
import callback.JsCallback;

import clock.SystemClock;

import com.engine.platform.host.Application;

import debug.DebugConfig;

import defaults.DefaultAddinProvider;
import defaults.DefaultEventSource;
import defaults.DefaultSceneDataSource;
import defaults.DefaultScriptLoader;

import event.EventAddin;

import expression.ExpressionParser;

import game.data.Loadable;
import game.data.GameDataLoader;
import game.data.VariableData;

import game.engine.Graphics;
import game.engine.InputCallback;
import game.engine.Paint;
import game.engine.SaveFile;
import game.engine.SensorCallback;
import game.engine.StringTable;

import game.scripting.ScriptManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import js.JsBridge;
import js.ScriptRuntime;

import jshandler.JsChargeCallback;
import jshandler.JsGameLoadListener;
import jshandler.JsUpdateCallback;

import load.GameLoadListener;

import net.NetAddin;

import pay.ChargeCallback;

import render.RenderAddin;

import save.SaveRecord;

import app.scene.GameScene;
import app.scene.SaveManager;
import app.scene.Scene;

import script.ScriptAddin;
import script.ScriptBlockListener;

import state.EndState;
import state.GameState;
import state.HelpState;
import state.InteractiveDialogState;
import state.LoadState;
import state.MenuState;
import state.NoInteractiveDialogState;
import state.OptionState;
import state.RunState;
import state.SaveState;
import state.ScriptWaitState;
import state.ShoppingState;
import state.StartState;

import system.FrameClock;
import system.Key3D;

import text.TextAddin;

import timer.TimerManager;

import tips.TipsManager;

import scene.actions.ActionManager;
import scene.actions.DigitalTextAction;
import scene.actions.TextAction;
import scene.actions.TweenAction;

import upload.UploadCallbacks;

/**
 * 2D游戏引擎类。
 * 
 */
public class GameEngine implements Disposable {

	/**
	 * A value of -1 means no angle is set. setAngleRadians keeps both fields in step, and
	 * dialogClosedListener puts both back to -1.
	 */
	private short angleDegrees = -1;
	private double angleRadians = -1;
	/**
	 * Shared pointer state that is changed in place by touchListener and by the form's virtual
	 * mouse listener. loadGame sets its type to -1.
	 */
	private MouseState mouseEvent = new MouseState();
	/**
	 * The three start tasks differ only in the mode code they pass to the listener: 0 for a new
	 * game, 1 for a continued game and 2 for a switched game. Each is posted through the
	 * application after its load succeeds.
	 */
	private Runnable newGameStartedTask = new Runnable() {

		@Override
		public void run() {
			// The listener is read when the task runs rather than when it is posted, so a listener
			// that was replaced or nulled in the meantime is respected.
			if (pendingAction != null) {
				pendingAction.onGameStart(0, Scene.getPlayer());
			}
		}
	};
	private Runnable continueGameSucceededTask = new Runnable() {

		@Override
		public void run() {
			if (pendingAction != null) {
				pendingAction.onGameStart(1, Scene.getPlayer());
			}
		}
	};
	private Runnable switchGameSucceededTask = new Runnable() {

		@Override
		public void run() {
			if (pendingAction != null) {
				pendingAction.onGameStart(2, Scene.getPlayer());
			}
		}
	};

	/**
	 * Posted when any load path fails. The application state is cleared only when a listener
	 * exists.
	 */
	private Runnable loadFailedTask = new Runnable() {

		@Override
		public void run() {
			if (pendingAction != null) {
				pendingAction.onLoadFailed();
				clearApplicationState();
			}
		}
	};

	/**
	 * Registered for down, move and up by setGameMouseEventControl. It copies the position and
	 * type into mouseEvent instead of keeping the incoming object.
	 */
	private MouseEventHandler touchListener = new MouseEventHandler() {

		@Override
		public void onMouseEvent(Object control, MouseState e) {
			mouseEvent.setPosition(e.getX(), e.getY(), e.getMouseType());
		}
	};

	/**
	 * Registered as the close listener in setGameForm. It puts both angle fields back to the -1
	 * value meaning "unset".
	 */
	private EventHandler dialogClosedListener = new EventHandler() {

		@Override
		public void onEvent(Object sender, Event e) {
			angleDegrees = -1;
			angleRadians = -1;
		}
	};

	/**
	 * A single instance, so every form passed to setGameForm paints through the same gamePaint.
	 */
	private PaintListener paintListener = new PaintListener() {
		@Override
		public void onPaint(Object control, PaintEvent e) {
			gamePaint(control, e);
		}
	};
	/**
	 * Registered as the dispose listener in setGameForm. It clears the scene and the UI actions
	 * through gameDispose.
	 */
	private ItemEventHandler disposeListener = new ItemEventHandler() {

		@Override
		public void onItemEvent(Object item, ItemEvent event) {
			gameDispose();
		}
	};
	private UiAddin uiAddin;
	private RenderAddin renderAddin;
	private Application application;

	/**
	 * Persists the runtime counter as a single long under an empty record name. read and write
	 * must keep the same layout, and dispose and saveRuntime are what trigger saving.
	 */
	class RuntimeSaver extends SaveRecord {

		@Override
		protected String getRecordName() {
			return "";
		}

		@Override
		public void write(DataOutputStream dos) throws Exception {
			// runtime is incremented once per runFrame, so the stored value is a frame count
			// rather than a time.
			dos.writeLong(runtime);
			System.out.println("write runtime = " + runtime);
		}

		@Override
		public void read(DataInputStream dis) throws Exception {
			runtime = dis.readLong();
			System.out.println("read runtime = " + runtime);
		}
	}

	// 时间控制
	private int frameMillis;
	/**
	 * Starts at 0, so on the first runFrame the elapsed time is huge, the computed sleep is
	 * negative and no sleep happens.
	 */
	private long lastFrameTime;
	/**
	 * Incremented on every gamePaint, including frames where the paused flag skips the update.
	 */
	public int frameCount;
	/**
	 * Frames run so far. RuntimeSaver overwrites it when it reads a saved record.
	 */
	private long runtime = 0;
	/**
	 * When true, gamePaint skips the current state's update but still paints. Every load path
	 * except switchSceneLoad clears it.
	 */
	private boolean paused;
	private RuntimeSaver runtimeArchive;
	/**
	 * Slot IDs that select which record set the scene manager loads and saves. Their setters act
	 * only when the value actually changes.
	 */
	private short superSystemVariatesRecordID = (short) 0;
	private short gameArchiveRecordID = (short) 0;
	/** 当前游戏状态。*/
	private int currentState;
	/** 上一个游戏状态。*/
	private int previousState;
	/** 进入脚本等待状态前的游戏状态。*/
	public int resumeState;
	/** 游戏状态列表。*/
	private GameState[] states;
	/** 所有功能模块。*/
	private Addin[] addins;
	/** 当前场景管理插件接口。*/
	private GameScene gameScene;
	/** 当前数据加载插件接口。*/
	private GameDataLoader gameDataAddin;
	/** 当前引导插件接口。*/
	private ScriptManager guideAddin;
	/** 当前文字转换插件接口。*/
	private TextAddin textAddin;
	/** 当前脚本插件接口。*/
	private ScriptAddin scriptAddin;
	/**
	 * Taken from add-in slot 10. jsBridge wraps it, the engine is registered in it as hs_main, and
	 * restart re-initializes it.
	 */
	private ScriptRuntime scriptRuntime;
	/** 当前计时器插件接口。*/
	private TimerManager timerAddin;

	/** 界面更新通知。*/
	private ActionManager updateUIAddin;
	/** 当前网络插件接口。*/
	private NetAddin netAddin;
	/** 游戏加载事件监听。*/
	private GameLoadListener pendingAction;
	/**
	 * Used by the doCharge and watchIncentivizedAds overloads that take no callback name. It stays
	 * null until setJsChargeCallback is called.
	 */
	private ChargeCallback chargeCallback;
	/** 屏幕宽度。*/
	private int screenWidth;
	/** 屏幕高度。*/
	private int screenHeight;
	/** 虚拟屏幕宽度。*/
	private int virtualWidth;
	/** 虚拟屏幕高度。*/
	private int virtualHeight;
	/** 触屏位置转换比例。*/
	private float scaleX;
	/** 触屏位置转换比例。*/
	private float scaleY;
	/** 游戏窗口。*/
	private Form gameForm;
	/**
	 * Both switchGameLoad and switchSceneLoad set this to 2.
	 */
	private byte gameLoadType;
	/**
	 * Raw screen coordinates from the last down or move event, kept so onTouchMove can compute its
	 * delta.
	 */
	private int lastTouchX;
	private int lastTouchY;
	/**
	 * Holds the target index while changeState runs the new state's enter.
	 */
	private int stateIndex;
	private boolean vsyncEnabled;
	protected JsBridge jsBridge;
	/**
	 * Every record here is reloaded when the game archive record ID changes. Duplicates are kept.
	 */
	private List<SaveRecord> recordListeners = new ArrayList<SaveRecord>();

	/**
	 * Registers the engine globally before any other setup, sets 60 fps (16 ms frames) and
	 * prepares the key and frame clock state. Add-ins and states exist only after initialize, and
	 * setApplication must be called before any method that forwards to the application.
	 */
	public GameEngine() {
		Game.setEngine(this);
		setFps(60);
		Key3D.init();
		FrameClock.setTimeSource(new SystemClock());
		System.out.println("QuickDevelop2D Engine, " + getVersion());
	}

	/**
	 * Loads the scene and reports progress between progressStart and progressEnd. On success it
	 * sizes the camera to the virtual screen, resets rendering and variables, then rebinds every
	 * state and switches to state 0. On failure it returns null and leaves the states untouched.
	 */
	private Scene enterScene(int sceneId, boolean newGame,
			GameLoadListener listener, float progressStart, float progressEnd) {
		Scene scene = gameScene.enterScene(sceneId, listener, progressStart,
				progressEnd);
		if (scene != null) {
			scene.getCamera().setViewport(virtualWidth, virtualHeight, 0, 0);
			if (renderAddin != null) {
				renderAddin.reset();
			}
			resetVariables(newGame);
			// 加载线程与绘制线程互斥地切换状态。
			synchronized (this) {
				bindScene(scene);
				changeState(0);
			}
		}
		return scene;
	}

	/**
	 * Wraps enterScene and then sets the entry point and player, starts the scene and updates the
	 * camera before telling the listener the load is complete. It returns false only when
	 * enterScene yields null.
	 */
	private boolean loadScene(int sceneId, int entryPoint, boolean newGame,
			GameLoadListener listener, float progressStart, float progressEnd) {
		Scene scene = enterScene(sceneId, newGame, listener, progressStart,
				progressEnd);
		if (scene != null) {
			scene.setEntryPoint(entryPoint);
			scene.setPlayer(Scene.getPlayer());
			scene.start();
			scene.getCamera().update();
			if (listener != null) {
				listener.onLoadComplete();
			}
			return true;
		}
		return false;
	}

	/**
	 * The position of each class in this array is its state number for changeState and getState.
	 * For example, 0 is RunState, 1 is ScriptWaitState, 9 and 10 are the two dialog states and 11
	 * is ShoppingState. Each one is built through its no-argument constructor.
	 */
	private void initStates() {
		try {
			Class[] classes = new Class[12];
			classes[0] = RunState.class;
			classes[1] = ScriptWaitState.class;
			classes[2] = StartState.class;
			classes[3] = EndState.class;
			classes[4] = LoadState.class;
			classes[5] = SaveState.class;
			classes[6] = MenuState.class;
			classes[7] = OptionState.class;
			classes[8] = HelpState.class;
			classes[9] = NoInteractiveDialogState.class;
			classes[10] = InteractiveDialogState.class;
			classes[11] = ShoppingState.class;
			states = new GameState[12];
			for (int i = 0; i < states.length; ++i) {
				states[i] = (GameState) classes[i].newInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Points every state at the new scene. enterScene calls this under the engine lock.
	 */
	private void bindScene(Scene scene) {
		for (int i = 0; i < states.length; ++i) {
			states[i].setScene(scene);
		}
	}

	/**
	 * Reads the system variables from add-in slot 4. For a new game, types 1, 2, 4 and 5 are
	 * reset, while a continued or switched game resets only types 2 and 5. Any other type is never
	 * reset here.
	 */
	private void resetVariables(boolean newGame) {
		Loadable[] entries = ((GameDataLoader) addins[4]).getSystemVariables();
		for (int i = 0; i < entries.length; ++i) {
			VariableData variable = (VariableData) entries[i];
			byte type = variable.getType();
			// 类型2、5总是重置，类型1、4只在新游戏时重置。
			if (type == 2 || type == 5) {
				variable.reset();
			} else if ((type == 1 || type == 4) && newGame) {
				variable.reset();
			}
		}
	}

	/**
	 * Clears the key state, the tips and the scene event manager. It runs on the caller's thread
	 * before each load starts.
	 */
	private void resetAll() {
		Key3D.reset();
		TipsManager.getInstance().reset();
		gameScene.getEventManager().reset();
	}

	/**
	 * Installs the parser and loader, plus a block listener that moves the engine into the
	 * script-wait state whenever a script blocks.
	 */
	private void setupScript(ScriptAddin addin) {
		addin.setExpressionParser(new ExpressionParser());
		addin.setScriptLoader(new DefaultScriptLoader());
		addin.setBlockListener(new ScriptBlockListener() {
			@Override
			public void onBlock() {
				suspendForScript();
			}
		});
	}

	/**
	 * Lets the provider create the array and then initialize it. Each non-null add-in is attached
	 * to this engine, and null slots are skipped. initialize casts fixed slot indices afterwards,
	 * so the provider's order matters.
	 */
	private void initAddins(AddinProvider provider) {
		provider.init(addins = provider.createAddins());
		for (int i = 0; i < addins.length; ++i) {
			if (addins[i] != null) {
				addins[i].attach(this);
			}
		}
	}

	/**
	 * Remembers the current state in resumeState and switches to state 1. When the engine is
	 * already in state 1, resumeState is left alone, so a repeated block keeps the state to return
	 * to.
	 */
	private void suspendForScript() {
		int state = currentState;
		if (state != 1) {
			resumeState = state;
			changeState(1);
		}
	}

	public void onTouchClick(float screenX, float screenY, int control) {
	}

	public void onTouchMoved(float screenX, float screenY) {
	}

	public void onTouchHover(float screenX, float screenY) {
	}

	public void onTouchGesture(float screenX, float screenY, int action,
			int clickCount) {
	}

	public void onDrawEffect(float p1, float p2, float p3, float p4, float p5,
			float p6, float p7, float p8) {
	}

	public double getAngleRadians() {
		return angleRadians;
	}

	public JsBridge getJsBridge() {
		return jsBridge;
	}

	/**
	 * Hands the task to the application's postRunnable, the same route the load result tasks take.
	 */
	public void postToGameThread(Runnable task) {
		application.postRunnable(task);
	}

	/**
	 * The index follows the numbering in initStates. For example, getState(9) is the
	 * NoInteractiveDialogState.
	 */
	public GameState getState(int index) {
		return states[index];
	}

	public Addin getAddinAt(int index) {
		return addins[index];
	}

	public MouseState getMouseEvent() {
		return mouseEvent;
	}

	/**
	 * Exits the old state, enters the new one, and only then updates currentState, so during enter
	 * currentState still names the old state. For example, changeState(1) from 0 leaves
	 * previousState at 0 and currentState at 1. The lock is reentrant, so a state may call this
	 * from its own update inside gamePaint. Calls made before initStates are ignored.
	 */
	public synchronized void changeState(int state) {
		if (states != null) {
			previousState = currentState;
			states[currentState].exit();
			stateIndex = state;
			states[state].enter();
			currentState = stateIndex;
		}
	}

	/**
	 * 初始化游戏引擎。
	 * 
	 * @param screenWidth
	 *            屏幕宽度。
	 * @param screenHeight
	 *            屏幕高度。
	 * @param virtualWidth
	 *            虚拟屏幕宽度。
	 * @param virtualHeight
	 *            虚拟屏幕高度。
	 */
	public void initialize(int screenWidth, int screenHeight, int virtualWidth,
			int virtualHeight) {
		// Created first so that dispose and saveRuntime have a record to write.
		runtimeArchive = new RuntimeSaver();

		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.virtualWidth = virtualWidth;
		this.virtualHeight = virtualHeight;

		// Virtual size divided by screen size. For example, a 480-wide virtual screen on a
		// 960-wide display gives 0.5, so a touch at x 960 maps to 480. The touch handlers return
		// early while either screen size is 0.
		scaleX = virtualWidth / (float) screenWidth;
		scaleY = virtualHeight / (float) screenHeight;

		// 建立插件系统
		DefaultAddinProvider provider = new DefaultAddinProvider();
		initAddins(provider);
		// The provider is disposed once its add-ins exist, and the engine keeps the array.
		provider.dispose();
		// Slot indices must match the provider's array: 0 is text, 2 is UI, 4 is game data, 5 is
		// script, 6 is scene, 7 is event, 10 is script runtime, 11 is network, 13 is guide, 14 is
		// render and 15 is timer.
		renderAddin = (RenderAddin) addins[14];
		textAddin = (TextAddin) addins[0];
		gameScene = (GameScene) addins[6];
		gameScene.setDataSource(DefaultSceneDataSource.create());
		((EventAddin) addins[7]).setEventSource(new DefaultEventSource());
		scriptAddin = (ScriptAddin) addins[5];
		setupScript(scriptAddin);
		uiAddin = (UiAddin) addins[2];
		guideAddin = (ScriptManager) addins[13];
		timerAddin = (TimerManager) addins[15];
		gameDataAddin = (GameDataLoader) addins[4];
		scriptRuntime = (ScriptRuntime) addins[10];
		jsBridge = new JsBridge(scriptRuntime);
		try {
			// Exposes the engine to scripts under hs_main. A failure is printed and initialization
			// continues.
			scriptRuntime.registerObject("hs_main", this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		netAddin = (NetAddin) addins[11];
		// States are built after the add-ins. The system variables are then loaded from the
		// current slot with index -1, before the main script runs.
		initStates();
		gameScene.getSceneManager()
				.load(superSystemVariatesRecordID, -1, ".iSn8odD");
		try {
			scriptRuntime.loadMain();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Listeners are not reloaded here, only when setGameArchiveRecordID changes the slot.
	 */
	public void addRecordListener(SaveRecord listener) {
		recordListeners.add(listener);
	}

	/**
	 * Ignored until setJsGameLoadEventHandler has created a listener.
	 */
	public void addGameLoadExtraEventHandler(String jsHandler) {
		if (pendingAction != null) {
			pendingAction.addExtraEventHandler(jsHandler);
		}
	}

	/**
	 * Registers a tween keyed by actor, property type and index with fixed min and max references,
	 * and returns it to the caller. setJsNotifyUpdateUIEventHandler must have run first, because
	 * it creates updateUIAddin.
	 */
	public TweenAction addUpdateProgressBarHandler(Vector pbar,
			Actor actor, byte propertyType, int index,
			int minReference, int maxReference) {
		TweenAction l = new TweenAction(pbar,
				minReference, maxReference);
		updateUIAddin.addActionForActor(actor, propertyType,
				index, l);
		return l;
	}

	/**
	 * Same as the actor version, but keyed by gid instead of an actor.
	 */
	public TweenAction addUpdateProgressBarHandler(Vector pbar,
			short gid, byte propertyType, int index,
			int minReference, int maxReference) {
		TweenAction l = new TweenAction(pbar,
				minReference, maxReference);
		updateUIAddin.addAction(gid, propertyType,
				index, l);
		return l;
	}

	/**
	 * The digital text action receives the control and maxReference. Like every handler method,
	 * this needs updateUIAddin to be set.
	 */
	public void addUpdateUIDigitalTextHandler(Control textControl,
			Actor actor, byte propertyType, int index, short maxReference) {
		updateUIAddin.addActionForActor(actor, propertyType,
				index, new DigitalTextAction(
						textControl, maxReference));
	}

	public void addUpdateUITextHandler(Control textControl,
			Actor actor, byte propertyType, int index) {
		updateUIAddin.addActionForActor(actor, propertyType,
				index, new TextAction(
						textControl));
	}

	/**
	 * @return 当前用于显示游戏画面的游戏窗口。
	 */
	public Form getGameForm() {
		return gameForm;
	}

	/**
	 * Removes every action that targets the given control.
	 */
	public void clearUpdateUIHandler(Control textControl) {
		updateUIAddin.removeTarget(textControl);
	}

	/**
	 * Index -1 is passed through to the scene manager's load.
	 */
	public void continueGameLoad() {
		continueGameLoad(-1);
	}

	/**
	 * Removes the slot from the SaveFile store and then deletes the matching record file. It
	 * returns true only when neither step throws.
	 */
	public boolean deleteGameArchive(int index) {
		try {
			SaveFile.open(".gqP5otAO").delete(
					index);
			StringTable.deleteFile(
					"record/" + index + ".gqP5otAO");
			return true;
		} catch (Exception E) {
			E.printStackTrace();
		}
		return false;
	}

	/**
	 * Same as deleteGameArchive, but for the system-variable store.
	 */
	public boolean deleteSuperSystemVariate(int index) {
		try {
			SaveFile.open(".iSn8odD").delete(
					index);
			StringTable.deleteFile(
					"record/" + index + ".iSn8odD");
			return true;
		} catch (Exception E) {
			E.printStackTrace();
		}
		return false;
	}

	/**
	 * Saves the runtime before disposing its record. States, add-ins, the listener, the UI actions
	 * and the bridge are each disposed and nulled, so a second call skips them. The application
	 * reference is kept.
	 */
	@Override
	public void dispose() {
		if (runtimeArchive != null) {
			runtimeArchive.save();
			runtimeArchive.dispose();
			runtimeArchive = null;
		}
		gameForm = null;
		renderAddin = null;
		mouseEvent = null;
		if (states != null) {
			for (int i = 0; i < states.length; ++i) {
				if (states[i] != null) {
					states[i].dispose();
					states[i] = null;
				}
			}
			states = null;
		}
		if (addins != null) {
			for (int i = 0; i < addins.length; ++i) {
				if (addins[i] != null) {
					addins[i].dispose();
					addins[i] = null;
				}
			}
			addins = null;
		}
		chargeCallback = null;
		if (pendingAction != null) {
			pendingAction.dispose();
			pendingAction = null;
		}
		if (updateUIAddin != null) {
			updateUIAddin.dispose();
			updateUIAddin = null;
		}
		if (jsBridge != null) {
			jsBridge.dispose();
			jsBridge = null;
		}
		if (recordListeners != null) {
			recordListeners.clear();
			recordListeners = null;
		}
	}

	/**
	 * Charges through the stored chargeCallback with windowPayment false.
	 */
	public void doCharge(String payCode, String gid, String gOrderID,
			int amount, Object userData) {
		application.charge(payCode, gid, gOrderID,
				chargeCallback, amount, userData, false);
	}

	/**
	 * Renders the UI, runs the timers and counts a frame, then sleeps for what is left of the
	 * frame budget. For example, with 16 ms frames, a previous frame ending at 1000 and the clock
	 * now at 1010, it sleeps 6 ms. At 1020 it does not sleep.
	 */
	public void runFrame(Graphics g2D) {
		uiAddin.renderFrame(g2D, vsyncEnabled);
		timerAddin.execute();
		runtime++;
		long currentTime = System.currentTimeMillis();
		long sleepMillis = frameMillis - (currentTime - lastFrameTime);
		if (sleepMillis > 0) {
			try {
				Thread.sleep(sleepMillis);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Taken after the sleep, so the next frame's budget starts from here.
		lastFrameTime = System.currentTimeMillis();

		// The FPS overlay is drawn after the sleep at half the virtual width on the top row, using
		// the application's FPS value.
		if (DebugConfig.showFps) {
			Paint paint = g2D.getPaint();
			paint
					.setTextSize(DebugConfig.fpsTextSize);
			paint.setScale(1.0f, 1.0f);
			g2D.setPaint(paint);
			g2D.setColor(0xffff0000);
			g2D.drawString(
					"fps=" + application.getFps(), virtualWidth >> 1, 0, 17);
		}
	}

	public boolean equalUUID(String UUID) {
		return UUID.startsWith(this.getPlayerUUID()
				.split("")[0]);
	}

	public void exitGameMessageBox() {
		application.exitGameMessageBox();
	}

	public int getFps() {
		return application.getFps();
	}

	/**
	 * Checks the record file first. When that file is missing or unavailable, it falls back to
	 * asking the SaveFile store whether the slot exists.
	 */
	public boolean gameArchiveExist(int index) {
		// 访问读存储记录文件。
		File file = StringTable.getFile("record/"
				+ index + ".gqP5otAO");
		if (file == null || (file != null && !file.exists())) {
			// 记录存储中的存档。
			return SaveFile.open(".gqP5otAO").exists(
					index);
		}
		return true;
	}

	/**
	 * Runs through disposeListener when the game form is disposed. The UI clear is skipped when no
	 * handler manager exists.
	 */
	public void gameDispose() {
		gameScene.resetAll();
		if (updateUIAddin != null) {
			updateUIAddin.clear();
		}
	}

	/**
	 * Synchronized with changeState and with the bind step in enterScene, so a load thread never
	 * switches states in the middle of a frame.
	 */
	public synchronized void gamePaint(Object obj, PaintEvent e) {

		Graphics g2D = e.getGraphics();

		// 帧刷新。
		Key3D.update();

		// The index is captured before the update so that a switch made during the update can be
		// detected.
		int index = currentState;
		GameState state = states[currentState];

		renderAddin.beginFrame();
		// Read before the update, so post-effect changes made during this frame's update apply to
		// the next frame.
		boolean hasPostEffect = renderAddin.hasPostEffect();

		// 更新时间。
		frameCount++;

		// 更新当前状态。
		if (!paused) {
			state.update();
		}

		// 状态在更新中切换时，继续更新新的状态。
		while (index != currentState) {
			index = currentState;
			state = states[index];
			state.update();
		}

		// 绘制游戏画面。
		state.paint(g2D);

		// 绘制后处理。
		if (hasPostEffect) {
			g2D.save();
			renderAddin.drawPostEffect();
			g2D.restore();
		}
	}

	public void gamePause() {
		paused = true;
	}

	public void gameResume() {
		paused = false;
	}

	public Actor getActor(int index) {
		return gameScene.getActor(index);
	}

	@Deprecated
	public int getActorCount(int typeIndex) {
		return gameScene.getActorCount(typeIndex);
	}

	public String getAppPackageName() {
		return application.getPackageName();
	}

	public Application getApplication() {
		return application;
	}

	public String getCountry() {
		return application.getCountry();
	}

	@Deprecated
	public int getCurSceneId() {
		return gameScene.getCurSceneId();
	}

	public Object getCustomProperties(Object key, Object value) {
		return application.getCustomProperties(key, value);
	}

	public int getDeviceHeight() {
		return application.getDeviceHeight();
	}

	public int getDeviceWidth() {
		return application.getDeviceWidth();
	}

	public short getGameArchiveRecordID() {
		return gameArchiveRecordID;
	}

	/**
	 * 游戏数据插件。
	 * 
	 * @return 游戏数据插件。
	 */
	public GameDataLoader getGameDataAddin() {
		return gameDataAddin;
	}

	public byte getGameLoadType() {
		return gameLoadType;
	}

	/**
	 * 引导插件。
	 * 
	 * @return 引导插件。
	 */
	public ScriptManager getGuideAddin() {
		return guideAddin;
	}

	public void getJSONArray(String getUrl,
			final String callback) {
		final JsCallback cb = jsBridge.createCallback(callback);
		netAddin.getJsonArray(getUrl, cb);
	}

	public String getLanguage() {
		return application.getLanguage();
	}

	public NetAddin getNetAddin() {
		return netAddin;
	}

	public String getPlatform() {
		return application.getPlatform().toString();
	}

	public String getPlayerName() {
		return netAddin.getPlayerName();
	}

	public String getPlayerUUID() {
		return netAddin.getPlayerUUID();
	}

	public boolean getRemoteBoolean(String key,
			boolean defaultValue) {
		return application.getRemoteBoolean(key, defaultValue);
	}

	public double getRemoteDouble(String key,
			double defaultValue) {
		return application.getRemoteDouble(key, defaultValue);
	}

	public long getRemoteLong(String key, long defaultValue) {
		return application.getRemoteLong(key, defaultValue);
	}

	public String getRemoteString(String key,
			String defaultValue) {
		return application.getRemoteString(key, defaultValue);
	}

	/**
	 * Counts runFrame calls, plus any value restored by RuntimeSaver.
	 */
	public long getRuntime() {
		return runtime;
	}

	@Deprecated
	public Actor getSceneActor(int index) {
		return gameScene.getSceneActor(index);
	}

	public GameScene getSceneAddin() {
		return gameScene;
	}

	public ScriptAddin getScriptAddin() {
		return scriptAddin;
	}

	public short getSuperSystemVariatesRecordID() {
		return superSystemVariatesRecordID;
	}

	public String getText(int id) {
		return textAddin.getText(id);
	}

	public Object getThirdpartyData(Object key, Object value) {
		return application.getThirdpartyData(key, value);
	}

	public TimerManager getTimerAddin() {
		return timerAddin;
	}

	public UiAddin getUIAddin() {
		return uiAddin;
	}

	public String getVersion() {
		return "v1.0.0.0387 build-2021.01.06";
	}

	public int getVirtualHeight() {
		return virtualHeight;
	}

	public int getVirtualWidth() {
		return virtualWidth;
	}

	/**
	 * Does nothing until the screen size and the UI add-in exist. It stores the raw coordinates
	 * for move deltas and dispatches type 0 with scaled coordinates. For example, at a scale of
	 * 0.5, a touch at (200, 100) becomes (100, 50).
	 */
	public void onTouchDown(int screenX, int screenY,
			int clickCount) {
		if (screenWidth == 0 || screenHeight == 0 || uiAddin == null) {
			return;
		}
		lastTouchX = screenX;
		lastTouchY = screenY;

		uiAddin.dispatchTouch(0,
				(int) (scaleX * screenX), (int) (scaleY * screenY),
				0,
				0,
				clickCount);
	}

	/**
	 * The delta is taken from raw positions and then scaled. For example, moving from (200, 100)
	 * to (260, 90) at a scale of 0.5 sends position (130, 45) and delta (30, -5).
	 */
	public void onTouchMove(int screenX, int screenY, int clickCount) {
		if (screenWidth == 0 || screenHeight == 0 || uiAddin == null) {
			return;
		}
		int movedX = screenX - lastTouchX;
		int movedY = screenY - lastTouchY;

		lastTouchX = screenX;
		lastTouchY = screenY;

		uiAddin.dispatchTouch(2, (int) (scaleX * screenX),
				(int) (scaleY * screenY), (int) (scaleX * movedX),
				(int) (scaleY * movedY), clickCount);
	}

	/**
	 * Dispatches type 1 and leaves lastTouchX and lastTouchY as they were.
	 */
	public void onTouchUp(int screenX, int screenY,
			int clickCount) {
		if (screenWidth == 0 || screenHeight == 0 || uiAddin == null) {
			return;
		}
		uiAddin.dispatchTouch(1, (int) (scaleX * screenX),
				(int) (scaleY * screenY), 0, 0, clickCount);
	}

	/**
	 * Dispatches type 6 and passes the second point in the delta slots.
	 */
	public void onMultiTouch(float x1, float y1, float x2, float y2) {
		if (screenWidth == 0 || screenHeight == 0 || uiAddin == null) {
			return;
		}
		uiAddin.dispatchTouch(6, (int) (scaleX * x1),
				(int) (scaleY * y1), (int) (scaleX * x2),
				(int) (scaleY * y2), 0);
	}

	public short getAngleDegrees() {
		return angleDegrees;
	}

	public void resetTouch() {
		if (uiAddin != null) {
			uiAddin.cancelTouch();
		}
	}

	/**
	 * A no-op until setJsNotifyUpdateUIEventHandler has created the manager.
	 */
	public void notifyActorUpdate(Actor obj,
			byte propertyType, int value) {
		if (updateUIAddin != null) {
			updateUIAddin.trigger(obj, propertyType,
					value);
		}
	}

	public void clearApplicationState() {
		application.clearState();
	}

	public boolean incentivizedAdIsReady() {
		return application.isIncentivizedAdReady();
	}

	public Object invokeThirdpartyInterface(Object method, Object... args) {
		return application.invokeThirdpartyInterface(method, args);
	}

	/**
	 * State 0 is RunState in the initStates numbering.
	 */
	public boolean isInStateGameRun() {
		return currentState == 0;
	}

	public int getStateValue() {
		return currentState;
	}

	public boolean isNetworkAvailable() {
		return application.isNetworkAvailable();
	}

	/**
	 * Runs on the calling thread; switchGameLoad and SwitchSceneTask both call it from new
	 * threads. Because this is not a new game, only variable types 2 and 5 are reset. On success
	 * it places and resets the player, starts the scene, refreshes every player and posts the
	 * switch task with mode 2. Otherwise it posts the failure task.
	 */
	public void loadGame(int sceneId, short playerX, short playerY,
			byte playerDirection) {
		paused = false;
		resetAll();
		final PlayerActor player = Scene.getPlayer();

		Scene scene = enterScene(sceneId, false,
				pendingAction, 1, 100);
		if (scene != null) {
			scene.setPlayer(Scene.getPlayer());

			player.setPosition(playerX, playerY);

			player.setDirection(playerDirection, true);

			player.stop();
			player.resetState();
			player.clearBindingObjects();

			scene.start();

			scene.getCamera().update();

			PlayerActor[] players = Scene.getPlayers();
			for (int i = 0, count = players.length; i < count; ++i) {
				players[i].refresh();
			}

			// A type of -1 discards any pointer state left over from before the load.
			mouseEvent.setMouseType(-1);

			if (pendingAction != null) {
				pendingAction.onLoadComplete();
			}
			application.postRunnable(switchGameSucceededTask);
		} else {
			application.postRunnable(loadFailedTask);
		}
	}

	public void keyPressed(int keyCode) {
		Key3D.keyPressed(keyCode);
	}

	public void keyReleased(int keyCode) {
		Key3D.keyReleased(keyCode);
	}

	/**
	 * Starts at the scene add-in's start scene.
	 */
	public void newGameLoad(int entryPoint) {
		newGameLoad(entryPoint, gameScene.getStartSceneId());
	}

	public void notifyDestroyed() {
		application.notifyDestroyed();
	}

	public boolean push() {
		return application.push();
	}

	/**
	 * A value of -1 stays -1 in both fields. Any other value is converted to degrees and truncated
	 * to a short. For example, 1.0 radian becomes 57.
	 */
	public void setAngleRadians(double angle) {
		this.angleRadians = angle;
		this.angleDegrees = (short) (angle == -1 ? -1 : (angle * (180 / Math.PI)));
	}

	/**
	 * Must be called before any load or any method that forwards to the application.
	 */
	public void setApplication(Application application) {
		this.application = application;
	}

	/**
	 * Passing null clears the callback. A name is installed only when no callback is set yet, so
	 * later names are ignored until the callback is cleared.
	 */
	public void setExitGameCallback(String callback) {
		if (callback == null) {
			application.setExitGameCallback(null);
		} else if (application.getExitGameCallback() == null) {
			JsCallback cb = jsBridge.createCallback(callback);
			application.setExitGameCallback(cb);
		}
	}

	public void removeUpdateUIHandler(Actor actor, byte propertyType,
			int index) {
		updateUIAddin.removeActorGroup(actor, propertyType,
				index);
	}

	public void reportingData(String from, Object... params) {
		application.reportingData(from, params);
	}

	/**
	 * Disposes, re-initializes and reloads the script runtime, then registers the engine again.
	 * The first step that throws stops the remaining steps, and the exception is printed.
	 */
	public void restart() {
		try {
			scriptRuntime.dispose();
			scriptRuntime.initialize();
			scriptRuntime.loadMain();
			scriptRuntime.registerObject("hs_main", this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 脚本运行时。
	 * 
	 * @return 脚本运行时。
	 */
	public ScriptRuntime getScriptRuntime() {
		return scriptRuntime;
	}

	/**
	 * 绘制模块。
	 * 
	 * @return 绘制模块。
	 */
	public RenderAddin getRenderAddin() {
		return renderAddin;
	}

	/**
	 * Index -1 is passed through to the scene manager's save.
	 */
	public void saveGameArchive() {
		saveGameArchive(-1);
	}

	public void saveRuntime() {
		runtimeArchive.save();
	}

	/**
	 * Saves under the current system-variable slot with index -1.
	 */
	public void saveSuperSystemVariates() {
		gameScene.getSceneManager()
				.save(superSystemVariatesRecordID, -1, ".iSn8odD");
	}

	/**
	 * Values of zero or less are ignored. The frame interval is an integer number of milliseconds,
	 * so 30 fps gives 33 ms, and any rate above 1000 gives 0, which means runFrame never sleeps.
	 */
	public void setFps(int fps) {
		if (fps > 0) {
			FrameClock.setFrameInterval(frameMillis = 1000 / fps);
		}
	}

	/**
	 * Only an actual change triggers a reload of every record listener.
	 */
	public void setGameArchiveRecordID(short index) {
		if (gameArchiveRecordID != index) {
			gameArchiveRecordID = index;
			for (SaveRecord l : recordListeners) {
				l.reload();
			}
		}
	}

	/**
	 * Uses virtualKey false.
	 */
	public void setGameForm(Form gameForm) {
		setGameForm(gameForm, false);
	}

	public void setGameLoadType(byte loadType) {
		gameLoadType = loadType;
	}

	/**
	 * Attaches the same shared touchListener for down, move and up.
	 */
	public void setGameMouseEventControl(Control control) {
		control.addMouseDownListener(touchListener);
		control.addMouseMoveListener(touchListener);
		control.addMouseUpListener(touchListener);
	}

	/**
	 * Configures state 10, so it needs initialize to have built the states.
	 */
	public void setInteractiveDialogForm(Form dialogForm,
			TextPanel dialog,
			ImageControl smallHeadImage) {
		((InteractiveDialogState) states[10]).setForm(
				dialogForm,
				dialog,
				smallHeadImage);
	}

	/**
	 * Replaces the callback that the name-less charge and ad methods use.
	 */
	public void setJsChargeCallback(String callback) {
		chargeCallback = new JsChargeCallback(scriptRuntime,
				callback);
	}

	/**
	 * Sets the listener that every load path and result task reports to.
	 */
	public void setJsGameLoadEventHandler(String before,
			String action, String error) {
		pendingAction = new JsGameLoadListener(
				scriptRuntime, before, action, error);
	}

	/**
	 * Must run before any add, remove or update handler call, because those calls use this manager
	 * directly.
	 */
	public void setJsNotifyUpdateUIEventHandler(String handler) {
		updateUIAddin = new ActionManager(scriptRuntime,
				handler);
	}

	/**
	 * Configures state 9, the non-interactive dialog.
	 */
	public void setNoInteractiveDialogClickControls(
			Control... controls) {
		((NoInteractiveDialogState) states[9])
				.setClickControls(controls);
	}

	public void setNoInteractiveDialogForm(int duration,
			Form dialogArea, Panel dialogForm,
			TextPanel dialog) {
		((NoInteractiveDialogState) states[9])
				.setForm(duration,
						dialogArea, dialogForm, dialog);
	}

	public void setPlayerName(String playerName) {
		netAddin.setPlayerName(playerName);
	}

	/**
	 * Recomputes the scales against the unchanged virtual size.
	 */
	public void setScreenSize(int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		scaleX = virtualWidth / (float) screenWidth;
		scaleY = virtualHeight / (float) screenHeight;
	}

	public void setSensorEventListener(int sensor, String callback) {
		SensorCallback l = jsBridge.createSensorCallback(callback);
		application.setSensorEventListener(sensor, l);
	}

	public void setShoppingForm(ImageControl closeBtnImage,
			ImageControl okBtnImage, int okBtnX,
			int okBtnY) {
		((ShoppingState) states[11]).setButtons(
				closeBtnImage,
				okBtnImage,
				okBtnX, okBtnY);
	}

	/**
	 * On a change, resets the system variables and then loads them from the new slot with index
	 * -1.
	 */
	public void setSuperSystemVariatesRecordID(short index) {
		if (superSystemVariatesRecordID != index) {
			superSystemVariatesRecordID = index;
			gameDataAddin.resetSystemVariables();

			gameScene.getSceneManager()
					.load(superSystemVariatesRecordID, -1, ".iSn8odD");
		}
	}

	public void setUpdateUIDigitalText(Control control,
			Actor actor, byte propertyType, int index,
			short originalReference) {
		updateUIAddin.updateDigitalTarget(control, actor,
				propertyType, index, originalReference);
	}

	public void statisticalData(String from, String extra) {
		netAddin.sendStatistics(from, extra, null);
	}

	public void share() {
		application.share();
	}

	public void show(String msg) {
		application.show(msg);
	}

	public void showAds(String callback) {
		application.showAds(callback);
	}

	/**
	 * Creates a new virtual-size form with its own paint listener. No close, dispose or mouse
	 * listeners are registered, unlike setGameForm.
	 */
	public void showGameEngineForm() {
		gameForm = new Form(0, 0, virtualWidth,
				virtualHeight);
		gameForm.removeBasePaintEvent();
		gameForm.addPaintListener(new PaintListener() {
			@Override
			public void onPaint(Object control, PaintEvent e) {
				gamePaint(control, e);
			}
		});
		gameForm.showDialog();
	}

	public void showInputDialog(String title, String hint,
			String callback) {
		final InputCallback cb = jsBridge.createInputCallback(callback);
		application.showInputDialog(title, hint, cb);
	}

	/**
	 * The application receives okTitle before message, which is the reverse of this method's
	 * parameter order.
	 */
	public void showMessageBox(String message, String okTitle,
			String callback) {
		final JsCallback cb = jsBridge.createCallback(callback);
		application.showMessageBox(okTitle, message, cb);
	}

	/**
	 * Defaults to property type 0, no menu control and repeat -1. The long coordinates are cast to
	 * int.
	 */
	public void showTips(String controlIDStr, int imageID,
			long imageX, long imageY, long textX, long textY, int TextID) {
		showTips(controlIDStr, imageID, imageX, imageY, textX, textY, TextID,
				null, -1);
	}

	public void showTips(String controlIDStr, int imageID,
			long imageX, long imageY, long textX, long textY, int TextID,
			ControlFactory menuControl, int repeat) {
		TipsManager.getInstance().showTip(
				controlIDStr, (byte) 0, imageID, (int) imageX, (int) imageY,
				(int) textX, (int) textY, TextID, menuControl, repeat);
	}

	/**
	 * Uses the sized tip and forwards imageWidth as -1.
	 */
	public void showTips(String controlIDStr, int imageID,
			long imageX, long imageY, long textX, long textY, int TextID,
			int imageHeight, int textWidth, int textHeight) {
		showTips(controlIDStr, imageID, imageX, imageY, textX, textY, TextID,
				imageHeight, textWidth, textHeight, null, -1);
	}

	public void showTips(String controlIDStr, int imageID,
			long imageX, long imageY, long textX, long textY, int TextID,
			int imageHeight, int textWidth, int textHeight,
			ControlFactory menuControl, int repeat) {
		TipsManager.getInstance().showSizedTip(
				controlIDStr, (byte) 0, imageID, (int) imageX, (int) imageY,
				(int) textX,
				(int) textY, TextID, -1, imageHeight, textWidth,
				textHeight, menuControl, repeat);
	}

	public void showTips(String controlIDStr, byte propertyType,
			int imageID, long imageX, long imageY, long textX, long textY,
			int TextID, int imageWidth, int imageHeight, int textWidth,
			int textHeight, ControlFactory menuControl, int repeat) {
		TipsManager.getInstance().showSizedTip(
				controlIDStr, propertyType, imageID, (int) imageX, (int) imageY,
				(int) textX, (int) textY, TextID, imageWidth, imageHeight,
				textWidth, textHeight, menuControl, repeat);
	}

	public boolean soundEnableOnEntry() {
		return application.soundEnableOnEntry();
	}

	/**
	 * Clears pause and sets the level and load type 2 on the caller's thread, then runs loadGame
	 * on a new thread.
	 */
	public void switchGameLoad(int sceneId, short playerX,
			short playerY, byte playerDirection) {
		paused = false;
		resetAll();
		gameScene.setCurrentLevel(sceneId);
		setGameLoadType((byte) 2);
		new Thread(new Runnable() {

			@Override
			public void run() {
				loadGame(sceneId, playerX, playerY, playerDirection);
			}
		}).start();
	}

	/**
	 * Leaves the paused flag as it is. It shows a dialog built from the image ID as a string,
	 * whose click loads the scene on a new thread, and hides the game form immediately, so
	 * gameForm must already be set.
	 */
	public void switchSceneLoad(int sceneId, short playerX,
			short playerY, byte playerDirection, int switchSubMapBtnImageID) {
		resetAll();
		gameScene.setCurrentLevel(sceneId);
		setGameLoadType((byte) 2);
		Form buttonSwitchScene = UiAddin
				.getInstance().createDialog(switchSubMapBtnImageID + "");
		buttonSwitchScene.addClickListener(new SwitchSceneListener(this,
				sceneId, playerX, playerY, playerDirection));
		buttonSwitchScene.showDialog();
		gameForm.hide();
	}

	public String translateText(String text) {
		return textAddin.translate(text);
	}

	public void updateResource(String startHandler, String progressHandler,
			String completeHandler) {
		netAddin.updateResource(new JsUpdateCallback(scriptRuntime,
				startHandler, progressHandler, completeHandler));
	}

	public void uploadData(HashMap<String, String> data, String callback,
			boolean sync) {
		UploadCallbacks.UploadCallback cb = jsBridge
				.createUploadCallback(callback);
		netAddin.uploadData(data, cb, sync);
	}

	public void uploadRankingData(String rankingName, String score,
			String callback) {
		UploadCallbacks.UploadCallback cb = jsBridge
				.createUploadCallback(callback);
		netAddin.uploadRankingData(rankingName, score, cb);
	}

	public AppInfo getAppInfo() {
		return application.getAppInfo();
	}

	public void viewRankingData(String rankingName) {
		netAddin.viewRankingData(rankingName);
	}

	/**
	 * Loads the archive slot on a background thread. On success it sets listener mode 1 and enters
	 * the saved scene at the saved entry point with progress 2 to 100. A failed archive read and a
	 * failed scene load both post the failure task.
	 */
	public void continueGameLoad(final int index) {
		paused = false;
		resetAll();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The scene manager is held once so that getId reads the scene the load just
				// restored.
				SaveManager archive = gameScene.getSceneManager();
				if (gameScene.getSceneManager()
						.load(gameArchiveRecordID, index,
								".gqP5otAO")) {
					if (pendingAction != null) {
						pendingAction.setLoadMode(1);
					}
					if (loadScene(
							archive.getId(),
							Scene.getSavedEntryPoint(),
							false, pendingAction, 2, 100)) {
						application.postRunnable(continueGameSucceededTask);
					} else {
						application.postRunnable(loadFailedTask);
					}
				} else {
					application.postRunnable(loadFailedTask);
				}
			}
		}).start();
	}

	public void doCharge(String payCode, String gid, String gOrderID,
			int amount, Object userData, boolean windowPayment) {
		application.charge(payCode, gid, gOrderID, chargeCallback, amount,
				userData, windowPayment);
	}

	/**
	 * Also resets the scene again on the worker thread. newGame true makes resetVariables reset
	 * variable types 1, 2, 4 and 5.
	 */
	public void newGameLoad(final int entryPoint, final int sceneId) {
		paused = false;
		resetAll();
		new Thread(new Runnable() {
			@Override
			public void run() {
				gameScene.resetAll();
				if (loadScene(sceneId, entryPoint, true,
						pendingAction, 1, 100)) {
					application.postRunnable(newGameStartedTask);
				} else {
					application.postRunnable(loadFailedTask);
				}
			}
		}).start();
	}

	public void removeUpdateUIHandler(short gid, byte propertyType,
			int index) {
		updateUIAddin.removeGroup(gid, propertyType,
				index);
	}

	/**
	 * Saves under the current game archive slot.
	 */
	public void saveGameArchive(final int index) {
		gameScene.getSceneManager()
				.save(gameArchiveRecordID, index, ".gqP5otAO");
	}

	/**
	 * Registers the shared close, paint and dispose listeners. The virtual mouse listener copies
	 * each event into mouseEvent the same way touchListener does.
	 */
	public void setGameForm(Form dialog,
			boolean virtualKey) {
		gameForm = dialog;
		gameForm.removeBasePaintEvent();
		gameForm.addCloseListener(dialogClosedListener);
		gameForm.addPaintListener(paintListener);
		gameForm.addDisposeListener(disposeListener);
		gameForm.setVirtualMouseListener(
				new Form.VirtualMouseListener() {
					@Override
					public void onMouse(MouseState e) {
						mouseEvent
								.setPosition(e.getX(), e.getY(), e.getMouseType());
					}
				}, virtualKey);
	}

	public void setUpdateUIDigitalText(Control control, short gid,
			byte propertyType, int index, short originalReference) {
		updateUIAddin.updateDigitalKey(control, gid, propertyType,
				index, originalReference);
	}

	public void share(String text) {
		application.share(text);
	}

	public void showTips(String controlIDStr, int imageID,
			long imageX, long imageY, long textX, long textY, int TextID,
			int imageWidth, int imageHeight, int textWidth, int textHeight,
			ControlFactory control, int repeat) {
		TipsManager
				.getInstance()
				.showSizedTip(controlIDStr,
						(byte) 0, imageID, (int) imageX, (int) imageY,
						(int) textX,
						(int) textY, TextID, imageWidth, imageHeight,
						textWidth, textHeight, control, repeat);
	}

	/**
	 * Uses the stored chargeCallback for the reward.
	 */
	public boolean watchIncentivizedAds(String placement, int rewardType, Object userData) {
		return application.watchIncentivizedAds(placement, rewardType, userData,
				chargeCallback);
	}

	/**
	 * Creates a fresh callback from the script function name on each call.
	 */
	public boolean watchIncentivizedAds(String placement, int rewardType,
			Object userData, String callback) {
		ChargeCallback cb = jsBridge.createChargeCallback(callback);
		return application.watchIncentivizedAds(placement, rewardType,
				userData, cb);
	}

	public void addUpdateUIDigitalTextHandler(Control textControl,
			short gid, byte propertyType, int index, short maxReference) {
		updateUIAddin.addAction(gid, propertyType, index,
				new DigitalTextAction(
						textControl, maxReference));
	}

	public void addUpdateUITextHandler(Control textControl,
			short gid, byte propertyType, int index) {
		updateUIAddin.addAction(gid, propertyType, index,
				new TextAction(
						textControl));
	}

	/**
	 * Unlike the other doCharge overloads, this builds its own callback from the name instead of
	 * using the stored one.
	 */
	public void doCharge(String payCode, String gid, String gOrderID,
			int amount, Object userData, String callback) {
		ChargeCallback cb = jsBridge.createChargeCallback(callback);
		application.charge(payCode, gid, gOrderID, cb, amount, userData,
				false);
	}

	public void setNoInteractiveDialogForm(int duration,
			Form headImagePanel, Panel headImagePanel2,
			TextPanel textPanel,
			TextPanel textPanel2) {
		((NoInteractiveDialogState) states[9]).setForm(duration,
				headImagePanel, headImagePanel2,
				textPanel, textPanel2);
	}

	/**
	 * Uses the stored chargeCallback and passes the extra params through.
	 */
	public boolean watchIncentivizedAds(String placement, int rewardType,
			Object userData, Object... params) {
		return application.watchIncentivizedAdsWithParams(placement,
				rewardType, userData, chargeCallback, params);
	}

	/**
	 * The tween's maximum follows another actor's property instead of a fixed value.
	 */
	public TweenAction addUpdateProgressBarHandler(Vector pbar,
			Actor actor, byte propertyType, int index,
			Actor maxReferenceActor, byte maxReferencePropertyType,
			int maxReferenceIndex) {
		TweenAction l = new TweenAction(pbar,
				maxReferenceActor, maxReferencePropertyType, maxReferenceIndex);
		updateUIAddin.addActionForActor(actor, propertyType,
				index, l);
		return l;
	}

	public void setNoInteractiveDialogForm(int duration,
			Form headImagePanel, Panel headImagePanel2,
			TextPanel textPanel,
			TextPanel textPanel2, ImageControl foreground) {
		((NoInteractiveDialogState) states[9]).setForm(
				duration,
				headImagePanel, headImagePanel2,
				textPanel,
				textPanel2, foreground);
	}

	public boolean watchIncentivizedAds(String placement, int rewardType,
			Object userData, String callback, Object... params) {
		ChargeCallback cb = jsBridge.createChargeCallback(callback);
		return application.watchIncentivizedAdsWithParams(placement,
				rewardType, userData, cb, params);
	}

	/**
	 * The tween's maximum follows a property keyed by gid.
	 */
	public TweenAction addUpdateProgressBarHandler(Vector pbar,
			short gid, byte propertyType, int index, short maxReferenceGID,
			byte maxReferencePropertyType, int maxReferenceIndex) {
		TweenAction l = new TweenAction(pbar, maxReferenceGID,
				maxReferencePropertyType, maxReferenceIndex);
		updateUIAddin.addAction(gid, propertyType, index,
				l);
		return l;
	}

	/**
	 * Both the minimum and the maximum follow other actors' properties.
	 */
	public TweenAction addUpdateProgressBarHandler(Vector pbar,
			Actor actor, byte propertyType, int index,
			Actor minReferenceActor, byte minReferencePropertyType,
			int minReferenceIndex,
			Actor maxReferenceActor, byte maxReferencePropertyType,
			int maxReferenceIndex) {
		TweenAction l = new TweenAction(pbar, minReferenceActor,
				minReferencePropertyType, minReferenceIndex, maxReferenceActor,
				maxReferencePropertyType, maxReferenceIndex);
		updateUIAddin.addActionForActor(actor, propertyType,
				index, l);
		return l;
	}

	/**
	 * Both bounds follow properties keyed by gid.
	 */
	public TweenAction addUpdateProgressBarHandler(Vector pbar,
			short gid, byte propertyType, int index, short minReferenceGID,
			byte minReferencePropertyType, int minReferenceIndex,
			short maxReferenceGID,
			byte maxReferencePropertyType, int maxReferenceIndex) {
		TweenAction l = new TweenAction(pbar, minReferenceGID,
				minReferencePropertyType, minReferenceIndex, maxReferenceGID,
				maxReferencePropertyType, maxReferenceIndex);
		updateUIAddin.addAction(gid, propertyType, index,
				l);
		return l;
	}
}
