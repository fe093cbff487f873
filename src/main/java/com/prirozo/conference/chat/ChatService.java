package com.prirozo.conference.chat;

/**
 * Chat service of the SDK; messages reach the user module through receiveMessage.
 */
public class ChatService {
	/**
	 * Created on the first getInstance call; the class keeps no other state.
	 */
	private static ChatService instance;

	private ChatService() {
	}

	public static ChatService getInstance() {
		if (instance == null) {
			instance = new ChatService();
		}
		return instance;
	}
}
