/*
 * Routes actor events to groups of actions keyed by actor, event id and stat, creating a group the
 * first time a key gets an action. Keys arrive as actor references, matched through
 * ActionGroup.matches, which may re-resolve the actor by id, or as short ids matched through
 * matchesId. trigger runs the first matching group and passes unmatched events to the parent
 * ActorGroup. After dispose the group list is null, so no other method may be called.
 */
package scene.actions;

import java.util.ArrayList;
import java.util.List;

import app.actor.Actor;
import scene.ActorGroup;
import js.ScriptRuntime;
import app.ui2.Control;

public class ActionManager extends ActorGroup {

    private List<ActionGroup> groups;

    public ActionManager(ScriptRuntime runtime, String name) {
        super(runtime, name);

        groups = new ArrayList<>();
    }

    public void removeTarget(Control target) {
        // Walks backwards so removing entry i or j does not shift the indices still to be visited.
        for (int i = groups.size() - 1; i > -1; i--) {
            ActionGroup group = groups.get(i);
            for (int j = group.getActions().size() - 1; j > -1; j--) {
                Action action = group.getActions().get(j);
                if (action.getTarget() == target) group.removeAction(j);
            }
            // A group whose only actions targeted this control is dropped and disposed; groups
            // with other targets left stay.
            if (group.getActions().size() == 0) {
                groups.remove(i);
                group.dispose();
            }
        }
    }

    /**
     * Only the first group matching the actor key is updated; the break ends the search even if
     * later groups match.
     */
    public void updateDigitalTarget(Control target, Actor actor, byte eventId,
            int stat, short size) {
        int i = 0, j = groups.size();
        while (i < j) {
            ActionGroup group = groups.get(i++);
            if (!group.matches(actor, eventId, stat))
                continue;

            List<Action> actions = group.getActions();
            j = actions.size();
            for (i = 0; i < j; i++) {
                Action action = actions.get(i);
                if (action.getTarget() != target)
                    continue;

                // Only digit-count actions aimed at this control change; other action kinds on the
                // same target are left alone.
                if (action instanceof DigitalTextAction)
                    ((DigitalTextAction) action).setDigitCount(size);
            }
            break;
        }
    }

    public void trigger(Actor actor, byte eventId, int stat) {
        int i = 0, j = groups.size();
        while (i < j) {
            ActionGroup group = groups.get(i++);
            if (!group.matches(actor, eventId, stat))
                continue;
            group.execute();
            return;
        }

        // Reached only when no group matched, so the parent class decides what an unbound event
        // does.
        super.handleUnmatched(actor, eventId, stat);
    }

    /**
     * Adds to the first group whose id key equals this one; with none, a new id-only group is
     * appended, so repeated calls with one key share a group.
     */
    public void addAction(short actorId, byte eventId, int stat, Action action) {
        int i = 0, j = groups.size();
        while (i < j) {
            ActionGroup group = groups.get(i++);
            if (!group.matchesId(actorId, eventId, stat))
                continue;

            group.addAction(action);
            return;
        }

        ActionGroup group = new ActionGroup(actorId, eventId, stat);
        group.addAction(action);
        groups.add(group);
    }

    public void updateDigitalKey(Control target, short actorId, byte eventId,
            int stat, short size) {
        int i = 0, j = groups.size();
        while (i < j) {
            ActionGroup group = groups.get(i++);
            if (!group.matchesId(actorId, eventId, stat))
                continue;

            List<Action> actions = group.getActions();
            j = actions.size();
            for (i = 0; i < j; i++) {
                Action action = actions.get(i);
                if (action.getTarget() != target)
                    continue;

                if (action instanceof DigitalTextAction)
                    ((DigitalTextAction) action).setDigitCount(size);
            }
            break;
        }
    }

    @Override
    public void dispose() {
        // Parent disposal runs first; the null check lets dispose be called twice without touching
        // a null list.
        super.dispose();

        if (groups != null) {
            for (ActionGroup group : groups)
                group.dispose();
            groups.clear();
            groups = null;
        }
    }

    /** release the group matching actor id, event and stat */
    public void removeGroup(short actorId, byte eventId, int stat) {
        for (int i = groups.size() - 1; i > -1; i--) {
            ActionGroup group = groups.get(i);
            if (group.matchesId(actorId, eventId, stat)) {
                groups.remove(i);
                group.dispose();
                break;
            }
        }
    }

    /** release all groups */
    public void clear() {
        // Actions are cleared but the groups are not disposed before the list is emptied.
        for (ActionGroup group : groups)
            group.clearActions();
        groups.clear();
    }

    /**
     * Same as addAction but keyed by actor reference, so a new group also records the actor's id
     * for later lookup.
     */
    public void addActionForActor(Actor actor, byte event, int stat, Action action) {
        int i = 0, j = groups.size();
        while (i < j) {
            ActionGroup group = groups.get(i++);
            if (!group.matches(actor, event, stat))
                continue;

            group.addAction(action);
            return;
        }

        ActionGroup group = new ActionGroup(actor, event, stat);
        group.addAction(action);
        groups.add(group);
    }

    public void removeActorGroup(Actor actor, byte eventId, int stat) {
        for (int i = groups.size() - 1; i > -1; i--) {
            ActionGroup group = groups.get(i);
            if (group.matches(actor, eventId, stat)) {
                groups.remove(i);
                group.dispose();
                break;
            }
        }
    }
}
