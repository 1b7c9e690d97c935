/*
 * Bundles the actions that share one key of actor, event id and stat, so the manager finds the key
 * once and runs all of them. The actor is kept both as a reference and as a short id, so the
 * reference can be looked up again by id.
 */
package scene.actions;

import java.util.ArrayList;

import app.actor.Actor;
import contract.Disposable;
import engine.Game;

public class ActionGroup implements Disposable {

    private Actor actor;
    private short actorId;
    private byte slot;
    private int value;
    private ArrayList<Action> actions;

    public ActionGroup(Actor actor, byte eventId, int stat) {
        this.actor = actor;
        // The id comes from index 10 of the actor's stats; -1 marks a group without an actor,
        // which matches never re-resolves.
        if (actor != null) actorId = actor.stats[10];
        else actorId = -1;
        this.slot = eventId;
        this.value = stat;
        actions = new ArrayList<>();
    }

    /**
     * Keyed by id only; the actor reference stays null until matches resolves it from the id.
     */
    public ActionGroup(short actorId, byte eventId, int stat) {
        this.actorId = actorId;
        this.slot = eventId;
        this.value = stat;
        actions = new ArrayList<>();
    }

    public ArrayList<Action> getActions() {
        return actions;
    }

    public void addAction(Action action) {
        actions.add(action);
    }

    /**
     * Runs actions in insertion order with the stored actor, which may still be null if matches
     * has not resolved it yet.
     */
    public void execute() {
        for (Action action : actions)
            action.apply(actor, slot, value);
    }

    public void removeAction(int i) {
        actions.remove(i);
    }

    public void clearActions() {
        actions.clear();
    }

    protected boolean matches(Actor actor, byte eventId, int stat) {
        // re-resolve the actor from its id when it is unset or no longer visible
        if (actorId != -1 && (this.actor == null || !this.actor.isVisible()))
            this.actor = Game.getSceneAddin().getActor(actorId);
        return this.actor == actor && this.slot == eventId && this.value == stat;
    }

    protected boolean matchesId(short actorId, byte eventId, int stat) {
        return this.actorId == actorId && this.slot == eventId && this.value == stat;
    }

    @Override
    public void dispose() {
        clearActions();

        actor = null;
        actions = null;
    }
}
