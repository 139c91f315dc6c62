package com.cymetro.bluetoothmanager.entity;

import java.io.Serializable;

/**
 * A calendar note for the K3: the event's bytes, sent with the note's id so the result can be
 * matched to it.
 */
public class NoteRemind implements Serializable {
	private final int noteId;
	private final SendEventInfo event;

	public NoteRemind(int noteId, SendEventInfo event) {
		this.noteId = noteId;
		this.event = event;
	}

	public int getNoteId() {
		return noteId;
	}

	public byte[] toBytes() {
		return event.toBytes();
	}
}
