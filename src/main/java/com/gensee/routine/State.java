package com.gensee.routine;

/**
 * The state of the room's publish and record, one constant per IRTEvent.STATE_* value.
 */
public enum State {
	S_NONE(IRTEvent.STATE_NONE), S_RUNNING(IRTEvent.STATE_RUNNING), S_STOPPED(IRTEvent.STATE_STOP), S_PAUSED(
			IRTEvent.STATE_PAUSE);

	/**
	 * The IRTEvent.STATE_* byte that this constant stands for, which getValue returns.
	 */
	private final byte value;

	private State(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}
}
