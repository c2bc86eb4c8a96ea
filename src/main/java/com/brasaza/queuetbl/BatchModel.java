/*
 * Serializable holder that gathers IModel messages into one list, added singly or by appending a
 * whole list.
 */
package com.brasaza.queuetbl;

import com.techcenter.dbcore.dbbase.IModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BatchModel  implements Serializable{
	private static final long serialVersionUID = 1L;

	private List<IModel>  msgList = new ArrayList<IModel>();

	public List<IModel> getMsgList() {
		return msgList;
	}

	/**
	 * Replaces the list itself, so later addMsg calls append to the caller's list.
	 */
	public void setMsgList(List<IModel> msgList) {
		this.msgList = msgList;
	}

	public void addMsg(IModel msg){
		msgList.add(msg);
	}
	public void addMsg(List<IModel> msgNewList){
		msgList.addAll(msgNewList);
	}
	
	
}
