/*
 * A game object that holds shared stat and data arrays, a position, a facing and an animation
 * player. Each update raises counter and advances the player on the current track, passing this
 * actor as the keyframe listener; draw renders the same track. Hit rectangles come from the
 * current keyframe and are copied into reusable Rect slots, one per getter, so a returned Rect is
 * overwritten by the next call to the same getter. Buffs, triggers and particle records are kept
 * in lists that are written to and read from a stream in the same field order.
 */
package app.actor;

import animation.Animation;
import animation.AnimationData;
import animation.AnimationFrame;
import animation.AnimationPlayer;
import animation.FrameListener;
import animation.ChannelHeader;
import game.engine.Graphics;
import app.scene.Scene;
import app.ui2.MouseState;
import entity.BindingHolder;
import geom.Rect;
import sprite.TileMap;
import util.Collision;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Actor extends BindingHolder implements FrameListener {

	public static final byte DIR_UP = 0, DIR_DOWN = 1, DIR_RIGHT = 2, DIR_LEFT = 3;

	/**
	 * Held by reference from the constructor. Index 10 serves as the actor id in lookups and buff
	 * sources.
	 */
	public short[] stats;
	public int[] propertyArray;
	public int[] customData;
	public int[] unifiedCustomData;
	public int[] gauge = new int[2];
	/**
	 * Indices 7 and 8 mirror posX and posY; setPosition and refresh keep them in step.
	 */
	public int[] attributes = new int[16];

	/**
	 * elevation is the value computeTarget returns; the target branch of applyMove and
	 * setSpawnMode set it.
	 */
	protected int posX, posY, elevation;
	/**
	 * Starts facing right. Only DIR_LEFT mirrors drawing and makes isReversed true.
	 */
	protected byte direction = DIR_RIGHT;
	protected short stateId;
	/**
	 * Frames since the last setState, onDone or resetState; each update adds one.
	 */
	protected int counter;
	/**
	 * flags holds bits 0 to 31 and extFlags holds bits 32 and up, as setFlag splits them.
	 */
	protected int flags, extFlags;
	protected boolean visible = true;
	protected short spawnIndex;
	protected Scene stage;
	protected Animation animation;
	protected AnimationData track;
	protected AnimationPlayer player;

	protected float spawnScale = 1f;
	protected byte spawnKind, spawnLevel;
	protected short spawnHeight;
	protected boolean spawnFlag;

	private final List<Buff> buffs = new ArrayList<Buff>();
	private final List<int[]> particles = new ArrayList<int[]>();
	private boolean buffsPaused;
	/**
	 * Created on the first setReplacedActor, so it is null until then.
	 */
	private Map<Actor, Actor> replacements;

	/**
	 * Cached results: slot 0 for getRect, slots 1 to 5 for the frame rectangle getters, and slot 6
	 * for getRectForFrame.
	 */
	private final Rect[] rects = { new Rect(), new Rect(), new Rect(), new Rect(), new Rect(), new Rect(), new Rect() };
	/**
	 * A reused holder that getBox copies the frame's box into.
	 */
	private final ChannelHeader box = new ChannelHeader();

	/**
	 * One buff or trigger record. trigger tells the two kinds apart; mode, extra and spawn are set
	 * only for triggers, and negate only for buffs.
	 */
	private static final class Buff {
		boolean trigger, negate;
		short id, source, amount, spawn;
		int value, extra;
		byte mode;
	}

	public Actor(short[] stats, int[] propertyArray, int[] customData, int[] unifiedCustomData) {
		this.stats = stats;
		this.propertyArray = propertyArray;
		this.customData = customData;
		this.unifiedCustomData = unifiedCustomData;
	}

	/**
	 * Replaces stats and customData even when given null, but keeps the old unifiedCustomData for
	 * a null argument. propertyArray is left unchanged.
	 */
	public void loadFromData(short[] stats, int[] customData, int[] unifiedCustomData) {
		this.stats = stats;
		this.customData = customData;
		if (unifiedCustomData != null)
			this.unifiedCustomData = unifiedCustomData;
	}

	@Override
	public int getX() {
		return posX;
	}

	@Override
	public int getY() {
		return posY;
	}

	@Override
	public boolean isReversed() {
		return direction == DIR_LEFT;
	}

	/**
	 * Taking shorts limits positions to the short range.
	 */
	public void setPosition(short x, short y) {
		posX = x;
		posY = y;
		attributes[7] = x;
		attributes[8] = y;
	}

	public void setDirection(byte dir, boolean force) {
		// Without force, the facing changes only while the inherited state is 0, so an actor busy
		// in a state keeps its facing.
		if (force || state == 0)
			direction = dir;
	}

	@Override
	public int computeTarget() {
		return elevation;
	}

	@Override
	public boolean applyMove(double delta, byte rate, boolean isValid, double vSpeed, boolean moveTarget) {
		// With moveTarget set, only elevation changes: a targetPos of zero or less sets it to 0
		// and returns true; any other value is taken as is and the call returns false.
		if (moveTarget) {
			if (targetPos <= 0) {
				elevation = 0;
				return true;
			}
			elevation = targetPos;
			return false;
		}
		// Otherwise the actor moves to nextX, nextY unless the map calls that cell impassable, in
		// which case the call returns true. With no map, every move goes through.
		TileMap map = getStageRef();
		if (map != null && !map.isPassable(nextX, nextY, isValid))
			return true;
		setPosition((short) nextX, (short) nextY);
		return false;
	}

	@Override
	public void onDone() {
		// Both counter and the player restart when the cycle ends.
		counter = 0;
		if (player != null)
			player.reset();
	}

	public void setAnimation(Animation animation, AnimationPlayer player, int trackIndex) {
		this.animation = animation;
		this.player = player;
		// A null animation clears the track, so update, draw and getFrame then do nothing.
		this.track = animation != null ? animation.getTrack(trackIndex) : null;
	}

	public Object getAnimationRef() {
		return animation;
	}

	public AnimationFrame getFrame(boolean current) {
		if (player == null || track == null)
			return null;
		// current picks the player's current keyframe; otherwise its last one is used.
		return current ? player.currentKeyframe(track) : player.lastKeyframe(track);
	}

	public void setState(short stateId) {
		this.stateId = stateId;
		// Entering a state restarts counter, so timing is measured from the change.
		counter = 0;
	}

	public short getStateId() {
		return stateId;
	}

	public int getCounter() {
		return counter;
	}

	public void update() {
		// counter rises even when there is no player or track.
		counter++;
		if (player != null && track != null)
			player.advance(track, this);
	}

	@Override
	public void onKeyframe(AnimationFrame frame, boolean skip) {
		// handleFrame receives the stage, which is null before setStage or after dispose.
		handleFrame(stage, frame);
	}

	@Override
	public int computeOffset(AnimationFrame frame) {
		return 0;
	}

	public void draw(Graphics g, int offsetX, int offsetY) {
		// Drawn relative to the offset passed in, mirrored when facing left, at unit scale.
		if (visible && player != null && track != null)
			player.drawBones(g, track, posX - offsetX, posY - offsetY, direction == DIR_LEFT, 1f, 1f, (byte) -1);
	}

	public int getStatValue(byte index) {
		// There is no range check here; index must lie within stats.
		return stats[index];
	}

	public boolean checkFlag(int mask) {
		return (flags & mask) != 0;
	}

	public boolean hasFlag(int mask) {
		return (extFlags & mask) != 0;
	}

	public void setFlag(int bit, boolean on) {
		// Bits 0 to 31 go into flags, higher bits into extFlags. For example, bit 35 sets bit 3 of
		// extFlags, which hasFlag tests, not checkFlag.
		if (bit < 32)
			flags = on ? flags | (1 << bit) : flags & ~(1 << bit);
		else
			extFlags = on ? extFlags | (1 << (bit - 32)) : extFlags & ~(1 << (bit - 32));
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isStateActive() {
		return state != 0;
	}

	public boolean isDirectionMode(boolean vertical) {
		// True when the facing axis matches the request: vertical for up or down, horizontal for
		// right or left.
		return (direction == DIR_UP || direction == DIR_DOWN) == vertical;
	}

	public boolean isDirectionBlocked() {
		TileMap map = getStageRef();
		if (map == null)
			return false;
		// Probes one tile ahead in the facing direction. For example, facing up at y 100 with
		// 16-pixel tiles tests y 84. Any direction other than up, down or right is treated as
		// left.
		int x = posX, y = posY;
		switch (direction) {
		case DIR_UP:
			y -= map.getTileHeight();
			break;
		case DIR_DOWN:
			y += map.getTileHeight();
			break;
		case DIR_RIGHT:
			x += map.getTileWidth();
			break;
		default:
			x -= map.getTileWidth();
			break;
		}
		return !map.isPassable(x, y, false);
	}

	public void setStage(Scene stage) {
		this.stage = stage;
	}

	public Scene getStage() {
		return stage;
	}

	public TileMap getStageRef() {
		// Null when there is no stage or the stage has no map; movement and blocking then treat
		// every cell as open.
		return stage != null ? stage.getMap() : null;
	}

	public short getSpawnIndex() {
		return spawnIndex;
	}

	public void setSpawnMode(float scale, byte kind, byte level, short height, boolean flag) {
		spawnScale = scale;
		spawnKind = kind;
		spawnLevel = level;
		spawnHeight = height;
		spawnFlag = flag;
		elevation = height;
	}

	public Actor getActorById(short id) {
		// Searches binding types 0 to 2 in order and returns the first actor whose stats[10]
		// matches. Actors without stats are skipped.
		for (byte type = 0; type < 3; type++) {
			List<Actor> list = getBindings(type);
			if (list != null)
				for (Actor actor : list)
					if (actor.stats != null && actor.stats[10] == id)
						return actor;
		}
		return null;
	}

	public void setReplacedActor(Actor actor, Actor replacement) {
		if (replacements == null)
			replacements = new HashMap<Actor, Actor>();
		// A later call for the same actor replaces the earlier mapping.
		replacements.put(actor, replacement);
	}

	public Actor getReplacedActor(Actor actor) {
		Actor replaced = replacements != null ? replacements.get(actor) : null;
		// With no mapping, the given actor comes back unchanged.
		return replaced != null ? replaced : actor;
	}

	private Rect keep(int slot, Rect frameRect) {
		// Copies into this slot's own Rect, so the caller never holds the frame's object. The slot
		// is overwritten on the next call.
		frameRect.copyTo(rects[slot]);
		return rects[slot];
	}

	public Rect getRect() {
		AnimationFrame frame = getFrame(true);
		if (frame == null)
			return null;
		Rect r = rects[0];
		// The frame's third stored short is its width (scaled horizontally), as DataEntry draws it.
		r.width = frame.getScaledBaseWidth();
		r.height = frame.getScaledBaseHeight();
		// Centres the box horizontally on posX and puts its bottom on posY. For example, width 20
		// and height 30 at (100, 200) gives x 90 and y 170.
		r.x = posX - (r.width >> 1);
		r.y = posY - r.height;
		return r;
	}

	public Rect getBoundsFromAnim() {
		AnimationFrame frame = getFrame(true);
		// Each rectangle getter returns null when there is no current keyframe, that is, no player
		// or no track.
		return frame == null ? null : keep(1, frame.offsetRectA((short) posX, (short) posY, direction));
	}

	public Rect getAttackRect() {
		AnimationFrame frame = getFrame(true);
		return frame == null ? null : keep(2, frame.obtainRect(posX, posY, direction));
	}

	public Rect getBoundsRect() {
		AnimationFrame frame = getFrame(true);
		return frame == null ? null : keep(3, frame.offsetRectC((short) posX, (short) posY, direction));
	}

	public Rect getRectFromAnim() {
		AnimationFrame frame = getFrame(true);
		return frame == null ? null : keep(4, frame.offsetRectD((short) posX, (short) posY, direction));
	}

	public Rect getRectForOffset() {
		AnimationFrame frame = getFrame(true);
		return frame == null ? null : keep(5, frame.offsetRectE((short) posX, (short) posY, direction));
	}

	public Rect getRectForFrame() {
		ChannelHeader h = getBox();
		// Copies the box into slot 6, so this Rect and getBox's holder are separate objects.
		return h == null ? null : keep(6, h);
	}

	public ChannelHeader getBox() {
		AnimationFrame frame = getFrame(true);
		if (frame == null)
			return null;
		// Every call returns the same holder object with freshly copied values.
		frame.obtainBox(posX, posY, direction).copyTo(box);
		return box;
	}

	public boolean containsPoint(int x, int y, int w, int h) {
		return Collision.pointInRect(posX, posY, x, y, w, h);
	}

	public boolean isOverlapping() {
		TileMap map = getStageRef();
		return map != null && map.getViewport().contains(getRelativeX(), getRelativeY());
	}

	public boolean checkMouse(MouseState mouse) {
		Rect r = getRect();
		if (r == null)
			return false;
		// Converts the mouse's screen point into map space by adding the scroll and subtracting
		// the offset, then tests it against getRect.
		return r.contains(mouse.getX() + TileMap.getScrollX() - TileMap.getOffsetX(),
				mouse.getY() + TileMap.getScrollY() - TileMap.getOffsetY());
	}

	public void addBuff(short id, Actor source, int value, boolean negate, short amount) {
		Buff b = new Buff();
		b.id = id;
		// The source is stored as its id, or -1 when there is no source or it has no stats, so the
		// record can be saved without an object reference.
		b.source = source != null && source.stats != null ? source.stats[10] : -1;
		b.value = value;
		b.negate = negate;
		b.amount = amount;
		buffs.add(b);
	}

	public void addTrigger(short id, Actor source, int value, short amount, byte mode, int extra, short spawn) {
		Buff b = new Buff();
		b.trigger = true;
		b.id = id;
		b.source = source != null && source.stats != null ? source.stats[10] : -1;
		b.value = value;
		b.amount = amount;
		b.mode = mode;
		b.extra = extra;
		b.spawn = spawn;
		buffs.add(b);
	}

	public void removeBuff(int id, int level, int count) {
		int removed = 0;
		// Walks backwards so that removing by index skips nothing, and the newest matches go
		// first. A negative level matches any value. A count of zero or less is never reached, so
		// every match is removed.
		for (int i = buffs.size() - 1; i >= 0; i--) {
			Buff b = buffs.get(i);
			if (b.id == id && (level < 0 || b.value == level)) {
				buffs.remove(i);
				if (++removed == count)
					return;
			}
		}
	}

	public int getBuffCount() {
		return buffs.size();
	}

	public void pauseBuffs() {
		buffsPaused = true;
	}

	public void resumeBuffs() {
		buffsPaused = false;
	}

	public void writeBuffs(DataOutputStream out) throws Exception {
		// Per buff, the layout is trigger, id, source, value, negate, amount, mode, extra and
		// spawn; readBuffs must read them in exactly this order.
		out.writeInt(buffs.size());
		for (Buff b : buffs) {
			out.writeBoolean(b.trigger);
			out.writeShort(b.id);
			out.writeShort(b.source);
			out.writeInt(b.value);
			out.writeBoolean(b.negate);
			out.writeShort(b.amount);
			out.writeByte(b.mode);
			out.writeInt(b.extra);
			out.writeShort(b.spawn);
		}
	}

	public void readBuffs(DataInputStream in) throws Exception {
		// Clearing first makes a load replace the list rather than add to it. A count of zero or
		// less leaves the list empty.
		buffs.clear();
		for (int i = in.readInt(); i > 0; i--) {
			Buff b = new Buff();
			b.trigger = in.readBoolean();
			b.id = in.readShort();
			b.source = in.readShort();
			b.value = in.readInt();
			b.negate = in.readBoolean();
			b.amount = in.readShort();
			b.mode = in.readByte();
			b.extra = in.readInt();
			b.spawn = in.readShort();
			buffs.add(b);
		}
	}

	public void dropParticles(int id, int level, int duration) {
		// Each particle is stored as an array of id, level and duration.
		particles.add(new int[] { id, level, duration });
	}

	public List<int[]> getParticles() {
		return particles;
	}

	public void writeParticles(DataOutputStream out) throws Exception {
		out.writeInt(particles.size());
		for (int[] p : particles)
			Collision.writeInts(p, out);
	}

	public void readParticles(DataInputStream in) throws Exception {
		// Clearing first makes a load replace the particles. A count of zero or less leaves the
		// list empty.
		particles.clear();
		for (int i = in.readInt(); i > 0; i--)
			particles.add(Collision.readInts(in));
	}

	public void resetState() {
		// Position and direction are kept; only the inherited state, stateId, counter and
		// elevation are reset.
		reset();
		stateId = 0;
		counter = 0;
		elevation = 0;
	}

	public void refresh() {
		// Brings attributes 7 and 8 back in line with the position after posX or posY changed
		// without setPosition.
		attributes[7] = posX;
		attributes[8] = posY;
		if (player != null)
			player.reset();
	}

	@Override
	public void dispose() {
		// Afterwards the frame and rectangle getters return null. The data arrays are kept,
		// because they came in by reference.
		super.dispose();
		buffs.clear();
		particles.clear();
		if (replacements != null)
			replacements.clear();
		if (player != null)
			player.dispose();
		player = null;
		animation = null;
		track = null;
		stage = null;
	}
}
