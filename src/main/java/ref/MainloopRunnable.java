package ref;

import js.ScriptRuntime;

public class MainloopRunnable implements Runnable {

	public boolean finished;
	public boolean paused;
	private ScriptRuntime stage;
	private final String name;
	private final int id;

	public MainloopRunnable(ScriptRuntime stage, String name, int id) {
		this.stage = stage;
		this.name = name;
		this.id = id;
	}

	public boolean matches(String name) {
		return this.name.equals(name);
	}

	@Override
	public void run() {
		if (paused || finished || stage == null) {
			return;
		}
		try {
			stage.invoke(name, new Object[] { id });
		} catch (Exception e) {
			e.printStackTrace();
			finished = true;
		}
	}

	public void dispose() {
		finished = true;
		stage = null;
	}
}
