/*
 * Lets scripts reach a UI control by name without holding it. Each call re-resolves the control
 * through get, so a ref stays valid as forms open and close, and every setter does nothing when no
 * match is found. The parent, when given, narrows the search, and may itself be a ref that is
 * resolved first.
 */
package ref;

import java.util.List;

import app.ui.Element;
import app.ui.Form;
import app.ui.UiAddin;
import app.ui2.Control;
import app.ui2.Event;
import app.ui2.EventHandler;
import js.ScriptRuntime;
import pool.ElementPool;

public class ElementRef {

	protected final ScriptRuntime runtime;
	protected final Object parent;
	protected final String name;

	public ElementRef(ScriptRuntime runtime, String name) {
		this(runtime, null, name);
	}

	protected ElementRef(ScriptRuntime runtime, Object parent, String name) {
		this.runtime = runtime;
		this.parent = parent;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Resolution order: a parent that resolves to a Control is searched alone; otherwise open
	 * forms from last to first are searched, then the shared ElementPool, and null is returned if
	 * none match.
	 */
	public Control get() {
		// A parent ref resolving to null, or a parent that is not a Control, falls through to the
		// global search rather than failing.
		Object p = parent instanceof ElementRef ? ((ElementRef) parent).get() : parent;
		if (p instanceof Control) {
			return find((Control) p);
		}
		List<Form> forms = UiAddin.getInstance().getOpenForms();
		for (int i = forms.size() - 1; i > -1; --i) {
			Control c = find(forms.get(i));
			if (c != null) {
				return c;
			}
		}
		for (Element e : ElementPool.getShared().getElements()) {
			Control c = find(e);
			if (c != null) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Matches the root itself before asking it for a descendant. name must be non-null, since
	 * equals is called on it.
	 */
	private Control find(Control root) {
		return name.equals(root.getName()) ? root : root.getControl(name);
	}

	public boolean exists() {
		return get() != null;
	}

	public void setVisible(boolean visible) {
		Control c = get();
		if (c != null) {
			c.setVisible(visible);
		}
	}

	public void setText(String text) {
		Control c = get();
		if (c != null) {
			c.setText(text);
		}
	}

	public void setPosition(int x, int y) {
		Control c = get();
		if (c != null) {
			c.setLeft(x);
			c.setTop(y);
		}
	}

	/**
	 * Each call adds one more listener to the control found now. Script errors are printed and
	 * swallowed so one failing handler does not break the click dispatch.
	 */
	public void setOnClick(final String function) {
		Control c = get();
		if (c != null) {
			c.addClickListener(new EventHandler() {
				@Override
				public void onEvent(Object source, Event e) {
					try {
						runtime.invoke(function, new Object[] { source, e });
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
	}
}
