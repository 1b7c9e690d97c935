/*
 * Drives a form-based UI. Forms are read from resource streams, queued, stacked in openForms and
 * closed through pending lists, and renderFrame applies those lists at the start of each frame
 * before painting. Collaborators (script runtime, animation state, input manager, script manager)
 * arrive through onEvent, and renderFrame does nothing until the required state is present.
 * Touches are routed top-down through the form stack using per-touch start points. Runnables
 * posted from any thread, and named per-frame runnables, run after painting. A static instance,
 * set by the constructor and cleared by dispose, backs getInstance.
 */
package app.ui;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import resource.ResourceBase;
import animation.AnimationSet;
import game.engine.Graphics;
import game.engine.StringTable;
import app.ui2.Event;
import app.ui2.EventHandler;
import app.ui2.MouseState;
import app.ui2.Result;
import input.InputManager;
import pool.ElementPool;
import pool.ObjectPool;
import ref.Effect;
import ref.ElementRef;
import ref.Font;
import ref.Image;
import ref.LabelRef;
import ref.ListElement;
import ref.MainloopRunnable;
import ref.MovieRef;
import ref.Progress;
import ref.Scroll;
import ref.Sprite;
import ref.Text;
import ref.TextFormatImpl;
import ref.Texture;
import ref.WidgetRef;
import game.scripting.ScriptManager;
import js.ScriptRuntime;
import stream.Stream;
import touch.TouchStart;

/**
 * 这是UI插件
 * 
 */
public final class UiAddin extends ResourceBase {
	/**
	 * Set by onEvent when it receives a ScriptRuntime. The ref factories below pass it as is, so
	 * they get null if called before that event.
	 */
	private ScriptRuntime resourceContext;
	/**
	 * Set by onEvent from a ScriptManager; while it is null, hasNullState makes renderFrame return
	 * at once.
	 */
	private ScriptManager painter;
	/**
	 * Set by onEvent from an InputManager; it supplies texts for setFormText and streams for
	 * showTextFormat.
	 */
	private InputManager resourceManager;
	/**
	 * Form stack ordered oldest first: the last entry is the topmost for touch dispatch and is
	 * painted last by renderFrame.
	 */
	private List<Form> openForms;
	private List<Runnable> pendingRunnables;
	/**
	 * Tracks the size of pendingRunnables so renderFrame can skip the lock when nothing was
	 * posted; it is only changed while holding that list's lock.
	 */
	private int pendingRunnableCount;
	// 当前的界面对象
	private Form activeForm;
	/**
	 * Shared argument object reused for every open and updateState call on forms.
	 */
	private Event eventArgs;
	private MouseState screenMouseEventArgs;
	private MouseState mouseEventArgs;
	private Result screenTransform;

	/**
	 * Created lazily by showTextFormat and holds one format per format name.
	 */
	private Hashtable<String, Stream.StreamFormat> textFormats;
	private List<Short> loadedAnimationIds;// 根据表单所加载的s_AnimationIds
	private short[] donotLoadAnimationIds;// 不加载的动画ID
	/**
	 * Forms queued by queueForm; they move into openForms on the next renderFrame.
	 */
	private List<Form> pendingForms;
	/**
	 * Forms that the next renderFrame disposes and removes from openForms; filled by
	 * closeFormsAbove.
	 */
	private List<Form> pendingCloseForms;
	private Hashtable<Integer, TouchStart> touchStarts;// we need keep the mouse start position while moving
	private List<MainloopRunnable> mainloopRunnables;
	private boolean needsFocusRefresh = false;
	/**
	 * Set by the constructor and cleared by dispose; a later construction replaces the earlier
	 * one.
	 */
	private static UiAddin instance;
	private ObjectPool tipOverlay;

