/*
 * Sends registration and purchase requests for a game activity, either over the socket layer from
 * DataTransfer.getInstance() or as an SMS. Each socket request first calls waitResult(), which
 * marks the request pending with a result of -1. The IncommingMessage task, queued once onto the
 * transfer's thread pool, later drains the shared outQueue, joins the segmented reply, writes
 * isSuccess and clears isConnecting. Callers poll isConnecting() and getResult(). The SMS path
 * instead sets isSuccess from the send broadcast and calls MainGame.processTransaction() through
 * handleResult.
 */
package rennovel.contra.androidregister;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.widget.Toast;

import rennovel.contra.androidregister.connector.ContentPackage;
import rennovel.contra.androidregister.connector.DataPackage;
import rennovel.contra.androidregister.connector.DataTransfer;
import rennovel.contra.contra.MainGame;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

public final class RegisterInfo {

    private MainGame mContext;
    private IncommingMessage incommingMessage;
    private String mGameId;
    private boolean isConnecting;
    private String callBackInfo;
    private byte isSuccess; // 1 success, 0 failure, -1 waiting for a result

    /**
     * Static so that dismissProcess() can close it without an instance. It may be null, which
     * dismissProcess checks for.
     */
    public static ProgressDialog progDailog;

    public static void dismissProcess() {
        if (progDailog != null && progDailog.isShowing()) {
            progDailog.dismiss();
        }
    }

