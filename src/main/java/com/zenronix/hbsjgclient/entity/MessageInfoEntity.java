/*
 * ORMLite mapping for the messageinfo table. It stores one message with its type and new-message
 * flag as ints, and its plate, licence, name, title and content as nullable text. Serializable
 * lets a message be passed as one object.
 */
package com.zenronix.hbsjgclient.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 
 * 消息的信息
 * 
 */
@DatabaseTable(tableName = "messageinfo")
public class MessageInfoEntity  implements Serializable{

	@DatabaseField(generatedId = true)
	private int _id;
	
	public MessageInfoEntity() {

	}
	
	/**
	 * A text key kept separately from the generated _id.
	 */
	@DatabaseField(canBeNull = true)
	private String messageId;

	
	/**
	 * As primitive ints, LX and newTag read 0 until they are set, and canBeNull does not let them
	 * hold null in the object.
	 */
	@DatabaseField(canBeNull = true)
	private int LX;     //消息类型
	@DatabaseField(canBeNull = true)
	private int newTag; //新消息标识
	/**
	 * The update time is text, and its format is not checked here.
	 */
	@DatabaseField(canBeNull = true)
	private String updatetime; //更新时间
	@DatabaseField(canBeNull = true)
	private String HPZL; //号牌种类
	@DatabaseField(canBeNull = true)
	private String HPHM; //号牌号码
	@DatabaseField(canBeNull = true)
	private String JSZH; //驾驶证号
	@DatabaseField(canBeNull = true)
	private String XM; //姓名
	@DatabaseField(canBeNull = true)
	private String TSXXBT;//推送信息标题
	@DatabaseField(canBeNull = true)
	private String TSXXNR; //推送消息内容
	
	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public int getLX() {
		return LX;
	}

	public void setLX(int lX) {
		LX = lX;
	}

	public int getNewTag() {
		return newTag;
	}

	public void setNewTag(int newTag) {
		this.newTag = newTag;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getHPZL() {
		return HPZL;
	}

	public void setHPZL(String hPZL) {
		HPZL = hPZL;
	}

	public String getHPHM() {
		return HPHM;
	}

	public void setHPHM(String hPHM) {
		HPHM = hPHM;
	}

	public String getJSZH() {
		return JSZH;
	}

	public void setJSZH(String jSZH) {
		JSZH = jSZH;
	}

	public String getXM() {
		return XM;
	}

	public void setXM(String xM) {
		XM = xM;
	}

	public String getTSXXBT() {
		return TSXXBT;
	}

	public void setTSXXBT(String tSXXBT) {
		TSXXBT = tSXXBT;
	}

	public String getTSXXNR() {
		return TSXXNR;
	}

	public void setTSXXNR(String tSXXNR) {
		TSXXNR = tSXXNR;
	}

}