	public UiAddin() {
		instance = this;

		this.openForms = new ArrayList<Form>(); // 打开的表单
		this.pendingRunnables = new ArrayList<Runnable>();

		this.eventArgs = new Event();
		this.screenMouseEventArgs = new MouseState();
		this.mouseEventArgs = new MouseState();
		this.screenTransform = new Result();
		this.loadedAnimationIds = new ArrayList<Short>();
		this.pendingForms = new ArrayList<Form>();
		this.pendingCloseForms = new ArrayList<Form>();
		this.touchStarts = new Hashtable<Integer, TouchStart>();
		this.mainloopRunnables = new ArrayList<MainloopRunnable>();
		this.tipOverlay = new ObjectPool();
	}

	/**
	 * Forms are opened in queue order, and each becomes activeForm in turn, so the last live
	 * queued form ends up active. A form disposed before this frame is skipped. The queue is
	 * cleared only after the loop.
	 */
	private void activatePendingForms() {
		// 激活表单
		if (pendingForms.size() == 0) {
			return;
		}

		for (int i = 0; i < pendingForms.size(); i++) {
			Form f = pendingForms.get(i);

			if (f != null && !f.isDisposed()) {
				openForms.add(f);
				activeForm = f;
				activeForm.open(eventArgs);
				activeForm.updateState(eventArgs);
				painter.execute();
			}
		}

		pendingForms.clear();
	}

	/**
	 * 获得UIAddin实例
	 */
	public static UiAddin getInstance() {
		// Throws before any UiAddin has been built, and again after dispose clears the static.
		UiAddin current = instance;
		if (current == null) {
			throw new NullPointerException("UIAddin未初始化!");
		}
		return current;
	}

	/**
	 * Maps the type byte read from a form stream to a new element: 1 Container, 2 Label, 3
	 * SceneManager, 4 Form, 5 GameEngine, 6 Widget, 7 LeafElement, 9 Picture, 10 Movie, 11 Vector,
	 * 12 ProgressElement. Any other byte, including 8, yields null, and readElement then throws a
	 * NullPointerException.
	 */
	private Element createElement(byte elementType) {
		// 创建控件
		switch (elementType) {
		case 1:
			return new Container();

		case 2:
			return new Label();

		case 3:
			return new SceneManager();

		case 4:
			return new Form();

		case 12:
			return new ProgressElement();

		case 5:
			return new GameEngine();

		case 6:
			return new Widget();

		case 9:
			return new Picture();

		case 10:
			return new Movie();

		case 11:
			return new Vector();

		case 7:
			return new LeafElement();
		}

		return null;
	}

	/**
	 * Guard for renderFrame: true before the ScriptManager arrives and after dispose has nulled
	 * the collections.
	 */
	private boolean hasNullState() {
		return openForms == null || this.screenTransform == null || painter == null || this.pendingRunnables == null
				|| this.pendingCloseForms == null || this.pendingForms == null || this.mainloopRunnables == null
				|| this.tipOverlay == null;
	}

	/**
	 * Scans from the top of the stack for the first form that is neither disposed nor closing;
	 * visibility is not checked, and an empty stack gives null.
	 */
	private Form findTopVisibleForm() {
		for (int i = openForms.size() - 1; i > -1; --i) {
			Form f = openForms.get(i);

			if (f != null && !f.isDisposed() && !f.isClosing()) {
				return f;
			}
		}

		return null;
	}

