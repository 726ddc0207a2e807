/*
 * Wraps a JSON-over-HTTP server API for the gift-card app behind one shared instance. Each public
 * request method builds a form parameter list whose "method" entry names the server operation,
 * posts it through sendHttpPostMsg to either the apps endpoint or the user endpoint, and parses
 * the reply as an object holding a "head" (code, method, msg) and, for some calls, a "body". The
 * head goes into a new NetworkResult returned to the caller. Body rows are copied into fields and
 * lists held by ServiceManager, while the signed-in user's id and nickname come from DataManager.
 * Transport failures are recorded in lastErrorCode, separately from the parse outcome stored in
 * each NetworkResult.
 */
package com.evtatra.giftcard.manager;

import com.evtatra.giftcard.classet.GiftItem;
import com.evtatra.giftcard.classet.NetworkResult;
import com.evtatra.giftcard.classet.RankingData;
import com.evtatra.giftcard.classet.RecommendInfo;
import com.evtatra.giftcard.classet.RequestItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkManager {
	/**
	 * Numeric codes compared with the head code of a server reply, plus local codes. Within this
	 * class only ERR_SUCCESS, ERR_JSON_EXCEPTION and ERR_SYSTEM_EXCEPTION are assigned or
	 * compared. Methods that read a body do so only when the head code, as an int, equals 0.
	 */
	public static final int ERR_SUCCESS = 0;
	public static final int ERR_MISSING_PARAMETER = 1000;
	public static final int ERR_INVALID_PARAMETER = 1001;
	public static final int ERR_GAME_NOT_IN_PROGRESS = 2000;
	public static final int ERR_PLAYER_NOT_EXIST = 2001;
	public static final int ERR_EVENT_NOT_IN_PROGRESS = 2100;
	public static final int ERR_EVENT_ALREADY_APPLIED = 2101;
	public static final int ERR_CONFIRM_CODE_INVALID = 2102;
	public static final int ERR_ALREADY_RECEIVED = 2103;
	public static final int ERR_EVENT_NOT_APPLIED = 2104;
	public static final int ERR_UNKNOWN_API_METHOD = 4000;
	public static final int NOT_SPECIFIED_ERROR = 5000;
	/**
	 * Written into NetworkResult.network_code as the decimal string "6000" whenever a reply cannot
	 * be parsed. That includes a failed transfer, because the empty string returned then is not
	 * valid JSON object text.
	 */
	public static final int ERR_JSON_EXCEPTION = 6000;
	/**
	 * The only code the two send methods record on failure, whatever the exception type, including
	 * timeouts and encoding errors.
	 */
	public static final int ERR_SYSTEM_EXCEPTION = 8000;
	public static final int ERR_UNKNOWN_EXCEPTION = 9000;
	public static final int ERR_UNSUPPORTED_ENCODING_EXCEPTION = 9100;
	public static final int ERR_CLIENT_PROTOCOL_EXCEPTION = 9200;
	public static final int ERR_IO_EXCEPTION = 9300;
	public static final int ERR_PARSE_EXCEPTION = 9400;
	
	private static final String TAG = "NetworkManager";
	/**
	 * Created lazily by getInstance and kept for the life of the process, so lastErrorCode and the
	 * two URLs are shared by every caller.
	 */
	private static NetworkManager nm_instance = null;
	
	/**
	 * Static, yet filled only by the constructor; until getInstance first runs they hold just the
	 * scheme prefix. Every request method is an instance method, so both URLs are built by the
	 * time a request is sent.
	 */
	private static String USER_URL = "http://";
	private static String APPS_URL = "http://";
	
	/**
	 * Outcome of the most recent HTTP transfer only, overwritten by each send. It says nothing
	 * about whether the reply parsed or what code the server returned; those live in the
	 * NetworkResult.
	 */
	private int lastErrorCode = 0;

	/**
	 * Host taken from the giftcard.server system property when set, otherwise the built-in
	 * default; read once, when the single instance is constructed.
	 */
	String ip_address = System.getProperty("giftcard.server", "203.0.113.1");
    //서버 설정
	String app_port   = "39730";
	/**
	 * Both endpoints use the same port, so they differ only in the path segment that follows.
	 */
	String user_port  = "39730";

	/**
	 * Path segments appended to the base: "api" forms APPS_URL and "user" forms USER_URL.
	 */
	String api = "api";
	String user = "user";


	private NetworkManager(){
		APPS_URL = "https://"+ip_address+":"+app_port+"/"+api;
		USER_URL = "https://"+ip_address+":"+user_port+"/"+user;
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static NetworkManager getInstance() {
		if(nm_instance == null) {
			nm_instance = new NetworkManager();	
		}
		return nm_instance;
	}
	
	/**
	 * Public, so callers can also set or clear the code; the two send methods overwrite it on each
	 * transfer.
	 */
	public void setLastErrorCode(int errorCode) {
		lastErrorCode = errorCode;
	}
	
	public int getLastErrorCode() {
		return lastErrorCode;
	}
	
	/**
	 * Performs a GET with a fresh client per call, allowing 4000 ms to connect and 6000 ms of
	 * socket inactivity, and returns the body as text. A missing entity or any exception yields
	 * the empty string. On failure lastErrorCode becomes ERR_SYSTEM_EXCEPTION, on success
	 * ERR_SUCCESS, and in both cases the response is logged after the finally block.
	 */
	public String sendHttpGetMsg(String strUrl){
		String response = "";
		HttpClient client = null;
		try {
	        	HttpParams httpParameters = new BasicHttpParams();
	        	HttpConnectionParams.setConnectionTimeout(httpParameters, 4000);
	        	HttpConnectionParams.setSoTimeout(httpParameters,    6000);
			client = new DefaultHttpClient(httpParameters);
		    HttpGet get = new HttpGet(strUrl);
		    HttpResponse responseGet = client.execute(get);  
		    HttpEntity resEntityGet = responseGet.getEntity();  
		    if (resEntityGet != null) {  
		        // EntityUtils.toString decodes with the charset the entity declares, falling back
		        // to ISO-8859-1 when none is given.
		        response = EntityUtils.toString(resEntityGet);
		    }
		    // Reached only when execute and the body read both finished, so success means a reply
		    // arrived, whatever its HTTP status; a 404 or 500 page still counts here and is left
		    // to the JSON parser.
		    setLastErrorCode(ERR_SUCCESS);
		} catch (Exception e) {
			UtilManager.getInstance().printLog(false, TAG, "[sendHttpGetMsg] exception occured : " + e.getMessage());
			e.printStackTrace();
			setLastErrorCode(ERR_SYSTEM_EXCEPTION);
		} finally {
			// Each call has its own client, so its connections are closed with it.
			if (client != null) client.getConnectionManager().shutdown();
		}
		UtilManager.getInstance().printLog(false, TAG, "[sendHttpGetMsg] response : " + response);
		return response;
	}
	
	/**
	 * Same transfer as sendHttpGetMsg, but as a POST whose body is listParams form-encoded in
	 * UTF-8, in list order. Unlike the GET path, a failure returns "" directly from the catch, so
	 * the response line at the end is logged only on success. Every request method in this class
	 * goes through here.
	 */
	public String sendHttpPostMsg(String strUrl, List<NameValuePair> listParams){
		UtilManager.getInstance().printLog(false, TAG, "[sendHttpPostMsg]");

		String response = "";
		HttpClient client = null;
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 4000);
			HttpConnectionParams.setSoTimeout(httpParameters,    6000);
		    client = new DefaultHttpClient(httpParameters);
		    HttpPost post = new HttpPost(strUrl);
		    // Pairs are percent-encoded as name=value joined by &. A nickname with spaces or
		    // non-ASCII letters is sent as escaped UTF-8 bytes, and a space becomes +.
		    UrlEncodedFormEntity ent = new UrlEncodedFormEntity( listParams, "UTF-8" );
		    post.setEntity(ent);
		    HttpResponse responsePOST = client.execute(post);  
		    HttpEntity resEntity = responsePOST.getEntity();  
		    if (resEntity != null) {    
		        response = EntityUtils.toString(resEntity);
		    }
		    setLastErrorCode(ERR_SUCCESS);
		} catch (Exception e) {
			UtilManager.getInstance().printLog(false, TAG, "[sendHttpPostMsg] exception occured : " + e.getMessage());
			e.printStackTrace();
			setLastErrorCode(ERR_SYSTEM_EXCEPTION);
			// Returning here skips the success log below; the finally block still runs first and
			// shuts the client down.
			return "";
		} finally {
			// Each call has its own client, so its connections are closed with it.
			if (client != null) client.getConnectionManager().shutdown();
		}
		UtilManager.getInstance().printLog(false, TAG, "[sendHttpPostMsg] response : " + response);
		return response;
	}

	/**
	 * Fetches agreement text of the given type from the apps endpoint and stores the first body
	 * row's "agreement" string in ServiceManager. Type 1 fills agreement1; any other value,
	 * whether 2, 0 or -1, fills agreement2. A failed transfer or malformed reply gives
	 * network_code "6000", and a non-zero head code leaves both agreements untouched.
	 */
	public NetworkResult getAgreement(int agreementType) {
		UtilManager.getInstance().printLog(false, TAG, "[getAgreement]");
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "get_agreement"));
		params.add(new BasicNameValuePair("agrmt_type", String.valueOf(agreementType)));

		// On a timeout ret is "", so new JSONObject("") throws, and the caller sees network_code
		// "6000" while getLastErrorCode() reports 8000. Checking both separates a network fault
		// from a bad reply.
		String ret = sendHttpPostMsg(APPS_URL, params);
			
		NetworkResult result = new NetworkResult();
		try 
		{
			JSONObject response = new JSONObject(ret);
			
			// The head is read as a string and parsed a second time, so the value under "head"
			// must give JSON object text. A missing head, or a missing code, method or msg, throws
			// JSONException and lands in the catch.
			JSONObject head = new JSONObject(response.getString("head"));
			result.network_code= head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");
			
			// The head fields are stored before this check, so the caller gets the server's code
			// and msg even when the body is skipped.
			if (result.getCodeToInt() == ERR_SUCCESS)
			{
				// An empty array runs no iteration and leaves the stored agreement as it was.
				JSONArray arrBody = new JSONArray(response.getString("body"));
				for (int i=0; i < arrBody.length(); i++) {
					if (i == 1)
					{
						//Agreement content has only 1 row.
						break;
					}
					JSONObject body = arrBody.getJSONObject(i);

					if (agreementType == 1)
					{
						ServiceManager.getInstance().agreement1 = body.getString("agreement");
					}
					else 
					{
						ServiceManager.getInstance().agreement2 = body.getString("agreement");						
					}
				}				
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
			// Only network_code is overwritten; head fields parsed before the failure stay in the
			// result. A reply with a good head but a broken body row therefore returns code "6000"
			// along with the server's method and msg.
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		}
		return result;				
	}

	/**
	 * Asks the user endpoint whether a nickname passes its check. Unlike the other reads, the body
	 * here is a single object, not an array. Its check_flag boolean and check_msg string are
	 * copied into ServiceManager only when the head code is 0.
	 */
	public NetworkResult checkUserInfo(String nickname) {
		UtilManager.getInstance().printLog(false, TAG, "[checkUserInfo]");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "check_user_info"));
		params.add(new BasicNameValuePair("app_name", "giftcard"));
		params.add(new BasicNameValuePair("nickname", nickname));

		String ret = sendHttpPostMsg(USER_URL, params);

		NetworkResult result = new NetworkResult();
		try
		{
			JSONObject response = new JSONObject(ret);

			JSONObject head = new JSONObject(response.getString("head"));
			result.network_code= head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");
			UtilManager.getInstance().printLog(false, TAG, "[checkUserInfo]"
					+ " msg : " + result.network_result_msg);

			if (result.getCodeToInt() == ERR_SUCCESS)
			{
				JSONObject body = new JSONObject(response.getString("body"));
				// check_flag is written before check_msg, so if check_msg is missing the flag is
				// updated while the message keeps its earlier value.
				ServiceManager.getInstance().check_user_info = body.getBoolean("check_flag");
				ServiceManager.getInstance().check_user_info_msg = body.getString("check_msg");

			}
		} catch (JSONException e)
		{
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		}



		return result;
	}

	/**
	 * Registers a user id and nickname with the user endpoint; only the head is read back, so
	 * nothing in ServiceManager or DataManager changes here.
	 */
	public NetworkResult registerUserInfo(String user_id, String nickname) {
		UtilManager.getInstance().printLog(false, TAG, "[registerUserInfo]");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "register_user_info"));
		params.add(new BasicNameValuePair("app_name", "giftcard"));
		params.add(new BasicNameValuePair("user_id", user_id));
		params.add(new BasicNameValuePair("nickname", nickname));

		String ret = sendHttpPostMsg(USER_URL, params);

		NetworkResult result = new NetworkResult();
		try
		{
			JSONObject response = new JSONObject(ret);

			JSONObject head = new JSONObject(response.getString("head"));
			result.network_code= head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");
			UtilManager.getInstance().printLog(false, TAG, "[registerUserInfo]"
					+ " msg : " + result.network_result_msg);
		} catch (JSONException e)
		{
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		}


		return result;
	}

	/**
	 * Sends a sign-out for the user id and nickname currently held by DataManager and returns only
	 * the parsed head; local user data is left as it is.
	 */
	public NetworkResult signout()
	{

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "user_signout"));
		params.add(new BasicNameValuePair("app_name", "giftcard"));
		params.add(new BasicNameValuePair("user_id", DataManager.getInstance().getUserID()));
		params.add(new BasicNameValuePair("nickname", DataManager.getInstance().getNickname()));

		String ret = sendHttpPostMsg(USER_URL, params);

		NetworkResult result = new NetworkResult();
		try
		{
			JSONObject response = new JSONObject(ret);

			JSONObject head = new JSONObject(response.getString("head"));
			result.network_code= head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");
		} catch (JSONException e)
		{
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		}
		return result;
	}

	/**
	 * Tells the user endpoint to turn on the review setting for the current user. The new state is
	 * not read back here; getUserInfo is what refreshes review_enable in ServiceManager.
	 */
	public NetworkResult setReviewEnable()
	{
		UtilManager.getInstance().printLog(false, TAG, "[setReviewEnable]");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "set_review_enable"));
		params.add(new BasicNameValuePair("app_name", "giftcard"));
		params.add(new BasicNameValuePair("user_id", DataManager.getInstance().getUserID()));
		params.add(new BasicNameValuePair("nickname", DataManager.getInstance().getNickname()));

		String ret = sendHttpPostMsg(USER_URL, params);

		NetworkResult result = new NetworkResult();
		try
		{
			JSONObject response = new JSONObject(ret);

			JSONObject head = new JSONObject(response.getString("head"));
			result.network_code= head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");
			UtilManager.getInstance().printLog(false, TAG, "[setReviewEnable] msg : "
					+ result.network_result_msg);
		} catch (JSONException e)
		{
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		}

		return result;
	}

	/**
	 * Loads start-up data from the apps endpoint. The first body row's latest version, notice,
	 * update message and update URL are copied into ServiceManager in that order.
	 */
	public NetworkResult getInitData() {
		UtilManager.getInstance().printLog(false, TAG, "[getInitData]");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "load_init_data"));
		params.add(new BasicNameValuePair("app_name", "giftcard"));

		String ret = sendHttpPostMsg(APPS_URL, params);

		NetworkResult result = new NetworkResult();
		try 
		{
			JSONObject response = new JSONObject(ret);
			
			JSONObject head = new JSONObject(response.getString("head"));
			result.network_code= head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");
			UtilManager.getInstance().printLog(false, TAG, "[getInitData]"
					+ " msg : " + result.network_result_msg);

			if (result.getCodeToInt() == ERR_SUCCESS)
			{
				JSONArray arrBody = new JSONArray(response.getString("body"));
				for (int i=0; i < arrBody.length(); i++) {
					if (i == 1)
					{
						//Init Data has only 1 row.
						break;
					}
					JSONObject body = arrBody.getJSONObject(i);
					// Fields are assigned one by one, so a row missing update_msg still updates
					// latest_version and notice_message before the JSONException stops the rest.
					ServiceManager.getInstance().latest_version = body.getString("latest_version");
					ServiceManager.getInstance().notice_message = body.getString("notice_msg");
					ServiceManager.getInstance().update_message = body.getString("update_msg");
					ServiceManager.getInstance().update_url = body.getString("update_url");
				}				
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		}
		return result;				
	}

	/**
	 * Reads the current user's point figures from the user endpoint into ServiceManager. The first
	 * body row supplies six integers and the recommend_name string.
	 */
	public NetworkResult getUserInfo()
	{
		UtilManager.getInstance().printLog(false, TAG, "[getUserPointInfo]");
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "get_user_point_info"));
		params.add(new BasicNameValuePair("app_name", "giftcard"));
		params.add(new BasicNameValuePair("user_id", DataManager.getInstance().getUserID()));
		params.add(new BasicNameValuePair("nickname", DataManager.getInstance().getNickname()));

		String ret = sendHttpPostMsg(USER_URL, params);

		NetworkResult result = new NetworkResult();
		try 
		{
			JSONObject response = new JSONObject(ret);
			
			JSONObject head = new JSONObject(response.getString("head"));
			result.network_code= head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");
			UtilManager.getInstance().printLog(false, TAG, "[getUserInfo]"
					+ " msg : " + result.network_result_msg);
			if (result.getCodeToInt() == ERR_SUCCESS)
			{
				JSONArray arrBody = new JSONArray(response.getString("body"));
				for (int i=0; i < arrBody.length(); i++) {
					if (i == 1)
					{
						//User info has only 1 row.
						break;
					}
					JSONObject body = arrBody.getJSONObject(i);
					// getInt accepts a number or a numeric string, so a value of "12" is stored as
					// 12. A non-numeric or missing value throws, and this field and every later
					// one, down to total_point and review_enable, keep their old values.
					ServiceManager.getInstance().cur_point = body.getInt("current_point");
					ServiceManager.getInstance().my_point = body.getInt("my_point");
					ServiceManager.getInstance().recommended_point = body.getInt("recommended_point");
					ServiceManager.getInstance().recommended_num = body.getInt("recommended_num");
					ServiceManager.getInstance().recommend_name = body.getString("recommend_name");
					ServiceManager.getInstance().total_point = body.getInt("total_point");
					ServiceManager.getInstance().review_enable = body.getInt("review_enable");
				}
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		}

		return result;

	}

	/**
	 * Sends the recommender name chosen by the current user to the apps endpoint and returns the
	 * reply head. The stored recommend_name changes only when a later getUserInfo runs.
	 */
	public NetworkResult setRecommendName(String recom_name)
	{
		UtilManager.getInstance().printLog(false, TAG, "[requestItem]");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "set_recommend_name"));
		params.add(new BasicNameValuePair("app_name", "giftcard"));
		params.add(new BasicNameValuePair("user_id", DataManager.getInstance().getUserID()));
		params.add(new BasicNameValuePair("nickname", DataManager.getInstance().getNickname()));
		params.add(new BasicNameValuePair("recommend_name", recom_name));

		String ret = sendHttpPostMsg(APPS_URL, params);

		NetworkResult result = new NetworkResult();

		try
		{
			JSONObject response = new JSONObject(ret);

			JSONObject head = new JSONObject(response.getString("head"));
			result.network_code= head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");
			UtilManager.getInstance().printLog(false, TAG, "[requestItem]"
					+ " msg : " + result.network_result_msg);
		} catch (JSONException e)
		{
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		}


		return result;
	}
	/**
	 * Asks the apps endpoint to issue an item for the current user. item_title is sent as
	 * item_exinfo and kakaoid as its own field. The arguments are ordered kakaoid, title, name,
	 * which differs from the order the fields are added.
	 */
	public NetworkResult requestItem(String kakaoid, String item_title, String item_name)
	{
		UtilManager.getInstance().printLog(false, TAG, "[requestItem]");
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "request_item"));
		params.add(new BasicNameValuePair("app_name", "giftcard"));
		params.add(new BasicNameValuePair("user_id", DataManager.getInstance().getUserID()));
		params.add(new BasicNameValuePair("nickname", DataManager.getInstance().getNickname()));
		params.add(new BasicNameValuePair("item_name", item_name));
		params.add(new BasicNameValuePair("item_exinfo", item_title));
		params.add(new BasicNameValuePair("kakaoid", kakaoid));

		String ret = sendHttpPostMsg(APPS_URL, params);
			
		NetworkResult result = new NetworkResult();

		try 
		{
			JSONObject response = new JSONObject(ret);
			
			JSONObject head = new JSONObject(response.getString("head"));
			result.network_code= head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");
			UtilManager.getInstance().printLog(false, TAG, "[requestItem]"
					+ " msg : " + result.network_result_msg);
		} catch (JSONException e) 
		{
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		}
		

		return result;
	}
	/**
	 * Repeats an earlier item request, with the same field mapping as requestItem plus
	 * request_date, which is passed through exactly as given.
	 */
	public NetworkResult reRequestItem(String kakaoid, String request_date, String item_title, String item_name)
	{
		UtilManager.getInstance().printLog(false, TAG, "[reRequestItem] request_date:"+request_date);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "re_request_item"));
		params.add(new BasicNameValuePair("app_name", "giftcard"));
		params.add(new BasicNameValuePair("user_id", DataManager.getInstance().getUserID()));
		params.add(new BasicNameValuePair("nickname", DataManager.getInstance().getNickname()));
		params.add(new BasicNameValuePair("item_name", item_name));
		params.add(new BasicNameValuePair("item_exinfo", item_title));
		params.add(new BasicNameValuePair("request_date", request_date));
		params.add(new BasicNameValuePair("kakaoid", kakaoid));

		String ret = sendHttpPostMsg(APPS_URL, params);

		NetworkResult result = new NetworkResult();

		try
		{
			JSONObject response = new JSONObject(ret);

			JSONObject head = new JSONObject(response.getString("head"));
			result.network_code= head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");
			UtilManager.getInstance().printLog(false, TAG, "[reRequestItem]"
					+ " msg : " + result.network_result_msg);
		} catch (JSONException e)
		{
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		}


		return result;
	}



	/**
	 * Lists the current user's item requests from the user endpoint. Each body row becomes a
	 * RequestItem, with request_date stored as item_request_date, and is passed to
	 * ServiceManager.setRequestItems in body order. A row that fails to parse stops the loop, and
	 * rows already passed on are kept.
	 */
	public NetworkResult getRequestData() 
	{
		UtilManager.getInstance().printLog(false, TAG, "[getRequestData]");
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "get_request_data"));
		params.add(new BasicNameValuePair("app_name", "giftcard"));
		params.add(new BasicNameValuePair("user_id", DataManager.getInstance().getUserID()));

		String ret = sendHttpPostMsg(USER_URL, params);
			
		NetworkResult result = new NetworkResult();
		try 
		{
			JSONObject response = new JSONObject(ret);
			
			JSONObject head = new JSONObject(response.getString("head"));
			result.network_code= head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");
			UtilManager.getInstance().printLog(false, TAG, "[getRequestData]"
					+ " msg : " + result.network_result_msg);

			if (result.getCodeToInt() == ERR_SUCCESS)
			{
				JSONArray arrBody = new JSONArray(response.getString("body"));
				for (int i=0; i < arrBody.length(); i++) {
					JSONObject body = arrBody.getJSONObject(i);
					RequestItem item = new RequestItem();
					item.item_name = body.getString("item_name");
					item.item_contents= body.getString("item_contents");
					item.item_request_date= body.getString("request_date");
					item.item_exinfo= body.getString("item_exinfo");
					item.state = body.getString("state");

					ServiceManager.getInstance().setRequestItems(item);
				}				
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		}
		
		return result;			
	}

	/**
	 * Reads recommend data for the current nickname from the apps endpoint. Each body row becomes
	 * a RecommendInfo, and the rows are handed to ServiceManager.setRecommendData in body order.
	 */
	public NetworkResult getRecommendData()
	{
		UtilManager.getInstance().printLog(false, TAG, "[getRecommendData]");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "get_recommend_data"));
		params.add(new BasicNameValuePair("app_name", "giftcard"));
		params.add(new BasicNameValuePair("nickname", DataManager.getInstance().getNickname()));

		String ret = sendHttpPostMsg(APPS_URL, params);

		NetworkResult result = new NetworkResult();
		try
		{
			JSONObject response = new JSONObject(ret);

			JSONObject head = new JSONObject(response.getString("head"));
			result.network_code= head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");
			UtilManager.getInstance().printLog(false, TAG, "[getRecommendData]"
					+ " msg : " + result.network_result_msg);

			if (result.getCodeToInt() == ERR_SUCCESS)
			{
				JSONArray arrBody = new JSONArray(response.getString("body"));
				for (int i=0; i < arrBody.length(); i++) {
					JSONObject body = arrBody.getJSONObject(i);
					RecommendInfo item = new RecommendInfo();
					item.nickname= body.getString("nickname");
					item.review_enable= body.getInt("review_enable");
					item.my_point= body.getInt("my_point");

					ServiceManager.getInstance().setRecommendData(item);
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		}

		return result;
	}

	/**
	 * Loads the overall ranking from the apps endpoint into ServiceManager's one ranking list.
	 * getRankingWeek and getRankingFriends fill the same list, so whichever of the three ran last
	 * decides what it holds.
	 */
	public NetworkResult getRankingTotal() {
		UtilManager.getInstance().printLog(false, TAG, "[getRankingTotal]");
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "get_ranking_total"));
		params.add(new BasicNameValuePair("app_name", "giftcard"));
		
		String ret = sendHttpPostMsg(APPS_URL, params);
			
		NetworkResult result = new NetworkResult();
		try 
		{
			JSONObject response = new JSONObject(ret);
			
			JSONObject head = new JSONObject(response.getString("head"));
			result.network_code= head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");
			UtilManager.getInstance().printLog(false, TAG, "[getRankingTotal]"
					+ " msg : " + result.network_result_msg);

			// The reset comes before the code check, so a reply whose head parses but whose code
			// is non-zero still empties the list. A reply whose head fails to parse throws before
			// this line and leaves the previous ranking intact.
			ServiceManager.getInstance().resetRankingData();
			if (result.getCodeToInt() == ERR_SUCCESS)
			{
				JSONArray arrBody = new JSONArray(response.getString("body"));
				for (int i=0; i < arrBody.length(); i++) {
					JSONObject body = arrBody.getJSONObject(i);
					RankingData item = new RankingData();
					item.nickname= body.getString("nickname");
					item.comment = body.getString("comment");
					item.total_point= body.getInt("total_point");
					// this nickname is left out of the ranking
					if (item.nickname.contentEquals("sample_nick")) continue;
					ServiceManager.getInstance().setRankingData(item);
				}				
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		}

		return result;			
	}

	/**
	 * Weekly ranking, into the same list. The "week_point" value is stored in total_point, so
	 * after this call readers of RankingData see weekly points through that field.
	 */
	public NetworkResult getRankingWeek() {
		UtilManager.getInstance().printLog(false, TAG, "[getRankingWeek]");
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "get_ranking_week"));
		params.add(new BasicNameValuePair("app_name", "giftcard"));
		
		String ret = sendHttpPostMsg(APPS_URL, params);
			
		NetworkResult result = new NetworkResult();
		try 
		{
			JSONObject response = new JSONObject(ret);
			
			JSONObject head = new JSONObject(response.getString("head"));
			result.network_code= head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");
			UtilManager.getInstance().printLog(false, TAG, "[getRankingWeek]"
					+ " msg : " + result.network_result_msg);

			ServiceManager.getInstance().resetRankingData();
			if (result.getCodeToInt() == ERR_SUCCESS)
			{
				JSONArray arrBody = new JSONArray(response.getString("body"));
				for (int i=0; i < arrBody.length(); i++) {
					JSONObject body = arrBody.getJSONObject(i);
					RankingData item = new RankingData();
					item.nickname= body.getString("nickname");
					item.comment = body.getString("comment");
					item.total_point= body.getInt("week_point");
					if (item.nickname.contentEquals("sample_nick")) continue;
					ServiceManager.getInstance().setRankingData(item);
				}				
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		}
		
		return result;			
	}

	/**
	 * Friends ranking, into the same list, with "recommended_num" stored in total_point; a row
	 * with recommended_num 7 shows total_point 7.
	 */
	public NetworkResult getRankingFriends() 
	{
		UtilManager.getInstance().printLog(false, TAG, "[getRankingFriends]");
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "get_ranking_friends"));
		params.add(new BasicNameValuePair("app_name", "giftcard"));
		
		String ret = sendHttpPostMsg(APPS_URL, params);
			
		NetworkResult result = new NetworkResult();
		try 
		{
			JSONObject response = new JSONObject(ret);
			
			JSONObject head = new JSONObject(response.getString("head"));
			result.network_code= head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");
			UtilManager.getInstance().printLog(false, TAG, "[getRankingFriends]"
					+ " msg : " + result.network_result_msg);

			ServiceManager.getInstance().resetRankingData();
			if (result.getCodeToInt() == ERR_SUCCESS)
			{
				JSONArray arrBody = new JSONArray(response.getString("body"));
				for (int i=0; i < arrBody.length(); i++) {
					JSONObject body = arrBody.getJSONObject(i);
					RankingData item = new RankingData();
					item.nickname= body.getString("nickname");
					item.comment = body.getString("comment");
					item.total_point= body.getInt("recommended_num");
					if (item.nickname.contentEquals("sample_nick")) continue;
					ServiceManager.getInstance().setRankingData(item);
				}				
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		}
		
		return result;			
	}

	/**
	 * Saves msg as the current user's comment through the apps endpoint and returns only the head.
	 */
	public NetworkResult setComment(String msg)
	{

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "set_comment"));
		params.add(new BasicNameValuePair("app_name", "giftcard"));
		params.add(new BasicNameValuePair("user_id", DataManager.getInstance().getUserID()));
		params.add(new BasicNameValuePair("comment", msg));

		String ret = sendHttpPostMsg(APPS_URL, params);

		NetworkResult result = new NetworkResult();
		try
		{
			JSONObject response = new JSONObject(ret);

			JSONObject head = new JSONObject(response.getString("head"));
			result.network_code= head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");
			UtilManager.getInstance().printLog(false, TAG, "[registerGCMID] msg : "
					+ result.network_result_msg);
		} catch (JSONException e)
		{
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		}


		return result;
	}

	/**
	 * Registers the current user's device id and push id, taken from DataManager, with the user
	 * endpoint.
	 */
	public NetworkResult registerGCMID()
	{
		UtilManager.getInstance().printLog(false, TAG, "[registerGCMID]"+DataManager.getInstance().getDeviceId());
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "register_gcm_id"));
		params.add(new BasicNameValuePair("app_name", "giftcard"));
		params.add(new BasicNameValuePair("user_id", DataManager.getInstance().getUserID()));
		params.add(new BasicNameValuePair("device_id", DataManager.getInstance().getDeviceId()));
		params.add(new BasicNameValuePair("gcm_id", DataManager.getInstance().getGcmId()));

		String ret = sendHttpPostMsg(USER_URL, params);
			
		NetworkResult result = new NetworkResult();
		try 
		{
			JSONObject response = new JSONObject(ret);
			
			JSONObject head = new JSONObject(response.getString("head"));
			result.network_code= head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");
			UtilManager.getInstance().printLog(false, TAG, "[registerGCMID] msg : "
					+ result.network_result_msg);

		} catch (JSONException e) 
		{
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		}
		
		return result;
	}

	/**
	 * Removes the push registration for the current user. Only user_id is sent, whereas
	 * registration also sends the device and push ids.
	 */
	public NetworkResult unregisterGCMID() {
		UtilManager.getInstance().printLog(false, TAG, "[unregisterGCMID]");
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "unregister_gcm_id"));
		params.add(new BasicNameValuePair("app_name", "giftcard"));
		params.add(new BasicNameValuePair("user_id", DataManager.getInstance().getUserID()));

		String ret = sendHttpPostMsg(USER_URL, params);
			
		NetworkResult result = new NetworkResult();
		try 
		{
			JSONObject response = new JSONObject(ret);
			
			JSONObject head = new JSONObject(response.getString("head"));
			result.network_code= head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");
			UtilManager.getInstance().printLog(false, TAG, "[unregisterGCMID] msg : "
					+ result.network_result_msg);

		} catch (JSONException e) 
		{
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		}
		
		return result;
	}

	/**
	 * Replaces ServiceManager's gift list with the apps endpoint's catalogue. The reset sits
	 * inside the success branch, so a non-zero code keeps the old list, while a row that fails
	 * mid-loop leaves only the rows before it.
	 */
	public NetworkResult getGiftInfo() 
	{
		UtilManager.getInstance().printLog(false, TAG, "[getGiftInfo]");
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "get_gift_info"));
		params.add(new BasicNameValuePair("app_name", "giftcard"));

		String ret = sendHttpPostMsg(APPS_URL, params);
			
		NetworkResult result = new NetworkResult();
		try 
		{
			JSONObject response = new JSONObject(ret);
			
			JSONObject head = new JSONObject(response.getString("head"));
			result.network_code= head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");
			UtilManager.getInstance().printLog(false, TAG, "[getGiftInfo] msg : "
					+ result.network_result_msg);
			
			if (result.getCodeToInt() == ERR_SUCCESS)
			{
				ServiceManager.getInstance().resetGiftItems();
				JSONArray arrBody = new JSONArray(response.getString("body"));
				for (int i=0; i < arrBody.length(); i++) {
					JSONObject body = arrBody.getJSONObject(i);
					GiftItem item = new GiftItem();
					item.item_title = body.getString("item_title");
					item.item_name = body.getString("item_name");
					item.item_price= body.getInt("item_price");
					ServiceManager.getInstance().setGiftItems(item);
				}
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		}
		
		return result;
	}

	/**
	 * Requests the gift at position in ServiceManager's gift list, so getGiftInfo must have filled
	 * that list first and the index must refer to it. The lookup runs before any network traffic,
	 * and anything it throws escapes, since only JSONException is caught afterwards.
	 */
	public NetworkResult requestGift(int position)
	{
		UtilManager.getInstance().printLog(false, TAG, "[requestGift]");
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "request_gift"));
		params.add(new BasicNameValuePair("app_name", "giftcard"));
		params.add(new BasicNameValuePair("user_id", DataManager.getInstance().getUserID()));
		params.add(new BasicNameValuePair("nickname", DataManager.getInstance().getNickname()));
		params.add(new BasicNameValuePair("item_name", ServiceManager.getInstance().getAllGiftItems().get(position).item_name));

		String ret = sendHttpPostMsg(APPS_URL, params);
			
		NetworkResult result = new NetworkResult();
		try 
		{
			JSONObject response = new JSONObject(ret);
			
			JSONObject head = new JSONObject(response.getString("head"));
			result.network_code= head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");
			UtilManager.getInstance().printLog(false, TAG, "[requestGift] msg : "
					+ result.network_result_msg);
		} catch (JSONException e) 
		{
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		}
		
		return result;
	}
}
