/*
 * Parses one push-notification JSON payload, once, in the constructor, into string fields that
 * callers read through getters. Fields start at defaults: "" for alert and "0" for the rest. They
 * keep those defaults when the input is null or empty, when the field isn't read for the message
 * type, or when a JSONException stops parsing before the field is reached.
 */
package com.brisario.android.utils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ParsePushJson {
	
	private String jsonString = "";
	
	private String alert = "";
	private String type = "0";
	private String lifeid = "0";
	private String authstatus = "0";
	
	/**
	 * 解析推送消息，格式：
	 * {"alert":"...","type":"3","data":{"lifeid":"...","authstatus":"0",...}}
	 * @param json 推送的 JSON 字符串
	 */
	public ParsePushJson(String json){
		
		// On null or empty input only the log line runs, so jsonString stays "".
		if(json!=null&&json.length()>0){
		
			jsonString = json;
			
			JsonUtility jsonUtility = new JsonUtility();
			
			// A JSONException jumps to the catch. Fields assigned before the failing call keep
			// their new values.
			try {
				JSONObject jsonObject = new JSONObject(json);
				
				type = jsonUtility.getJsonStringResult(jsonObject,"type");
				alert = jsonUtility.getJsonStringResult(jsonObject,"alert");
				
				JSONObject data = jsonUtility.getJsonObjectResult(jsonObject, "data");
				if(data!=null&&data.has("lifeid")){
					lifeid = jsonUtility.getJsonStringResult(data,"lifeid");
				}
				
				// authstatus is read only for types 2 and 3. For example, type "3" with data
				// {"authstatus":"1"} gives "1", while type "1" keeps "0".
				if(data!=null&&(!type.equals("1"))){
					
					if(type.equals("2")||type.equals("3")){//2：报名成功，3：有人报名
						authstatus = jsonUtility.getJsonStringResult(data,"authstatus");
					}	
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else{
			Log.e("TTTT", "JSON 字符串有误，无法解析");
		}
	}

	public String getJsonString() {
		return jsonString;
	}
	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}
	public String getAlert() {
		return alert;
	}
	public void setAlert(String alert) {
		this.alert = alert;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getLifeid() {
		return lifeid;
	}
	public void setLifeid(String lifeid) {
		this.lifeid = lifeid;
	}
	public String getAuthstatus() {
		return authstatus;
	}
	public void setAuthstatus(String authstatus) {
		this.authstatus = authstatus;
	}
}