	/**
	 * Forms already queued for closing are ignored, so an ID used only by closing forms counts as
	 * unused.
	 */
	private boolean anyFormAccepts(List<Form> forms, short inputKey) {
		for (Form f : forms) {
			if (!this.pendingCloseForms.contains(f) && f.accepts(inputKey)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * A null exclusion list lets every ID load; otherwise a linear scan rejects any listed ID.
	 */
	private boolean isLoadable(short animId) {
		if (this.donotLoadAnimationIds == null) {
			return true;
		} else {
			short[] ids = this.donotLoadAnimationIds;
			int len = ids.length;

			for (int j = 0; j < len; ++j) {
				short id = ids[j];

				if (id == animId) {
					return false;
				}
			}

			return true;
		}
	}

	/**
	 * Reads the header of a form stream: a short count, then that many short IDs. Without an
	 * exclusion list every ID is returned. With one, excluded IDs are dropped; for example,
	 * exclusion {3} and stream IDs 1, 3, 5 return [1, 5]. Returned IDs are added to
	 * loadedAnimationIds once each, and the whole tracked list is registered with the animation
	 * state.
	 */
	private short[] readAnimationIds(DataInputStream dis) throws Exception {
        short animCount = dis.readShort();
        List<Short> reinitIds = null;
        short[] animIds = null;

        // A negative count makes either allocation throw.
        if (this.donotLoadAnimationIds == null) {
            animIds = new short[animCount];
        } else {
            reinitIds = new ArrayList<Short>(animCount);
        }

        short i = 0;

        for (int count = animCount; i < count; ++i) {
            short animId = dis.readShort();

            if (this.donotLoadAnimationIds == null) {
                animIds[i] = animId;

                if (!this.loadedAnimationIds.contains(animId)) {
                    this.loadedAnimationIds.add(animId);
                }
            } else if (this.isLoadable(animId)) {
                reinitIds.add(animId);
            }
        }

        if (reinitIds != null) {
            int size = reinitIds.size();
            animIds = new short[size];

            for (int j = 0; j < size; ++j) {
            	Short loadableId = reinitIds.get(j);
                animIds[j] = loadableId.shortValue();

                if (!this.loadedAnimationIds.contains(loadableId)) {
                    this.loadedAnimationIds.add(loadableId);
                }
            }

            reinitIds.clear();
        }

        this.animations.registerIds(StringTable.prefixes[7], this.loadedAnimationIds, true);
        // Clearing the exclusion list here means it affects only one read.
        this.donotLoadAnimationIds = null;
        return animIds;
    }

	/**
	 * The loop's update clause removes each form from openForms after the body runs, so every
	 * pending form leaves the stack even if it was already disposed. A form that was never in
	 * openForms is simply not found there.
	 */
	private void disposePendingCloseForms() {
		// 关闭表单
		if (pendingCloseForms.size() == 0) {
			return;
		}

		Form topForm;

		for (Iterator<Form> it = this.pendingCloseForms.iterator(); it
				.hasNext(); this.openForms.remove(topForm)) {
			topForm = it.next();

			if (!topForm.isDisposed()) {
				topForm.dispose();
			}
		}

		this.pendingCloseForms.clear();
		// activeForm becomes the topmost remaining form that is not closing, which is then
		// updated, run through the painter and refreshed; if no such form is left, it stays null.
		activeForm = null;

		for (int m = openForms.size() - 1; m > -1; --m) {
			topForm = openForms.get(m);

			if (topForm != null && !topForm.isClosing()) {
				activeForm = topForm;
				activeForm.updateState(eventArgs);
				painter.execute();
				activeForm.refresh();
				break;
			}
		}
	}

	/**
	 * Walks backwards so that removing index i does not shift entries still to be visited. A
	 * finished runnable is disposed and removed instead of being run.
	 */
	private void runMainloopRunnables() {
		// 运行每帧循环中的MainloopRunnable, 已结束的将被移除
		int len = this.mainloopRunnables.size();
		if (len > 0) {
			for (int i = len - 1; i > -1; --i) {
				MainloopRunnable mr = this.mainloopRunnables.get(i);
				if (mr.finished) {
					mr.dispose();
					mainloopRunnables.remove(i);
				} else {
					mr.run();
				}
			}
		}
	}

	/**
	 * 根据widgetName新建一个WidgetRef
	 */
	public WidgetRef createButtonRef(Object parent, String widgetName) {
		return new WidgetRef(this.resourceContext, parent, widgetName);
	}

	/**
	 * 根据widgetName新建一个WidgetRef
	 */
	public WidgetRef createPanelRef(String widgetName) {
		return new WidgetRef(this.resourceContext, null, widgetName);
	}

	/**
	 * 根据widgetName新建一个ElementRef
	 */
	public ElementRef createWidgetRef(String widgetName) {
		return new ElementRef(this.resourceContext, widgetName);
	}

	/**
	 * 根据widgetName新建一个LabelRef
	 */
	public LabelRef createLabelRef(String widgetName) {
		return new LabelRef(this.resourceContext, null, widgetName);
	}


	/**
	 * 根据widgetName新建一个LabelRef
	 */
	public LabelRef createLabelRefWithOwner(Object parent, String widgetName) {
		return new LabelRef(this.resourceContext, parent, widgetName);
	}

	/**
	 * 根据widgetName新建一个Text
	 */
	public Text createTextRef(String widgetName) {
		return new Text(this.resourceContext, widgetName);
	}

	/**
	 * 根据widgetName新建一个List
	 */
	public ListElement createListRef(String widgetName) {
		return new ListElement(this.resourceContext, widgetName);
	}

	/**
	 * 根据widgetName新建一个Font
	 */
	public Font createFontRef(String widgetName) {
		return new Font(this.resourceContext, widgetName);
	}

	/**
	 * 根据widgetName新建一个Texture
	 */
	public Texture createTextureRef(String widgetName) {
		return new Texture(this.resourceContext, widgetName);
	}

	/**
	 * 根据textureName新建一个Image
	 */
	public Image createImageRef(String textureName) {
		return new Image(this.resourceContext, textureName);
	}

	/**
	 * 根据widgetName新建一个Sprite
	 */
	public Sprite createSpriteRef(String widgetName) {
		return new Sprite(this.resourceContext, widgetName);
	}

	/**
	 * 根据widgetName新建一个MovieRef
	 */
	public MovieRef createMovieRef(String widgetName) {
		return new MovieRef(this.resourceContext, widgetName);
	}

	/**
	 * 根据widgetName新建一个Progress
	 */
	public Progress createProgressRef(Object parent, String widgetName, int animId) {
		return new Progress(this.resourceContext, parent, widgetName, animId);
	}

	/**
	 * 根据widgetName新建一个Progress
	 */
	public Progress createAnimationRef(String widgetName, int animId) {
		return new Progress(this.resourceContext, null, widgetName, animId);
	}

	/**
	 * 根据widgetName新建一个Effect
	 */
	public Effect createEffectRef(String widgetName) {
		return new Effect(this.resourceContext, widgetName);
	}

	/**
	 * 根据widgetName新建一个Scroll
	 */
	public Scroll createScrollRef(String widgetName) {
		return new Scroll(this.resourceContext, widgetName);
	}

	/**
	 * 提交一个表单
	 * 
	 * @param form
	 */
	public void queueForm(Form form) {
		// Queuing the same form twice before a frame has no extra effect; the form opens on the
		// next renderFrame.
		if (!pendingForms.contains(form)) {
			pendingForms.add(form);
		}
	}

	/**
	 * 关闭该表单及其上方的表单
	 * 
	 * @param form
	 */
	public void closeFormsAbove(Form form) {
		// The given form is only queued here, not closed, while every form above it is both queued
		// and closed at once. A form not in openForms is still queued, but nothing above it is
		// touched.
		if (!pendingCloseForms.contains(form)) {
			pendingCloseForms.add(form);
		}

		int top = openForms.size();
		int index = openForms.indexOf(form);
		if (index == -1) {
			return;
		}

		Form f;

		for (int i = top - 1; i > index; --i) {
			f = openForms.get(i);
			if (!this.pendingCloseForms.contains(f)) {
				this.pendingCloseForms.add(f);
			}

			f.close();
		}
	}

	/**
	 * 通知UIAddin删除了一个加载的动画
	 * 
	 * @param animId
	 */
	public void removeLoadedAnimationId(Short animId) {
		// The ID stays tracked while any open or queued form that is not pending close accepts it.
		boolean accepted = this.anyFormAccepts(this.openForms, animId.shortValue());
		if (!accepted) {
			accepted = this.anyFormAccepts(this.pendingForms, animId.shortValue());
		}

		if (!accepted) {
			this.loadedAnimationIds.remove(animId);
		}
	}

	@Override
	public void dispose() {
		// Releases every list and collaborator and disposes undisposed open forms, the shared
		// element pool and the tip overlay. It also clears the static instance, so afterwards
		// getInstance throws and renderFrame returns at once through hasNullState.
		this.pendingRunnables.clear();
		this.pendingRunnables = null;
		this.eventArgs = null;
		this.screenMouseEventArgs = null;
		this.mouseEventArgs = null;
		this.screenTransform.dispose();
		this.screenTransform = null;
		this.animations = null;
		Iterator<Form> it = this.openForms.iterator();

		while (it.hasNext()) {
			Form f = it.next();
			if (!f.isDisposed()) {
				f.dispose();
			}
		}

		this.openForms.clear();
		this.openForms = null;
		this.loadedAnimationIds.clear();
		this.loadedAnimationIds = null;
		this.pendingForms.clear();
		this.pendingForms = null;
		this.pendingCloseForms.clear();
		this.pendingCloseForms = null;
		this.touchStarts.clear();
		this.touchStarts = null;
		this.mainloopRunnables.clear();
		this.mainloopRunnables = null;
		this.resourceContext = null;
		this.painter = null;
		this.resourceManager = null;
		if (this.textFormats != null) {
			this.textFormats.clear();
			this.textFormats = null;
		}

		instance = null;
		ElementPool.getShared().dispose();
		this.tipOverlay.dispose();
		this.tipOverlay = null;
	}

	@Override
	public void disposeAnimation(short animId) {
		// Short.valueOf forces List.remove(Object); a bare short would widen to remove(int) and
		// remove by index.
		this.loadedAnimationIds.remove(Short.valueOf(animId));
		super.disposeAnimation(animId);
	}

	@Override
	public void disposeAnimation(short animId, boolean flag) {
		this.loadedAnimationIds.remove(Short.valueOf(animId));
		super.disposeAnimation(animId, flag);
	}

	@Override
	public void disposeAnimations(short... animId) {
		// Empties loadedAnimationIds entirely, whatever IDs are passed, before delegating.
		for (int i = this.loadedAnimationIds.size() - 1; i > -1; --i) {
			this.loadedAnimationIds.remove(this.loadedAnimationIds.get(i));
		}
		super.disposeAnimations(animId);
	}

	@Override
	public void disposeAnimations(boolean flag, short... animIds) {
		// Clears the whole tracked list in the same way as the overload above, then delegates with
		// the flag.
		int i = this.loadedAnimationIds.size() - 1;

		while (i > -1) {
			this.loadedAnimationIds.remove(this.loadedAnimationIds.get(i));
			--i;
		}

		super.disposeAnimations(flag, animIds);
	}

	@Override
	public void onEvent(event.Event evt, Object argument) {
		// Dispatches by argument type and ignores any other argument. The animation state is
		// created under a tag built from prefix 7, the same prefix index that the load and
		// register calls use.
		if (argument instanceof ScriptRuntime) {
			this.resourceContext = (ScriptRuntime) argument;
		} else if (argument instanceof AnimationSet) {
			
			StringBuilder tag = StringTable.appendSeparatorTwo(StringTable.appendPrefix(
					new StringBuilder(), (byte) 7));
			this.animations = ((AnimationSet) argument).createState(tag.toString());
		} else if (argument instanceof InputManager) {
			this.resourceManager = (InputManager) argument;
		} else if (argument instanceof ScriptManager) {
			this.painter = (ScriptManager) argument;
		}

	}

	@Override
	public void loadMLGs(int... mlgIds) {
		super.loadMlgsInternal(StringTable.prefixes[7], mlgIds);
	}

	@Override
	public boolean loadAnimation(short animId) {
		// The overload called next checks contains again, so the ID is still recorded only once.
		if (!this.loadedAnimationIds.contains(animId)) {
			this.loadedAnimationIds.add(animId);
		}

		return this.loadAnimation(animId, true, true);
	}

	@Override
	public boolean loadAnimation(short animId, boolean flag, boolean secondFlag) {
		if (!this.loadedAnimationIds.contains(animId)) {
			this.loadedAnimationIds.add(animId);
		}

		return super.loadAnimationInternal(StringTable.prefixes[7], animId, flag, secondFlag);
	}

	@Override
	public boolean loadAnimations(short... animIds) {
		for (int i = 0; i < animIds.length; ++i) {
			short animIdtemp = animIds[i];
			if (!this.loadedAnimationIds.contains(animIdtemp)) {
				this.loadedAnimationIds.add(animIdtemp);
			}
		}

		return this.loadAnimations(true, true, animIds);
	}

	@Override
	public boolean loadAnimations(boolean flag, boolean secondFlag, short... animIds) {
		for (int i = 0; i < animIds.length; ++i) {
			short s = animIds[i];
			if (!this.loadedAnimationIds.contains(s)) {
				this.loadedAnimationIds.add(s);
			}
		}

		return super.loadAnimationsInternal(StringTable.prefixes[7], flag, secondFlag, animIds);
	}

	/**
	 * Add text to show at the position of x, y
	 */
	public void addTipText(int x, int y, String text, long time, byte horizontallyAlign, byte verticallyAlign,
			short offsetX, short offsetY, short width, short height) {
		// Delegates to the tip overlay, which renderFrame draws at origin 0, 0 after the forms and
		// the element pool.
		this.tipOverlay.addTip(x, y, text, time, 16777215L, horizontallyAlign, verticallyAlign, offsetX, offsetY, width,
				height);
	}

	/**
	 * Clear all added texts by addTipText
	 */
	public void clearTipText() {
		this.tipOverlay.reset();
	}

	public void postRunnable(Runnable r) {
		// Callable from any thread; the runnable runs later on the thread that calls renderFrame,
		// after painting.
		synchronized (pendingRunnables) {
			pendingRunnables.add(r);
			++pendingRunnableCount;
		}
	}

	/**
	 * 渲染表单
	 */
	public void renderFrame(Graphics g, boolean refreshForm) {
		// Frame order: close pending forms, open queued ones, handle a focus request, paint, then
		// run posted and per-frame runnables.
		if (this.hasNullState()) {
			return;
		} else {
			// 如果有需要删除的在这里删除
			disposePendingCloseForms();
			// 如果有需要激活的，激活表单
			activatePendingForms();

			// The flag is cleared first, so one request is handled at most once. With no form open,
			// or every open form closing, there is no active form.
			if (needsFocusRefresh) {
				needsFocusRefresh = false;
				Form f = findTopVisibleForm();
				if (activeForm != f) {
					activeForm = f;
					if (activeForm != null) {
						activeForm.updateState(eventArgs);
						painter.execute();
					}
				}
			}

			// The current bounds of the graphics become the viewport of the shared screen
			// transform, which is applied to each form before it is painted.
			int scissorX = g.getX();
			int scissorY = g.getY();
			int scissorWidth = g.getWidth();
			int scissorHeight = g.getHeight();
			this.screenTransform.capture(g);
			this.screenTransform.setViewport(scissorX, scissorY, scissorWidth, scissorHeight);
			// Forms are painted in stack order, oldest first, and only while some form is active;
			// closing, disposed and hidden forms are skipped.
			if (this.activeForm != null) {
				for (Form f : this.openForms) {
					if (f != null && !f.isDisposed() && !f.isClosing() && f.isVisible()) {
						f.applyScreenTransform(screenTransform);
						this.painter.update(g, f);
					}
				}
			}
			// 渲染独立的element
			ElementPool.getShared().renderAll(g);
			// render tip texts
			tipOverlay.render(g, 0, 0);

			// The unlocked count check avoids taking the lock on frames with no posted work; the
			// list is drained and the count reset under the lock.
			if (this.pendingRunnableCount > 0) {
				synchronized (this.pendingRunnables) {
					Iterator<Runnable> it = this.pendingRunnables.iterator();

					while (it.hasNext()) {
						Runnable r = it.next();
						r.run();
					}

					this.pendingRunnables.clear();
					this.pendingRunnableCount = 0;
				}
			}

			this.runMainloopRunnables();
		}
	}

	public void setFormText(String textId, Element ele) {
		ele.setText(resourceManager.getText(textId));
	}

	public Form getActiveForm() {
		return activeForm;
	}

	public MouseState getScreenMouseEventArgs() {
		return screenMouseEventArgs;
	}

	@Override
	public void attach(engine.GameEngine host) {
		super.register(this);
	}

	/**
	 * 请求刷新当前屏幕上的表单
	 */
	public void requestActiveFormRedraw() {
		// Does nothing when no form is active.
		if (activeForm != null) {
			activeForm.sendEvent(Event.EMPTY);
		}
	}

	/**
	 * 请求刷新焦点
	 */
	public void requestFocusRefresh() {
		// Handled on the next renderFrame.
		needsFocusRefresh = true;
	}

	public void cancelTouch() {
		// touchStarts is null after dispose. Clearing it means later move events for earlier
		// touches are ignored until a new press.
		if (this.touchStarts == null) {
			return;
		}
		this.touchStarts.clear();
		for (Form f : this.openForms) {
			f.cancelTouch();
		}
	}

	// touchCode: 0 按下, 1 抬起, 2 移动
	public void dispatchTouch(int touchCode, int x, int y, int param, int count, int touchId) {
		// Ignored while no form is active, and after dispose.
		if (this.activeForm == null || this.screenMouseEventArgs == null) {
			return;
		}

		// The screen-level state records every event, including codes other than 0, 1 and 2, which
		// get no further handling.
		this.screenMouseEventArgs.setPosition(x, y, touchCode);
		Form frm;

		switch (touchCode) {
		// Press: remember the start point for this touch ID, then offer the event to forms from
		// the top down. A form that takes the press stops it unless it lets touches pass through;
		// a form that does not take it stops it unless it lets outside touches pass through.
		case 0:
			this.touchStarts.put(Integer.valueOf(touchId), new TouchStart(x, y));

			for (int i = this.openForms.size() - 1; i > -1; --i) {
				frm = this.openForms.get(i);
				if (!frm.isClosing() && frm.isVisible() && !frm.isDisposed()) {
					this.mouseEventArgs.setPosition(x, y, touchCode);
					// 如果触摸在该表单上
					if (frm.onMouseDown(this.mouseEventArgs, touchId)) {
						// 如果该表单区域不设定触摸穿透
						if (!frm.isMousePenetrate()) {
							return;
						}
					} else if (!frm.isMousePenetrateOutside()) {
						return;
					}
				}
			}
			break;
		// Release: forget the start point and deliver to every live, visible form, whatever its
		// hits or pass-through flags.
		case 1:
			this.touchStarts.remove(Integer.valueOf(touchId));

			for (int i = this.openForms.size() - 1; i > -1; --i) {
				frm = this.openForms.get(i);
				if (!frm.isClosing() && frm.isVisible() && !frm.isDisposed()) {
					this.mouseEventArgs.setPosition(x, y, touchCode);
					frm.onMouseUp(this.mouseEventArgs, touchId);
				}
			}
			break;
		// Move: handled only for a touch whose press was recorded. Offsets are measured from the
		// press point; for example, a press at (100, 50) and a move to (130, 40) give offsets 30
		// and -10. Propagation stops by the same rules as a press.
		case 2:
			TouchStart ts = this.touchStarts.get(Integer.valueOf(touchId));
			if (ts == null) {
				return;
			}

			this.mouseEventArgs.setPosition(x, y, touchCode);
			int xOffset = x - ts.getX();
			int yOffset = y - ts.getY();

			for (int i = this.openForms.size() - 1; i > -1; --i) {
				frm = this.openForms.get(i);
				if (!frm.isClosing() && frm.isVisible() && !frm.isDisposed()) {
					boolean isOverForm = frm.onMouseMove(this.mouseEventArgs, touchId, xOffset, yOffset, param, count);
					// 如果触摸在该表单上
					if (isOverForm) {
						// 如果该表单区域不设定触摸穿透
						if (!frm.isMousePenetrate()) {
							return;
						}
					} else if (!frm.isMousePenetrateOutside()) {
						return;
					}
				}
			}
		}

	}

	/**
	 * Builds a key from the form name, opens that resource stream, and reads the animation ID
	 * header and then the element tree, whose root must be a Form. Any exception is printed; the
	 * method returns null, or the form if the failure came after it was read. The onLoad handler
	 * fires the script event named after the sender with the suffix _onLoad.
	 */
	public Form createDialog(String formName) {
		Form form = null;

		try {
			StringBuilder tag = StringTable.appendStringPair9(new StringBuilder(), formName);
			String actionKey = tag.toString();
			tag.delete(0, tag.length());
			InputStream is = StringTable.openStream(actionKey);
			DataInputStream dis = new DataInputStream(is);
			short[] animationIds = this.readAnimationIds(dis);
			form = (Form) this.readElement(dis);
			form.setAnimationIds(animationIds);
			dis.close();
			form.setOnLoad(new EventHandler() {
				@Override
				public void onEvent(Object sender, Event e) {
					try {
						UiAddin.this.resourceContext.fireEvent(sender.toString() + "_onLoad", sender, e);
					} catch (Exception e1) {
						e1.printStackTrace();
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return form;
	}

	/**
	 * Returns the live stack, not a copy.
	 */
	public List<Form> getOpenForms() {
		return openForms;
	}

	/**
	 * Reads one type byte, creates the matching element and lets it read the rest of its data from
	 * the same stream.
	 */
	public Element readElement(DataInputStream dis) throws Exception {
		return createElement(dis.readByte()).read(dis);
	}

	/**
	 * Formats are cached by name and reused across calls; a null formatName binds without a
	 * format. The stream is closed here only when bindText returns false.
	 */
	public void showTextFormat(String streamName, Element target, int maxX, int maxY, boolean single, String formatName) {
		Stream stream = this.resourceManager.getStream(streamName);
		Stream.StreamFormat format = null;
		if (formatName != null) {
			
			if (this.textFormats == null) {
				this.textFormats = new Hashtable<String, Stream.StreamFormat>();
			}

			format = this.textFormats.get(formatName);
			if (format == null) {
				format = new TextFormatImpl(this.resourceContext, formatName);
				this.textFormats.put(formatName, format);
			}
		}

		if (!target.bindText(stream, maxX, maxY, single, format)) {
			stream.close();
		}
	}

	public void addMainloopRunnable(String runnableName) {
		addMainloopRunnableWithId(runnableName, 0);
	}

	/**
	 * If a runnable with a matching name is already present, this does nothing, so a repeated
	 * call's id is not applied. New runnables go to index 0 and runMainloopRunnables walks
	 * backwards, so they run in the order added: adding A then B gives [B, A], which runs A then
	 * B.
	 */
	public void addMainloopRunnableWithId(String runnableName, int id) {
		Iterator<MainloopRunnable> it = this.mainloopRunnables.iterator();

		MainloopRunnable runnable;
		do {
			if (!it.hasNext()) {
				runnable = new MainloopRunnable(this.resourceContext, runnableName, id);
				this.mainloopRunnables.add(0, runnable);
				return;
			}

			runnable = it.next();
		} while (!runnable.matches(runnableName));

		return;
	}

	/**
	 * Only marks the first match finished; runMainloopRunnables disposes and removes it on the
	 * next frame. No match means no effect.
	 */
	public void removeMainloopRunnable(String runnableName) {
		Iterator<MainloopRunnable> it = this.mainloopRunnables.iterator();

		MainloopRunnable runnable;
		do {
			if (!it.hasNext()) {
				return;
			}

			runnable = it.next();
		} while (!runnable.matches(runnableName));

		runnable.finished = true;
	}

	/**
	 * Sets the paused flag of the first match; no match means no effect.
	 */
	public void setMainloopRunnablePause(String runnableName, boolean paused) {
		Iterator<MainloopRunnable> it = this.mainloopRunnables.iterator();

		MainloopRunnable runnable;
		do {
			if (!it.hasNext()) {
				return;
			}

			runnable = it.next();
		} while (!runnable.matches(runnableName));

		runnable.paused = paused;
	}

	/**
	 * The array is kept by reference and applies only to the next readAnimationIds, which clears
	 * it.
	 */
	public void setDonotLoadAnimationIDs(short... animIds) {
		this.donotLoadAnimationIds = animIds;
	}
}
