/*
 * Drives a one-axis move through a byte state machine: each update call picks decelerate,
 * accelerate or a plain state step by state. Both move phases set nextX/nextY or targetPos from
 * vSpeed, then ask the subclass's applyMove whether the move succeeded. pendingDelta, in
 * hundredths, is taken off the next delta once.
 */
package entity;

public abstract class SpeedMover extends MovementController {
	
	public int nextX;
	public int nextY;
	public int targetPos;
	/**
	 * state starts at 0, which update ignores until startMove or stop sets it; accelerate passes
	 * stateFlag == 2 as applyMove's isValid.
	 */
	protected byte state, stateFlag = 1;
	private double vSpeed;
	private int pendingDelta;

	/**
	 * 计算目标位置
	 */
	public abstract int computeTarget();
	
	/**
	 * 应用移动
	 */
	public abstract boolean applyMove(double delta, byte rate,
			boolean isValid, double vSpeed, boolean moveTarget);
	
	/**
	 * 加速
	 * @param delta 增量
	 * @param dir 方向
	 * @param rate 频率
	 * @param moveTarget 移动目标点
	 */
	private void accelerate(double delta, byte dir, byte rate, short defVal, boolean moveTarget) {
		if (moveTarget && targetPos == 0)
			return;
		
		// 加速
		vSpeed += delta;
		if (vSpeed < 0) {
			vSpeed = 0f;
			state = 1;
			return;
		}
		
		// Speed is capped at defVal; below 1 and uncapped, no move is tried this tick.
		if (vSpeed > defVal)
			vSpeed = defVal;
		else if (Math.abs(vSpeed) < 1)
			return;
		
		nextX = getX();
		nextY = getY();
		targetPos = computeTarget();
		
		// 1 增加位置, 0 减少位置
		if (dir == 1)
			if (moveTarget)
				targetPos += vSpeed;
			else
				nextY += vSpeed;
		else if (dir == 0)
			if (moveTarget)
				targetPos -= vSpeed;
			else
				nextY -= vSpeed;
		// On success speed drops to 0 and state becomes 5, but from state 6 it stays 6; on failure
		// 6 becomes 3, and 3 becomes 4.
		if (applyMove(delta, rate, stateFlag == 2, vSpeed, moveTarget)) {
			vSpeed = 0f;
			if (state != 6) {
				state = 5;
				return;
			}
		} else if (state == 6) {
			state = 3;
			return;
		}
		
		if (state == 3)
			state = 4;
	}

	/**
	 * 减速
	 * @param delta 动画参数
	 * @param dir 方向
	 * @param rate 频率
	 * @param moveTarget 移动另一个目标点
	 */
	private void decelerate(double delta, byte dir, byte rate, boolean moveTarget) {
		// A negative result clamps to 0 and still moves to state 2; a failed applyMove keeps state
		// 1 for another try.
		vSpeed -= delta;
		
		boolean isValid = true;
		if (vSpeed < 0) {
			vSpeed = 0f;
		} else {
			nextX = getX();
			nextY = getY();
			targetPos = computeTarget();
			
			// 0 增加位置, 1 减少位置
			if (dir == 0)
				if (moveTarget)
					targetPos += vSpeed;
				else
					nextY += vSpeed;
			else if (dir == 1)
				if (moveTarget)
					targetPos -= vSpeed;
				else
					nextY -= vSpeed;

			isValid = applyMove(delta, rate, true, vSpeed, moveTarget);
			// A following accelerate with the same delta brings this speed back to 0.
			if (isValid)
				vSpeed = -delta;
		}

		if (isValid)
			state = 2;
	}
	
	/**
	 * 停止
	 */
	public void stop() {
		vSpeed = 0f;
		state = 6;
		stateFlag = 1;
	}
	
	/**
	 * 开始移动
	 */
	public void startMove(int vSpeed) {
		this.vSpeed = vSpeed;
		state = 1;
	}
	
	/**
	 * 更新
	 */
	public void update(float delta, byte dir, byte rate, short defVal, boolean moveTarget) {
		if (pendingDelta != 0) {
			// Example: pendingDelta 50 turns a delta of 1.0 into 0.5 for this one call.
			delta -= pendingDelta / 100F;
			pendingDelta = 0;
		}
		
		switch (state) {
		case 1:
			decelerate(delta, dir, rate, moveTarget);
			break;
		case 2:
			state = 3;
			break;
		case 3:
		case 4:
		case 6:
			accelerate(delta, dir, rate, defVal, moveTarget);
			break;
		case 5:
			state = 6;
			break;
		}
	}
	
	public void setPendingDelta(int pendingDelta) {
		this.pendingDelta = pendingDelta;
	}
	
	public double getVSpeed() {
		return vSpeed;
	}
	
	public byte getState() {
		return state;
	}
	
	/**
	 * 设置加速度
	 */
	public void setVSpeed(double vSpeed) {
		if (vSpeed < 0f) vSpeed = 0f;
		
		this.vSpeed = vSpeed;
	}
	
	/**
	 * 重置
	 */
	public void reset() {
		vSpeed = 0f;
		state = 0;
	}
}
