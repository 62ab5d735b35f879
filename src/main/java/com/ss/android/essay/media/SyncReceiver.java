/*
 * Delivers a parameter to a TaskReceiver through a Handler, immediately or after a delay, so the
 * callback runs on the thread of the handler's looper. The handler is created with no arguments,
 * which binds it to the looper of the thread that constructs the receiver; MediaMakerActivity
 * constructs it in onCreate. Integer parameters can pack a type into bits 20 and up and a value
 * into the low 20 bits.
 */
package com.ss.android.essay.media;

import android.os.Handler;
import android.os.Message;

public class SyncReceiver {
	/**
	 * Default what value used by the short send overloads and by clearMessage().
	 */
	private static final int MSG_IS_USER_RECEVIE = 0xFFFF;
	private MessageHandler mHandler = new MessageHandler();
 
	public void send(int msgId, TaskReceiver receiver, Object parameter, int delay, boolean onlyOnce){
		// With onlyOnce set, nothing is sent while a message with the same id is still queued.
		if (!onlyOnce || !mHandler.hasMessages(msgId)) {

			Message msg = mHandler.obtainMessage();
			msg.obj = new ReceiveTask (receiver, parameter);
			// Each message uses the passed msgId as its what value, so the onlyOnce check and
			// clearMessage(msgId) match it.
			msg.what = msgId;
			if (delay == 0) {
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendMessageDelayed(msg, delay);
			}
		}			
	} 
	
	public void send(TaskReceiver receiver,Object parameter, int delay){
		send(MSG_IS_USER_RECEVIE, receiver, parameter, delay, false);
	} 
	
	public void send(TaskReceiver receiver,Object parameter){
		send(receiver, parameter, 0);
	} 
	
	public void clearMessage(){
		mHandler.removeMessages(MSG_IS_USER_RECEVIE);
	}
	
	public void clearMessage(int msgId){
		mHandler.removeMessages(msgId);
	}
	
	/**
	 * getParameter(1, 5) gives 1048576 | 5 = 1048581, which decodes to type 1 and value 5. The
	 * value must fit in 20 bits, or it overlaps the type bits.
	 */
	public static Integer getParameter(int type,int value){
		return (type<<20)|value;
	}
	
	public static Integer getParameter(int type){
		return type<<20;
	}

	/**
	 * 方法<b>getParamenterType</b><br>
	 * <b>功能描述 </b>： 根据整形值获取参数的类型，参数类型为最高12位<br>
	 * <b>输入参数说明 ：parameter参数(Integer)<br>
	 * <b>返回值 ：参数类型(int)<br>
	 */
	public static int getParamenterType(Object parameter){
		if(parameter instanceof Integer)
			return ((Integer)parameter >> 20);
		return -1;
	}
	
	/**
	 * 方法<b>getParamenterValue</b><br>
	 * <b>功能描述 </b>： 根据整形值获取参数的值，参数值为低20位 <br>
	 * <b>输入参数说明 ：parameter 参数(Integer)<br>
	 * <b>返回值 ：参数值(int)<br>
	 */
	public static int getParamenterValue(Object parameter){
		if(parameter instanceof Integer)
			return ((Integer)parameter & 0xFFFFF);
		return -1;
	}
	
	private class ReceiveTask{
		public TaskReceiver receiver;
		public Object parameter;
		
		public ReceiveTask(TaskReceiver receiver,Object parameter) {
			this.receiver = receiver;
			this.parameter = parameter;
		}
	}
	
	public interface TaskReceiver{
		public void onReceveTask(Object parameter);
	}
	
	public class MessageHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// The receiver is called with the stored parameter on the handler's thread.
			if(msg.obj != null){
				ReceiveTask task = (ReceiveTask)msg.obj;
				if(task != null){
					task.receiver.onReceveTask(task.parameter);
				}
			}
		}
	}
}
