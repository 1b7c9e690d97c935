/*
 * The base node of the UI tree. Each control has bounds relative to its parent, an optional list
 * of children, and scroll offsets applied to those children, and it keeps its listeners with the
 * dispatcher from getDispatcher. paint walks down from a root whose Graphics is already
 * positioned, firing PAINT and then the result callbacks. Pointer input climbs the tree through
 * bubble and click, or reaches every node through fireTouch. Later children paint on top and are
 * also hit-tested first, so the two orders agree.
 */
package app.ui2;

import java.util.ArrayList;
import java.util.List;

import app.ui.Form;
import events.EventListener;
import game.engine.Graphics;
import graphics.Texture;

public class Control extends BaseControl {

	/**
	 * Event keys are plain objects compared by identity, as in SceneManager.onMouse.
	 */
	public static final Object MOUSE_DOWN = new Object();
	public static final Object MOUSE_MOVE = new Object();
	public static final Object MOUSE_UP = new Object();
	public static final Object TOUCH_DOWN = new Object();
	public static final Object TOUCH_UP = new Object();
	public static final Object CLICK = new Object();
	public static final Object PAINT = new Object();
	public static final Object EVENT = new Object();
	public static final Object MOVE_FINISHED = new Object();

	protected String name = "";
	protected int left;
	protected int top;
	protected int width;
	protected int height;
	protected int scrollX;
	protected int scrollY;
	protected boolean visible = true;
	/**
	 * A state of 1 makes the control itself skip hit tests, bubbled mouse events, clicks and touch
	 * events. Its children are still tested.
	 */
	protected byte state;
	protected String text;
	protected Control parent;
	protected List<Control> controls;
	protected int frameIndex;
	protected ResultCallback pendingCallback;
	protected float scaleX = 1.0F;
	protected float scaleY = 1.0F;
	/**
	 * Collects every non-null handler passed to repaint; the list is cleared on dispose.
	 */
	protected List<EventHandler> pendingHandlers = new ArrayList<EventHandler>();
	private List<ResultCallback> resultCallbacks = new ArrayList<ResultCallback>();
	private RequestState request;
	private int requestCount;
	private boolean disposed;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setBounds(int left, int top, int width, int height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public int getLeftToScreen() {
		// Each ancestor adds its own left and subtracts its scroll. For example, a parent at
		// screen x 100 with scrollX 30 puts a child with left 10 at 80.
		return parent == null ? left : parent.getLeftToScreen() - parent.scrollX + left;
	}

	public int getTopToScreen() {
		return parent == null ? top : parent.getTopToScreen() - parent.scrollY + top;
	}

	/**
	 * The test uses screen coordinates, and the right and bottom edges are exclusive. A control at
	 * 10 with width 20 covers x 10 through 29.
	 */
	public boolean contains(int x, int y) {
		int sx = getLeftToScreen();
		int sy = getTopToScreen();
		return x >= sx && y >= sy && x < sx + width && y < sy + height;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public byte getState() {
		return state;
	}

	public void setState(byte state) {
		this.state = state;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * The zero padding counts digits only, and the sign goes in front afterwards. For example,
	 * value -7 with digits 3 gives "-007". A value longer than digits is not cut.
	 */
	public void setDigitalText(int value, short digits) {
		StringBuilder sb = new StringBuilder();
		sb.append(Math.abs(value));
		while (sb.length() < digits) {
			sb.insert(0, '0');
		}
		if (value < 0) {
			sb.insert(0, '-');
		}
		setText(sb.toString());
	}

	public Control getParent() {
		return parent;
	}

	public List<Control> getControls() {
		return controls;
	}

	/**
	 * The child's old parent keeps it in its own list, so it must be removed from there first to
	 * avoid being painted twice.
	 */
	public void add(Control child) {
		if (controls == null) {
			controls = new ArrayList<Control>();
		}
		child.parent = this;
		controls.add(child);
	}

	public void remove(Control child) {
		if (controls != null && controls.remove(child)) {
			child.parent = null;
		}
	}

	/**
	 * The search is depth-first: each child is checked before its own subtree, and the first match
	 * wins.
	 */
	public Control getControl(String name) {
		if (controls == null) {
			return null;
		}
		for (Control c : controls) {
			if (name.equals(c.name)) {
				return c;
			}
			Control found = c.getControl(name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public Form getParentForm() {
		for (Control c = this; c != null; c = c.parent) {
			if (c instanceof Form) {
				return (Form) c;
			}
		}
		return null;
	}

	public boolean isCreated() {
		return !disposed;
	}

	public boolean isDisposed() {
		return disposed;
	}

	public Control hitTest(int x, int y) {
		if (!visible || disposed) {
			return null;
		}
		if (controls != null) {
			// Children are tried from last to first, because later children are painted on top.
			for (int i = controls.size() - 1; i > -1; --i) {
				Control hit = controls.get(i).hitTest(x, y);
				if (hit != null) {
					return hit;
				}
			}
		}
		// The control claims the point only when no child took it.
		return state != 1 && contains(x, y) ? this : null;
	}

	public void bubble(Object type, MouseState ms) {
		// The walk stops at the first disposed ancestor. inClient is worked out again for each
		// level, so every ancestor's listeners and onMouse see whether the point lies inside that
		// ancestor.
		for (Control c = this; c != null && !c.disposed; c = c.parent) {
			if (c.state != 1) {
				ms.setInClient(c.contains(ms.getX(), ms.getY()));
				c.fireEvent(type, ms);
				c.onMouse(type, ms);
			}
		}
	}

	protected void onMouse(Object type, MouseState ms) {
	}

	/**
	 * One event, naming this control as its source, is shared by every ancestor that fires CLICK.
	 */
	public void click() {
		ControlEvent e = new ControlEvent();
		e.setControl(this);
		for (Control c = this; c != null && !c.disposed; c = c.parent) {
			if (c.state != 1) {
				c.fireEvent(CLICK, e);
			}
		}
	}

	/**
	 * The event reaches every node in the subtree whatever the pointer position, and nodes without
	 * a listener for this key are skipped. The child list is copied so listeners may add or remove
	 * children during the walk.
	 */
	public void fireTouch(Object type, MouseState ms) {
		if (disposed) {
			return;
		}
		if (state != 1 && getDispatcher() != null && getDispatcher().has(type)) {
			ms.setInClient(contains(ms.getX(), ms.getY()));
			fireEvent(type, ms);
		}
		if (controls != null) {
			for (Control c : new ArrayList<Control>(controls)) {
				c.fireTouch(type, ms);
			}
		}
	}

	private void listen(Object type, EventListener l) {
		if (getDispatcher() != null) {
			getDispatcher().send(type, l);
		}
	}

	private void unlisten(Object type, EventListener l) {
		if (getDispatcher() != null) {
			getDispatcher().remove(type, l);
		}
	}

	public void addMouseDownListener(MouseEventHandler l) {
		listen(MOUSE_DOWN, l);
	}

	public void removeMouseDownListener(MouseEventHandler l) {
		unlisten(MOUSE_DOWN, l);
	}

	public void addMouseMoveListener(MouseEventHandler l) {
		listen(MOUSE_MOVE, l);
	}

	public void addMouseUpListener(MouseEventHandler l) {
		listen(MOUSE_UP, l);
	}

	public void removeMouseUpListener(MouseEventHandler l) {
		unlisten(MOUSE_UP, l);
	}

	public void addTouchDownListener(MouseEventHandler l) {
		listen(TOUCH_DOWN, l);
	}

	public void removeTouchDownListener(MouseEventHandler l) {
		unlisten(TOUCH_DOWN, l);
	}

	public void addTouchUpListener(MouseEventHandler l) {
		listen(TOUCH_UP, l);
	}

	public void removeTouchUpListener(MouseEventHandler l) {
		unlisten(TOUCH_UP, l);
	}

	public void addClickListener(EventHandler l) {
		listen(CLICK, l);
	}

	public void removeClickListener(EventHandler l) {
		unlisten(CLICK, l);
	}

	public void addPaintListener(PaintListener l) {
		listen(PAINT, l);
	}

	public void addEventListener(EventHandler l) {
		listen(EVENT, l);
	}

	public void addMoveFinishedListener(EventHandler l) {
		listen(MOVE_FINISHED, l);
	}

	public void notifyEvent(Event e) {
		fireEvent(EVENT, e);
	}

	/**
	 * The handler is posted under the EVENT key. Without a dispatcher nothing is posted.
	 */
	public void notifyCompleted(EventHandler handler) {
		if (getDispatcher() != null) {
			getDispatcher().post(EVENT, handler);
		}
	}

	public void notifyMoveFinished(Event e) {
		fireEvent(MOVE_FINISHED, e);
	}

	public void cancelRequest(ResultCallback callback) {
		resultCallbacks.remove(callback);
	}

	/**
	 * The first call creates the request state. Every call cancels the callback registered by the
	 * call before and registers a new ControlCallback carrying the next id, 1, 2 and so on, so
	 * only the latest request stays registered.
	 */
	public void repaint(EventHandler handler) {
		if (request == null) {
			request = new RequestState();
		}
		if (request.callback != null) {
			cancelRequest(request.callback);
		}
		request.requestId = ++requestCount;
		request.callback = new ControlCallback(this, request, request.requestId, handler);
		resultCallbacks.add(request.callback);
		if (handler != null) {
			pendingHandlers.add(handler);
		}
	}

	/**
	 * Any earlier move callback is cancelled, so only one path runs at a time, and frameIndex
	 * starts again at -1.
	 */
	public void moveAlong(Texture path, EventHandler handler) {
		if (pendingCallback != null) {
			cancelRequest(pendingCallback);
		}
		frameIndex = -1;
		pendingCallback = new MoveCallback(this, path, handler);
		resultCallbacks.add(pendingCallback);
	}

	protected void paintContent(Graphics g) {
	}

	/**
	 * The control's own content is drawn before its children and PAINT fires after them. The
	 * result callbacks run last, over a copy of the list, so a callback may cancel itself while
	 * the list is being walked.
	 */
	public void paint(Result r) {
		if (disposed) {
			return;
		}
		Graphics g = r.getGraphics();
		paintContent(g);
		if (controls != null) {
			for (Control c : new ArrayList<Control>(controls)) {
				if (c.visible) {
					// Children are offset by their position minus this control's scroll. For
					// example, a child at left 50 with scrollX 20 is drawn at 30.
					int dx = c.left - scrollX;
					int dy = c.top - scrollY;
					g.translate(dx, dy);
					c.paint(r);
					g.translate(-dx, -dy);
				}
			}
		}
		fireEvent(PAINT, r);
		if (!resultCallbacks.isEmpty()) {
			for (ResultCallback cb : new ArrayList<ResultCallback>(resultCallbacks)) {
				cb.onResult(this, r);
			}
		}
	}

	/**
	 * Children are disposed first, over a copy, since disposing one may change the list. A second
	 * call returns at once.
	 */
	@Override
	public void dispose() {
		if (disposed) {
			return;
		}
		if (controls != null) {
			for (Control c : new ArrayList<Control>(controls)) {
				c.dispose();
			}
		}
		super.dispose();
		disposed = true;
		resultCallbacks.clear();
		pendingHandlers.clear();
		pendingCallback = null;
	}
}
