/*
 * Wraps a Rhino scope in which named Java objects are published as globals and script code is
 * evaluated and called. Objects given to registerObject are also kept in an insertion-ordered map,
 * so initialize can build a fresh scope and publish them again in registration order. Each entry
 * point enters a Context set up for interpreted ES6 and exits it in finally, and holds the
 * instance lock, so calls from several threads run one at a time. evaluate and registerObject
 * create the scope on demand; invoke requires it to exist already.
 */
package js;

import app.ui2.Event;
import engine.GameEngine;
import game.engine.StringTable;
import resource.ResourceBase;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

/**
 * The JavaScript runtime (Rhino) that drives the engine: Java objects are exposed to scripts by
 * name, the main script is read through StringTable, and script functions are called by name.
 */
public class ScriptRuntime extends ResourceBase {
	private ScriptableObject scope;
	private final Map<String, Object> objects = new LinkedHashMap<>();

	private static Context enter() {
		Context cx = Context.enter();
		// Level -1 makes Rhino interpret scripts instead of compiling them to bytecode.
		cx.setOptimizationLevel(-1);
		cx.setLanguageVersion(Context.VERSION_ES6);
		return cx;
	}

	@Override
	public void attach(GameEngine engine) {
		initialize();
		register(this);
	}

	public synchronized void initialize() {
		Context cx = enter();
		try {
			// A new scope discards everything earlier scripts defined; only the registered objects
			// are published again.
			scope = cx.initStandardObjects();
			for (Map.Entry<String, Object> e : objects.entrySet())
				ScriptableObject.putProperty(scope, e.getKey(), Context.javaToJS(e.getValue(), scope, cx));
		} finally {
			Context.exit();
		}
	}

	public synchronized void registerObject(String name, Object obj) throws Exception {
		// Storing first means that a scope created by the initialize just below already holds the
		// object, and the put that follows simply sets it again.
		objects.put(name, obj);
		if (scope == null)
			initialize();
		Context cx = enter();
		try {
			ScriptableObject.putProperty(scope, name, Context.javaToJS(obj, scope, cx));
		} finally {
			Context.exit();
		}
	}

	public void loadMain() throws Exception {
		// The path comes from StringTable; a missing file is skipped and nothing is evaluated.
		String path = StringTable.appendSeparatorFour(new StringBuilder()).toString();
		byte[] bytes = StringTable.loadBytes(path);
		if (bytes != null)
			evaluate(new String(bytes, StandardCharsets.UTF_8), path);
	}

	public synchronized Object evaluate(String source, String name) throws Exception {
		if (scope == null)
			initialize();
		Context cx = enter();
		try {
			return toJava(cx.evaluateString(scope, source, name, 1, null));
		} finally {
			Context.exit();
		}
	}

	public synchronized boolean hasFunction(String name) {
		// Returns false when no scope exists yet, where invoke would throw.
		return scope != null && name != null && ScriptableObject.getProperty(scope, name) instanceof Function;
	}

	public synchronized Object invoke(String name, Object[] args) throws Exception {
		if (scope == null)
			throw new IllegalStateException("script runtime not initialized");
		Object f = ScriptableObject.getProperty(scope, name);
		if (!(f instanceof Function))
			throw new NoSuchMethodException(name);
		Context cx = enter();
		try {
			Object[] jsArgs = new Object[args == null ? 0 : args.length];
			for (int i = 0; i < jsArgs.length; i++)
				jsArgs[i] = Context.javaToJS(args[i], scope, cx);
			// The scope serves both as the function's scope and as its this.
			return toJava(((Function) f).call(cx, scope, scope, jsArgs));
		} finally {
			Context.exit();
		}
	}

	public void fireEvent(String name, Object sender, Event e) throws Exception {
		// A missing handler is skipped, so scripts define only the events they handle.
		if (hasFunction(name))
			invoke(name, new Object[] { sender, e });
	}

	private static Object toJava(Object value) {
		if (value instanceof Wrapper)
			return ((Wrapper) value).unwrap();
		if (value == Undefined.instance || value == Scriptable.NOT_FOUND)
			return null;
		return value;
	}

	@Override
	public synchronized void dispose() {
		// Only the scope is dropped; the registered objects stay, so a later evaluate or
		// registerObject builds a new scope that includes them.
		scope = null;
	}
}
