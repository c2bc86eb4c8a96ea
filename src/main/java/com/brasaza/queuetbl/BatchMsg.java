/*
 * Typed batch of ITableModel rows whose list is what BatchMsgQueue passes to the DAO's batch
 * insert.
 */
package com.brasaza.queuetbl;

import com.techcenter.dbcore.dbbase.ITableModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BatchMsg<T extends ITableModel>  implements Serializable{
	private static final long serialVersionUID = 1L;

	private List<T>  msgList = new ArrayList<T>();

	public List<T> getMsgList() {
		return msgList;
	}

	/**
	 * Later addMsg calls append to this supplied list.
	 */
	public void setMsgList(List<T> msgList) {
		this.msgList = msgList;
	}

	public void addMsg(T msg){
		msgList.add(msg);
	}
	public void addMsg(List<T> msgNewList){
		msgList.addAll(msgNewList);
	}
	
	
}
