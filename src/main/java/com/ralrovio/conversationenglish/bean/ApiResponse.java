package com.ralrovio.conversationenglish.bean;

public class ApiResponse {
	
	// it uses for API result stored.....
	
	public int code;
	public String response;
}
