/*
 * Adds gating to BatchMsgQueue: before each receive, every registered IReceiveControl is asked,
 * and any one that refuses makes receive return null.
 */
package com.brasaza.queuetbl;

import com.techcenter.dbcore.dbbase.ITableModel;
import com.techcenter.dbcore.dbbase.ITableTemplateDAO;
import com.techcenter.msgqueue.IReceiveControl;

import java.util.List;

public abstract class ReceiveControlBatchMsgQueue<T extends ITableModel>  extends  BatchMsgQueue<T>{

    private List<IReceiveControl> receiveControlList;


    public ReceiveControlBatchMsgQueue(ITableTemplateDAO<T> dao) {
        super(dao);
    }

    @Override
    public BatchMsg<T> receive() {
        // A null list means no gating. A refusal returns null without the parent's 2-second pause,
        // so the worker loop polls the controls with no delay.
        if (receiveControlList != null) {
            for(int i = 0 ;i < receiveControlList.size();i++){
                IReceiveControl receiveControl = receiveControlList.get(i);
                if (!receiveControl.isAllowReceive()) {
                    return null;
                }
            }
        }
        return super.receive();
    }

    public void setReceiveControlList(List<IReceiveControl> receiveControlList) {
        this.receiveControlList = receiveControlList;
    }
}
