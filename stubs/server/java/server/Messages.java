/*
 * Stand-in server (see Server): the user's messages of MessageI, unread (state 0) and read (state 1).
 */
package server;

import com.torrobex.bean.T_message;

import java.util.ArrayList;
import java.util.List;

public class Messages {
	/** A message with its addressee and read state. */
	public static class MessageRow extends T_message {
		String user_id;
		String state;
	}

	static List<MessageRow> messages() {
		return Db.table("messages", MessageRow.class);
	}

	/** The number of unread messages. */
	public String getMessagecount(String userId) {
		int n = 0;
		for (MessageRow m : messages()) {
			if (m.user_id.equals(userId) && "0".equals(m.state)) {
				n++;
			}
		}
		return String.valueOf(n);
	}

	/** The callers pass the rows already loaded and the read state (0 unread, 1 read), newest first, a page from the offset. */
	public List<T_message> getMessagesByUserId(String userId, int offset, int state) {
		List<T_message> list = new ArrayList<>();
		for (MessageRow m : messages()) {
			if (m.user_id.equals(userId) && String.valueOf(state).equals(m.state)) {
				list.add(m);
			}
		}
		list.sort((a, b) -> Long.compare(Long.parseLong(b.getCdate()), Long.parseLong(a.getCdate())));
		return Db.page(list, offset);
	}

	public String setMessageState(String messageId, String state, String userId) {
		for (MessageRow m : messages()) {
			if (m.getId().equals(messageId) && m.user_id.equals(userId)) {
				m.state = state;
				return "true";
			}
		}
		return "false";
	}
}
