/*
 * The top-level UI container, which the UiAddin queues, refreshes and closes, and which turns raw
 * pointer input into control events. For each touch id it broadcasts touch events to the whole
 * tree and stores the deepest control hit at press in pressed. It bubbles mouse events from that
 * control and clicks it when the release lands inside it. Widget reads pressed to draw its pressed
 * look. close and dispose fire CLOSE and DISPOSE to listeners before any state is torn down.
 */
package app.ui;

import java.io.DataInputStream;
import java.util.HashMap;
import java.util.Map;

import app.ui2.Control;
import app.ui2.Event;
import app.ui2.EventHandler;
import app.ui2.ItemEvent;
import app.ui2.ItemEventHandler;
import app.ui2.MouseState;
import app.ui2.Result;
import game.engine.Graphics;

public class Form extends Panel {

	public interface VirtualMouseListener {
		void onMouse(MouseState e);
	}

	/**
	 * These are event keys that are compared by identity, like the keys in Control.
	 */
	public static final Object CLOSE = new Object();
	public static final Object DISPOSE = new Object();

	private int backgroundColor;
	private boolean basePaint = true;
	private boolean closing;
	private short[] animationIds;
	private EventHandler onLoad;
	private VirtualMouseListener virtualMouseListener;
	private boolean virtualKey;
	/**
	 * Maps each touch id to the control it pressed, which keeps several pointers apart. An entry
	 * stays until that touch is released or cancelTouch clears the map.
	 */
	private final Map<Integer, Control> pressed = new HashMap<Integer, Control>();

	public Form() {
	}

	public Form(int x, int y, int width, int height) {
		setBounds(x, y, width, height);
	}

	/**
	 * Panel.read reads the children before returning, so in the stream the background colour comes
	 * after the last child record.
	 */
	@Override
	public Element read(DataInputStream dis) throws Exception {
		super.read(dis);
		backgroundColor = dis.readInt();
		return this;
	}

	public boolean isMousePenetrate() {
		return (flags & 2) != 0;
	}

	public boolean isMousePenetrateOutside() {
		return (flags & 4) != 0;
	}

	public void setMousePenetrate(boolean inside, boolean outside) {
		// Bit 0, the visibility bit, is kept and the other bits are rebuilt. For example, flags 7
		// with inside=false and outside=true becomes 1|4 = 5.
		flags = (byte) ((flags & 1) | (inside ? 2 : 0) | (outside ? 4 : 0));
	}

	public void removeBasePaintEvent() {
		basePaint = false;
	}

	public void setAnimationIds(short[] animationIds) {
		this.animationIds = animationIds;
	}

	public short[] getAnimationIds() {
		return animationIds;
	}

	/**
	 * A form with no animation ids accepts none.
	 */
	public boolean accepts(short animId) {
		if (animationIds != null) {
			for (short id : animationIds) {
				if (id == animId) {
					return true;
				}
			}
		}
		return false;
	}

	public void setOnLoad(EventHandler onLoad) {
		this.onLoad = onLoad;
	}

	/**
	 * These listeners are handed to the dispatcher under CLOSE or DISPOSE. If there is no
	 * dispatcher, the call is dropped silently.
	 */
	public void addCloseListener(EventHandler l) {
		if (getDispatcher() != null) {
			getDispatcher().send(CLOSE, l);
		}
	}

	public void addDisposeListener(ItemEventHandler l) {
		if (getDispatcher() != null) {
			getDispatcher().send(DISPOSE, l);
		}
	}

	public void setVirtualMouseListener(VirtualMouseListener l, boolean virtualKey) {
		this.virtualMouseListener = l;
		this.virtualKey = virtualKey;
	}

	/**
	 * A form already in the open list is not queued a second time; focus is only refreshed.
	 */
	public void showDialog() {
		visible = true;
		UiAddin ui = UiAddin.getInstance();
		if (ui.getOpenForms().contains(this)) {
			ui.requestFocusRefresh();
		} else {
			ui.queueForm(this);
		}
	}

	/**
	 * Hiding only clears visibility and refreshes focus. The form stays in the UiAddin's open
	 * list, and a later showDialog makes it visible again in place.
	 */
	public void hide() {
		visible = false;
		UiAddin.getInstance().requestFocusRefresh();
	}

	public boolean isClosing() {
		return closing;
	}

	/**
	 * Clearing closing here lets a form that was closed before be closed again after it is
	 * reopened.
	 */
	public void open(Event e) {
		closing = false;
		if (onLoad != null) {
			onLoad.handle(this, e);
		}
	}

