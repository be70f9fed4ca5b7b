/*
 * OrmLite-mapped row of the news table, one item per row with its server id, column code, text,
 * link, image, city and time. Serializable, so a whole item can be put in an Intent extra or
 * Bundle.
 */
package com.zenronix.hbsjgclient.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Table news: every column of news items (JGXW, TZGG, GDXX, BANNER and the road columns LK*, CS*, GL*).
 */
@DatabaseTable(tableName="news")
public class NewsEntity implements Serializable{

	/**
	 * Local key that OrmLite fills on create; it is separate from the server's newsId and has no
	 * getter.
	 */
	@DatabaseField(generatedId = true)
	private int _id;
	
	/**
	 * No unique constraint, so storing the same item twice gives two rows.
	 */
	@DatabaseField(canBeNull = true)
	private String newsId;
	/**
	 * canBeNull makes no difference for a primitive int: an unset value is stored as 0.
	 */
	@DatabaseField(canBeNull = true)
	private int type;
	@DatabaseField(canBeNull = true)
	private String newsTitle;
	@DatabaseField(canBeNull = true)
	private String content;
	@DatabaseField(canBeNull = true)
	private String newsUrl;
	@DatabaseField(canBeNull = true)
	private String columnCode;
	@DatabaseField(canBeNull = true)
	private String newsSummary;
	/**
	 * Like type, an unset top is stored as 0.
	 */
	@DatabaseField(canBeNull = true)
	private int top;
	@DatabaseField(canBeNull = true)
	private String imagePath;
	@DatabaseField(canBeNull = true)
	private String city;
	@DatabaseField(canBeNull = true)
	private String createTime;
	
	public String getNewsId() {
		return newsId;
	}
	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getNewsTitle() {
		return newsTitle;
	}
	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getNewsUrl() {
		return newsUrl;
	}
	public void setNewsUrl(String newsUrl) {
		this.newsUrl = newsUrl;
	}
	/**
	 * columnCode and city have only setters in this class; their values are written with the row.
	 */
	public void setColumnCode(String columnCode) {
		this.columnCode = columnCode;
	}
	public String getNewsSummary() {
		return newsSummary;
	}
	public void setNewsSummary(String newsSummary) {
		this.newsSummary = newsSummary;
	}
	public int getTop() {
		return top;
	}
	public void setTop(int top) {
		this.top = top;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
