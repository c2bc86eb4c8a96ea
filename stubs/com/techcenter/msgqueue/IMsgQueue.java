/** Stand-in for the in-house framework type of the same name (not served by any registry). */
package com.techcenter.msgqueue;

public interface IMsgQueue<T> {
	void send(T message);

	T receive();
}
