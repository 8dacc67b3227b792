/*
 * One section row; the numbers are the column positions selectSection reads.
 */
package com.ralrovio.conversationenglish.bean;

public class SectionBean {
	public int sid;			// 0
	public String Name;		// 1
	public String Inapp;	// 2
}
