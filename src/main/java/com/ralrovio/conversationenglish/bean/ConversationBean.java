/*
 * Holds one conversation row or one conversation-detail row; the trailing numbers give the cursor
 * column each field is read from.
 */
package com.ralrovio.conversationenglish.bean;

public class ConversationBean {
	public String sId;			// 1
	public String cId;          // 2
	public String cTitle;       // 3
	public String cExplanation; // 4
	public String cExpSound;    // 5
	public String cExample;     // 6
	public String cExampSound;  // 7
	public String cFavorite;	// 0
	
	public String cdId;			// 0	ConversationDetails cdId
	public String cdTitle;		// 2
	public String cdSubTitle;	// 3
	public String cdSound;		// 4
}