    /**
     * The ANDROID_ID setting is the device identifier appended to every socket request.
     */
    public static String getPhoneAndroidIDInfo(Context pContext) {
        return Settings.Secure.getString(pContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * The refcode is read once here, so every SMS sent later by this instance carries the same
     * suffix.
     */
    public RegisterInfo(MainGame pContext, String pGameId) {
        mContext = pContext;
        mGameId = pGameId;
        myRefcode = readRefcode();
    }

    /**
     * Skips connect(), so the reply is only collected if an IncommingMessage was already queued by
     * an earlier call. For game id "CONTRA" and device id "abc", it sends "01RQ##CONTRAabc".
     */
    public void makeRequestConnect() {
        waitResult();
        String android_id = getPhoneAndroidIDInfo(mContext);
        DataTransfer.getInstance().requestData("01RQ##" + mGameId + android_id, true);
    }

    /**
     * Opens the device's SMS composer through an sms: URI, prefilled with the number and body. The
     * user sends the message, so no result reaches isSuccess.
     */
    public static void showBuildInSMS(Activity mActivity, String number, String body) {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW,Uri.fromParts("sms", number, null));
        sendIntent.putExtra("sms_body", body);
        mActivity.startActivity(sendIntent);
    }

    /**
     * Returns true only when the "02RQ##" request was handed to the writer. The registration
     * answer arrives later through isSuccess, so this boolean is not the registered state.
     */
    public boolean isRegister() {
        String android_id = getPhoneAndroidIDInfo(mContext);
        if (connect()) {
            waitResult();
            DataTransfer.getInstance().requestData("02RQ##" + mGameId + android_id, true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends the package with an empty type. For device id "abc" and game "CONTRA", that is
     * "/abc/CONTRA".
     */
    public boolean register() {

        String android_id = getPhoneAndroidIDInfo(mContext);
        if (connect()) {
            waitResult();
            DataTransfer.getInstance().requestData(toPackage("", android_id, mGameId), true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends the same package as register() when a connection is available. It returns false either
     * way, so the outcome is only reported through getResult().
     */
    public boolean buyItem(String callBackInfo, String pItemId) {

        String android_id = getPhoneAndroidIDInfo(mContext);
        if (connect()) {
            waitResult();
            DataTransfer.getInstance().requestData(toPackage("", android_id, mGameId), true);
        }
        return false;
    }

    /**
     * Joins the three parts with "/", so an empty type produces a leading slash.
     */
    private String toPackage(String type, String android_id, String gameId) {
        return type + "/" + android_id + "/" + gameId;
    }

    /**
     * Must run before each request, so that a stale 0 or 1 from a previous reply is not read as
     * this request's answer.
     */
    public void waitResult() {
        isConnecting = true;
        isSuccess = -1;
    }

    public boolean isConnecting() {
        return isConnecting;
    }

    public byte getResult() {
        return isSuccess;
    }

    public void setResult(byte pResult) {
        isSuccess = pResult;
    }

    public String getCallBackInfo() {
        return callBackInfo;
    }

    @SuppressLint("ParserError")
    public boolean checkConnection() {

        return true;
    }

    /**
     * The first successful call creates one IncommingMessage bound to the transfer's outQueue and
     * puts it in the thread pool. Later calls reuse it. Returns false when getInstance() gives no
     * connected transfer.
     */
    private boolean connect() {
        if (DataTransfer.getInstance() == null)
            return false;
        if (incommingMessage == null) {
            incommingMessage = new IncommingMessage(DataTransfer.getInstance().getOutQueue());
            DataTransfer.getInstance().putTask(incommingMessage);
        }
        return true;
    }

    /**
     * Called from the send broadcast after isSuccess has been set, so processTransaction() runs
     * with the result already in place.
     */
    public void handleResult(String textMessage)
    {
        mContext.processTransaction();
    }
    public String myRefcode;
    /**
     * Loads app.properties through the class loader and returns its refcode property. The result
     * is null when that key is absent.
     */
    public String readRefcode()
    {
    	ClassLoader classLoader = RegisterInfo.class.getClassLoader();
    	
    	InputStream in = null;
		try {
			in = classLoader.getResourceAsStream("app.properties");
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	Properties properties = new Properties();
    	try {
			properties.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
    	String refcode = properties.getProperty("refcode");
    	
    	System.out.println("MWORK REFCODE : " + refcode);
    	return refcode;
    }
    /**
     * These action names tie the PendingIntents to the receiver registered in sendSMS. Only SENT
     * has a receiver.
     */
    String SENT = "SMS_SENT";
    String DELIVERED = "SMS_DELIVERED";
    String textMessages = "";
    public void sendSMS(String number, String textMessage)
    {
        // Appends the refcode after a space. A body "X" with refcode "R" goes out as "X R".
        textMessages = textMessage + " " + myRefcode;
    	PendingIntent sentPI = PendingIntent.getBroadcast(mContext, 0,new Intent(SENT), 0);
    	PendingIntent deliveredPI = PendingIntent.getBroadcast(mContext, 0,new Intent(DELIVERED), 0);
    	// Registered before sending, so the broadcast from sentPI can be received. RESULT_OK maps
    	// to 1 and each listed SmsManager error maps to 0, followed by handleResult and a toast.
    	// Any other code leaves isSuccess unchanged.
    	mContext.registerReceiver(new BroadcastReceiver()
    	{
    		@Override
    		public void onReceive(Context context, Intent intent)
    		{
    			switch (getResultCode())
    			{
    				case Activity.RESULT_OK:
    					isSuccess = 1;
                        handleResult(textMessages);
    					Toast.makeText(mContext, "SMS sent",Toast.LENGTH_SHORT).show();
    					break; 
    				case SmsManager.RESULT_ERROR_GENERIC_FAILURE: 
    					isSuccess = 0;
                        handleResult(textMessages);
    					Toast.makeText(mContext, "Generic failure",Toast.LENGTH_SHORT).show();
    					break; 
    				case SmsManager.RESULT_ERROR_NO_SERVICE: 
    					isSuccess = 0;
                        handleResult(textMessages);
    					Toast.makeText(mContext, "No service",Toast.LENGTH_SHORT).show();
    					break; 
    				case SmsManager.RESULT_ERROR_NULL_PDU: 
    					isSuccess = 0;
                        handleResult(textMessages);
    					Toast.makeText(mContext, "Null PDU",Toast.LENGTH_SHORT).show();
    					break; 
    				case SmsManager.RESULT_ERROR_RADIO_OFF: 
    					isSuccess = 0;
                        handleResult(textMessages);
    					Toast.makeText(mContext, "Radio off",Toast.LENGTH_SHORT).show();
    					break; 
    			}
    		} 
    	}, new IntentFilter(SENT));
    	
    	SmsManager manager = SmsManager.getDefault(); 
    	manager.sendTextMessage(number, null, textMessages, sentPI,deliveredPI);
        // This toast is posted as soon as SmsManager accepts the message, before the sent
        // broadcast reports anything.
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(mContext,"Tin nhắn của bạn đã được gửi !",Toast.LENGTH_SHORT).show();
            }
        });
    }
    

    /**
     * The round-robin ThreadPool calls run() repeatedly. Each call takes at most one package from
     * the head of the shared queue.
     */
    private class IncommingMessage implements Runnable {

        /**
         * Collects segment data across run() calls until a segment of -1 marks the end. It is
         * cleared after each complete message.
         */
        StringBuffer mMessage = new StringBuffer();
        private DataPackage lotoP = null;
        private final Vector _inQueue;
        private int timeCounter = 0;

        public IncommingMessage(Vector inQueue) {
            _inQueue = inQueue;
        }

        public void run() {
            try {
                Thread.sleep(10); // for not fullload CPU
                if (_inQueue.size() > 0) {
                    lotoP = (DataPackage) _inQueue.elementAt(0);
                    _inQueue.removeElementAt(0);
                    // Only type 2 packages, cast to ContentPackage, are handled. Packages of any
                    // other type are removed from the queue and dropped.
                    switch (lotoP.type) {
                        case 2:
                            ContentPackage cp = (ContentPackage) lotoP;
                            // For appID 2, a finished reply of exactly "1" means success and
                            // anything else means failure. For appID 1 the test is inverted:
                            // "SUCCESS" or "0" gives 0 and any other text gives 1, so a reply of
                            // "1" under appID 1 gives isSuccess 1.
                            switch (cp.appID) {
                                case 2: {
                                    mMessage.append(cp.data);
                                    if (cp.segment == -1) {// nhan xong
                                        String message = mMessage.toString();
                                        System.out.println("Tin tu server tra ve : " + message);
                                        if(message.equals("1")){
                                        	isSuccess = 1;
                                        }
                                        else{
                                        	isSuccess = 0;
                                        }
                                        System.out.println("isSu : " + isSuccess);
                                        // Cleared only after the full message has arrived, so a
                                        // poller that sees isConnecting false also sees a final
                                        // isSuccess.
                                        isConnecting = false;                                        
                                        mMessage.delete(0, mMessage.length());                                        
                                    }
                                    break;
                                }case 1: {
                                    mMessage.append(cp.data);
                                    if (cp.segment == -1) {// nhan xong
                                        String message = mMessage.toString();
                                        if(message.equals("SUCCESS") || message.equals("0")){
                                        	isSuccess = 0;
                                        }
                                        else{
                                        	isSuccess = 1;
                                        }
                                        System.out.println("isSu : " + isSuccess);
                                        isConnecting = false;                                        
                                        mMessage.delete(0, mMessage.length());                                        
                                    }
                                    break;
                                }
                            }
                            break;
                    }
                }
            } catch (InterruptedException e) {
            } catch (NullPointerException e) {
            }
        }
    }

}