	public void updateState(Event e) {
		notifyEvent(e);
	}

	public void sendEvent(Event e) {
		notifyEvent(e);
	}

	public void refresh() {
		repaint(null);
	}

	/**
	 * The closing flag makes repeated calls do nothing until open resets it. Listeners see CLOSE
	 * before the UiAddin closes the forms above this one.
	 */
	public void close() {
		if (closing || isDisposed()) {
			return;
		}
		closing = true;
		fireEvent(CLOSE, Event.EMPTY);
		UiAddin.getInstance().closeFormsAbove(this);
	}

	/**
	 * DISPOSE fires while the handlers and pressed map are still in place. Each animation id this
	 * form holds is then handed to removeLoadedAnimationId before the children are disposed by the
	 * base class.
	 */
	@Override
	public void dispose() {
		if (isDisposed()) {
			return;
		}
		fireEvent(DISPOSE, new ItemEvent());
		if (animationIds != null) {
			for (short id : animationIds) {
				UiAddin.getInstance().removeLoadedAnimationId(id);
			}
		}
		pressed.clear();
		onLoad = null;
		virtualMouseListener = null;
		super.dispose();
	}

	@Override
	protected void paintContent(Graphics g) {
		// A background colour whose top byte is zero is not painted, and neither is any background
		// after removeBasePaintEvent.
		if (basePaint && (backgroundColor >>> 24) != 0) {
			g.setColor(backgroundColor);
			g.fillRect(0, 0, width, height);
		}
	}

	/**
	 * Control.paint does not apply the root's own position, so the form moves the Graphics to left
	 * and top, paints, and moves it back.
	 */
	public void applyScreenTransform(Result r) {
		Graphics g = r.getGraphics();
		g.translate(left, top);
		paint(r);
		g.translate(-left, -top);
	}

	public boolean isPressed(Control c) {
		return pressed.containsValue(c);
	}

	public void cancelTouch() {
		pressed.clear();
	}

	/**
	 * The virtual listener gets input inside the form, and also outside it when virtualKey is set.
	 */
	private void notifyVirtual(MouseState ms, boolean inside) {
		if (virtualMouseListener != null && (inside || virtualKey)) {
			virtualMouseListener.onMouse(ms);
		}
	}

	/**
	 * TOUCH_DOWN goes to every node before the hit test. The deepest, topmost visible control then
	 * gets MOUSE_DOWN bubbled up to its ancestors and is remembered for this touch id. The return
	 * value reports whether the point lies inside the form, whether or not a control was hit.
	 */
	public boolean onMouseDown(MouseState ms, int touchId) {
		boolean inside = contains(ms.getX(), ms.getY());
		fireTouch(TOUCH_DOWN, ms);
		Control hit = hitTest(ms.getX(), ms.getY());
		if (hit != null) {
			pressed.put(touchId, hit);
			hit.bubble(MOUSE_DOWN, ms);
		}
		notifyVirtual(ms, inside);
		return inside;
	}

	/**
	 * The control remembered at press gets MOUSE_UP even when the release is outside it. It gets a
	 * click only when the release is still inside its own bounds, so pressing a button and sliding
	 * off does not click it.
	 */
	public boolean onMouseUp(MouseState ms, int touchId) {
		boolean inside = contains(ms.getX(), ms.getY());
		fireTouch(TOUCH_UP, ms);
		Control p = pressed.remove(touchId);
		if (p != null && !p.isDisposed()) {
			p.bubble(MOUSE_UP, ms);
			if (p.contains(ms.getX(), ms.getY())) {
				p.click();
			}
		}
		notifyVirtual(ms, inside);
		return inside;
	}

	/**
	 * The offsets are written into ms before any test. A control pressed by this touch keeps
	 * getting moves wherever the pointer goes, while a touch with no press sends moves to whatever
	 * lies under the pointer.
	 */
	public boolean onMouseMove(MouseState ms, int touchId, int xOffset, int yOffset, int param, int count) {
		ms.update(ms.getX(), ms.getY(), xOffset, yOffset, ms.getMouseType());
		boolean inside = contains(ms.getX(), ms.getY());
		Control p = pressed.get(touchId);
		if (p == null) {
			p = hitTest(ms.getX(), ms.getY());
		}
		if (p != null && !p.isDisposed()) {
			p.bubble(MOUSE_MOVE, ms);
		}
		notifyVirtual(ms, inside);
		return inside;
	}
}
