/*
 * Keeps the live timers in a map keyed by id and drives them. execute, called repeatedly, ticks
 * every running timer at most once per 200 ms and fires its listener when it finishes or restarts.
 * attach must run first: it creates the maps and the saver, then reads persisted timers back
 * through addTimer, which reuses an existing id. Listeners are assets cached by name and built
 * with the script runtime received through onEvent. The last constructed instance is exposed
 * statically so TimerSaver can reach it.
 */
package timer;

import asset.Asset;
import engine.GameEngine;
import event.Event;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import resource.ResourceBase;
import js.ScriptRuntime;

public class TimerManager extends ResourceBase {

	private Map<Integer, Timer> timers;
	private ScriptRuntime runtime;
	private Hashtable<String, Asset> assets;
	private TimerSaver saver;
	private long lastUpdate;
	private static TimerManager instance;
	
	public TimerManager() {
		// The last constructed instance replaces any earlier one, and TimerSaver uses this
		// reference.
		instance = this;
	}
	
	public static TimerManager getInstance() {
		return instance;
	}

	@Override
	public void attach(GameEngine engine) {
		lastUpdate = System.currentTimeMillis();
		// A concurrent map lets execute and save iterate while entries are added or removed,
		// without a ConcurrentModificationException.
		timers = new ConcurrentHashMap<Integer, Timer>();
		assets = new Hashtable<String, Asset>();
		saver = new TimerSaver();
		// Reading comes after the map exists because TimerSaver.load calls addTimer on this
		// instance.
		saver.read();
	}

	public Timer addTimer(int id, int seconds, boolean repeat,
			int value, long startTime, String name) {
		// An existing id keeps its start time, value, repeat flag and listener; only the duration
		// is replaced.
		Timer timer = timers.get(id);
		if (timer == null) {
			timer = new Timer(this, id, seconds, repeat, value, startTime, name);
			timers.put(id, timer);
		} else {
			timer.setSeconds(seconds);
		}
		return timer;
	}

	@Override
	public void onEvent(Event in, Object value) {
		if (value instanceof ScriptRuntime)
			runtime = (ScriptRuntime) value;
	}
	
	public void clearTimers() {
		if (timers != null) {
			Iterator<Map.Entry<Integer, Timer>> it = timers.entrySet().iterator();
			while (it.hasNext())
				it.next().getValue().dispose();
			// Each timer is disposed before the map is emptied, so any reference held elsewhere
			// sees a stopped timer.
			timers.clear();
		}
	}

	public Asset getAsset(String name) {
		Asset asset = assets.get(name);
		if (asset == null) {
			// Built with the runtime current at first request and cached by name, so later runtime
			// changes do not reach it.
			asset = new Asset(runtime, name);
			assets.put(name, asset);
		}
		return asset;
	}

	public Timer create(int id, int seconds, boolean repeat, String name) {
		return addTimer(id, seconds, repeat, 0, System.currentTimeMillis(), name);
	}

	@Override
	public void dispose() {
		// Timers are written before being cleared, so the stored file reflects their state at
		// shutdown.
		saver.write();
		clearTimers();
		timers = null;
		runtime = null;
		assets.clear();
		assets = null;
		if (saver != null) {
			saver.dispose();
			saver = null;
		}
	}

	public void execute() {
		if (timers != null) {
			// Timers are ticked only when at least 200 ms have passed since the last pass, so
			// bound labels refresh at most five times a second.
			if (System.currentTimeMillis() - lastUpdate >= 200L) {
				if (timers.size() > 0) {
					Iterator<Map.Entry<Integer, Timer>> it = timers.entrySet().iterator();
					while (it.hasNext()) {
						Timer timer = it.next().getValue();
						// Stopped timers, whose start time is 0, are skipped.
						if (!timer.isStopped()) {
							byte res = timer.tick();
							switch (res) {
							case 1: // finished
								timer.fireEvent();
								break;
							case 2: // restarted
								timer.fireEvent();
								break;
							}
						}
					}
				}
				// This is set even when the map is empty, so the interval always counts from the
				// last check that passed.
				lastUpdate = System.currentTimeMillis();
			}
		}
	}

	public Timer getTimer(int id) {
		return timers.get(id);
	}

	public Map<Integer, Timer> getTimers() {
		return timers;
	}

	public void remove(int id) {
		if (timers != null) {
			Timer timer = timers.remove(id);
			if (timer != null)
				timer.dispose();
		}
	}

	public void save() {
		saver.write();
	}
}
